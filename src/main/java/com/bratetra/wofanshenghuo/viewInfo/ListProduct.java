/*
 * Product record used both as a recycler row model and as a Parcelable. getHolderClass offers four
 * delegates and itemType picks among the constants 0 to 3. Small helpers interpret raw fields:
 * getShopType maps the shop code to a label, hasVideo checks for a playable video and isCollected
 * reads the collect flag. writeToParcel and the Parcel constructor copy the same 29 fields in one
 * order.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratetra.base.recycler.adapter.ItemModel;
import com.bratetra.wofanshenghuo.delegate.ProductItemDelegate;
import com.bratetra.wofanshenghuo.delegate.ShakeLifeGoodsDelegate;
import com.bratetra.wofanshenghuo.delegate.VerticalGoodsDelegate;
import com.bratetra.wofanshenghuo.delegate.VideoPlayProductHolder;

public class ListProduct implements ItemModel, Parcelable {

    public int id;
    public int productId;
    public long itemId;//商品id
    public String itemTitle; //商品名称
    public String itemShortTitle; //推广标题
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
    public int couponSurplus; //剩余张数
    public String earn; //预估收益
    public String subsidy; //补贴比例
    public String partner; //合作商
    public String couponStartTime; //优惠券开始时间
    public String couponEndTime; //优惠券结束时间
    public int isCollect; // 1已收藏，0为没收藏
    /**
     * Not written to the parcel, so a rebuilt copy has details set to null.
     */
    public String details; // 商品详情

    public long videoId; // videoId > 0时为视频
    public String videoUrl;
    public String dyVideoUrl;// 抖印视频分享链接
    public int dyVideoLike;// 抖印视频分享是否有点赞，0为无，1为有
    public String firstFrame; // 抖印视频第一帧图片
    /**
     * isFlash and isNoRob are not parceled either; after a round trip through a Parcel both read
     * false.
     */
    public boolean isFlash;
    public boolean isNoRob;// 是否没抢到产品
    /**
     * Starts at HORIZONTAL (0); it is parceled, so a rebuilt copy keeps the same value.
     */
    public int itemType = 0;
    public static final int HORIZONTAL = 0;// /**横向商品*/
    public static final int VERTICAL = 1;//    /**垂直商品*/
    public static final int SHAKE_LIFE = 2;//    /**摇一摇商品*/
    public static final int VIDEO_PLAY = 3; //视频播放商品

    @Override
    public Class[] getHolderClass() {
        // Array positions match the constants above: 0 ProductItemDelegate, 1
        // VerticalGoodsDelegate, 2 ShakeLifeGoodsDelegate, 3 VideoPlayProductHolder.
        return new Class[]{ProductItemDelegate.class, VerticalGoodsDelegate.class, ShakeLifeGoodsDelegate.class, VideoPlayProductHolder.class};
    }

    public ListProduct() {
    }

    public String getShopType() {
        // Calling equals on the literal means a null shopType returns 淘宝 instead of throwing; only
        // an exact "B" returns 天猫, so "b" or "q" also returns 淘宝.
        return "B".equals(shopType) ? "天猫" : "淘宝";
    }

    public boolean hasVideo() {
        // Both conditions must hold: videoId 12 with a null or empty videoUrl gives false, and so
        // does videoId 0 with any URL.
        return videoId > 0 && !TextUtils.isEmpty(videoUrl);
    }

    public boolean isCollected() {
        // Only the value 1 counts as collected; 0, 2 or any other value gives false.
        return isCollect == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 29 values by position with ints, longs and strings interleaved, so the Parcel
        // constructor must read each with the matching type at the same position or every later
        // field shifts.
        dest.writeInt(this.id);
        dest.writeInt(this.productId);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemTitle);
        dest.writeString(this.itemShortTitle);
        dest.writeString(this.itemDesc);
        dest.writeString(this.taobaoImage);
        dest.writeString(this.itemPrice);
        dest.writeString(this.itemEndPrice);
        dest.writeString(this.couponMoney);
        dest.writeInt(this.itemSale);
        dest.writeLong(this.userId);
        dest.writeString(this.shopType);
        dest.writeString(this.estimated);
        dest.writeString(this.itemPic);
        dest.writeString(this.itemPicCopy);
        dest.writeInt(this.couponSurplus);
        dest.writeString(this.earn);
        dest.writeString(this.subsidy);
        dest.writeString(this.partner);
        dest.writeString(this.couponStartTime);
        dest.writeString(this.couponEndTime);
        dest.writeInt(this.isCollect);
        dest.writeLong(this.videoId);
        dest.writeString(this.videoUrl);
        dest.writeString(this.dyVideoUrl);
        dest.writeInt(this.dyVideoLike);
        dest.writeString(this.firstFrame);
        dest.writeInt(this.itemType);
    }

    protected ListProduct(Parcel in) {
        this.id = in.readInt();
        this.productId = in.readInt();
        this.itemId = in.readLong();
        this.itemTitle = in.readString();
        this.itemShortTitle = in.readString();
        this.itemDesc = in.readString();
        this.taobaoImage = in.readString();
        this.itemPrice = in.readString();
        this.itemEndPrice = in.readString();
        this.couponMoney = in.readString();
        this.itemSale = in.readInt();
        this.userId = in.readLong();
        this.shopType = in.readString();
        this.estimated = in.readString();
        this.itemPic = in.readString();
        this.itemPicCopy = in.readString();
        this.couponSurplus = in.readInt();
        this.earn = in.readString();
        this.subsidy = in.readString();
        this.partner = in.readString();
        this.couponStartTime = in.readString();
        this.couponEndTime = in.readString();
        this.isCollect = in.readInt();
        this.videoId = in.readLong();
        this.videoUrl = in.readString();
        this.dyVideoUrl = in.readString();
        this.dyVideoLike = in.readInt();
        this.firstFrame = in.readString();
        this.itemType = in.readInt();
    }

    /**
     * Used by the framework and by createTypedArrayList in HomeDetail to rebuild products.
     */
    public static final Parcelable.Creator<ListProduct> CREATOR = new Parcelable.Creator<ListProduct>() {
        @Override
        public ListProduct createFromParcel(Parcel source) {
            return new ListProduct(source);
        }

        @Override
        public ListProduct[] newArray(int size) {
            return new ListProduct[size];
        }
    };
}
