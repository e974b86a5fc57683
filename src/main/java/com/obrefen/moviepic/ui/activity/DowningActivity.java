/*
 * Shows the movie downloads kept in the application's downloading map and lets the user pause,
 * start or delete them. The list downInfos is refilled from that map when the activity starts and
 * when a broadcast arrives. Every UI refresh goes through the handler's message 0, which toggles
 * the empty view and redraws the adapter. Starting a download sends an intent to DownService,
 * while pausing only sets an entry's state to 0 in the shared map. Deletion removes entries from
 * the database, the map, the list and the disk, and the receiver registered in initViewsAndEvents
 * is unregistered in onDestroy.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.service.DownService;
import com.obrefen.util.AppConstants;
import com.obrefen.util.FileUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.StoragePaths;

import java.util.ArrayList;

public class DowningActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.lv_down)
	ListView lv_down;
	@Bind(R.id.tv_path)
	TextView tv_path;
	@Bind(R.id.tv_pause)
	TextView tv_pause;
	@Bind(R.id.tv_start)
	TextView tv_start;
	@Bind(R.id.tv_alldel)
	TextView tv_alldel;
	@Bind(R.id.lly_bottom)
	LinearLayout lly_bottom;
	@Bind(R.id.lly_empty)
	LinearLayout lly_empty;

	/**
	 * Backing list for the adapter; within this class it is changed only on the main thread
	 * (receiver, click handlers, onPostExecute), and reloadData also passes it to the application.
	 */
	private ArrayList<DownInfo> downInfos = new ArrayList<DownInfo>();
	/**
	 * Assigned in initViewsAndEvents before reloadData first queues message 0, whose handling
	 * calls notifyDataSetChanged on it.
	 */
	private CommonAdapter<DownInfo> adapter = null; 

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_downing;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		iv_back.setOnClickListener(this);
		lly_bottom.setOnClickListener(this);
		tv_pause.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_alldel.setOnClickListener(this);

		showSavePath();
		
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction(AppConstants.ACTION_UPDATE_DOWN_UI);  // 注册广播，更新UI下载界面
		myIntentFilter.addAction(AppConstants.ACTION_UPDATE_UI);  // 注册广播，更新UI
		// Registered here and unregistered in onDestroy; broadcasts arrive on the main thread, so
		// the receiver may change downInfos directly.
		registerReceiver(receiver, myIntentFilter);  
		
		// Rows are laid out from cell_downing_item and filled by bindItem for the DownInfo at each
		// position.
		adapter = new CommonAdapter<DownInfo>(mContext, R.layout.cell_downing_item,downInfos) {

			@Override
			protected void convert(ViewHolder viewHolder, DownInfo item, int position) {
				bindItem(viewHolder,item,position);
			}
			
			protected void bindItem(ViewHolder viewHolder, final DownInfo info, final int position) { 
                TextView tv_moviename = (TextView)viewHolder.getView(R.id.tv_moviename);  
                TextView tv_pagesize = (TextView)viewHolder.getView(R.id.tv_pagesize);  
                ProgressBar downprogress = (ProgressBar)viewHolder.getView(R.id.downprogress); 
                
                ProgressBar status_loading = (ProgressBar)viewHolder.getView(R.id.status_loading);
                ImageView status_wait = (ImageView)viewHolder.getView(R.id.status_wait);
                
                LinearLayout lly_operator = (LinearLayout)viewHolder.getView(R.id.lly_operator);
                LinearLayout lly_status = (LinearLayout)viewHolder.getView(R.id.lly_status);
                LinearLayout lly_del = (LinearLayout)viewHolder.getView(R.id.lly_del);
                
                
                // State 0 is shown as waiting or paused with the wait icon; any other state shows
                // the spinning progress bar.
                if(info.getState()==0){
                	status_loading.setVisibility(View.GONE);
                	status_wait.setVisibility(View.VISIBLE);
                }else{
                	status_loading.setVisibility(View.VISIBLE);
                	status_wait.setVisibility(View.GONE);
                }
                tv_moviename.setText(info.getMoviename());
                // Shows pages done over total pages, for example 3/8.
                tv_pagesize.setText( (info.getCurpage() ) + "/" + info.getSize() );
                int progress = 0;
                // Progress is the percentage of curpage over size; a size of 0 leaves it at 0
                // instead of dividing by zero.
                if(info.getSize()!=0){
                	progress = Double.valueOf( Math.ceil( (info.getCurpage() * 100 / info.getSize()) )).intValue();
                }
                downprogress.setProgress(progress);
                
                // The status area and the operator area both toggle the same item, so a tap on
                // either starts or pauses it.
                lly_status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleDownload(info);
					}
                });
                lly_operator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleDownload(info);
					}
                });
                
                lly_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						//删除下载列表
						if(info.getState() == 0 || info.getStatus()==1){
							// Stops DownService itself and resets the application's download index
							// and page number to 0 before the item is removed from the database,
							// the downloading map and the list.
							Intent intent = new Intent(mContext, DownService.class);
							intent.setPackage(getPackageName());
							mContext.stopService(intent );  //停止服务
							WzmApplication.getInstance().setDownloadIndex(0);
							WzmApplication.getInstance().setPageNum(0);
							//删除数据库信息
							MovieDatabase.getInstance(mContext).removeDownInfo(info.getMovieid());
							//内存中删除数据
							WzmApplication.getInstance().getDownloadingMap().remove(info.getMovieid());
							downInfos.remove(info);
							// The refresh is queued before the files are gone; disk removal runs
							// on its own thread so the click handler does not wait on it.
							handler.sendEmptyMessage(0);
							//彻底清除磁盘文件
							new Thread(new Runnable() { 
								@Override
								public void run() { 
									FileUtils.deleteRecursive(info.getMovieid());
								}
							}).start();
						}else{
							Toast.makeText(mContext, "请先暂停下载项", Toast.LENGTH_SHORT).show();
						}
					}
				});
            } 
		};
		lv_down.setAdapter(adapter);
		
		reloadData();
	}

	/**
	 * Both app actions rebuild downInfos from the downloading map: UPDATE_UI does it inline and
	 * skips null values, while UPDATE_DOWN_UI goes through reloadData, which also passes the list
	 * to the application. Media actions are only logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  
			Logger.info(action);
			if (action.equals(AppConstants.ACTION_UPDATE_UI)) {
				downInfos.clear();
				for (DownInfo info : WzmApplication.getInstance().getDownloadingMap().values()) {
					if(info!=null) downInfos.add(info);
				}
				handler.sendEmptyMessage(0);
			}else if(action.equals(AppConstants.ACTION_UPDATE_DOWN_UI)){
				///reload
				reloadData();
			}else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){  
				Logger.info("外置sdcard准备完毕");
            }else if(action.equals(Intent.ACTION_MEDIA_REMOVED)){
    			Logger.info("外置sdcard准备完毕");
            }
		}
	};

	/**
	 * Created with the activity on the main thread, so messages are handled there; what 0 is the
	 * single refresh path, showing the empty layout for an empty list and then redrawing the
	 * adapter.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				if(downInfos.size() == 0){
					lly_empty.setVisibility(View.VISIBLE);
				}else{
					lly_empty.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break; 
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示储存路径
	 */
	public void showSavePath() {
		// TextUtils.isEmpty covers both null and empty, so either falls back to
		// StoragePaths.moviesDir labelled as default storage.
		String extStoragePath = WzmApplication.getInstance().getSavedPath();  //外部储存路径
		if(TextUtils.isEmpty(extStoragePath)){
			tv_path.setText("默认存储:"+StoragePaths.moviesDir);
		}else{ 
			tv_path.setText("外部存储:"+extStoragePath);
		}
	}

	/**
	 * 运行内存中获取的数据
	 */
	public void reloadData() {
		// Copies every map value into the list without filtering, queues a refresh, then passes
		// this same list object to the application.
		downInfos.clear();
		for (DownInfo info : WzmApplication.getInstance().getDownloadingMap().values()) {
			downInfos.add(info);
		}
		handler.sendEmptyMessage(0);
		WzmApplication.getInstance().setDownloadList(downInfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_pause:
			// Pausing sets state 0 on each entry in the shared map, looked up by movie id; no
			// intent is sent to DownService here.
			for (int i = 0; i < downInfos.size(); i++) {
				DownInfo info = downInfos.get(i);
				WzmApplication.getInstance().getDownloadingMap().get(info.getMovieid()).setState(0);  // 设置为暂停
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_start:
			// Only the first item's movie id is sent with ACTION_START_MOVIE; an empty list shows
			// a toast instead.
			if (downInfos.size() > 0) { 
				DownInfo info = downInfos.get(0);

				Intent intent = new Intent(mContext, DownService.class);
				intent.setAction(AppConstants.ACTION_START);
				intent.setPackage(getPackageName());
				intent.putExtra("action", AppConstants.ACTION_START_MOVIE);
				intent.putExtra("movieid", info.getMovieid());
				mContext.startService(intent);
			} else {
				Toast.makeText(mContext, "下载列表为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_alldel:
			confirmDeleteAll();
			break;
		}
	}

	/**
	 * 切换下载/暂停状态
	 * 
	 * @param info
	 */
	public void toggleDownload(DownInfo info) {
		// A networkState of 0 means no network: the item is forced to state 0 and a toast shown.
		// With a network, a paused item (state 0) is started through DownService and any other
		// item is set to state 0.
		if(WzmApplication.networkState!=0){
			if (info.getState() == 0) {
				Intent intent = new Intent(mContext, DownService.class);
				intent.setAction(AppConstants.ACTION_START);
				intent.putExtra("action", AppConstants.ACTION_START_MOVIE);
				intent.putExtra("movieid", info.getMovieid());
				intent.setPackage(getPackageName());
				mContext.startService(intent);
			}else{
				Logger.error("设置" + info.getMovieid() + "为暂停状态");
				WzmApplication.getInstance().getDownloadingMap().get(info.getMovieid()).setState(0);
				adapter.notifyDataSetChanged();
			}
		}else{
			WzmApplication.getInstance().getDownloadingMap().get(info.getMovieid()).setState(0);
			adapter.notifyDataSetChanged();
			Toast.makeText(mContext, "网络检测失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initViewsAndEvents so the receiver does not outlive the
		// activity.
		if(receiver!=null) unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 弹出窗口  确认删除
	 */
	public void confirmDeleteAll() {
		// Deletion runs only after the positive button; the negative button just cancels the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定全部清理么?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new DeleteAllTask().execute();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Deletes every listed download off the main thread. onPreExecute snapshots downInfos so the
	 * background loop never walks the list the UI changes, doInBackground pauses and removes each
	 * entry, and onPostExecute drops only the successfully deleted ones from the list and
	 * refreshes.
	 */
	private class DeleteAllTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<DownInfo> toDelete;
		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work has finished.
		 */
		private ArrayList<DownInfo> deleted = new ArrayList<DownInfo>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toDelete = new ArrayList<DownInfo>(downInfos);
			LoadingDialogManager.showLoading(DowningActivity.this, "数据删除中...");
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			downInfos.removeAll(deleted);
			handler.sendEmptyMessage(0);
			LoadingDialogManager.dismissLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (DownInfo info : toDelete) {
				if(info!=null){
					// Each entry must still be in the downloading map here, since its state is set
					// through a direct lookup by movie id.
					WzmApplication.getInstance().getDownloadingMap().get(info.getMovieid()).setState(0); //设置为暂停
					//从数据库删除
					long backCode = MovieDatabase.getInstance(mContext).removeDownInfo(info.getMovieid());
					// Only a return of 1 from removeDownInfo counts as deleted; other entries keep
					// their files, stay in the map and remain in the list, now paused.
					if(backCode==1){
						FileUtils.deleteRecursive(info.getMovieid()); //删除文件
						deleted.add(info);
						WzmApplication.getInstance().getDownloadingMap().remove(info.getMovieid());
					}
				}
			}
			//重置一下页面
			WzmApplication.getInstance().setPageNum(0);
			return null;
		}
	}

}
