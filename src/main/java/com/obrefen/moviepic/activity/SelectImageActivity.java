/*
 * Lets the user tick pictures from one phone album at a time and collects them in the static
 * selectedImages list, which other screens can read too. The albums come from the shared
 * WzmApplication.imageAlbums list. They are read straight away if it is filled; otherwise
 * AlbumLoadTask fills it off the UI thread and then calls loadAlbum. The album label opens a popup
 * that swaps the shown album. Preview opens PreviewActivity. Confirm needs 3 to 50 pictures and
 * stores them in the cached WeiCacheBean. It then either starts SortImageActivity or, when opened
 * with the isSort extra, hands a result back and closes.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ImageAlbum;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.FolderAdapter;
import com.obrefen.moviepic.adapter.ImageGridAdapter2;
import com.obrefen.moviepic.listener.ImageSelectListener;
import com.obrefen.util.ActivityUtil2;
import com.obrefen.util.ImageAlbumLoader;

import java.util.ArrayList;

public class SelectImageActivity extends Activity implements OnClickListener,ImageSelectListener{
    Context context;
    ImageGridAdapter2 imageAdapter = null;
	ImageAlbumLoader albumLoader;
	ArrayList imageList;
    private ImageView backButton = null;
    private GridView gridView;
    private Button previewButton,confirmButton;
    /**
     * Index into WzmApplication.imageAlbums; set from the "pos" extra, then by the album popup.
     */
    int position = 0;
	TextView albumNameView;
	/**
	 * Static: loadAlbum points it at the shown album's own imageList object, so the grid and this
	 * field share one list.
	 */
	public static ArrayList currentImages = new ArrayList();
	/**
	 * Static and shared across screens. onImageSelected adds and removes entries in tap order. In
	 * sort mode onCreate replaces it with the cached bean's list, so both names then refer to one
	 * list.
	 */
	public static ArrayList selectedImages = new ArrayList();
	/**
	 * True only when the intent carries "isSort". It decides whether confirm starts the sort
	 * screen or returns a result.
	 */
	private boolean isSort = false;
	PopupWindow popupWindow = null;
	private View popupView = null;
	private ListView popupList = null;
	private FolderAdapter folderAdapter = null;
	TextView albumLabel;
	private ImageAlbum currentAlbum = null;
	
	/**
	 * Used by both the back button and the back key, so both leave with the same zoom animation.
	 */
	private void exitActivity(){
		this.finish();
		this.overridePendingTransition(R.anim.zoom_return,R.anim.zoom_exit);
	}
	
	/**
	 * Needs WzmApplication.imageAlbums to be non-null and position to be a valid index into it. The
	 * grid adapter is built when none is held; otherwise it is just notified. It keeps the list it
	 * was built with, so picking an album in the popup drops it first.
	 */
	public final void loadAlbum(){
			currentAlbum = WzmApplication.imageAlbums.get(position);
			currentImages = currentAlbum.imageList;
			
			albumLabel.setText("相册："+currentAlbum.bucketName);
			albumNameView.setText(currentAlbum.bucketName);
			
			if(imageAdapter != null){
				imageAdapter.notifyDataSetChanged();
			}else{
				imageAdapter = new ImageGridAdapter2(context,currentImages,this);
				gridView.setAdapter(imageAdapter);
			}
			// Same label rule as in onResume and onImageSelected: with 4 picked the buttons read
			// 预览(4) and 确定(4); with none they show no count.
			if(selectedImages.size() > 0){
				previewButton.setText("预览("+selectedImages.size()+")");
				confirmButton.setText("确定("+selectedImages.size()+")");
			}else{
				previewButton.setText("预览");
				confirmButton.setText("确定");
			}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
		context = this;
		backButton = (ImageView)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.btn_finish);
		confirmButton.setOnClickListener(this);

		previewButton = (Button)findViewById(R.id.btn_preview);
		previewButton.setOnClickListener(this);
		albumLabel = (TextView)findViewById(R.id.album_label);
		albumNameView = (TextView)findViewById(R.id.tv_albumname);
		albumLabel.setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.image_selector_grid);
		// Sort mode: the picks are taken from the cache, and the albums are loaded here if no
		// screen has loaded them yet.
		if(getIntent().hasExtra("isSort")){
	         this.isSort = getIntent().getBooleanExtra("isSort", false);
	         this.position = getIntent().getIntExtra("pos", 0);
		 	selectedImages = CacheManager.getInstance(context).getCacheBean().images;
		 	if(WzmApplication.imageAlbums == null){
	 			 albumLoader = ImageAlbumLoader.getInstance();
	 			 albumLoader.init(context);
	 			// The loader must be initialised before the task runs, because doInBackground
	 			// reads activity.albumLoader.
	 			new AlbumLoadTask(this).execute();	
	 		 }else{
	 			 loadAlbum(); 
	 		 }
		}else{
	         this.position = getIntent().getIntExtra("pos", 0);
	         // Without the extra, the caller must have filled imageAlbums already; if it has not,
	         // only a toast is shown and the grid stays empty.
	         if(WzmApplication.imageAlbums == null){
	        	 Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
	         }else{
	        	 loadAlbum();
	         }
		}
	}

	
	
	@Override
	protected void onResume() {
		// Redraws the grid and counts from the shared static list whenever the screen returns to
		// the front, e.g. after PreviewActivity. Nothing happens if no album was ever loaded.
		if(imageAdapter != null){
			imageAdapter.notifyDataSetChanged();
			if(selectedImages.size() > 0){
				previewButton.setText("预览("+selectedImages.size()+")");
				confirmButton.setText("确定("+selectedImages.size()+")");
			}else{
				previewButton.setText("预览");
				confirmButton.setText("确定");
			}
		}
		super.onResume();
	}
	/**
	 * id -1 comes from the preview button and asks for the picked set; that case is refused while
	 * nothing is picked. The result comes back under request code 100.
	 */
	public final void openPreview(int id){
		if(id == -1 && selectedImages.size() == 0){
			Toast.makeText(context, "你还没选图呢...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ActivityUtil2.clearStack();
		ActivityUtil2.pushActivity(this);
		Intent intent = new Intent(context,PreviewActivity.class);
		
		intent.putExtra("pos", id);
		intent.putExtra("isSrot", isSort);
		startActivityForResult(intent, 100);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.album_label:{
			// The popup is built on the first tap and reused after that; its touch and item
			// listeners are attached again on every tap.
			if (popupWindow == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				popupView = inflater.inflate(R.layout.popwindow_layout, null);
				popupWindow = new PopupWindow(popupView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#b0000000")));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popup_window_anim);
				popupWindow.update();
			}
			
			popupWindow.getContentView().setOnTouchListener(
					new PopupTouchListener(this));
			
			// The folder adapter is made once, and only after the albums exist; before that the
			// list is given a null adapter.
			if (folderAdapter == null && WzmApplication.imageAlbums != null) {
				
				folderAdapter = new FolderAdapter(context, WzmApplication.imageAlbums);
				
			}
			popupList = (ListView) popupView
					.findViewById(R.id.pop_list_album);
			popupList.setAdapter(folderAdapter);
			popupList.setOnItemClickListener(new PopupItemClickListener(this));
			// A second tap on the label closes an open popup instead of showing it again.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Placed at the label's screen position shifted 300 pixels up; a label at y=900
				// puts the popup's top edge at 600.
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0], location[1] - 300);
			}
			break;
		}
		case R.id.btn_finish:{
			if(selectedImages != null){
				// Bounds are inclusive: 3 and 50 pass, while 2 or 51 are refused and nothing is
				// stored.
				if (selectedImages.size() < 3 || selectedImages.size() > 50) {
					Toast.makeText(context, "请选择3-50张图", Toast.LENGTH_SHORT).show();
					return;
				}
				WeiCacheBean weiCacheBean = CacheManager.getInstance(context).getCacheBean();
				// "0" marks a bean without a sort id; it is given the current time in milliseconds
				// as a string.
				if(weiCacheBean.sortId.equals("0")){
					  weiCacheBean.sortId = String.valueOf(System.currentTimeMillis());//生成sort id
				}
				// Each picked item's selected flag is cleared before the list goes into the cache
				// bean.
				for (int i = 0; i < selectedImages.size(); i++) {
					((ImageItem)selectedImages.get(i)).selected = false;
				}
				weiCacheBean.images = selectedImages;
				
				ActivityUtil2.clearStack();
				ActivityUtil2.pushActivity(this);
				final Intent intent = new Intent(this,SortImageActivity.class);
				intent.putExtra("pos", this.position);
				// Normal flow opens the sort screen. In sort mode the intent is returned with
				// result code 100 and this screen closes.
				if(!isSort){
					startActivity(intent);	
				}else{
					setResult(100, intent);
					finish();
				}
				overridePendingTransition(R.anim.zoom_enter, R.anim.nochange);
			}
			break;
		}
		case R.id.btn_preview:{
			openPreview(-1);
			break;
		}
		case R.id.btn_back:{
			exitActivity();
			break;
		}
		}
	}

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		}
		return false;
	}
   
	@Override
	public final void onImageSelected(ImageItem image) {
		if(image.selected){
			//如果里面没有就添加，如果里面包含了就重新new一个 加进去
			if(selectedImages.contains(image)){
				ImageItem item = new ImageItem();
				item.id = image.id;
				item.description = "";
				item.path = image.path;
				item.thumbnail = image.thumbnail;
				item.time = image.time;
				item.size = image.size;
				
				selectedImages.add(item);
			}else{
				selectedImages.add(image);
			}
		}else{
			selectedImages.remove(image);
		}
		
		if(selectedImages.size() > 0){
			previewButton.setText("预览("+selectedImages.size()+")");
			confirmButton.setText("确定("+selectedImages.size()+")");
		}else{
			previewButton.setText("预览");
			confirmButton.setText("确定");
		}
	}

	

	/** Scans the phone's albums off the UI thread, then shows the chosen one. */
	static final class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
		private final SelectImageActivity activity;

		AlbumLoadTask(SelectImageActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Writes the shared static album list, which every later loadAlbum call and the folder
			// popup read.
			WzmApplication.imageAlbums = activity.albumLoader.getAlbums(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so loadAlbum can touch the views.
			activity.loadAlbum();
		}
	}

	/** A touch on the popup's shade closes it. */
	static final class PopupTouchListener implements View.OnTouchListener {
		private final SelectImageActivity activity;

		PopupTouchListener(SelectImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			}
			// Returning false leaves the touch unconsumed after closing the popup.
			return false;
		}
	}

	/** Picking an album in the popup shows its images. */
	static final class PopupItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectImageActivity activity;

		PopupItemClickListener(SelectImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row index is used directly as the album index, because FolderAdapter was built
			// on that same imageAlbums list.
			activity.position = position;
			activity.folderAdapter.setSelection(position);
			// Dropping the adapter makes loadAlbum build a new one on the new album's list;
			// notifying the old one would keep showing the old list.
			activity.imageAdapter = null;
			activity.loadAlbum();
			activity.popupWindow.dismiss();
		}
	}
}
