/*
 * Forwards an album row click to the adapter's itemClickListener with the holder's current adapter
 * position.
 */
package com.evvomex.wisdom_impl.adapter

import android.view.View

internal class AlbumClickListener constructor(
        private val holder: AlbumsAdapter.AlbumViewHolder,
        private val adapter: AlbumsAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemClickListener?.invoke(holder.adapterPosition)
    }
}
