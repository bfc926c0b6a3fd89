/*
 * Four-tab host screen. showTab creates each tab's fragment on first use. After that the fragment
 * manager only hides and shows it, so each tab keeps its state between switches. onCreate also
 * lays a first-run WelcomeView over the screen, requests the home popup and listens on RxBus for
 * expired logins. onResume refreshes the home message tag and offers clipboard text. All
 * subscriptions live in one holder that onDestroy disposes.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPStaticUtils
import com.bratetra.base.page.BaseActivity
import com.bratetra.net_lib.ApiFactory
import com.bratetra.net_lib.RxTransformers
import com.bratetra.net_lib.TypeCapture
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.rx_lib.RxBus
import com.bratetra.rx_lib.RxEvent
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.common.web.WebJumpHandler
import com.bratetra.wofanshenghuo.fragment.HomeFragment
import com.bratetra.wofanshenghuo.fragment.MineFragment
import com.bratetra.wofanshenghuo.fragment.PromotionCenterFragment
import com.bratetra.wofanshenghuo.fragment.ShakeLifeFragment
import com.bratetra.wofanshenghuo.net.ApiConfig
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.util.TaobaoHelper
import com.bratetra.wofanshenghuo.view.WelcomeView
import com.bratetra.wofanshenghuo.view.dialog.ClipboardDialog
import com.bratetra.wofanshenghuo.view.dialog.LiveDialog
import com.bratetra.wofanshenghuo.viewInfo.UseLive
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页: 首页, 视频, 推广中心, 我的
 */
class MainActivity : BaseActivity(), WelcomeView.OnFinishListener {
    // Slot i holds the fragment for tab i once it exists. Null means the tab has not been opened
    // yet.
    private val fragments = arrayOfNulls<Fragment>(4)
    // Index of the visible tab. It is -1 until the first showTab, so getOrNull finds nothing to
    // hide on that first call.
    private var current = -1
    private val subscriptions = DisposableHolder.create()
    private var welcomeView: WelcomeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val tabs = arrayOf<View>(tabHome, tabVideo, tabPromotion, tabMine)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        showTab(0)
        // 第一次打开时先看欢迎页
        if (!SPStaticUtils.getBoolean(WELCOME_SEEN)) {
            // The overlay covers the whole content at full size. It stays until onFinish removes
            // it and records WELCOME_SEEN.
            welcomeView = WelcomeView(this).also { addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        }
        // 首页活动弹窗
        subscriptions.add(ApiFactory.newRequest()
            .setUrl(ApiConfig.getHomeActivityPath)
            .postJson()
            .compose(RxTransformers.transformResponse(object : TypeCapture<UseLive>() {}, null))
            .subscribe { LiveDialog().setData(it.url, it.link).show(supportFragmentManager) })
        // 登录失效(401)时清空登录信息并回到登录页
        subscriptions.add(RxBus.getInstance().observe(RxEvent::class.java)
            .filter { it.code == 401 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppCache.clearCache()
                LoginGuideActivity.start(this)
            })
    }

    override fun onResume() {
        super.onResume()
        (fragments[0] as? HomeFragment)?.updateMessageTag()
        // 复制的文字没提示过时,提示搜索它
        val text = MediaSaver.getClipboardText()
        // Only the last offered text is remembered. Copying the same text again shows nothing, and
        // any new text is offered once. Example: copying A, then B, then A again shows three
        // dialogs.
        if (!text.isNullOrEmpty() && text != SPStaticUtils.getString(CLIPBOARD_OFFERED)) {
            SPStaticUtils.put(CLIPBOARD_OFFERED, text)
            ClipboardDialog().setContent(text).show(supportFragmentManager)
        }
    }

    override fun onFinish() {
        (welcomeView?.parent as? ViewGroup)?.removeView(welcomeView)
        // Dropping the reference releases the removed overlay. The stored flag keeps it from
        // showing on later launches.
        welcomeView = null
        SPStaticUtils.put(WELCOME_SEEN, true)
    }

    // 推广中心的网页能后退时先后退
    override fun onBackPressed() {
        val promotion = fragments[2] as? PromotionCenterFragment
        if (current == 2 && promotion != null && !promotion.canGoBack()) return
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both handlers receive every result. WebJumpHandler ignores any request code other than
        // its own image-picker code.
        TaobaoHelper.handleActivityResult(this, requestCode, resultCode, data)
        WebJumpHandler.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the popup request and the 401 observer so that neither touches the activity after
        // it is destroyed.
        subscriptions.disposeAll()
    }

    private fun showTab(index: Int) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) return
        arrayOf<View>(tabHome, tabVideo, tabPromotion, tabMine).forEachIndexed { i, tab -> tab.isSelected = i == index }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        // Example: opening tab 2 for the first time from tab 0 hides fragment 0, creates a
        // PromotionCenterFragment, adds it to R.id.container and stores it in slot 2. Later visits
        // only call show.
        if (fragments[index] == null) {
            fragments[index] = createTab(index)?.also { transaction.add(R.id.container, it) }
        } else {
            transaction.show(fragments[index]!!)
        }
        transaction.commit()
        current = index
    }

    private fun createTab(index: Int): Fragment? {
        // The index order matches the tabs array in onCreate: home, video, promotion, mine.
        return when (index) {
            0 -> HomeFragment.newInstance()
            1 -> ShakeLifeFragment.newInstance()
            2 -> PromotionCenterFragment.newInstance()
            3 -> MineFragment.newInstance()
            else -> null
        }
    }

    companion object {
        private const val WELCOME_SEEN = "welcome_seen"
        private const val CLIPBOARD_OFFERED = "clipboard_offered"
    }
}
