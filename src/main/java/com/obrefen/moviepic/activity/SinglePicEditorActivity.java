/*
 * Edits the cached picture list one picture at a time, starting from the "pos" extra. A ViewPager
 * shows each picture with an "n/total" counter and its description. The edit dialog stores a
 * trimmed description of at most 180 characters. Delete removes the shown picture after a
 * confirmation dialog. Next needs 3 to 50 pictures and then opens GraphScriptActivity. items is
 * the same list object as the cached bean's images, so every change lands in the cache, and
 * CacheManager.save is called after each one.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Color;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PreviewPagerAdapter;
import com.obrefen.util.ActivityUtil2;

import java.util.ArrayList;

/**
 * 单图编辑界面
 */
public class SinglePicEditorActivity extends Activity implements OnClickListener {
        Context context = null;
        WeiCacheBean cacheBean = null;
		private ImageView backButton = null;
		ImageView deleteButton = null;
		Button nextButton = null;
		/**
		 * Replaced in onCreate by cacheBean.images itself; edits and deletes change the cached
		 * list.
		 */
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		/**
		 * Index of the shown picture, kept in step by PageChangeListener and by delete.
		 */
		int position = 0;
		TextView pageIndicator = null;
		private LinearLayout descriptionLayout = null;
		TextView descriptionView = null;
		Dialog editDialog = null;
		EditText descriptionEdit = null;
		TextView dialogCharCount = null;
		/**
		 * Compared with the trimmed text length, both in the counter and when saving.
		 */
		private final int maxDescriptionLength = 180;
		PreviewPagerAdapter pagerAdapter;
		ViewPager viewPager;
		private LinearLayout firstMenuItem;
		private LinearLayout secondMenuItem;
		private LinearLayout thirdMenuItem;
		private LinearLayout fourthMenuItem;
		
		
		@Override
		public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_back:{
					this.finish();
					break;
				}
				case R.id.ll_edit:{
					String description = items.get(position).description;
					
					// The dialog and its text watcher are set up once. Its views are looked up and
					// its click listeners set again on every open.
					if(editDialog == null){
						editDialog = new Dialog(context, R.style.dialogTheme); 
				        editDialog.setContentView(R.layout.layout_editdialog);
				        ((EditText)editDialog.findViewById(R.id.et_description)).addTextChangedListener(new DescriptionWatcher(this));
				        editDialog.getWindow().setSoftInputMode(
				                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
					}
					
					dialogCharCount = (TextView)editDialog.findViewById(R.id.tv_dialog_count);
					descriptionEdit = (EditText)editDialog.findViewById(R.id.et_description);
					
					// An existing description is loaded with the caret at its end; otherwise the
					// box is cleared so text from the last picture does not carry over.
					if(!TextUtils.isEmpty(description)){
						  descriptionEdit.setText(description);
						  descriptionEdit.setSelection(descriptionEdit.getText().length());
					}else{
						  descriptionEdit.setText("");
						  descriptionEdit.setHint("编辑解说(180字)");
					}
					
					descriptionEdit.setFocusable(true);
					descriptionEdit.setFocusableInTouchMode(true);
					descriptionEdit.requestFocus();
					firstMenuItem = (LinearLayout)editDialog.findViewById(R.id.item1);
					firstMenuItem.setOnClickListener(new FirstMenuClickListener(this));
			
					secondMenuItem = (LinearLayout)editDialog.findViewById(R.id.item2);
					secondMenuItem.setOnClickListener(new SecondMenuClickListener(this));
					
					thirdMenuItem = (LinearLayout)editDialog.findViewById(R.id.item3);
					thirdMenuItem.setOnClickListener(new ThirdMenuClickListener(this));
					
					fourthMenuItem = (LinearLayout)editDialog.findViewById(R.id.item4);
					fourthMenuItem.setOnClickListener(new FourthMenuClickListener(this));
					
					 // The dialog sits at the bottom and is stretched to the full display width.
					 editDialog.getWindow().setGravity(Gravity.BOTTOM);
					 Display d =((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

				     android.view.WindowManager.LayoutParams p =editDialog.getWindow().getAttributes(); //获取对话框当前的参数值
				     p.width = d.getWidth();
				     editDialog.getWindow().setAttributes(p); //设置生效
					
					// Tapping while the dialog is open reuses it instead of stacking a second one.
					if(!editDialog.isShowing()){
						editDialog.show();
					}
					
					break;
				}
				case R.id.btn_delete:{
					
					  AlertDialog.Builder builder = new AlertDialog.Builder(context);
			          builder.setMessage("是否确定删除?")
			                 .setPositiveButton("确定", new DeleteConfirmListener(this))
			                 .setNegativeButton("取消", new DeleteCancelListener(this));
			          AlertDialog dialog = builder.create();
			          dialog.show();
					break;
				}
				case R.id.btn_next:{
					// The cache is saved before the count check, so earlier edits are kept even
					// when the count is refused.
					CacheManager.getInstance(context).save();
					if (items == null) {
						return;
					}
                      // Same inclusive bounds as the select screen: 3 and 50 pass.
                      if (items.size() < 3 || items.size() > 50) {
							Toast.makeText(context, "请选择3-50张图", Toast.LENGTH_SHORT).show();
							return;
	        	    }
					
					cacheBean.images = items;
					CacheManager.getInstance(context).save();
					
					ActivityUtil2.clearStack();
					ActivityUtil2.pushActivity(this);
					final Intent intent = new Intent(this,GraphScriptActivity.class);
					startActivity(intent);
					
					break;
				}
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sigle_picedit);
			context = this;
			backButton = (ImageView)findViewById(R.id.btn_back);
			backButton.setOnClickListener(this);
			
			position = getIntent().getIntExtra("pos", 0);
			cacheBean = CacheManager.getInstance(context).getCacheBean();
			// On a missing bean or list onCreate returns early: only the back button is wired and
			// the other view fields stay null.
			if (cacheBean == null) {
				Toast.makeText(context, "参数传递错误,请更新版本", Toast.LENGTH_SHORT).show();
				return;
			} else {
				items = cacheBean.images;
				  if (items == null) {
					   Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
					   return;
				  }
				  
				deleteButton = (ImageView)findViewById(R.id.btn_delete);
				deleteButton.setOnClickListener(this);
				
				pageIndicator = (TextView)findViewById(R.id.tv_albumname);
				
				nextButton = (Button)findViewById(R.id.btn_next);
				nextButton.setOnClickListener(this);
				
				viewPager = (ViewPager)findViewById(R.id.viewpager);
				pagerAdapter = new PreviewPagerAdapter(context, items);
				viewPager.setAdapter(pagerAdapter);
				// e.g. pos 0 with 5 pictures reads "1/5".
				pageIndicator.setText((position + 1) + "/" + items.size());
					
				descriptionLayout = (LinearLayout)findViewById(R.id.ll_edit);
				descriptionLayout.setOnClickListener(this);
				descriptionView = (TextView)findViewById(R.id.tv_description);
				// The listener is added before the jump, so moving to a different page updates the
				// counter and text.
				viewPager.addOnPageChangeListener(new PageChangeListener(this));
				viewPager.setCurrentItem(position);
				// Set directly as well, since no page change need be reported when the pager
				// already shows that page, e.g. pos 0.
				descriptionView.setText(items.get(position).description);
			}
			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;}
				 
			return false;
		}

