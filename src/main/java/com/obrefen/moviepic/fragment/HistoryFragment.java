/*
 * Shows the viewing history stored in the local history table as a list, newest first, and lets
 * the user reopen an entry or delete all of it. getHistoryInfo reloads hList from the database and
 * refreshes HistoryAdapter, which shares that same list. It runs when the view is created, on
 * every resume, and after the delete-all dialog is confirmed. Tapping a row rebuilds a MovieInfo
 * and opens ViewPagerActivity, and a rightward fling on the list asks the hosting MainActivity to
 * show its center pane.
 */
package com.obrefen.moviepic.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;
import com.obrefen.library.tools.Logger;

import java.util.ArrayList;

public class HistoryFragment extends Fragment{
	private Context mContext = null;
	private ListView historyList = null;
	private HistoryAdapter historyAdapter = null;
	/**
	 * HistoryAdapter holds this list by reference, so it is cleared and refilled in place;
	 * assigning a new list would leave the adapter showing stale rows.
	 */
	private ArrayList<HistoryBean> hList= new ArrayList<HistoryBean>();
	private ImageView btn_imgdelall = null;
	private LinearLayout lly_delall = null;
	private GestureDetector detector = null; 
 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is the context here, and the fling handler later casts it to
		// MainActivity, so this fragment must be hosted by that activity.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.page2, null);
		historyList = (ListView)view.findViewById(R.id.historyList);
		// The adapter must exist before getHistoryInfo, which calls historyAdapter.notifyDataSetChanged.
		historyAdapter = new HistoryAdapter(mContext, hList);
		historyList.setAdapter(historyAdapter);
		getHistoryInfo();
		
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener()   
		{  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)  
            {  
                
            	// position can index hList directly because the adapter draws its rows from this
            	// same list.
            	HistoryBean hb = hList.get(position);
            	MovieInfo mi = new MovieInfo();
            	mi.setName(hb.getMoviename());
            	// History stores the movie id as an int while MovieInfo takes a String, and the
            	// stored online address goes into or_key.
            	mi.setId(String.valueOf(hb.getMovieid()));
            	mi.setSub_title(hb.getSubtitle());
            	mi.setOr_key(hb.getOnlieUrl());
            	
            	Intent intent = new Intent(mContext,ViewPagerActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putSerializable("movieinfo", mi);
    			intent.putExtras(bundle);
    			mContext.startActivity(intent); 
              }  
          }); 
		
		detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

	             @Override
	             public boolean onDown(MotionEvent e) {
	                     return false;
	             }

	             @Override
	             public void onShowPress(MotionEvent e) {

	             }

	             @Override
	             public boolean onSingleTapUp(MotionEvent e) {
	                     return false;
	             }

	             @Override
	             public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	                             float distanceY) {
	                     return false;
	             }

	             @Override
	             public void onLongPress(MotionEvent e) {

	             }

	             @Override
	             public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                             float velocityY) {
	                     boolean retvalue = false;
		                 // The threshold is 120 pixels of horizontal travel and speed is ignored.
		                 // Down at x=400 and up at x=250 gives 150, a left fling that is consumed
		                 // with no action. Down at 100 and up at 300 gives -200, which shows the
		                 // center pane.
		                 if(e1.getX() - e2.getX() > 120){
		                	 retvalue = true;
		                 }else if(e1.getX() - e2.getX() < -120){
		                	 //向右边滑动，显示center fragment
		                	 ((MainActivity)mContext).showcenter();
		                	 retvalue = true;
		                 }

		           return retvalue;
	            }
		});
		
		historyList.setOnTouchListener(new View.OnTouchListener() {
	             @Override
	             public boolean onTouch(View v, MotionEvent event) {
	                     // onDown returns false, so down events and ordinary scrolls still reach
	                     // the list, and only a fling past the threshold is consumed.
	                     return detector.onTouchEvent(event);
	             }
		});
		
		btn_imgdelall = (ImageView)view.findViewById(R.id.btn_imgdelall);
		btn_imgdelall.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Logger.info("showDialog");
				showDelConfig(getActivity());
			}
		});
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void getHistoryInfo(){
		// Columns are read by index below, so this depends on the history table's column order: 1
		// movie id, 2 mark, 3 name, 4 add time, 5 size, 6 subtitle, 7 online address.
		Cursor cursor = DBHelper.getInstance(mContext).querySql("select * from history order by addtime desc", null);
		if(cursor != null && cursor.getCount() > 0){
			Logger.error("有书签记录:"+cursor.getCount());
			
			hList.clear();
			if (cursor.moveToFirst()) {  
	            do {  
	                HistoryBean hb = new HistoryBean();
	                hb.setMovieid(cursor.getInt(1));
	                hb.setMark(cursor.getInt(2));
	                hb.setSize(cursor.getInt(5));
	                hb.setMoviename(cursor.getString(3));
	                hb.setAddtime(cursor.getString(4));
	                hb.setSubtitle(cursor.getString(6));
	                hb.setOnlieUrl(cursor.getString(7)); //在线播放的地址
	                hList.add(hb);
	            } while (cursor.moveToNext());  
	            historyAdapter.notifyDataSetChanged();
	         }
		}
		else{
			// A null or empty cursor still clears the list, which is how the view empties after a
			// delete-all.
			hList.clear();
			historyAdapter.notifyDataSetChanged();
			Logger.error("没有书签记录");
		}
		
		if(cursor != null){
			cursor.close();
		}
	}

	@Override  
    public void onResume() {  
		// Picks up history written while another screen was open; on first show it repeats the
		// query made in onCreateView.
		getHistoryInfo();
        super.onResume();
    }
	
	/**
	 * 显示删除确认
	 * @param context
	 */
	public void showDelConfig(Context context) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder
				.setMessage("是否删除全部记录?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Removes every history row, then reloads, which takes the empty branch
						// and clears the list.
						DBHelper.getInstance(getActivity()).excutesql("delete from history");
						getHistoryInfo();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	
}
