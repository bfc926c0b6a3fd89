/*
 * A full-screen pager over the image paths that WisdomPreview puts in the intent. Each page is a
 * plain ImageView created on demand and removed when the pager drops it. Loading goes to the
 * ImageLoader held in PickerConfig, which receives the container size and a GIF flag derived from
 * the path's extension. A text indicator shows the 1-based page number out of the total, and
 * tapping any image closes the screen.
 */
package com.evvomex.wisdom_impl.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evvomex.wisdom_impl.R
import com.evvomex.wisdom_lib.preview.WisdomPreview
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.config.getMimeType
import com.evvomex.wisdom_lib.config.isGif

/**
 * 左右滑动预览图片,点击图片关闭
 */
class PhotoPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wis_activity_preview)
        // A missing extra yields an empty list, so the pager shows no pages.
        val images = intent.getStringArrayListExtra(WisdomPreview.EXTRA_IMAGES) ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.previewPager)
        val indicator = findViewById<TextView>(R.id.previewIndicator)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                val path = images[position]
                // When no ImageLoader was set, the call is skipped and the page stays blank.
                PickerConfig.getInstance().callback?.loadPreview(image, Uri.parse(path),
                    container.width, container.height, isGif(getMimeType(path)))
                container.addView(image)
                return image
            }

            // The key is the ImageView returned from instantiateItem, so it can be removed
            // directly.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position is 0-based, hence the +1.
                indicator.text = getString(R.string.wis_preview_index, position + 1, images.size)
            }
        })
        val start = intent.getIntExtra(WisdomPreview.EXTRA_POSITION, 0)
        pager.currentItem = start
        // The text is set directly so it is correct even when no page change is reported; for
        // example, start 0 with 5 images shows 1 and 5.
        indicator.text = getString(R.string.wis_preview_index, start + 1, images.size)
    }
}
