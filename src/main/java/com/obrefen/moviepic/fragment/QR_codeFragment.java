/*
 * Offers two ways to open a film by its code: a scan button that starts CaptureActivity, and a
 * text field. Text can be submitted either with the keyboard's send action or with the go button.
 * Both submit paths share one sequence: hide the IME through mTab when it is set, require
 * AppApplication.mNetWorkState to be non-zero, require at least two characters, then start
 * QRSearchActivity with the code under the extra key "result". mContext is taken from the hosting
 * activity when the view is created and is used for the network toasts.
 */
package com.obrefen.moviepic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.manager.ManagerTab;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.google.zxing.client.android.CaptureActivity;

/**
 * The one-argument constructor is what this lint suppression covers. It is the only way mTab gets
 * set, and both input handlers call mTab.hideIME() when it is set.
 */
@SuppressLint("ValidFragment")
public class QR_codeFragment extends Fragment {
	private ManagerTab mTab = null;
	private LinearLayout btn_qr = null;
	private EditText et_qrkey = null;
	private Button btn_go = null;
	private Context mContext = null;
	public QR_codeFragment() {
	}
	public QR_codeFragment(ManagerTab mt) {
		this.mTab = mt;
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here so the listeners below can show the no-network toast with the activity
		// that created this view.
		mContext=this.getActivity();
		// Inflating with a null parent means the layout_* attributes on the root of
		// R.layout.qrcode are not applied.
		View view = inflater.inflate(R.layout.qrcode, null);
		btn_qr = (LinearLayout) view.findViewById(R.id.btn_qrcode);
		btn_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动二维码扫描
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}
		});
		//输入框信息
		et_qrkey = (EditText) view.findViewById(R.id.et_qrkey);
		et_qrkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action is handled and consumed. Any other action returns false,
				// so the default IME handling still runs.
				if(actionId==EditorInfo.IME_ACTION_SEND){
					if (mTab != null) mTab.hideIME();
					// A state of 0 counts as no network and only shows a toast; any other value
					// lets the search go ahead.
					if (AppApplication.mNetWorkState!= 0) {
						String qr_key = et_qrkey.getText().toString();
						// A one-character code such as "A" is rejected and "AB" is accepted.
						// Returning false here leaves the event unconsumed, while the other send
						// outcomes return true.
						if (qr_key.length() < 2) {
							Toast.makeText(getActivity(), "输入影片代码添加", Toast.LENGTH_SHORT).show();
							return false;
						} else {
							Intent resultIntent = new Intent(getActivity(), QRSearchActivity.class);
							Bundle bundle = new Bundle();
							// The entered text travels under the key "result", and both submit
							// paths use this same key.
							bundle.putString("result", qr_key);
							resultIntent.putExtras(bundle);
							startActivity(resultIntent);
							// This call has to follow startActivity so the slide animations apply
							// to that transition.
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					} else {
						Toast.makeText(mContext,"网络不给力啊，请检查",Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
		btn_go = (Button) view.findViewById(R.id.btn_go);
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the send-action path, so any change to the length rule, extra key or
				// transition must be made in both places.
				if (mTab != null) mTab.hideIME();
				if (AppApplication.mNetWorkState!= 0) {
					String qr_key = et_qrkey.getText().toString();
					if (qr_key.length() < 2) {
						Toast.makeText(getActivity(), "请输入影片代码", Toast.LENGTH_SHORT).show();
					} else {
						Intent resultIntent = new Intent(getActivity(),
								QRSearchActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("result", qr_key);
						resultIntent.putExtras(bundle);
						startActivity(resultIntent);
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				} else {
					Toast.makeText(mContext,"网络不给力啊，请检查",Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
	
}
