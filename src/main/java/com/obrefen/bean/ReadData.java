/*
 * Seven count strings, each starting as "0", that can travel as Java-serialized data or through a
 * Parcel. The Parcel form writes and reads them in the order ding, cai, played, share, keep, gold,
 * rd.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本类是一些基本数据
 */
public class ReadData implements Parcelable, Serializable {
	/**顶数量*/
	public String ding = "0";
	/**踩数量*/
	public String cai = "0";
	/**浏览点击观看数量*/
	public String played = "0";
	/**分享数量*/
	public String share = "0";
	/**收藏数量*/
	public String keep = "0";
	/**金币数量*/
	public String gold = "0";
	public String rd = "0";
	
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.ding);
		parcel.writeString(this.cai);
		parcel.writeString(this.played);
		parcel.writeString(this.share);
		parcel.writeString(this.keep);
		parcel.writeString(this.gold);
		parcel.writeString(this.rd);
	}

	public ReadData() {
	}
	
	/**
	 * Overwrites every default with the parcel's values; a field written as null reads back as
	 * null, not "0".
	 */
	protected ReadData(Parcel parcel) {
		this.ding = parcel.readString();
		this.cai = parcel.readString();
		this.played = parcel.readString();
		this.share = parcel.readString();
		this.keep = parcel.readString();
		this.gold = parcel.readString();
		this.rd = parcel.readString();
				
	}
	
	/**
	 * readParcelable calls in other classes find this CREATOR to rebuild a nested ReadData.
	 */
	public static final Creator<ReadData> CREATOR = new Creator<ReadData>() {
		@Override
		public ReadData createFromParcel(Parcel parcel) {
			return new ReadData(parcel);
		}

		@Override
		public ReadData[] newArray(int size) {
			return new ReadData[size];
		}
	};

}
