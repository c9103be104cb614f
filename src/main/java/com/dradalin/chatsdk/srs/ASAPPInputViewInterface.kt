package com.dradalin.chatsdk.srs

/**
 * A component view the user fills in. Its name and value go into the data an action sends, and a
 * required input counts as missing while isValueFilled is false.
 */
interface ASAPPInputViewInterface {
    val asappId: String?
    val name: String?
    var value: Any?
    val isValueFilled: Boolean
}
