package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An ad page handed to the pop text screen in place of a movie. */
public class V3AdInfo implements Parcelable {

    public V3AdInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<V3AdInfo> CREATOR = new Creator<V3AdInfo>() {
        @Override
        public V3AdInfo createFromParcel(Parcel source) {
            return new V3AdInfo();
        }

        @Override
        public V3AdInfo[] newArray(int size) {
            return new V3AdInfo[size];
        }
    };
}
