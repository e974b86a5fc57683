/*
 * Shows a grid whose content comes from a GridAdapter built on this activity's context. The back
 * button and the hardware back key both go through close, which finishes the activity with the
 * merge animations.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GridAdapter;

public class MovieManActivity extends Activity implements View.OnClickListener{
	private ImageView backButton;
	private Context context;
	private GridAdapter adapter;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_man);
		backButton=(ImageView) this.findViewById(R.id.mm_back);
		backButton.setOnClickListener(this);
		context=this;
		gridView=(GridView) this.findViewById(R.id.mm_grid);
		adapter=new GridAdapter(context);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mm_back:
			close();
			break;
		}
	}
	
	private void close(){
		 // Finishes first, then overrides the transition so the exit uses the merge in and out
		 // animations.
		 this.finish();  
	        overridePendingTransition(R.anim.i_merge_in_anim,
	                R.anim.i_merge_out_anim); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// The back key closes with the animation and is still passed on to super.
			close();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
