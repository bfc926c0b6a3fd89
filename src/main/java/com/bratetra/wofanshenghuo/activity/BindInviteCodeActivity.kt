/*
 * Lets the user enter an invite code and post it to the bind endpoint, or skip the step. The
 * confirm button is enabled only while the field has text. Each tap disables it until the request
 * finishes: on error the message is shown and the button comes back, and on success the server
 * message is shown and the screen closes. Skipping and success both leave through onBackPressed,
 * which also finishes PhoneDynamicActivity and LoginGuideActivity. The pending request lives in
 * rxManager and is disposed in onDestroy.
 */
package com.bratetra.wofanshenghuo.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.TitleBar
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.BaseResponse
import com.bratetra.net_lib.ErrorCallback
import com.bratetra.net_lib.RxTransformers
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.view.search.SimpleTextWatcher
import io.reactivex.functions.Consumer

class BindInviteCodeActivity : BaseActivity() {

    /**
     * Holds the bind request subscription so onDestroy can dispose it before a late result touches
     * this activity's views.
     */
    private val rxManager = DisposableHolder.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_invite_code)
        findViewById<TitleBar>(R.id.titleBar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_f7f7f7))
        findViewById<TitleBar>(R.id.titleBar).setTitle(getString(R.string.bind_invite_code))
        findViewById<EditText>(R.id.inviteCode).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field after typing disables confirm again.
                findViewById<TextView>(R.id.confirm).isEnabled = !s.isNullOrEmpty()
            }
        })
        findViewById<SuperTextView>(R.id.skip).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            bindInviteCode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rxManager.disposeAll()
    }

    private fun bindInviteCode() {
        // Disabled before sending so repeated taps cannot post duplicate binds; both result paths
        // below turn it back on.
        findViewById<TextView>(R.id.confirm).isEnabled = false
        // The text is sent untrimmed, so a code of only spaces still passes the non-empty check.
        val code = findViewById<EditText>(R.id.inviteCode).text.toString()
        rxManager.add(
            ApiFactory.newRequest().setUrl("api/app/user/bindRecommendCode/code")
                .addParam("code", code)
                .postJson()
                .compose(RxTransformers.handleResponse(object : ErrorCallback {
                    override fun onError(code: String, message: String) {
                        ToastUtils.showShort(message)
                        findViewById<TextView>(R.id.confirm).isEnabled = true
                    }
                }))
                .subscribe(Consumer<BaseResponse<Any>> {
                    findViewById<TextView>(R.id.confirm).isEnabled = true
                    ToastUtils.showShort(it.message)
                    // Closing through onBackPressed finishes the same two activities that skipping
                    // does.
                    onBackPressed()
                })
        )
    }

    override fun applyStatusBar(): Boolean {
        return com.to.aboomy.statusbar_lib.StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_f7f7f7))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the normal back handling, so the user does not land on either earlier screen.
        com.blankj.utilcode.util.ActivityUtils.finishActivity(PhoneDynamicActivity::class.java)
        com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginGuideActivity::class.java)
    }
}
