/*
 * Combines two flag strings, four nested objects, a notice and four favourite picture and count
 * strings, and moves all of them through a Parcel. writeToParcel and the Parcel constructor keep
 * one order. Nested objects are written with writeParcelable, and each is read back with its own
 * class loader. The CREATOR goes through that constructor.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCenterBean implements Parcelable{
	public String is_author; // 1 作者 0 非作者
	public String is_top_movies; //是否显示动画模块 （显示 1，不显示 0）

	public GraphMaker user_info;

	public UserData data;

	public UserMovieBean movie;

	public UserArticleBean article;

	public String notice; //通知

	/**
	 * These four defaults hold only for instances made with the no-argument constructor. The
	 * Parcel constructor overwrites them with whatever was written, which may be null.
	 */
	public String fav_movie_pic = "res:///2130903073";
	public String fav_movie_num = "0";
	public String fav_wei_pic = "res:///2130903073";
	public String fav_wei_num = "0";

	public UserCenterBean() {

	}

	protected UserCenterBean(Parcel in) {
		is_author = in.readString();
		is_top_movies = in.readString();
		user_info = in.readParcelable(UserCenter_Info.class.getClassLoader());
		data = in.readParcelable(UserData.class.getClassLoader());
		movie = in.readParcelable(UserMovieBean.class.getClassLoader());
		article = in.readParcelable(UserArticleBean.class.getClassLoader());
		notice = in.readString();
		fav_movie_pic =in.readString();
		fav_movie_num = in.readString();
		fav_wei_pic = in.readString();
		fav_wei_num = in.readString();
	}

	public static final Creator<UserCenterBean> CREATOR = new Creator<UserCenterBean>() {
		@Override
		public UserCenterBean createFromParcel(Parcel in) {
			return new UserCenterBean(in);
		}

		@Override
		public UserCenterBean[] newArray(int size) {
			return new UserCenterBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(is_author);
		dest.writeString(is_top_movies);
		// The flags are passed on to each nested object. A null nested object is written as null
		// and read back as null.
		dest.writeParcelable(user_info, flags);
		dest.writeParcelable(data, flags);
		dest.writeParcelable(movie, flags);
		dest.writeParcelable(article, flags);
		dest.writeString(notice);
		dest.writeString(fav_movie_pic);
		dest.writeString(fav_movie_num);
		dest.writeString(fav_wei_pic);
		dest.writeString(fav_wei_num);

	}
}
