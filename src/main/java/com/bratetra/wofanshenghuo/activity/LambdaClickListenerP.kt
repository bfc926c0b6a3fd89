/*
 * Adapts a Kotlin lambda to View.OnClickListener, forwarding the clicked view unchanged.
 */
package com.bratetra.wofanshenghuo.activity

import android.view.View

internal class LambdaClickListenerP(private val function: (Any?) -> Unit) : View.OnClickListener{
    override fun onClick(view: View?) {
        function(view)
    }
}
