/*
 * Parcelable poster entry with a QR code string, invite code, type and URL; writeToParcel and the
 * Parcel constructor share one field order, and CREATOR rebuilds instances.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitePoster implements Parcelable {
    public String qrCode;
    public String inviteCode;
    public int type;
    public String url;

    public InvitePoster() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int type sits between the strings, so the reads must take string, string, int,
        // string in exactly this order.
        dest.writeString(this.qrCode);
        dest.writeString(this.inviteCode);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    protected InvitePoster(Parcel in) {
        this.qrCode = in.readString();
        this.inviteCode = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
    }

    /**
     * Used by the framework to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<InvitePoster> CREATOR = new Parcelable.Creator<InvitePoster>() {
        @Override
        public InvitePoster createFromParcel(Parcel source) {
            return new InvitePoster(source);
        }

        @Override
        public InvitePoster[] newArray(int size) {
            return new InvitePoster[size];
        }
    };
}
