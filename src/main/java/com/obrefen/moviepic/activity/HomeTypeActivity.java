/*
 * Shows menu groups from a server as tabbed pages and opens on the tab whose id matches the
 * package_id extra. initViews reads the extras, wires the back button, progress and error views,
 * attaches the pager adapter and binds the tab strip, then calls loadMenus, which runs a
 * MenuLoadTask on a new thread. requestMenus builds the menu request from moreMenuCommand and
 * packageType. handleMenuResponse parses a reply into menus, refreshes the pager and tabs and
 * selects the matching tab. On a failed status or a parse error it shows the error view while
 * menus is empty, and tapping that view starts another load.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.MenuGroup;
import com.obrefen.bean.TagItem;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.library.tools.Logger;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTypeActivity extends BaseItemActivity implements View.OnClickListener {

	private LinearLayout progressView, errorView;
	private ImageView backButton = null;

	private android.support.v4.app.FragmentStatePagerAdapter pagerAdapter = null;

	/**
	 * Groups parsed from the latest reply; handleMenuResponse clears it before parsing and
	 * showEmptyState acts only while it is empty.
	 */
	ArrayList<MenuGroup> menus = new ArrayList<MenuGroup>();
	String moreMenuCommand = "m_movie_more_menu";
	/**
	 * packageType goes into the request body, while packageId only picks which tab is selected
	 * after parsing.
	 */
	String packageId = "1", packageType = "1";
	/**
	 * Key whose cache entry handleMenuResponse deletes when a reply cannot be parsed or decoded.
	 */
	String cacheKey = "0";
	String pendingText = "";

	private Animation slideAnimation = null;
	private ViewPager viewPager = null;
	private PagerSlidingTabStrip tabIndicator = null;

	@Override
	public final int getLayoutId() {
		return R.layout.pager_activity;
	}

	@Override
	public final void initViews() {

		// When extras exist, each field takes its extra; a missing key keeps the "1" default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			packageId = extras.getString("package_id", packageId);
			packageType = extras.getString("package_type", packageType);
		}

		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		progressView = (LinearLayout) this
				.findViewById(R.id.linear_layout_progress);
		errorView = (LinearLayout) this.findViewById(R.id.linear_layout_none);
		errorView.setOnClickListener(this);

		// Played on the progress view as it is hidden after a successful load.
		slideAnimation = AnimationUtils
				.loadAnimation(context, R.anim.progress_out);

		pagerAdapter = new HomeTypePagerAdapter(this,
				this.getSupportFragmentManager());

		viewPager = (ViewPager) this.findViewById(R.id.viewpager_main);
		viewPager.setAdapter(pagerAdapter);

		tabIndicator = (PagerSlidingTabStrip) this
				.findViewById(R.id.viewpager_indicator);
		tabIndicator.setViewPager(viewPager);

		// Each call starts a new thread; a tap on the error view calls it again to retry.
		loadMenus();
	}

	private void loadMenus() {
		new Thread(new MenuLoadTask(this)).start();
	}

	@Override
	public final void finishWithAnimation() {
		this.finish();
		// Called right after finish so the transition applies to leaving this screen: the next
		// screen slides in from the left while this one slides out to the right.
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	public final void requestMenus() {
		try {
			JSONObject requestObj = JsonParser.createRequest();
			requestObj.put("gmcmd", moreMenuCommand);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("package_type", packageType);

			Object[] args = { jsonObj.toString() };
			// gmc carries the body as URL-encoded UTF-8 JSON; with packageType "1" the body
			// {"package_type":"1"} becomes %7B%22package_type%22%3A%221%22%7D.
			requestObj.put("gmc", URLEncoder.encode(jsonObj.toString(), "utf-8"));
			// The request text is handed over together with a MenuResponseCallback bound to this
			// activity; if building the request throws above, this call is skipped.
			HttpUtil.a(context, requestObj.toString(),
					new MenuResponseCallback(this));

		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	public final void showEmptyState() {
		// Needs both views and no parsed groups, so a failed reload after a successful one keeps
		// the existing tabs and shows no error view.
		if (errorView != null && progressView != null && menus.size() == 0) {
			progressView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnimation();
			break;
		case R.id.linear_layout_none:
			// Only the progress view is shown here; the error view stays visible until a
			// successful reply hides it.
			progressView.setVisibility(View.VISIBLE);
			loadMenus();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;
		default:
			break;
		}
		// After finishing, the back key is still passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new HomeTypeHandler(this);

	public final void handleMenuResponse(String content, boolean firstRequest) {

		JSONObject jsonObj;

		try {
			jsonObj = new JSONObject(content);

			// Only status 1 is parsed: content holds URL-encoded JSON whose menus array lists
			// groups, each with id, name and a tags array of pk, id, type and name.
			if (jsonObj.getInt("status") == 1) {
				String str = jsonObj.getString("content");
				str = URLDecoder.decode(str, "utf-8");

				JSONObject contentObj = new JSONObject(str);

				Object[] args = { firstRequest + "--" + str };

				int loadPageIndex = 0;
				JSONArray array = contentObj.getJSONArray("menus");

				args[0] = "menus:" + array.toString();

				// Cleared before parsing, so an exception partway through leaves the groups added
				// so far, and showEmptyState then shows the error view only if none were added.
				menus.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					MenuGroup item = new MenuGroup();
					item.id = obj.getString("id");

					// Each match overwrites the index, so the last group whose id equals packageId
					// wins; with ids "5", "1", "7" and packageId "1" the pager opens at index 1,
					// and with no match it stays at 0.
					if (packageId.equals(item.id)) {
						loadPageIndex = i;
					}

					item.name = obj.getString("name");

					JSONArray temp = obj.getJSONArray("tags");
					for (int j = 0; j < temp.length(); j++) {
						JSONObject tagObj = temp.getJSONObject(j);

						TagItem tag = new TagItem();
						tag.pk = tagObj.getString("pk");
						tag.id = tagObj.getString("id");
						tag.type = tagObj.getString("type");
						tag.name = tagObj.getString("name");

						item.tags.add(tag);
					}

					menus.add(item);
				}

				// The slide-out plays only if the progress view was showing; the error view is
				// hidden either way.
				if (errorView != null && progressView != null) {

					if (progressView.getVisibility() == View.VISIBLE) {
						progressView.startAnimation(slideAnimation);
						progressView.setVisibility(View.GONE);
					}
					errorView.setVisibility(View.GONE);

				}

				pagerAdapter.notifyDataSetChanged();
				tabIndicator.notifyDataSetChanged();
				viewPager.setCurrentItem(loadPageIndex, true);

			} else {

				// A status other than 1 shows the server's message and falls back to the error
				// view if nothing is listed.
				Toast.makeText(context, jsonObj.getString("message"),
						Toast.LENGTH_LONG).show();
				showEmptyState();

			}

		} catch (JSONException e) {
			Object[] args = { e.getMessage() };

			// A reply that fails to parse or decode has its entry under cacheKey removed before
			// the error view is considered.
			CacheUtil.deleteCache(cacheKey);
			showEmptyState();
		} catch (UnsupportedEncodingException e) {
			Object[] args = { e.getMessage() };

			CacheUtil.deleteCache(cacheKey);
			showEmptyState();
		} finally {
			// Runs after every outcome, the error paths included.
			Logger.info();
		}
	}

}
