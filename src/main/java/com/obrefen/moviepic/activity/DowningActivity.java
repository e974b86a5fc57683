/*
 * Lists the tasks in the application's shared download map and lets the user pause all of them,
 * start the first one, start or stop a single one, or clear them. loadTasks copies the map's
 * values into the list the adapter reads, posts message 0 to the handler, and saves that list
 * through the application. Starting a task sends a start intent to the download service with the
 * movie id. Stopping or pausing writes status 0 directly on the map entry. A receiver registered
 * in onCreate receives progress and status broadcasts until onDestroy.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.DownloadItem;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.service.DownService;

import java.util.ArrayList;
import java.util.Collection;

public class DowningActivity extends SwipeActivity implements View.OnClickListener{
	Context context =null;
	private ListView listView =null;
	LinearLayout emptyView;	
	private LinearLayout toolbar =null;
	/**
	 * Snapshot of the download map's values, rebuilt by loadTasks and read by the adapter.
	 */
	ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	BaseUserAdapter adapter = null;
	private ImageView backButton;
	private ImageView storageIcon;
	private TextView storagePathText;
	private TextView pauseAllText;
	private TextView startFirstText;
	private TextView clearAllText;
	//receiver
	private BroadcastReceiver receiver = new DowningReceiver(this);
	Handler handler = new DowningHandler(this);
	private void exitActivity()
	{
		finish();
		overridePendingTransition(0, R.anim.shrink_to_middle);	
	}

	public final void loadTasks() {		
		items.clear();
		// Copies the values of the shared map; changing an item's status changes the same object
		// the map holds.
		for (DownloadItem downloadItem : (Collection<DownloadItem>) AppApplication.getInstance().getDownloadMap().values()) {
			items.add(downloadItem);
		}		
		// Posts message 0 to the handler, then saves the list just built.
		handler.sendEmptyMessage(0);		
		AppApplication.getInstance().saveDownloadList(items);
	}
	public final void toggleTask(DownloadItem downloadItem){		
		// A network state of 0 skips the service and forces status 0, with a toast about the
		// network.
		if(WzmApplication.networkState!=0){
			// Status 0 starts the task through the service; any other status sets the map entry
			// back to 0, the same value the pause-all button writes.
			if (downloadItem.getStatus()==0) {
				Intent intent = new Intent(context,DownService.class);
				intent.setAction(PrefKeys.ACTION_SERVICE);	
				intent.putExtra("action", PrefKeys.ACTION_START);
				intent.putExtra("movieid", downloadItem.getMovieId());
				// Limits the start intent to this app's package.
				intent.setPackage(getPackageName());
				context.startService(intent);				
			}else{
				((DownloadItem) AppApplication.getInstance().getDownloadMap().get(downloadItem.getMovieId())).setStatus(0);
				adapter.notifyDataSetChanged();
			}
		}else{
			((DownloadItem) AppApplication.getInstance().getDownloadMap().get(downloadItem.getMovieId())).setStatus(0);	
			adapter.notifyDataSetChanged();
			Toast.makeText(context,"网络检测失败，请检查网络",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.download_manage_back:
				exitActivity();
				break;
		case R.id.download_pause:
			int i;
			// Looks each item up in the shared map by movie id and sets its status to 0,
			// refreshing the adapter on every pass.
			for (i=0;i<items.size();i++) {
				DownloadItem downloadItem = items.get(i);
				((DownloadItem) AppApplication.getInstance().getDownloadMap().get(downloadItem.getMovieId())).setStatus(0);
				adapter.notifyDataSetChanged();				
			}			
			break;
		case R.id.download_start:
			// Starts only the first listed task; an empty list shows a toast instead.
			if (items.size()>0) {
				DownloadItem downloadItem = items.get(0);
				Intent intent = new Intent(context,DownService.class);
				intent.setAction(PrefKeys.ACTION_SERVICE);
				intent.setPackage(getPackageName());
				intent.putExtra("action", PrefKeys.ACTION_START);
				intent.putExtra("movieid", downloadItem.getMovieId());
				context.startService(intent);
			}else{
				Toast.makeText(context, "下载列表为空", Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.download_clear:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Shows a confirm dialog; the listeners receive the activity and handle the
				// clearing.
				builder.setMessage("确定全部清理么?").setPositiveButton("确定",new DowningClearConfirmListener(this))
				.setNegativeButton("取消",new DowningClearCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				break;
		default:
			break;
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.download_downing_layout);
		backButton = (ImageView)findViewById(R.id.download_manage_back);
		backButton.setOnClickListener(this);
		toolbar = (LinearLayout)findViewById(R.id.download_storage);
		toolbar.setOnClickListener(this);
		
		emptyView = (LinearLayout)findViewById(R.id.listview_empty);
		storageIcon= (ImageView)findViewById(R.id.down_item_storage);
		storagePathText = (TextView)findViewById(R.id.down_item_storage_path);
		pauseAllText = (TextView)findViewById(R.id.download_pause);
		pauseAllText.setOnClickListener(this);
		startFirstText = (TextView)findViewById(R.id.download_start);
		startFirstText.setOnClickListener(this);
		clearAllText = (TextView)findViewById(R.id.download_clear);
		clearAllText.setOnClickListener(this);		
		// Shows the saved path as external storage when one is set, and otherwise the default
		// movies directory.
		String externalPath = WzmApplication.getInstance().getSavedPath();
		if (TextUtils.isEmpty(externalPath)) {
			storagePathText.setText("默认存储:"+StoragePaths.moviesDir);
		}else {
			storagePathText.setText("外部存储:"+externalPath);
		}	
		
		//filter
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PrefKeys.ACTION_DOWNLOAD_PROGRESS);
		intentFilter.addAction(PrefKeys.ACTION_DOWNLOAD_STATUS);
		registerReceiver(receiver, intentFilter);
		
		listView = (ListView)findViewById(R.id.download_manage_listview);
		adapter = new DowningListAdapter(this,context,items);
		listView.setAdapter(adapter);
		// Runs after the adapter is attached to the list view, so the first load fills the list
		// the adapter is bound to.
		loadTasks();
	}	
	@Override
	protected void onDestroy()
	{
		if(receiver !=null)
		{
			// Undoes the registration made in onCreate.
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				exitActivity();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
