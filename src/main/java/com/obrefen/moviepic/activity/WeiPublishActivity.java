/*
 * Edits the cached draft of a picture post. onCreate fills the views from the draft held by
 * CacheManager, and the rows open picker screens for a result. onActivityResult copies each picked
 * value into a view and into the draft, then stores and saves the draft through CacheManager.
 * Leaving by the back key, the back view or the draft button first saves the typed title and
 * description. The two publish buttons check login, title, description and channel in turn, then
 * hand the draft to an upload screen and finish.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.bean.ActivBean;
import com.obrefen.bean.MovieBean;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiBean;

import java.util.ArrayList;

/**
 * 微图文发布
 */
public class WeiPublishActivity extends Activity implements View.OnClickListener {
	private Context context = null;
	/**
	 * Draft reference returned by CacheManager in onCreate. When the cache holds none it stays
	 * null, and most views stay unbound.
	 */
	private WeiBean draft = null;

	private TextView backButton;
	private TextView titleView;
	private TextView authorView;
	private TextView descView;
	private TextView filmNameView;
	private TextView relationView;
	private LinearLayout relationRow;
	private TextView channelView;
	private LinearLayout channelRow;
	private TextView tagsView;
	private LinearLayout tagRow;
	private ImageView coverImage;
	/**
	 * Glide request manager, used only for covers whose path starts with "http".
	 */
	private com.bumptech.glide.RequestManager imageLoader = null;
	private TextView publishButton;

	private TextView guideView;
	private Button draftButton = null;
	/**
	 * Local image cache for covers that are not http addresses; it reports back through
	 * imageListener.
	 */
	private com.obrefen.util.ImageLoader imageCache;

	private LinearLayout lastRow;
	/**
	 * The listener compares against the cover view's tag, so onCreate sets that tag before
	 * starting the load.
	 */
	com.obrefen.util.ImageLoadListener imageListener = new PublishImageListener(this);

	private ImageView previewImage = null;
	private ImageView thumbImage = null;
	private EditText inputText = null;
	private TextView extraTextOne = null;
	private TextView extraTextTwo = null;
	private TextView extraTextThree = null;
	private Dialog loadingDialog = null;

	/**
	 * Copies the typed title and description into the draft, hands it to the cache manager and
	 * persists it.
	 */
	private void storeDraft() {
		// With no draft the text fields are skipped, but null is still handed to setDraft.
		if (draft != null) {
			draft.title = titleView.getText().toString().trim();
			draft.description = descView.getText().toString().trim();
		}
		com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
		com.obrefen.common.CacheManager.getInstance(context).saveDraft();
	}

