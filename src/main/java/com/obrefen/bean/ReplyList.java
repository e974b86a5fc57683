/*
 * Carries one reply as plain public fields and lets Android flatten it into a Parcel.
 * writeToParcel and the Parcel constructor handle the same eleven values in the same order, with
 * id and oo as ints and the rest as strings. The CREATOR hands each Parcel to that constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyList implements Parcelable{
	public int id;
	public String content;
	public int oo;
	public String add_time;
	public String show_time;
	public String uid;
	public String uname;
	public String uavatar;
	public String atuid;
	public String atuname;
	public String atuavatar;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side but not the other shifts every later read.
	 */
	protected ReplyList(Parcel in) {
		id = in.readInt();
		content = in.readString();
		oo = in.readInt();
		add_time = in.readString();
		show_time = in.readString();
		uid = in.readString();
		uname = in.readString();
		uavatar = in.readString();
		atuid = in.readString();
		atuname = in.readString();
		atuavatar = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeInt(oo);
		dest.writeString(add_time);
		dest.writeString(show_time);
		dest.writeString(uid);
		dest.writeString(uname);
		dest.writeString(uavatar);
		dest.writeString(atuid);
		dest.writeString(atuname);
		dest.writeString(atuavatar);
	}

	public static final Creator<ReplyList> CREATOR = new Creator<ReplyList>() {
		@Override
		public ReplyList createFromParcel(Parcel in) {
			return new ReplyList(in);
		}

		@Override
		public ReplyList[] newArray(int size) {
			return new ReplyList[size];
		}
	};
}
