/*
 * Hosts a WebFragment that shows the link of a cached outer chain and acts as that page's
 * callback. URL overrides from the page go to WebJumpHandler together with the WebView that the
 * page attached, and activity results go to the same handler. canGoBack lets the host ask whether
 * a back press should leave this screen after the web page has had its chance to go back.
 */
package com.bratetra.wofanshenghuo.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.page.LazyFragment
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.base.web.WebFragment
import com.bratetra.wofanshenghuo.common.web.WebJumpHandler
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain

/**
 *  推广中心
 */
class PromotionCenterFragment : LazyFragment(), WebFragment.Callback {

    private var webFragment: WebFragment? = null
    private var webView: WebView? = null

    /**
     * Returns the opposite of goBackIfPossible, and true while no web page has been set yet.
     */
    fun canGoBack(): Boolean {
        webFragment?.let{
            return !it.goBackIfPossible()
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on after the base handling, with this fragment as the context.
        WebJumpHandler.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page is added into R.id.frame only after the outer chain with id 2 is resolved from
        // AppCache.getOuterChainList(), so back handling stays default until then.
        MediaSaver.findOuterChainById(2, AppCache.getOuterChainList() ,object : ResultCallback<GetAllOuterChain> {
            override fun onResult(outerChain: GetAllOuterChain) {
                // A page that the child manager kept or restored is used again, not stacked.
                val kept = childFragmentManager.findFragmentById(R.id.frame) as? WebFragment
                // The callback is set on a kept page too, so a restored page reports to this
                // instance.
                webFragment = (kept ?: WebFragment.newInstance(outerChain.link, true)).apply { setCallback(this@PromotionCenterFragment) }
                if (kept == null) childFragmentManager.beginTransaction().add(R.id.frame, webFragment!!).commit()
            }
        })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_promotion_center, container, false)
    }

    // 网页里的命令交给WebJumpHandler
    override fun shouldOverrideUrl(url: String): Boolean = WebJumpHandler.handleUrl(activity, url, webView)

    override fun onTitleChanged(title: String?) {
    }

    override fun onLoadError() {
    }

    /**
     * Until this runs, webView is null and shouldOverrideUrl passes null to the handler.
     */
    override fun attachWebView(webView: WebView) {
        this.webView = webView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return PromotionCenterFragment()
        }
    }
}
