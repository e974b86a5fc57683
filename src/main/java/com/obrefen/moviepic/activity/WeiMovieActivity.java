/*
 * Edits a draft post kept in CacheManager's WeiBean: a cover image, a title, a description and an
 * ordered list of ImageItem entries that are either text or image, shown in a NoScrollListView
 * through ImageAdapter. Taps open bottom dialogs for typing text, a per-row popup menu (the
 * adapter receives this activity as its ItemMenuListener), and picker or editor activities started
 * for a result. onActivityResult merges what those return into the same items list, selected by
 * request codes 886 to 889. Every change to the bean ends with saveDraft, and the publish button
 * checks the whole bean before starting WeiPublishActivity.
 */
package com.obrefen.moviepic.activity;

import com.bumptech.glide.RequestManager;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiBean;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.ImageAdapter;
import com.obrefen.moviepic.listener.ItemMenuListener;
import com.obrefen.moviepic.ui.activity.WeiLocalPhotosActivity;
import com.obrefen.moviepic.ui.activity.WeiPhotoLibActivity;
import com.obrefen.moviepic.ui.activity.WeiPublishActivity;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.util.ActivityUtil2;
import com.obrefen.util.BitmapUtils;
import com.obrefen.util.CropResult;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiMovieActivity extends Activity implements OnClickListener, ItemMenuListener{

	private LinearLayout showOptionsLayout = null;
	Context context = null;
	private Button backButton = null;
	
	private NoScrollListView imageList = null;
	LinearLayout emptyHintLayout;
	/**
	 * Built lazily over the bean's own items list, not a copy, so any change to that list is shown
	 * by calling notifyDataSetChanged.
	 */
	ImageAdapter imageAdapter = null;
	
	private TextView titleView,descriptionView = null;
	private Button publishButton;
	private RequestManager imageLoader = null;
	
	private ImageView  coverImage;
	

	private CropResult cropResult = new CropResult();
	
	private ImageView photoLibIcon,localPhotosIcon,addTextIcon = null;
	
	/**
	 * Each dialog and the popup is created once on first use and then reused; every show call
	 * rebinds its click listeners so they capture the current item and position.
	 */
	Dialog choiceDialog = null;
	private TextView choiceOne,choiceTwo,choiceThree;
	
	private TextView itemOptionOne,itemOptionTwo,itemOptionThree,itemOptionFour;
	Dialog itemOptionsDialog = null;
	
	PopupWindow popupMenu = null;
	private View popupView = null;
	private TextView popupActionText = null;
	
	Dialog noteDialog = null;
	EditText noteEdit = null;
	TextView noteCounter = null;
	private Button noteCancelButton = null;
	private Button noteOkButton = null;
	
	//输入电影标题和描述的dialog
	Dialog titleInputDialog = null;
	EditText titleInputEdit = null;
	TextView titleInputCounter = null;
	private Button titleInputCancelButton = null;
	private Button titleInputOkButton = null;
	/**
	 * Kept so that the previous watcher can be removed before a new one is added; otherwise each
	 * reopening of the shared EditText would stack watchers, each with its own old limit.
	 */
	private TextWatcher titleInputWatcher = null;
	private TextWatcher noteWatcher = null;
	
	private LinearLayout popupFirstItem,popupEditItem,popupAnnotateItem,popupThirdItem,popupLastItem = null;
	private Dialog unusedDialog = null;
	private TextView unusedTextView = null;
	
	/**
	 * Sums the measured height of every row plus one divider between each pair, and sets that as
	 * the list height so all rows are shown at full length. Example: three rows of 100 px with a 2
	 * px divider give 300 + 2 × 2 = 304. Returns without any change when no adapter is set.
	 */
	private static void adjustListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();  
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;  
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);  
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);  
			totalHeight += listItem.getMeasuredHeight();  
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));    
		listView.setLayoutParams(params);  
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; the listener is attached in onCreate.
		switch (v.getId()) {
		case R.id.textLayout:
			// The description allows 50 counted characters and the title 18; the count rule is in
			// the watcher of showTextInputDialog.
			showTextInputDialog(descriptionView,"请输入描述",50);
			break;
		case R.id.titleTextView:
			showTextInputDialog(titleView,"请输入标题",18);
			break;
		case R.id.photosLayout:
			showChoiceDialog(true,-1);
			break;
		case R.id.addTextIcon:
			// -1 appends a new text entry at the end of the list.
			insertItemAt(-1);
			break;
		// Multi-select library picker with request 889. Case 889 in onActivityResult reads nothing
		// from the returned intent; it only refreshes the list and saves.
		case R.id.photolibimage: {
			Intent i = new Intent(context,WeiPhotoLibActivity.class);
			i.putExtra("isMulti", true);
			i.putExtra("pos",-1);
			i.putExtra("actionid", 889);
			startActivityForResult(i, 889);
			break;
		}
		case R.id.localimage: {
			Intent i2 = new Intent(context,WeiLocalPhotosActivity.class);
			i2.putExtra("isMulti", true);
			i2.putExtra("pos",-1);
			startActivityForResult(i2,889);
			break;
		}
		case R.id.mainActivityBackButton:
			exitActivity();
			break;
		// The checks run in order. The first one that fails shows a toast and breaks out of the
		// switch, so the code reaches the launch step only when every check passed.
		case R.id.publishButton: {
			boolean ok = true;
			
			//标题必须有
			
			WeiBean wb = CacheManager.getInstance(context).getWeiBean();
			if (TextUtils.isEmpty(wb.title.trim())){
				Toast.makeText(context, "请写个诱人的标题", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			if (TextUtils.isEmpty(wb.description.trim())){
				Toast.makeText(context, "请写个诱人的描述", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			if (TextUtils.isEmpty(wb.topImage.trim())){
				Toast.makeText(context, "请选个诱人的封面吧", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			// Rejects one entry or none, for example a single text entry. A null list passes here
			// but then fails the text check below, because that loop skips a null list.
			if (wb.items != null && wb.items.size()<2){
				Toast.makeText(context, "你至少也加点内容吧？文字或者图片都行", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			// At least one entry of either kind must have non-empty text.
			ArrayList<ImageItem> as = CacheManager.getInstance(context).getWeiBean().items;
			boolean isHaveText = false;
			if (as != null) {
				for (int i2 = 0; i2 < as.size(); i2++) {
					ImageItem img = as.get(i2);
					if (!TextUtils.isEmpty(img.text)) {
						isHaveText = true;
						break;
					}
				}
			}
			if (!isHaveText) {
				Toast.makeText(context, "你至少要有一个解说，或者注释", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			
			
			// Every text entry (isImage false) must be filled. Entries added by insertItemAt start
			// empty, so one left that way blocks publishing.
			boolean notEmpty = true;
			as = CacheManager.getInstance(context).getWeiBean().items;
			if (as != null) {
				for (int i2 = 0; i2 < as.size(); i2++) {
					ImageItem img = as.get(i2);
					if (!img.isImage && TextUtils.isEmpty(img.text)) {
						notEmpty = false;
						break;
					}
				}
			}
			if (!notEmpty) {
				Toast.makeText(context, "你有空的文本内容，请删除或者填充", Toast.LENGTH_SHORT).show();
				ok = false;
				break;
			}
			
			
			
			if (ok){
				ActivityUtil2.clear();
				ActivityUtil2.add(this);
				Intent next = new Intent(this, WeiPublishActivity.class);
				startActivity(next);
			}
			break;
		}
		}
	}
	/**
	 * 保存草稿
	 */
	public void saveDraft(){
		// Persists the cached bean through CacheManager.save; every change to the bean in this
		// class calls it.
		CacheManager.getInstance(context).save();
	}
	/**
	 * 在指定位置后插入一个文本型的对象，并打开输入框
	 */
	public void insertItemAt(int insertPos){
		// Creates the list if it is missing, then inserts an empty text entry. -1 appends;
		// otherwise the entry goes right after insertPos, so insertPos 2 puts it at index 3.
		// ArrayList.add throws for an insertPos above size - 1.
		if (CacheManager.getInstance(context).getWeiBean().items == null){
			CacheManager.getInstance(context).getWeiBean().items = new ArrayList<ImageItem>();
		}
		
		ImageItem textImage = new ImageItem();
		textImage.isImage = false;
		textImage.text = "";
		
		if (insertPos == -1){
			//add at last
			int newPos = CacheManager.getInstance(context).getWeiBean().items.size();
			CacheManager.getInstance(context).getWeiBean().items.add(newPos, textImage);
		}else{
			CacheManager.getInstance(context).getWeiBean().items.add(insertPos + 1,textImage);
		}
		// The list has just grown, so in practice this hides the empty hint.
		if (CacheManager.getInstance(context).getWeiBean().items.size() > 0) {
			if (emptyHintLayout.getVisibility() == View.VISIBLE){
				emptyHintLayout.setVisibility(View.GONE);
			}
		}else{
			if (emptyHintLayout.getVisibility() == View.GONE){
				emptyHintLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(context, CacheManager.getInstance(context).getWeiBean().items, this);
			imageList.setAdapter(imageAdapter);
		}else{
			imageAdapter.notifyDataSetChanged();
		}
		// Saved before the dialog opens, so the empty entry stays in the draft even if the note
		// dialog is cancelled.
		saveDraft();
		insertPos = CacheManager.getInstance(context).getWeiBean().items.indexOf(textImage);
		// The dialog is bound to this new object; its OK button writes the typed text into it.
		showNoteDialog(textImage);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.context = this;
		// Screen size is stored in PrefKeys static fields; the cover height below is derived from
		// the width.
		PrefKeys.screenWidth = HttpUtil.getScreenWidth(this);
		PrefKeys.screenHeight = HttpUtil.getScreenHeight(this);
		backButton = (Button) findViewById(R.id.mainActivityBackButton);
		backButton.setOnClickListener(this);
		
		publishButton = (Button) findViewById(R.id.publishButton);
		publishButton.setOnClickListener(this);
		
		photoLibIcon = (ImageView) findViewById(R.id.photolibimage);
		localPhotosIcon = (ImageView) findViewById(R.id.localimage);
		addTextIcon =  (ImageView) findViewById(R.id.addTextIcon);
		photoLibIcon.setOnClickListener(this);
		localPhotosIcon.setOnClickListener(this);
		addTextIcon.setOnClickListener(this);
		
		showOptionsLayout = (LinearLayout) findViewById(R.id.photosLayout);
		showOptionsLayout.setOnClickListener(this);
		
		coverImage = (ImageView) findViewById(R.id.coverImage2);
		RelativeLayout.LayoutParams cvp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
		// Gives the cover a 640:460 aspect ratio; a 1080 px wide screen gives 1080 × 460 / 640 =
		// 776 after integer truncation.
		cvp.height = PrefKeys.screenWidth * 460 / 640;
		coverImage.setLayoutParams(cvp);
		coverImage.setFocusable(true);
		coverImage.setFocusableInTouchMode(true);
		
		imageList = (NoScrollListView) findViewById(R.id.imageList);
		emptyHintLayout = (LinearLayout) findViewById(R.id.emptyHint);
		
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setOnClickListener(this);
		descriptionView = (TextView) findViewById(R.id.textLayout);
		descriptionView.setOnClickListener(this);
		imageLoader = CacheManager.getInstance(context).getImageLoader();
		// The presence of the "wb" extra only signals that an existing draft should be shown; the
		// bean itself comes from CacheManager and not from the intent.
		if (getIntent().hasExtra("wb")) {
			WeiBean wb = CacheManager.getInstance(context).getWeiBean();
			if (!TextUtils.isEmpty(wb.topImage)){
				// A path starting with "http" is loaded by Glide with a placeholder; any other
				// path is decoded as a local file.
				if (wb.topImage.startsWith("http")){
					imageLoader.load(wb.topImage).placeholder(R.drawable.cover_default).into(coverImage);
				}else{
					Bitmap bm = BitmapUtils.decodeFile(wb.topImage);
					coverImage.setImageBitmap(bm);
				}
			}
			
			titleView.setText(wb.title);
			descriptionView.setText(wb.description);
			
			// The adapter must be set before adjustListViewHeight, which does nothing without one.
			if (imageAdapter == null){
				if (wb.items != null) {
					imageAdapter = new ImageAdapter(context, wb.items, this);
					imageList.setAdapter(imageAdapter);
					if (wb.items.size() > 0) {
						emptyHintLayout.setVisibility(View.GONE);
					} 
					adjustListViewHeight(imageList);
				}
			}else{
				imageAdapter.notifyDataSetChanged();
				adjustListViewHeight(imageList);
			}
		}
	}
	
	
	/**
	 * One dialog serves both the title and the description. targetText is the field being edited:
	 * titleView sets the bean's title and any other view sets its description. maxNum is the limit
	 * in counted characters. The dialog spans the full display width at the bottom, and its window
	 * resizes when the soft keyboard appears.
	 */
	private void showTextInputDialog(final TextView targetText,final String text,final int maxNum){
		if (titleInputDialog == null){
			titleInputDialog = new Dialog(context, R.style.MyDialog);
			titleInputDialog.setContentView(R.layout.dialog_textinput_layout);
			titleInputDialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			titleInputDialog.getWindow().setGravity(Gravity.BOTTOM);
			
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	        WindowManager.LayoutParams p = titleInputDialog.getWindow().getAttributes();
	        p.width = display.getWidth();
	        titleInputDialog.getWindow().setAttributes(p);
		}
		titleInputCounter = (TextView) titleInputDialog.findViewById(R.id.textCounterView);
		// The counter starts at maxNum, or at maxNum minus the raw length of the existing text.
		// The raw length can differ from the weighted count the watcher shows after the first
		// edit.
		titleInputCounter.setText(String.valueOf(maxNum));
		
		titleInputEdit = (EditText) titleInputDialog.findViewById(R.id.noteEdit);
		// Must come before setText below, or the old watcher would run with the old limit and the
		// old counter.
		if (titleInputWatcher != null) {
			titleInputEdit.removeTextChangedListener(titleInputWatcher);
		}
		final String orgText = targetText.getText().toString();
		if (TextUtils.isEmpty(orgText)){
			titleInputEdit.setHint(text);
			titleInputEdit.setText("");
		}else{
			titleInputEdit.setText(orgText);
			titleInputCounter.setText(String.valueOf(maxNum - orgText.length()));
		}
		
		titleInputEdit.addTextChangedListener(titleInputWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Edit text的内容改变后，动态更改剩余输入字数
				String str = editable.toString();
				// 统计汉字、标点等非英文
				String expr2 = "[\u0391-\uffe5 | \\！|!]";
				String strEn = str.replaceAll(expr2, "~");
				// 统计数字
				Pattern pattern3 = Pattern.compile("~\\d+~");
				Matcher matcher3 = pattern3.matcher(strEn);
				strEn = matcher3.replaceAll("~");
				strEn = strEn.replaceAll("~\\d$", "~");
				// 将英文转成空串（空串被指定为英文）
				strEn = strEn.replaceAll("[a-zA-Z]", "");
				int enLen = strEn.length();
				int len = 0;
				if (enLen > 0) {
					// 包含英文的字数
					enLen = enLen % 2 == 0 ? enLen / 2 : enLen / 2 + 1;
					len = (str.length() - strEn.length()) + enLen;
				} else {
					// 不包含英文的字数
					len = (str.length() - strEn.length());
				}
				// Cuts the text from index maxNum to len. The edit runs this watcher again, which
				// then counts the shorter text.
				if (len > maxNum) {
					editable.delete(maxNum, len);
				}
				// Shows |len − maxNum|, the number remaining while under the limit; a limit of 18
				// with len 3 shows 15.
				titleInputCounter.setText(String.valueOf(Math.abs(len - maxNum)));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		titleInputOkButton = (Button) titleInputDialog.findViewById(R.id.okButton);
		 titleInputOkButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					// Only non-empty input is written to the view and the bean and then saved;
					// empty input just closes the dialog and keeps the old value.
					public void onClick(View v) {
						String inputText = titleInputEdit.getText().toString();
						if (inputText != null && inputText.length() > 0) {
							targetText.setText(inputText);
							WeiBean wb = CacheManager.getInstance(context).getWeiBean();
							// Reference comparison decides which bean field the text belongs to.
							if (targetText == titleView) {
								wb.title = inputText;
							} else {
								wb.description = inputText;
							}
							saveDraft();
						}
						titleInputDialog.dismiss();
					}
				});
		titleInputCancelButton = (Button) titleInputDialog.findViewById(R.id.cancleButton);
		titleInputCancelButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						titleInputDialog.dismiss();
					}
				});
		if (!titleInputDialog.isShowing()) {
			titleInputDialog.show();
		}
	}
	
	/**
	 * 播放删除动画，结束后移除该对象
	 */
	private void startRemoveAnimation(View view, final ImageItem item) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), 2130968607);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ArrayList<ImageItem> drafts = CacheManager.getInstance(context).getWeiBean().items;
				if (drafts != null) {
					drafts.remove(item);
					if (drafts.size() <= 0) {
						emptyHintLayout.setVisibility(View.VISIBLE);
					}
				}
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
				saveDraft();
			}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * 退出本页
	 */
	private void exitActivity() {
		ImageLoader.getInstance(context).clearCache();
		finish();
		overridePendingTransition(0, R.anim.base_slide_bottom_out);
	}
	
	
	@Override
	public void showItemMenu(final View anchor,final ImageItem item,final int pos) {
		if (popupMenu == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.popup_item_menu, null);
			popupMenu = new PopupWindow(popupView,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);
			popupMenu.setAnimationStyle(R.style.popupAnimation);
			popupMenu.update();
		}
		popupActionText = (TextView) popupView.findViewById(R.id.popupactiontext);
		if (item.isImage) {
			popupActionText.setText("批注");
		} else {
			popupActionText.setText("编辑");
		}

		popupFirstItem = (LinearLayout) popupView.findViewById(R.id.popupFirstItem);
		popupFirstItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
			}
		});

		popupEditItem = (LinearLayout) popupView.findViewById(R.id.popupEditItem);
		// An image opens EditActivity with request 887, so the returned item replaces the one at
		// pos. A text entry opens the note dialog when empty, or else the options dialog.
		popupEditItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
				if (item.isImage) {
					// 照片编辑
					Intent i = new Intent(context, EditActivity.class);
					i.putExtra("pos", pos);
					i.putExtra("genPath", PrefKeys.draftPath);
					i.putExtra("item", CacheManager.getInstance(context).getWeiBean().items.get(pos));
					startActivityForResult(i, 887);
					overridePendingTransition(R.anim.base_slide_bottom_in, 0);
				} else {
				
					if (TextUtils.isEmpty(item.text)) {
						showNoteDialog(item);
					} else {
						if (item != null && pos >= 0) {
							showItemOptionsDialog(pos);
						}
					}
				}
			}
		});

		popupAnnotateItem = (LinearLayout) popupView.findViewById(R.id.popupAnnotateItem);
		if (!item.isImage) {
			popupAnnotateItem.setVisibility(View.GONE);
			popupView.findViewById(R.id.popupAnnotateItemLine).setVisibility(View.GONE);
		} else {
			popupAnnotateItem.setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.popupAnnotateItemLine).setVisibility(View.VISIBLE);
		}
		popupAnnotateItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
				if (pos >= 0) {
					showItemOptionsDialog(pos);
				}
			}
		});
		popupThirdItem = (LinearLayout) popupView.findViewById(R.id.popupThirdItem);
		// For text this opens the note dialog; for an image it asks for confirmation, then removes
		// the item with the animation.
		popupThirdItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
				if (!item.isImage) {
					showNoteDialog(item);
				} else {
					// 在这里是删除
					Builder builder = new Builder(context);
					builder.setTitle("提示");
					builder.setMessage("要删除吗？");
					builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							startRemoveAnimation(anchor, item);
						}
					});
					builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
		popupLastItem = (LinearLayout) popupView.findViewById(R.id.popupLastItem);
		// Inserts an empty text entry right after pos and opens its note dialog.
		popupLastItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
				insertItemAt(pos);
			}
		});

		// Tapping again while the popup is showing closes it instead of showing it twice.
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[1] + anchor.getHeight());
			// popupView has a width only after it has been shown once. After that, x = (anchor
			// width − popup width) / 2, so an anchor 1080 wide and a popup 400 wide give 340. y
			// puts the popup's bottom at the anchor's vertical center. On the first show, the
			// popup is centered with the anchor's screen position as offset.
			if (popupView.getWidth() != 0) {
				int x = (anchor.getWidth() - popupView.getWidth()) / 2;
				popupMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, x,
				anchorRect.centerY() - popupView.getHeight());
			} else {
				popupMenu.showAtLocation(anchor, Gravity.CENTER,
						location[0], location[1]);
			}
		}
	}
	/**
	 * 生成输入文本note的dialog
	 * @param item
	 */
	public void showNoteDialog(final ImageItem item){
		if (noteDialog == null) {
			noteDialog = new Dialog(context, R.style.MyDialog);
			noteDialog.setContentView(R.layout.dialog_textinput_layout);
			noteDialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			noteDialog.getWindow().setGravity(Gravity.BOTTOM);
			
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	        WindowManager.LayoutParams p = noteDialog.getWindow().getAttributes();
	        p.width = display.getWidth();
	        noteDialog.getWindow().setAttributes(p);
		}
		noteCounter = (TextView) noteDialog.findViewById(R.id.textCounterView);
		noteEdit = (EditText) noteDialog.findViewById(R.id.noteEdit);
		if (noteWatcher != null) {
			noteEdit.removeTextChangedListener(noteWatcher);
		}
		noteEdit.addTextChangedListener(noteWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Edit text的内容改变后，动态更改剩余输入字数
				String str = editable.toString();
				// 统计汉字、标点等非英文
				String expr2 = "[\u0391-\uffe5 | \\！|!]";
				String strEn = str.replaceAll(expr2, "~");
				// 统计数字
				Pattern pattern3 = Pattern.compile("~\\d+~");
				Matcher matcher3 = pattern3.matcher(strEn);
				strEn = matcher3.replaceAll("~");
				strEn = strEn.replaceAll("~\\d$", "~");
				// 将英文转成空串（空串被指定为英文）
				strEn = strEn.replaceAll("[a-zA-Z]", "");
				int enLen = strEn.length();
				int len = 0;
				if (enLen > 0) {
					// 包含英文的字数
					enLen = enLen % 2 == 0 ? enLen / 2 : enLen / 2 + 1;
					len = (str.length() - strEn.length()) + enLen;
				} else {
					// 不包含英文的字数
					len = (str.length() - strEn.length());
				}
				if (len > PrefKeys.inputNoteLimit) {
					editable.delete(PrefKeys.inputNoteLimit, len);
				}
				noteCounter.setText(String.valueOf(Math.abs(len - PrefKeys.inputNoteLimit)));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// An empty item.text clears the field.
		if (!TextUtils.isEmpty(item.text)) {
			noteEdit.setText(item.text);
		} else {
			noteEdit.setText("");
		}
		noteOkButton = (Button) noteDialog.findViewById(R.id.okButton);
		noteOkButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String inputText = noteEdit.getText().toString();
						// Empty input leaves item.text unchanged, so a fresh entry cancelled this
						// way stays empty.
						if (inputText != null && inputText.length() > 0) {
							item.text = inputText;
							imageAdapter.notifyDataSetChanged();
							saveDraft();
						}
						noteDialog.dismiss();
					}
				});
		noteCancelButton = (Button) noteDialog.findViewById(R.id.cancleButton);
		noteCancelButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						noteDialog.dismiss();
					}
				});
		
		if (!noteDialog.isShowing()) {
			noteDialog.show();
		}
	}
	/**
	 * With isTextPos true, as from the photos layout, the first two choices only close the dialog.
	 * With false, they start the single-select library or local picker with pos and request 887,
	 * so the chosen item replaces the one at pos.
	 */
	public void showChoiceDialog(final boolean isTextPos,final int pos) {
		if (choiceDialog == null) {
			choiceDialog = new Dialog(context, R.style.MyDialog);
			choiceDialog.setContentView(R.layout.frag_cfgtypeselect);
			Window dialogWindow = choiceDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.MyDialogStyleBottom);
		}
		choiceOne = (TextView) choiceDialog.findViewById(R.id.choiceone);
		choiceOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTextPos){
					
				}else{
					Intent i = new Intent(context, WeiPhotoLibActivity.class);
					i.putExtra("isMulti", false);
					i.putExtra("pos",pos);
					i.putExtra("actionid", 887);
					startActivityForResult(i, 887);
				}
				choiceDialog.dismiss();
			}
		});

		choiceTwo = (TextView) choiceDialog.findViewById(R.id.choicetwo);
		choiceTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTextPos){
					
				}else{
					Intent i = new Intent(context, WeiLocalPhotosActivity.class);
					i.putExtra("isMulti", false);
					i.putExtra("pos",pos);
					i.putExtra("actionid",887);
					startActivityForResult(i, 887);
				}
				choiceDialog.dismiss();
			}
		});
		choiceThree = (TextView) choiceDialog.findViewById(R.id.cancleChoice);
		choiceThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.dismiss();
			}
		});
		if (!choiceDialog.isShowing()) {
			choiceDialog.show();
		}
	}
	/**
	 * 显示条目的操作选项
	 */
	
	public void showItemOptionsDialog(final int pos) {
		if (itemOptionsDialog == null) {
			itemOptionsDialog = new Dialog(context, R.style.MyDialog);
			itemOptionsDialog.setContentView(R.layout.frag_cfgitemselect);
			Window dialogWindow = itemOptionsDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.MyDialogStyleBottom);
		}
		itemOptionOne = (TextView) itemOptionsDialog.findViewById(R.id.editOne);
		itemOptionOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, EditActivity.class);
				i.putExtra("pos", pos);
				i.putExtra("genPath", PrefKeys.draftPath);
				i.putExtra("item", CacheManager.getInstance(context).getWeiBean().items.get(pos));
				startActivityForResult(i, 887);
				overridePendingTransition(R.anim.base_slide_bottom_in, 0);
				itemOptionsDialog.dismiss();
			}
		});
		itemOptionTwo = (TextView) itemOptionsDialog.findViewById(R.id.editTwo);
		itemOptionTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoiceDialog(false,pos);
				itemOptionsDialog.dismiss();
			}
		});
		itemOptionThree = (TextView) itemOptionsDialog.findViewById(R.id.editThree);
		itemOptionThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertItemAt(pos);
				itemOptionsDialog.dismiss();
			}
		});
		itemOptionFour = (TextView) itemOptionsDialog.findViewById(R.id.cancleEdit);
		itemOptionFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemOptionsDialog.dismiss();
			}
		});
		if (!itemOptionsDialog.isShowing()) {
			itemOptionsDialog.show();

		}
	}
	
	/**
	 * Dispatches on requestCode alone; each case acts only when the result intent is present.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	final Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		case 889:
			// 添加图片后刷新列表
			if (result != null) {
				if (imageAdapter == null) {
					imageAdapter = new ImageAdapter(context, 
					CacheManager.getInstance(context).getWeiBean().items, this);
					imageList.setAdapter(imageAdapter);
				}else {
					imageAdapter.notifyDataSetChanged();
				}
				if (CacheManager.getInstance(context).getWeiBean().items.size() > 0) {
					if (emptyHintLayout.getVisibility() == View.VISIBLE){
						emptyHintLayout.setVisibility(View.GONE);
					}
				}else{
					if (emptyHintLayout.getVisibility() == View.GONE){
						emptyHintLayout.setVisibility(View.VISIBLE);
					}
				}
				saveDraft();
			}
			break;
		// The entry is inserted only for a non-negative pos; a missing pos (-1) inserts nothing,
		// but the draft is still saved.
		case 886:
			// 在指定位置插入返回的对象
			if (result != null) {
				int pos = result.getIntExtra("pos", -1);
				if (pos != -1) {
					if (pos >= 0) {
						ImageItem item = (ImageItem) result.getParcelableExtra("item");
						CacheManager.getInstance(context).getWeiBean().items.add(pos, item);
						imageAdapter.notifyDataSetChanged();
					}
				}
				saveDraft();
			}
			break;
		case 887:
			// 替换指定位置的对象
			if (result != null) {
				int pos = result.getIntExtra("pos", -1);
				if (pos != -1) {
					ImageItem item = (ImageItem) result.getParcelableExtra("item");
					// Replaces only within 0..size-1; with five items, pos 4 is replaced and pos 5
					// is ignored.
					if (pos >= 0 && pos <= CacheManager.getInstance(context).getWeiBean().items.size() - 1) {
						CacheManager.getInstance(context).getWeiBean().items.remove(pos);
						CacheManager.getInstance(context).getWeiBean().items.add(pos, item);
						imageAdapter.notifyDataSetChanged();
					}
				}
				saveDraft();
			}
			break;
		case 888:
			// 更换封面
			if (result != null) {
				// A null path leaves the cover and the draft unchanged.
				String orgPath = result.getStringExtra("filepath");
				if (orgPath != null) {
					CacheManager.getInstance(context).getWeiBean().topImage = orgPath;
					Bitmap bm = BitmapUtils.decodeFile(orgPath);
					coverImage.setImageBitmap(bm);
					saveDraft();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
