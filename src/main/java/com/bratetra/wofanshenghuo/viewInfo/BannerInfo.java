/*
 * Row model pairing a banner list with BannerDelegate; autoTurningTime starts at 5000 and height
 * at 0 until a caller sets them.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.BannerDelegate;

import java.util.List;

public class BannerInfo implements ItemModel {
    public List<BannerAdvertInfo> bannerAdvertInfoList;
    public long autoTurningTime = 5000;
    public int height;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{BannerDelegate.class};
    }
}
