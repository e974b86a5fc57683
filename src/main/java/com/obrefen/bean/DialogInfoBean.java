/*
 * Carries six strings (id, times, html_text, two button texts and script) and moves them through a
 * Parcel in declaration order. The protected constructor reads exactly what writeToParcel writes.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogInfoBean implements Parcelable {
    public String id ;
    public String times ;
    public String html_text ;
    public String btn1_text ;
    public String btn2_text ;
    public String script ;

    public DialogInfoBean(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each readString consumes the next string in sequence, so an added field must be written and
     * read at the same position in both methods. Null values survive the round trip as null.
     */
    protected DialogInfoBean(Parcel in) {
        this.id = in.readString();
        this.times = in.readString();
        this.html_text = in.readString();
        this.btn1_text = in.readString();
        this.btn2_text = in.readString();
        this.script = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.times);
        dest.writeString(this.html_text);
        dest.writeString(this.btn1_text);
        dest.writeString(this.btn2_text);
        dest.writeString(this.script);
    }
    public static final Creator<DialogInfoBean> CREATOR = new Creator<DialogInfoBean>() {
        @Override
        public DialogInfoBean createFromParcel(Parcel source) {
            return new DialogInfoBean(source);
        }

        @Override
        public DialogInfoBean[] newArray(int size) {
            return new DialogInfoBean[size];
        }
    };
}