	/**
	 * Shared exit path for the back key and the back view: the draft is saved first, then the
	 * screen finishes with a close animation.
	 */
	private void saveDraftAndExit() {
		storeDraft();
		finish();
		overridePendingTransition(0, 2130968606);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveDraftAndExit();
			break;

		default:
			break;
		}
		// Returns false for every key, including back after the draft is saved and the screen has
		// finished.
		return false;
	}

	// 处理结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		(new Object[1])[0] = new StringBuilder(String.valueOf(requestCode)).append(":")
				.append(data).toString();
		// Branches on requestCode only; resultCode is not checked, so any returned intent with
		// data is applied.
		switch (requestCode) {
		case 101:
			if (data != null) {
				String s = data.getStringExtra("tags");
				tagsView.setText(s);
				// Saved at once so the picked tags survive leaving the screen.
				draft.tags = s;
				com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
				com.obrefen.common.CacheManager.getInstance(context).saveDraft();
			}
			break;
		case 102:
			if (data != null) {
				ActivBean gfhdBean = (ActivBean) data
						.getParcelableExtra("gfhd");
				ActivBean pdBean = (ActivBean) data.getParcelableExtra("pd");
				// Without the pd bean nothing changes, even if gfhd is present.
				if (pdBean != null) {
					String channelName = null;
					String channelId = null;
					if (gfhdBean != null) {
						// With both beans the name joins their titles, so titles "A" and "B" give
						// "A,B"; the channel id comes from pd and activeId from gfhd. With only
						// pd, activeId becomes "0".
						channelName = (new StringBuilder(String.valueOf(gfhdBean.title)))
								.append(",").append(pdBean.title).toString();
						channelId = pdBean.id;
						draft.activeId = gfhdBean.id;
					} else {
						channelName = pdBean.title;
						channelId = pdBean.id;
						draft.activeId = "0";
					}
					draft.channelId = channelId;
					draft.channelName = channelName;
					channelView.setText(channelName);
					com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
					com.obrefen.common.CacheManager.getInstance(context).saveDraft();
				}
			}
			break;
		case 200:
			if (data != null) {
				// Extras mean a film was picked. An intent without extras clears the film name and
				// sets lastId to "0".
				if (data.getExtras() != null) {
					WMovieInfo lastFilm = (WMovieInfo) data.getExtras().getParcelable("wmi");
					filmNameView.setText(lastFilm.title);
					draft.lastName = lastFilm.title;
					draft.lastId = lastFilm.id;
					com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
					com.obrefen.common.CacheManager.getInstance(context).saveDraft();
				} else {
					filmNameView.setText("");
					draft.lastName = "";
					draft.lastId = "0";
					com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
					com.obrefen.common.CacheManager.getInstance(context).saveDraft();
				}
			}
			break;
		case 201:
			if (data != null) {
				// 电影名和id拼接处理
				ArrayList<MovieBean> tempList = CacheManager.getInstance(context).getDraft().relationList;
				String mvString = "";
				String mIds = "";
				if (tempList.size() > 0) {
					String mv = "";
					String idsString = "";
					for (int i = 0; i < tempList.size(); i++) {
						MovieBean mb = tempList.get(i);
						mv += mb.name + ",";
						idsString += mb.id + ",";
					}
					// Each pass adds a trailing comma, which is cut here. Names X and Y with ids 3
					// and 5 give "X,Y" and "3,5"; an empty list leaves both strings empty and
					// clears the link.
					mvString = mv.substring(0, mv.length() - 1);
					mIds = idsString.substring(0, idsString.length() - 1);

				}
				relationView.setText(mvString);
				draft.linkName = mvString;
				draft.linkId = mIds;
				com.obrefen.common.CacheManager.getInstance(context).setDraft(draft);
				com.obrefen.common.CacheManager.getInstance(context).saveDraft();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Each case id matches a view wired to this listener in onCreate. The request code chosen
		// here selects the onActivityResult branch.
		switch (v.getId()) {
		case 2131427489:
			saveDraftAndExit();
			break;
		// Clears ActivityUtil's list and saves the draft before finishing.
		case 2131427861:
			com.obrefen.util.ActivityUtil.getInstance();
			com.obrefen.util.ActivityUtil.clear();
			storeDraft();
			finish();
			Toast.makeText(context, "已保存到草稿", 0).show();
			break;
		case 2131427843:
			startActivityForResult(new Intent(context,WeiPinDaoActivity.class), 102);
			overridePendingTransition(2130968603, 2130968604);
			break;
		case 2131427862:
			startActivityForResult(new Intent(context,WeiRelationActivity.class), 201);
			overridePendingTransition(2130968603, 2130968604);
			break;
		case 2131427731:
			// Current tags go to the label screen under "tags", the same key the request-101
			// result is read from.
			String tags = tagsView.getText().toString().trim();
			Intent intent = new Intent(context, MyLabelActivity.class);
			intent.putExtra("tags", tags);
			startActivityForResult(intent, 101);
			overridePendingTransition(2130968603, 2130968604);
			break;
		case 2131427864:
			startActivityForResult(new Intent(context, WeiLastActivity.class),
					200);
			overridePendingTransition(2130968603, 2130968604);
			break;
		case 2131427868:
			String url = AppConstants.COMMUNITY_RULES_URL;
			// The query string from getUrlParams is appended to the rules address before it is
			// opened with the given page title.
			com.obrefen.util.HttpUtil.openWebPage(context, url + com.obrefen.util.JsonParser
					.getUrlParams(url), "微图解社区指导原则");
			break;
		case 2131427867:
			// Checks run in order and stop at the first failure: login, title, description, then a
			// channelId of "0", which means no channel was picked.
			if (!com.obrefen.util.JsonParser.isLogin()) {
				com.obrefen.util.HttpUtil.showLoginDialog((Activity) context,
						"微图解已保存至未完成,登录来发布吧");
			} else if (TextUtils.isEmpty(titleView.getText().toString().trim())) {
				Toast.makeText(context, "同学，你的标题没写", 0).show();
			} else if (TextUtils.isEmpty(descView.getText().toString().trim())) {
				Toast.makeText(context, "同学，你的描述没写，妹子会不高兴哦", 0).show();
			} else if (draft.channelId.equals("0")) {
				Toast.makeText(context, "请最少选择个频道", 0).show();
			} else {
				// The trimmed texts are copied into the draft only once all checks pass. This path
				// calls setDraft but not saveDraft before starting the upload screen.
				draft.title = titleView.getText().toString().trim();
				draft.description = descView.getText().toString().trim();
				com.obrefen.util.ActivityUtil.getInstance();
				// Registers this activity with ActivityUtil, then finishAll runs over
				// ActivityUtil's list.
				com.obrefen.util.ActivityUtil.addActivity(this);
				com.obrefen.util.ActivityUtil.getInstance();
				com.obrefen.util.ActivityUtil.finishAll();
				CacheManager.getInstance(context).setDraft(draft);
				startActivity(new Intent(context, WeiUploadActivity.class));
				overridePendingTransition(2130968603, 2130968604);
				finish();
			}

			break;

		// Second publish path with the same checks, login first. The title is written to the draft
		// before the description is checked, the image loader is released, and saveDraft runs
		// without setDraft before UploadActivity starts.
		case 2131427543:
			if (com.obrefen.util.JsonParser.isLogin()) {
				String title = titleView.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(context, "同学，你的标题没写", 0).show();
				} else {
					draft.title = title;
					String desc = descView.getText().toString().trim();
					if (TextUtils.isEmpty(desc)) {
						Toast.makeText(context, "同学，你的描述没写，妹子会不高兴哦", 0).show();
					} else {
						if (draft.channelId.equals("0")) {
							Toast.makeText(context, "请选择要投到哪个频道...", 0).show();
						} else {
							draft.description = desc;
							com.obrefen.util.ImageLoader.getInstance(context).release();
							com.obrefen.util.ActivityUtil.getInstance();
							com.obrefen.util.ActivityUtil.addActivity(this);
							com.obrefen.util.ActivityUtil.getInstance();
							com.obrefen.util.ActivityUtil.finishAll();
							CacheManager.getInstance(context).saveDraft();
							startActivity(new Intent(context,
									UploadActivity.class));
							overridePendingTransition(2130968603, 2130968604);
							finish();
						}
					}
				}
			} else {
				com.obrefen.util.HttpUtil.showLoginDialog((Activity) context,
						"微图解已保存至未完成,登录来发布吧");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903147);
		context = this;
		backButton = (TextView) findViewById(2131427489);
		backButton.setOnClickListener(this);
		// A null draft leaves only the back view wired; every other view field stays null.
		draft = CacheManager.getInstance(context).getDraft();
		if (draft == null) {
			Toast.makeText(context, "参数传递错误,请更新版本", Toast.LENGTH_SHORT)
					.show();
		} else {
			imageLoader = CacheManager.getInstance(context).getImageLoader();
			imageCache = com.obrefen.util.ImageLoader.getInstance(context);

			titleView = (TextView) findViewById(2131427451);
			titleView.setText(draft.title);

			descView = (TextView) findViewById(2131427570);
			descView.setText(draft.description);

			filmNameView = (TextView) findViewById(2131427865);
			filmNameView.setText(draft.lastName);

			coverImage = (ImageView) findViewById(2131427754);

			guideView = (TextView) findViewById(2131427868);
			guideView.setText(Html.fromHtml("<u>《微图解社区指导原则》</u>"));
			guideView.setOnClickListener(this);
			if (draft.topImage != null) {
				// Remote covers go straight to Glide with a placeholder. Any other path is tagged
				// on the view and loaded through the image cache, whose listener checks that tag
				// before showing the bitmap.
				if (draft.topImage.startsWith("http")) {
					// 网络地址的封面直接加载
					imageLoader.load(draft.topImage).placeholder(2130838740).into(coverImage);

				} else {
					coverImage.setTag(draft.topImage);
					imageCache.load(
							coverImage, draft.topImage,
							draft.topImage, imageListener);
				}
			}
			
			authorView = (TextView) findViewById(2131427866);
			authorView.setText("创作于: "+ com.obrefen.util.AppUtils.formatTimestamp(
					draft.cachetime));
			publishButton = (TextView) findViewById(2131427867);
			publishButton.setOnClickListener(this);
			channelView = (TextView) findViewById(2131427844);
			channelView.setText(draft.channelName);
			
			relationView = (TextView) findViewById(2131427863);
			// A null or empty relation list means no saved links, so linkName is reset to empty
			// and the view's text is not set.
			if (draft.relationList != null && draft.relationList.size() > 0) {
				relationView.setText(draft.linkName);
			}else{
				draft.linkName = "";
			}
			
			channelRow = (LinearLayout) findViewById(2131427843);
			channelRow.setOnClickListener(this);
			relationRow = (LinearLayout) findViewById(2131427862);
			relationRow.setOnClickListener(this);
			tagRow = (LinearLayout) findViewById(2131427731);
			tagRow.setOnClickListener(this);
			lastRow = (LinearLayout) findViewById(2131427864);
			lastRow.setOnClickListener(this);
			tagsView = (TextView) findViewById(2131427847);
			tagsView.setText(draft.tags);

			draftButton = (Button) findViewById(2131427861);
			draftButton.setOnClickListener(this);
		}
	}

}
