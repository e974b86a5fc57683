/*
 * Public-field record of strings, a ReadData, a list of GraphMaker and a list of TagItem, made
 * Parcelable. writeToParcel writes fourteen strings, then readdata, then users and tagmap. The
 * Parcel constructor reads them back in the same order, and CREATOR calls that constructor. The
 * no-argument constructor leaves every field null for code that fills the fields directly.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OfficialPaperInfo implements Parcelable {
	public String id;// "154987",
	public String name;// "比尔",
	public String subtitle;// "最重要的结束",
	public String summary;// "比尔是宇宙最高裁决者，主宰六道诸天，掌控生死轮回",
	public String urlcatchver;
	public String bpic;// "新版小封面",
	public String blur;
	public String spic;// "旧版小封面",
	public String shareurl;
	public String onlinetime;// "2016-11-14 19:00",
	public String comments;// "0",
	public String poptxts;// "0",
	public String showtime;// "0",
	public String channel;
	public ReadData readdata;
	public String type;// "0",
	public String showtype;// "0",
	public ArrayList<GraphMaker> users;
	public ArrayList<TagItem> tagmap;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this.name);
		parcel.writeString(this.subtitle);
		parcel.writeString(this.summary);
		parcel.writeString(this.urlcatchver);
		parcel.writeString(this.bpic);
		parcel.writeString(this.blur);
		parcel.writeString(this.spic);
		parcel.writeString(this.shareurl);
		parcel.writeString(this.onlinetime);
		parcel.writeString(this.comments);
		parcel.writeString(this.poptxts);
		parcel.writeString(this.showtime);
		parcel.writeString(this.channel);
		// writeParcelable records the class name ahead of the data, so a null readdata is written
		// as null and reads back as null.
		parcel.writeParcelable(this.readdata, flags);
		// writeTypedList stores the list size first, or -1 for a null list, which
		// createTypedArrayList turns back into null.
		parcel.writeTypedList(this.users);
		parcel.writeTypedList(this.tagmap);
	}

	public OfficialPaperInfo() {
	}

	public OfficialPaperInfo(Parcel parcel) {
		this.id = parcel.readString();
		this.name = parcel.readString();
		this.subtitle = parcel.readString();
		this.summary = parcel.readString();
		this.urlcatchver = parcel.readString();
		this.bpic = parcel.readString();
		this.blur = parcel.readString();
		this.spic = parcel.readString();
		this.shareurl = parcel.readString();
		this.onlinetime = parcel.readString();
		this.comments = parcel.readString();
		this.poptxts = parcel.readString();
		this.showtime = parcel.readString();
		this.channel = parcel.readString();
		// ReadData's class loader is passed so readParcelable can find that class when it rebuilds
		// the object.
		this.readdata = parcel.readParcelable(ReadData.class.getClassLoader());
		// Each list is rebuilt with its element type's CREATOR, so GraphMaker and TagItem must
		// each keep their own write and read orders in step.
		this.users = parcel.createTypedArrayList(GraphMaker.CREATOR);
		this.tagmap = parcel.createTypedArrayList(TagItem.CREATOR);
	}

	public static final Creator<OfficialPaperInfo> CREATOR = new Creator<OfficialPaperInfo>() {
		@Override
		public OfficialPaperInfo createFromParcel(Parcel parcel) {
			return new OfficialPaperInfo(parcel);
		}

		@Override
		public OfficialPaperInfo[] newArray(int size) {
			return new OfficialPaperInfo[size];
		}
	};

}
