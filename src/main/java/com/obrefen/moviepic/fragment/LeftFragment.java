/*
 * Builds the sliding menu's left pane: a list of queued downloads plus buttons for an external
 * page, cache clearing, an about page and a settings page. The list is the application's shared
 * download list. getDownList refills it from the application download map at creation, and
 * uiBroadcastReceiver refills it whenever UPDATEUI arrives. If no download is running and items
 * remain, each refill starts the download service for the item at the application's current
 * download index, and the receiver stops the service once the list is empty. The receiver is
 * registered on the host activity in onCreateView and unregistered in onDestroy.
 */
package com.obrefen.moviepic.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrefen.bean.DownInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;
import com.obrefen.utils.ActivityTools;
import com.obrefen.util.FileUtils;
import com.obrefen.library.tools.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LeftFragment extends Fragment{
	
	private ListView downList = null;
	private DownAdapter downAdapter = null;
	/**
	 * This is the same object as the application's download list, so clearing and refilling it in
	 * place is seen by every holder of that reference.
	 */
	private ArrayList<DownInfo> dList = null;
	private Context mContext = null;
	private LinearLayout lly_qiupian = null;
	private LinearLayout lly_clearcache = null;
	private LinearLayout lly_aboutus = null;
	private LinearLayout lly_system = null;
	private TextView tv_mcount = null;
	private TextView tv_cache = null;
	
	private GestureDetector detector = null; 
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_left, null);
		
		dList = AppApplication.getInstance().getDownList();
		downList = (ListView)view.findViewById(R.id.downlist);
		// The adapter must exist before getDownList, which calls downAdapter.updateUI.
		downAdapter = new DownAdapter(mContext, dList);
		downList.setAdapter(downAdapter);
		
		getDownList();
		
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
                     // A fling with no recorded start or end event is neither acted on nor
                     // consumed.
                     if(e1 == null || e2 == null){
                    	 return retvalue;
                     }
	                 // A fling needs 120 pixels of horizontal travel. Down at x=500 and up at
	                 // x=300 gives 200, a left fling that shows the center pane. Down at 100 and
	                 // up at 400 gives -300, which is consumed with no action.
	                 if(e1.getX() - e2.getX() > 120){
	                	 //向左边滑动，显示center fragment
	                	 ((MainActivity)mContext).showcenter();
	                	 retvalue = true;
	                 }else if(e1.getX() - e2.getX() < -120){
	                	 retvalue = true;
	                 }

	           return retvalue;
            }
	});
	
	downList.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
            	 if(detector != null){
            		// onDown returns false, so taps and scrolls still reach the list; only a fling
            		// past the threshold is consumed.
            		return detector.onTouchEvent(event); 
            	 }else{
            		 return false;
            	 }
             }
	});
	
	tv_mcount = (TextView)view.findViewById(R.id.tv_mcount);
	tv_mcount.setText("我们都懂");
	
	tv_cache = (TextView)view.findViewById(R.id.tv_cache);
	// The image cache size is measured once, when the view is built.
	tv_cache.setText(getLocalCache());
	
	//数据更新广播
	IntentFilter intentFilter = new IntentFilter(Tag.UPDATEUI);  
	// Registered on the activity; onDestroy unregisters through mContext, which is that same
	// activity, so the two calls must stay paired.
	getActivity().registerReceiver(uiBroadcastReceiver, intentFilter);

	lly_qiupian = (LinearLayout)view.findViewById(R.id.lly_btn1);
	lly_qiupian.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityTools.openQiuPian(mContext);
		}
	});
	
	lly_clearcache = (LinearLayout)view.findViewById(R.id.lly_btn2);
	lly_clearcache.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDelConfig(getActivity());
		}
	});
	
	lly_aboutus = (LinearLayout)view.findViewById(R.id.lly_btn3);
	lly_aboutus.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
			t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			AboutUsFragment aboutUsFragment = new AboutUsFragment();
			// The transaction replaces the left pane without adding itself to the back stack, so
			// the back key does not undo it to return to this menu.
			t.replace(R.id.left_frame, aboutUsFragment);
			t.commit();
		}
	});
	
	lly_system = (LinearLayout)view.findViewById(R.id.lly_btn4);
	lly_system.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
			t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			SystemFragment systemFragment = new SystemFragment();
			t.replace(R.id.left_frame, systemFragment);
			t.commit();
		}
	});

	return view;
	}
	
	public void showDelConfig(Context context) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder
				.setMessage("清除缓存？")
				.setPositiveButton("清除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Confirming resets the cache label to a zero size, and cancelling just
						// dismisses the dialog.
						tv_cache.setText("0.00K");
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
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private BroadcastReceiver uiBroadcastReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to UPDATEUI; this check ignores any other action
			// that reaches the receiver.
			if (intent.getAction().equals(Tag.UPDATEUI)) {  	
				dList.clear();
				// The map's iteration order sets the row order, and with it which item the index
				// curDownid picks.
				Collection<DownInfo> c = AppApplication.getInstance().getDMap().values();  
				Iterator<DownInfo> it = c.iterator();  
				while (it.hasNext()) {  
					DownInfo di = it.next();
					dList.add(di);
				}
				downAdapter.updateUI();
				
				int curMovieid = AppApplication.getInstance().getCurDownMovie();
				// A current movie id of 0 means nothing is downloading. curDownid must then be
				// below dList.size(); with 3 items it must be 0, 1 or 2.
				if(curMovieid == 0 && dList.size() > 0){ //当前没有下载
					int curDownid = AppApplication.getInstance().getCurDownid();
					Logger.info("curDownid:"+curDownid);
					Intent service = new Intent(Tag.START);
		        	service.putExtra("action", Tag.DownPicList);
		        	service.putExtra("movieid", dList.get(curDownid).getMovieid());
		        	mContext.startService(service);
				}else if(dList.size() == 0){
					// The stop intent carries the same START action, so it names the service that
					// was started.
					Intent service = new Intent(Tag.START);
					mContext.stopService(service);
				}
			}
		}
    };
    
	/**
	 * Does the same refill as the receiver and also stores the list back in the application, but
	 * it never stops the service when the list is empty.
	 */
	public void getDownList(){
		dList.clear();
		Collection<DownInfo> c = AppApplication.getInstance().getDMap().values();  
		Iterator<DownInfo> it = c.iterator();  
		while (it.hasNext()) {  
			DownInfo di = it.next();
			dList.add(di);
		}
		downAdapter.updateUI();
		AppApplication.getInstance().setDList(dList);
		
		int curMovieid = AppApplication.getInstance().getCurDownMovie();
		if(curMovieid == 0 && dList.size() > 0){ //当前没有下载
			Intent service = new Intent(Tag.START);
        	service.putExtra("action", Tag.DownPicList);
        	
        	service.putExtra("movieid", dList.get(AppApplication.getInstance().getCurDownid()).getMovieid());
        	mContext.startService(service);
		}
	}
	
	public int getSize(){
		int size = 0;
		// Counts downinfo rows whose downTag is 1; a null or empty cursor gives 0, and the cursor
		// is closed either way.
		Cursor cursor = DBHelper.getInstance(mContext).querySql("select * from downinfo where downTag = 1 order by id asc", null);
		if(cursor != null && cursor.getCount() > 0){
			size = cursor.getCount();
		}
		if(cursor != null){
			cursor.close();
		}
		
		return size;
	}
	
	@Override  
    public void onResume() {  
		super.onResume();
    }
	
    @Override
	public void onDestroy() {
    	mContext.unregisterReceiver(uiBroadcastReceiver);
		super.onDestroy();
	}
    
    public String getLocalCache() {
		File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.IMGCACHE);
		long filesize = 0;
		try {
			// Any failure while measuring, such as missing storage, is ignored and reported as
			// size 0.
			filesize = FileUtils.getFileSize(cacheDir);
		} catch (Exception e) {
		}
		return FileUtils.FormetFileSize(filesize);
	}
}
