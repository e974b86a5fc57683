/*
 * Holds a movie cell's child views, so MovieAdapter.getView finds them once per inflated row and
 * reuses them from the row's tag.
 */
package com.obrefen.moviepic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
	public LinearLayout lly_ad;
	public ImageView movie_pic;
	public TextView movie_name;
	public TextView movie_author;
	public TextView movie_time;
	public TextView movie_size;
	public ImageView tag_left;
	public ImageView tag_right;

	public TextView movie_intro;
	public TextView movie_type;
	public RatingBar movie_ratebar;
	public TextView movie_tvrate;
	public TextView tv_ding;
	public TextView tv_cai;

	public TextView tv_subtitle;
	/**
	 * The intro footer, which getView collapses with a negative bottom margin.
	 */
	public LinearLayout mLayout;
	public LinearLayout btn_down;
	public LinearLayout btn_read;
	public LinearLayout btn_info;
	public TextView tv_cellread;
	/**
	 * Switched between the ilike and iunlike images to show the like status.
	 */
	public ImageView iv_iunlike;
	public TextView tv_downbtn;
	public TextView tv_played;
	public TextView tv_comingtime;
}
