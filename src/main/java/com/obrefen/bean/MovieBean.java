/*
 * Carries a movie's id, name, profile and selection flag between Android components as a
 * Parcelable, written and read back field by field in one fixed order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie a wei is related to.
 */
public class MovieBean implements Parcelable {
    public String id;
    public String name;
    public String profile;
    public boolean isSelected;

    public MovieBean() {
    }

    /**
     * Reads in the same order writeToParcel writes, so moving a field on one side alone shifts
     * every later value.
     */
    protected MovieBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.profile = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.profile);
        // The flag travels as one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    public static final Creator<MovieBean> CREATOR = new Creator<MovieBean>() {
        @Override
        public MovieBean createFromParcel(Parcel source) {
            return new MovieBean(source);
        }

        @Override
        public MovieBean[] newArray(int size) {
            return new MovieBean[size];
        }
    };
}
