/*
 * Binds download entries (DownInfo) to list rows that show the name, percent done, a
 * start/pause/complete button, a busy indicator and a delete button. getView reads state, size and
 * curpage from each entry and works with shared state in AppApplication: the DMap of downloads,
 * the fMap of finished ones, the current download ids and mNetWorkState. Starting a download goes
 * through a service started with the Tag.START action. Pausing sets state 0 on the DMap entry and
 * relies on a list refresh to redraw. excuteJson separately turns a server reply into PicInfo
 * items and caches the reply.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.util.FileUtils;
import com.obrefen.library.tools.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载适配器
 */
public class DownAdapter extends BaseAdapter {

	/**
	 * The same list the caller passed in. The delete handler removes rows from it directly, so the
	 * caller sees the change.
	 */
	private ArrayList<DownInfo> mList = null;

	private Context mContext = null;

	private LayoutInflater mInflater;

	private FinalHttp fh = null;

	private ArrayList<PicInfo> pList = null;

	// 设置点击的位置详情
	private int selectItem = -1;

	// 设置适配器
	DownAdapter(Context context, ArrayList<DownInfo> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fh = new FinalHttp();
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
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		View view = convertView;
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.down_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.movie_name = (TextView) view
					.findViewById(R.id.movie_name);
			viewHolder.movie_downshow = (TextView) view
					.findViewById(R.id.movie_downshow);
			viewHolder.btn_operator = (ImageView) view
					.findViewById(R.id.btn_operator);
			viewHolder.pbar = (ProgressBar) view
					.findViewById(R.id.progressBar1);
			viewHolder.btn_deldown=(ImageView)view.findViewById(R.id.btn_deldown);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final DownInfo di = mList.get(position);
		viewHolder.movie_name.setText(di.getMoviename());
		// Tapping the name opens ViewPagerActivity with a MovieInfo that carries only the name and
		// id, under the key "movieinfo".
		viewHolder.movie_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MovieInfo mi = new MovieInfo();
				mi.setName(di.getMoviename());
				mi.setId(di.getMovieid());
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("movieinfo", mi);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		//删除已经下载项
		viewHolder.btn_deldown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion is allowed only when state is 0 or status is 1; otherwise the user is
				// asked to pause first. If this item is the current download, the service is
				// stopped and the current-download ids are cleared first. Then the database row,
				// the map entry and the list row are removed, and the movie directory last.
				if(di.getState()==0||di.getStatus()==1){
					// The current movie is held as a number, so it is turned into a string before
					// comparing it with this entry's movie id.
					if(di.getMovieid().equals(String.valueOf(AppApplication.getInstance().getCurDownMovie()))){
						Intent intent=new Intent(Tag.START);
						mContext.stopService(intent);
						AppApplication.getInstance().setCurDownid(0);
						AppApplication.getInstance().setCurDownMovie(0);
					}
					DBHelper.getInstance(mContext).delDownInfo(di.getMovieid());
					AppApplication.getInstance().getDMap().remove(di.getMovieid());
					mList.remove(di);	
					notifyDataSetChanged();
					FileUtils.DeleteMovieDir(di.getMovieid());
				}else{
					Toast.makeText(mContext, "请先暂停下载项", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 停止下载状态
		if (di.getState() == 0) {
			// State 0 means stopped: start icon and no indicator. Otherwise the indicator shows
			// only while size differs from curpage and the network state is nonzero.
			viewHolder.btn_operator
					.setImageResource(R.drawable.download_start);
			viewHolder.pbar.setVisibility(ProgressBar.INVISIBLE);
		} else {
			viewHolder.btn_operator.setImageResource(R.drawable.download_stop);
			if(di.getSize()==di.getCurpage()){
				viewHolder.pbar.setVisibility(ProgressBar.INVISIBLE);
			}else{
				if(AppApplication.mNetWorkState == 0){
					viewHolder.pbar.setVisibility(ProgressBar.INVISIBLE);
				}else{
					viewHolder.pbar.setVisibility(ProgressBar.VISIBLE);
				}
			}
		}
		// The percent uses curpage+1, so curpage is 0-based: size 10 with curpage 4 gives 0.5,
		// shown as "50%" in the default locale's percent format, and curpage 9 counts as complete.
		// A size of 0 shows "0%" and skips the division and the completion check.
		if(di.getSize()==0){
			viewHolder.movie_downshow.setText("0%");
		}else{
			float percent =(float)(di.getCurpage()+1)/(float)di.getSize(); 
			String strper =   
			          NumberFormat.getPercentInstance().format(percent);
			viewHolder.movie_downshow.setText(strper);
			if(di.getSize()-1==di.getCurpage()){
				viewHolder.pbar.setVisibility(ProgressBar.INVISIBLE);
				viewHolder.btn_operator.setImageResource(R.drawable.download_complete);
				viewHolder.btn_operator.setOnClickListener(null);
				// Completed entries are recorded in fMap keyed by movie id each time the row is
				// bound. If the entry is the current download, Tag.UPDATELIST is broadcast, and
				// this also repeats on each rebind.
				AppApplication.getInstance().getfMap().put(di.getMovieid(), di);
				if(di.getId()==AppApplication.getInstance().getCurDownid()){
					Intent uiintent=new Intent(Tag.UPDATELIST);
					mContext.sendBroadcast(uiintent);
				}
			}
		}
		// Bound after the completion branch, so it replaces the null listener set there. The check
		// at the end clears it again for completed rows.
		viewHolder.btn_operator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network (state 0), the user gets only a toast. A stopped entry is handed
				// to the service with action Tag.StartMovie and its movie id. A running one is
				// paused by setting state 0 on its DMap entry, which must exist for this movie id.
				if (AppApplication.mNetWorkState != 0) {
					if(di.getState() == 0){
						Intent intent=new Intent(Tag.START);
						intent.putExtra("action", Tag.StartMovie);
						intent.putExtra("movieid", di.getMovieid());
						mContext.startService(intent);
					}else{
						Logger.error("设置"+di.getMovieid()+"为暂停状态");
						AppApplication.getInstance().getDMap().get(di.getMovieid()).setState(0);	
						notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext, "网络检测失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Makes completed rows ignore clicks on the operator button, using the same test as the
		// completion branch above.
		if(di.getSize()!=0&&di.getSize()-1==di.getCurpage()){
			viewHolder.btn_operator.setOnClickListener(null);
		}
		return view;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * 刷新列表
	 */
	public void updateUI() {
		notifyDataSetChanged();
	}

	/***
	 * 解析服务器返回的json对象
	 * 
	 * @param rejson
	 *            json字符串
	 * @param movieid
	 */
	public ArrayList<PicInfo> excuteJson(String rejson, String movieid) {
		// Returns an empty list when status is not 1, and only a status 1 reply is cached, under
		// AppConfig.GETMOVIEINFO plus the movie id. A JSONException, such as one from a missing
		// field, ends parsing and returns the items read before it, possibly none. The local pList
		// is new on each call and separate from the field.
		JSONObject result = null;
		ArrayList<PicInfo> pList = new ArrayList<PicInfo>();
		try {
			result = new JSONObject(rejson);
			int restatus = result.getInt("status");
			if (restatus == 1) {
				ConfigCache.setUrlCache(rejson, AppConfig.GETMOVIEINFO+movieid);
				JSONArray list = result.getJSONArray("story");
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					PicInfo pinfo = new PicInfo();
					pinfo.setId(obj.getString("id"));
					pinfo.setImage(obj.getString("image"));
					pinfo.setIntro(obj.getString("intro"));
					pinfo.setpIndex(obj.getString("pindex"));
					pList.add(pinfo);
				}
			}
		} catch (JSONException e) {
		}
		return pList;
	}

	/**
	 * 用于优化ListView
	 */
	private class ViewHolder {
		public TextView movie_name;
		public TextView movie_downshow;
		public ImageView btn_operator;
		public ProgressBar pbar;
		public ImageView btn_deldown;
	}

}
