/*
 * List spacer item holding a pixel height and a background color. It names PlaceBinder so that
 * BinderDelegate can create the binder that applies both values to the item view.
 */
package com.bratetra.base.recycler.species;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.R;
import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.base.recycler.binder.ItemBinder;

/**
 * 列表中的占位间隔,高度单位px,可带背景色
 */
public class Place implements ItemModel {
    private final int height;
    @ColorInt
    private final int color;

    private Place(int height, @ColorInt int color) {
        this.height = height;
        this.color = color;
    }

    public static Place createPlace(int px, @ColorInt int color) {
        // The height is in pixels as given; the Dp variants convert first.
        return new Place(px, color);
    }

    public static Place createPlaceDp(int dp) {
        // Transparent by default, so only the gap shows.
        return createPlaceDp(dp, Color.TRANSPARENT);
    }

    public static Place createPlaceDp(int dp, @ColorInt int color) {
        // SizeUtils.dp2px converts using the display density. E.g. 8dp at density 3 is 24px.
        return new Place(SizeUtils.dp2px(dp), color);
    }

    @Override
    public Class[] getHolderClass() {
        return new Class[]{PlaceBinder.class};
    }

    /**
     * Static, with the implicit public no-argument constructor, so BinderDelegate can create it by
     * reflection.
     */
    public static class PlaceBinder extends ItemBinder {
        @Override
        public boolean matches(@NonNull ItemModel item) {
            return item instanceof Place;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.base_item_place;
        }

        @Override
        public void bindViewHolder(BaseViewHolder helper, ItemModel item, int position) {
            Place place = (Place) item;
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            // The height is set on every bind because holders are recycled across spacers of
            // different heights.
            params.height = place.height;
            helper.itemView.setLayoutParams(params);
            helper.itemView.setBackgroundColor(place.color);
        }
    }
}
