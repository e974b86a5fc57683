/*
 * Passes an item between Android components as a Parcelable by writing seven strings and then
 * three flags in one fixed order, and rebuilding them in that order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An official activity or a channel a wei can be published to. */
public class ActivBean implements Parcelable {
    public String id;
    public String title;
    public String name;
    public String desc;
    public String pic;
    public String url;
    public String works;
    public boolean checked;
    public boolean isActiv;
    public boolean isSelected;

    public ActivBean() {
    }

    /**
     * Each boolean travels as a single byte, and any nonzero byte reads back as true; the reads
     * must mirror writeToParcel, or every later field takes a value meant for another.
     */
    protected ActivBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.works = in.readString();
        this.checked = in.readByte() != 0;
        this.isActiv = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeString(this.works);
        // Flags are written after all the strings, one byte each, as 1 or 0.
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeByte((byte) (this.isActiv ? 1 : 0));
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * The Parcelable machinery looks up CREATOR by this exact name to rebuild instances; newArray
     * returns an array of nulls of the given length.
     */
    public static final Creator<ActivBean> CREATOR = new Creator<ActivBean>() {
        @Override
        public ActivBean createFromParcel(Parcel source) {
            return new ActivBean(source);
        }

        @Override
        public ActivBean[] newArray(int size) {
            return new ActivBean[size];
        }
    };
}
