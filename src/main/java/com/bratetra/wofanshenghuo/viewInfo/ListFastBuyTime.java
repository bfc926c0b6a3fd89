/*
 * Parcelable holding the current time text and a list of day strings; writeToParcel and the Parcel
 * constructor agree on one order, and HomeDetail nests this class inside its own parcel.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListFastBuyTime implements Parcelable {
    public String nowTime;// 当前时间，如：08:40
    public List<String> days;// x月x日

    public ListFastBuyTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is days then nowTime, the reverse of the field declarations; the
        // constructor reads in this same order, so both sides must change together.
        dest.writeStringList(this.days);
        dest.writeString(this.nowTime);
    }

    protected ListFastBuyTime(Parcel in) {
        this.days = in.createStringArrayList();
        this.nowTime = in.readString();
    }

    public static final Parcelable.Creator<ListFastBuyTime> CREATOR = new Parcelable.Creator<ListFastBuyTime>() {
        @Override
        public ListFastBuyTime createFromParcel(Parcel source) {
            return new ListFastBuyTime(source);
        }

        @Override
        public ListFastBuyTime[] newArray(int size) {
            return new ListFastBuyTime[size];
        }
    };
}
