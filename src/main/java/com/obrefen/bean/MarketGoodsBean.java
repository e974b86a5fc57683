/*
 * Describes one market item with image, name, desc and script strings and parcels them in that
 * order. The protected constructor, reached through the CREATOR, reads back exactly what
 * writeToParcel writes.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketGoodsBean implements Parcelable {
   public  String image;
    public  String name;
    public  String desc;
    public  String script;

    public MarketGoodsBean(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four readString calls must stay aligned with the four writes; adding a field to only one
     * side shifts every later value.
     */
    protected MarketGoodsBean(Parcel in) {
        this.image = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.script = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.script);
    }

    public static final Creator<MarketGoodsBean> CREATOR = new Creator<MarketGoodsBean>() {
        @Override
        public MarketGoodsBean createFromParcel(Parcel source) {
            return new MarketGoodsBean(source);
        }

        @Override
        public MarketGoodsBean[] newArray(int size) {
            return new MarketGoodsBean[size];
        }
    };
}
