/*
 * Editor for the captions of images in a post that is being composed. The image list comes from
 * the cache bean held by CacheManager, so edits made here change the shared list directly. Row
 * actions reach this class through ItemActionListener. A real index opens a bottom dialog to write
 * that row's caption, and -1 opens TopImageActivity to choose the cover, whose result is copied
 * into item 0. Publishing requires every item to have a caption and then starts WeiFaBuActivity.
 * Leaving the screen clears the CacheManager data.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphScriptAdapter;
import com.obrefen.moviepic.listener.ItemActionListener;
import com.obrefen.util.ActivityUtil2;

import java.util.ArrayList;

/**
 * 微发布编辑界面
 */
public class GraphScriptActivity extends Activity implements OnClickListener,ItemActionListener {
	private ImageView backButton;
    Context context = null;
    private ListView listView = null;
    GraphScriptAdapter adapter = null;
    ArrayList<ImageItem> items;
	private ImageView publishButton = null;
	private int selectedIndex = 0;
	/**
	 * Copied from cacheBean.isGf and passed both to the adapter and to TopImageActivity.
	 */
	private boolean fromGf = false;
	/**
	 * items is this bean's imageItems list, not a copy, so caption and cover edits already show up
	 * in the cached bean.
	 */
	WeiCacheBean cacheBean= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_script);
		context = this;
		backButton = (ImageView)findViewById(R.id.activity_script_back);
		backButton.setOnClickListener(this);
		cacheBean = CacheManager.getInstance(context).getCacheBean();
		// A missing bean or list only toasts and returns before the publish button and list are
		// set up, leaving just the back button wired.
		if(cacheBean == null){
			Toast.makeText(context, "参数传递错误,请更新版本", Toast.LENGTH_SHORT).show();
			return;
		}else{
			items =  cacheBean.imageItems;
			if(items==null){
				Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
				return;
			}	
		}
		fromGf = cacheBean.isGf;
		publishButton = (ImageView)findViewById(R.id.activity_weifa_weifabu2);
		publishButton.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.activity_weifa_listView);
		View footerView = getLayoutInflater().inflate(R.layout.item_weifa_pic_add, null, false);
		// The footer is added before setAdapter, since older ListView versions require that order.
		listView.addFooterView(footerView);
		adapter = new GraphScriptAdapter(context, items,this,fromGf);
		listView.setAdapter(adapter);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitScreen();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_script_back:
			exitScreen();
			break;
		case R.id.activity_weifa_weifabu2:
            //发布
			int indexN = -1;
			if(items!=null){
				for(int i = 0;i<items.size();i++){
					if(TextUtils.isEmpty(items.get(i).description)){
						indexN= i;
						break;
					}
				}
			}
			if(indexN==-1){
				// This screen is registered with ActivityUtil2 before WeiFaBuActivity starts.
				ActivityUtil2.init();
				ActivityUtil2.addActivity(this);
				startActivity(new Intent(this, WeiFaBuActivity.class));
			}else{
				Toast.makeText(context, "第"+(indexN+1)+"行没有填写解说,请填写", Toast.LENGTH_SHORT).show();
				listView.setSelection(indexN);
			}
			break;
		default:
			break;
		}		
	}
	private void exitScreen() {
		// Clears the shared cache, so the bean must not be used after this.
		CacheManager.getInstance(context).clear();
		finish();
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_exit);
	}
	@Override
	public final void onItemRemoved(int index) {
		
	}

	@Override
	public final void showEditDialog(final int arrayIndex) {
		// -1 is the cover-selection request. Any other value is a row index into items.
		if(arrayIndex!=-1){
			selectedIndex = arrayIndex;
			final int finalIndex = selectedIndex;
			String text = items.get(selectedIndex).description;
			// The dialog is created once and reused. Its views and listeners are bound again on
			// each call so they act on the current row.
			if(editDialog==null){
				editDialog=new Dialog(context, R.style.style_dialog_none);
				editDialog.setContentView(R.layout.dialog_weida_show);
				editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			dialogCount = (TextView)editDialog.findViewById(R.id.dialog_weida_show_count);
			dialogEdit = (EditText)editDialog.findViewById(R.id.dialog_weida_show_edit);
			if(!TextUtils.isEmpty(text)){
				dialogEdit.setText(text);
				dialogEdit.setSelection(dialogEdit.getText().length());
			}else{
				dialogEdit.setText("");
				dialogEdit.setHint("微图解解说(180字限制)");
			}
			dialogEdit.setFocusable(true);
			dialogEdit.setFocusableInTouchMode(true);
			dialogEdit.requestFocus();
			// The old watcher is removed so only one counter updater stays attached to the reused
			// edit text.
			if(dialogWatcher!=null){
				dialogEdit.removeTextChangedListener(dialogWatcher);
			}
			dialogWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String content = s.toString();
		            // For example, 185 characters shows "185/180" in the warning color. The limit
		            // only changes the counter's color, and confirm saves text of any length.
		            dialogCount.setText(content.length()+"/180");
		            if(content.length()>180){
		            	dialogCount.setTextColor(getResources().getColor(R.color.text_uncommon_color));
		            }else{
		            	dialogCount.setTextColor(getResources().getColor(R.color.text_highlight_color));
		            }
				}
			};
			dialogEdit.addTextChangedListener(dialogWatcher);
			dialogConfirmButton = (Button)editDialog.findViewById(R.id.dialog_weida_show_completeedit);
			dialogConfirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = dialogEdit.getText().toString().trim();
				    // Blank text reopens the dialog for the same row. That reloads the stored
				    // caption, and because the dialog is already showing, it is not shown again.
				    if(TextUtils.isEmpty(msg)){
				    	showEditDialog(finalIndex);
				    	return;
				    }
					// The trimmed text becomes the row's caption.
					items.get(finalIndex).description = dialogEdit.getText().toString().trim();
					adapter.notifyDataSetChanged();
					editDialog.dismiss();
				}
			});
			dialogCancelButton = (Button)editDialog.findViewById(R.id.dialog_weida_show_cancelEdit);
			dialogCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
				}
			});
			editDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams attributes = editDialog.getWindow().getAttributes();
            // Bottom gravity plus full display width makes the dialog span the bottom edge of the
            // screen.
            attributes.width = display.getWidth();
            editDialog.getWindow().setAttributes(attributes);
            if(!editDialog.isShowing()){
                editDialog.show();
            }   
		}else{
			Intent intent = new Intent(context, TopImageActivity.class);
			// The whole list goes to TopImageActivity under "data", with request code 100.
			intent.putExtra("data", items);
			intent.putExtra("isGf", fromGf);
			startActivityForResult(intent, 100);
		}
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e("WeiFaBuActivity", requestCode+":"+data);
			switch (requestCode) {
				case 100:
					if(data!=null){
						// The result code is not checked, and any non-null data is applied. "pos"
						// defaults to 0. For example, with pos 3, item 0's image and thumb paths
						// both become item 3's imagePath.
						int pos = data.getIntExtra("pos", 0);
						ImageItem chosenItem =items.get(pos);
						ImageItem firstItem = items.get(0);
						firstItem.imagePath = chosenItem.imagePath;
						firstItem.thumbPath = chosenItem.imagePath;
						adapter.notifyDataSetChanged();
						cacheBean.imageItems = items;
					}
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
	 }
	
	 /**
	  * Dialog state shared across showEditDialog calls, so the same dialog and edit text are
	  * reused.
	  */
	 Dialog editDialog = null;
	 EditText dialogEdit = null;
	 TextView dialogCount = null;
	 private Button dialogConfirmButton = null;
	 private Button dialogCancelButton;
	 private TextWatcher dialogWatcher = null;
	
}
