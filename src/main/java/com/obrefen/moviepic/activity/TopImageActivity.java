/*
 * Shows one large picture from a list handed over through the CacheManager's wei cache rather than
 * through intent extras. onCreate reads the images, the start position and the choice of loader,
 * shows the picture, and fills a thumbnail grid. Tapping a thumbnail calls showImage, which also
 * records the position. Confirm returns that position to the caller as "pos" with result code 100.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.util.ImageLoadListener;
import com.obrefen.util.ImageLoader;
import com.obrefen.moviepic.adapter.ThumbGridAdapter;

import java.util.ArrayList;
import android.graphics.Bitmap;

public class TopImageActivity extends Activity implements View.OnClickListener { 
	
	private Context context;
	/**
	 * Holds ImageItem objects and is shared with ThumbGridAdapter, so grid positions index it
	 * directly.
	 */
	private ArrayList items = null;
	private ThumbGridAdapter thumbAdapter = null;
	private ImageView backButton;
	private ImageView confirmButton;
	private GridView thumbGrid;
	private ImageView mainImage;
	/**
	 * Only one of altImageLoader or imageLoader is set, chosen by useAltLoader, and showImage uses
	 * the matching one.
	 */
	private com.bumptech.glide.RequestManager altImageLoader = null;
	private ImageLoader imageLoader;
	private int position = 0;
	private boolean useAltLoader = false;
	private WeiCacheBean cacheBean = null;
	
	/**
	 * Created at field initialisation, before onCreate runs; it reaches mainImage through the
	 * activity.
	 */
	ImageLoadListener loadListener = new ImageLoadCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_single_list);
		context = this;
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		cacheBean = CacheManager.getInstance(context).getWeiCache();
		// Without the cache or its image list, only the back button gets wired, and no picture or
		// grid is set up.
		if(cacheBean == null){
			Toast.makeText(context, "参数传递错误,请更新版本", Toast.LENGTH_SHORT).show();
		}else {
			items = cacheBean.images;
			if(items == null){
				Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
			}else {
				 position = cacheBean.position;
				 useAltLoader = cacheBean.useImageDisplayer;
				 if(useAltLoader){
					 altImageLoader = CacheManager.getInstance(context).getImageDisplayer();
				 }else {
					 imageLoader =ImageLoader.getInstance(context);
				 }
				 mainImage = (ImageView)findViewById(R.id.main_image);
				 // This must come after mainImage is found and a loader is chosen, since showImage
				 // uses both.
				 this.showImage(position);
				 confirmButton = (ImageView)findViewById(R.id.confirm);
				 confirmButton.setOnClickListener(this);
				 thumbGrid = (GridView)findViewById(R.id.thumb_grid);
				 thumbAdapter = new ThumbGridAdapter(context, items,useAltLoader);
				 thumbGrid.setAdapter(thumbAdapter);
				 thumbGrid.setOnItemClickListener(new ThumbItemClickListener(this));
			}
		}
	}
	
	public final void showImage(int position){
		this.position = position;
		// The position is not range-checked; it comes from the cached bean or from a thumbnail tap
		// on this same list.
		ImageItem item = (ImageItem)items.get(this.position);
		if(useAltLoader){
			altImageLoader.load(item.url).placeholder(R.drawable.tmp_welcome_pic_1).into(mainImage);
		}else {
			// the tag lets the load callback match the result to this view
			mainImage.setTag(item.url);
			imageLoader.loadImage(mainImage, item.path, item.url, loadListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm:
			Intent intent = new Intent();
			intent.putExtra("pos", position);
			// The caller receives the shown index in "pos" with result code 100; the back button
			// finishes without a result.
			setResult(100, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
			break;
		}
		// Always returns false, including after finishing on the back key.
		return false;
	}

	/** Puts a loaded picture into the big view if it is still the one asked for. */
	static final class ImageLoadCallback implements ImageLoadListener {
		private final TopImageActivity activity;

		ImageLoadCallback(TopImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void imageLoadSuccess(String url, Bitmap bitmap) {
			// The tag check drops late results: after a tap on thumbnail A and then B, A's bitmap
			// arrives with A's URL while the tag holds B's, so it is ignored.
			if (activity.mainImage != null && url != null && url.equals(activity.mainImage.getTag())) {
				activity.mainImage.setImageBitmap(bitmap);
			}
		}
	}

	/** A tapped thumbnail becomes the big picture. */
	static final class ThumbItemClickListener implements AdapterView.OnItemClickListener {
		private final TopImageActivity activity;

		ThumbItemClickListener(TopImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.showImage(position);
		}
	}
}
