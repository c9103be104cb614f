/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each value, null included, straight
 * through.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal class FunctionConsumerAdapter(private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(value: Any?) {
        function(value)
    }
}
