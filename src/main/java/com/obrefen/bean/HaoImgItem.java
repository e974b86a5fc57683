/*
 * Models one image post with site, text, link, picture, vote, share and comment data, and moves it
 * through a Parcel in declaration order. Thirteen fields are strings. picurl is a Picurl object
 * written with writeSerializable, so Picurl must implement Serializable, and it is stored by Java
 * serialization rather than field by field.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HaoImgItem implements Parcelable {

    public String id;
    public String site_id;
    public String title;
    public String content;
    public String linkurl;
    public Picurl picurl;
    public String picurl_orig;
    public String type;
    public String ctg;
    public String create_at ;
    public String vote_up ;
    public String vote_down;
    public String share;
    public String comment_count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.site_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.linkurl);
        // writeSerializable stores the object through Java serialization, so Picurl's class must
        // stay serialization-compatible for the matching read below to succeed. A null picurl is
        // written as null.
        dest.writeSerializable(this.picurl);
        dest.writeString(this.picurl_orig);
        dest.writeString(this.type);
        dest.writeString(this.ctg);
        dest.writeString(this.create_at);
        dest.writeString(this.vote_up);
        dest.writeString(this.vote_down);
        dest.writeString(this.share);
        dest.writeString(this.comment_count);
    }

    public HaoImgItem() {
    }

    protected HaoImgItem(Parcel in) {
        this.id = in.readString();
        this.site_id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.linkurl = in.readString();
        // readSerializable returns Object, hence the cast. A null written above comes back as
        // null, and the cast accepts it.
        this.picurl = (Picurl)in.readSerializable();
        this.picurl_orig = in.readString();
        this.type = in.readString();
        this.ctg = in.readString();
        this.create_at = in.readString();
        this.vote_up = in.readString();
        this.vote_down = in.readString();
        this.share = in.readString();
        this.comment_count = in.readString();
    }

    public static final Creator<HaoImgItem> CREATOR = new Creator<HaoImgItem>() {
        @Override
        public HaoImgItem createFromParcel(Parcel source) {
            return new HaoImgItem(source);
        }

        @Override
        public HaoImgItem[] newArray(int size) {
            return new HaoImgItem[size];
        }
    };
}
