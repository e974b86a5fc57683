/*
 * Holds one poster of the day as nine strings and carries it through a Parcel. The strings are
 * written and read in one fixed order, id first and onlineTime last, so a change to the order in
 * writeToParcel must be made in the constructor too.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A poster of the day.
 */
public class V3Pic implements Parcelable {
    public String id;
    public String name;
    public String subtitle;
    public String image;
    public String imageUrl;
    public String month;
    public String day;
    public String addTime;
    public String onlineTime;

    public V3Pic() {
    }

    /**
     * Each readString takes the next string that writeToParcel wrote, and a field that was null
     * comes back null.
     */
    protected V3Pic(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subtitle = in.readString();
        this.image = in.readString();
        this.imageUrl = in.readString();
        // month and day are kept apart as strings, and nothing here parses or checks them.
        this.month = in.readString();
        this.day = in.readString();
        this.addTime = in.readString();
        this.onlineTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeString(this.image);
        dest.writeString(this.imageUrl);
        dest.writeString(this.month);
        dest.writeString(this.day);
        dest.writeString(this.addTime);
        dest.writeString(this.onlineTime);
    }

    public static final Creator<V3Pic> CREATOR = new Creator<V3Pic>() {
        @Override
        public V3Pic createFromParcel(Parcel source) {
            return new V3Pic(source);
        }

        @Override
        public V3Pic[] newArray(int size) {
            return new V3Pic[size];
        }
    };
}
