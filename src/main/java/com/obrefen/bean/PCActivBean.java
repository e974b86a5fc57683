/*
 * Parcelable holder of four strings, written and read in the order id, pic, title, subtitle.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PCActivBean implements Parcelable {
	public String id;
	public String pic;
	public String title;
	public String subtitle;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.pic);
		parcel.writeString(this.title);
		parcel.writeString(this.subtitle);
	}

	public PCActivBean() {
	}

	/**
	 * Reads must follow writeToParcel's order; swapping two lines here would put the title text
	 * into pic, for example.
	 */
	protected PCActivBean(Parcel parcel) {
		this.id = parcel.readString();
		this.pic = parcel.readString();
		this.title = parcel.readString();
		this.subtitle = parcel.readString();
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
	 */
	public static final Creator<PCActivBean> CREATOR = new Creator<PCActivBean>() {
		@Override
		public PCActivBean createFromParcel(Parcel parcel) {
			return new PCActivBean(parcel);
		}

		@Override
		public PCActivBean[] newArray(int size) {
			return new PCActivBean[size];
		}
	};
}
