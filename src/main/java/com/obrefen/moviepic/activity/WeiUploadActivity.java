/*
 * Shows progress while a cached wei and its images are published in the background by
 * WeiUploadTaskService. onCreate sizes the progress bar from the cached image count, registers for
 * the upload-finished broadcast, and starts the service with the cached wei unless the intent says
 * the task is already running, then clears the cached wei. Closing by broadcast, by the back key
 * or by the listener reaching the maximum goes through stopUploadAndClose, which tears down every
 * tracked activity and the cache.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;
import com.obrefen.service.WeiUploadTaskService;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.ImageLoadListener;

public class WeiUploadActivity extends Activity implements OnClickListener{
	private Context context = null;
	private boolean uploadStarted = false ;
	private TextView statusText = null;
	ProgressBar progressBar = null ;
	private LinearLayout cancelButton = null;
	private ImageView loadingView = null;
	/**
	 * Does nothing while statusText is still null, that is before onCreate has looked it up.
	 */
	public final void setStatusText(String text){
		if(statusText != null){
			statusText.setText(text) ;
		}
	}
	
	ImageLoadListener listener = new ImageLoadListener() {
		
		@Override
		public void progressUpdate(String id, int progress) {
			statusText.setText("发布中...("+com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images.size()+")") ;
			// Progress is the image total minus the images still in the cached wei; a maximum of 5
			// with 2 left gives 3, and at 5 of 5 the screen closes.
			progressBar.setProgress((int) (progressBar.getMax() - com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images.size()));
			if(progressBar.getProgress()>=progressBar.getMax()){
				stopUploadAndClose();
				
			}
		}
		
		@Override
		public void loadComplete(String id, int statusCode) {
			
			
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PrefKeys.ACTION_UPLOAD_FINISHED.equals(intent.getAction())) {
                
                stopUploadAndClose() ;
            }
        }
    };
	   
	private void stopUploadAndClose(){
		// Finishes every activity ActivityUtil tracks and empties its list, clears all
		// CacheManager state, then finishes this one with the slide-down animation.
		ActivityUtil.finishAll();
		ActivityUtil.clear();
		com.obrefen.common.CacheManager.getInstance(context).clear();
		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			stopUploadAndClose() ;
			break;

		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weiuploadspeed);
		context = this ;
		
		loadingView = (ImageView)findViewById(R.id.ani_icon);
		((AnimationDrawable)loadingView.getBackground()).start();
		statusText = (TextView)findViewById(R.id.text);
		
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		if(com.obrefen.common.CacheManager.getInstance(context).getWeiCache()!= null && com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images != null){
			progressBar.setMax(com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images.size()) ;
		}else{
			Toast.makeText(context, "你已经发布完成过了...", Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so the setup below still runs, including the
			// receiver registration that onDestroy undoes.
			stopUploadAndClose() ;
		}
		cancelButton = (LinearLayout)this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		
		Intent intent = getIntent();
        if (intent != null) {
        	// "ishas" means the upload task is already running in the service
        	if (intent.hasExtra("ishas")) {
        		uploadStarted = true ;
        	} 
        	// The receiver is registered before the service is started, so a finished broadcast
        	// sent by the service can reach this screen.
        	IntentFilter filter = new IntentFilter();
            filter.addAction(PrefKeys.ACTION_UPLOAD_FINISHED);
            registerReceiver(receiver, filter);
           
        	if(!uploadStarted && com.obrefen.common.CacheManager.getInstance(context).getWeiCache() != null){
        		Intent iservice = new Intent(this,WeiUploadTaskService.class);
				iservice.setAction(PrefKeys.ACTION_UPLOAD_START);
				iservice.putExtra("wb", com.obrefen.common.CacheManager.getInstance(context).getWeiCache());
				Object[] objArr2 = {"cid:"+com.obrefen.common.CacheManager.getInstance(context).getWeiCache().cid};
				iservice.setPackage(getPackageName());
				context.startService(iservice) ;
				// The cached wei is cleared once handed to the service, so reopening this screen
				// finds no cache and takes the already-published branch above.
				com.obrefen.common.CacheManager.getInstance(context).setWeiCache((WeiCacheBean) null);
        	}
        }
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cancel_button:
			// Cancel only closes this screen; unlike the back key it leaves the service, other
			// activities and CacheManager state as they are.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            
        }
        
        
    }
	
}
