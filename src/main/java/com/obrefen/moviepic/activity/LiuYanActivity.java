/*
 * Hosts a MessageFragment for the graph maker passed in the "gmaker" extra. The orientation is
 * fixed from the "isShu" extra before the layout is set. The fragment is added only when the graph
 * maker is present and the layout has the message_layout container, and the same object is handed
 * to the fragment under the same key.
 */
package com.obrefen.moviepic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obrefen.bean.GraphMaker;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.MessageFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

public class LiuYanActivity extends SwipeActivity
{
	
	private MessageFragment messageFragment;
	private FragmentTransaction fragmentTransaction = null;
	private GraphMaker graphMaker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent myIntent = this.getIntent();
		int isShu = myIntent.getIntExtra("isShu", 0);
		// A missing "isShu" reads as 0 and gives landscape; any other value gives portrait.
		if (isShu == 0)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.message_activity);
		graphMaker = myIntent.getParcelableExtra("gmaker");
		
		if (graphMaker == null)
		{
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (findViewById(R.id.message_layout) != null)
			{
				
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				
				Bundle fragBundle = new Bundle();
				messageFragment = new MessageFragment();
				fragBundle.putParcelable("gmaker", graphMaker);
				messageFragment.setArguments(fragBundle);
				// replace is used instead of add, so the container holds only this fragment.
				fragmentTransaction.replace(R.id.message_layout, messageFragment);
				fragmentTransaction.commit();
				
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// The back key finishes with the message_exit animation and still passes the event on
			// to the superclass.
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(0, R.anim.message_exit);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
