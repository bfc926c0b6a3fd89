/*
 * Row model for a brand shop, rendered by ShopItemDelegate: brand name, shop and brand ids, logo,
 * introduction and a list of ListProduct items in pros.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.ShopItemDelegate;

import java.util.List;

public class ListShop implements ItemModel {

    public String tbBrandName; //品牌名称
    public long shopId; //掌柜id
    public long brandId; //品牌ID
    public String brandLogo; //品牌logo
    public String introduce; //品牌简介
    public List<ListProduct> pros;


    @Override
    public Class[] getHolderClass() {
        return new Class[]{ShopItemDelegate.class};
    }
}
