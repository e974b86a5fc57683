/*
 * Wraps one v3 list entry whose type string tells which of news, pic or picture holds its content,
 * and carries it through a Parcel. writeToParcel and the constructor handle type first and then
 * the three nested Parcelables, always in the same order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the v3 papers list: type "new" holds news, "pic" a poster (pic, or picture on
 * the detail page).
 */
public class V3NewItem implements Parcelable {
    public String type;
    public V3News news;
    public V3Pic pic;
    public V3Pic picture;

    public V3NewItem() {
    }

    protected V3NewItem(Parcel in) {
        this.type = in.readString();
        // readParcelable reads the class name that writeParcelable stored and looks it up through
        // V3News's class loader. A member written as null comes back null.
        this.news = in.readParcelable(V3News.class.getClassLoader());
        this.pic = in.readParcelable(V3Pic.class.getClassLoader());
        this.picture = in.readParcelable(V3Pic.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.news, flags);
        dest.writeParcelable(this.pic, flags);
        dest.writeParcelable(this.picture, flags);
    }

    public static final Creator<V3NewItem> CREATOR = new Creator<V3NewItem>() {
        @Override
        public V3NewItem createFromParcel(Parcel source) {
            return new V3NewItem(source);
        }

        @Override
        public V3NewItem[] newArray(int size) {
            return new V3NewItem[size];
        }
    };
}
