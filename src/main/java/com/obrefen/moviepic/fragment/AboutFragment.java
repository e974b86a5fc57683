/*
 * Shows one of two web pages in a WebView, chosen by the integer argument "key": 0 loads the
 * feedback page, 1 loads the about page, and any other value leaves the titles and the page empty.
 * The back button and a rightward fling both put a new SystemFragment into the left_frame
 * container, while a leftward fling asks the hosting MainActivity to show its center view. Touches
 * on the WebView pass through a GestureDetector first, so flings are caught before the page
 * handles the event.
 */
package com.obrefen.moviepic.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;

public class AboutFragment extends Fragment {
	private WebView webView = null;
	private ImageView btn_back = null;
	private ImageView btn_neterror = null;
	private TextView tv_title;
	private TextView tv_subtitle;
	private GestureDetector detector;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_about, null);
		tv_title = (TextView)view.findViewById(R.id.tv_wtitle);
		tv_subtitle = (TextView)view.findViewById(R.id.tv_wtitle1);
		// The fragment must be created with an arguments Bundle, because a null getArguments()
		// would throw here. A Bundle without "key" reads as 0, which selects the feedback page.
		int actionid=getArguments().getInt("key");
		webView = (WebView)view.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		btn_neterror = (ImageView)view.findViewById(R.id.img_neterror);
		webView.setVisibility(View.VISIBLE);
		btn_back = (ImageView)view.findViewById(R.id.btn_imgback);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces whatever is in left_frame with a new SystemFragment, with no animation
				// and no back-stack entry.
				FragmentTransaction t = getActivity()
						.getSupportFragmentManager().beginTransaction();
				SystemFragment systemFragment = new SystemFragment();
				t.replace(R.id.left_frame, systemFragment);
				t.commit();
			}
		});
		//设置背景透明
		webView.setBackgroundColor(Color.TRANSPARENT);
		switch(actionid){
		case 0 :
			tv_title.setText("意见反馈");
			tv_subtitle.setText("您的支持是我们最大的动力");
			webView.loadUrl("http://www.app.example/BackStage2/problem.html");
			break;
		case 1:
			tv_title.setText("关于我们");
			tv_subtitle.setText("应用详情和免责声明");
			webView.loadUrl("http://www.app.example/BackStage2/aboutus.html");
			break;
		default:break;
		}
		
		detector = new GestureDetector(getActivity(),new GestureListener());				 
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				// Any event the detector does not report as handled still goes to the WebView, so
				// the page keeps scrolling and taking taps. A fling for which onFling returns true
				// is consumed here.
				return detector.onTouchEvent(event);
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
			// The 120-pixel threshold compares only the start and end X of the fling and ignores
			// velocity and vertical travel. For example, a fling from x=400 to x=250 gives 150 and
			// counts as leftward.
			if (e1.getX() - e2.getX() > 120) {//向左滑
				((MainActivity) getActivity()).showcenter();
				return true;
			} else {				
				if (e1.getX() - e2.getX() < -120) {//向右滑
					FragmentTransaction t = getActivity()
							.getSupportFragmentManager().beginTransaction();
					t.setCustomAnimations(R.anim.push_right_in,
							R.anim.push_right_out);
					SystemFragment systemFragment = new SystemFragment();
					t.replace(R.id.left_frame, systemFragment);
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
}
