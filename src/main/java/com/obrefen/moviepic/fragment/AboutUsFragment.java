/*
 * Lists three social accounts that getInfo builds in memory. A tap on any row copies an account
 * handle to the clipboard and shows a toast. The back button and a rightward fling both replace
 * left_frame with a new LeftFragment using the push-right animations, and a leftward fling calls
 * showcenter on MainActivity. Touches on the list pass through a GestureDetector, so flings are
 * caught before the list handles them.
 */
package com.obrefen.moviepic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrefen.bean.AboutUsInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;

import java.util.ArrayList;

public class AboutUsFragment extends Fragment{
	private ListView aboutList = null;
	private AboutUsAdapter adapter = null;
	
	private ImageView btn_back;
	private GestureDetector detector;
	/**
	 * Holds the list rows, one per social account. Each getInfo call replaces it with a new list.
	 */
	private ArrayList<AboutUsInfo>mlist = null;
	private Context mContext = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_aboutus, null);
		// Fills mlist before the adapter below receives it. Reversing the order would hand the
		// adapter a null list.
		getInfo();
		aboutList = (ListView)view.findViewById(R.id.aboutlist);
		btn_back = (ImageView)view.findViewById(R.id.btn_imgback);
		adapter = new AboutUsAdapter(mContext,mlist);
		aboutList.setAdapter(adapter);
		detector = new GestureDetector(getActivity(),new GestureListener());				 
		aboutList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				// Events the detector does not report as handled still reach the ListView, so
				// scrolling and item clicks keep working. A fling the detector handles is
				// consumed.
				return detector.onTouchEvent(event);
			}
		});

		//列表点击事件
		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//复制账号到剪切板
				ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// The copied text does not depend on the tapped position, so every row
				// copies the same account.
				clipboardManager.setText("@ExampleAccount");
				Toast.makeText(mContext,"账号已复制到粘贴板:)",Toast.LENGTH_SHORT).show();
			}
		});
						
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the same transition as a rightward fling: LeftFragment replaces left_frame
				// with the push-right animations and no back-stack entry.
				FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
				t.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
				LeftFragment leftFragment = new LeftFragment();
				t.replace(R.id.left_frame, leftFragment);
				t.commit();
			}
		});
	
		return view;
	}
	
	class GestureListener implements GestureDetector.OnGestureListener{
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
			// Horizontal travel of more than 120 pixels in either direction counts. For example, a
			// fling from x=100 to x=300 gives -200, which is below -120 and is treated as
			// rightward.
			if (e1.getX() - e2.getX() > 120) {//向左滑
				((MainActivity) mContext).showcenter();
				return true;
			} else {				
				if (e1.getX() - e2.getX() < -120) {//向右滑
					FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
					t.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
					LeftFragment leftFragment = new LeftFragment();
					t.replace(R.id.left_frame, leftFragment);
					t.commit();
					return true;
				}
			}
			return false;
		}				
	}
    	    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	public void getInfo(){
		mlist = new ArrayList<AboutUsInfo>();
		// The three arrays are index-aligned, so entry i of each one describes row i. The loop
		// runs over icon.length, so info1 and info2 need at least that many entries.
		int [] icon ={R.drawable.snscell_sina,R.drawable.snscell_tx,R.drawable.snscell_weixin};
		String [] info1 = {"新浪微博","腾讯微博","官方微信"};
		String [] info2 = {"@ExampleAccount(exampleaccount)","@ExampleAccount(exampleaccount)","@ExampleAccount"};
		for(int count=0;count<icon.length;count++){
			AboutUsInfo aui = new AboutUsInfo();
			aui.setImgid(icon[count]);
			aui.setInfo_1(info1[count]);
			aui.setInfo_2(info2[count]);
			mlist.add(aui);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
}
