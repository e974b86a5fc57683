/*
 * Holds eight string fields and makes them Parcelable. writeToParcel writes them in one fixed
 * order, and CREATOR reads them back in that same order into a new instance built with the default
 * constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsPic implements Parcelable {
	public String id;
	public String name;
	public String subtitle;
	public String image;
	public String month;
	public String day;
	public String add_time;
	public String online_time;

	public static final Creator<NewsPic> CREATOR = new Creator<NewsPic>() {
		@Override
		public NewsPic createFromParcel(Parcel parcel) {
			// The read order below must match writeToParcel exactly, so a new field has to be
			// added at the same position in both.
			NewsPic newsPic = new NewsPic();
			newsPic.id = parcel.readString();
			newsPic.name = parcel.readString();
			newsPic.subtitle = parcel.readString();
			newsPic.image = parcel.readString();
			newsPic.month = parcel.readString();
			newsPic.day = parcel.readString();
			newsPic.add_time = parcel.readString();
			newsPic.online_time = parcel.readString();
			return newsPic;
		}

		@Override
		public NewsPic[] newArray(int size) {
			return new NewsPic[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcelled data carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.name);
		parcel.writeString(this.subtitle);
		parcel.writeString(this.image);
		parcel.writeString(this.month);
		parcel.writeString(this.day);
		parcel.writeString(this.add_time);
		parcel.writeString(this.online_time);
	}
}
