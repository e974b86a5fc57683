/*
 * Lets the signed-in user edit their profile and upload it: avatar, background, name, signature,
 * gender and email. On load the views are filled from WzmApplication's shared user info (mInfo).
 * Edits go back through that object, through the avatarId field or through photoFile. The avatar
 * path runs from the menu popup to request 1 (camera) or 2 (album), then to startCrop and request
 * 3, which writes the cropped bitmap into photoFile. Name and signature share one reusable edit
 * dialog. The save button gathers these values into a multipart RequestParams and posts it to
 * ApiConfig.UPDATE_USER_INFO_URL, with UploadCallback handling the reply.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrefen.manager.AppConfig;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditInfoActivity extends SwipeActivity implements View.OnClickListener {
	private LinearLayout avatarBgLayout;
	TextView nameText, genderText, feelingText;
	
	private LinearLayout genderLayout, nameLayout, feelingLayout, mailLayout;
	private LinearLayout menuLayout;
	private ImageView backButton = null;

	private ImageView avatarImage, bgImage;
	private TextView mailText;

	private AlertDialog genderDialog;

	private RequestManager imageLoader = null;
	Context context = null;
	private Button saveButton = null;
	/**
	 * "0" means no new background was picked; case 100 replaces it, and save sends avabgid only
	 * when it differs from "0".
	 */
	private String avatarId = "0";

	/** 剪裁后的头像图片保存到此文件 **/
	File photoFile = new File(StoragePaths.moviePicCacheDir,
			String.valueOf(new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss")
					.format(new Date(System.currentTimeMillis())))
			+ ".jpg");

	/**
	 * Built on the first menu tap and reused on every later one; the popupView it wraps is
	 * inflated only at that time.
	 */
	PopupWindow popup = null;
	private View popupView = null;
	private TextView popupCameraText = null, popupAlbumText = null,
			popupCancelText = null;

	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 144);
		intent.putExtra("outputY", 144);
		// return-data asks the crop activity to put the bitmap itself in the result extras, which
		// case 3 reads under the key "data".
		intent.putExtra("return-data", true);
		// Request code 3 sends the crop result to case 3 of onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * The dialog and its child views are fields so that one Dialog is created once and then reused
	 * by every showEditDialog call.
	 */
	Dialog editDialog = null;
	private ImageView dialogCancel = null;
	ImageView dialogConfirm = null;
	EditText dialogEdit = null;
	TextView dialogCounter = null;
	private TextView dialogTitle = null;
	private EditTextWatcher dialogWatcher = null;

	/**
	 * Creates the dialog only on the first call, then on each call rebinds its listeners, title,
	 * counter, hint and text. limitLen seeds the counter and the watcher, and isName goes to the
	 * confirm listener; for example, the name row passes 18 and true, while the signature row
	 * passes 140 and false.
	 */
	private void showEditDialog(String title, String content, int limitLen,
			final boolean isName) {
		if (editDialog == null) {
			editDialog = new Dialog(context, 2131296289);
			editDialog.setContentView(2130903286);
			editDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		dialogCancel = (ImageView) editDialog.findViewById(R.id.cancel);
		dialogCancel.setOnClickListener(new EditDialogCancelListener(this));
		dialogConfirm = (ImageView) editDialog.findViewById(R.id.confirm);
		dialogConfirm.setOnClickListener(new EditDialogConfirmListener(this, isName));

		dialogTitle = (TextView) editDialog.findViewById(R.id.title);
		dialogTitle.setText(title);

		dialogCounter = (TextView) editDialog
				.findViewById(R.id.character_count);
		dialogCounter.setText(String.valueOf(limitLen));
		dialogEdit = (EditText) editDialog.findViewById(R.id.edit);
		// The hint is chosen by comparing the title text, so only the exact title "修改名字" gets the
		// nickname hint.
		if (title.equals("修改名字")) {
			dialogEdit.setHint("输入昵称");
		} else {
			dialogEdit.setHint("写点什么介绍你自己吧");
		}
		dialogEdit.setFocusable(true);
		dialogEdit.setFocusableInTouchMode(true);
		dialogEdit.requestFocus();
		// The EditText is reused, so the previous watcher is removed; otherwise the old limit's
		// watcher would keep running next to the new one.
		if (dialogWatcher != null) {
			dialogEdit.removeTextChangedListener(dialogWatcher);
		}
		dialogWatcher = new EditTextWatcher(this, limitLen);
		dialogEdit.addTextChangedListener(dialogWatcher);
		// The text is set after the new watcher is attached, so that watcher also sees the preset
		// content.
		dialogEdit.setText(content);
		dialogEdit.setSelection(dialogEdit.getText().length());

		// A dialog that is already open is left as it is; only a hidden one is shown.
		if (editDialog != null && !editDialog.isShowing()) {
			editDialog.show();
		}
	}

	/**
	 * Used by both the back button and the back key, so both leave with the same closing
	 * animation.
	 */
	public final void exitActivity() {
		finish();
		overridePendingTransition(0, 2130968633);
	}

	/**
	 * Request 1 crops photoFile once the camera returns RESULT_OK. Request 2 crops the image picked through
	 * ACTION_PICK. Request 3 is the crop result. Request 100 is the background chosen in
	 * UserBgListActivity. Request 107 returns from SetMailActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			// The camera is expected to have written to photoFile, so the crop starts from that
			// file's uri, and only when the result is RESULT_OK.
			Uri uri = Uri.fromFile(photoFile);
			if (uri != null && resultCode == RESULT_OK) {
				startCrop(uri);
			}
			break;
		case 2:
			// For the album, the picked image's uri is passed straight to the crop.
			if (intent != null) {
				startCrop(intent.getData());
			}
			break;
		case 3:
			if (intent != null) {
				if (intent != null) {
					// The returned bitmap is written to photoFile as JPEG at quality 75, which
					// replaces any earlier capture; if the stream cannot be opened, outputStream
					// stays null and the flush and close are skipped.
					Bundle extras = intent.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// 保存剪裁的图片到文件
						BufferedOutputStream outputStream = null;
						try {
							outputStream = new BufferedOutputStream(
									new FileOutputStream(photoFile));
							photo.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
						} catch (FileNotFoundException e) {
							(new Object[1])[0] = e.getMessage();
						}
						if (outputStream != null) {
							try {
								outputStream.flush();
								outputStream.close();
							} catch (IOException e) {
								(new Object[1])[0] = e.getMessage();
							}
						}

						// The preview uses the bitmap in memory, not the written file.
						avatarImage.setImageBitmap(photo);
					}
				}
			} else {
				// When the crop returns no intent, photoFile is deleted, so save, which uploads
				// the file only when it exists, sends no image.
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}
			}
			break;
		case 100:
			if (intent != null) {
				// The background URL goes into the shared user info at once, before save runs, and
				// the returned id is kept for the avabgid parameter.
				WzmApplication.getInstance().getUserInfo().mInfo.avatarbg = intent
						.getStringExtra("url");
				avatarId = intent.getStringExtra("avator_id");
				imageLoader.load(WzmApplication.getInstance()
						.getUserInfo().mInfo.avatarbg).placeholder(2130837939).into(bgImage);
			}
			break;
		case 107:
			// Refreshes the email from the shared user info whatever the resultCode is.
			mailText.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exitActivity();
			break;
		case R.id.gender_layout:
			// The gender dialog is inflated and built again on every tap; both radio buttons send
			// their clicks back to this onClick.
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(2130903429,
					(ViewGroup) findViewById(R.id.gender_dialog));
			RadioButton m = (RadioButton) view.findViewById(R.id.btn_male);
			m.setOnClickListener(this);
			RadioButton f = (RadioButton) view.findViewById(R.id.btn_female);
			f.setOnClickListener(this);
			genderDialog = new AlertDialog.Builder(this)
					.setView(view).show();
			genderDialog.setCanceledOnTouchOutside(true);
			Window window = genderDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(2131296303);
			break;
		case R.id.btn_male:

			// Male defers its work to GenderDelayRunnable, posted 200 ms after the dismiss,
			// whereas female updates the user info and the label at once.
			if (genderDialog.isShowing()) {
				genderDialog.dismiss();
			}
			new Handler().postDelayed(new GenderDelayRunnable(this), 200);
			break;
		case R.id.btn_female:
			if (genderDialog.isShowing()) {
				genderDialog.dismiss();
			}
			// "2" is female; save sends sex from the stored user info.
			WzmApplication.getInstance().getUserInfo().mInfo.sex = "2";
			genderText.setText("女");
			break;
		case R.id.name_layout: {
			LinearLayout layout = nameLayout;
			// The dialog opens on the stored name, not on nameText.
			showEditDialog("修改名字", WzmApplication.getInstance().getUserInfo().mInfo.name, 18,
					true);
			break;
		}
		case R.id.feeling_layout: {
			LinearLayout layout = nameLayout;
			showEditDialog("个性签名", WzmApplication.getInstance().getUserInfo().mInfo.feeling, 140, false);
			break;
		}
		case R.id.avatar_bg_layout:
			Intent bgIntent = new Intent(context, UserBgListActivity.class);
			startActivityForResult(bgIntent, 100);
			overridePendingTransition(2130968632, 0);
			break;
		case R.id.mail_layout:
			// With an email already stored, MailOkActivity only shows it; without one,
			// SetMailActivity is started for result 107 so that case 107 can refresh the label.
			if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)) {
				Intent intent = new Intent(context, MailOkActivity.class);
				intent.putExtra("email",
						WzmApplication.getInstance().getUserInfo().mInfo.email);
				startActivity(intent);
				overridePendingTransition(2130968632, 0);
			} else {
				Intent intent = new Intent(context, SetMailActivity.class);
				startActivityForResult(intent, 107);
				overridePendingTransition(2130968632, 0);
			}

			break;
		case R.id.menu_layout:
			// Full width and as tall as its content. The translucent background drawable lets
			// setOutsideTouchable dismiss the popup on outside taps.
			if (popup == null) {
				LayoutInflater popupInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = popupInflater.inflate(2130903484,
						null);
				popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#b0000000")));
				popup.setOutsideTouchable(true);
				popup.setTouchable(true);
				popup.setAnimationStyle(2131296291);
				popup.update();
			}

			// The listeners are set again on every tap, on the same views inside the reused
			// popupView.
			popupCameraText = (TextView) popupView.findViewById(R.id.camera);
			popupCameraText
					.setOnClickListener(new PopupCameraListener(this));

			popupAlbumText = (TextView) popupView.findViewById(R.id.gallery);
			popupAlbumText.setOnClickListener(new PopupAlbumListener(this));

			popupCancelText = (TextView) popupView.findViewById(R.id.popup_cancel);
			popupCancelText.setOnClickListener(new PopupCancelListener(this));
			// A tap toggles the popup: if hidden, it is shown 50 px up from the bottom and made
			// focusable; if showing, it is dismissed and made unfocusable.
			if (popup == null || !popup.isShowing()) {
				popup.showAtLocation(menuLayout, Gravity.BOTTOM, 0, -50);
				popup.setFocusable(true);
			} else {
				popup.dismiss();
				popup.setFocusable(false);
			}
			break;
		case R.id.save: {
			// Always sends platform, channel, ver, userid, sex and feeling. For example, with the
			// name unchanged, no background picked and a crop saved, the params are those six plus
			// img.
			RequestParams param = new RequestParams();

			param.put("platform", WzmApplication.getInstance()
					.getUserInfo().pInfo.platfrom);
			param.put("channel",
					WzmApplication.getInstance().getUserInfo().pInfo.channel);
			param.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			param.put("userid",
					WzmApplication.getInstance().getUserInfo().mInfo.userid);

			param.put("sex", WzmApplication.getInstance().getUserInfo().mInfo.sex);
			// The name is sent only when the label differs from the stored name.
			if (!nameText.getText().toString()
					.equals(WzmApplication.getInstance().getUserInfo().mInfo.name)) {
				param.put("name", nameText.getText().toString());
			}
			param.put("feeling", feelingText.getText().toString());

			if (!avatarId.equals("0")) {
				param.put("avabgid", avatarId);
			}
			try {
				if (photoFile != null && photoFile.exists()) {
					// RequestParams.put with a File makes the request multipart, and throws
					// FileNotFoundException if the file cannot be read.
					param.put("img", photoFile);
				}
			} catch (FileNotFoundException e) {
				(new Object[1])[0] = "FileNotFoundException:" + e.getMessage();
			}

			AsyncHttpClient client = new AsyncHttpClient();
			(new Object[1])[0] = param;
			client.post(ApiConfig.UPDATE_USER_INFO_URL, param,
					new UploadCallback(this));
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903051);
		context = this;
		// The Glide RequestManager must be set before the loads below and before case 100 uses it.
		imageLoader = CacheManager.getInstance(context).getImageLoader();
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		genderLayout = (LinearLayout) findViewById(R.id.gender_layout);
		genderLayout.setOnClickListener(this);

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		menuLayout.setOnClickListener(this);

		avatarBgLayout = (LinearLayout) findViewById(R.id.avatar_bg_layout);
		avatarBgLayout.setOnClickListener(this);

		feelingLayout = (LinearLayout) findViewById(R.id.feeling_layout);
		feelingLayout.setOnClickListener(this);

		nameLayout = (LinearLayout) findViewById(R.id.name_layout);
		nameLayout.setOnClickListener(this);

		mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
		mailLayout.setOnClickListener(this);
		mailText = (TextView) findViewById(R.id.mail_text);
		// The label keeps its layout text unless an email is stored.
		if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)) {
			mailText.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
		}

		bgImage = (ImageView) findViewById(R.id.user_bg);
		avatarImage = (ImageView) findViewById(R.id.user_avatar);
		// Both images show their placeholders until Glide finishes loading.
		imageLoader.load(WzmApplication.getInstance()
				.getUserInfo().mInfo.avatar).placeholder(2130837943).into(avatarImage);
		imageLoader.load(WzmApplication.getInstance().getUserInfo().mInfo.avatarbg).placeholder(2130837939).into(bgImage);

		feelingText = (TextView) findViewById(R.id.feeling_txt);
		feelingText.setText(WzmApplication.getInstance().getUserInfo().mInfo.feeling);
		nameText = (TextView) findViewById(R.id.name_text);
		nameText.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
		genderText = (TextView) findViewById(R.id.gender_text);
		// Gender codes: "0" shows 未知 and "1" shows 男; any other value, such as "2", shows 女.
		if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("0")) {
			genderText.setText("未知");
		} else if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("1")) {
			genderText.setText("男");
		} else {
			genderText.setText("女");
		}

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
	}

	/**
	 * The back key runs exitActivity, but the event is still passed to super, and super's return
	 * value is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
