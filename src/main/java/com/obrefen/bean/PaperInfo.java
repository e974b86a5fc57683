/*
 * Public-field record made Parcelable through a constructor that reads fields in exactly the order
 * writeToParcel writes them. The order is nine strings, the users list, readdata, six more
 * strings, isLove as one byte, then tagmap. isLove starts as false and is carried across a round
 * trip.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaperInfo implements Parcelable {
	public String id;
	public String name;
	public String subtitle;// "间章",
	public String summary;// "其他大跃进的维度跳跃",
	/**体验链接*/
	public String openurl;
	public String urlcatchver;
	public String bpic;// "大封面",
	public String blur;
	public String spic;// "旧版小封面",
	public ArrayList<GraphMaker> users;
	public ReadData readdata;
	public String shareurl;
	public boolean isLove = false;
	public String onlinetime;// "2016-10-23 19:00",
	public String comments;// "0",
	public String poptxts;// "0",
	public String showtime;// "0"
	public String channel;
	public ArrayList<TagItem> tagmap;
	// The older set list (PianChangFragment) reads these; they are not parcelled.
	public String title;
	public String url_view;
	public String typenames;
	public String viewcount;
	public String followcount;
	public String time2;
	public ArrayList<PapersBean> list;

	public PaperInfo() {
		// Calls Object's constructor, and the fields keep their initial values: isLove is false
		// and the rest are null.
		super();
	}

	public PaperInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		subtitle = in.readString();
		summary = in.readString();
		openurl = in.readString();
		urlcatchver = in.readString();
		bpic = in.readString();
		blur = in.readString();
		spic = in.readString();
		users = in.createTypedArrayList(GraphMaker.CREATOR);
		readdata = in.readParcelable(ReadData.class.getClassLoader());
		shareurl = in.readString();
		onlinetime = in.readString();
		comments = in.readString();
		poptxts = in.readString();
		showtime = in.readString();
		channel = in.readString();
		// The flag travels as one byte compared with zero, so a written 1 reads back as true and a
		// written 0 as false.
		isLove = in.readByte() != 0;
		tagmap = in.createTypedArrayList(TagItem.CREATOR);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(subtitle);
		dest.writeString(summary);
		dest.writeString(openurl);
		dest.writeString(urlcatchver);
		dest.writeString(bpic);
		dest.writeString(blur);
		dest.writeString(spic);
		dest.writeTypedList(users);
		dest.writeParcelable(readdata, flags);
		dest.writeString(shareurl);
		dest.writeString(onlinetime);
		dest.writeString(comments);
		dest.writeString(poptxts);
		dest.writeString(showtime);
		dest.writeString(channel);
		// Encodes isLove as 1 or 0 at this exact position; the constructor reads it after channel
		// and before tagmap.
		dest.writeByte((byte) (isLove ? 1 : 0));
		dest.writeTypedList(tagmap);

	}

	/**
	 * Android finds this static CREATOR by name to rebuild PaperInfo objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PaperInfo> CREATOR = new Parcelable.Creator<PaperInfo>() {
		@Override
		public PaperInfo createFromParcel(Parcel in) {
			return new PaperInfo(in);
		}

		@Override
		public PaperInfo[] newArray(int size) {
			return new PaperInfo[size];
		}
	};
}
