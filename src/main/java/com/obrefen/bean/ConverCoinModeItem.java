/*
 * Describes one conversion option that pairs a gold_coin amount with a cash amount, both kept as
 * text. It parcels id, gold_coin and cash in that order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConverCoinModeItem implements Parcelable {

    public String id;
    /**
     * Amounts stay strings, so callers must parse them before doing any arithmetic and must handle
     * null or non-numeric values themselves.
     */
    public String gold_coin;
    public String cash;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.gold_coin);
        dest.writeString(this.cash);
    }

    public ConverCoinModeItem() {
    }

    protected ConverCoinModeItem(Parcel in) {
        this.id = in.readString();
        this.gold_coin = in.readString();
        this.cash = in.readString();
    }

    public static final Creator<ConverCoinModeItem> CREATOR = new Creator<ConverCoinModeItem>() {
        @Override
        public ConverCoinModeItem createFromParcel(Parcel source) {
            return new ConverCoinModeItem(source);
        }

        @Override
        public ConverCoinModeItem[] newArray(int size) {
            return new ConverCoinModeItem[size];
        }
    };
}
