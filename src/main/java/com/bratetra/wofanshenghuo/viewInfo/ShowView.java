/*
 * Row model wrapping any View given at construction; ShowViewProvider is its only holder class,
 * and getView returns that same View instance.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.view.View;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.ShowViewProvider;

/**
 * 当包含其他view时，一般会使用这个类
 * 可以显示任何内容
 */
public class ShowView implements ItemModel {

    private View view;

    public ShowView(View view) {
        this.view = view;
    }

    @Override
    public Class[] getHolderClass() {
        return new Class[]{ShowViewProvider.class};
    }

    public View getView() {
        return view;
    }
}
