/*
 * Holds one wei and carries it through a Parcel for the detail screens. Many values exist in a
 * lower-case and a camel-case spelling (totalpage and totalPage, readdata and readData, and three
 * spellings of the pop-text count), and each is a field of its own, parcelled separately. The
 * constructor reads 24 strings, two flag bytes, four nested Parcelables and two tag lists in
 * writeToParcel's order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A wei (a short picture story a user made). The older detail screens fill the camel-case
 * fields. The pages (storys) and the fields of the old set list (url_view ... time) are not parcelled.
 */
public class WMovieInfo implements Parcelable {
    public String id;
    public String title;
    public String name;
    public String intro;
    public String pic;
    public String channel;
    public String totalpage;
    public String totalPage;
    public String commentcount;
    public String commentCount;
    public String poptxtcount;
    public String poptxtCount;
    public String popTxtCount;
    public String onlinetime;
    public String onlineTime;
    public String showtime;
    public String showTime;
    public String orkey;
    public String orKey;
    public String shareTitle;
    public String shareContent;
    public String basetime;
    public String baseTime;
    public String keepTime;
    public String url_view;
    public String content;
    public String username;
    public String typenames;
    public String viewcount;
    public String followcount;
    public String time;
    public boolean isLove;
    public boolean collected;
    public GraphMaker user;
    public GraphMaker maker;
    public ReadData readdata;
    public ReadData readData;
    public ArrayList<TagItem> tags;
    public ArrayList<TagItem> tagmap;
    public ArrayList<PicInfo> storys;

    public WMovieInfo() {
    }

    /**
     * Runs when CREATOR rebuilds a wei. Fields outside the parcelled sequence, such as storys or
     * time, stay null in the rebuilt object, whatever the sent object held.
     */
    protected WMovieInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.pic = in.readString();
        this.channel = in.readString();
        this.totalpage = in.readString();
        this.totalPage = in.readString();
        this.commentcount = in.readString();
        this.commentCount = in.readString();
        this.poptxtcount = in.readString();
        this.poptxtCount = in.readString();
        this.popTxtCount = in.readString();
        this.onlinetime = in.readString();
        this.onlineTime = in.readString();
        this.showtime = in.readString();
        this.showTime = in.readString();
        this.orkey = in.readString();
        this.orKey = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.basetime = in.readString();
        this.baseTime = in.readString();
        this.keepTime = in.readString();
        // isLove and collected were written as 1 or 0, and a non-zero byte reads as true.
        this.isLove = in.readByte() != 0;
        this.collected = in.readByte() != 0;
        // user and maker are both GraphMaker and are read one after the other. Swapping these two
        // lines would swap the two people without any error, because the Parcel holds no names.
        this.user = in.readParcelable(GraphMaker.class.getClassLoader());
        this.maker = in.readParcelable(GraphMaker.class.getClassLoader());
        // readdata and readData are separate fields with separate slots in the Parcel, so filling
        // only one leaves the other null after the trip.
        this.readdata = in.readParcelable(ReadData.class.getClassLoader());
        this.readData = in.readParcelable(ReadData.class.getClassLoader());
        // tags and tagmap are rebuilt with TagItem's CREATOR, and a null list comes back as null
        // rather than empty.
        this.tags = in.createTypedArrayList(TagItem.CREATOR);
        this.tagmap = in.createTypedArrayList(TagItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the constructor's read order. A new field must be added at the same position
        // in both methods, or every later value shifts.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.pic);
        dest.writeString(this.channel);
        dest.writeString(this.totalpage);
        dest.writeString(this.totalPage);
        dest.writeString(this.commentcount);
        dest.writeString(this.commentCount);
        dest.writeString(this.poptxtcount);
        dest.writeString(this.poptxtCount);
        dest.writeString(this.popTxtCount);
        dest.writeString(this.onlinetime);
        dest.writeString(this.onlineTime);
        dest.writeString(this.showtime);
        dest.writeString(this.showTime);
        dest.writeString(this.orkey);
        dest.writeString(this.orKey);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.basetime);
        dest.writeString(this.baseTime);
        dest.writeString(this.keepTime);
        dest.writeByte((byte) (this.isLove ? 1 : 0));
        dest.writeByte((byte) (this.collected ? 1 : 0));
        // writeParcelable writes the class name and then the object, or a null marker, so a wei
        // with no maker still parcels and comes back with maker set to null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.maker, flags);
        dest.writeParcelable(this.readdata, flags);
        dest.writeParcelable(this.readData, flags);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.tagmap);
    }

    public static final Creator<WMovieInfo> CREATOR = new Creator<WMovieInfo>() {
        @Override
        public WMovieInfo createFromParcel(Parcel source) {
            return new WMovieInfo(source);
        }

        @Override
        public WMovieInfo[] newArray(int size) {
            return new WMovieInfo[size];
        }
    };
}
