/*
 * Parcelable wrapper around one list of TagsItem, written with writeTypedList and rebuilt with
 * TagsItem's CREATOR.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PianChangTags implements Parcelable {
	private ArrayList<TagsItem> tags;

	public PianChangTags() {
	}

	protected PianChangTags(Parcel in) {
		tags = in.createTypedArrayList(TagsItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as -1 and comes back null from createTypedArrayList, so a default
		// instance round-trips unchanged.
		dest.writeTypedList(tags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PianChangTags> CREATOR = new Creator<PianChangTags>() {
		@Override
		public PianChangTags createFromParcel(Parcel in) {
			return new PianChangTags(in);
		}

		@Override
		public PianChangTags[] newArray(int size) {
			return new PianChangTags[size];
		}
	};
}
