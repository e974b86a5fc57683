/*
 * Shows the finished and partly finished downloads stored in the local database, sorted by their
 * history status. Each resume reloads the list from the database into the shared `items` list,
 * which the list adapter reads in place. Edit mode, select-all and the delete dialogs change that
 * same list and then refresh the adapter. A header line shows the summed size of the listed items
 * next to the free storage space, and a bar counts the tasks in the application's shared download
 * map and opens the downloading screen.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrefen.bean.DownloadItem;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.BitmapUtils;
import com.obrefen.util.StorageUtils;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Map;

public class DownManageActivity extends SwipeActivity implements View.OnClickListener{	
	/**
	 * Set to this activity in onCreate; the dialogs, queries and intents below use it.
	 */
	Context context =null;
	private ListView listView =null;
	private LinearLayout emptyView =null;
	/**
	 * Backing list handed to the adapter in onCreate; it is only cleared and refilled, never
	 * replaced, so the adapter keeps seeing the current contents.
	 */
	ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	BaseUserAdapter adapter = null;	
	private Button editToggleButton;
	private Button cancelEditButton;
	private ImageView backButton;
	RequestManager downloadConfig = null;
	AsyncHttpClient playerConfig = null;	
	private TextView spaceText;	
	TextView selectedCountText;	
	private LinearLayout editBar;
	CheckBox selectAllCheckBox;	
	private Button clearAllButton;
	//edit mode
	boolean editMode = false;
	/**
	 * Number of items marked in edit mode; selectAll sets it to 0 or to the list size.
	 */
	int selectedCount = 0;
	boolean pendingSelectAll = false;
	
	/**
	 * Handler bound to this activity; messages posted to it run on the main thread.
	 */
	Handler handler = new ManageHandler(this);
	
	private TextView dialogFirstText;
	private TextView dialogSecondText;
	EditText dialogEditText=null;
	Dialog dialog = null;
	//receiver
	private BroadcastReceiver receiver = new ManageReceiver(this);	
	private TextView downingCountText;
	private LinearLayout downingBar;

	private void exitActivity()
	{
		finish();
		overridePendingTransition(0, R.anim.shrink_to_middle);
	
	}

	/**reorder items by their download status*/
	private void sortItems()
	{
		// Buckets for the three groups, rebuilt on each call and copied back into items at the
		// end.
		ArrayList<DownloadItem> tempFinished = new ArrayList<DownloadItem>();
		ArrayList<DownloadItem> tempPendingItems = new ArrayList<DownloadItem>();
		ArrayList<DownloadItem> tempDownloadingItems = new ArrayList<DownloadItem>();
		// History statuses keyed by movie id; an item with no entry here counts as still
		// downloading.
		Map<String,DownloadStatus> statusMap = AppApplication.getInstance().getHistoryMap();
		for(int i=0;i<items.size(); )
		{
			DownloadItem item = items.get(i);
			if(statusMap.containsKey(item.getMovieId()))
			{
				DownloadStatus status = statusMap.get(item.getMovieId());
				// Items with a history entry have reset() called before they are regrouped.
				item.reset();
				
				// Counts as finished once current is within 2 of total: with total 10, current 8
				// gives 10 >= 10 (finished), while current 7 gives 9 < 10 (pending).
				if(status.getCurrent()+2>=Integer.valueOf(status.getTotal())){
					tempFinished.add(item);
				}else{
					tempPendingItems.add(item);
				}
				// Removing the item shifts the next one into index i, so i advances only in the
				// else branch.
				items.remove(item);
			}
			else
			{				
				tempDownloadingItems.add(item);
				i++;
			}
		}
		// Refills the same list in the order pending, downloading, finished.
		items.clear();
		items.addAll(tempPendingItems);
		items.addAll(tempDownloadingItems);			
		items.addAll(tempFinished);
	}	
	/**
	 * Sum of the sizes of the listed items; loadDownloadList rebuilds it and removeItemSize lowers
	 * it.
	 */
	private long totalBytes = 0;	
	private void updateSpaceInfo()
	{		
		long availableSize = StorageUtils.getAvailableStorageSize();
		// A result of -1 from the storage helper leaves the colour unchanged and shows a message
		// asking the user to check the SD card.
		if(availableSize == -1){			
			spaceText.setText("亲，你有SDCARD不?请检查");
			
		}else{			
			// 100 * 1024 * 1024 = 104,857,600 bytes; free space at or below this is shown in red.
			if(availableSize <= 100 *1024 *1024){
				spaceText.setTextColor(Color.RED);
			}else{				
				spaceText.setTextColor(android.graphics.Color.BLACK);
			}
			spaceText.setText("可用空间:" + StorageUtils.formatSize(availableSize));
		}
		if(availableSize != -1){
			// When storage is available, this overwrites the line set just above so that it shows
			// the listed total and the free space together.
			spaceText.setText("图解:"+ BitmapUtils.formatSize(totalBytes) +" / 剩余空间:" + StorageUtils.formatSize(availableSize));
		}
	}	
	/**edit mode*/
	public final void toggleEditMode()
	{
		editMode = !editMode;
		// Clears the select-all box on every switch, so each edit session starts with nothing
		// checked through it.
		selectAllCheckBox.setChecked(false);
		if(editMode){			
			editBar.setVisibility(View.VISIBLE);
			cancelEditButton.setText("取消");
			// While editing, the edit button is greyed out and cannot be clicked; leaving edit
			// mode restores white text and clickability.
			editToggleButton.setTextColor(Color.parseColor("#aaaaae"));			
			editToggleButton.setClickable(false);
		}else{
			editBar.setVisibility(View.GONE);
			cancelEditButton.setText("编辑");		
			editToggleButton.setTextColor(Color.parseColor("#ffffff"));			
			editToggleButton.setClickable(true);	
			
		}
		// The adapter reads editMode, so the rows redraw to match the new mode.
		adapter.notifyDataSetChanged();
	}
	/**show delete dialog*/
	public final void showDeleteDialog(DownloadItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The confirm listener receives the item, so it knows which entry to delete; cancel
		// receives only the activity.
		builder.setMessage("是否删除缓存?").setPositiveButton("确定",new ConfirmDeleteListener(this,item))
		.setNegativeButton("取消",new CancelDeleteListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**select all*/
	public final void selectAll(boolean select)
	{
		if(select)
		{
			// Counts every item, so with 5 items the label reads "5部图解".
			this.selectedCount = items.size();			
		}
		else
		{
			this.selectedCount = 0;			
		}
		for(DownloadItem item : this.items)
		{
			item.setSelected(select);
		}
		selectedCountText.setText(this.selectedCount + "部图解");		
		adapter.notifyDataSetChanged();
	}
	/**load down list*/
	public final void loadDownloadList()
	{	
		// Resets the size total before the loop adds each row's size.
		totalBytes = 0;
		String error = "";		
		// Only rows with downTag 1, newest id first; the insertion order is then regrouped by
		// sortItems.
		String sql = "select * from downtable where downTag = 1 order by id desc";
		Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(sql, null);
		items.clear();
		if(cursor != null && cursor.getCount() > 0)
		{
			if(cursor.moveToFirst()) 
			{				
				do{
					DownloadItem item = new DownloadItem();
					// Column indexes: 0 row id, 1 movie id (stored as text on the item), 2
					// progress, 4 title, 6 size in bytes, 7 file path.
					item.setTitle(cursor.getString(4));
					item.setId(cursor.getInt(0));
					String movieid = cursor.getInt(1)+"";
					item.setMovieId(movieid);
					item.setProgress(cursor.getInt(2));
					item.setSize(cursor.getLong(6));
					if(TextUtils.isEmpty(cursor.getString(7))){
						error = error+ movieid +",";
					}
					item.setPath(cursor.getString(7));
					totalBytes +=cursor.getLong(6);
					items.add(item);	
				}
				while(cursor.moveToNext());	
				// Sorting, refreshing and hiding the empty view happen only when the empty view
				// has been found and at least one row was read.
				if(emptyView != null)
				{	
					if(items.size()>0){
						sortItems();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.GONE);						
					}		
				}
			}
		}
		else
		{
			// With no rows, items has already been cleared above, so the refresh shows an empty
			// list.
			adapter.notifyDataSetChanged();
			if(emptyView != null)
			{
				emptyView.setVisibility(View.VISIBLE);
			}
		}		
		updateSpaceInfo();
		// The cursor is closed only after every column has been read.
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}			
		// Called after each load so that the downloading bar matches the shared download map.
		updateDowningCount();
	}
	public final void removeItemSize(DownloadItem item)
	{
		// Subtracts only the size; callers remove the item from items themselves, and the empty
		// view then follows the list size.
		totalBytes -= item.getSize();
		updateSpaceInfo();
		
		if(items.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}
	}		
	public final void updateDowningCount()
	{
		if(downingCountText !=null){
			// Counts the entries in the application's shared download map; at zero the bar is
			// hidden.
			int count = AppApplication.getInstance().getDownloadMap().size();
			if(count > 0)
			{	
				downingBar.setVisibility(View.VISIBLE);
				downingCountText.setText("正在下载"+count+"部电影");
			}
			else
			{
				downingBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {		
		case R.id.download_manage_back:
				exitActivity();
				break;
		case R.id.download_manage_btn_clear:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);			
			builder.setMessage("是否删除缓存?").setPositiveButton("确定",new ClearAllConfirmListener(this))
			.setNegativeButton("取消",new ClearAllCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.download_manage_downing_start:
			Intent intent = new Intent(context,DowningActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.expand_from_middle, R.anim.hold);			
			break;
		case R.id.download_manage_cancel_edit:
			toggleEditMode();
			break;
		case R.id.download_manage_edit://修改默认存储地址			
			// The dialog is built on first use and kept; later clicks reuse it but look up its
			// views again and attach fresh listeners.
			if (dialog ==null) {
				dialog = new Dialog(context, R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_taskpath_layout);				
				dialog.getWindow().setSoftInputMode(
	                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}			
			dialogEditText = (EditText) dialog.findViewById(R.id.task_path);
			// Prefills the field with the default movies directory each time the dialog opens.
			dialogEditText.setText(StoragePaths.moviesDir);
			dialogFirstText = (TextView) dialog.findViewById(R.id.yes);
			dialogSecondText = (TextView) dialog.findViewById(R.id.go);
			dialogFirstText.setOnClickListener(new DialogCancelClickListener(this));
			dialogSecondText.setOnClickListener(new DialogConfirmClickListener(this));
			// Shows the dialog only if it is not already on screen, so repeated clicks do not
			// stack it.
			if (dialog !=null && !dialog.isShowing()) {
				dialog.show();
				}			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		context = this;	
		setContentView(R.layout.download_manage_layout);		
		backButton = (ImageView)findViewById(R.id.download_manage_back);
		backButton.setOnClickListener(this);			
		//edit bar
		editBar = (LinearLayout)findViewById(R.id.download_manage_editbar);
		selectAllCheckBox = (CheckBox)findViewById(R.id.download_manage_checkbox);
		clearAllButton = (Button)findViewById(R.id.download_manage_btn_clear);
		clearAllButton.setOnClickListener(this);		

		downloadConfig = CacheManager.getInstance(context).getImageLoader();
		playerConfig=CacheManager.getInstance(context).getApiClient();
		spaceText = (TextView)findViewById(R.id.download_manage_txt_space);
		selectedCountText = (TextView)findViewById(R.id.download_manage_txt_selected_count);
		
		listView = (ListView)findViewById(R.id.download_manage_listview);
		
		downingBar = (LinearLayout)findViewById(R.id.download_manage_downing_start);
		downingBar.setOnClickListener(this);
		downingCountText = (TextView)findViewById(R.id.download_manage_txt_downing_count);
	
		// The adapter gets the activity and the shared items list, so it reads edit mode and the
		// selection from them.
		adapter = new ManageListAdapter(this,context,items);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ManageItemClickListener(this));
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(new ManageItemLongClickListener(this));
		
		//click 
		editToggleButton = (Button)findViewById(R.id.download_manage_edit);
		cancelEditButton = (Button)findViewById(R.id.download_manage_cancel_edit);
		emptyView = (LinearLayout)findViewById(R.id.listview_empty);
		// Looks up the two header buttons a second time and attaches this activity as their click
		// listener.
		editToggleButton = (Button)findViewById(R.id.download_manage_edit);
		editToggleButton.setOnClickListener(this);
		cancelEditButton=(Button)findViewById(R.id.download_manage_cancel_edit);
		cancelEditButton.setOnClickListener(this);
		
		selectAllCheckBox = (CheckBox)findViewById(R.id.download_manage_checkbox);
		selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
		//filter
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PrefKeys.ACTION_DOWNLOAD_PROGRESS);
		intentFilter.addAction(PrefKeys.ACTION_DOWNLOAD_STATUS);
		// Listens for download progress and status broadcasts until onDestroy unregisters the
		// receiver.
		registerReceiver(receiver, intentFilter);
	}	
	@Override
	protected void onDestroy()
	{
		if(receiver !=null)
		{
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
	
	@Override
	protected void onResume() {
		// Reloads from the database each time the screen returns to the foreground, including
		// after the downloading screen closes.
		loadDownloadList();
		super.onResume();
	}
}
