/*
 * Uses the same parcel layout as the movie column bean, but its list holds HomeMovieItem entries.
 * The sequence is an int id, the title, subtitle and pic strings, an int data_type, then the typed
 * list, read back in that order by the protected constructor that the CREATOR calls.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColumnZGWeiMovieBean implements Parcelable {
    public int id ;
    public String title ;
    public String subtitle ;
    public String pic ;
    public int data_type ;
    public ArrayList<HomeMovieItem> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.pic);
        dest.writeInt(this.data_type);
        // Each element is flattened by its own writeToParcel, so HomeMovieItem must read back
        // exactly what it writes.
        dest.writeTypedList(this.list);
    }

    /**
     * Leaves both ints at zero and every reference field null, list included.
     */
    public ColumnZGWeiMovieBean() {
    }

    protected ColumnZGWeiMovieBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.pic = in.readString();
        this.data_type = in.readInt();
        this.list = in.createTypedArrayList(HomeMovieItem.CREATOR);
    }

    public static final Creator<ColumnZGWeiMovieBean> CREATOR = new Creator<ColumnZGWeiMovieBean>() {
        @Override
        public ColumnZGWeiMovieBean createFromParcel(Parcel source) {
            return new ColumnZGWeiMovieBean(source);
        }

        @Override
        public ColumnZGWeiMovieBean[] newArray(int size) {
            return new ColumnZGWeiMovieBean[size];
        }
    };
}
