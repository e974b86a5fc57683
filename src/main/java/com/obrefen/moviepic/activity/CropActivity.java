/*
 * Lets the user clip an image given in the item extra and hands the clipped result back. onCreate
 * loads the image into the ClipImageView from the network or from local storage. Save clips it,
 * writes the bitmap to the image directory and returns the file path with result code 888, while
 * Cancel and the back key close the screen. Without the item extra no views are wired, so the
 * buttons do nothing.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.ClipImageView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AsyncImageLoader;
import com.obrefen.util.BitmapSaver;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.ImageLoadListener;

import com.bumptech.glide.RequestManager;

public class CropActivity extends SwipeActivity implements View.OnClickListener {

	private ClipImageView clipImageView;
	private Button cancelButton = null;
	private Button saveButton = null;
	private ImageLoader asyncLoader = null;
	private ImageItem imageItem = null;
	private Context context = null;
	private RequestManager imageLoader = null;

	private void closeWithTransition() {
		finish();
		// An enter animation of 0 means the screen shown next is not animated, while this one
		// leaves with down_out.
		overridePendingTransition(0, R.anim.down_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeWithTransition();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_clip_photo:
			closeWithTransition();
			break;
		case R.id.save_clip_photo:
			// A null clip shows a toast and keeps the screen open.
			Bitmap bitmap = clipImageView.clip();
			if (bitmap != null) {

				// A null path from BitmapSaver.save means the bitmap was not written, which is
				// reported to the user as a missing SD card.
				String filepath = BitmapSaver.save(HttpUtil.getImageDir(),
						bitmap);
				if (filepath != null) {
					Intent intent = null;
					// 判断是网络还是 本地
					if (imageItem.path.startsWith("http")) {
						intent = new Intent(this, WeiUrlPhotosActivity.class);
					} else {
						intent = new Intent(this, WeiLocalPhotosActivity.class);
					}
					intent.putExtra("filepath", filepath);
					setResult(888, intent);// 设置resultCode
					finish();
				} else {
					Toast.makeText(context, "截图保存失败，检查是否有SDCARD",
							Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(context, "null ....", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}


	}

	/**
	 * Created with the activity, before onCreate runs, and passed to ImageLoader only for local
	 * paths.
	 */
	ImageLoadListener loadCallback = new CropLoadCallback(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_clip_photo);
		context = this;
		if (getIntent().hasExtra("item")) {
			imageItem = getIntent().getParcelableExtra("item");
			clipImageView = (ClipImageView) findViewById(R.id.clipimage_clip_photo);
			cancelButton = (Button) findViewById(R.id.cancel_clip_photo);
			cancelButton.setOnClickListener(this);

			saveButton = (Button) findViewById(R.id.save_clip_photo);
			saveButton.setOnClickListener(this);
			asyncLoader = ImageLoader.getInstance(context);
			String path = imageItem.path;
			imageLoader = CacheManager.getInstance(context).getImageLoader();
			// Network paths use the cached RequestManager with msg_default_pic; local paths go
			// through ImageLoader with the path as the view's tag and loadCallback.
			if (path.contains("http")) {
				imageLoader.load(path).placeholder(R.drawable.msg_default_pic).into(clipImageView);
			} else {
				clipImageView.setTag(path);
				asyncLoader.loadImage(clipImageView, path, path, loadCallback);
			}
		}
	}

}
