/*
 * Lets the user pick photos from the device's albums, either several at once or a single one that
 * is cropped or returned directly. onCreate reads the mode from the launching intent, scans albums
 * on a background task when AppApplication.albums is still null, and then fills the grid through
 * loadImages. The grid adapter calls back into onImageSelected, deselectImage and
 * getSelectedCount, which keep selectedList and the confirm button's count in step. A single pick
 * goes to CropActivity or straight back to the caller, a camera shot goes through the camera and
 * then CropActivity, and multiple picks are added to CacheManager's current entry on confirm.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.ImageAlbumLoader;
import com.obrefen.util.HttpUtil;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.FolderAdapter;
import com.obrefen.moviepic.adapter.ImageGridAdapter4;
import com.obrefen.moviepic.callback.ImageSelectionCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeiLocalPhotosActivity extends Activity implements 
OnClickListener, ImageSelectionCallback {
	
	Context context = null;
	public ArrayList imageList = null;
	ImageAlbumLoader imageScanner = null;
	
	ArrayList itemList;
	
	TextView folderButton = null;
	TextView emptyView;
	private GridView gridView = null;
	private Button backButton = null;
	private Button confirmButton;
	ImageGridAdapter4 imageAdapter = null;
	
	private ListView folderListView = null;
	private Button cancelButton = null;
	private FolderAdapter folderAdapter = null;
	Dialog folderDialog = null;
	
	/**
	 * Items picked in multi mode, in pick order; the same image can appear more than once because
	 * a repeat pick is stored as a copy.
	 */
	private ArrayList selectedList = new ArrayList();
	/**
	 * -1 means no insertion point: a single pick is then cropped and confirm appends; otherwise a
	 * single pick is returned with this position and confirm inserts right after it.
	 */
	private int pos = -1;
	/**
	 * Result code used only when a single pick is returned uncropped.
	 */
	private int actionId = 0;
	private boolean isMulti = true;
	
	private final int cameraRequestCode = 1;

	File tempFile;

	/**
	 * Also reused as the result code when a cropped file path is handed back.
	 */
	private final int cropRequestCode = 888;

	/**
	 * The capture file name is fixed when the activity is constructed, in the form
	 * IMG_yyyyMMdd_HHmmss.jpg under StoragePaths.picturesDir, so every camera launch from this instance
	 * writes to the same file.
	 */
	public WeiLocalPhotosActivity() {
		// Target file for a photo taken with the camera
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		tempFile = new File(StoragePaths.picturesDir, dateFormat.format(date) + ".jpg");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiphototool);
		
		context = this;
		PrefKeys.screenWidth = HttpUtil.getScreenWidth(this);
		PrefKeys.screenHeight = HttpUtil.getScreenHeight(this);
		// With no extras the screen opens in multi mode, with pos -1 and actionId 0.
		isMulti = getIntent().getBooleanExtra("isMulti", true);
		pos = getIntent().getIntExtra("pos", -1);
		actionId = getIntent().getIntExtra("actionid", 0);
		
		gridView = (GridView) findViewById(R.id.weileb_gridview);
		folderButton = (TextView)findViewById(R.id.weileb_btn_folder);
		folderButton.setOnClickListener(this);
		emptyView = (TextView)findViewById(R.id.weileb_emptyview);
		backButton = (Button)findViewById(R.id.weileb_back_button);
		backButton.setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.weileb_confirm_button);
		confirmButton.setOnClickListener(this);
		
		imageScanner = ImageAlbumLoader.getInstance();
		imageScanner.init(context);
		
		// The album scan runs off the main thread, and loadImages then runs in onPostExecute, back
		// on the main thread.
		if(AppApplication.albums == null)
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					imageScanner.getAlbums(false);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					loadImages();
				}
				
			}.execute();
		else
			loadImages();
	}
	
	public final void loadImages() {
		imageList = imageScanner.getAllImages();
		Object[] args = new Object[1];
		args[0] = "size:"+imageList.size();
		// An empty library only shows a toast; the empty list still goes to the adapter below.
		if(imageList.size() == 0){
			Toast.makeText(context, "亲，你怎么一张照片都没有", 0).show();
		} else {
			// A null at index 0 is the camera tile, since onImageSelected opens the camera when
			// handed null. It is added only for a single pick with pos -1 and removed in every
			// other mode in case the list already carries one.
			if(!isMulti) {
				if(pos == -1){
					if(imageList.get(0) != null)
						imageList.add(0,null);
				} else {
					if(imageList.get(0) == null)
						imageList.remove(0);
				}
			} else {
				if(imageList.get(0) == null)
					imageList.remove(0);
			}
		}
		
		// An existing adapter is only refreshed; the first call creates it and binds it to the
		// grid.
		if(imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		} else {
			imageAdapter = new ImageGridAdapter4(context, imageList, this,isMulti);
	
			gridView.setAdapter(imageAdapter);
		}
	}

	@Override
	public void onImageSelected(ImageItem item) {
		if(!isMulti){
			if(item != null){
				// With no position the pick is cropped first, and the crop result is handled in
				// onActivityResult.
				if(pos == -1){ //需要裁剪图片
					Intent intent = new Intent(context, CropActivity.class);
					intent.putExtra("item", item);
					startActivityForResult(intent, cropRequestCode);
				} else {
					// With a position, the pick and pos go straight back under actionId without
					// cropping.
					Intent intent = new Intent(context, WeiMovieActivity.class);
					intent.putExtra("item", item);
					intent.putExtra("pos", pos);
					setResult(actionId, intent);
					finish();
				}
			} else {
				// A null item is the camera tile. The capture starts after 200 ms and writes to
				// tempFile, which onActivityResult reads back.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(tempFile));
						startActivityForResult(intent, cameraRequestCode);
					}
				}, 200);
			}
		} else {
			// A repeat pick adds a fresh copy with empty text, so each entry is its own object;
			// picking A twice gives A and a copy of A, and the button reads 确定(2).
			if(selectedList.contains(item)) {
				ImageItem selectedItem = new ImageItem();
				selectedItem.id = item.id;
				selectedItem.path = item.path;
				selectedItem.text = "";
				selectedItem.name = item.name;
				selectedItem.thumbnailPath = item.thumbnailPath;
				selectedItem.date = item.date;
				selectedList.add(selectedItem);
			} else {
				selectedList.add(item);
			}
			if(selectedList.size() > 0) {
				if(confirmButton.getVisibility() == View.GONE)
					confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText("确定("+selectedList.size()+")");
			} else
				confirmButton.setText("确定");
		}
		
	}
	
	private void exitWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.up2down);
	}

	@Override
	public int getSelectedCount() {
		return selectedList.size();
	}

	@Override
	public boolean deselectImage(ImageItem image) {
		if(selectedList.contains(image)) {
			int index = selectedList.indexOf(image);
			selectedList.remove(image);
			for(int i = index; i < selectedList.size();i++) {
				ImageItem tempItem = (ImageItem)selectedList.get(i);
				tempItem.selectIndex--;
			}
			// The grid is redrawn so the shifted indices show at once.
			imageAdapter.notifyDataSetChanged();
			if(selectedList.size() > 0) {
				if(confirmButton.getVisibility() == View.GONE)
					confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText("确定("+selectedList.size()+")");
			} else
				confirmButton.setText("确定");
			return true;
		} else {
			return false;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// On success the fixed tempFile path is wrapped in a new ImageItem and sent to
			// CropActivity; any other result code counts as a cancel.
			case cameraRequestCode:
				if(resultCode==RESULT_OK){
					Uri uri = Uri.fromFile(tempFile);
					if(uri != null) {
						String filePath = tempFile.getPath();
						if(filePath != null) {
							ImageItem item = new ImageItem();
							item.path = filePath;
							Intent intent = new Intent(this,CropActivity.class);
							intent.putExtra("item", item);
							((Activity) context).startActivityForResult(intent, cropRequestCode);
						}
					}
				}else{
					Toast.makeText(context, "用户取消", Toast.LENGTH_SHORT).show();
				}
				break;
			// Only a result that carries a filepath extra finishes this screen, passing the path
			// on under result code 888; a missing intent or path leaves the picker open.
			case cropRequestCode:
				if(data != null) {
					String filePath = data.getStringExtra("filepath");
					if(filePath != null) {
						Intent intent = new Intent(this, WeiMovieActivity.class);
						intent.putExtra("filepath", filePath);
						setResult(cropRequestCode, intent);
						finish();
					}
				}
				break;
	
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.weileb_back_button:
			exitWithAnimation();
			break;
		case R.id.weileb_confirm_button:
			// Creates the current entry's image list on first use, then appends the picks, or with
			// pos set inserts them just after it: pos 2 puts the first pick at index 3. The screen
			// then finishes with result code 889.
			if(CacheManager.getInstance(context).getCurrent().images == null)
				CacheManager.getInstance(context).getCurrent().images = new ArrayList<>();
			if(pos == -1)
				CacheManager.getInstance(context).getCurrent().images.addAll(selectedList);
			else
				CacheManager.getInstance(context).getCurrent().images.addAll(pos+1,selectedList);
			intent = new Intent(this, WeiMovieActivity.class);
			setResult(889, intent);
			finish();
			
			break;
		case R.id.weileb_btn_folder:
			// The dialog is built once, full screen width and anchored to the bottom, then reused
			// on later clicks.
			if(folderDialog == null) {
				folderDialog = new Dialog(context, R.style.dialog);
				folderDialog.setContentView(R.layout.folderlist);
				
				Window selectPicWindow = folderDialog.getWindow();
				WindowManager.LayoutParams params = folderDialog.getWindow().getAttributes();
				params.width = PrefKeys.screenWidth;
				selectPicWindow.setAttributes(params);
				selectPicWindow.setGravity(Gravity.BOTTOM);
				selectPicWindow.setWindowAnimations(R.style.folderbuttomstyle);
			}
			// The folder adapter is created only once albums are loaded; before that the list gets
			// a null adapter.
			if(folderAdapter == null) {
				if(AppApplication.albums != null)
					folderAdapter = new FolderAdapter(context, AppApplication.albums);
			}
			// The cancel and item listeners are set again on each click, replacing the earlier
			// ones on the same views.
			cancelButton = (Button)folderDialog.findViewById(R.id.folder_cancel_btn);
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					folderDialog.dismiss();
				}
			});
			folderListView = (ListView)folderDialog.findViewById(R.id.folder_list);
			folderListView.setAdapter(folderAdapter);
			
			// Picking an album builds a new adapter on its list; the null camera tile from
			// loadImages is not added here.
			folderListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					folderAdapter.setSelection(position);
					// This replaces the grid source with the chosen album's list. An empty album
					// clears the grid instead.
					imageList = AppApplication.albums.get(position).images;
					if(imageList.size() == 0){
						Toast.makeText(context, "亲，你怎么一张照片都没有", Toast.LENGTH_SHORT).show();
						gridView.setAdapter(null);
					} else {
						imageAdapter = new ImageGridAdapter4(context, imageList, WeiLocalPhotosActivity.this, isMulti);
						gridView.setAdapter(imageAdapter);
					}
					folderDialog.dismiss();
				}
			});
			// The same button toggles the dialog, closing it when it is already showing.
			if(folderDialog != null && folderDialog.isShowing())
				folderDialog.dismiss();
			else
				folderDialog.show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Each selected item's selectIndex goes back to 0 before the list is dropped, so those
		// objects no longer carry a selection position.
		if(selectedList != null) {
			for(int i = 0; i < selectedList.size(); i++) {
				ImageItem item = (ImageItem)selectedList.get(i);
				item.selectIndex = 0;
			}
		}
		selectedList = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
   	 switch (keyCode) {
   	 	// Back leaves through exitWithAnimation, so it uses the same exit animation as the back
   	 	// button.
   	 	case KeyEvent.KEYCODE_BACK:
   	 		exitWithAnimation();
			break;
   	 }
   	 return super.onKeyDown(keyCode, event);
   } 
	
}
