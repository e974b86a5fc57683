/*
 * Bundles a column header with a list of movie entries and moves it through a Parcel.
 * writeToParcel writes id, three strings, data_type and then the typed list, and the protected
 * Parcel constructor, reached through the CREATOR, reads them back in exactly that sequence.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColumnZGMovieBean implements Parcelable {
    public int id ;
    public String title ;
    public String subtitle ;
    public String pic ;
    public int data_type ;
    public ArrayList<MovieInfo> list;
    public ColumnZGMovieBean(){
        super();
    }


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
        dest.writeTypedList(this.list);
    }

   public static final Creator<ColumnZGMovieBean> CREATOR = new Creator<ColumnZGMovieBean>() {
        @Override
        public ColumnZGMovieBean createFromParcel(Parcel source) {
            return new ColumnZGMovieBean(source);
        }

        @Override
        public ColumnZGMovieBean[] newArray(int size) {
            return new ColumnZGMovieBean[size];
        }
    };

    protected ColumnZGMovieBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.pic = in.readString();
        this.data_type = in.readInt();
        // MovieInfo.CREATOR rebuilds each element. A null list written by writeTypedList comes
        // back as null rather than as an empty list.
        this.list = in.createTypedArrayList(MovieInfo.CREATOR);
    }
}
