/*
 * Parcelable record of six strings and a MovieInfo, written in that order and read back by the
 * protected constructor that CREATOR calls.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomSeeInfo implements Parcelable {
	public String id;// "0",
	public String image;// "0",
	public String intro;// "0",
	public String script;// "0",
	public String pop;// "0",
	public String pindex;// "9",
	public MovieInfo movie;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.image);
		parcel.writeString(this.intro);
		parcel.writeString(this.script);
		parcel.writeString(this.pop);
		parcel.writeString(this.pindex);
		// Written last, so the constructor reads it after pindex; flags pass through to
		// MovieInfo's own writeToParcel.
		parcel.writeParcelable(this.movie, flags);
	}
	
	/**
	 * Leaves every field null for code that fills the fields directly.
	 */
	public RandomSeeInfo() {
		
	}

	protected RandomSeeInfo(Parcel parcel) {
		this.id = parcel.readString();
		this.image = parcel.readString();
		this.intro = parcel.readString();
		this.script = parcel.readString();
		this.pop = parcel.readString();
		this.pindex = parcel.readString();
		// MovieInfo's class loader is needed for readParcelable to find and rebuild that type.
		this.movie = parcel.readParcelable(MovieInfo.class.getClassLoader());
	}

	public static final Creator<RandomSeeInfo> CREATOR = new Creator<RandomSeeInfo>() {
		@Override
		public RandomSeeInfo createFromParcel(Parcel parcel) {
			return new RandomSeeInfo(parcel);
		}

		@Override
		public RandomSeeInfo[] newArray(int size) {
			return new RandomSeeInfo[size];
		}
	};
	
}
