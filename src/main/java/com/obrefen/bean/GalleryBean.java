/*
 * Passes a gallery between Android components as a Parcelable by writing its seven strings in a
 * fixed order and reading them back in that same order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gallery of official pictures to make a wei from. The current screens read "basetime" as
 * the JSON names it, the older ones baseTime.
 */
public class GalleryBean implements Parcelable {
    public String id;
    public String name;
    public String imgurl;
    public String imgnum;
    public String cover;
    /**
     * basetime and baseTime are separate fields, and both are parcelled; setting one leaves the
     * other as it was, so readers must use the one the filling code set.
     */
    public String basetime;
    public String baseTime;

    public GalleryBean() {
    }

    /**
     * The reads mirror writeToParcel one for one; a field added to one side and not the other
     * shifts every later value.
     */
    protected GalleryBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imgurl = in.readString();
        this.imgnum = in.readString();
        this.cover = in.readString();
        this.basetime = in.readString();
        this.baseTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imgurl);
        dest.writeString(this.imgnum);
        dest.writeString(this.cover);
        dest.writeString(this.basetime);
        dest.writeString(this.baseTime);
    }

    public static final Creator<GalleryBean> CREATOR = new Creator<GalleryBean>() {
        @Override
        public GalleryBean createFromParcel(Parcel source) {
            return new GalleryBean(source);
        }

        @Override
        public GalleryBean[] newArray(int size) {
            return new GalleryBean[size];
        }
    };
}
