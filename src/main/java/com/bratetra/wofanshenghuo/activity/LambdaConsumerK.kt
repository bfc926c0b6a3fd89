/*
 * Adapts a Kotlin lambda to an RxJava Consumer, forwarding each received value.
 */
package com.bratetra.wofanshenghuo.activity

import io.reactivex.functions.Consumer

internal class LambdaConsumerK(private val function: (Any?) -> Unit) : Consumer<Any>{
    override fun accept(t: Any?) {
        function(t)
    }
}
