/*
 * Shows the introduction page for one video: title, counts, uploader, follow button, a grid of
 * recent rewarders, a reward button and a list of related videos. The video bean travels from
 * newInstance through the fragment arguments and is captured in setArguments. initViewsAndEvents
 * then builds the rewarder adapter, fills the header, wires the clicks and starts up to three
 * requests. These cover the rewarder list (only for a non-zero like count), the wallet config and
 * the related videos, which come back through CommonDataComing. Each callback checks isDestory
 * before touching views. The callbacks share state: zanUsers and aboutVideos back the two
 * adapters, followAction holds the next follow request, and the reward fields feed RewardDialog2.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.request.LoadCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.VideoRelevantRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.LikeUserActivity;
import com.obrefen.moviepic.ui.activity.VideoDetailActivity;
import com.obrefen.moviepic.ui.widgets.RewardDialog2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ViewImpl lets the fragment pass itself to VideoRelevantRequest; CommonDataComing is
 * where the related-video list is handled.
 */
public class VideoIntroFragment extends BaseFragment implements
		View.OnClickListener, ViewImpl {

	@Bind(R.id.tv_authornote)
	TextView mTitle;
	@Bind(R.id.tv_movieinfo)
	TextView mSubTitle;
	@Bind(R.id.tv_playcount)
	TextView mPlayCount;
	@Bind(R.id.tv_likecount)
	TextView mLikeCount;
	@Bind(R.id.iv_face)
	SimpleDraweeView mIvGraph;
	@Bind(R.id.tv_username)
	TextView mUserName;
	@Bind(R.id.tv_info)
	TextView mUserInfo;
	@Bind(R.id.btn_isfollow)
	Button mIsFollow;
	/**
	 * Despite its name, mZanUsers shows the reward invitation text from the wallet config, not the
	 * list of users.
	 */
	@Bind(R.id.tv_zanusers)
	TextView mZanUsers;
	/**
	 * Shows the rewarder total as "N人打赏" once parseZanUsers has run.
	 */
	@Bind(R.id.tv_zanssuers)
	TextView mZanCount;
	@Bind(R.id.root)
	NestedScrollView mRoot;
	@Bind(R.id.gv_zans)
	GridView mGvRecentZan;
	@Bind(R.id.rl_ranking)
	RelativeLayout mGoToAllZan;
	@Bind(R.id.iv_ranking)
	SimpleDraweeView mRanking;
	@Bind(R.id.tv_reward)
	TextView mReward;
	@Bind(R.id.lv_about)
	ListView mLvAbout;

	/**
	 * Set in setArguments; when it is null, initViewsAndEvents only shows an error toast and binds
	 * nothing.
	 */
	private OfficialVideoBean videoBean;
	/**
	 * The gmcmd value that selects the rewarder-list command in loadZanUsers.
	 */
	private String rewardUsersCmd = "pub_reward_users";

	/**
	 * Starts as videoBean.ding and is replaced by the server's usercount after the rewarder list
	 * loads.
	 */
	private String likeCount;

	/**
	 * Backs zanAdapter; after a full page of five it ends with a null placeholder cell.
	 */
	private ArrayList<ZansUserItem> zanUsers = new ArrayList<>();
	private CommonAdapter<ZansUserItem> zanAdapter = null;
	private Drawable coinDrawable;
	private Drawable walletDrawable;
	/**
	 * Created on first use and then reused for later related-video requests.
	 */
	private VideoRelevantRequest followRequest = null;
	private ArrayList<OfficialVideoBean> aboutVideos = new ArrayList<>();
	private CommonAdapter<OfficialVideoBean> aboutAdapter = null;
	private boolean followAction = true; // false取消关注

	// 打赏逻辑
	private String[] cashs = new String[4];
	/**
	 * Both random arrays stay null until handleWalletConfig runs, and stay null if the response
	 * lacks their keys; they are handed as they are to RewardDialog2.
	 */
	private String[] glodRandoms = null;
	private String[] bonusRandoms = null;
	/**
	 * rewardText, rewardOpen and isBonusFun are filled only by handleWalletConfig, so a reward
	 * click before that response opens the dialog with nulls.
	 */
	private String rewardText;
	private String rewardOpen;
	private String isBonusFun;

	/**
	 * Stores the bean under "videoinfo", the same key setArguments reads back.
	 */
	public static Fragment newInstance(OfficialVideoBean videoBean) {
		Fragment fragment = new VideoIntroFragment();
		Bundle args = new Bundle();
		args.putParcelable("videoinfo", videoBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		videoBean = args.getParcelable("videoinfo");
	}

	@Override
	protected View getLoadingTargetView() {
		return mRoot;
	}

	@Override
	protected void initViewsAndEvents() {
		if (videoBean == null) {
			Toast.makeText(mContext, "参数传递错误!", Toast.LENGTH_SHORT).show();
		} else {
			coinDrawable = getResources().getDrawable(R.mipmap.md_coin);
			// setCompoundDrawables draws a drawable only with bounds, so both icons are sized to
			// their intrinsic minimum here.
			coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(),
					coinDrawable.getMinimumHeight());
			walletDrawable = getResources().getDrawable(R.mipmap.wallet24);
			walletDrawable.setBounds(0, 0, walletDrawable.getMinimumWidth(),
					walletDrawable.getMinimumHeight());

			zanAdapter = new CommonAdapter<ZansUserItem>(mContext, zanUsers,
					R.layout.cell_zans_item) {
				@Override
				public int getCount() {
					return zanUsers.size();
				}

				@Override
				public void convert(ViewHolder helper, ZansUserItem item,
						int position) {
					bindZanItem(helper, item, position);
				}

				public void bindZanItem(ViewHolder helper, ZansUserItem item,
						int position) {
					TextView tv_name = (TextView) helper.getView(R.id.tv_name);
					SimpleDraweeView iv_face = (SimpleDraweeView) helper
							.getView(R.id.iv_face);
					ImageView iv_sex = (ImageView) helper.getView(R.id.iv_sex);
					// A null item is the placeholder cell: it shows the default face with no name
					// and no sex icon.
					if (item == null) {
						tv_name.setText("");
						tv_name.setCompoundDrawables(null, null, null, null);
						iv_face.setImageResource(R.mipmap.face_default);
						iv_sex.setVisibility(View.GONE);
						return;
					}

					// utype picks the icon before the amount: "1" uses the coin drawable and "3"
					// uses the wallet drawable.
					if (item.utype.equals("1")) {
						tv_name.setText(item.coin);
						tv_name.setCompoundDrawables(coinDrawable, null, null,
								null);
					} else if (item.utype.equals("3")) {
						tv_name.setText(item.coin);
						tv_name.setCompoundDrawables(walletDrawable, null, null,
								null);
					}

					UiUtils.loadCircleImageResized(mContext, iv_face,
							item.user.avatar, R.mipmap.face_default, true,
							true, DisplayUtils.dpToPx(30),
							DisplayUtils.dpToPx(30));

					// Sex "1" shows the boy icon, "2" the girl icon, and any other value hides the
					// icon.
					if (item.user.sex.equals("1")) {
						iv_sex.setImageResource(R.mipmap.sex_boy);
						iv_sex.setVisibility(View.VISIBLE);
					} else if (item.user.sex.equals("2")) {
						iv_sex.setImageResource(R.mipmap.sex_gril);
						iv_sex.setVisibility(View.VISIBLE);
					} else
						iv_sex.setVisibility(View.GONE);
				}
			};
			mGvRecentZan.setAdapter(zanAdapter);
			mGvRecentZan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ZansUserItem item = zanUsers.get(position);
					// Tapping the placeholder cell does nothing; any other cell opens that
					// rewarder's user center.
					if (item == null)
						return;
					AppUtils.openUserCenter(mContext, item.user.id);
				}
			});

			// A missing count or "0" skips the rewarder request and hides the grid. Any other value
			// loads up to five rewarders.
			if (videoBean.ding != null) {
				likeCount = videoBean.ding;
			}
			if (likeCount != null && !likeCount.equals("0")) {
				loadZanUsers();
			} else
				mGvRecentZan.setVisibility(View.GONE);

			initHeader();
			initListeners();
			loadWalletConfig();
			initFollowRequest();
		}
	}

	private void initFollowRequest() {
		// The limit of "3" asks for up to three related videos, and the request runs with action
		// id 256.
		if (followRequest == null)
			followRequest = new VideoRelevantRequest(mContext, this, false);

		followRequest.setVideoId(videoBean.id);
		followRequest.setLimit("3");
		followRequest.start(256);
	}

	private void initListeners() {
		mLvAbout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				// The chosen related video opens in a new detail activity, and finish() then
				// replaces the current page rather than stacking another on it.
				bundle.putParcelable("videoinfo", aboutVideos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				((Activity) mContext).finish();
			}
		});

		// The follow button, reward text and ranking row all go through onClick, which switches on
		// the view id.
		mIsFollow.setOnClickListener(this);
		mReward.setOnClickListener(this);
		mGoToAllZan.setOnClickListener(this);
	}

	private void initHeader() {
		mTitle.setText(videoBean.title);
		mSubTitle.setText(videoBean.subtitle);
		mPlayCount.setText(videoBean.played);
		// The like count shown here is the bean's ding, the same value that decides whether
		// rewarders are loaded.
		mLikeCount.setText(videoBean.ding);

		// Each callback sets the label, colors and followAction together. followAction is the
		// value the next click sends. A video without an uploader has nobody to ask about.
		if (videoBean.user != null)
			ServerApi.queryFollowState(mContext, videoBean.user.id,
					new LoadCallback() {
						@Override
						public void onStart() {
							if (isDestory)
								return;
							mIsFollow.setText("加关注");
							mIsFollow.setTextColor(Color.parseColor("#40caff"));
							mIsFollow.setBackgroundResource(R.drawable.btn_blue_corners);
							followAction = true;
						}

						@Override
						public void onFinish() {
							if (isDestory)
								return;
							mIsFollow.setText("已关注");
							mIsFollow.setTextColor(Color.parseColor("#aaaaaa"));
							mIsFollow.setBackgroundResource(R.drawable.btn_gray_corners);
							followAction = false;
						}
					});

		if (videoBean.user != null) {
			// The uploader avatar is a 34dp circle, and tapping it opens the uploader's user
			// center.
			UiUtils.loadCircleImageResized(mContext, mIvGraph,
					videoBean.user.avatar, R.mipmap.avatar_default, true, true,
					DisplayUtils.dpToPx(34), DisplayUtils.dpToPx(34));

			mIvGraph.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openUserCenter(mContext, videoBean.user.id);
				}
			});

			mUserName.setText(videoBean.user.name);
			// Builds a line of the form "<works> 部作品 <follow> 粉丝" from the uploader's work and fan
			// counts.
			mUserInfo.setText(videoBean.user.works + " 部作品       "
					+ videoBean.user.follow + " 粉丝");
		}
		UiUtils.loadBorderedResizedImage(mContext, mRanking, "res:///2130903686",
				R.mipmap.face_default, true, true,
				"#ffffff", "#ffffff", 0, DisplayUtils.dpToPx(30),
				DisplayUtils.dpToPx(30));
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_videointro;
	}

	@Override
	protected void onFirstUserVisible() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reward:
			// Passes the current reward config to the dialog; any field still null means the
			// wallet config has not arrived.
			new RewardDialog2(mContext, false, videoBean, rewardText,
					isBonusFun, rewardOpen, glodRandoms, bonusRandoms).show();
			break;
		case R.id.btn_isfollow:
			// A video without an uploader has nobody to follow.
			if (videoBean.user == null)
				break;
			// followAction true sends a follow and false an unfollow; the loading dialog opens in
			// onBefore and closes in onAfter or onError.
			ServerApi.followUserById(mContext, videoBean.user.id, followAction,
					new RequestCallback3() {

						@Override
						public void onAfter() {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onBefore(Request request) {
							LoadingDialogManager.showLoading((Activity) mContext,
									"请求数据中...");
						}

						@Override
						public void onError(int code, int actionId) {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onResult(ResponeInfo resInfo,
											 boolean isOk, int actionId) {
							if (isDestory)
								return;
							int state = resInfo.getStatus();
							// Status 1 or 2 counts as success and flips the button to the opposite
							// state; only a follow shows a success toast. Any other status shows
							// the server's message.
							if (state == 1 || state == 2) {
								if (!followAction) {
									mIsFollow.setText("加关注");
									mIsFollow
											.setTextColor(Color.parseColor("#40caff"));
									mIsFollow
											.setBackgroundResource(R.drawable.btn_blue_corners);
									followAction = true;
								} else {
									mIsFollow.setText("已关注");
									mIsFollow
											.setTextColor(Color.parseColor("#aaaaaa"));
									mIsFollow
											.setBackgroundResource(R.drawable.btn_gray_corners);
									followAction = false;
									Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT)
											.show();
								}
							} else
								Toast.makeText(mContext, resInfo.getMessage(),
										Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.rl_ranking:
			// Type "5" matches the "function" code that loadZanUsers sends for this video's
			// rewarders.
			Intent intent = new Intent(mContext, LikeUserActivity.class);
			intent.putExtra("id", videoBean.id);
			intent.putExtra("type", "5");
			mContext.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	private void loadWalletConfig() {
		// The ck_userid JSON is URL-encoded and then DES-encrypted into gmc. gmsign is computed
		// last so the signature covers gmcmd and gmc. Any exception while building the request
		// skips the request, and the reward fields stay null.
		try {
			JSONObject obj1 = new JSONObject();
			obj1.put("ck_userid", videoBean.user.id);

			JSONObject gmParams = ApiUtils.buildGmParams();
			gmParams.put("gmcmd", "pmt_get_wallet_config");
			gmParams.put("gmc", DesCipher.encryptString(
					AppConstants.GMC_KEY,
					java.net.URLEncoder.encode(obj1.toString(), "utf-8")));
			gmParams.put("gmsign", ApiUtils.signGmParams(gmParams));

			ServerApi.postJsonWithCoinAlt(mContext, 256,
					gmParams.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
				}

				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int code, int actionId) {
				}

				@Override
				public void onResult(ResponeInfo resInfo, boolean isOk,
									 int actionId) {
					handleWalletConfig(resInfo, actionId);
				}
			}, false);
		} catch (JSONException | UnsupportedEncodingException e) {
		} catch (Exception e) {
		}

	}

	private void handleWalletConfig(ResponeInfo resInfo, int actionId) {
		// Decodes the URL-encoded content and reads reward_open, reward_text and is_bonus_fun.
		// getString throws on a missing key, and the catch then ends parsing, leaving later fields
		// unchanged. An empty reward_text is replaced with a default line built from the
		// uploader's name.
		if (isDestory)
			return;

		try {
			String result = java.net.URLDecoder.decode(resInfo.getContent(),
					"utf-8");
			JSONObject resObj = new JSONObject(result);
			rewardOpen = resObj.getString("reward_open");
			rewardText = resObj.getString("reward_text");
			if (TextUtils.isEmpty(rewardText))
				rewardText = videoBean.user.name + "需要您的充能,喵!";
			mZanUsers.setText(rewardText);
			isBonusFun = resObj.getString("is_bonus_fun");

			JSONArray cashsArr = resObj.getJSONArray("cashs");
			JSONArray glodRandoms = resObj.optJSONArray("glod_randoms");
			JSONArray bounsRandoms = resObj.optJSONArray("bouns_randoms");

			// Each target array is sized to its response array before filling; an absent key
			// leaves it null.
			this.glodRandoms = glodRandoms == null ? null : new String[glodRandoms.length()];
			this.bonusRandoms = bounsRandoms == null ? null : new String[bounsRandoms.length()];

			// cashs has four fixed slots, so entries past the fourth are skipped. Every entry is
			// cast to String, so all three arrays must hold JSON strings.
			for (int i = 0; i < cashsArr.length() && i < cashs.length; ++i)
				cashs[i] = (String) cashsArr.get(i);
			for (int i = 0; glodRandoms != null && i < glodRandoms.length(); ++i)
				this.glodRandoms[i] = (String) glodRandoms.get(i);
			for (int i = 0; bounsRandoms != null && i < bounsRandoms.length(); ++i)
				this.bonusRandoms[i] = (String) bounsRandoms.get(i);
		} catch (UnsupportedEncodingException | JSONException e) {
		}
	}

	/**
	 * Asks for the first page of rewarders: function "5" with this video's id, skip "0" and limit
	 * "5". Unlike the wallet config, gmc here is only URL-encoded, neither encrypted nor signed.
	 */
	public void loadZanUsers() {
		try {
			JSONObject objs = ApiUtils.buildGmParams();
			objs.put("gmcmd", rewardUsersCmd);
			JSONObject query = new JSONObject();
			query.put("function", "5");
			query.put("function_id", videoBean.id);
			query.put("show_mode", "1");
			query.put("skip", "0");
			query.put("limit", "5");
			objs.put("gmc",
					java.net.URLEncoder.encode(query.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256,
					objs.toString(), new RequestCallback3() {
				@Override
				public void onAfter() {

				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int code, int actionId) {

				}

				@Override
				public void onResult(ResponeInfo resInfo, boolean isOk, int actionId) {
					parseZanUsers(resInfo, isOk);
				}
			}, false);
		} catch (JSONException | UnsupportedEncodingException e) {
		}
	}

	/**
	 * Status 1 rebuilds zanUsers from "users", and likeCount becomes usercount, or "0" when that
	 * key is absent. Five users gain a sixth null placeholder, giving six cells; three users give
	 * three cells; none hides the grid. Any other status shows the server message in a long toast.
	 */
	private void parseZanUsers(ResponeInfo resInfo, boolean isOK) {
		if (isDestory)
			return;
		int state = resInfo.getStatus();
		if (state == 1) {
			try {
				String result = java.net.URLDecoder.decode(
						resInfo.getContent(), "utf-8");
				JsonUtils json = JsonUtils.getInstance();
				JSONObject resultObj = new JSONObject(result);
				likeCount = resultObj.optString("usercount", "0");
				zanUsers.clear();

				ArrayList<ZansUserItem> items = json.parseListFromKey(result,
						"users", ZansUserItem.class);
				zanUsers.addAll(items);
				if (zanUsers.size() == 5)
					zanUsers.add(null);
				zanAdapter.notifyDataSetChanged();
				if (zanUsers.size() <= 0)
					mGvRecentZan.setVisibility(View.GONE);
				mZanCount.setText(likeCount + "人打赏");
			} catch (JSONException | UnsupportedEncodingException e) {
			}
		} else
			Toast.makeText(mContext, resInfo.getMessage(), Toast.LENGTH_LONG)
					.show();
	}

	@Override
	public void CommonDataComing(int actionId, Object obj) {
		if (isDestory)
			return;

		ResponeInfo resInfo = (ResponeInfo) obj;
		int state = resInfo.getStatus();
		if (state == 1) {
			String result = resInfo.getContent();
			try {
				result = java.net.URLDecoder.decode(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}

			aboutVideos.clear();
			ArrayList<OfficialVideoBean> items = JsonUtils.getInstance()
					.parseListFromKey(result, "list", OfficialVideoBean.class);

			aboutVideos.addAll(items);
			if (aboutVideos.size() > 0) {
				if (aboutAdapter == null) {
					aboutAdapter = new CommonAdapter<OfficialVideoBean>(mContext,
							aboutVideos, R.layout.item_aboutvideo) {

						@Override
						public void convert(ViewHolder helper, OfficialVideoBean item,
											int position) {
							bindAboutItem(helper, item, position);
						}

						public void bindAboutItem(ViewHolder helper, OfficialVideoBean item, int position) {
							// Related rows hide the tag icon, prefix the uploader name with "作者: "
							// and load the cover picture at 120 by 86dp.
							helper.getView(R.id.iv_tag)
									.setVisibility(View.GONE);
							helper.setText(R.id.tv_title, item.title);
							helper.setText(R.id.tv_playcount, item.played);
							helper.setText(R.id.tv_likecount, item.ding);
							helper.setText(R.id.tv_info, "作者: "
									+ item.user.name);

							SimpleDraweeView v = (SimpleDraweeView) helper
									.getView(R.id.iv_pic);
							UiUtils.loadFadeImage(v, item.spic, R.mipmap.bpic,
									DisplayUtils.dpToPx(120),
									DisplayUtils.dpToPx(86));
						}
					};
					// mLvAbout is checked because this response can arrive when the list view is
					// no longer bound.
					if (mLvAbout != null)
						mLvAbout.setAdapter(aboutAdapter);
				} else
					aboutAdapter.notifyDataSetChanged();
			}
		} else
			Logger.error("state:" + resInfo.getMessage());
	}
}
