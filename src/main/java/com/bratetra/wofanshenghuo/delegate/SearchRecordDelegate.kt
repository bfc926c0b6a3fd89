/*
 * Binds one fuzzy-search record row from a GetFuzzySearchRecord model: it shows the record's title
 * and, on tap, opens SearchResultActivity with that title.
 */
package com.bratetra.wofanshenghuo.delegate

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.SearchResultActivity
import com.bratetra.wofanshenghuo.viewInfo.GetFuzzySearchRecord

class SearchRecordDelegate : ItemBinder() {

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is GetFuzzySearchRecord
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val title = helper.itemView.findViewById<TextView>(R.id.title)
        title.text = (data as GetFuzzySearchRecord).title
        helper.itemView.setOnClickListener {
            // A null title is sent as an empty string, so the activity always gets a non-null
            // query.
            SearchResultActivity.start(context, data.title ?: "")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_filter_item
    }
}
