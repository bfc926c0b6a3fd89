/*
 * Full-screen pager of invitation posters. start packs the poster list and a start index into the
 * intent. onCreate reads them back, builds one PosterFragment per poster and opens the pager at
 * that index.
 */
package com.bratetra.wofanshenghuo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bratetra.base.adater.BasePagerFragmentAdapter
import com.bratetra.base.page.BaseActivity
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.fragment.PosterFragment
import com.bratetra.wofanshenghuo.viewInfo.InvitePoster

/**
 * 邀请海报大图,左右滑动切换
 */
class PosterPreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_preview)
        // If the extra is missing, the pager is empty instead of crashing.
        val posters = intent.getParcelableArrayListExtra<InvitePoster>(EXTRA_POSTERS) ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = BasePagerFragmentAdapter(supportFragmentManager, posters.map { PosterFragment.newInstance(it) as Fragment })
        // Defaults to the first poster when no position was passed.
        pager.currentItem = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    companion object {
        private const val EXTRA_POSTERS = "posters"
        private const val EXTRA_POSITION = "position"

        @JvmStatic
        fun start(context: Context, posters: ArrayList<InvitePoster>, position: Int) {
            // Posters travel as a parcelable list, so InvitePoster must stay Parcelable.
            context.startActivity(Intent(context, PosterPreviewActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_POSTERS, posters)
                .putExtra(EXTRA_POSITION, position))
        }
    }
}
