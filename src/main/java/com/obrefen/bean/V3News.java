/*
 * Holds one v3 paper and carries it through a Parcel. Several values appear under more than one
 * key spelling (urlCacheVer, urlCatchVer and urlcatchVer; bigPic and bpic; popTexts and poptxts),
 * and each spelling is a separate field that is parcelled on its own. The constructor reads the 24
 * strings, the favorited byte, the two GraphMaker lists and readData in the order writeToParcel
 * writes them.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A paper (news) of the v3 pages. The screens of that version spell some keys differently.
 */
public class V3News implements Parcelable {
    public String id;
    public String name;
    public String title;
    public String subTitle;
    public String summary;
    public String openUrl;
    public String readUrl;
    public String contentUrl;
    public String urlCacheVer;
    public String urlCatchVer;
    public String urlcatchVer;
    public String bigPic;
    public String bpic;
    public String coverUrl;
    public String smallPic;
    public String spic;
    public String blur;
    public String shareUrl;
    public String onlineTime;
    public String time;
    public String comments;
    public String commentCount;
    public String popTexts;
    public String poptxts;
    public boolean favorited;
    public ArrayList<GraphMaker> makers;
    public ArrayList<GraphMaker> users;
    public ReadData readData;

    public V3News() {
    }

    /**
     * Must mirror writeToParcel item for item. A Parcel holds values only by position, so a
     * missing or extra read shifts every later field.
     */
    protected V3News(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.summary = in.readString();
        this.openUrl = in.readString();
        this.readUrl = in.readString();
        this.contentUrl = in.readString();
        this.urlCacheVer = in.readString();
        this.urlCatchVer = in.readString();
        this.urlcatchVer = in.readString();
        this.bigPic = in.readString();
        this.bpic = in.readString();
        this.coverUrl = in.readString();
        this.smallPic = in.readString();
        this.spic = in.readString();
        this.blur = in.readString();
        this.shareUrl = in.readString();
        this.onlineTime = in.readString();
        this.time = in.readString();
        this.comments = in.readString();
        this.commentCount = in.readString();
        this.popTexts = in.readString();
        this.poptxts = in.readString();
        // favorited was written as the byte 1 or 0, and any non-zero byte gives true.
        this.favorited = in.readByte() != 0;
        // makers and users both hold GraphMaker items and are read with its CREATOR. A list
        // written as null is read back as null, not as an empty list.
        this.makers = in.createTypedArrayList(GraphMaker.CREATOR);
        this.users = in.createTypedArrayList(GraphMaker.CREATOR);
        // readData is nested as a whole Parcelable and rebuilt through ReadData, which is found
        // with ReadData's class loader.
        this.readData = in.readParcelable(ReadData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the exact order the Parcel constructor reads them, so any new field
        // goes into both methods at the same place.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.summary);
        dest.writeString(this.openUrl);
        dest.writeString(this.readUrl);
        dest.writeString(this.contentUrl);
        dest.writeString(this.urlCacheVer);
        dest.writeString(this.urlCatchVer);
        dest.writeString(this.urlcatchVer);
        dest.writeString(this.bigPic);
        dest.writeString(this.bpic);
        dest.writeString(this.coverUrl);
        dest.writeString(this.smallPic);
        dest.writeString(this.spic);
        dest.writeString(this.blur);
        dest.writeString(this.shareUrl);
        dest.writeString(this.onlineTime);
        dest.writeString(this.time);
        dest.writeString(this.comments);
        dest.writeString(this.commentCount);
        dest.writeString(this.popTexts);
        dest.writeString(this.poptxts);
        dest.writeByte((byte) (this.favorited ? 1 : 0));
        dest.writeTypedList(this.makers);
        dest.writeTypedList(this.users);
        dest.writeParcelable(this.readData, flags);
    }

    public static final Creator<V3News> CREATOR = new Creator<V3News>() {
        @Override
        public V3News createFromParcel(Parcel source) {
            return new V3News(source);
        }

        @Override
        public V3News[] newArray(int size) {
            return new V3News[size];
        }
    };
}
