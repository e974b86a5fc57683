/*
 * Holds the list of coin conversion options in the field templet and parcels it as a single typed
 * list of ConverCoinModeItem.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConverCoinModeBean implements Parcelable {

    public ArrayList<ConverCoinModeItem> templet;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.templet);
    }

    public ConverCoinModeBean() {
    }

    protected ConverCoinModeBean(Parcel in) {
        // The list is the only parcel content. A null list written by writeToParcel is restored as
        // null, not as an empty list.
        this.templet = in.createTypedArrayList(ConverCoinModeItem.CREATOR);
    }

    public static final Creator<ConverCoinModeBean> CREATOR = new Creator<ConverCoinModeBean>() {
        @Override
        public ConverCoinModeBean createFromParcel(Parcel source) {
            return new ConverCoinModeBean(source);
        }

        @Override
        public ConverCoinModeBean[] newArray(int size) {
            return new ConverCoinModeBean[size];
        }
    };
}
