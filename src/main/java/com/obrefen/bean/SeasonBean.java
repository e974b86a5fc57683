/*
 * Holds four string values and makes them Parcelable. writeToParcel and the Parcel constructor
 * share one fixed order (movie_id, title, selected, ico), and the CREATOR rebuilds instances
 * through that constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SeasonBean implements Parcelable{
    public String movie_id;
    public String title;
    public String selected;
    public String ico;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.movie_id);
        dest.writeString(this.title);
        dest.writeString(this.selected);
        dest.writeString(this.ico);
    }

    /**
     * Leaves all four fields null for code that assigns them directly.
     */
    public SeasonBean() {
    }

    protected SeasonBean(Parcel in) {
        this.movie_id = in.readString();
        this.title = in.readString();
        this.selected = in.readString();
        this.ico = in.readString();
    }

    public static final Creator<SeasonBean> CREATOR = new Creator<SeasonBean>() {
        public SeasonBean createFromParcel(Parcel source) {
            return new SeasonBean(source);
        }

        public SeasonBean[] newArray(int size) {
            return new SeasonBean[size];
        }
    };
}
