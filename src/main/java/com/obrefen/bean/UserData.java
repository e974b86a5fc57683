/*
 * Carries the six counters of a user's page, all kept as strings, through Android Parcels.
 * writeToParcel writes the fields one after another and the Parcel constructor reads them back in
 * exactly that order. A Parcel holds no field names, so adding, removing or reordering a field in
 * one of the two means doing the same in the other.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The counters on a user's page.
 */
public class UserData implements Parcelable {
    public String works_num;
    public String play_num;
    public String ding_num;
    public String comment_num;
    public String follow_num;
    public String fans_num;

    public UserData() {
    }

    /**
     * Called by CREATOR to rebuild a UserData, reading each counter in the order writeToParcel
     * wrote it.
     */
    protected UserData(Parcel in) {
        this.works_num = in.readString();
        this.play_num = in.readString();
        this.ding_num = in.readString();
        this.comment_num = in.readString();
        this.follow_num = in.readString();
        this.fans_num = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.works_num);
        dest.writeString(this.play_num);
        dest.writeString(this.ding_num);
        dest.writeString(this.comment_num);
        dest.writeString(this.follow_num);
        dest.writeString(this.fans_num);
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
