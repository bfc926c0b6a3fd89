/*
 * Wraps a Kotlin lambda as an RxJava Consumer that forwards every value.
 */
package com.bratetra.wofanshenghuo.activity

import io.reactivex.functions.Consumer

internal class LambdaConsumerL(private val function: (Any?) -> Unit) : Consumer<Any>{
    override fun accept(o: Any?) {
        function(o)
    }
}
