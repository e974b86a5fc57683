/*
 * Holds four string values (id, name, type, icon) and makes them Parcelable. writeToParcel and the
 * protected Parcel constructor use the same order, and the CREATOR builds each instance through
 * that constructor. The no-argument constructor leaves every field null.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsItem implements Parcelable{
	public String id;
	public String name;
	public String type;
	public String icon;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeString(this.icon);
	}

	public TagsItem() {
	}

	protected TagsItem(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.type = in.readString();
		this.icon = in.readString();
	}

	public static final Parcelable.Creator<TagsItem> CREATOR = new Parcelable.Creator<TagsItem>() {
		@Override
		public TagsItem createFromParcel(Parcel source) {
			return new TagsItem(source);
		}

		@Override
		public TagsItem[] newArray(int size) {
			return new TagsItem[size];
		}
	};
}
