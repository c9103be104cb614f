/*
 * Carries one text style's typeface, size, letter spacing, color and case; the constructor values
 * are copied into mutable properties in init, so callers can change them afterwards.
 */
package com.dradalin.chatsdk

import android.graphics.Typeface

class ASAPPTextTypeConfig(
    typeface: Typeface?,
    fontSize: Float,
    letterSpacing: Float,
    color: Int,
    case: ASAPPCaseStyle = ASAPPCaseStyle.ORIGINAL)
{
    var typeface: Typeface? = null
    var fontSize: Float = 0f
    var letterSpacing: Float = 0f
    var color: Int = 0
    var case: ASAPPCaseStyle = ASAPPCaseStyle.ORIGINAL

    init {
        this.typeface = typeface
        this.fontSize = fontSize
        this.letterSpacing = letterSpacing
        this.color = color
        this.case = case
    }
}
