/*
 * Wraps one of four payloads with a showtype string naming which one is set, and passes between
 * components as a Parcelable. writeToParcel writes the type and then the movie, wei and paper in
 * that order, and any of them may be null.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a mixed list; showtype says which of movie, wei, paper or adv is set.
 * adv is not parcelled.
 */
public class HomeMovieItem implements Parcelable {
    public String showtype;
    public MovieInfo movie;
    public WMovieInfo wei;
    public PaperInfo paper;
    public AdvBean adv;

    public HomeMovieItem() {
    }

    /**
     * A rebuilt copy always has adv null, whatever the original held.
     */
    protected HomeMovieItem(Parcel in) {
        this.showtype = in.readString();
        // Each nested read uses the payload class's own class loader so the Parcel can find that
        // class's CREATOR, and the reads follow the write order.
        this.movie = in.readParcelable(MovieInfo.class.getClassLoader());
        this.wei = in.readParcelable(WMovieInfo.class.getClassLoader());
        this.paper = in.readParcelable(PaperInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showtype);
        dest.writeParcelable(this.movie, flags);
        dest.writeParcelable(this.wei, flags);
        dest.writeParcelable(this.paper, flags);
    }

    public static final Creator<HomeMovieItem> CREATOR = new Creator<HomeMovieItem>() {
        @Override
        public HomeMovieItem createFromParcel(Parcel source) {
            return new HomeMovieItem(source);
        }

        @Override
        public HomeMovieItem[] newArray(int size) {
            return new HomeMovieItem[size];
        }
    };
}
