/*
 * Wraps a list of comments so that all the CommentItem objects can be parcelled as one value, each
 * item written and read through its own Parcelable code.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentListBean implements Parcelable {

    public ArrayList<CommentItem> list;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No other constructor is declared, so outside this package and its subclasses the bean is
     * obtained only through the CREATOR.
     */
    protected CommentListBean(Parcel in) {

        this.list = in.createTypedArrayList(CommentItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(this.list);
    }



    public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
        @Override
        public CommentListBean createFromParcel(Parcel source) {
            return new CommentListBean(source);
        }

        @Override
        public CommentListBean[] newArray(int size) {
            return new CommentListBean[size];
        }
    };
}
