package com.bratetra.wofanshenghuo.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bratetra.base.page.BaseActivity
import com.bratetra.rx_lib.DisposableHolder
import com.bratetra.rx_lib.RxBus
import com.bratetra.rx_lib.RxEvent
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.common.AppCache
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页: 首页, 视频, 推广中心, 我的
 */
class MainActivity : BaseActivity() {
    private val fragments = arrayOfNulls<Fragment>(4)
    private var current = -1
    private val subscriptions = DisposableHolder.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val tabs = arrayOf<View>(tabHome, tabVideo, tabPromotion, tabMine)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        showTab(0)
        // 登录失效(401)时清空登录信息并回到登录页
        subscriptions.add(RxBus.getInstance().observe(RxEvent::class.java)
            .filter { it.code == 401 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AppCache.clearCache()
                LoginGuideActivity.start(this)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    private fun showTab(index: Int) {
        if (index == current) return
        arrayOf<View>(tabHome, tabVideo, tabPromotion, tabMine).forEachIndexed { i, tab -> tab.isSelected = i == index }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        if (fragments[index] == null) {
            fragments[index] = createTab(index)?.also { transaction.add(R.id.container, it) }
        } else {
            transaction.show(fragments[index]!!)
        }
        transaction.commit()
        current = index
    }

    private fun createTab(index: Int): Fragment? {
        return when (index) {
            else -> null
        }
    }
}
