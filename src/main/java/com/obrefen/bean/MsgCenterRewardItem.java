/*
 * Holds one reward message with its text, time, user, data type and data id, and parcels them in
 * that order. The user is nested with writeParcelable, which records its class name, so reading it
 * back needs a class loader that can find that class.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgCenterRewardItem implements Parcelable {

    public String message;
    public String add_time;
    public GraphMaker user;
    public String data_type;
    public String data_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.add_time);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.data_type);
        dest.writeString(this.data_id);
    }

    public MsgCenterRewardItem() {
    }

    protected MsgCenterRewardItem(Parcel in) {
        this.message = in.readString();
        this.add_time = in.readString();
        // readParcelable uses the recorded class name with the given loader to locate the user's
        // CREATOR. A null user written above comes back as null.
        this.user = in.readParcelable(UserCenter_Info.class.getClassLoader());
        this.data_type = in.readString();
        this.data_id = in.readString();
    }

    public static final Creator<MsgCenterRewardItem> CREATOR = new Creator<MsgCenterRewardItem>() {
        @Override
        public MsgCenterRewardItem createFromParcel(Parcel source) {
            return new MsgCenterRewardItem(source);
        }

        @Override
        public MsgCenterRewardItem[] newArray(int size) {
            return new MsgCenterRewardItem[size];
        }
    };
}