		/** Counts down the characters left of the 180 allowed, in red past the limit. */
		static final class DescriptionWatcher implements TextWatcher {
			private final SinglePicEditorActivity activity;

			DescriptionWatcher(SinglePicEditorActivity activity) {
				this.activity = activity;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 185 trimmed characters give -5 in red; exactly 180 gives 0 in gray.
				int left = activity.maxDescriptionLength - s.toString().trim().length();
				activity.dialogCharCount.setTextColor(left < 0 ? Color.RED : Color.GRAY);
				activity.dialogCharCount.setText(String.valueOf(left));
			}
		}

		/**
		 * The entries of the edit dialog. Their separate roles are not known any more; each keeps
		 * the typed description for the current picture and closes the dialog.
		 */
		static class MenuClickListener implements View.OnClickListener {
			private final SinglePicEditorActivity activity;

			MenuClickListener(SinglePicEditorActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				String text = activity.descriptionEdit.getText().toString().trim();
				// Too long a text leaves the dialog open and the stored description unchanged.
				if (text.length() > activity.maxDescriptionLength) {
					Toast.makeText(activity.context, "你的解说太长了", Toast.LENGTH_SHORT).show();
					return;
				}
				// The trimmed text is stored on the shown picture, which also changes the cached
				// list.
				activity.items.get(activity.position).description = text;
				activity.descriptionView.setText(text);
				CacheManager.getInstance(activity.context).save();
				activity.editDialog.dismiss();
			}
		}

		static final class FirstMenuClickListener extends MenuClickListener {
			FirstMenuClickListener(SinglePicEditorActivity activity) {
				super(activity);
			}
		}

		static final class SecondMenuClickListener extends MenuClickListener {
			SecondMenuClickListener(SinglePicEditorActivity activity) {
				super(activity);
			}
		}

		static final class ThirdMenuClickListener extends MenuClickListener {
			ThirdMenuClickListener(SinglePicEditorActivity activity) {
				super(activity);
			}
		}

		static final class FourthMenuClickListener extends MenuClickListener {
			FourthMenuClickListener(SinglePicEditorActivity activity) {
				super(activity);
			}
		}

		/** Removes the current picture; the screen closes when none is left. */
		static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
			private final SinglePicEditorActivity activity;

			DeleteConfirmListener(SinglePicEditorActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SinglePicEditorActivity a = activity;
				// Removes by index from the shared list, then saves the shortened list.
				a.items.remove(a.position);
				CacheManager.getInstance(a.context).save();
				if (a.items.isEmpty()) {
					a.finish();
					return;
				}
				// Clamps to the new last index: deleting index 3 of 4 leaves 3 pictures and
				// position min(3, 2) = 2.
				a.position = Math.min(a.position, a.items.size() - 1);
				// The adapter is notified before the jump so the pager knows the new count.
				a.pagerAdapter.notifyDataSetChanged();
				a.viewPager.setCurrentItem(a.position);
				a.pageIndicator.setText((a.position + 1) + "/" + a.items.size());
				a.descriptionView.setText(a.items.get(a.position).description);
			}
		}

		/** Keeps the picture. */
		static final class DeleteCancelListener implements DialogInterface.OnClickListener {
			/**
			 * The activity is not kept; cancelling only closes the dialog.
			 */
			DeleteCancelListener(SinglePicEditorActivity activity) {
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}

		/** Follows the pager: the shown picture's number and description. */
		static final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
			private final SinglePicEditorActivity activity;

			PageChangeListener(SinglePicEditorActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onPageSelected(int position) {
				// The index is stored first, so edit and delete act on the page now shown.
				activity.position = position;
				activity.pageIndicator.setText((position + 1) + "/" + activity.items.size());
				activity.descriptionView.setText(activity.items.get(position).description);
			}
		}
}
