/*
 * Lets the user pick images from one gallery, given as a GalleryBean in the "gb" extra, for the
 * wei being built in CacheManager. onCreate fetches the gallery's materials with w_gallery_list,
 * or reuses a response cached under the command plus gallery id, and handleResponse shows them in
 * an ImageGridAdapter4 that reports taps back through ImageSelectionCallback. In multi mode taps
 * collect into selected and the confirm button inserts them into the cached wei images; in single
 * mode a tap either starts CropActivity or returns the item at once.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.ImageGridAdapter4;
import com.obrefen.moviepic.callback.ImageSelectionCallback;
import com.obrefen.moviepic.ui.activity.CropActivity;
import com.obrefen.moviepic.ui.activity.WeiPhotoLibActivity;
import com.obrefen.util.HttpCallback;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiUrlPhotosActivity  extends Activity implements OnClickListener,ImageSelectionCallback {

	private String command = "w_gallery_list";
	
	Context context = null;
	private GridView gridView = null;
	private ImageGridAdapter4 adapter = null;
	
	private Button backButton = null;
	
	/**
	 * Index of the cached image after which new ones go; -1 means append in multi mode and crop
	 * first in single mode.
	 */
	private int position = -1;
	private int actionId = 0 ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Object[] objArr = {"xxxxxxxxxxxxxxxxxxx:"+requestCode+"--data:"+data+"xxxxxxxxxxxx:"+resultCode};
		// Only result code 888 with a non-null "filepath" extra is acted on; the path is passed to
		// the caller under the actionid result code and this screen closes.
		switch (resultCode) {
		
		case 888:
			if(data!= null){
				String path = data.getStringExtra("filepath") ;
				if(path!= null){
					Intent intent = new Intent(this,WeiPhotoLibActivity.class);
	    			intent.putExtra("filepath", path);
	    			setResult(actionId, intent); 
	    			finish();
				}
			
			}
			break;
		
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isMulti = true ;
	private Button confirmButton ;
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_return:
			closeActivity();
			break;
		case R.id.btn_add:
			// The cached wei must exist here; its image list is created on first use.
			if(com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images==null){
				com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images=new ArrayList();
			}
			if(position==-1){
				com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images.addAll(selected);
			}else{
				// Inserting at position+1 puts the picks right after the chosen image; with
				// position 2 and three picks they land at indexes 3, 4 and 5. addAll throws if
				// position+1 exceeds the list size.
				com.obrefen.common.CacheManager.getInstance(context).getWeiCache().images.addAll(position+1, selected) ;
			}
			setResult(889, new Intent(this,WeiPhotoLibActivity.class)); 
			finish();
			break;
		
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			closeActivity() ;
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeActivity(){
		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	private GalleryBean galleryBean = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallerypics);
		context = this ;
		isMulti = getIntent().getBooleanExtra("isMulti", true) ;
		position = getIntent().getIntExtra("pos", -1) ;
		actionId = getIntent().getIntExtra("actionid", 0) ;
		galleryBean = (GalleryBean) getIntent().getParcelableExtra("gb");
		
		gridView = (GridView)this.findViewById(R.id.grid_view);
		

		
		backButton = (Button)findViewById(R.id.btn_return);
		backButton.setOnClickListener(this);
		confirmButton = (Button)this.findViewById(R.id.btn_add);
		
		confirmButton.setOnClickListener(this);
		

		// galleryBean must be non-null; its id keys both this cache lookup and the store in
		// handleResponse.
		String cacheJsonResult = CacheUtil.get(command+galleryBean.id);
		if(cacheJsonResult == null){
			
			try{  
	    		JSONObject reqMap = JsonParser.createBaseRequest();  
	    		reqMap.put("gmcmd", command);  
	    		JSONObject params = new JSONObject();  
	    		params.put("galleryid", galleryBean.id);  
	    		
	            String base64Params = URLEncoder.encode(params.toString(), "utf-8");  
	            reqMap.put("gmc", base64Params);  
	            Object[] objArr = {"params"+reqMap};
	    		
	    		HttpUtil.post(context,
	    				reqMap.toString() ,
						new HttpCallback() {

							@Override
							public void onSuccess(String jsonStr) {
								
								handleResponse(jsonStr);
							}

							@Override
							public void onLoading(long count, long current) {

							}

							// Failure is ignored, so the grid stays without an adapter.
							@Override
							public void onFailure(Throwable t, String info) {
								
							}
						});}catch(Exception ex){  
	            
				Object[] objArr = {ex.getMessage()};
	        }  
		}else{
			
			handleResponse(cacheJsonResult);
		}
	}
	
	private ArrayList materials = new ArrayList();
	public final void handleResponse(String jsonStr){
		try{
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			if(jsonObj.getInt("status") == 1){
				String contentJson = URLDecoder.decode(jsonObj.getString("content"),"utf-8");
				Object[] objArr2 = {contentJson};
				// Materials sit under "materials" in the URL-decoded content JSON; a status other
				// than 1 is passed over with no message.
				JSONArray arr = new JSONObject(contentJson).getJSONArray("materials");
				Object[] objArr21 = {"materials"+arr};
				materials.clear();
				materials = JsonParser.parseMaterials(arr);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					// The first successful response creates the adapter over the list just parsed,
					// with this activity as the selection callback and the chosen single or multi
					// mode.
					adapter = new ImageGridAdapter4(context,materials,this,isMulti) ;
					gridView.setAdapter(adapter);
				}
				
				
				// The raw response is cached only after parsing succeeded, so a response that
				// fails to parse is not stored.
				CacheUtil.put(jsonStr,command+galleryBean.id);
				
				
			}
			
		}catch(JSONException e){
			Object[] objArr = {"JSONException"+"xx:"+e.getMessage()};
		} catch (UnsupportedEncodingException e) {
			Object[] objArr = {"UnsupportedEncodingException"+":"+e.getMessage()};
			
		}

	}
	
	/**
	 * Picked items in pick order; one image can appear more than once because repeat picks are
	 * added as copies.
	 */
	private ArrayList selected = new ArrayList();
	@Override
	public final boolean deselectItem(ImageItem item) {
		boolean deleted = false ;
		// contains, indexOf and remove all match by ImageItem equality, and remove drops the first
		// match.
		if(selected.contains(item)){
			int pos = selected.indexOf(item) ;
			selected.remove(item) ;
			deleted = true ;
			// items after the removed one move up one place in the selection order
			for(int i=pos;i<selected.size();i++){
				ImageItem im = (ImageItem) selected.get(i) ;
				im.selectIndex = im.selectIndex-1;
			}
			adapter.notifyDataSetChanged() ;
			// The confirm label carries the count, so three picks show "(3)"; an empty selection
			// shows the plain label.
			if(selected.size()>0){
				if(confirmButton.getVisibility() == View.GONE){
					confirmButton.setVisibility(View.VISIBLE) ;
				}
				
				confirmButton.setText("确定("+selected.size()+")");
			}else{
				confirmButton.setText("确定");
			}
		}
		return deleted ;
	}
	@Override
	public final int getSelectedCount() {
		return selected.size() ;
	}

	@Override
	public final void onItemChosen(ImageItem item) {
		if(!isMulti){
			// With no insert point the item goes to CropActivity first, using actionid as the
			// request code; otherwise the item and its position go straight back to the caller.
			if(position == -1){
				Intent intent = new Intent(context,CropActivity.class);
				intent.putExtra("item", item);
				startActivityForResult(intent,actionId) ;
			}else{
				Intent intent = new Intent(this,WeiPhotoLibActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("pos", position);
	            setResult(actionId, intent);  
				finish();
			}
			
		}else{
			if(selected.contains(item)){
				// A repeat pick of an already selected item adds a copy with an empty remoteUrl,
				// so each pick is its own entry in the list.
				ImageItem copyitem = new ImageItem();
				copyitem.id = item.id ;
				copyitem.remoteUrl = "";
				copyitem.title = item.title ;
				copyitem.path = item.path ;
				copyitem.desc = item.desc ;
				copyitem.thumbPath = item.thumbPath ;
				selected.add(copyitem) ;
			}else{
				selected.add(item) ;
			}
			
			
			if(selected.size()>0){
				if(confirmButton.getVisibility() == View.GONE){
					confirmButton.setVisibility(View.VISIBLE) ;
				}
				
				confirmButton.setText("确定("+selected.size()+")");
			}else{
				confirmButton.setText("确定");
			}
		}
	}
}
