/*
 * Lets the user pick images from the cached WeiCacheBean list and delete them. The grid adapter
 * calls onItemChecked on each toggle, which keeps selectedItems and the count on the delete label
 * in step. Pressing delete removes every selected item from the list held by the cache bean and
 * returns result code 101.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.DelImageAdapter;
import com.obrefen.moviepic.listener.ImageSelectListener;
import com.obrefen.moviepic.weight.SwipeActivity;

import java.util.ArrayList;

public class DelImageActivity extends SwipeActivity implements View.OnClickListener,ImageSelectListener {
	private ImageView backButton = null;
	private LinearLayout deleteButton = null;
	private Context context = null;
	private GridView gridView = null;
	private DelImageAdapter gridAdapter = null;
	
	private WeiCacheBean cacheBean = null;
	// 加载的图片
	private ArrayList images;
	private TextView deleteText = null;
	/**
	 * Selected items in the order they were checked; onItemChecked adds an item on select and
	 * removes it on deselect.
	 */
	private ArrayList selectedItems = new ArrayList(); 

	private void closeWithTransition() {
		finish();
		overridePendingTransition(R.anim.down_in, R.anim.down_out);
	}

	@Override
	public final void onItemChecked(ImageItem item) {
		// item.isSelected must already hold the new state when the adapter calls this, and removal
		// finds the item through equals.
		if(item.isSelected){
			selectedItems.add(item);
		}else {
			selectedItems.remove(item);
		}
		if(selectedItems.size() > 0){
			// With three selected the label reads 删除图片(3); at zero the count is dropped.
			deleteText.setText("删除图片" + "(" + selectedItems.size() + ")");
		}else{
			deleteText.setText("删除图片");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button_dem:
			closeWithTransition();
			break;

		case R.id.del:
			for(int i = 0;i < selectedItems.size();i ++){ 
				// images is the same list object as cacheBean.imageList, so these removals change
				// the cached list itself.
				images.remove(selectedItems.get(i));
			}
			// Result code 101 is the only signal returned, because the intent carries no extras.
			setResult(101, new Intent(this, SortImageActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_del_picture);
		context = this;
		backButton = (ImageView) findViewById(R.id.back_button_dem);
		backButton.setOnClickListener(this);
		deleteButton = (LinearLayout) findViewById(R.id.del);
		deleteButton.setOnClickListener(this);
		deleteText = (TextView) findViewById(R.id.del_num);

		cacheBean = CacheManager.getInstance(context).getWeiCache();
		images = cacheBean.imageList;

		// 界面显示
		gridView = (GridView) findViewById(R.id.select_del_gridview);
		gridAdapter = new DelImageAdapter(context, images, this);
		gridView.setAdapter(gridAdapter);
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
		// Back closes with the transition, and false is returned without calling super.
		return false;
	}
}
