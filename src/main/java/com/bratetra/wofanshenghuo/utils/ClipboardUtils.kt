/*
 * Drives a send-verification-code button as one Rx chain registered in a DisposableHolder. Clicks
 * are throttled to one per second and gated by the caller's filter. The button is then disabled
 * and a loading dialog shown on the main thread, func runs on an io thread, and its response is
 * parsed and checked back on the main thread. Success starts a 60-second countdown that drives the
 * button text. Any error ends the chain, so the error handler resets the button and subscribes a
 * fresh chain.
 */
package com.bratetra.wofanshenghuo.utils

import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.rx_lib.TimerUtil
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.LoadingDialogHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object ClipboardUtils {
    /**
     * 发送验证码按钮:点击且filter通过后请求func,成功后倒计时60秒,每秒把剩余秒数交给onTick;
     * 出错时恢复按钮并重新绑定
     */
    @JvmStatic
    fun bindSendCode(view: TextView, holder: DisposableHolder, loading: LoadingDialogHelper, filter: Predicate<Any>,
                     func: Function<Any, ObservableSource<*>>, onTick: ((Int) -> Unit)?) {
        // Each subscription replaces the view's click listener, so a chain bound after an error
        // takes over all clicks.
        holder.add(Observable.create<Any> { emitter -> view.setOnClickListener { emitter.onNext(it) } }
            .throttleFirst(1, TimeUnit.SECONDS)
            .filter(filter)
            .doOnNext {
                view.isEnabled = false
                loading.showDialog()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap(func)
            .observeOn(AndroidSchedulers.mainThread())
            .map(RxTransformers.parseResponse())
            .filter(RxTransformers.checkSuccess { _, message ->
                loading.dismissDialog()
                // A rejected response is dropped by the filter rather than raised as an error, so
                // the same chain keeps listening once the button is re-enabled.
                ToastUtils.showShort(message)
                view.isEnabled = true
            })
            .flatMap {
                loading.dismissDialog()
                ToastUtils.showShort("已发送")
                // The button stays disabled for the whole countdown, so no further clicks enter
                // the chain until it ends.
                TimerUtil.countdown(60)
            }
            .subscribe({
                // The button is enabled only when the tick reaches 0. For example, a tick of 42
                // shows remaining_time with 42, and 0 restores obtain_text.
                view.isEnabled = it == 0
                view.text = if (it == 0) view.context.getString(R.string.obtain_text) else view.context.getString(R.string.remaining_time, it.toString())
                onTick?.invoke(it)
            }, {
                LogUtils.d(it.message)
                loading.dismissDialog()
                ToastUtils.showShort(R.string.web_error_text2)
                view.isEnabled = true
                view.text = view.context.getString(R.string.obtain_text)
                // An Rx chain is finished after onError, so rebinding is what makes the button
                // work again; each rebind adds another Disposable to holder.
                bindSendCode(view, holder, loading, filter, func, onTick)
            }))
    }
}
