/*
 * Lets the signed-in user change their display name and avatar, then posts the result to the
 * server. The avatar row opens a bottom dialog whose camera and album buttons route back into the
 * same click handler. onActivityResult chains a camera shot (code 1) or an album pick (code 2)
 * into the system crop activity (code 3), which writes a 144×144 JPEG over photoFile. Save posts
 * userid, the name only when it changed, and photoFile when it exists; NameUpdateCallback then
 * stores the name and closes the screen on status 1. The back button and the back key both leave
 * through dismissKeyboardAndFinish.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrefen.manager.AppConfig;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.obrefen.util.StoragePaths;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class ModifyUserNameActivity extends SwipeActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate; NameUpdateCallback reads it for its Toasts, so it is null
	 * before onCreate runs.
	 */
	Context context = null;
	private ImageView backButton;// 返回按钮
	private EditText nameInput = null;// 用户名输入框
	private Button saveButton = null;// 保存按钮
	private RelativeLayout avatarLayout = null; // 头像布局
	private ImageView avatarImage = null;// 头像
	private RequestManager imageLoader = null;// 图片加载器

	private AlertDialog pickerDialog;// 底部图片选择对话框

	/**
	 * Shared by CameraLaunchTask (as the camera's output), the camera branch of onActivityResult,
	 * the crop write-back and the upload on save.
	 */
	File photoFile;// 头像原始图片文件

	/**
	 * The avatar file name is fixed once, when the activity is constructed, as "IMG_" +
	 * yyyyMMdd_HHmmss + ".jpg" in StoragePaths.moviePicCacheDir. The quoted 'IMG' is literal text. The same
	 * file receives the camera shot and the cropped JPEG, and it is the file uploaded on save.
	 */
	public ModifyUserNameActivity() {

		String pathName = StoragePaths.moviePicCacheDir;
		String fileName = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		long curLong = System.currentTimeMillis();

		Date curDate = new Date(curLong);
		fileName += dateFormat.format(curDate);
		fileName += ".jpg";

		photoFile = new File(pathName, fileName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(2130903076);

		imageLoader = CacheManager.getInstance(context).getImageLoader();

		// 实例化
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		nameInput = (EditText) findViewById(R.id.name_input);
		// The save step compares the trimmed input against this same cached name to decide whether
		// "name" is sent.
		nameInput.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);

		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);

		avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(this);

		avatarImage = (ImageView) findViewById(R.id.avatar_image);
		// The placeholder stays until the cached avatar URL has loaded into the view.
		imageLoader.load(WzmApplication.getInstance().getUserInfo().mInfo.avatar).placeholder(2130837943).into(avatarImage);
	}

	/**
	 * 按钮被点击
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			// 退出键盘和Activity
			dismissKeyboardAndFinish();
			break;
		case R.id.avatar_layout:
			// 显示底部图片选择对话框
			View chooseView = getLayoutInflater().inflate(
					2130903429,
					(ViewGroup) findViewById(R.id.dialog_choose_photo));
			RadioButton cameraButton = (RadioButton) chooseView
					.findViewById(R.id.camera_radio_button);
			// Both radio buttons use this activity as their listener, so their taps come back into
			// this switch under their own ids.
			cameraButton.setOnClickListener(this);
			RadioButton albumButton = (RadioButton) chooseView
					.findViewById(R.id.photo_album_button);
			albumButton.setOnClickListener(this);
			// Each tap on the avatar row builds a new dialog and overwrites pickerDialog; the
			// camera and album cases dismiss whichever one was built last.
			pickerDialog = new AlertDialog.Builder(this).setView(chooseView)
					.show();
			pickerDialog.setCanceledOnTouchOutside(true);

			// The window is adjusted after show(), pinning the dialog to the bottom edge with its
			// own animation style.
			Window window = pickerDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(2131296303);
			break;
		case R.id.save_button:
			String newName = nameInput.getText().toString().trim();
			// An empty or whitespace-only name stops the whole save, so a new avatar is not sent
			// either.
			if (TextUtils.isEmpty(newName))
				break;
			RequestParams params = new RequestParams();

			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			// Example: cached name "Tom" and input " Tom " trims to "Tom", so only userid (and
			// img, if present) is posted.
			if (!WzmApplication.getInstance().getUserInfo().mInfo.name.equals(newName)) {
				params.put("name", newName);
			}
			try {
				// RequestParams.put(File) throws FileNotFoundException for a missing file;
				// catching it sends the request without "img", as when no photo was taken or
				// cropped.
				params.put("img", photoFile);
			} catch (FileNotFoundException e) {
				// 头像文件不存在时不上传头像
			}

			AsyncHttpClient client = new AsyncHttpClient();
			// newName goes to the callback, which stores it into the cached user info once the
			// server reports status 1.
			client.post(ApiConfig.modifyUserUrl, params, new NameUpdateCallback(this, newName));

			break;
		case R.id.camera_radio_button:
			if (pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			Handler handler = new Handler();
			// The camera intent is posted on this thread's Handler to start 200 ms after the
			// dismiss above, not inside this click.
			handler.postDelayed(new CameraLaunchTask(this), 200);

			break;
		case R.id.photo_album_button:
			if (pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			// Opens an image picker over external media; the chosen item's Uri comes back in
			// data.getData() under request code 2.
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentFromGallery, 2);
			break;
		}
	}

	/**
	 * 从相机或相册回来
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches go by request code; the camera branch also requires RESULT_OK.
		switch (requestCode) {
		case 1:// 相机
			// The camera writes straight into photoFile through EXTRA_OUTPUT, so the result Intent
			// is not read and the crop is given the file's Uri.
			Uri cameraUri = Uri.fromFile(photoFile);
			if (cameraUri != null && resultCode == RESULT_OK) {
				cropImage(cameraUri);
			}
			break;
		case 2:// 相册
			// A cancelled pick returns null data, and nothing is cropped.
			if (data != null) {
				cropImage(data.getData());
			}
			break;
		case 3:// 剪切裁切后
			if (data != null) {
				if (data != null) {
					// With "return-data" set to true, the crop activity returns the bitmap itself
					// in the extras under "data".
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");

						BufferedOutputStream outputStream = null;
						try {
							outputStream = new BufferedOutputStream(
									new FileOutputStream(photoFile));
							// Writes the crop as JPEG at quality 75 over photoFile, replacing any
							// full-size camera shot; this is the file that save uploads.
							photo.compress(Bitmap.CompressFormat.JPEG, 75,
									outputStream);
						} catch (FileNotFoundException e) {
							// 无法写入头像文件
						}
						// If the FileOutputStream could not be opened, outputStream stays null:
						// the preview below still changes, but photoFile is not rewritten.
						if (outputStream != null) {
							try {
								outputStream.flush();
								outputStream.close();
							} catch (IOException e) {
								// 关闭失败时忽略
							}
						}

						// The new avatar is only shown locally here; the server receives it when
						// save is pressed.
						avatarImage.setImageBitmap(photo);

					}
				}
			} else {
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按下退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 退出键盘和Activity
			dismissKeyboardAndFinish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出键盘和Activity
	 */
	public final void dismissKeyboardAndFinish() {
		// 退出键盘
		if (nameInput != null) {
			// Hides the soft keyboard using the name field's window token before the activity
			// finishes.
			InputMethodManager imm = (InputMethodManager) nameInput
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		}
		// 退出Activity
		finish();
		// Replaces the default close transition with this activity's own enter and exit
		// animations.
		overridePendingTransition(2130968605, 2130968606);
	}

	/**
	 * 对头像原始图片进行裁切
	 */
	private void cropImage(Uri uri) {

		// Asks the system crop activity for a square (1:1) crop scaled to 144×144 px; the result
		// arrives under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 144);
		intent.putExtra("outputY", 144);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/** Keeps the new name once the server took it and closes; otherwise shows the server's message. */
	static final class NameUpdateCallback extends TextHttpResponseHandler {
		private final ModifyUserNameActivity activity;
		private final String newName;

		NameUpdateCallback(ModifyUserNameActivity activity, String newName) {
			this.activity = activity;
			this.newName = newName;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// Only status 1 counts as success; any other status shows the server's "message"
				// (optString gives "" when it is absent). A body that is not JSON, or has no
				// "status", shows the failure Toast.
				if (result.getInt("status") == 1) {
					// Updates the app-wide user info so that later screens read the new name.
					WzmApplication.getInstance().getUserInfo().mInfo.name = newName;
					Toast.makeText(activity.context, "修改成功", Toast.LENGTH_SHORT).show();
					activity.dismissKeyboardAndFinish();
				} else {
					Toast.makeText(activity.context, result.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity.context, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Called for network errors and non-success HTTP responses; the screen stays open so
			// the user can retry.
			Toast.makeText(activity.context, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Takes the avatar photo into photoFile (request code 1). */
	static final class CameraLaunchTask implements Runnable {
		private final ModifyUserNameActivity activity;

		CameraLaunchTask(ModifyUserNameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
			activity.startActivityForResult(intent, 1);
		}
	}
}
