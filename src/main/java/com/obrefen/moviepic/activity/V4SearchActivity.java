/*
 * Runs a keyword search screen: it posts a paged search command to the server and shows the
 * results in one grid, whose adapter and column count depend on the selected search type. A search
 * starts from the intent's "keyword" extra, the search button, the keyboard's search action, a
 * pull-down or a filter item in the title popup. loadResults clears the result lists for a
 * first-page request and sends the command. handleResponse appends the parsed items, moves
 * skipOffset to the list size and toggles the empty-result views. searchType, keyword and
 * skipOffset are fields shared by both methods, so callers set them before calling loadResults.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.SearchSuggestion;
import com.obrefen.WzmApplication;
import com.obrefen.config.ApiConfig;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.AlbumAdapter;
import com.obrefen.moviepic.adapter.AlbumGridAdapter;
import com.obrefen.moviepic.adapter.RecommendedListAdapter;
import com.obrefen.moviepic.adapter.SceneListAdapter;
import com.obrefen.moviepic.adapter.SuggestAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.HttpSimpleCallback;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V4SearchActivity extends SwipeActivity implements OnClickListener {
	Context context;
	EditText searchInput;
	ImageView searchButton;
	private ImageView backButton;
	private TextView titleText;
	private Button filterButton;
	private PullToRefreshScrollView refreshLayout;
	/* 筛选浮动窗口 */
	private LinearLayout picModeItem, sceneModeItem, albumModeItem,
			userModeItem;

	/**
	 * Server command sent as "gmcmd"; the type, keyword and paging values travel separately,
	 * inside the encoded "gmc" parameter.
	 */
	private String searchCommand = "s_search";
	/**
	 * Search type sent to the server and used by handleResponse to choose a parser and adapter.
	 * Only the filter items change it, always to "1", "2", "3" or "4". It must stay a number
	 * string because handleResponse passes it to Integer.valueOf.
	 */
	String searchType = "1";
	private String pageLimit = "20";
	/**
	 * Number of results already loaded, sent as "skip". The value "0" marks a fresh first page,
	 * which makes loadResults clear every list.
	 */
	String skipOffset = "0";

	private NoScrollGridView resultGrid = null;

	/**
	 * One adapter per search type. A null adapter tells handleResponse to build a new one and
	 * install it on the grid with that type's column count, so each filter item nulls its own
	 * adapter to switch the grid over.
	 */
	private AlbumAdapter movieAdapter = null;
	private AlbumGridAdapter albumAdapter = null;
	private SceneListAdapter sceneAdapter = null;
	private RecommendedListAdapter userAdapter = null;

	/**
	 * Lists shared with the adapters: types 1 and 3 both append to movieList, type 2 appends to
	 * sceneList and type 4 to albumList.
	 */
	ArrayList movieList = new ArrayList();
	ArrayList albumList = new ArrayList();
	ArrayList sceneList = new ArrayList();

	SuggestAdapter suggestAdapter;
	ListView suggestList = null;

	/**
	 * Serves both as the SharedPreferences file name and as the key of the comma-joined history
	 * string inside that file.
	 */
	public String historyKey = "search_history";
	LinearLayout emptyHint = null;
	private LinearLayout emptyLayout;
	String keyword = "";
	private PopupWindow filterPopup = null;
	private View popupView = null;

	private void postSay(String text) {
		RequestParams params = new RequestParams();
		params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("say", text);
		HttpUtil.postForm(context, ApiConfig.FEEDBACK_URL, params,
				new HttpSimpleCallback() {
					@Override
					public void onSuccess(String message) {
					}
				});
	}

	/* 把搜索词移到历史记录最前面，以逗号分隔保存 */
	private void saveSearchHistory(String text) {
		if (!TextUtils.isEmpty(text)) {
			SharedPreferences preferences = getSharedPreferences(historyKey,
					Context.MODE_PRIVATE);
			// split drops trailing empty strings, so a stored "a,b," gives ["a","b"].
			String[] items = preferences.getString(historyKey, "").split(",");
			ArrayList list = new ArrayList(Arrays.asList(items));
			if (list.size() > 0) {
				// The loop breaks after the first equal entry, so only that one is removed and the
				// text then appears once at the front. For example, saving "b" over ["a","b"]
				// gives ["b","a"], stored as "b,a,".
				for (int index = 0; index < list.size(); index++) {
					if (text.equals(list.get(index))) {
						list.remove(index);
						break;
					}
				}
				list.add(0, text);
			}
			if (list.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					// Each entry is followed by a comma, so the saved string ends with one.
					builder.append((String) list.get(i) + ",");
				}
				preferences.edit().putString(historyKey, builder.toString())
						.commit();
				return;
			}
			// Reached only when the loaded list was empty; the text then becomes the sole entry.
			preferences.edit().putString(historyKey, text + ",").commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_search_layout);
		context = this;

		titleText = (TextView)findViewById(R.id.search_title_text);
		titleText.setOnClickListener(this);

		searchButton = (ImageView) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.suggest_header_arrow);
		backButton.setOnClickListener(this);

		suggestList = (ListView) findViewById(R.id.search_suggest_list);
		suggestAdapter = new SuggestAdapter(context, this);
		suggestList.setAdapter(suggestAdapter);
		// Each row carries its SearchSuggestion as the view tag; taps on rows without one are
		// ignored.
		suggestList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchSuggestion suggest = (SearchSuggestion) view.getTag();
				if (suggest != null) {
					suggestAdapter.selectSuggestion(suggest);
				}
			}
		});

		searchInput = (EditText) findViewById(R.id.search_keyboard_input);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// An empty field shows the suggestion list and hides the keyboard; any text hides the
			// suggestions.
			@Override
			public void afterTextChanged(Editable s) {
				String str = searchInput.getText().toString();
				if (TextUtils.isEmpty(str)) {
					suggestList.setVisibility(View.VISIBLE);
					ActivityUtil.hideSoftInput(context);
				} else {
					suggestList.setVisibility(View.GONE);
				}
			}
		});

		// The keyboard's search action goes through the same path as tapping the search button,
		// including the empty-keyword toast.
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					searchButton.performClick();
					return true;
				}
				return false;
			}
		});

		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.op_search_scroll_view);
		refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_arrow));
		// Pull-down restarts from the first page; loadResults then clears the lists before the
		// request goes out.
		refreshLayout.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				skipOffset = "0";
				loadResults();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		emptyHint = (LinearLayout) findViewById(R.id.op_search_noresult_hint);
		emptyLayout = (LinearLayout) findViewById(R.id.op_empty_layout);
		filterButton = (Button)findViewById(R.id.op_search_filter);
		filterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		resultGrid = (NoScrollGridView) findViewById(R.id.op_search_list);
		resultGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// A keyword passed by the caller starts a search at once with the default type "1".
		// skipOffset still holds its initial "0" here, so no reset is needed.
		keyword = getIntent().getStringExtra("keyword");
		if (keyword != null) {
			searchInput.setText(keyword);
			loadResults();
		}
	}

	/**
	 * Dispatches clicks by view id. The title, the four popup filter items, the search button and
	 * the back arrow all register this activity as their listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_button:
			keyword = searchInput.getText().toString();
			// An empty keyword only shows a toast; otherwise the search restarts at the first page
			// of the current type.
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(context, "你还没写搜索词呢", Toast.LENGTH_SHORT).show();
			} else {
				skipOffset = "0";
				loadResults();
			}
			break;
		case R.id.search_title_text:
			// The popup and its four items are built on the first title tap and reused on later
			// taps.
			if (filterPopup == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				popupView = inflater.inflate(R.layout.op_search_popup_filter, null);
				filterPopup = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				// The popup is focusable and has a background drawable, which lets a touch outside
				// it dismiss it.
				filterPopup.setBackgroundDrawable(new BitmapDrawable());

				// Measuring with 0 specs (MeasureSpec.UNSPECIFIED) fills in the measured width and
				// height read below, before the popup has ever been shown.
				popupView.measure(0, 0);

				picModeItem = (LinearLayout) popupView
						.findViewById(R.id.op_filter_pic);
				sceneModeItem = (LinearLayout) popupView
						.findViewById(R.id.op_filter_scene);
				albumModeItem = (LinearLayout) popupView
						.findViewById(R.id.op_filter_album);
				userModeItem = (LinearLayout) popupView
						.findViewById(R.id.op_filter_user);

				picModeItem.setOnClickListener(this);
				sceneModeItem.setOnClickListener(this);
				albumModeItem.setOnClickListener(this);
				userModeItem.setOnClickListener(this);
			}

			int popupWidth = popupView.getMeasuredWidth();
			int popupHeight = popupView.getMeasuredHeight();

			int[] location = new int[2];
			view.getLocationOnScreen(location);

			// Shifting x by half the width difference centres the popup under the title. For
			// example, a 300 px title and a 200 px popup give x = 50.
			filterPopup.showAsDropDown(view, (view.getWidth() - popupWidth) / 2,
					0);
			break;
		case R.id.op_filter_pic:
			// Each filter item sets the type and title, closes the popup, resets paging and nulls
			// its own adapter so the next reply rebuilds the grid. The search reruns only if the
			// input holds text.
			searchType = "1";
			titleText.setText("图解");
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.dismiss();
			}
			skipOffset = "0";
			movieAdapter = null;
			keyword = searchInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				loadResults();
			}
			break;
		case R.id.op_filter_album:
			searchType = "3";
			titleText.setText("专辑");
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.dismiss();
			}
			skipOffset = "0";
			albumAdapter = null;
			keyword = searchInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				loadResults();
			}
			break;
		case R.id.op_filter_scene:
			searchType = "2";
			titleText.setText("片场");
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.dismiss();
			}
			skipOffset = "0";
			sceneAdapter = null;
			keyword = searchInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				loadResults();
			}
			break;
		case R.id.op_filter_user:
			searchType = "4";
			titleText.setText("用户");
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.dismiss();
			}
			skipOffset = "0";
			userAdapter = null;
			keyword = searchInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				loadResults();
			}
			break;
		case 2131427932:
			// A view whose tag is a SearchSuggestion hands it to the suggestion adapter, just as a
			// tap on a suggestion list row does.
			SearchSuggestion suggestion = (SearchSuggestion) view.getTag();
			if (suggestion != null) {
				suggestAdapter.selectSuggestion(suggestion);
			}
			break;
		case R.id.suggest_header_arrow:
			// Finishes with exit animation R.anim.fakealphaout and no enter animation.
			finish();
			overridePendingTransition(0, R.anim.fakealphaout);
			break;
		default:
			break;
		}
	}

	public final void loadResults() {
		// A first-page request empties all three lists, not just the current type's, so no list
		// keeps results from an earlier search.
		if (skipOffset.equals("0")) {
			sceneList.clear();
			movieList.clear();
			albumList.clear();
		}
		try {

			// The parameters are serialised to JSON and URL-encoded into "gmc", e.g.
			// {"type":"1","keyword":"x","skip":"0","limit":"20"}. The command goes in "gmcmd" on
			// the object from JsonParser.createRequest.
			JSONObject request = JsonParser.createRequest();
			request.put("gmcmd", searchCommand);
			JSONObject param = new JSONObject();
			param.put("type", searchType);
			param.put("keyword", keyword);
			param.put("skip", skipOffset);
			param.put("limit", pageLimit);
			request.put("gmc", URLEncoder.encode(param.toString(), "utf-8"));
			// Only the success callback is handled and it goes to handleResponse. If encoding or
			// JSON building throws, no request is sent and the exception is dropped.
			HttpUtil.postCommand(context, request.toString(),
					new HttpSimpleCallback() {
						@Override
						public void onSuccess(String message) {
							handleResponse(message);
						}
					});
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Status 1 carries a URL-encoded JSON "content" whose "list" array is parsed according to
	 * searchType. Any other status shows the server's "message" in a long toast and leaves the
	 * lists as they were.
	 */
	public final void handleResponse(String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			int status = json.getInt("status");
			if (status == 1) {
				String content = URLDecoder.decode(json.getString("content"),
						"utf-8");
				JSONObject contentJson = new JSONObject(content);

				switch (Integer.valueOf(searchType)) {
				case 1:// 图解
					ArrayList filmList = JsonParser.parseMovies(contentJson
							.getJSONArray("list"));
					movieList.addAll(filmList);

					if (movieList.size() > 0) {
						// The next skip is the total loaded so far. For example, 20 items after
						// the first page make the next request send skip "20".
						skipOffset = String.valueOf(movieList.size());
						ActivityUtil.hideSoftInput(context);
						emptyHint.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						// Type 1 shows both empty views when nothing came back, while types 2, 3
						// and 4 show only emptyHint and keep emptyLayout hidden.
						skipOffset = "0";
						emptyHint.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.VISIBLE);
					}

					if (movieAdapter == null) {
						// The column count is set only when an adapter is created. A type switch,
						// which nulls the adapter, therefore also switches the grid between two
						// columns (types 1 and 3) and one (types 2 and 4).
						resultGrid.setNumColumns(2);
						movieAdapter = new AlbumAdapter(context, movieList);
						resultGrid.setAdapter(movieAdapter);
					} else {
						movieAdapter.notifyDataSetChanged();
					}
					break;
				case 2:// 片场
					// This local sceneList shadows the field, so the field is reached through
					// this.
					ArrayList sceneList = JsonParser.parsePapers(contentJson
							.getJSONArray("list"));
					this.sceneList.addAll(sceneList);

					if (this.sceneList.size() > 0) {
						skipOffset = String.valueOf(this.sceneList.size());
						ActivityUtil.hideSoftInput(context);
						emptyHint.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						skipOffset = "0";
						emptyHint.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}


					if (sceneAdapter == null) {
						resultGrid.setNumColumns(1);
						sceneAdapter = new SceneListAdapter(context,
								this.sceneList);
						resultGrid.setAdapter(sceneAdapter);
					} else {
						sceneAdapter.notifyDataSetChanged();
					}
					break;
				case 3:// 专辑
					ArrayList tagList = JsonParser.parseMovies(contentJson
							.getJSONArray("list"));
					// Album results are parsed with parseMovies into movieList, the list type 1
					// also uses, but are shown through AlbumGridAdapter.
					movieList.addAll(tagList);

					if (movieList.size() > 0) {
						skipOffset = String.valueOf(movieList.size());
						ActivityUtil.hideSoftInput(context);
						emptyHint.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						skipOffset = "0";
						emptyHint.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}

					if (albumAdapter == null) {
						resultGrid.setNumColumns(2);
						albumAdapter = new AlbumGridAdapter(context,
								movieList);
						resultGrid.setAdapter(albumAdapter);
					} else {
						albumAdapter.notifyDataSetChanged();
					}
					break;
				case 4:// 用户
					JSONArray userarray = contentJson.getJSONArray("list");
					ArrayList userList = JsonParser.parseUsers(userarray);
					// User results are appended to albumList and shown through
					// RecommendedListAdapter.
					albumList.addAll(userList);

					if (albumList.size() > 0) {
						skipOffset = String.valueOf(albumList.size());
						ActivityUtil.hideSoftInput(context);
						emptyHint.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						skipOffset = "0";
						emptyHint.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}

					if (userAdapter == null) {
						resultGrid.setNumColumns(1);
						userAdapter = new RecommendedListAdapter(
								context, albumList);
						resultGrid.setAdapter(userAdapter);
					} else {
						userAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				// The suggestion list is hidden after every status-1 reply, even for an unknown
				// type.
				suggestList.setVisibility(View.GONE);
			} else {
				String message = json.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} finally {
			// The finally block ends the pull-to-refresh spinner and hides the keyboard on every
			// outcome, including JSON errors and a non-1 status.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
			if (searchInput != null) {
				searchInput.clearFocus();
				ActivityUtil.hideSoftInput(context);
			}
		}
	}
}
