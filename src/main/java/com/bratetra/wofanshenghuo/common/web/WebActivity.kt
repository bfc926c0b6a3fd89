/*
 * Hosts a WebFragment for one URL passed as an intent extra. The fragment reports titles, URL
 * checks and its WebView back through Callback. URL checks go to WebJumpHandler, and image-picker
 * results return through onActivityResult.
 */
package com.bratetra.wofanshenghuo.common.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.view.TitleBar
import com.bratetra.base.web.WebFragment
import com.bratetra.wofanshenghuo.R

/**
 * 网页:标题栏显示网页标题,返回时先回退网页
 */
open class WebActivity : BaseActivity(), WebFragment.Callback {
    private lateinit var webFragment: WebFragment
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // The title starts empty until the page reports one through onTitleChanged.
        findViewById<TitleBar>(R.id.titleBar).setTitleWithBack("")
        webFragment = WebFragment.newInstance(intent.getStringExtra(EXTRA_URL))
        // The callback is set before commit so the fragment can reach this activity from its first
        // load.
        webFragment.setCallback(this)
        supportFragmentManager.beginTransaction().replace(R.id.frame, webFragment).commit()
    }

    override fun onBackPressed() {
        if (!webFragment.goBackIfPossible()) {
            super.onBackPressed()
        }
    }

    /**
     * webView is null until attachWebView runs. Until then, commands that answer the page have no
     * view to answer.
     */
    override fun shouldOverrideUrl(url: String): Boolean = WebJumpHandler.handleUrl(this, url, webView)

    override fun onTitleChanged(title: String?) {
        findViewById<TitleBar>(R.id.titleBar).setTitle(title ?: "")
    }

    override fun onLoadError() {
    }

    override fun attachWebView(webView: WebView) {
        this.webView = webView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WebJumpHandler.handleActivityResult(this, requestCode, resultCode, data)
    }

    companion object {
        private const val EXTRA_URL = "PLATFORM_WEB_URL"

        @JvmStatic
        fun launchAgentWeb(context: Context?, url: String?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
