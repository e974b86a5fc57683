/*
 * Column header variant that keeps all five fields, including id and data_type, as strings and
 * carries no item list. writeToParcel and the Parcel constructor use the same five-string
 * sequence.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ColumnZgBean implements Parcelable {

    public String id ;
    public String title ;
    public String subtitle ;
    public String pic ;
    public String data_type ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.pic);
        dest.writeString(this.data_type);
    }

    public ColumnZgBean() {
    }

    protected ColumnZgBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.pic = in.readString();
        // data_type is read last to match the sequence id, title, subtitle, pic, data_type used by
        // writeToParcel. Inserting a field means changing both methods together.
        this.data_type = in.readString();
    }

    public static final Creator<ColumnZgBean> CREATOR = new Creator<ColumnZgBean>() {
        @Override
        public ColumnZgBean createFromParcel(Parcel source) {
            return new ColumnZgBean(source);
        }

        @Override
        public ColumnZgBean[] newArray(int size) {
            return new ColumnZgBean[size];
        }
    };
}
