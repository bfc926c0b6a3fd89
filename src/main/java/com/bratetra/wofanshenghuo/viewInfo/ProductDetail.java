package com.bratetra.wofanshenghuo.viewInfo;

import android.text.TextUtils;

/**
 * Same fields as ListProduct, except that couponSurplus is text here. This class is not
 * Parcelable.
 */
public class ProductDetail {

    public int id;
    public int productId;
    public long itemId;//商品id
    public String itemTitle; //商品名称
    public String itemShortTitle; //商品短标题
    public String itemDesc; //商品描述
    public String taobaoImage; //商品图链接逗号分隔
    public String itemPrice; //商品原价
    public String itemEndPrice; //券后价
    public String couponMoney; //优惠券面额
    public int itemSale; //商品月销量
    public long userId; //卖家id
    public String shopType; //卖家类型，B：天猫，q：淘宝
    public String estimated; //预估收益比例
    public String itemPic; //大图链接
    public String itemPicCopy; //缩略图
    public String couponSurplus; //剩余张数
    public String earn; //预估收益
    public String subsidy; //补贴比例
    public String partner; //合作商
    public String couponStartTime; //优惠券开始时间
    public String couponEndTime; //优惠券结束时间
    public int isCollect; // 1已收藏，0为没收藏

    public long videoId; // videoId > 0时为视频
    public String videoUrl;

    public boolean hasVideo() {
        // True only with a positive videoId and a non-empty videoUrl.
        return videoId > 0 && !TextUtils.isEmpty(videoUrl);
    }

    public boolean isCollected() {
        // Only 1 means collected.
        return isCollect == 1;
    }
}
