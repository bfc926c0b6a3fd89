/*
 * Row model for FlashSaleDelegate holding a list of time strings, the current time as text, and
 * the products in timeList; each field is null until assigned.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.FlashSaleDelegate;

import java.util.List;

public class FlashInfo implements ItemModel {
    public List<String> times;
    public String nowTime;//当前时间 如：08:40
    public List<ListProduct> timeList;

    @Override
    public Class[] getHolderClass() {
        return new Class[]{FlashSaleDelegate.class};
    }
}
