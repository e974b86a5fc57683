/*
 * Fills a list with one row per movie from a list the caller supplies. Each row layout is inflated
 * once and its child views are kept in a holder stored as the row's tag. On each bind, getView
 * sets the movie's texts, picks a left tag image from its jian code, and sizes the main picture
 * from the width given at construction.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.util.UiUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

public class MovieListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MovieInfo> movies = null;
	private Context context = null ;
	/**
	 * Width in pixels from the caller; each row's picture is sized from this value, not from the
	 * parent view.
	 */
	private int width ;
	/**
	 * Starts false and is applied to every row on every bind.
	 */
	private boolean showDelete = false ;
	public MovieListAdapter(Context context, ArrayList<MovieInfo> movies,int width) {
		this.context = context ;
		this.movies = movies;
		this.width = width ;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Object getItem(int pos) {
		return movies.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwoFanHolder viewholder = null;
		// 创建convertview
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_twofan_item, parent, false);
			viewholder = new TwoFanHolder();
			/*================初始化==============*/
			viewholder.moviePic = (SimpleDraweeView) convertView.findViewById(R.id.movie_pic);
			viewholder.leftTag = (ImageView) convertView.findViewById(R.id.tag_left);
			viewholder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.type = (TextView) convertView.findViewById(R.id.tv_type);
			viewholder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			viewholder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			viewholder.played = (TextView) convertView.findViewById(R.id.tv_played);
			viewholder.ding = (TextView) convertView.findViewById(R.id.tv_ding);
			viewholder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.lly_del) ;
			convertView.setTag(viewholder);
		} else {
			viewholder = (TwoFanHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row may still carry the other state from
		// its previous item.
		if (!showDelete) {
			viewholder.deleteLayout.setVisibility(View.GONE);
		}else{
			viewholder.deleteLayout.setVisibility(View.VISIBLE);
		}
		MovieInfo movie = movies.get(position);
		viewholder.name.setText(movie.name);
		viewholder.ding.setText(movie.readdata.ding);
		viewholder.played.setText(movie.readdata.played);
		viewholder.name.setText(movie.name);
		viewholder.type.setText(movie.tagstr);
		viewholder.subtitle.setText(movie.subtitle);
		
		// The code "0" hides the tag and "1" to "3" show the matching image; any other value
		// leaves the tag as the recycled row had it.
		if (movie.jian.equals("0")) {
			viewholder.leftTag.setVisibility(View.GONE);
		}else if(movie.jian.equals("1")){
			viewholder.leftTag.setVisibility(View.VISIBLE);
			viewholder.leftTag.setImageResource(R.mipmap.celltag_1);
		}else if(movie.jian.equals("2")){
			viewholder.leftTag.setVisibility(View.VISIBLE);
			viewholder.leftTag.setImageResource(R.mipmap.celltag_2);
		}else if(movie.jian.equals("3")){
			viewholder.leftTag.setVisibility(View.VISIBLE);
			viewholder.leftTag.setImageResource(R.mipmap.celltag_3);
		}
		
		// With no users, the name text keeps whatever the recycled row showed.
		if (movie.users != null && movie.users.size() > 0) {
			viewholder.userName.setText(movie.users.get(0).name);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.moviePic.getLayoutParams() ;
		// The picture is the given width less 18dp, in a 640:230 shape. For example, with width
		// 1080 and dpToPx(18) giving 54, the width is 1026 and the height is 1026*230/640 = 368
		// after integer division.
		params.height = ((width-DisplayUtils.dpToPx(18.0F))*230)/640 ;
		params.width = width-DisplayUtils.dpToPx(18.0F) ;
		viewholder.moviePic.setLayoutParams(params);
		// The loader is passed half the displayed size, 513 by 184 in the example above.
		UiUtils.loadFadeImage(viewholder.moviePic, movie.bpic,R.mipmap.bpic,params.width/2,params.height/2);
		return convertView;
	}

	class TwoFanHolder {
		public SimpleDraweeView moviePic;// 电影主图
		public TextView name; // 电影名称
		public TextView type; // 电影类别
		public TextView subtitle ; // 分好标题
		public TextView userName; // 作者名称
		public TextView played; // 访问量
		public TextView ding ; // ding
		public LinearLayout deleteLayout ;
		public ImageView leftTag ;
	}
}
