/*
 * Lets the user pick images from the GalleryBean passed as "gb" and hand the picks to
 * SortImageActivity. onCreate uses the cache entry keyed by "v_gallery_list" + gallery id if
 * present, otherwise posts that command with the gallery id. Either way, onGalleryLoaded fills
 * images for ImageGridAdapter. The adapter gets this activity as its ImageSelectListener, so
 * onImageSelected keeps selectedImages in step and shows the bottom bar with a count. Both sort
 * controls store the selection in the CacheManager session, set fromGallery, then start
 * SortImageActivity.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.ImageGridAdapter;
import com.obrefen.moviepic.listener.ImageSelectListener;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGfImageActivity extends Activity implements View.OnClickListener, ImageSelectListener {
	Context context;
	private GridView gridView;
	private String galleryCmd = "v_gallery_list";
	private ArrayList<ImageItem> images = new ArrayList<>();
	private LinearLayout selectionBar = null;
	private TextView selectedCountView = null;
	private Button sortButton = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	private ImageView sortImageButton;
	private ImageGridAdapter adapter = null;
	private GalleryBean gallery = null;
	/**
	 * The session is given this same list instance, not a copy, so toggles made after opening the
	 * sort screen change what the session holds.
	 */
	private ArrayList<ImageItem> selectedImages = new ArrayList<>();

	@Override
	public final void onImageSelected(ImageItem item) {
		// item.selected is read as the new state: true appends the item, and false removes its
		// first equal entry.
		if(item.selected) {
			selectedImages.add(item);
		}else {
			selectedImages.remove(item);
		}
		// The bar is visible only while at least one image is selected.
		if(this.selectedImages.size() > 0) {
			this.selectionBar.setVisibility(View.VISIBLE);
		}else {
			this.selectionBar.setVisibility(View.GONE);
		}
		if (this.selectedCountView == null || this.selectedImages == null) {
			return;
		}
		this.selectedCountView.setText("你选择了"
				+ this.selectedImages.size()
				+ "张图");
	}

	public final void onGalleryLoaded(String result) {
		try {
			JSONObject resObj = new JSONObject(result);
			int j = resObj.getInt("status");
			if (j == 1) {
				String content = resObj.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				JSONObject contentObj = new JSONObject(content);
				JSONArray materials = contentObj
						.getJSONArray("materials");
				// Clears and refills the list held by the adapter, so a reload replaces the grid
				// instead of adding to it.
				this.images.clear();
				ArrayList<ImageItem> templist = JsonParser.parseImageItems(materials);
				this.images.addAll(templist);
				this.adapter.notifyDataSetChanged();
				// This is reached only after a successful parse. It also runs on the cached path,
				// rewriting the same entry with the same text.
				CacheUtil.saveCache(result,
						this.galleryCmd + this.gallery.id);
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException ex) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Both sort controls run the same steps: share the selection, mark it as coming from a
		// gallery, and open SortImageActivity.
		case R.id.sort:
			CacheManager.getInstance(context).getSession().selectedImages = selectedImages;
			CacheManager.getInstance(context).getSession().fromGallery = true;
			Intent sortIntent = new Intent(this,SortImageActivity.class);
			startActivity(sortIntent);
			break;
		case R.id.sort1:
			CacheManager.getInstance(context).getSession().selectedImages = selectedImages;
			CacheManager.getInstance(context).getSession().fromGallery = true;
			sortIntent = new Intent(this,SortImageActivity.class);
			startActivity(sortIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image_new);
		context = this;
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		gallery = (GalleryBean) getIntent().getParcelableExtra("gb");
		// Without a gallery, only the back button is bound. No grid, bar or load is set up, and
		// sorting is unreachable.
		if (gallery == null) {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
		} else {
			gridView = (GridView) findViewById(R.id.image_gridview);
			adapter = new ImageGridAdapter(context, images, this);
			gridView.setAdapter(adapter);
			selectionBar = (LinearLayout) findViewById(R.id.sel_image_bottom_bar);
			selectedCountView = (TextView)findViewById(R.id.countval);
			titleView = (TextView)findViewById(R.id.title);
			titleView.setText("选图:" + gallery.name);
			sortButton = (Button) findViewById(R.id.sort);
			sortButton.setOnClickListener(this);
			sortImageButton = (ImageView) findViewById(R.id.sort1);
			sortImageButton.setOnClickListener(this);
			// use the cached gallery list when present, otherwise request it
			String cached = CacheUtil.getCache(this.galleryCmd + gallery.id);
			if (cached == null) {
				try {
					JSONObject param = JsonParser.createBaseParams();
					param.put("gmcmd", this.galleryCmd);
					JSONObject infoObj = new JSONObject();
					infoObj.put("galleryid", gallery.id);
					// The gallery id travels as URL-encoded JSON under "gmc". If building the
					// request fails, the empty catch leaves the grid empty.
					param.put("gmc", URLEncoder.encode(
							infoObj.toString(), "utf-8"));
					HttpUtil.postGmCommand(context, param.toString(), new HttpUtil.GmCallBack() {
						@Override
						public void callBack(String result, boolean fromCache) {
							// Network and cache callbacks both go through onGalleryLoaded, which
							// saves the result itself.
							onGalleryLoaded(result);
						}
					});
				} catch (Exception e) {
				}
			} else {
				onGalleryLoaded(cached);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back only finishes, with no custom animation, and the method returns false for every
			// key.
			finish();
			break;
		}
		return false;
	}

}
