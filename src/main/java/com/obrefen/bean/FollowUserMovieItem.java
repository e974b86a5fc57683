/*
 * Groups the ist string, a prompt text and a list of MovieInfo entries. It parcels the two strings
 * followed by the typed list and reads them back in the same order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FollowUserMovieItem implements Parcelable {

    public String ist; //是否有电影数据
    public String prompt;
    /**
     * This is null on an instance made with the empty constructor. In that case writeTypedList
     * marks the list as absent, and the read side restores null rather than an empty list.
     */
    public ArrayList<MovieInfo> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ist);
        dest.writeString(this.prompt);
        dest.writeTypedList(this.list);
    }

    public FollowUserMovieItem() {
    }

    protected FollowUserMovieItem(Parcel in) {
        this.ist = in.readString();
        this.prompt = in.readString();
        this.list = in.createTypedArrayList(MovieInfo.CREATOR);
    }

    public static final Creator<FollowUserMovieItem> CREATOR = new Creator<FollowUserMovieItem>() {
        @Override
        public FollowUserMovieItem createFromParcel(Parcel source) {
            return new FollowUserMovieItem(source);
        }

        @Override
        public FollowUserMovieItem[] newArray(int size) {
            return new FollowUserMovieItem[size];
        }
    };
}
