/*
 * Pairs a list of MovieInfo items with three string counters and moves them through a Parcel. The
 * strings are written first and the list last with writeTypedList. The Parcel constructor, the
 * only one declared, reads them back in that order using MovieInfo.CREATOR.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserMovieBean implements Parcelable {
	public ArrayList<MovieInfo> movies;
	public String works_num;
	public String play_num;
	public String ding_num;

	protected UserMovieBean(Parcel in) {
		works_num = in.readString();
		play_num = in.readString();
		ding_num = in.readString();
		movies = in.createTypedArrayList(MovieInfo.CREATOR);
	}

	public static final Creator<UserMovieBean> CREATOR = new Creator<UserMovieBean>() {
		@Override
		public UserMovieBean createFromParcel(Parcel in) {
			return new UserMovieBean(in);
		}

		@Override
		public UserMovieBean[] newArray(int size) {
			return new UserMovieBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(works_num);
		dest.writeString(play_num);
		dest.writeString(ding_num);
		dest.writeTypedList(movies);
	}
}
