/*
 * Adapts a no-argument Kotlin lambda to Runnable, invoking it on run.
 */
package com.bratetra.wofanshenghuo.activity

internal class LambdaRunnable(private val function: () -> Unit) : Runnable{
    override fun run() {
        function.invoke()
    }
}
