/*
 * Pages full-size through images picked in SelectImageActivity and lets the user toggle each one's
 * selection, then hands the selection on for sorting. It reads and edits SelectImageActivity's
 * static lists directly, so changes made here are seen there without returning a result. The
 * confirm button needs 3 to 50 selected images. It then stores them with a group id in the cache
 * bean, clears the activity stack, and either returns to a sorting screen or starts one.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.util.ActivityStackManager;
import com.obrefen.moviepic.adapter.PreviewPagerAdapter;
import com.obrefen.moviepic.listener.ImageSelectListener;

import java.util.ArrayList;

public class PreviewActivity extends Activity implements OnClickListener,
		ImageSelectListener {

	private Context context = null;

	private ViewPager viewPager;

	private ArrayList<ImageItem> images = null;

	private ArrayList<ImageItem> selectedImages = null;

	private PreviewPagerAdapter adapter = null;

	/**
	 * The starting page; -1 means preview only the selected images.
	 */
	private int position = 0;

	/**
	 * Read from the "isSrot" extra. When true, confirming returns result code 100 instead of
	 * starting SortImageActivity.
	 */
	private boolean isSort = false;

	private String groupId = "0";

	private Button confirmButton = null;

	private ImageView backButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		context = this;
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		position = getIntent().getIntExtra("pos", 0);
		isSort = getIntent().getBooleanExtra("isSrot", false);
		if (position == -1)
			images = SelectImageActivity.selectedImages;
		else
			images = SelectImageActivity.currentImages;

		// The same list object as SelectImageActivity.selectedImages, so onImageSelected changes
		// it in place.
		selectedImages = SelectImageActivity.selectedImages;

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		adapter = new PreviewPagerAdapter(context, images, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);

		confirmButton = (Button) findViewById(R.id.button_selected);
		confirmButton.setOnClickListener(this);
		if (selectedImages.size() > 0)
			confirmButton.setText("确定(" + selectedImages.size() + ")");
		else
			confirmButton.setText("确定");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returning false without calling super leaves every key unhandled by the activity.
		return false;
	}

	@Override
	public void onImageSelected(ImageItem item) {
		// item.isSelected decides whether the item is added to or removed from the shared list.
		// The button then shows the count, for example "确定(4)" after a fourth pick.
		if (item.isSelected)
			selectedImages.add(item);
		else
			selectedImages.remove(item);
		if (selectedImages.size() > 0)
			confirmButton.setText("确定(" + selectedImages.size() + ")");
		else
			confirmButton.setText("确定");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button_selected:
			if (selectedImages != null) {
				// For example, 2 or 51 selected images only show the toast; 3 through 50 proceed.
				if (selectedImages.size() >= 3 && selectedImages.size() <= 50) {
					// groupId starts as "0" and nothing else sets it, so each confirm stamps it
					// with the current time in milliseconds.
					if (groupId.equals("0"))
						groupId = String.valueOf(System.currentTimeMillis());
					WeiCacheBean weiCache = CacheManager.getInstance(context).getWeiCache();
					weiCache.groupId = groupId;
					weiCache.images = selectedImages;

					// Removing this activity from the stack first keeps finishAll from finishing
					// it; it finishes itself below, after starting the sort screen or setting its
					// result.
					ActivityStackManager.getInstance();
					ActivityStackManager.removeActivity(this);
					ActivityStackManager.getInstance();
					ActivityStackManager.finishAll();
					
					Intent sortIntent = new Intent(this, SortImageActivity.class);
					sortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					
					// With isSort the intent only carries result code 100 back to the caller;
					// otherwise SortImageActivity is started.
					if (isSort)
						setResult(100, sortIntent);
					else
						startActivity(sortIntent);

					finish();
					overridePendingTransition(R.anim.top_in, R.anim.bottom_out);

				} else
					Toast.makeText(context, "请选择3-50张图", Toast.LENGTH_SHORT)
							.show();
			}

			break;
		}
	}
}
