/*
 * Lets the user order, add and remove the pictures of the shared draft before going on to the
 * script step. onCreate takes the draft from CacheManager. When a gallery is passed in, onCreate
 * fills the pictures from that gallery's cached reply, or posts a request whose reply
 * MaterialsCallback hands to onMaterialsLoaded. The images list is the same object the draft and
 * DragImageAdapter see. The picker, delete and single-picture screens edit the draft, and
 * onActivityResult reloads the list from it. Back saves the draft and closes through
 * ActivityUtil2, while "next" needs 3 to 50 pictures.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.DragImageAdapter;
import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;
import com.obrefen.util.ActivityUtil2;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class SortImageActivity extends Activity implements View.OnClickListener {
	Context context;
	private DragGridView gridView;
	/**
	 * Used both as the request command and as the prefix of the cache key. The gallery id is
	 * appended, so each gallery's reply is cached on its own: id 12 gives "w_gallery_list12".
	 */
	private String galleryCacheKey = "w_gallery_list";
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private DragImageAdapter imageAdapter = null;
	private ImageView backImage = null;
	private Button nextButton = null;
	/**
	 * True when a gallery started this screen or the draft came from one; it is handed to the
	 * adapter and hides the select/delete bar.
	 */
	private boolean fromGallery = false;
	private GalleryBean galleryBean = null;
	private WeiCacheBean cacheBean = null;
	private LinearLayout bottomLayout;
	/**
	 * Last picker position. It arrives in the "pos" extra, is updated from the picker's result,
	 * and is sent back to the picker on the next open.
	 */
	private int position = 0;
	
	Dialog loadingDialog = null;
	
	
	/**
	 * The toast is skipped only when the draft's createState is "0". The draft is saved before any
	 * activity is finished, so the current order survives.
	 */
	private void closeActivity() {
		if (!cacheBean.createState.equals("0")) {
			Toast.makeText(context, "已保存到未完成", Toast.LENGTH_SHORT).show();
		}
		CacheManager.getInstance(context).save();
		ActivityUtil2.init();
		ActivityUtil2.finishAll();
		finish();
		this.overridePendingTransition(R.anim.push_down_in,
				R.anim.push_down_out);
	}
	
	
	/**
	 * Expects status 1 and a "content" string holding URL-encoded JSON with a "materials" array.
	 * Any other status changes nothing, and JSON or decoding errors are swallowed. The raw reply
	 * is cached rather than the decoded one, so a cached copy replayed from onCreate goes through
	 * the same decoding.
	 */
	public final void onMaterialsLoaded(String content) {
		try {
			JSONObject object = new JSONObject(content);
			int status = object.getInt("status");
			if (status == 1) {
				String info = object.getString("content");
				info = URLDecoder.decode(info, "utf-8");

				JSONObject contentJson = new JSONObject(info);
				JSONArray materialsArray = contentJson.getJSONArray("materials");
				// The list is refilled in place because the adapter, if one exists, already holds
				// this same list object.
				images.clear();
				ArrayList<ImageItem> templist = JsonParser
						.parseImageItems(materialsArray);

				images.addAll(templist);
				if (imageAdapter != null) {

					imageAdapter.notifyDataSetChanged();

				} else {

					imageAdapter = new DragImageAdapter(
							context, images, fromGallery);
					gridView.setAdapter(imageAdapter);
				}

				// The draft now points at the list the adapter shows, so drags made in the grid
				// reach the draft.
				cacheBean.images = images;
				CacheUtil.save(content, galleryCacheKey + galleryBean.id);
			}

		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 comes from the picker, and 101 from both the delete screen and the
		// single-picture editor. Those screens edit the draft, so the list is replaced with the
		// draft's list. Only the picker also returns a position.
		switch (requestCode) {
		case 100: {
			if (data != null) {
				position = data.getIntExtra("pos", 0);
				images = CacheManager.getInstance(context).getCacheBean().images;
				imageAdapter.setData(images);
			}
			break;
		}
		case 101:{
			if (data != null) {
				images = CacheManager.getInstance(context).getCacheBean().images;
				imageAdapter.setData(images);
			}
			break;
		}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back_image: {
				closeActivity();
				break;
			}
			// The draft is saved once before the count check, so it is stored even when the count
			// is rejected. The range is inclusive: 2 or 51 pictures are refused, 3 and 50 pass.
			case R.id.next_button: {
				CacheManager.getInstance(context).save();
	            if (images != null) {
	                if (images.size() < 3 || images.size() > 50)
	                    Toast.makeText(context, "请选择3-50张图", Toast.LENGTH_SHORT).show();
	                else
	                {
	                	cacheBean.images = images;
	                	cacheBean.fromGallery = fromGallery;
	                	CacheManager.getInstance(context).save();
	        			ActivityUtil2.init();
	        			ActivityUtil2.addActivity(this);
	        			startActivity(new Intent(this,
	        					GraphScriptActivity.class));
	                }
	            }
				break;
			}
			// Opens the picker in sort mode at the last position; its result returns under code
			// 100.
			case R.id.select_bottom: {
				intent = new Intent(context, SelectImageActivity.class);
				intent.putExtra("isSort", true);
				intent.putExtra("pos", position);
				startActivityForResult(intent, 100);
				this.overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				break;
			}
			case R.id.delete_bottom:{
				intent = new Intent(context, DelImageActivity.class);
				startActivityForResult(intent, 101);
				this.overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
				break;
			}
		}
	}
	
	private LinearLayout selectLayout;
    private LinearLayout deleteLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_image_screen);
		context = this;
		backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		gridView = (DragGridView) findViewById(R.id.mimages);
		cacheBean = CacheManager.getInstance(context).getCacheBean();
		// A passed-in gallery sets the draft's cover, title and source. The request is
		// asynchronous, so in that case the pictures appear later through MaterialsCallback.
		if (getIntent().hasExtra("gb")) {
			galleryBean = (GalleryBean) getIntent().getParcelableExtra("gb");
			cacheBean.cover = galleryBean.cover;
			cacheBean.title="电影频道:" + galleryBean.name;
			cacheBean.fromGallery = true;
			fromGallery = true;
			String templateData = CacheUtil.load(galleryCacheKey + galleryBean.id);
			if (templateData == null) {
				try {
				JSONObject params = JsonParser.createBaseParams();
				params.put("gmcmd", galleryCacheKey);
				JSONObject object = new JSONObject();
				object.put("galleryid", galleryBean.id);
				params.put("gmc",
						URLEncoder.encode(object.toString(), "utf-8"));
				
					HttpUtil.post(context, params.toString(), new MaterialsCallback(this));
				} catch (Exception e) {
				}
			} else {
				onMaterialsLoaded(templateData);
			}
		
		}
	
		// Runs after the gallery branch. If a cached reply was just applied, this list is already
		// the draft's list and the adapter is rebuilt. Without a gallery, this resumes a draft
		// with its own pictures and source.
		if (cacheBean.images != null) {
			images = cacheBean.images;
			fromGallery = cacheBean.fromGallery;
			position = getIntent().getIntExtra("pos", 0);
			imageAdapter = new DragImageAdapter(
					context, images, fromGallery);
			gridView.setAdapter(imageAdapter);
		}
		
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		
		selectLayout = (LinearLayout) findViewById(R.id.select_bottom);
		selectLayout.setOnClickListener(this);
		
		deleteLayout = (LinearLayout) findViewById(R.id.delete_bottom);
		deleteLayout.setOnClickListener(this);
		
		if(cacheBean.fromGallery) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		// The intro shows while the stored flag reads 0. IntroClickListener stores 1, so the intro
		// appears until it is tapped once.
		boolean isShowIntro = (HttpUtil.getInt(this, PrefKeys.SORT_IMAGE_INTRO) == 0);
		if (isShowIntro) {
			if(loadingDialog == null){
				loadingDialog = new Dialog(context, R.style.loading_dialog);
			    loadingDialog.setContentView(R.layout.dialog_edit_draft_intro);
			}
			
			LinearLayout 	bgLayout = (LinearLayout) loadingDialog.findViewById(R.id.loading_layout);
			bgLayout.setOnClickListener(new IntroClickListener(this));

			// The dialog fills the screen, so a tap anywhere on its layout reaches
			// IntroClickListener.
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
	        WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes(); //获取对话框当前的参数值  
	        p.width = (int) display.getWidth(); //宽度为屏幕宽度
	        p.height = (int) display.getHeight(); //高度为屏幕高度  
	        loadingDialog.getWindow().setAttributes(p);    //设置生效 
	        
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			
		}
		Toast.makeText(context, "长按图片可以移动位置", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Back goes through closeActivity. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			closeActivity();
			break;
		}

		}
		return false;
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
	/**
	 * Each time the screen returns, every picture's selected flag is cleared.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(imageAdapter!=null){
			imageAdapter.notifyDataSetChanged();
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					images.get(i).selected = false;
				}
			}
		}
		super.onResume();
	}


	


	/** Shows the gallery's pictures once they arrive. */
	static final class MaterialsCallback extends TextHttpResponseHandler {
		/**
		 * Holds the activity so the reply can be applied to it.
		 */
		private final SortImageActivity activity;

		MaterialsCallback(SortImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.onMaterialsLoaded(response);
		}

		/**
		 * A failed request leaves the pictures as they were and shows nothing.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		}
	}

	/** Opens the tapped picture in the single picture editor. */
	static final class ImageItemClickListener implements AdapterView.OnItemClickListener {
		private final SortImageActivity activity;

		ImageItemClickListener(SortImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped grid position goes to the editor as "pos". Result code 101 shares the
			// reload path with the delete screen.
			Intent intent = new Intent(activity.context, SinglePicEditorActivity.class);
			intent.putExtra("pos", position);
			activity.startActivityForResult(intent, 101);
		}
	}

	/** Closes the intro for good. */
	static final class IntroClickListener implements View.OnClickListener {
		private final SortImageActivity activity;

		IntroClickListener(SortImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Storing 1 makes the intro check in onCreate fail on later visits.
			activity.loadingDialog.dismiss();
			HttpUtil.putInt(activity.context, PrefKeys.SORT_IMAGE_INTRO, 1);
		}
	}
}
