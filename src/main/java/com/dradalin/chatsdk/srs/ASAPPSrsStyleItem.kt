/*
 * Holds one style value tagged with its type. Which field is filled depends on the constructor
 * used, and the others keep their defaults.
 */
package com.dradalin.chatsdk.srs

import android.content.Context
import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPSrsStyleItem {
    var type: ASAPPSrsStyle.Type?
    private var intValue: Int? = 0
    private var string: String? = null
    var double: Double? = 0.0

    constructor(type: ASAPPSrsStyle.Type, value: Double) {
        this.type = type
        this.double = value
    }

    constructor(type: ASAPPSrsStyle.Type, value: Int) {
        this.type = type
        this.intValue = value
    }

    constructor(type: ASAPPSrsStyle.Type, value: String) {
        this.type = type
        this.string = value
    }

    fun getString(): String? = string

    /**
     * The multiplier is applied before truncation, so 10 with 1.5 gives 15 dp before conversion to
     * px. An item built from a Double or a String uses the default 0.
     */
    fun getDpValueFromInt(context: Context, multiplier: Float = 1f): Int =
            ASAPPUtil.getPxFromDp((intValue!! * multiplier).toInt(), context)
}
