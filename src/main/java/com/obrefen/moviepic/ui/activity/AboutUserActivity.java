/*
 * Shows one user's profile page. The user arrives as a GraphMaker parcel under "graphmaker", and
 * updateViews fills the header, counters, avatar and background from its fields. Startup compares
 * that user's id with the logged-in user to choose between the viewer's own profile and someone
 * else's. It then sends the user-center request, which refreshes graphMaker and pages the user's
 * movies into a grid 20 at a time, plus a request for the "same" count; for other users it also
 * checks the follow state. graphMaker is shared state that both the user-center response and a
 * profile-update broadcast overwrite, and each overwrite is followed by updateViews.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.callback.ApiCallback;
import com.obrefen.util.BroadcastActions;
import com.obrefen.util.ImageLoader;
import com.obrefen.util.DialogUtils;
import com.obrefen.util.Navigator;
import com.obrefen.util.ApiClient;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MovieGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.util.ApiUtils;
import com.obrefen.weight.spiderweb.SpiderWebChart;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUserActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.tv_graph) TextView tv_graph;
	@Bind(R.id.tv_works) TextView tv_graphcount;
	@Bind(R.id.tv_belike) TextView tv_graphlove;
	@Bind(R.id.tv_eye) TextView tv_eye;
	@Bind(R.id.iv_nav_back) ImageView iv_back;
	@Bind(R.id.graph_img) SimpleDraweeView graph_img;
	@Bind(R.id.search_gd) NoScrollGridView search_gd; // 显示图片列表
	@Bind(R.id.lly_empty) LinearLayout lly_empty; // 空显示提示
	@Bind(R.id.btn_make) Button btn_make;
	@Bind(R.id.iv_czt) ImageView iv_czt;
	@Bind(R.id.iv_sex) ImageView iv_sex;
	@Bind(R.id.iv_disguanzhu) ImageView iv_disguanzhu;
	@Bind(R.id.iv_mail) ImageView iv_mail;
	@Bind(R.id.iv_nowork) ImageView iv_nowork;
	@Bind(R.id.lly_guanzhu) LinearLayout lly_guanzhu;
	@Bind(R.id.lly_disguanzhu) LinearLayout lly_disguanzhu;
	@Bind(R.id.lly_editinfo) LinearLayout lly_editinfo;
	@Bind(R.id.lly_weitujie) LinearLayout lly_weitujie;
	@Bind(R.id.tv_like) TextView tv_like;
	@Bind(R.id.tv_sc) TextView tv_sc;
	@Bind(R.id.tv_guest) TextView tv_guest;
	@Bind(R.id.tv_follow) TextView tv_follow;
	@Bind(R.id.tv_befollow) TextView tv_befollow;
	@Bind(R.id.lly_liuyan) LinearLayout lly_liuyan;
	@Bind(R.id.lly_rent) LinearLayout lly_rent;
	@Bind(R.id.lly_follow) LinearLayout lly_follow;
	@Bind(R.id.lly_followed) LinearLayout lly_followed;
	@Bind(R.id.rll_avactor_bg) RelativeLayout rll_avactor_bg;
	@Bind(R.id.avactor_bg) SimpleDraweeView avactor_bg;
	@Bind(R.id.spiderwebchart) SpiderWebChart mPreferSpider;
	@Bind(R.id.lly_same) LinearLayout lly_same;
	@Bind(R.id.lly_list) LinearLayout lly_list;
	@Bind(R.id.lly_loadmore) LinearLayout lly_loadmore;
	@Bind(R.id.tv_same) TextView tv_same;
	@Bind(R.id.tv_sameinfo) TextView tv_sameinfo;
	@Bind(R.id.tv_feeling) TextView tv_feeling;
	@Bind(R.id.tv_role) TextView tv_role;
	@Bind(R.id.btn_wtj) Button btn_wtj;
	@Bind(R.id.btn_huabao) Button btn_huabao;
	/**
	 * The profile on screen. It is null only when the intent carried none, and then the activity
	 * finishes at once. handleUserInfo overwrites its fields from the server, and the receiver
	 * overwrites them from the logged-in user's info.
	 */
	private GraphMaker graphMaker = null;
	private MovieGridAdapter adapter = null;
	/**
	 * Movies shown in the grid, in server order. A first-page load replaces the contents and later
	 * pages append. Item clicks index into this list by grid position.
	 */
	private ArrayList<MovieInfo> movies = new ArrayList<>();
	/**
	 * Set to "0" when the profile belongs to the viewer; it starts as "1".
	 */
	private String mode = "1";

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_aboutuser;
	}

	/**
	 * On a profile update broadcast while showing the logged-in user's own profile, this copies
	 * the logged-in user's fields into graphMaker. It then redraws the page and reloads the user
	 * center.
	 */
	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The null checks and the id match limit the update to the viewer's own profile page.
			// On any other user's profile the broadcast is ignored.
			if (intent.getAction().equals(BroadcastActions.ACTION_USER_INFO_UPDATED)) {
				if (graphMaker != null && WzmApplication.getInstance().getUserInfo() != null
						&& graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
					graphMaker.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
					graphMaker.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
					graphMaker.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
					graphMaker.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
					graphMaker.works = WzmApplication.getInstance().getUserInfo().mInfo.works;
					graphMaker.belike = WzmApplication.getInstance().getUserInfo().mInfo.belike;
					graphMaker.feeling = WzmApplication.getInstance().getUserInfo().mInfo.feeling;
					// updateViews shows the copied fields at once. loadUserCenter then asks the
					// server for the full record, whose response overwrites graphMaker again.
					updateViews();
					loadUserCenter();
				}
			}
		}
	};

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		graphMaker = getIntent().getParcelableExtra("graphmaker");
		// Nothing can be shown without a profile. Returning here also skips registerReceiver,
		// which is why onDestroy unregisters only when graphMaker is set.
		if (graphMaker == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		iv_back.setOnClickListener(this);
		lly_guanzhu.setOnClickListener(this);
		lly_editinfo.setOnClickListener(this);
		iv_disguanzhu.setOnClickListener(this);
		lly_weitujie.setOnClickListener(this);
		btn_wtj.setOnClickListener(this);
		btn_huabao.setOnClickListener(this);
		iv_mail.setOnClickListener(this);
		lly_loadmore.setOnClickListener(this);

		// Decides between own and other profile. It reads the logged-in user's info without a null
		// check, so that info must already be set when this screen opens.
		if (graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			mode = "0";
			btn_make.setVisibility(View.VISIBLE);
			iv_czt.setVisibility(View.VISIBLE);
			btn_make.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page address is used twice: once as the base, and once as the input to
					// buildUserQuery, whose result is appended to it.
					String url = "http://ser3.service.example/appweb/czt.php"
							+ ApiUtils.buildUserQuery("http://ser3.service.example/appweb/czt.php");
					Navigator.openWebPage(mContext, url, "创作团");
				}
			});
			lly_list.setVisibility(View.VISIBLE);
			lly_editinfo.setVisibility(View.VISIBLE);
			lly_same.setVisibility(View.VISIBLE);
			lly_weitujie.setVisibility(View.GONE);
		} else {
			lly_same.setVisibility(View.VISIBLE);
			lly_editinfo.setVisibility(View.GONE);// 我的信息
			lly_weitujie.setVisibility(View.VISIBLE);
			// Only other users' profiles ask for the follow state. The response reveals either the
			// follow control or the unfollow control.
			checkFollowState();// 检查是否已关注
		}
		IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_USER_INFO_UPDATED);
		// Registered before the first updateViews so that profile updates from this point on are
		// caught; onDestroy unregisters it.
		registerReceiver(userInfoReceiver, filter);
		updateViews();

		lly_liuyan.setOnClickListener(this);
		lly_rent.setOnClickListener(this);
		lly_follow.setOnClickListener(this);
		lly_followed.setOnClickListener(this);

		// The adapter is attached before loadUserCenter so the asynchronous response can fill
		// movies and notify it. loadUserCenter and loadSameMovies are sent back to back without
		// waiting, so their responses may arrive in either order.
		adapter = new MovieGridAdapter(mContext, movies, mScreenWidth);
		search_gd.setAdapter(adapter);
		loadUserCenter();
		loadSameMovies();
		search_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes movies directly, so this relies on the adapter showing that
				// list in the same order.
				Navigator.openMovie(mContext, movies.get(position));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Mirrors the early return in initViewsAndEvents. When graphMaker was null the receiver
		// was never registered, and Android throws when unregistering a receiver that is not
		// registered.
		if (userInfoReceiver != null && graphMaker != null) {
			mContext.unregisterReceiver(userInfoReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Paging cursor for the movie list. "0" requests the first page. After each non-empty page it
	 * becomes the onlinetime of the last movie held, so the next call continues after that movie.
	 */
	private String baseTime = "0";
	private String needMsg = "1";
	// 获取用户信息
	private void loadUserCenter() {
		// With no network only a toast appears and no request is sent, so the page keeps whatever
		// it already shows.
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "亲,已经不在服务区了，没有网络啊", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The body holds the common parameters plus gmcmd, which names the command. The
				// command's own arguments go in a separate JSON object, which is URL-encoded as
				// UTF-8 and stored as the string value of gmc.
				JSONObject jsonObject = ApiUtils.buildGmParams();
				jsonObject.put("gmcmd", "u_center");
				JSONObject jsonObject_gmc = new JSONObject();
				jsonObject_gmc.put("ckuserId", graphMaker.id);
				jsonObject_gmc.put("basetime", baseTime);
				jsonObject_gmc.put("limit", "20"); // 这里为分页返回的数量
				jsonObject_gmc.put("needmsg", needMsg);
				jsonObject.put("gmc", URLEncoder.encode(jsonObject_gmc.toString(), "utf-8"));
				ApiClient.request(mContext, 256, jsonObject.toString(), new ApiCallback() {
					@Override
					public void onStart(Request request) {
					}

					@Override
					public void onProgress(int current, int total) {
					}

					@Override
					public void onSuccess(ResponeInfo result, boolean isJsonArray, int resultCode) {
						// Only onSuccess does any work. The start, progress and finish callbacks
						// are empty, so no progress dialog is shown for this request.
						handleUserInfo(result);
					}

					@Override
					public void onFinish() {
					}
				}, false);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleUserInfo(ResponeInfo result) {
		try {
			// Only status 1 is parsed. Any other status is logged with the server's message, and
			// the page is left unchanged.
			if (result.getStatus() == 1) {
				String contents = URLDecoder.decode(result.getContent(), "utf-8");
				JSONObject jo = new JSONObject(contents);
				JSONObject userinfo = jo.getJSONObject("userinfo");
				// getString throws JSONException when a key is absent. One missing field therefore
				// stops the copy midway and leaves graphMaker partly updated. It also skips
				// updateViews and the movie list, and the error is only logged.
				graphMaker.id = userinfo.getString("id");
				graphMaker.name = userinfo.getString("name");
				graphMaker.avatar = userinfo.getString("avatar");
				graphMaker.sex = userinfo.getString("sex");
				graphMaker.belike = userinfo.getString("belike");
				graphMaker.works = userinfo.getString("works");
				graphMaker.beplayed = userinfo.getString("beplayed");
				graphMaker.bekeep = userinfo.getString("bekeep");
				graphMaker.beshare = userinfo.getString("beshare");
				graphMaker.comment_all = userinfo.getString("comment_all");
				graphMaker.comment_new = userinfo.getString("comment_new");
				graphMaker.follow = userinfo.getString("follow");
				graphMaker.befollow = userinfo.getString("befollow");
				graphMaker.like = userinfo.getString("like");
				graphMaker.level = userinfo.getString("level");
				graphMaker.role = userinfo.getString("role");
				graphMaker.feeling = userinfo.getString("feeling");
				graphMaker.avatar_bg = userinfo.getString("avatarbg");
				updateViews();

				JSONArray jsonArray = jo.getJSONArray("movielist"); // 影片列表
				// An empty page means one of two things. If nothing is loaded yet, the empty
				// prompt is shown, and on the viewer's own profile iv_nowork inside it is hidden.
				// If movies are already loaded, the last page has been reached, so only a toast
				// appears.
				if (jsonArray.length() == 0) {
					if (movies.size() == 0) { // 显示“暂没有数据”提示
						if (graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
							iv_nowork.setVisibility(View.GONE);
						}
						lly_empty.setVisibility(View.VISIBLE); // 空显示提示
					} else {
						Toast.makeText(mContext, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
				} else {
					// baseTime "0" marks a first-page load, so earlier items are dropped rather
					// than duplicated.
					if (baseTime.equals("0")) {
						movies.clear();
					}
					ArrayList<MovieInfo> movieInfos = ApiUtils.parseMovieInfos(jsonArray);
					movies.addAll(movieInfos);
					if (movies.size() > 0) {
						baseTime = movies.get(movies.size() - 1).onlinetime;
						lly_list.setVisibility(View.VISIBLE);
					} else {
						lly_empty.setVisibility(View.VISIBLE); // 空显示提示
					}
					// Load more is offered only when the total is a non-zero multiple of the page
					// size 20 sent as limit. After one full page, 20 items, it shows; after 20 +
					// 15 = 35 it hides, because the last page was short. If the last page holds
					// exactly 20, it still shows, and pressing it returns an empty page and the
					// no-more-data toast.
					if (movies.size() % 20 == 0 && movies.size() != 0) {
						lly_loadmore.setVisibility(View.VISIBLE);
					} else {
						lly_loadmore.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				Logger.error("state:" + result.getMessage());
			}
		} catch (JSONException e) {
			Logger.error("JSONException:" + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 查询 follow用户状态
	public void checkFollowState() {
		try {
			JSONObject jsonObject = ApiUtils.buildGmParams();
			// Asks whether the viewer follows graphMaker.id. The decoded answer's follow field is
			// "0" when the viewer does not follow.
			jsonObject.put("gmcmd", "u_check_follow_user");
			JSONObject jsonObject_gmc = new JSONObject();
			jsonObject_gmc.put("followid", graphMaker.id);
			jsonObject.put("gmc", URLEncoder.encode(jsonObject_gmc.toString(), "utf-8"));
			ApiClient.request(mContext, 256, jsonObject.toString(), new ApiCallback() {
				@Override
				public void onStart(Request request) {
				}

				@Override
				public void onProgress(int current, int total) {
				}

				@Override
				public void onSuccess(ResponeInfo result, boolean isJsonArray, int resultCode) {
					if (result.getStatus() == 1) {
						try {
							String json = URLDecoder.decode(result.getContent(), "utf-8");
							JSONObject jsonObject = new JSONObject(json);
							String flag = jsonObject.getString("follow");
							// A "0" shows the follow control, and any other value shows the
							// unfollow control. Neither branch hides the other control.
							if (flag.equals("0")) {
								lly_guanzhu.setVisibility(View.VISIBLE);
							} else {
								lly_disguanzhu.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							Logger.error("JSONException:" + e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("JSONException:" + e.getMessage());
						}
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
				}
			}, false);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Sends a follow request when follow is true and an unfollow request otherwise, with a
	 * progress dialog while it runs. Status 1 and status 2 both count as success, and the controls
	 * are then toggled according to the requested action, not according to the response body.
	 */
	public void followUser(GraphMaker user, final boolean follow) {
		ApiClient.follow(mContext, user, follow, new ApiCallback() {
			@Override
			public void onStart(Request request) {
				DialogUtils.showProgress((Activity) mContext, "请求数据中...");
			}

			@Override
			public void onProgress(int current, int total) {
				// The dialog is dismissed on the first progress report and again in onFinish.
				DialogUtils.dismissProgress();
			}

			@Override
			public void onSuccess(ResponeInfo result, boolean isJsonArray, int resultCode) {
				int status = result.getStatus();
				if (status == 1 || status == 2) { // 关注成功或者取消关注成功
					if (follow) {
						lly_guanzhu.setVisibility(View.GONE);
						lly_disguanzhu.setVisibility(View.VISIBLE);
						Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
					} else {
						lly_guanzhu.setVisibility(View.VISIBLE);
						lly_disguanzhu.setVisibility(View.GONE);
						Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissProgress();
			}
		});
	}

	private String preferCommand = "u_movie_prefer";
	/**
	 * Requests preference data for graphMaker.id using the command held in preferCommand, with
	 * ck_same sent as the string "false". showSameCount writes the response's same value into
	 * tv_same.
	 */
	public void loadSameMovies() {
		try {
			JSONObject jsonObject = ApiUtils.buildGmParams();
			jsonObject.put("gmcmd", preferCommand);
			JSONObject jsonObject_gmc = new JSONObject();
			jsonObject_gmc.put("ck_userid", graphMaker.id);
			jsonObject_gmc.put("ck_same", "false");
			jsonObject.put("gmc", URLEncoder.encode(jsonObject_gmc.toString(), "utf-8"));
			ApiClient.request(mContext, 256, jsonObject.toString(), new ApiCallback() {
				@Override
				public void onStart(Request request) {
				}

				@Override
				public void onProgress(int current, int total) {
				}

				@Override
				public void onSuccess(ResponeInfo result, boolean isJsonArray, int resultCode) {
					showSameCount(result);
				}

				@Override
				public void onFinish() {
				}
			}, false);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void showSameCount(ResponeInfo result) {
		// Any status other than 1, or a decoding or parsing failure, leaves tv_same as it was.
		if (result.getStatus() == 1) {
			String contents = result.getContent();
			try {
				contents = URLDecoder.decode(contents, "utf-8");
				JSONObject jo = new JSONObject(contents);
				String belike = jo.getString("same");
				tv_same.setText(belike);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 刷新UI
	public void updateViews() {
		if (graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			tv_sameinfo.setText("我的观影雷达");
		}
		// sex "1" and "2" select the two icons, and any other value hides the icon. sex, feeling
		// and id are dereferenced directly, so both the parcel and the server must supply them as
		// non-null values.
		if (graphMaker.sex.equals("1")) {
			iv_sex.setImageResource(R.mipmap.sex_boy);
			iv_sex.setVisibility(View.VISIBLE);
		} else if (graphMaker.sex.equals("2")) {
			iv_sex.setImageResource(R.mipmap.sex_gril);
			iv_sex.setVisibility(View.VISIBLE);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		tv_like.setText(graphMaker.belike);
		tv_sc.setText(graphMaker.bekeep);
		tv_guest.setText(graphMaker.comment_all);

		tv_follow.setText(graphMaker.befollow);
		tv_befollow.setText(graphMaker.follow);

		// Role and level are joined by two spaces, for example "role  level".
		tv_role.setText(graphMaker.role + "  " + graphMaker.level);
		if (graphMaker.feeling.length() > 0) {
			tv_feeling.setText("“" + graphMaker.feeling + "”");
		} else {
			tv_feeling.setText("“因为太个性，所以没签名”");
		}

		tv_graph.setText(graphMaker.name);
		tv_graphcount.setText("(共" + graphMaker.works + "部)");
		tv_graphlove.setText(graphMaker.like);
		// beplayed may be null or empty; in either case the eye counter shows "0".
		if (TextUtils.isEmpty(graphMaker.beplayed)) {
			tv_eye.setText("0");
		} else {
			tv_eye.setText(graphMaker.beplayed);
		}

		// A new circular hierarchy, with a border of width 2 and a default face placeholder, is
		// built on every call, so each updateViews replaces the avatar's hierarchy and controller.
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
		RoundingParams params = RoundingParams.asCircle();
		params.setBorder(Color.parseColor("#efefef"), 2);
		builder.setRoundingParams(params);
		GenericDraweeHierarchy hierarchy = builder.build();
		hierarchy.setPlaceholderImage(R.mipmap.face_default);
		graph_img.setHierarchy(hierarchy);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(graphMaker.avatar)).build();
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(false).build();
		graph_img.setController(controller);

		// This cast requires rll_avactor_bg to sit inside a LinearLayout, and the cast below
		// requires avactor_bg to sit inside a RelativeLayout. Otherwise a ClassCastException is
		// thrown.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rll_avactor_bg.getLayoutParams(); // 取控件当前的布局参数
		// The header keeps a 640:460 width-to-height ratio using integer division. A
		// 1080-pixel-wide screen gives 1080 × 460 / 640 = 776.25, truncated to 776.
		layoutParams.height = (mScreenWidth * 460) / 640;
		layoutParams.width = mScreenWidth;
		rll_avactor_bg.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) avactor_bg.getLayoutParams(); // 取控件当前的布局参数
		layoutParams2.height = (mScreenWidth * 460) / 640;
		layoutParams2.width = mScreenWidth;
		avactor_bg.setLayoutParams(layoutParams2);

		// Loads the background image into avactor_bg, with face_bg as the default image.
		ImageLoader.loadImage(mContext, avactor_bg, graphMaker.avatar_bg, R.mipmap.face_bg, false, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lly_guanzhu:
				followUser(graphMaker, true);
				break;
			case R.id.lly_disguanzhu:
			// Both ids fall through to the unfollow request.
			case R.id.iv_disguanzhu:
				followUser(graphMaker, false);
				break;
			case R.id.iv_mail:
				Bundle b = new Bundle();
				Intent mailIntent = new Intent(mContext, UserMailActivity.class);
				b.putParcelable("gmaker", graphMaker);
				mailIntent.putExtras(b);
				mContext.startActivity(mailIntent);
				overridePendingTransition(R.anim.activity_down_open, 0);
				break;
			case R.id.lly_editinfo:
				// Editing the profile needs an SNS binding. Without one, a register prompt is
				// shown instead.
				if (ApiUtils.hasSnsBinding()) {
					Intent intent = new Intent(mContext, EditInfoActivity.class);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
				} else {
					Navigator.showRegisterDialog((Activity) mContext, "需要注册才能修改资料");
				}
				break;
			case R.id.lly_liuyan: // 留言
				Intent intent = new Intent(this, LiuYanActivity.class);
				intent.putExtra("gmaker", graphMaker);
				intent.putExtra("isShu", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
				break;
			case R.id.lly_rent:
				Intent likesIntent = new Intent(this, UserLikeActivity.class);
				likesIntent.putExtra("gmaker", graphMaker);
				startActivity(likesIntent);
				overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
				break;
			case R.id.lly_follow: // 关注
				Intent followsIntent = new Intent(this, FansAndFollowActivity.class);
				followsIntent.putExtra("gmaker", graphMaker);
				// FansAndFollowActivity serves both lists and is told which one by type: 2 in this
				// 关注 case, and 1 in the 粉丝 case below.
				followsIntent.putExtra("type", 2);
				startActivity(followsIntent);
				overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
				break;
			case R.id.lly_followed: // 粉丝
				Intent fansIntent = new Intent(this, FansAndFollowActivity.class);
				fansIntent.putExtra("gmaker", graphMaker);
				fansIntent.putExtra("type", 1);
				startActivity(fansIntent);
				overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
				break;
			case R.id.lly_loadmore:
				// Load more reuses loadUserCenter. baseTime was advanced by the previous page, so
				// the request fetches the next page and handleUserInfo appends it.
				loadUserCenter();
				break;
			case R.id.iv_nav_back:
				finish();
				break;
		}
	}
}
