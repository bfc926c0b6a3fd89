/*
 * Login entry screen offering phone login or WeChat login, laid out against a 667 dp design
 * height. The WeChat button calls WXEntryActivity.login(). The result comes back as an RxEvent on
 * RxBus, and the data of code-0 events is posted to the wxLogin endpoint. handleLoginResult either
 * sends the user to phone login with the unionId or stores the token, loads the user detail, and
 * then opens BindInviteCodeActivity or finishes.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.rx_lib.RxBus
import com.bratetra.rx_lib.RxEvent
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.net.ErrorToastCallback
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.RemoteApi
import com.bratetra.wofanshenghuo.viewInfo.UserDetail
import com.bratetra.wofanshenghuo.viewInfo.WeChatLogin
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity
import com.to.aboomy.statusbar_lib.StatusBarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import me.jessyan.autosize.internal.CustomAdapt

class LoginGuideActivity : BaseActivity(), CustomAdapt {
    /**
     * Holds both the RxBus subscription and the login requests, and onDestroy disposes them.
     */
    private val subscriptions = DisposableHolder.create()

    override fun applyStatusBar(): Boolean {
        return StatusBarUtils.transparencyBar(this, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_guide)

        findViewById<ImageView>(R.id.left_back).setColorFilter(Color.WHITE)
        findViewById<ImageView>(R.id.left_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })

        MediaSaver.setAgreementSpans(findViewById<TextView>(R.id.bottomText))
        findViewById<SuperTextView>(R.id.phoneLogin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // An empty string is passed here, whereas handleLoginResult passes the WeChat
                    // unionId.
                    PhoneDynamicActivity.start(this@LoginGuideActivity, "")
                }
            })
        findViewById<SuperTextView>(R.id.weChatLogin)
            .setOnClickListener(WeixinLoginClickListener())
        val rxBus = RxBus.getInstance()
        val observable = rxBus.observe(RxEvent::class.java)
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<RxEvent<*>?> {
                override fun accept(event: RxEvent<*>?) {
                    // Only events with code 0 are handled, and their data is sent as the login
                    // code. The !! throws on a null event.
                    if (event!!.code != 0) {
                        return
                    }
                    val code = event.data
                    requestWxLogin(code)
                }
            })
        )
    }

    /**
     * 以高度为基准进行适配
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * 设计图的高度, 单位：dp
     */
    override fun getSizeInDp(): Float {
        return 667f
    }

    /**
     * Disposing ends the bus subscription, so events after destruction no longer trigger requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    companion object LoginGuideLauncher {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginGuideActivity::class.java)
            context.startActivity(intent)
        }
    }

    private class WeixinLoginClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            WXEntryActivity.login()
        }
    }

    /**
     * The request's result reaches handleLoginResult through TypeCapture.onResult. Errors are
     * toasted by ErrorToastCallback, and subscribe() takes no consumer of its own.
     */
    private fun requestWxLogin(code: Any) {
        val requestor = ApiFactory.newRequest()
            .setUrl("api/app/login/wxLogin")
            .addParam("code", code)
        val observable = requestor.postJson()
        subscriptions.add(observable.compose(
            RxTransformers.transformResponse(object : TypeCapture<WeChatLogin>() {
                override fun onResult(result: WeChatLogin) {
                    handleLoginResult(result)
                }
            }, ErrorToastCallback())).subscribe())
    }

    private fun handleLoginResult(result: WeChatLogin) {
        val phone = result.phone
        // A null or empty phone means the account still needs a phone number, so phone login opens
        // with the unionId.
        if (phone == null || 0 == phone.length) {
            PhoneDynamicActivity.start(this, result.unionId)
        } else {
            val token = result.token
            // An empty token stops the flow silently, with no navigation and no message.
            if (token.length <= 0) {
                return
            }
            // The token is stored before loadUserDetail is requested.
            AppCache.setUserToken(result.token)
            subscriptions
                .add(
                    RemoteApi.loadUserDetail(object : ResultCallback<UserDetail> {
                        override fun onResult(userInfo: UserDetail?) {
                            AppCache.setCurrentUser(userInfo)
                            // The choice comes from the login result's canBindCode, not from the
                            // loaded user detail.
                            var hasBindInvite = result.canBindCode;
                            if (hasBindInvite) {
                                val intent =
                                    Intent(this@LoginGuideActivity,
                                        BindInviteCodeActivity::class.java)
                                startActivity(intent)
                            } else {
                                // When BindInviteCodeActivity is started instead, this activity
                                // stays on the back stack.
                                finish()
                            }
                        }
                    })
                )
        }
    }
}
