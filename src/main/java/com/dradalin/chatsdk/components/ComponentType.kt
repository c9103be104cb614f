/*
 * Lists the component kinds a server payload can name, each tied to its wire string. `toString`
 * returns that string, and `fromString` matches input against it ignoring case, returning null for
 * null or unknown input. The `SerializedName` annotations map the same strings when Gson reads
 * these values.
 */
package com.dradalin.chatsdk.components

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName

@SuppressLint("SupportAnnotationUsage")
enum class ComponentType(/**
 * Returns the type of this widget as it appears in the Server Resources
 *
 * @return the type as appears in Server Resources
 */
private val type: String) {
    @SerializedName("button")
    BUTTON("button"),
    @SerializedName("checkbox")
    CHECK_BOX("checkbox"),
    @SerializedName("checkboxView")
    CHECK_BOX_ITEM("checkboxView"),
    @SerializedName("icon")
    ICON("icon"),
    @SerializedName("label")
    LABEL("label"),
    @SerializedName("progressBar")
    PROGRESS_BAR("progressBar"),
    @SerializedName("radioButton")
    RADIO_BUTTON("radioButton"),
    @SerializedName("radioButtonView")
    RADIO_BUTTON_ITEM("radioButtonView"),
    @SerializedName("radioButtonsContainer")
    RADIO_BUTTONS_CONTAINER("radioButtonsContainer"),
    @SerializedName("scrollView")
    SCROLL_VIEW("scrollView"),
    @SerializedName("separator")
    SEPARATOR("separator"),
    @SerializedName("slider")
    SLIDER("slider"),
    @SerializedName("stackView")
    STACK_VIEW("stackView"),
    @SerializedName("tabView")
    TAB_VIEW("tabView"),
    @SerializedName("tableView")
    TABLE_VIEW("tableView"),
    @SerializedName("tableViewSection")
    TABLE_VIEW_SECTION("tableViewSection"),
    @SerializedName("textArea")
    TEXT_AREA("textArea"),
    @SerializedName("textInput")
    TEXT_INPUT("textInput"),
    @SerializedName("scale")
    SCALE("scale"),
    @SerializedName("drawer")
    DRAWER("drawer"),
    @SerializedName("dropdown")
    DROPDOWN("dropdown"),
    @SerializedName("image")
    IMAGE("image");

    /**
     * Returns the wire string, not the constant name; `fromString` compares against this value.
     */
    override fun toString(): String {
        return type
    }

    companion object {
        /**
         * Matching ignores case, so "TEXTINPUT" gives `TEXT_INPUT`, but "text_input" gives null,
         * because constant names are never compared.
         */
        fun fromString(stringValue: String?): ComponentType? {
            stringValue?.let {
                for (componentType in values()) {
                    if (componentType.toString().equals(it, ignoreCase = true)) {
                        return componentType
                    }
                }
            }
            return null
        }
    }
}
