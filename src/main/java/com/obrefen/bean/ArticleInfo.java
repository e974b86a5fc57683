/*
 * Carries one article's id, type, channel, title and picture between Android components by
 * flattening its five strings into a Parcel. The CREATOR rebuilds the object by reading the
 * strings back in the sequence that writeToParcel wrote them.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleInfo implements Parcelable{
	
	/**
	 * These defaults apply only to instances made with new. createFromParcel overwrites every
	 * field, with null wherever null was written.
	 */
	public String article_id = "0";
	public String article_type = "0";
	public String channel = "";
	public String title = "";
	public String pic = "";
	
	public static final Parcelable.Creator<ArticleInfo> CREATOR = new Parcelable.Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel source) {
        	ArticleInfo item = new ArticleInfo();  
        	item.article_id = source.readString();
        	item.article_type = source.readString();
        	// The picture is read third, before channel, to mirror the write sequence rather than
        	// declaration order.
        	item.pic = source.readString();
        	item.channel = source.readString();
        	item.title = source.readString();
            return item;
        }
        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// same order as createFromParcel reads
		parcel.writeString(article_id);
		parcel.writeString(article_type);
		parcel.writeString(pic);
		parcel.writeString(channel);
		parcel.writeString(title);
	}
}
