/*
 * Turns one server JSON object into a UI component model, keeping its parsed type, content,
 * styles, accessibility data and the container it belongs to. `fromJSON` is the only way to build
 * one and returns null when the type is missing or unknown. The view is attached later through
 * `componentViewInterface`, and the view-based properties read from it. `inputType` turns the
 * `content` flags into an Android input type bitmask.
 */
package com.dradalin.chatsdk.components

import android.text.InputType
import android.view.View
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.srs.ASAPPSrsStyle
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.views.ASAPPCapitalizeType
import com.dradalin.chatsdk.views.ASAPPTextInputType
import com.dradalin.chatsdk.views.ComponentViewInterface
import org.json.JSONObject

/**
 * The private constructor means every instance comes from `fromJSON`, after its type has been
 * checked against `ComponentType`.
 */
class Component private constructor(
    val id: String,
    val name: String?,
    val type: ComponentType,
    val content: JSONObject?,
    val container: SRSComponentData,
    val asappSrsStyle: ASAPPSrsStyle,
    val className: String,
    val classStyles: JSONObject?,
    val style: ComponentStyle,
    val accessibility: ComponentAccessibility?,
    var isChecked: Boolean,
    var value: Any?,
    val isRequired: Boolean = false
) {
    /**
     * Null until a view is attached; until then `view` and `valueFromView` are null.
     */
    var componentViewInterface: ComponentViewInterface? = null

    val view: View?
        get() = componentViewInterface?.view

    val valueFromView: Any?
        get() = (view as? ASAPPInputViewInterface)?.value

    // A required input counts as filled unless its view reports an empty value
    val wasRequiredInputFilled: Boolean
        get() = !isRequired || (view as? ASAPPInputViewInterface)?.isValueFilled != false

    val isDateInputType: Boolean
        get() {
            // A null content passes null to `isDate`, so the answer for components without content
            // depends on that method.
            return ASAPPTextInputType.isDate(this.content?.optString("textInputType"))
        }

    /**
     * Starts from TYPE_CLASS_TEXT, or the parsed text type's own value, then ORs in autocorrect,
     * capitalization and password flags; with no content the result is plain TYPE_CLASS_TEXT.
     */
    val inputType: Int
        get() {
            return this.content?.let {
                val textInputType = ASAPPTextInputType.fromString(it.optString("textInputType"))
                val autoCorrect = it.optBoolean("autocorrect", false)
                val capitalizeType = ASAPPCapitalizeType.fromString(it.optString("capitalize"))
                val isPassword = it.optBoolean("password", false)

                var finalInputType = InputType.TYPE_CLASS_TEXT
                textInputType?.let { inputType ->
                    finalInputType = inputType.inputType
                    ASAPPLog.d("", "TextType = $textInputType, inputType = $finalInputType")
                }

                if (autoCorrect) {
                    finalInputType = finalInputType or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    ASAPPLog.d("", "autocorrect =  true, inputType = $finalInputType")
                }

                capitalizeType?.let { capitalizeType ->
                    finalInputType = finalInputType or capitalizeType.capitalizeType
                    ASAPPLog.d("", "CapitalizeType = $capitalizeType, inputType = $finalInputType")
                }


                if (isPassword) {
                    // The number password variation is used only when the parsed type is exactly
                    // `NUMBER`; every other type, including an unparsed one, gets the text
                    // password variation.
                    finalInputType = finalInputType or if (textInputType === ASAPPTextInputType.NUMBER) {
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    } else {
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }

                    ASAPPLog.d("", "isPassword =  true, inputType = $finalInputType")
                }

                finalInputType
            } ?: InputType.TYPE_CLASS_TEXT
        }

    companion object {
        fun fromJSON(
            jsonObject: JSONObject?,
            classStyles: JSONObject?,
            container: SRSComponentData
        ): Component? {
            // A missing or empty "type" returns null at once; a type string that `ComponentType`
            // does not know also falls through to null.
            if (jsonObject != null && jsonObject.optString("type").isNotEmpty()) {
                val type = jsonObject.optString("type")?.let { typeString ->
                    ComponentType.fromString(typeString)
                }
                if (type != null) {
                    val className = jsonObject.optString("class")
                    // A missing style becomes an empty object, so both `ASAPPSrsStyle.fromJSON`
                    // and `byCombining` always get a non-null style.
                    val style = jsonObject.optJSONObject("style") ?: JSONObject("{}")
                    val accessibility = jsonObject.optJSONObject("accessibility")
                    val nameString = jsonObject.optString("name")
                    // `optString` gives "" for a missing key, so an absent name and an empty one
                    // both become null.
                    val name = if (nameString?.isEmpty() == true) {
                        null
                    } else {
                        nameString
                    }
                    // A missing id becomes "", missing "checked" and "required" become false, and
                    // a missing "value" becomes null.
                    return Component(
                        jsonObject.optString("id"),
                        name,
                        type,
                        jsonObject.optJSONObject("content"),
                        container,
                        ASAPPSrsStyle.fromJSON(style),
                        className,
                        classStyles,
                        ComponentStyle.byCombining(
                            classStyles,
                            className,
                            style
                        ),
                        ComponentAccessibility.fromJSON(accessibility),
                        jsonObject.optBoolean("checked"),
                        jsonObject.opt("value"),
                        jsonObject.optBoolean("required")
                    )
                }
            }
            return null
        }
    }
}
