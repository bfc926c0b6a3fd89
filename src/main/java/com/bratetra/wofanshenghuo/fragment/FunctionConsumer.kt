/*
 * Wraps a Kotlin function as an RxJava Consumer that forwards each value.
 */
package com.bratetra.wofanshenghuo.fragment

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (data: Any?) -> Unit) : Consumer<Any> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
