/*
 * Runs the second step of changing the account phone: the user types a new number (at most 11
 * characters) and an SMS code, and confirm posts both to the change-phone endpoint. onCreate sets
 * up text watchers and the send-code button, then calls subscribeConfirm, which turns confirm
 * clicks into a throttled Rx chain ending in the request. The disposable field holds that chain,
 * and rxManager holds the send-code subscriptions; onDestroy disposes both. On success the user
 * detail is reloaded into AppCache before the screen closes.
 */
package com.bratetra.wofanshenghuo.activity

import android.os.Bundle
import android.text.InputFilter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ErrorCallback
import okhttp3.ResponseBody
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.utils.ClipboardUtils
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.common.LoadingDialogHelper
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.view.search.SimpleTextWatcher
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_replace_new_phone.*
import java.util.concurrent.TimeUnit

class ReplaceNewPhoneActivity : BaseActivity() {
    /**
     * Set by the send-code callback; while true, typing in newPhone leaves getCode's enabled state
     * alone.
     */
    private var loading = false
    /**
     * Holds only the current confirm-click chain, kept apart from rxManager so subscribeConfirm
     * can drop it and replace it.
     */
    private var disposable: Disposable? = null
    private val rxManager = DisposableHolder.create()
    private val loadingManager by lazy { LoadingDialogHelper.create(this) }

    private fun subscribeConfirm() {
        // Disposes the previous chain first, so subscribing again never leaves an old chain alive.
        disposable?.dispose()
        disposable = Observable.create<Any> {
            // Each click emits the clicked View; throttleFirst then passes only the first click in
            // any one-second window, so a double tap within one second sends one request.
            confirm.setOnClickListener(it::onNext)
        }.throttleFirst(1, TimeUnit.SECONDS)
            .doOnNext {
                // Disabled before the request so later taps are blocked until a result turns the
                // button back on.
                confirm.isEnabled = false
                loadingManager.showDialog()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap {
                // Both fields are read per click, so the request carries what was typed when that
                // click happened.
                ApiFactory.newRequest()
                    .setUrl("api/app/user/changePhone")
                    .addParam("phone", newPhone.text.toString())
                    .addParam("code", code.text.toString())
                    .postJson()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxTransformers.applySchedulers<ResponseBody>())
            .compose(RxTransformers.handleResponse(object : ErrorCallback {
                // A failure reported by the server shows its message and restores the button and
                // the dialog so the user can try again.
                override fun onError(code: String?, message: String?) {
                    ToastUtils.showShort(message)
                    confirm.isEnabled = true
                    loadingManager.dismissDialog()
                }
            })).subscribe({
                loadingManager.dismissDialog()
                confirm.isEnabled = true
                // The cached user is refreshed from the server so that AppCache holds the new
                // phone before finish closes the screen.
                RemoteApi.loadUserDetail(object : ResultCallback<UserDetail> {
                    override fun onResult(info: UserDetail) {
                        AppCache.setCurrentUser(info)
                        ToastUtils.showShort("更换成功")
                        finish()
                    }
                })
            }, {
                loadingManager.dismissDialog()
                confirm.isEnabled = true
                LogUtils.d(it.message)
                ToastUtils.showShort(R.string.web_error_text2)
                // An error ends the Rx chain, so clicks would no longer reach it; subscribing
                // again attaches a new listener.
                subscribeConfirm()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_new_phone)
        titleBar.setTitle("更换手机号")
        // Limits input to 11 characters, the same length the send-code predicate below requires.
        newPhone.filters = arrayOf(InputFilter.LengthFilter(11))
        newPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Confirm needs both fields non-empty, and each watcher checks the other field.
                confirm.isEnabled = !s.isNullOrEmpty() && code.text.isNotEmpty()
                if (this@ReplaceNewPhoneActivity.loading) return
                getCode.isEnabled = !s.isNullOrEmpty()
            }
        })
        code.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirm.isEnabled = !s.isNullOrEmpty() && newPhone.text.isNotEmpty()
            }
        })
        //验证码相关
        ClipboardUtils.bindSendCode(getCode, rxManager, loadingManager,
            Predicate {
                // A trimmed length under 11 blocks sending: for example, 10 digits only shows a
                // toast and makes no request.
                if (newPhone.text.trim().length < 11) {
                    ToastUtils.showShort("请输入完整手机号！")
                    return@Predicate false
                }
                return@Predicate true
            },
            Function {
                ApiFactory.newRequest()
                    .setUrl("api/app/user/sendSmsToPhone/" + newPhone.text.toString())
                    .addParam("phone", newPhone.text.toString())
                    .postJson()
            },
            {
                // A nonzero value sets loading, which stops phone edits from changing getCode;
                // zero releases it.
                loading = it != 0
            }
        )
        subscribeConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the confirm chain; rxManager separately cancels the send-code subscriptions.
        disposable?.dispose()
        rxManager.disposeAll()
    }
}
