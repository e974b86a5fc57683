/*
 * Builds a four-row system menu (feedback, contact, about, check for updates) and routes taps and
 * swipes from it. onCreateView fills mlist through getInfo and binds it to an AboutUsAdapter. It
 * then wires a gesture detector, the back button and the row clicks. Rows 0 and 2 open
 * AboutFragment in left_frame with a "key" argument of 0 or 1, row 3 starts an update check, and
 * swipes or the back button either call the host's showcenter or put a new LeftFragment into
 * left_frame. The host activity must be a MainActivity, because the fling handler casts mContext
 * to it.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.obrefen.bean.AboutUsInfo;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;
import com.obrefen.library.tools.Logger;

import java.util.ArrayList;

/**
 * 系统功能
 * 
 */
public class SystemFragment extends Fragment {

	private ListView aboutList = null;
	private AboutUsAdapter adapter = null;
	private ArrayList<AboutUsInfo> mlist = null;
	private TextView tv_title, tv_subtitle;
	private GestureDetector detector;
	private Context mContext;
	private ImageView btn_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept as a field because the listeners below use it for toasts, for the update dialog and
		// for the cast to MainActivity.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_aboutus, null);

		tv_title = (TextView) view.findViewById(R.id.tv_stitle);
		tv_subtitle = (TextView) view.findViewById(R.id.tv_allsize);
		tv_title.setText("系统功能");
		tv_subtitle.setText("您的支持是我们最大的动力");

		// Must run before the adapter is created, since mlist stays null until getInfo assigns it.
		getInfo();
		aboutList = (ListView) view.findViewById(R.id.aboutlist);
		btn_back = (ImageView) view.findViewById(R.id.btn_imgback);
		adapter = new AboutUsAdapter(mContext, mlist);
		aboutList.setAdapter(adapter);
		// Only flings are acted on; every other callback returns false, so those events are not
		// consumed and the list can still scroll and receive item clicks.
		detector = new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Distance is start x minus end x in pixels. Start 400 and end 250 gives
						// 150, which is over 120, so a leftward fling calls showcenter. Start 100
						// and end 300 gives -200, which is under -120, so a rightward fling swaps
						// in a new LeftFragment, the same as the back button. Anything within 120
						// either way returns false.
						if (e1.getX() - e2.getX() > 120) {
							((MainActivity) mContext).showcenter();
							return true;
						} else if (e1.getX() - e2.getX() < -120) {
							FragmentTransaction t = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							t.setCustomAnimations(R.anim.push_right_in,
									R.anim.push_right_out);
							LeftFragment leftFragment = new LeftFragment();
							t.replace(R.id.left_frame, leftFragment);
							t.commit();
							return true;
						}
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
		// Returning the detector's result lets a recognized fling consume the touch, while
		// unhandled events fall through to the ListView.
		aboutList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction t = getActivity()
						.getSupportFragmentManager().beginTransaction();
				t.setCustomAnimations(R.anim.push_right_in,
						R.anim.push_right_out);
				LeftFragment leftFragment = new LeftFragment();
				t.replace(R.id.left_frame, leftFragment);
				t.commit();
			}
		});
		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.error("POSITION:" + position);
				switch (position) {
				case 0:
					// A network state of 0 takes the branch with the no-network toast. Otherwise
					// AboutFragment opens with key 0; row 2 below does the same with key 1.
					if (AppApplication.mNetWorkState != 0) {
						FragmentTransaction t = getActivity()
								.getSupportFragmentManager().beginTransaction();
						t.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out);
						AboutFragment about = new AboutFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("key", 0);
						about.setArguments(bundle);
						t.replace(R.id.left_frame, about);
						t.commit();
					} else {
						Toast.makeText(mContext, "你逗我呢？没有网啊",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					break;
				case 2:
					if (AppApplication.mNetWorkState != 0) {
						FragmentTransaction t = getActivity()
								.getSupportFragmentManager().beginTransaction();
						t.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out);
						AboutFragment about = new AboutFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("key", 1);
						about.setArguments(bundle);
						t.replace(R.id.left_frame, about);
						t.commit();
					} else {
						Toast.makeText(mContext, "你逗我呢？没有网啊",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					// Automatic popup is turned off, so the listener decides what the user sees:
					// status 0 opens the update dialog with the response, 1 to 3 show toasts, and
					// any other status does nothing.
					UmengUpdateAgent.forceUpdate(mContext);
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener() {

								@Override
								public void onUpdateReturned(int status,
										UpdateResponse response) {
									switch (status) {
									case 0:
										UmengUpdateAgent.showUpdateDialog(
												mContext, response);
										break;
									case 1:
										Toast.makeText(mContext, "亲，没有版本更新哦",
												Toast.LENGTH_SHORT).show();
										break;
									case 2:
										Toast.makeText(mContext,
												"没有wifi连接， 只在wifi下更新",
												Toast.LENGTH_SHORT).show();
										break;
									case 3:
										Toast.makeText(mContext, "超时",
												Toast.LENGTH_SHORT).show();
										break;
									}
								}
							});
					break;

				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void getInfo() {
		// Builds a fresh list on every call from parallel arrays. The loop runs to icon.length, so
		// each text array needs at least that many entries. The last subtitle appends Tag.VerName
		// to the version label.
		mlist = new ArrayList<AboutUsInfo>();
		int[] icon = { R.drawable.sys_feedback, R.drawable.sys_contactus,
				R.drawable.sys_aboutus, R.drawable.sys_checknew };
		String[] info1 = { "意见反馈", "联系我们", "关于我们", "检查更新" };
		String[] info2 = { "您的支持是我们的动力", "Email:feedback@mail.example",
				"应用简介和免责声明", "当前版本：" + Tag.VerName };
		AboutUsInfo aui;
		for (int i = 0; i < icon.length; i++) {
			aui = new AboutUsInfo();
			aui.setImgid(icon[i]);
			aui.setInfo_1(info1[i]);
			aui.setInfo_2(info2[i]);
			mlist.add(aui);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
