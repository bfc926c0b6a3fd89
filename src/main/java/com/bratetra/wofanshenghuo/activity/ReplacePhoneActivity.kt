/*
 * Runs the first step of changing the phone number: it shows the bound phone, lets the user
 * request an SMS code, and checks the code that was entered. The send-code button is bound through
 * ClipboardUtils.bindSendCode with a predicate that always allows sending. The send-code
 * subscriptions and the check request all go into rxManager, which onDestroy disposes. A
 * successful check opens ReplaceNewPhoneActivity and finishes this screen, so going back skips it.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.SpanUtils
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.utils.ClipboardUtils
import com.bratetra.wofanshenghuo.utils.ProductRequest
import com.bratetra.wofanshenghuo.common.LoadingDialogHelper
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.view.search.SimpleTextWatcher
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.activity_replace_phone.*

class ReplacePhoneActivity : BaseActivity() {
    // Collects the subscriptions started here so onDestroy can cancel pending requests together.
    private val rxManager = DisposableHolder.create()
    private val loadingManager by lazy { LoadingDialogHelper.create(this) }

    companion object {
        /**
         * Lets Java callers use ReplacePhoneActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ReplacePhoneActivity::class.java))
        }
    }

    // Sends the code both in the URL path and as a body parameter; the dialog is dismissed on
    // either outcome.
    private fun checkSms(code: String) {
        loadingManager.showDialog()
        rxManager.add(
            ApiFactory.newRequest()
                .setUrl("api/app/user/checkSmsBySelf/" + code)
                .addParam("code", code)
                .postJson()
                .compose(RxTransformers.handleResponse(object : ErrorToastCallback() {
                    override fun onError(code: String?, message: String?) {
                        // super shows the error toast; dismissing the dialog here leaves the user
                        // on this screen to retry.
                        super.onError(code, message)
                        loadingManager.dismissDialog()
                    }
                }))
                .subscribe {
                    loadingManager.dismissDialog()
                    // Reached only when handleResponse passes the response on, so the new-phone
                    // step opens only after the code is accepted.
                    startActivity(Intent(this, ReplaceNewPhoneActivity::class.java))
                    finish()
                }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_phone)
        titleBar.setTitle("更换手机号")
        // Builds two lines in bindPhone: a fixed notice, then the bound number passed through
        // ProductRequest.formatPhone; create() applies the result to the view.
        SpanUtils.with(bindPhone)
            .appendLine("为了您的账户安全，将对原有手机号验证")
            .append(
                String.format(
                    "已绑定：%s",
                    ProductRequest.formatPhone(AppCache.getCurrentUser().phone)
                )
            )
            .create()
        //验证码相关
        ClipboardUtils.bindSendCode(getCode, rxManager, loadingManager,
            Predicate {
                return@Predicate true
            },
            Function {
                // The request carries no phone number, so the predicate above has nothing to
                // check.
                ApiFactory.newRequest()
                    .setUrl("api/app/user/sendSmsToSelf")
                    .postJson()
            },
            null)
        code.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // next stays disabled while the code field is empty.
                next.isEnabled =
                    !s.isNullOrEmpty() && code.text.isNotEmpty()
            }
        })
        next.setOnClickListener {
            // Read at click time, so checkSms gets the current field contents.
            val code = code.text.toString()
            checkSms(code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending check or send-code request so its callbacks cannot reach a destroyed
        // activity.
        rxManager.disposeAll()
    }
}
