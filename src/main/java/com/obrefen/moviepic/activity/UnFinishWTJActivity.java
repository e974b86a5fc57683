/*
 * Lists the drafts saved in the weicache table as a grid and lets the user reopen one, start a new
 * one in WeiMovieActivity, or delete one after a confirm dialog. Each onResume rebuilds the shared
 * cacheItems list from the database, parsing each row's JSON column into a WeiBean, then switches
 * between the grid and the empty view. The adapter and the nested listeners all index into that
 * same list. Leaving by the back button or the back key clears the image loader cache and the
 * cached WeiCacheBean before finishing.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrefen.bean.WeiBean;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.CacheItemAdapter;
import com.obrefen.moviepic.listener.ItemActionListener;
import com.obrefen.util.ImageLoader;
import com.obrefen.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未完成的瞎投稿列表界面
 */

public class UnFinishWTJActivity extends Activity implements OnClickListener,
		ItemActionListener {
	/**
	 * Raw list of WeiBean drafts, refilled in onResume; the adapter and the nested listeners index
	 * it by grid position, so each change is followed by notifyDataSetChanged.
	 */
	ArrayList cacheItems = new ArrayList();
	Button editButton;
	ImageView backButton;
	CacheItemAdapter adapter;
	private GridView gridView;
	LinearLayout emptyView;
	Context context;

	private LinearLayout movieLayout = null;

	/**
	 * Whether the adapter shows delete controls; starts false and is flipped only by the edit
	 * button.
	 */
	private boolean editMode = false;

	/**
	 * 清除预览原图cache
	 */
	private void clearCacheAndExit() {
		// Clearing both caches before finish means a later visit starts with no preview images and
		// no pending WeiCacheBean.
		ImageLoader.getInstance(context).clearCache();
		CacheManager.getInstance(context).setWeiCacheBean((WeiCacheBean) null);
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_edit_btn:
			if (adapter != null) {
				// While editing, the button reads "取消" and back is hidden, so the same button is
				// the way out of delete mode; a second tap restores "删除" and shows back again.
				editMode = !editMode;
				adapter.setEditMode(editMode);
				if (editMode) {
					editButton.setText("取消");
					backButton.setVisibility(View.GONE);
				} else {
					editButton.setText("删除");
					backButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.weifrom_movie_layout:
			// A new draft: the current bean is cleared, then the bean getWeiBean returns gets
			// activeId "0" before the editor opens.
			CacheManager.getInstance(context).setWeiBean((WeiBean) null);
			CacheManager.getInstance(context).getWeiBean().activeId = "0";
			Intent intent = new Intent(context, WeiMovieActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.back_btn:
			clearCacheAndExit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weijixu);
		context = this;
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		editButton = (Button) findViewById(R.id.book_edit_btn);
		editButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.empty_layout);

		movieLayout = (LinearLayout) findViewById(R.id.weifrom_movie_layout);
		movieLayout.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gd_content);
		// The activity is passed as the ItemActionListener, so delete and edit taps in the adapter
		// come back to onDeleteClick and onEditClick.
		adapter = new CacheItemAdapter(context, cacheItems, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new CacheItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Goes through the same cleanup as the back button; super.onKeyDown still runs
			// afterward.
			clearCacheAndExit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Ordered by id descending, so the newest draft lands at position 0; column 0 is read as
		// the id and column 2 as the draft's JSON.
		Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(
				"select * from weicache order by id desc", (String[]) null);
		// Clearing first keeps repeated resumes from piling up duplicate drafts.
		cacheItems.clear();
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					WeiBean weiBean = new WeiBean();
					weiBean.id = cursor.getString(0);
					String cacheInfo = cursor.getString(2);
					try {
						JSONObject weiCacheJs = new JSONObject(cacheInfo);
						// getString, getBoolean and getInt throw on a missing key, so only
						// relation, topImage, channelname and channelid may be absent.
						weiBean.cacheTime = weiCacheJs.getString("cachetime");
						weiBean.stories = JsonParser.parseStories(weiCacheJs
								.getJSONArray("story"));
						if (weiCacheJs.has("relation")) {
							weiBean.relations = JsonParser.parseRelations(weiCacheJs
									.getJSONArray("relation"));
						}
						weiBean.isGf = weiCacheJs.getBoolean("isGf");
						weiBean.isAddTop = weiCacheJs.getBoolean("isAddTop");
						if (weiCacheJs.has("topImage")) {
							weiBean.topImage = weiCacheJs.getString("topImage");
						}
						if (weiCacheJs.has("channelname")) {
							weiBean.channelName = weiCacheJs.getString("channelname");
						}
						if (weiCacheJs.has("channelid")) {
							weiBean.channelId = weiCacheJs.getString("channelid");
						}
						weiBean.intro = weiCacheJs.getString("intro");
						weiBean.title = weiCacheJs.getString("title");
						weiBean.pos = weiCacheJs.getInt("pos");
						weiBean.linkName = weiCacheJs.getString("linkname");
						weiBean.linkId = weiCacheJs.getString("linkid");
						weiBean.lastName = weiCacheJs.getString("lastname");
						weiBean.lastId = weiCacheJs.getString("lastid");
						weiBean.tags = weiCacheJs.getString("tags");
						weiBean.activeId = weiCacheJs.getString("activeid");
					} catch (JSONException e) {
						// A JSONException leaves the do-while, so the failing row and every row
						// after it are skipped; with three rows where the second lacks "title",
						// only the first is shown.
						break;
					}
					cacheItems.add(weiBean);
				} while (cursor.moveToNext());
			}
		}
		// Reached after both a normal end and the break, so the cursor is closed in either case.
		if (cursor != null) {
			cursor.close();
		}
		// An empty list hides the edit button, since there is nothing to delete, and shows the
		// empty view instead.
		if (cacheItems.size() == 0) {
			editButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public final void onDeleteClick(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The tapped position is fixed when the dialog is built and handed to
		// DeleteConfirmListener.
		builder.setMessage("是否删除存档?")
				.setPositiveButton("确定", new DeleteConfirmListener(this, position))
				.setNegativeButton("取消", new DeleteCancelListener(this));
		builder.create().show();
	}

	@Override
	public final void onEditClick(int position) {
	}

	/** Reopens the tapped draft in the editor. */
	static final class CacheItemClickListener implements AdapterView.OnItemClickListener {
		private final UnFinishWTJActivity activity;

		CacheItemClickListener(UnFinishWTJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped draft becomes the current bean before the editor starts; WeiMovieActivity
			// gets no extras here.
			CacheManager.getInstance(activity.context).setWeiBean((WeiBean) activity.cacheItems.get(position));
			activity.startActivity(new Intent(activity.context, WeiMovieActivity.class));
		}
	}

	/** Deletes the chosen draft from the database and the grid. */
	static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final UnFinishWTJActivity activity;
		private final int position;

		DeleteConfirmListener(UnFinishWTJActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The draft leaves the list first, then its database row is deleted by cacheTime
			// rather than by row id. Only the emptying case touches the edit button and empty
			// view.
			WeiBean draft = (WeiBean) activity.cacheItems.remove(position);
			DatabaseHelper.getInstance(activity.context).removeDraft(draft.cacheTime);
			activity.adapter.notifyDataSetChanged();
			if (activity.cacheItems.isEmpty()) {
				activity.editButton.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Keeps the draft. */
	static final class DeleteCancelListener implements DialogInterface.OnClickListener {
		DeleteCancelListener(UnFinishWTJActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses; the draft stays in both the list and the database.
			dialog.dismiss();
		}
	}
}
