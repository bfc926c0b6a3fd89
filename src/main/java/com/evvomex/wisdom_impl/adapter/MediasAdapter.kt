/*
 * Shows a grid of media tiles, possibly with a camera tile, and keeps a multi-selection in
 * selectedMedias whose order gives each tile's displayed number. Each entry's isCamera flag picks
 * the tile type: camera tiles forward clicks to cameraClickListener, while media tiles send clicks
 * to mediaClickListener and toggle selection through their CheckView. toggleSelection stops adding
 * at PickerConfig's maxSelectCount, rebinds all rows so numbers stay in sequence, then calls
 * selectionListener. setMedias and setSelectedMedias replace their lists wholesale and rebind.
 */
package com.evvomex.wisdom_impl.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvomex.wisdom_impl.R
import com.evvomex.wisdom_impl.view.CheckView
import com.evvomex.wisdom_lib.bean.Media
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.util.getLayoutWidthDp
import com.evvomex.wisdom_lib.util.isSingleSelect

class MediasAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val medias: MutableList<Media> = mutableListOf()
    val selectedMedias: MutableList<Media> = mutableListOf()

    init {
        // Stable ids, supplied by getItemId from each media's hashCode, let RecyclerView match
        // views to items across notifyDataSetChanged.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return medias.size
    }

    override fun getItemId(position: Int): Long {
        return medias[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Camera entries live in the same list as media and are told apart only by isCamera.
        return if (medias[position].isCamera) TYPE_CAMERA else TYPE_MEDIA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val media = medias[position]
        // Camera tiles only show the take text; everything in the else branch is for media tiles.
        if (holder is CameraViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.cameraText).text =
                    holder.itemView.context.getString(R.string.wis_take)
        } else {
            // The preview is requested square at the layout width, and only when PickerConfig has
            // a callback.
            PickerConfig.getInstance().callback?.loadPreview(holder.itemView.findViewById<ImageView>(R.id.media),
                    media.uri,
                    getLayoutWidthDp(),
                    getLayoutWidthDp(),
                    media.isGif)

            // Gets -1 for unselected media, otherwise the 1-based place in selectedMedias; for
            // example, the third selected item shows 3.
            holder.itemView.findViewById<CheckView>(R.id.checkView).setCheckedNum(getCheckedNumber(media))
            // Checked tiles get a translucent black overlay with alpha 80 of 255; a transparent
            // color leaves the image untinted, which also undoes dimming left on a recycled view.
            holder.itemView.findViewById<ImageView>(R.id.media).setColorFilter(if (holder.itemView.findViewById<CheckView>(R.id.checkView).isChecked())
                Color.argb(80, 0, 0, 0) else 0,
                    PorterDuff.Mode.SRC_ATOP)

            // In single-select mode the check box is hidden, so toggleSelection cannot be reached
            // from the tile.
            holder.itemView.findViewById<CheckView>(R.id.checkView).visibility =
                    if (isSingleSelect()) View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.size).text = Formatter.formatShortFileSize(holder.itemView.context, media.size)
            holder.itemView.findViewById<TextView>(R.id.gif).visibility = if (media.isGif) View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.duration).apply {
                visibility = if (media.isVideo) {
                    // Duration is divided by 1000 because formatElapsedTime takes seconds; for
                    // example, 75000 becomes 75 and shows as 01:15.
                    this.text = DateUtils.formatElapsedTime(media.duration / 1000)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CAMERA) {
            val v = inflater.inflate(R.layout.wis_item_camera, parent, false)
            val viewHolder = CameraViewHolder(v)
            viewHolder.itemView.setOnClickListener { cameraClickListener?.onClick(it) }
            viewHolder
        } else {
            val v = inflater.inflate(R.layout.wis_item_media, parent, false)
            val viewHolder = MediaViewHolder(v)
            viewHolder.itemView.setOnClickListener {
                // Skips clicks that arrive while the holder has no adapter position, for example
                // before a pending layout has run or after removal.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val position = viewHolder.adapterPosition
                mediaClickListener?.invoke(medias[position], position, it)
            }
            viewHolder.itemView.findViewById<CheckView>(R.id.checkView).setOnCheckedChangeListener { _, _ ->
                // The same NO_POSITION guard as the click above.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                // The media is looked up by the current position, so a recycled holder toggles the
                // item it now shows.
                toggleSelection(medias[viewHolder.adapterPosition])
            }
            viewHolder
        }
    }

    // Position in the selection starting at 1, or -1 when the media is not selected
    private fun getCheckedNumber(media: Media): Int {
        // indexOf matches by Media equality, so an equal object given to setSelectedMedias counts
        // as selected; for example, index 0 becomes number 1.
        val indexOf = selectedMedias.indexOf(media)
        return if (indexOf >= 0) indexOf + 1 else indexOf
    }

    private fun toggleSelection(media: Media) {
        // Selected items are removed whatever the limit, so a full selection can always shrink.
        if (getCheckedNumber(media) > 0) {
            selectedMedias.remove(media)
        } else {
            // Nothing more is added once the selection is full
            if (selectedMedias.size >= PickerConfig.getInstance().maxSelectCount) return
            selectedMedias.add(media)
        }
        // Every row is rebound because removing one item shifts the numbers after it; for example,
        // removing number 2 of 3 turns 3 into 2.
        notifyDataSetChanged()
        selectionListener?.onSelectionChanged()
    }

    fun setMedias(medias: List<Media>) {
        this.medias.clear()
        this.medias.addAll(medias)
        notifyDataSetChanged()
    }

    /**
     * Replaces the selection without checking maxSelectCount and without calling
     * selectionListener.
     */
    fun setSelectedMedias(medias: List<Media>) {
        selectedMedias.clear()
        selectedMedias.addAll(medias)
        notifyDataSetChanged()
    }

    private class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class CameraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    companion object {
        private const val TYPE_CAMERA = 1
        private const val TYPE_MEDIA = 2
    }

    interface SelectionListener {

        fun onSelectionChanged()
    }

    /**
     * Called after each successful toggle, once the rows have been notified.
     */
    var selectionListener: SelectionListener? = null
    var cameraClickListener: View.OnClickListener? = null
    var mediaClickListener: ((Media, Int, View) -> Unit)? = null
}
