/*
 * Bundles a list of ArticleInfo items with six string counters and carries them through a Parcel.
 * writeToParcel writes the six strings first and the typed list last. The Parcel constructor reads
 * them in that same order and rebuilds the list with ArticleInfo.CREATOR.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserArticleBean implements Parcelable{
	public ArrayList<ArticleInfo> articles;
	public String wei_works;
	public String wei_played;
	public String wei_ding;
	public String works_num;
	public String play_num;
	public String ding_num;

	/**
	 * This is the only declared constructor. If writeTypedList wrote a null list, it comes back
	 * here as null rather than as an empty list.
	 */
	protected UserArticleBean(Parcel in) {
		wei_works = in.readString();
		wei_played = in.readString();
		wei_ding = in.readString();
		works_num = in.readString();
		play_num = in.readString();
		ding_num = in.readString();
		articles = in.createTypedArrayList(ArticleInfo.CREATOR);
	}

	public static final Creator<UserArticleBean> CREATOR = new Creator<UserArticleBean>() {
		@Override
		public UserArticleBean createFromParcel(Parcel in) {
			return new UserArticleBean(in);
		}

		@Override
		public UserArticleBean[] newArray(int size) {
			return new UserArticleBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(wei_works);
		dest.writeString(wei_played);
		dest.writeString(wei_ding);
		dest.writeString(works_num);
		dest.writeString(play_num);
		dest.writeString(ding_num);
		dest.writeTypedList(articles);
	}
}
