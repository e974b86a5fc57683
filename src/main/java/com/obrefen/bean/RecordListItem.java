/*
 * Parcelable record of the show_time, content and add_time strings, carried through a Parcel in
 * that order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordListItem implements Parcelable {
	public String show_time; //":"2016-12-24 19:10",
	public String content;
	public String add_time; //":"2016-12-24 19:10",
	public RecordListItem() {

	}

	/**
	 * Reads in the order writeToParcel writes; reordering either side would swap a time string
	 * with content.
	 */
	protected RecordListItem(Parcel in) {
		show_time = in.readString();
		content = in.readString();
		add_time = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(show_time);
		dest.writeString(content);
		dest.writeString(add_time);
	}

	/**
	 * Rebuilds items through the protected Parcel constructor.
	 */
	public static final Creator<RecordListItem> CREATOR = new Creator<RecordListItem>() {
		@Override
		public RecordListItem createFromParcel(Parcel in) {
			return new RecordListItem(in);
		}

		@Override
		public RecordListItem[] newArray(int size) {
			return new RecordListItem[size];
		}
	};
}
