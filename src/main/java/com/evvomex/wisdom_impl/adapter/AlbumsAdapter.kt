/*
 * Shows albums in a RecyclerView, each row with a thumbnail, name, item count and a check mark on
 * the selected row. Callers fill it with setAlbums and receive clicks through itemClickListener,
 * which AlbumClickListener invokes with the clicked row's position. selectedPosition decides which
 * row shows the check.
 */
package com.evvomex.wisdom_impl.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvomex.wisdom_impl.R
import com.evvomex.wisdom_lib.bean.Album
import com.evvomex.wisdom_lib.config.PickerConfig
import com.evvomex.wisdom_lib.config.getMimeType
import com.evvomex.wisdom_lib.config.isGif
import com.evvomex.wisdom_lib.util.getLayoutWidthDp

class AlbumsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val albums: MutableList<Album> = mutableListOf()

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val album = albums[position]
        // The same value is passed as width and height, so thumbnails are requested square;
        // nothing is loaded when PickerConfig has no callback.
        val thumbnailSize = getLayoutWidthDp()
        PickerConfig.getInstance().callback?.loadThumbnail(
                holder.itemView.findViewById(R.id.img),
                album.uri,
                thumbnailSize,
                thumbnailSize,
                isGif(getMimeType(album.path))
        )
        holder.itemView.findViewById<TextView>(R.id.name).text = album.albumName
        holder.itemView.findViewById<TextView>(R.id.num).text = album.count.toString()
        // Compares against selectedPosition at bind time; since that field is a plain var, rows
        // only show a new selection after a notify call rebinds them.
        holder.itemView.findViewById<View>(R.id.check).visibility =
                if (holder.adapterPosition == selectedPosition) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.wis_item_albums, parent, false)
        val viewHolder = AlbumViewHolder(itemView)
        // One listener is made per holder and reads the position at click time, so a recycled
        // holder reports the row it currently shows.
        viewHolder.itemView.setOnClickListener(AlbumClickListener(viewHolder, this))
        return viewHolder
    }


    /**
     * Copies the given items into the adapter's own list, replacing the old ones, then rebinds
     * every row.
     */
    fun setAlbums(albums: List<Album>) {
        this.albums.clear()
        this.albums.addAll(albums)
        notifyDataSetChanged()
    }

    internal class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var itemClickListener: ((Int) -> Unit)? = null
    /**
     * Starts at 0, so the first row shows the check until a caller sets another position.
     */
    var selectedPosition: Int = 0
}
