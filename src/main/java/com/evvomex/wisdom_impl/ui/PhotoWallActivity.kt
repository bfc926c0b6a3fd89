/*
 * A media picker screen. onCreate queries MediaStore once and keeps the results grouped in
 * byAlbum, an insertion-ordered map from album name to items. The first entry is the all-media
 * list when anything was found, followed by one entry per parent folder. The album adapter is
 * built from this map, using the first item of each group as its cover. Choosing an album from the
 * popup refills the grid, with a camera placeholder first when enabled, and finishWith returns the
 * chosen Media as a parcelable list under Wisdom.EXTRA_RESULT.
 */
package com.evvomex.wisdom_impl.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvomex.wisdom_impl.R
import com.evvomex.wisdom_impl.adapter.AlbumsAdapter
import com.evvomex.wisdom_impl.adapter.MediasAdapter
import com.evvomex.wisdom_impl.view.AlbumPopupWindow
import com.evvomex.wisdom_lib.Wisdom
import com.evvomex.wisdom_lib.bean.Album
import com.evvomex.wisdom_lib.bean.Media
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.config.TYPE_IMAGE
import com.evvomex.wisdom_lib.config.TYPE_VIDEO
import com.evvomex.wisdom_lib.util.isSingleSelect

/**
 * 选图页:按相册浏览设备上的图片和视频,选好后点完成返回所选
 */
class PhotoWallActivity : AppCompatActivity() {
    private val mediasAdapter = MediasAdapter()
    private val albumsAdapter = AlbumsAdapter()
    /**
     * A linked map keeps insertion order, and the album list, showAlbum's index lookup and
     * albumsAdapter positions all rely on that order.
     */
    private val byAlbum = linkedMapOf<String, MutableList<Media>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wis_activity_photo_wall)
        val config = PickerConfig.getInstance()
        val list = findViewById<RecyclerView>(R.id.wisMedias)
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = mediasAdapter
        // byAlbum is filled synchronously on the main thread before the album list below is built
        // from it.
        loadMedias(config.mediaMode)
        val title = findViewById<TextView>(R.id.wisAlbum)
        // Every group holds at least one item, because groupByTo creates keys only for existing
        // elements and the all entry is added only when non-empty, so medias[0] always exists.
        albumsAdapter.setAlbums(byAlbum.map { (name, medias) -> Album(name, medias.size, medias[0].uri, medias[0].path) })
        // Index 0 is the all-media entry whenever media exists. With none, elementAtOrNull gives
        // null and the title falls back to wis_all over an empty grid.
        showAlbum(0, config.showCamera)
        val popup = AlbumPopupWindow(this, albumsAdapter)
        // The clicked position indexes byAlbum directly, because the album list was built from the
        // same map in the same order.
        albumsAdapter.itemClickListener = { position ->
            albumsAdapter.selectedPosition = position
            albumsAdapter.notifyDataSetChanged()
            showAlbum(position, config.showCamera)
            popup.dismiss()
        }
        // With no media the popup is never shown.
        title.setOnClickListener { if (byAlbum.isNotEmpty()) popup.showAsDropDown(title, 0, 0, Gravity.START) }
        findViewById<TextView>(R.id.wisBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.wisDone).setOnClickListener { finishWith(mediasAdapter.selectedMedias) }
        // 只选一个时没有勾选框,点图片即选中返回
        mediasAdapter.mediaClickListener = { media, _, _ -> if (isSingleSelect()) finishWith(listOf(media)) }
    }

    private fun finishWith(medias: List<Media>) {
        // An ArrayList copy is needed because putParcelableArrayListExtra takes an ArrayList;
        // Media is Parcelable through @Parcelize.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(Wisdom.EXTRA_RESULT, ArrayList(medias)))
        finish()
    }

    private fun showAlbum(position: Int, showCamera: Boolean) {
        val album = byAlbum.entries.elementAtOrNull(position)
        findViewById<TextView>(R.id.wisAlbum).text = album?.key ?: getString(R.string.wis_all)
        val medias = album?.value.orEmpty()
        // The camera entry is a placeholder Media with an empty Uri and path, flagged isCamera. It
        // shifts every real item one position down in the grid.
        mediasAdapter.setMedias(if (showCamera) listOf(Media(Uri.EMPTY, "", "", isCamera = true)) + medias else medias)
    }

    private fun loadMedias(mediaMode: Int) {
        val all = mutableListOf<Media>()
        if (mediaMode and TYPE_IMAGE != 0) all += query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (mediaMode and TYPE_VIDEO != 0) all += query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        // The all entry is inserted first so it gets index 0. Images come before videos in it,
        // each group newest first.
        if (all.isNotEmpty()) byAlbum[getString(R.string.wis_all)] = all
        // The album name is the parent folder's name. For /sdcard/DCIM/Camera/a.jpg,
        // substringBeforeLast gives /sdcard/DCIM/Camera and substringAfterLast gives Camera. An
        // empty path yields an empty album name.
        all.groupByTo(byAlbum) { it.path.substringBeforeLast('/').substringAfterLast('/') }
    }

    private fun query(table: Uri): List<Media> {
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION)
        val medias = mutableListOf<Media>()
        // Rows come newest first, a null cursor leaves the list empty, and use closes the cursor
        // after reading.
        contentResolver.query(table, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                // Column indexes follow the order of the columns array. The content Uri is built
                // from _ID, and a null path or mime type becomes an empty string.
                medias += Media(ContentUris.withAppendedId(table, c.getLong(0)), c.getString(1) ?: "", c.getString(2) ?: "",
                    c.getLong(3), c.getLong(4))
            }
        }
        return medias
    }
}
