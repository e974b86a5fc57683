/*
 * Binds history entries (HistoryBean) to list rows showing the movie name, the time added and a
 * progress figure, reusing row views through a ViewHolder kept in each view's tag.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrefen.bean.HistoryBean;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 历史记录适配器
 */
public class HistoryAdapter extends BaseAdapter {

	/**
	 * Held by reference, so entries the caller changes appear after notifyDataSetChanged.
	 */
	private ArrayList<HistoryBean> mList = null;

	private Context mContext = null;

	private LayoutInflater mInflater;

	// 设置适配器
	HistoryAdapter(Context context, ArrayList<HistoryBean> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		// Inflates the row and looks up its three text views only for new rows; recycled rows
		// reuse the ViewHolder from the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.history_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.movie_name = (TextView) view
					.findViewById(R.id.movie_name);
			viewHolder.movie_addtime = (TextView) view
					.findViewById(R.id.movie_addtime);
			viewHolder.movie_rate=(TextView)view.findViewById(R.id.movie_rate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		HistoryBean mi = mList.get(position);
		viewHolder.movie_name.setText(mi.getMoviename());
		viewHolder.movie_addtime.setText(mi.getAddtime());
		// Progress reads as mark over size in parentheses, so mark 3 and size 20 give "(3/20)".
		viewHolder.movie_rate.setText("("+mi.getMark()+"/"+mi.getSize()+")");
		return view;
	}

	/**
	 * 用于优化ListView
	 */
	private class ViewHolder {
		public TextView movie_name;
		public TextView movie_addtime;
		public TextView movie_rate;
	}

}
