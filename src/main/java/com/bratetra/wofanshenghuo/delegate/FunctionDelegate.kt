/*
 * Renders a FunctionInfo row as one horizontal strip of shortcut entries, each showing the icon
 * and description of one FunctionData, and routes a tap on an entry by that entry's numeric type.
 * bindViewHolder configures the flexbox and hands it to ItemChildAdapter.bindChildren together
 * with a FunctionViewProvider over the item's data array. The provider fills each child view and
 * attaches a FunctionClickListener that remembers only the position and reads the type when the
 * tap happens. Some types start a screen directly. The others look up an entry in AppCache's
 * outer-chain list through MediaSaver and open whatever the shared OuterChainCallback receives.
 */
package com.bratetra.wofanshenghuo.delegate

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.bratetra.imgloader_lib.HsRoundImageView
import com.bratetra.base.callback.ResultCallback
import com.bratetra.base.adater.ItemChildAdapter
import com.bratetra.base.adater.ItemChildAdapter.ChildViewFactory
import com.bratetra.base.recycler.adapter.ItemModel
import com.bratetra.base.recycler.binder.ItemBinder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.activity.CategoryListActivity
import com.bratetra.wofanshenghuo.activity.InviteFriendsActivity
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity
import com.bratetra.wofanshenghuo.activity.Mail99Activity
import com.bratetra.wofanshenghuo.common.AppCache
import com.bratetra.wofanshenghuo.util.MediaSaver
import com.bratetra.wofanshenghuo.viewInfo.FunctionData
import com.bratetra.wofanshenghuo.viewInfo.FunctionInfo
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain

class FunctionDelegate :ItemBinder() {
    override fun getLayoutRes(): Int {
        return R.layout.item_view_fiex_box
    }

    override fun matches(displayable: ItemModel): Boolean {
        return displayable is FunctionInfo
    }

    override fun bindViewHolder(helper: BaseViewHolder, data: ItemModel, position: Int) {
        val item = (data as FunctionInfo)
        // These three settings are the same for every item and are reapplied on each bind. NOWRAP
        // with SPACE_BETWEEN keeps all entries on one line, with the free space spread between
        // them.
        helper.itemView.findViewById<FlexboxLayout>(R.id.flexBox).setBackgroundColor(Color.WHITE)
        helper.itemView.findViewById<FlexboxLayout>(R.id.flexBox).flexWrap = FlexWrap.NOWRAP
        helper.itemView.findViewById<FlexboxLayout>(R.id.flexBox).justifyContent = JustifyContent.SPACE_BETWEEN
        // The child count comes from the data array's size, so an empty array asks for zero
        // children. The provider captures this item's array, so taps on a rebound view use the new
        // data.
        ItemChildAdapter.bindChildren(helper.itemView.findViewById(R.id.flexBox), item.data.size, FunctionViewProvider(item.data))
    }

   inner class FunctionViewProvider(private val data: Array<FunctionData>):ChildViewFactory{
        override fun getView(position: Int, viewType: Int, view: View?): View {
            // A view handed back for reuse is only refilled. Inflating with a null parent means
            // the layout root's own layout_ attributes are not applied.
            val view = view ?: View.inflate(context, R.layout.item_home_function, null)
            view.findViewById<TextView>(R.id.text).text = data[position].description
           val image = view.findViewById<HsRoundImageView>(R.id.img)
           image.setImageResource(data[position].drawableId)
            // A fresh listener replaces any earlier one on a reused view, so the click always
            // matches the position this view was last bound to.
            view.setOnClickListener(FunctionClickListener(position))
            return view
        }
        inner class FunctionClickListener(private val position:Int):View.OnClickListener{
            override fun onClick(v: View?) {
                // Types 0–9 each have a branch, and any other type falls to the empty else, so the
                // tap does nothing. Types 1 and 2 open the same screen and differ only in the last
                // argument.
                when(data[position].type){
                    0->{
                        val intent =Intent(context, Mail99Activity::class.java)
                        context.startActivity(intent)
                    }
                    1->{
                        CategoryListActivity.start(context,data[position].description,1)
                    }
                    2->{
                        CategoryListActivity.start(context,data[position].description,2)
                     }
                    3->{
                        // Each outer-chain type maps to a fixed lookup id, and the mapping is not
                        // the identity: 3→3, 4→4, 5→14, 6→22, 8→20, 9→15.
                        MediaSaver.findOuterChainById(3,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    4->{
                        MediaSaver.findOuterChainById(4,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    5->{
                        MediaSaver.findOuterChainById(14,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    6->{
                        MediaSaver.findOuterChainById(22,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    7->{
                        // Type 7 needs a signed-in user. Otherwise the login guide opens, and the
                        // return stops the invite screen from also starting.
                        val user = AppCache.getCurrentUser()
                        if (!user.isLogin()) {
                            LoginGuideActivity.start(context)
                            return
                        }
                        val intent =Intent(context, InviteFriendsActivity::class.java)
                        context.startActivity(intent)
                    }
                    8->{
                        MediaSaver.findOuterChainById(20,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    9->{
                        MediaSaver.findOuterChainById(15,AppCache.getOuterChainList(),OuterChainCallback())
                    }
                    else->{}
                }
            }
            /**
             * Opens the chain the lookup returns; the six outer-chain entries share it.
             */
            inner class OuterChainCallback : ResultCallback<GetAllOuterChain> {
                override fun onResult(outerChain: GetAllOuterChain) {
                    MediaSaver.openOuterChain(context, outerChain)
                }
            }
        }
    }

}
