/*
 * Shows a draft post from CacheManager for review before upload, and lets the user edit its title,
 * description, cover, channel, movie and tags. Each row opens either the shared text dialog or
 * another activity, and the result is written both to the row's view and to the draft. The cover
 * comes through Glide's RequestManager when the draft marks a GIF cover, and otherwise through
 * ImageLoader, with a URL tag check in ItemImageLoadListener. Publishing needs a login and a
 * non-empty title and description; it then clears image caches, saves the cache and hands over to
 * UploadActivity. Leaving by back saves the cache too.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Bitmap;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.MovieBean;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.util.ActivityUtil2;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.ImageLoadListener;
import com.obrefen.util.ImageLoader;
import com.obrefen.util.JsonParser;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class WeiFaBuActivity extends Activity implements View.OnClickListener {
	Context context = null;
	private ImageView backButton = null;
	private ImageView publishButton = null;
	private LinearLayout titleRow;
	private TextView titleText;
	private LinearLayout descRow;
	private TextView descText;
	private LinearLayout coverRow;
	private ImageView coverImage;
	private LinearLayout channelRow;
	private TextView channelText;
	private LinearLayout movieRow;
	private TextView movieInfoText;
	private LinearLayout tagsRow;
	private TextView tagsText;

	/**
	 * Holds the draft's own image list; draft.position and the picker's "pos" result index into
	 * it.
	 */
	private ArrayList imageList;
	private ImageLoader imageLoader;
	/**
	 * Decides which loader onCreate sets up: gifLoader when true, imageLoader when false, so only
	 * one of the two is non-null.
	 */
	private boolean isGifCover = false;
	private RequestManager gifLoader = null;
	/**
	 * Every edit on this screen is written into this object before CacheManager.save() runs in
	 * exitWithAnimation or on publish.
	 */
	WeiCacheBean draft = null;

	/**
	 * Applies a loaded bitmap only if its URL still equals the tag on coverImage.
	 */
	ImageLoadListener loadListener = new ItemImageLoadListener(this);

	private ImageView dialogCloseButton = null;
	ImageView dialogConfirmButton = null;
	EditText dialogEditText = null;
	TextView dialogCountText = null;
	private TextView dialogTipText = null;
	private TextView dialogTitleText = null;
	Dialog inputDialog = null;
	/**
	 * Kept so the old watcher can be removed before a new one is added, because one EditText
	 * serves both the title and the description.
	 */
	private DialogTextWatcher dialogTextWatcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		context = this;
		backButton = (ImageView) findViewById(R.id.nav_back);
		backButton.setOnClickListener(this);
		// If no draft comes back, only the back button is wired and the activity stays open after
		// the toast.
		draft = CacheManager.getInstance(context).getWeiCache();
		if (draft == null) {
			Toast.makeText(context, "参数传递错误,请更新版本", Toast.LENGTH_SHORT).show();
			return;
		}

		imageList = draft.images;
		if (imageList == null) {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
			return;
		}
		isGifCover = draft.gifCover;
		if (isGifCover) {
			gifLoader = CacheManager.getInstance(context).getGifLoader();
		} else {
			imageLoader = ImageLoader.getInstance(context);
		}
		publishButton = (ImageView) findViewById(R.id.title_publish);
		publishButton.setOnClickListener(this);

		titleRow = (LinearLayout) findViewById(R.id.value_title_row);
		titleRow.setOnClickListener(this);
		channelText = (TextView) findViewById(R.id.value_pindao);
		channelText.setText(draft.channelName);
		movieInfoText = (TextView) findViewById(R.id.value_moviename);
		movieInfoText.setText(draft.movieName);
		titleText = (TextView) findViewById(R.id.title_edit);
		titleText.setText(draft.title);
		descRow = (LinearLayout) findViewById(R.id.value_desc_row);
		descRow.setOnClickListener(this);
		descText = (TextView) findViewById(R.id.value_desc);
		if (!TextUtils.isEmpty(draft.desc))
			descText.setText(draft.desc);

		coverRow = (LinearLayout) findViewById(R.id.value_fengmian_layout);
		coverRow.setOnClickListener(this);
		coverImage = (ImageView) findViewById(R.id.title_image);

		// 没有选过封面时随机选一张
		if (draft.images != null && draft.images.size() > 0 && draft.position == 0) {
			draft.position = HttpUtil.randomInt(0, draft.images.size() - 1);
		}
		ImageItem item = (ImageItem) imageList.get(draft.position);
		if (isGifCover) {
			gifLoader.load(item.url).placeholder(R.drawable.mini_avatar_shadow).into(coverImage);
		} else {
			// The tag is set before the load starts so that a bitmap arriving late for an earlier
			// cover is dropped by ItemImageLoadListener.
			coverImage.setTag(item.url);
			imageLoader.load(coverImage, item.thumbUrl, item.url, loadListener);
		}

		channelRow = (LinearLayout) findViewById(R.id.value_pindao_row);
		channelRow.setOnClickListener(this);
		movieRow = (LinearLayout) findViewById(R.id.value_moviename_row);
		movieRow.setOnClickListener(this);
		tagsRow = (LinearLayout) findViewById(R.id.value_tags_row);
		tagsRow.setOnClickListener(this);
		tagsText = (TextView) findViewById(R.id.value_tags);
		tagsText.setText(draft.tags);
	}

	/**
	 * Shared by the back button and the back key; it saves the cache before finishing with the
	 * disappear exit animation.
	 */
	private void exitWithAnimation() {
		CacheManager.getInstance(context).save();
		finish();
		overridePendingTransition(0, R.anim.disappear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match those sent from onClick: 100 cover, 101 tags, 102 channel and 200
		// movie.
		switch (requestCode) {
		// 选择标签后
			case 101:
			if (data != null) {
				String labels = data.getStringExtra("tags");
				tagsText.setText(labels);
				// The tag string is stored exactly as returned, so a missing "tags" extra clears
				// both the view and the draft.
				draft.tags = labels;
			}
			break;
		// 选择频道后
			case 102:
			if (data != null) {
				MovieBean mb = data.getParcelableExtra("mb");
				// A result with no MovieBean means the original channel, stored with id "0"; a
				// movie channel stores its id and the prefixed name.
				if (mb != null) {
					channelText.setText("电影频道:" + mb.name);
					draft.channelId = mb.id;
					draft.channelName = "电影频道:" + mb.name;
				} else {
					channelText.setText("原创频道");
					draft.channelName = "原创频道";
					draft.channelId = "0";
				}
			} else if (TextUtils.isEmpty(draft.channelName)) {
				channelText.setText("原创频道");
				draft.channelName = "原创频道";
				draft.channelId = "0";
			}

			break;

		// 选择封面后
		case 100:
			if (data != null) {
				// Falls back to image 0 when the picker returns no "pos".
				int pos = data.getIntExtra("pos", 0);
				draft.position = pos;
				ImageItem item = (ImageItem) imageList.get(pos);
				if (isGifCover) {
					gifLoader.load(item.url).placeholder(R.drawable.mini_avatar_shadow).into(coverImage);
				} else {
					coverImage.setTag(item.url);
					imageLoader.load(coverImage, item.thumbUrl, item.url, loadListener);
				}
				draft.images = imageList;
			}
			break;
		// 选择电影后
		case 200:
				if (data != null) {
					// The movie picker returns its choice under "wmi"; title and id are copied
					// into the draft.
					WMovieInfo  wmi= data.getExtras().getParcelable("wmi");
					movieInfoText.setText(wmi.title);
					draft.movieName = wmi.title;
					draft.movieId = wmi.id;
				}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.value_title_row:
			// The last two values set the dialog's length limit and hint: 18 characters for the
			// title, 180 for the description.
			showInputDialog(titleText, "标题", 18, "请写个标题(18字)");
			break;
			case R.id.value_desc_row:
			showInputDialog(descText, "描述", 180, "请写点描述(180字)");
			break;
			case R.id.value_fengmian_layout:
			Intent nt = new Intent(context, TopImageActivity.class);
			startActivityForResult(nt, 100);
			break;
		// 频道(电影频道,原创)
			case R.id.value_pindao_row:
			nt = new Intent(context, PinDaoActivity.class);
			startActivityForResult(nt, 102);
			break;
			case R.id.value_moviename_row:
			nt = new Intent(context, GlPreviousActivity.class);
			startActivityForResult(nt, 200);
			break;
		// 标签
			case R.id.value_tags_row:
			// The current tags are passed along so the label screen starts from them.
			String tags = tagsText.getText().toString().trim();
			nt = new Intent(context, MyLabelActivity.class);
			nt.putExtra("tags", tags);
			startActivityForResult(nt, 101);
			break;
			case R.id.nav_back:
			exitWithAnimation();
			break;
		// 发布
			case R.id.title_publish:
			// Publishing runs only for a logged-in user; otherwise a login tip is shown and this
			// screen stays open.
			boolean login = JsonParser.isLoggedIn();
			if (login) {

				// Each value is trimmed and must be non-empty before it goes into the draft; the
				// first empty one stops publishing with a toast.
				String realTitle = titleText.getText().toString().trim();
				if (TextUtils.isEmpty(realTitle)) {
					Toast.makeText(context, "同学，你的标题没写", Toast.LENGTH_SHORT).show();
					return;
				}
				draft.title = realTitle;
				String realDesc = descText.getText().toString().trim();
				if (TextUtils.isEmpty(realDesc)) {
					Toast.makeText(context, "同学，你的描述没写，妹子会不高兴哦", Toast.LENGTH_SHORT).show();
					return;
				}
				draft.desc = realDesc;
				// Image caches and temporary images are cleared, and the cache is saved holding
				// the trimmed title and description just written, before switching to
				// UploadActivity.
				ImageLoader.getInstance(context).clearCache();
				ActivityUtil2.clearTempImages();
				ActivityUtil2.resetState();
				CacheManager.getInstance(context).save();
				Intent next = new Intent(context, UploadActivity.class);
				startActivity(next);
				finish();
			} else {
				HttpUtil.showLoginTip((Activity) context, "微图解已保存至未完成,登录来发布吧");
			}
			break;
		}
	}

	/**
	 * Builds the dialog only on the first call, then on every call re-binds the buttons and the
	 * watcher to this row's target and limit. The counter starts at maxCount minus the current
	 * length; for example, a title "Hello" with a limit of 18 shows 13.
	 */
	private void showInputDialog(final TextView tv, String title, final int maxCount, String hint) {

		if (inputDialog == null) {
			inputDialog = new Dialog(context, R.style.loginstyle);
			inputDialog.setContentView(R.layout.dialog_votetxt_input);
			inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		dialogCloseButton = (ImageView) inputDialog.findViewById(R.id.dialog_votetxt_close);
		dialogCloseButton.setOnClickListener(new DialogCancelClickListener(this));
		dialogConfirmButton = (ImageView) inputDialog.findViewById(R.id.dialog_votetxt_confirm);
		dialogConfirmButton.setOnClickListener(new DialogConfirmClickListener(this, maxCount, tv));
		dialogCountText = (TextView) inputDialog.findViewById(R.id.dialog_votetxt_numlimit);

		dialogEditText = (EditText) inputDialog.findViewById(R.id.dialog_avc_editText);
		if (tv.getText().length() > 0) {
			dialogEditText.setText(tv.getText().toString());
			// Puts the cursor after the prefilled text.
			dialogEditText.setSelection(tv.getText().length()); // 把光标设置到当前Editext的文字后面
			dialogCountText.setText(String.valueOf(maxCount - tv.getText().length()));
		} else {
			dialogEditText.setText("");
			dialogCountText.setText(String.valueOf(maxCount));
		}
		dialogEditText.setHint(hint);
		dialogEditText.setFocusable(true);
		dialogEditText.setFocusableInTouchMode(true);
		dialogEditText.requestFocus();
		// Without this, the earlier watcher would still run with its old limit next to the new
		// one.
		if (dialogTextWatcher != null)
			dialogEditText.removeTextChangedListener(dialogTextWatcher);
		dialogTextWatcher = new DialogTextWatcher(this, maxCount);
		dialogEditText.addTextChangedListener(dialogTextWatcher);
		// Sets the starting enabled state with the same rule as the watcher, because the watcher
		// only fires on later edits.
		if (dialogEditText.getText().toString().trim().length() == 0) {
			dialogConfirmButton.setEnabled(false);
		} else {
			dialogConfirmButton.setEnabled(true);
		}
		dialogTitleText = (TextView) inputDialog.findViewById(R.id.title_edit);
		dialogTitleText.setText(title);
		dialogTipText = (TextView) inputDialog.findViewById(R.id.dialog_votetxt_tip);
		dialogTipText.setVisibility(View.GONE);
		// show() is called only when the dialog is not already visible.
		if (inputDialog != null && !inputDialog.isShowing())
			inputDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				exitWithAnimation();
			}
			default:
				break;
		}
		return false;
	}

	/** Puts the loaded cover into its view if it is still the one asked for. */
	static final class ItemImageLoadListener implements ImageLoadListener {
		private final WeiFaBuActivity activity;

		ItemImageLoadListener(WeiFaBuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void imageLoadSuccess(String url, Bitmap bitmap) {
			// Example: if the user picks a new cover while the old one is still loading, the old
			// URL no longer equals the tag and its bitmap is ignored.
			if (url != null && url.equals(activity.coverImage.getTag())) {
				activity.coverImage.setImageBitmap(bitmap);
			}
		}
	}

	/** Closes the input dialog without keeping the text. */
	static final class DialogCancelClickListener implements View.OnClickListener {
		private final WeiFaBuActivity activity;

		DialogCancelClickListener(WeiFaBuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.inputDialog.dismiss();
		}
	}

	/** Keeps the typed text in the row being edited, if it is within the limit. */
	static final class DialogConfirmClickListener implements View.OnClickListener {
		private final WeiFaBuActivity activity;
		private final int maxCount;
		private final TextView target;

		DialogConfirmClickListener(WeiFaBuActivity activity, int maxCount, TextView target) {
			this.activity = activity;
			this.maxCount = maxCount;
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			// The limit is checked against the trimmed text. For example, 20 characters in the
			// title against 18 shows a toast and leaves the dialog open.
			String text = activity.dialogEditText.getText().toString().trim();
			if (text.length() > maxCount) {
				Toast.makeText(activity.context, "同学，字数超了", Toast.LENGTH_SHORT).show();
				return;
			}
			target.setText(text);
			// Identity with the activity's views decides which draft field gets the text.
			if (target == activity.titleText) {
				activity.draft.title = text;
			} else if (target == activity.descText) {
				activity.draft.desc = text;
			}
			activity.inputDialog.dismiss();
		}
	}

	/** Counts down the characters left; confirming needs some text besides spaces. */
	static final class DialogTextWatcher implements TextWatcher {
		private final WeiFaBuActivity activity;
		private final int maxCount;

		DialogTextWatcher(WeiFaBuActivity activity, int maxCount) {
			this.activity = activity;
			this.maxCount = maxCount;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter can go negative; for example, 20 characters against 18 shows -2, and
			// confirming then gives the over-limit toast.
			activity.dialogCountText.setText(String.valueOf(maxCount - s.length()));
			activity.dialogConfirmButton.setEnabled(s.toString().trim().length() > 0);
		}
	}
}
