/*
 * Parcelable link entry with an id, name, link and type code; writeToParcel and the Parcel
 * constructor move the four fields in one shared order, and CREATOR rebuilds instances.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAllOuterChain implements Parcelable {
    public int id;
    public String name;
    public String link;
    public int type;// H5跳转 1

    public GetAllOuterChain() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the reads in the Parcel constructor, since values are read back
        // by position: the int id first, then the two strings, then the int type.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeInt(this.type);
    }

    protected GetAllOuterChain(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.link = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<GetAllOuterChain> CREATOR = new Parcelable.Creator<GetAllOuterChain>() {
        @Override
        public GetAllOuterChain createFromParcel(Parcel source) {
            return new GetAllOuterChain(source);
        }

        @Override
        public GetAllOuterChain[] newArray(int size) {
            return new GetAllOuterChain[size];
        }
    };
}
