/*
 * Holds the child components of a view. Any child whose view is an ASAPPViewGroupInterface has its
 * own adapter, and every query here recurses into it depth-first, so one adapter answers for the
 * whole subtree. Input values are gathered into a name-to-value map, and required-field checks
 * stop at the first failure. Lookups by id or type search a component before its descendants.
 */
package com.dradalin.chatsdk.srs

import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentType

class ASAPPViewChildrenAdapter {
    var allChildren: MutableList<Component> = mutableListOf()

    fun getInputFieldsWithNameAndValue(): Map<String, Any> {
        // Parents are visited before their children. A later plain name overwrites an earlier one,
        // while names ending in "[]" gather their values into one list.
        val inputFields: MutableMap<String, Any> = mutableMapOf()
        for (component in allChildren) {
            addNameValue(inputFields, component.name, component.valueFromView)
            val componentView = component.view
            if (componentView is ASAPPViewGroupInterface) {
                val childrenInputFields = componentView.childrenAdapter?.getInputFieldsWithNameAndValue()
                childrenInputFields?.forEach { entry -> addNameValue(inputFields, entry.key, entry.value) }
            }
        }
        return inputFields
    }

    val areAllRequiredInputsFilled: Boolean
        get() {
            for (component in allChildren) {
                // Because && short-circuits, a nested adapter is not checked once its own
                // component fails. A view group with no adapter counts as filled.
                var isChildAndSubChildrenValid = component.wasRequiredInputFilled
                val componentView = component.view
                if (componentView is ASAPPViewGroupInterface) {
                    isChildAndSubChildrenValid = isChildAndSubChildrenValid &&
                            componentView.childrenAdapter?.areAllRequiredInputsFilled ?: true
                }

                if (!isChildAndSubChildrenValid) {
                    return false
                }
            }
            return true
        }

    /**
     * The first match in pre-order wins, so a component is checked before anything in its subtree.
     */
    fun getComponentById(id: String): Component? {
        for (component in allChildren) {
            if (component.id == id) {
                return component
            }

            val componentView = component.view
            if (componentView is ASAPPViewGroupInterface) {
                val subChildResult = componentView.childrenAdapter?.getComponentById(id)
                if (subChildResult != null) {
                    return subChildResult
                }
            }
        }

        return null
    }

    fun getComponentsByType(type: ComponentType): List<Component> {
        // Results come in pre-order: each match is added before matches among its descendants.
        val foundComponents = arrayListOf<Component>()

        for (component in allChildren) {
            if (component.type == type) {
                foundComponents.add(component)
            }

            val componentView = component.view
            if (componentView is ASAPPViewGroupInterface) {
                val subChildResults = componentView.childrenAdapter?.getComponentsByType(type)
                if (subChildResults != null) {
                    foundComponents.addAll(subChildResults)
                }
            }
        }

        return foundComponents
    }

    fun add(child: Component): Boolean {
        return allChildren.add(child)
    }

    private fun addNameValue(inputFields: MutableMap<String, Any>, name: String?, value: Any?) {
        // Null or empty names and null values are skipped and leave the map unchanged.
        if (name != null && name.isNotEmpty() && value != null) {
            try {
                if (name.endsWith("[]")) {
                    // Example: "tags[]" given "a" and then the list ["b", null] ends up as the
                    // list [a, b]. A non-list value already under that name is replaced by a new
                    // list.
                    val list = if (inputFields.containsKey(name) && inputFields[name] is MutableList<*>) {
                        inputFields[name] as MutableList<Any>
                    } else {
                        mutableListOf<Any>()
                    }

                    if (value is List<*>) {
                        for (valueItem in value) {
                            valueItem?.let {
                                list.add(valueItem)
                            }
                        }
                    } else {
                        list.add(value)
                    }

                    inputFields[name] = list
                } else {
                    inputFields[name] = value
                }
            } catch (e: ClassCastException) {
                // On a ClassCastException the stack trace is printed and gathering goes on with
                // the other fields.
                e.printStackTrace()
            }

        }
    }
}
