/*
 * Holds eight string values and makes them Parcelable. writeToParcel writes them in declaration
 * order, and the protected Parcel constructor reads them back in that order, so the two must
 * change together. The CREATOR rebuilds each instance through that constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCenter_Info implements Parcelable{
	public String id;
	public String name;
	public String avatar;
	public String sex;
	public String level;
	public String role;
	public String feeling;
	public String avatarbg;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * No other constructor is declared, so every instance is created through this one.
	 */
	protected UserCenter_Info(Parcel in) {
		id = in.readString();
		name = in.readString();
		avatar = in.readString();
		sex = in.readString();
		level = in.readString();
		role = in.readString();
		feeling = in.readString();
		avatarbg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(sex);
		dest.writeString(level);
		dest.writeString(role);
		dest.writeString(feeling);
		dest.writeString(avatarbg);
	}

	public static final Creator<UserCenter_Info> CREATOR = new Creator<UserCenter_Info>() {
		@Override
		public UserCenter_Info createFromParcel(Parcel in) {
			return new UserCenter_Info(in);
		}

		@Override
		public UserCenter_Info[] newArray(int size) {
			return new UserCenter_Info[size];
		}
	};

}
