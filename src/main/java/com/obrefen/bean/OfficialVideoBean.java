/*
 * Public-field video record made Parcelable. Eleven strings, then the user object, then isPlaying
 * are written and read back in that order, and CREATOR calls the protected Parcel constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialVideoBean implements Parcelable {

	public String id;// "148776",
	public String type;// "0",
	public String title;// "七月文集第九期 | 夏天的发生",
	public String subtitle;// "……以及对“真相”的渴求。",
	public String spic;
	public String url;
	public String share_url;
	public String format_time;// "2016-07-08 01:11:00",
	public String online_time;// "2016-07-08 00:00",
	public String played;// "47",
	public String ding;// "0",
	public GraphMaker user;
	/**
	 * Starts as "0"; the Parcel constructor overwrites it with whatever was written, so the play
	 * state survives parcelling.
	 */
	public String isPlaying = "0"; // 是否正在播放

	public OfficialVideoBean() {
	}

	protected OfficialVideoBean(Parcel in) {
		id = in.readString();
		type = in.readString();
		title = in.readString();
		subtitle = in.readString();
		spic = in.readString();
		url = in.readString();
		share_url = in.readString();
		format_time = in.readString();
		online_time = in.readString();
		played = in.readString();
		ding = in.readString();
		// GraphMaker's class loader lets readParcelable rebuild the user object; a user written as
		// null reads back as null.
		user = in.readParcelable(GraphMaker.class.getClassLoader());
		isPlaying = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(spic);
		dest.writeString(url);
		dest.writeString(share_url);
		dest.writeString(format_time);
		dest.writeString(online_time);
		dest.writeString(played);
		dest.writeString(ding);
		// Written between ding and isPlaying; moving it would shift every later read in the Parcel
		// constructor.
		dest.writeParcelable(user, flags);
		dest.writeString(isPlaying);
	}

	public static final Creator<OfficialVideoBean> CREATOR = new Creator<OfficialVideoBean>() {
		@Override
		public OfficialVideoBean createFromParcel(Parcel in) {
			return new OfficialVideoBean(in);
		}

		@Override
		public OfficialVideoBean[] newArray(int size) {
			return new OfficialVideoBean[size];
		}
	};
}
