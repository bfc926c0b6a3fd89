/*
 * Binds one ItemSearchInfo section: a title and a wrapping flexbox of rounded tag chips, where
 * tapping a chip starts SearchResultActivity with that chip's text. Only the section whose title
 * equals the literal 历史搜索 shows a delete icon. Tapping it empties the item's own contents list and
 * redraws the chips, so the change is kept in the model. renderTags is shared by the bind and the
 * delete action, so chips look the same either way. A section with no contents is collapsed to
 * zero size and hidden, so it takes no room in the list.
 */
package com.bratetra.wofanshenghuo.delegate

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.android.flexbox.FlexboxLayout
import com.bratetra.base.adater.ItemChildAdapter
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.SearchResultActivity
import com.bratetra.wofanshenghuo.viewInfo.ItemSearchInfo

class SearchTagDelegate : ItemBinder() {
  
    override fun getLayoutRes(): Int {
        return R.layout.item_search_item
    }

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is ItemSearchInfo
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = (data as ItemSearchInfo)
        helper.itemView.findViewById<TextView>(R.id.title).text=data.title
        // A 12dp by 12dp rectangle is set as both the vertical and the horizontal divider, so it
        // serves as spacing between chips in both directions.
        helper.itemView.findViewById<FlexboxLayout>(R.id.flex).setDividerDrawableVertical(DrawableBuilder.create().shape(GradientDrawable.RECTANGLE).size(SizeUtils.dp2px(12f),SizeUtils.dp2px(12f)).build())
        helper.itemView.findViewById<FlexboxLayout>(R.id.flex).setDividerDrawableHorizontal(DrawableBuilder.create().shape(GradientDrawable.RECTANGLE).size(SizeUtils.dp2px(12f),SizeUtils.dp2px(12f)).build())
        renderTags(helper.itemView.findViewById(R.id.flex),item.contents)
        val deleted = helper.itemView.findViewById<ImageView>(R.id.deleted)
        deleted.visibility = if (item.title=="历史搜索") View.VISIBLE else View.GONE
        deleted.setOnClickListener {
            // clear() changes the list object held by the item, so the emptied state stays after a
            // rebind rather than coming back.
            item.contents.clear()
            renderTags(helper.itemView.findViewById(R.id.flex),item.contents)
        }
        //隐藏
        val layoutParams=  helper.itemView.layoutParams
        // Collapsing needs a zero width and height as well as GONE. The else branch restores
        // MATCH_PARENT by WRAP_CONTENT, because a recycled view may have been collapsed for an
        // earlier empty section.
        if (CollectionUtils.isEmpty(item.contents)){
            layoutParams.height=0
            layoutParams.width=0
            helper.itemView.visibility=View.GONE
        }else{
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            helper.itemView.visibility=View.VISIBLE
        }
        // Assigning the params back, rather than only changing their fields, makes the view
        // request a new layout with the changed size.
        helper.itemView.layoutParams=layoutParams

    }

    /**
     * The nullable parent is force-unwrapped, so a layout without the flex id throws here instead
     * of silently skipping the chips.
     */
    private fun renderTags(helper: FlexboxLayout?, contents: MutableList<String>) {
        ItemChildAdapter.bindChildren(helper!!,contents.size,object : ItemChildAdapter.ChildViewFactory{
            override fun getView(position: Int, viewType: Int, view: View?): View {
                var views = view
                // Styling is applied only when a chip is first created, because a reused chip
                // already has it. Text and click are set on every call, since a reused chip still
                // holds its old values.
                if (views==null){
                    views =SuperTextView(context)
                    views.setTextSize(13f)
                    views.setTextColor(ContextCompat.getColor(context,R.color.color_grey_666666))
                    views.setPadding(SizeUtils.dp2px(14f),SizeUtils.dp2px(6f),SizeUtils.dp2px(14f),SizeUtils.dp2px(6f))
                    views.setCorner(58f)
                    views.setSolid(ContextCompat.getColor(context,R.color.color_eeeeee))
                }
                views as TextView
                views.text=contents[position]
                views.setOnClickListener {
                    // The search term is read from the chip's text when tapped, so it always
                    // matches what the chip currently shows.
                    SearchResultActivity.start(context,views.text.toString())
                }
                return views
            }
        })

    }
}
