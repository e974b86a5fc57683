/*
 * Holds a tag's eleven values and makes them Parcelable; every value is a string, even those that
 * carry counts. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that same order. The CREATOR sends every unparcel through that constructor. A
 * public no-argument constructor leaves every field null for code that fills the fields by hand.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TagInfo implements Parcelable{
	public String tagid;
	public String name;
	/**
	 * Counts such as this one are stored as strings, so callers have to parse them before doing
	 * any arithmetic.
	 */
	public String total_count;
	public String new_count;
	public String last_movie;
	public String total_played;
	public String total_ding;
	public String total_cai;
	public String type;
	public String onlinetime;
	public String showtime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tagid);
		dest.writeString(this.name);
		dest.writeString(this.total_count);
		dest.writeString(this.new_count);
		dest.writeString(this.last_movie);
		dest.writeString(this.total_played);
		dest.writeString(this.total_ding);
		dest.writeString(this.total_cai);
		dest.writeString(this.type);
		dest.writeString(this.onlinetime);
		dest.writeString(this.showtime);
	}

	public TagInfo() {
	}

	protected TagInfo(Parcel in) {
		this.tagid = in.readString();
		this.name = in.readString();
		this.total_count = in.readString();
		this.new_count = in.readString();
		this.last_movie = in.readString();
		this.total_played = in.readString();
		this.total_ding = in.readString();
		this.total_cai = in.readString();
		this.type = in.readString();
		this.onlinetime = in.readString();
		this.showtime = in.readString();
	}

	public static final Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {
		@Override
		public TagInfo createFromParcel(Parcel source) {
			return new TagInfo(source);
		}

		@Override
		public TagInfo[] newArray(int size) {
			return new TagInfo[size];
		}
	};
}
