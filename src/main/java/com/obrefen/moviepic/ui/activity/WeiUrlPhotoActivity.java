/*
 * Shows a gallery's images in a grid and lets the user pick either one image or an ordered set of
 * up to 50. getBundleExtras reads the mode, insert position, request code and gallery.
 * initViewsAndEvents builds the adapter and starts a GalleryListRequest tagged 266, whose JSON
 * comes back through CommonDataComing into applyData. In multi mode, taps go through selectItem
 * and removeItem, which keep selectedItems and each item's badge number in step. The confirm
 * button merges the picks into the shared WeiBeanCache list. In single mode, selectItem either
 * opens CropActivity or returns the item at once.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.request.GalleryListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.WeiBeanCache;

import java.util.ArrayList;

public class WeiUrlPhotoActivity extends BaseActivity implements OnClickListener,ViewImpl {
	@Bind(R.id.btn_back) TextView btn_back;
	@Bind(R.id.btn_ok) TextView btn_ok;
	@Bind(R.id.gv_images) GridView gv_images;

	/**
	 * Picks in tap order. In multi mode each picked item's posinfo equals its 1-based index here,
	 * so picking A, B, C gives 1, 2, 3. Removing B drops C to 2.
	 */
	private ArrayList<ImageItem> selectedItems = new ArrayList<>();
	private CommonAdapter<ImageItem>adapter;
	private ArrayList<ImageItem> items = new ArrayList<>();
	
	
	private GalleryListRequest loader;
	/**
	 * -1 means append the picks to the cached list; any other value inserts them just after that
	 * index.
	 */
	private int position=-1;
	/**
	 * Used as the request code for CropActivity and as the result code sent back in single mode.
	 */
	private int actionId=0;
	/**
	 * Mirrors selectedItems.size() in multi mode and supplies the next badge number.
	 */
	private int selectedCount=0;
	private boolean multiSelect=true;
	private GalleryBean gallery=null;
	@Override
	protected View getLoadingTargetView() {
		return gv_images;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		multiSelect=extras.getBoolean("isMulti", true);
		position=extras.getInt("pos",-1);
		actionId=extras.getInt("actionid", 0);
		gallery=(GalleryBean) extras.getParcelable("gb");
		Logger.info("name--"+gallery.name);
	}
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_weiurlphoto;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// convert runs for every recycled cell, so the badge and the click listener are reset on
		// each bind instead of being set once.
		adapter=new CommonAdapter<ImageItem>(mContext, items, R.layout.cell_weilocal_item) {

			@Override
			public void convert(ViewHolder viewHolder, ImageItem item, int position) {
				bindItem(viewHolder, item, position);
			}

			
			public void bindItem(ViewHolder viewHolder, final ImageItem item, int position) {
				SimpleDraweeView imageView=(SimpleDraweeView) viewHolder.getView(R.id.item_img);
				TextView tv_pos=(TextView) viewHolder.getView(R.id.tv_pos);
				if(item!=null){
					imageView.setImageURI(Uri.parse(item.imgurl));
					// Recycled cells may still show an earlier badge, so a zero posinfo must hide
					// it explicitly.
					if(item.posinfo!=0){
						if(tv_pos.getVisibility()==View.GONE){
							tv_pos.setVisibility(View.VISIBLE);
						}
						tv_pos.setText(item.posinfo+"");
					}else{
						tv_pos.setVisibility(View.GONE);
					}
					if(multiSelect){
						imageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A tap toggles selection. The 50 limit is checked against the
								// current list size before anything is added, so the 51st tap only
								// shows a toast.
								if(item.posinfo==0){
									if(selectedItems.size()>=50){
										Toast.makeText(mContext,"\u6700\u591a\u9009\u62e950\u5f20\u56fe...", Toast.LENGTH_SHORT).show();
									}else{
										// The counter is incremented before it is assigned, so the
										// first pick gets badge 1, not 0.
										selectedCount++;
										item.posinfo=selectedCount;
										selectItem(item);
										notifyDataSetChanged();
									}
								}else{
									// removeItem has already renumbered the later picks. The count
									// and this item's badge are only reset when the item was
									// actually in the list.
									if(removeItem(item)){
										selectedCount--;
										item.posinfo=0;
										notifyDataSetChanged();
									}
								}
							}
						});
					}else{
						imageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectItem(item);
							}
						});
					}
				}else{

					// In single mode a null entry becomes a fixed resource tile whose tap passes
					// null to selectItem. In multi mode a null entry gets no image or listener
					// here.
					if(!multiSelect){
						tv_pos.setVisibility(View.GONE);
						imageView.setImageURI(Uri.parse("res://2130903573"));
						imageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectItem(item);
							}
						});
					}

				}
					
			}
		};
		gv_images.setAdapter(adapter);
		
		// The load only starts when a gallery was passed. Tag 266 marks it as a fresh load, so
		// applyData clears items first.
		if(gallery!=null){
			loader=new GalleryListRequest(mContext, this, true);
			loader.setGalleryId(gallery.id);
			loader.start(266);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The shared list is created on first use so addAll has a target.
			if(WeiBeanCache.getInstance(mContext).getWeiBean().dataList==null){
				WeiBeanCache.getInstance(mContext).getWeiBean().dataList=new ArrayList<>();
			}
			if(position==-1){
				WeiBeanCache.getInstance(mContext).getWeiBean().dataList.addAll(selectedItems);
			}else{
				// Inserts after the given index; with position 2 the picks start at index 3.
				// position+1 must not exceed the list size.
				WeiBeanCache.getInstance(mContext).getWeiBean().dataList.addAll(position+1, selectedItems);
			}
			
			// Returns result code 889 to the caller; the caller reads the picks from the cache,
			// not from the intent.
			setResult(889, new Intent(this,WeiPhotoLibActivity.class));
			finish();
			break;

		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * Returns false and changes nothing when the item is not selected. Otherwise it removes the
	 * item, shifts every later pick's posinfo down by one, and refreshes the grid and the button
	 * label.
	 */
	public boolean removeItem(ImageItem item){
		boolean ret=false;
		if(selectedItems.contains(item)){
			ret=true;
			int AIndex=selectedItems.indexOf(item);
			selectedItems.remove(item);
			for(int i=AIndex;i<selectedItems.size();i++){
				ImageItem ai=selectedItems.get(i);
				ai.posinfo--;
			}
			adapter.notifyDataSetChanged();
			if(selectedItems.size()>0){
				if(btn_ok.getVisibility()==View.GONE){
					btn_ok.setVisibility(View.VISIBLE);
				}
				btn_ok.setText("\u786e\u5b9a("+selectedItems.size()+")");
			}else{
				btn_ok.setText("\u786e\u5b9a");
			}
		
		}
		return ret;
	}
	
	/**
	 * Single mode with position -1 opens CropActivity for a result keyed by actionId. With a
	 * position it returns the item and position to the caller and closes. Multi mode only appends
	 * to the list and updates the button.
	 */
	public void selectItem(ImageItem item){
		if(!multiSelect){
			if(position==-1){
				Intent intent = new Intent(mContext, CropActivity.class);
				intent.putExtra("item", item);
				startActivityForResult(intent, actionId);
			}else{
				Intent resultIntent = new Intent(this,WeiPhotoLibActivity.class);
				resultIntent.putExtra("item", item);
				resultIntent.putExtra("pos", position);
				setResult(actionId, resultIntent);
				finish();
			}
			
		}else{
			
			// If an equal item is already in the list, a copy is appended instead, so one image
			// can appear twice in the picks.
			if(selectedItems.contains(item)){
				ImageItem titem=copyItem(item);
				selectedItems.add(titem);
			}else{
				selectedItems.add(item);
			}
			
			if(selectedItems.size()>0){
				if(btn_ok.getVisibility()==View.GONE){
					btn_ok.setVisibility(View.VISIBLE);
				}
				// The confirm label shows the current pick count in parentheses.
				btn_ok.setText("\u786e\u5b9a("+selectedItems.size()+")");
			}else{
				btn_ok.setText("\u786e\u5b9a");
			}
		}
	}
	
	/**
	 * The copy keeps id, name, size and URL, but clears imageIntro and leaves posinfo at its
	 * default.
	 */
	public ImageItem copyItem(ImageItem item){
		ImageItem copy= new ImageItem();
		copy.imageId=item.imageId;
		copy.imageIntro="";
		copy.imageName=item.imageName;
		copy.imageSize=item.imageSize;
		copy.imgurl=item.imgurl;
		return copy;
	}
	
	@Override
	public void CommonDataComing(int actionId, Object value) {
		// Results that arrive after the activity is destroyed are dropped, so views are not
		// touched.
		if(!isDestory){
			switch (actionId) {
			case 266:
			case 276:
				applyData(actionId,value.toString());
				break;
			}

		}
	}

	public void applyData(int actionId,String json){
		// Tag 266 replaces the list and any other tag appends. The no-more-data toast only fires
		// for an append that parsed to zero items.
		if(266==actionId){
			items.clear();
		}
	    ArrayList<ImageItem> imList=ApiUtils.parseMaterials(json);
		items.addAll(imList);
		if(266!=actionId&&imList.size()==0){
			Toast.makeText(mContext,"\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		// If the list is still empty after the merge, code 605 switches to the empty-result view.
		if(items.size()==0){
			showError(605, actionId);				
		}
	}
	
	@Override
	public void showError(int errorCode, int what) {
		Logger.info("code:605");
	    switch (errorCode) {
		case 605:
			// The empty view's click handler does nothing, so tapping it does not retry.
			toggleShowEmpty( true,  "",R.mipmap.atxt_no_result,new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
	        break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.error("xxxxxxxxxxxxxxxxxxx:"+requestCode+"--data:"+data+"xxxxxxxxxxxx:"+resultCode);
		// Only result 888 is handled. A non-null filepath from the crop screen is forwarded to the
		// caller under actionId and the activity closes. Missing data or a missing path leaves it
		// open.
		switch (resultCode) {
		case 888:
			if(data!=null){
				String filepath=data.getStringExtra("filepath");
				if(filepath!=null){
					Intent resultIntent = new Intent(this,WeiPhotoLibActivity.class);
					resultIntent.putExtra("filepath", filepath);
					setResult(actionId, resultIntent);
					finish();
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
