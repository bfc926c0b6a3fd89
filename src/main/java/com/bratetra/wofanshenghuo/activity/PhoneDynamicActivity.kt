/*
 * Runs a sign-in screen that logs in with a phone number and an SMS code, and becomes a bind-phone
 * screen when started with a non-empty union id. onCreate sets up text watchers that enable or
 * disable the send-code and login buttons, then builds two Rx pipelines. The first turns send-code
 * taps into a send request followed by a countdown shown on the button. The second turns login
 * taps into a login request, stores the returned token, loads the user detail and calls
 * finishLogin. Each pipeline keeps its subscription in a field disposed in onDestroy and rebuilds
 * itself after an error.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.TimerUtil
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.mvp.UserInfoContract
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.view.search.SimpleTextWatcher
import com.bratetra.wofanshenghuo.viewInfo.SmsLogin
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import com.to.aboomy.statusbar_lib.StatusBarUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_phone_dynamic.*

import java.util.concurrent.TimeUnit

class PhoneDynamicActivity : BaseActivity(), UserInfoContract.Callback {
    /**
     * Subscription of the send-code pipeline; startCountdown replaces it on each rebuild and
     * onDestroy disposes it.
     */
    private var countdownDisposable: Disposable? = null
    private var loginDisposable: Disposable? = null
    /**
     * True while the countdown has not reached zero; the phone watcher reads it so typing cannot
     * re-enable the send-code button mid-countdown.
     */
    private var countingDown = false
    /**
     * Empty means plain SMS login; non-empty switches the screen into bind mode and is sent with
     * the login request.
     */
    private var unionId = ""

    /**
     * Passed to RxTransformers.extractResult so the parsed login result comes out as SmsLogin.
     */
    class SmsLoginCallback : TypeCapture<SmsLogin>()

    override fun applyStatusBar(): Boolean {
        return StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_f7f7f7))
    }

    /**
     * Left empty; user-info updates need no handling on this screen.
     */
    override fun onUpdated(state: Int, fromLocal: Boolean) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (unionId.isNotEmpty()) {
            ActivityUtils.finishActivity(LoginGuideActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_dynamic)
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f7f7f7))
        MediaSaver.setAgreementSpans(bottomText)
        // The extra is written by start in the companion object.
        unionId = intent.getStringExtra(UNIONID)
        if (unionId.isEmpty()) {
            titleBar.setTitle(getString(R.string.phone_dynamic_login))
        } else {
            titleBar.setTitle(getString(R.string.bind_phone))
            logo.visibility = View.GONE
            logoText.visibility = View.GONE
            login.text = "绑定"
        }

        // Caps input at 11 characters, the same length the send-code filter requires.
        phone.filters = Array(1) { InputFilter.LengthFilter(11) } // 最多输入11位
        phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Login is enabled only when both fields are non-empty; the code watcher applies
                // the same rule from the other side.
                login.isEnabled = !(s == null || s.isEmpty()) && code.text.isNotEmpty()
                if (countingDown) {
                    return
                }
                getCode.isEnabled = !(s == null || s.isEmpty())
            }
        })

        code.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                login.isEnabled = !(s == null || s.isEmpty()) && phone.text.isNotEmpty()
            }
        })

        // The predicate drops taps with fewer than 11 trimmed characters, e.g. "1380013" (7
        // characters) only shows a toast and sends nothing; the function posts the number both in
        // the URL path and as a parameter.
        startCountdown(getCode, Predicate<Any> {
            if (phone.text.trim().length < 11) {
                ToastUtils.showShort("请输入完整手机号！")
                false
            } else {
                true
            }
        }, Function<Any, ObservableSource<*>> {
            ApiFactory.newRequest()
                .setUrl("api/app/login/sendSms/${phone.text.toString()}")
                .addParam("phone", phone.text.toString())
                .postJson()
        })

        setupLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
        loginDisposable?.dispose()
    }

    private fun startCountdown(view: TextView, filter: Predicate<Any>, func: Function<Any, ObservableSource<*>>) {
        // The error handler calls this method again, so the old subscription is disposed first.
        countdownDisposable?.dispose()
        countdownDisposable =
                Observable.create<Any> {
                    // Every tap is emitted and the emitter never completes, so the stream lives
                    // until disposed or an error ends it.
                    view.setOnClickListener { v -> it.onNext(v)  }
                }
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .filter(filter)
                        .doOnNext {
                            // Disabled before the request so repeated taps cannot send twice; it
                            // is re-enabled by the error callback, the error consumer, or a
                            // countdown value of 0.
                            view.isEnabled = false
                        }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(func)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(RxTransformers.parseResponse())
                        .filter(RxTransformers.checkSuccess(object : ErrorCallback{
                            // Runs for a non-success response; the filter then drops the item, so
                            // no countdown starts and the button is restored.
                            override fun onError(code: String?, message: String?) {
                                ToastUtils.showShort(message)
                                view.isEnabled = true
                                view.text = getString(R.string.obtain_text)
                            }
                        }))
                        .flatMap {
                            ToastUtils.showShort("已发送")
                            // Each emitted value reaches the subscriber below, which treats 0 as
                            // the end of the countdown.
                            TimerUtil.countdown(60)
                        }
                        .subscribe(Consumer {
                            // Example: value 37 disables the button, sets countingDown to true and
                            // shows the remaining-time text with 37; value 0 re-enables it and
                            // restores the obtain text.
                            view.isEnabled = it == 0
                            countingDown = !view.isEnabled
                            if (it == 0) {
                                view.text = getString(R.string.obtain_text)
                            } else {
                                view.text = getString(R.string.remaining_time, it.toString())
                            }
                        }, Consumer {
                            // An error ends the stream, so the button is reset and the pipeline is
                            // rebuilt with the same filter and request function; without this,
                            // later taps would reach no subscriber.
                            LogUtils.d(it.message)
                            ToastUtils.showShort(R.string.web_error_text2)
                            view.isEnabled = true
                            view.text = getString(R.string.obtain_text)
                            startCountdown(view, filter, func)
                        })
    }

    private fun setupLogin() {
        // The error consumer calls this method again, so the old subscription is disposed first.
        loginDisposable?.dispose()
        loginDisposable =
                Observable.create<Any> {
                    login.setOnClickListener { v -> it.onNext(v)  }
                }
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .doOnNext {
                            // Disabled while the request runs; the success path, the error
                            // callback and the error consumer each re-enable it.
                            login.isEnabled = false
                        }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap {
                            // The union id is empty in plain login mode and carries the value from
                            // start in bind mode.
                            ApiFactory.newRequest()
                                    .setUrl("api/app/login/smsLogin")
                                    .addParam("phone", phone.text.toString())
                                    .addParam("code", code.text.toString())
                                    .addParam("unionId", unionId)
                                    .postJson()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(RxTransformers.parseResponse())
                        .filter(RxTransformers.checkSuccess(object : ErrorCallback{
                            override fun onError(code: String?, message: String?) {
                                ToastUtils.showShort(message)
                                login.isEnabled = true
                            }
                        }))
                        .map(RxTransformers.extractResult(SmsLoginCallback()))
                        .subscribe(Consumer {
                            login.isEnabled = true
                            // The token is saved first; finishLogin runs only when loadUserDetail
                            // calls back with a result.
                            AppCache.setUserToken(it.token)
                            RemoteApi.loadUserDetail(object : ResultCallback<UserDetail> {
                                override fun onResult(result: UserDetail) {
                                    finishLogin(result, it)
                                }
                            })
                        }, Consumer {
                            login.isEnabled = true
                            LogUtils.d(it.message)
                            ToastUtils.showShort(R.string.web_error_text2)
                            // As with the send-code pipeline, the ended stream is rebuilt so later
                            // taps still trigger a login.
                            setupLogin()
                        })
    }

    private fun finishLogin(user: UserDetail, smsLogin: SmsLogin) {
        // Sends the first_login analytics event on every successful login through this screen.
        MobclickAgent.onEvent(this, "first_login")
        AppCache.setCurrentUser(user)
        ActivityUtils.finishActivity(LoginGuideActivity::class.java)
        // The invite-code screen opens only when the login result allows it; this activity is not
        // finished here.
        if (smsLogin.canBindCode) {
            startActivity(Intent(this, BindInviteCodeActivity::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen is paused.
        KeyboardUtils.hideSoftInput(this)
    }

    companion object {
        private const val UNIONID = "unionId"
        /**
         * Pass an empty string for plain SMS login, or a union id to open the screen in bind mode.
         */
        fun start(context: Context, unionId: String) {
            val intent = Intent(context, PhoneDynamicActivity::class.java)
            intent.putExtra(UNIONID, unionId)
            context.startActivity(intent)
        }
    }
}
