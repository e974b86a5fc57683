/*
 * Shows one album, taken from the extras, and pages through its movies in a grid. It also handles
 * the header actions: loading more, opening comments, toggling the collection, sharing and queuing
 * every loaded movie for download. initViewsAndEvents needs movieInfo from getBundleExtras; it
 * fills the header and starts the first TopicDetailRequest with code 266, and load-more requests
 * use code 276. Both codes return through CommonDataComing into onMoviesLoaded, which grows the
 * shared movies list and moves lastOnlineTime, the base time for the next page. Failures arrive in
 * showError, whose retry buttons restart the first page.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MovieListAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.ObservableScrollView;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.moviepic.ui.widgets.StickyLayoutListener;
import com.obrefen.moviepic.ui.widgets.StickyScrollCallbacks;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.TopicDetailRequest;
import com.obrefen.service.DownService;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.UiUtils;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;

/**
 * 专辑详情
 */
public class MovieAlbumActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

	/**
	 * Pinned against mPlaceholderView by the scroll callbacks created in initViewsAndEvents.
	 */
	@Bind(R.id.sticky)
	LinearLayout mStickyView;
	@Bind(R.id.lly_holder)
	LinearLayout mPlaceholderView;
	@Bind(R.id.scroll_view)
	ObservableScrollView mObservableScrollView;
	/**
	 * Shared between the scroll view and the global layout listener, so scroll events and
	 * relayouts drive the same sticky logic.
	 */
	StickyScrollCallbacks scrollCallbacks;

	@Override
	protected View getLoadingTargetView() {
		// Loading states target the movie grid, not the header.
		return mListView;
	}
	@Bind(R.id.movie_name)
	TextView tv_name;
	@Bind(R.id.movie_tag)
	TextView tv_tag;
	@Bind(R.id.tv_played)
	TextView tv_played;
	@Bind(R.id.tv_like)
	TextView tv_like;
	@Bind(R.id.tv_sc)
	TextView tv_sc;
	@Bind(R.id.tv_subtitle)
	TextView tv_subtitle;
	@Bind(R.id.tv_graph)
	TextView tv_graph;
	@Bind(R.id.tv_editor_note)
	TextView tv_editor_note;
	@Bind(R.id.tv_intro)
	TextView tv_intro;
	@Bind(R.id.tv_size)
	TextView tv_size;
	@Bind(R.id.lly_loadmore)
	LinearLayout lly_loadmore;
	@Bind(R.id.lly_back)
	LinearLayout lly_back;
	@Bind(R.id.lly_comments)
	LinearLayout lly_comments;
	@Bind(R.id.lly_sc)
	LinearLayout lly_sc;
	@Bind(R.id.lly_share)
	LinearLayout lly_share;
	@Bind(R.id.lly_down)
	LinearLayout lly_down;
	@Bind(R.id.lly_gmaker)
	LinearLayout lly_gmaker;
	@Bind(R.id.iv_bpic)
	SimpleDraweeView iv_bpic;
	@Bind(R.id.graph_img)
	SimpleDraweeView graph_img;
	@Bind(R.id.iv_sex)
	ImageView iv_sex;
	@Bind(R.id.iv_talk)
	ImageView iv_talk;
	@Bind(R.id.iv_sc)
	ImageView iv_sc;
	/**
	 * Created in initViewsAndEvents, anchored to iv_talk, and given the comment count when that
	 * count is non-empty.
	 */
	public BadgeView badgeView;
	@Bind(R.id.mv_gridview)
	NoScrollGridView mListView;

	private TopicDetailRequest movieLoader = null;
	private MovieInfo movieInfo = null;
	private MovieListAdapter movieAdapter = null;
	/**
	 * The adapter gets this same list, and it is changed in place, so notifyDataSetChanged
	 * reflects additions and item clicks index into it directly.
	 */
	private ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
	/**
	 * "0" is sent as the base time for the first page; afterwards it holds the onlinetime of the
	 * last movie loaded.
	 */
	private String lastOnlineTime = "0";
	private String shareUrl;

	@Override
	protected void getBundleExtras(Bundle extras) {
		// A missing "movieinfo" entry leaves movieInfo null, and initViewsAndEvents then closes
		// the screen.
		movieInfo = extras.getParcelable("movieinfo");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_moviealbum;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

		// Without the album the toast is shown and the activity finishes, and none of the setup in
		// the else branch runs.
		if(movieInfo == null){
			Toast.makeText(this,"参数传递错误，请下载最新版本",Toast.LENGTH_SHORT).show();
			finish();
		}else {

			badgeView = new BadgeView(mContext, iv_talk);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeView.setBadgeMargin(0, 0);
			badgeView.setTextSize(10f);
			badgeView.setBadgeBackgroundColor(Color.parseColor("#06b7fa"));
			badgeView.show();

			// Set up the observable callbacks here
			scrollCallbacks = new StickyScrollCallbacks(mStickyView,
					mPlaceholderView, mObservableScrollView);
			// Both the scroll callbacks and the layout listener get the same three views, so the
			// sticky bar is placed again after scrolls and after layout passes.
			mObservableScrollView.setCallbacks(scrollCallbacks);
			mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new StickyLayoutListener(mStickyView,
					mPlaceholderView, mObservableScrollView, scrollCallbacks));

			tv_name.setText(movieInfo.name);
			tv_tag.setText(movieInfo.tagstr);
			//设置专辑主图和高度
			RelativeLayout.LayoutParams bpicLayoutParams = (RelativeLayout.LayoutParams)iv_bpic.getLayoutParams();
			// Multiplying before dividing keeps the ratio: on a 1080-pixel screen, 1080*460 =
			// 496800 and 496800/640 = 776 (integer division). Writing 460/640 first would give 0.
			bpicLayoutParams.height = mScreenWidth * 460/640;
			bpicLayoutParams.width = mScreenWidth;
			iv_bpic.setLayoutParams(bpicLayoutParams);

			UiUtils.loadImageWithPlaceholder(mContext,iv_bpic, movieInfo.bpic, R.mipmap.bpic,false,false);

			// The read counts are strings and are shown as they are; the collect handler later
			// parses tv_sc's value.
			tv_played.setText(movieInfo.readdata.played);
			tv_like.setText(movieInfo.readdata.ding);
			tv_sc.setText(movieInfo.readdata.keep);
			tv_editor_note.setText(movieInfo.editornote);
			tv_intro.setText(movieInfo.intro);
			tv_subtitle.setText(movieInfo.subtitle);
			// Only the first user is shown as the album's author, with avatar and name.
			if(movieInfo.users != null && movieInfo.users.size() > 0){
				tv_graph.setText(movieInfo.users.get(0).name);
				UiUtils.loadBorderedImage(mContext, graph_img, movieInfo.users.get(0).avatar,
						R.mipmap.face_default,true,true,"#ffffffff","#e5e5e5",2.0f);
			}
			// Collected state comes from the local database, and movieInfo.isSc then decides
			// whether lly_sc collects or uncollects.
			if(MovieDatabase.getInstance(mContext).isCollected(movieInfo.id)){
				movieInfo.isSc = true;
				iv_sc.setImageResource(R.mipmap.gmdetails_ic_collection_c);
			}else{
				movieInfo.isSc = false;
			}
			// With no users, or a sex value other than "1" or "2", the icon is hidden; "1" and "2"
			// each pick their own icon.
			if(movieInfo.users == null || movieInfo.users.size() == 0){
				iv_sex.setVisibility(View.GONE);
			}else if(movieInfo.users.get(0).sex.equals("1")){
				iv_sex.setImageResource(R.mipmap.sex_boy);
				iv_sex.setVisibility(View.VISIBLE);
			}else if(movieInfo.users.get(0).sex.equals("2")){
				iv_sex.setImageResource(R.mipmap.sex_gril);
				iv_sex.setVisibility(View.VISIBLE);
			}else{
				iv_sex.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(movieInfo.comments))
				badgeView.setText(movieInfo.comments);

			// The adapter is created before any data arrives, so onMoviesLoaded normally takes its
			// notifyDataSetChanged branch.
			movieAdapter = new MovieListAdapter(mContext, movies,mScreenWidth);
			mListView.setAdapter(movieAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppUtils.openMovieDetail(mContext,movies.get(position));
				}
			});

			// This activity is passed as the view that receives the results in CommonDataComing
			// and showError.
			movieLoader = new TopicDetailRequest(mContext, this,true,movieInfo.id);
			movieLoader.setBasetime(lastOnlineTime);
			movieLoader.start(266);
		}
	}

	@Override
	public void CommonDataComing(int reqType, Object response) {
		// Responses that arrive after the activity is destroyed are dropped, so no destroyed views
		// are touched.
		if (!isDestory) {
			switch (reqType) {
				case 266: // 首次加载
				case 276: // 加载更多

					String responseStr = response.toString();
					onMoviesLoaded(reqType, responseStr);

					break;
				default:
					break;
			}
		}
	}
	public void onMoviesLoaded(int reqType, String json){

		// A first-page load (266) replaces the list, while load more (276) appends to it.
		if (266 == reqType) {
			movies.clear();
		}
		ArrayList<MovieInfo> moviesTmp = JsonUtils.getInstance().parseListFromKey(json, "movies", MovieInfo.class);
		// A null or empty page only shows a toast; the list, the load-more button and
		// lastOnlineTime stay as they were.
		if(moviesTmp == null || moviesTmp.size() == 0){

			Toast.makeText(mContext,"亲，没数据了哦",Toast.LENGTH_SHORT).show();
		}else{
			movies.addAll(moviesTmp);
			if(movies.size() > 0){
				tv_size.setText("批量下载("+movies.size()+"部)");
				// The last movie's onlinetime becomes the base time for the next load-more
				// request.
				lastOnlineTime = movies.get(movies.size()-1).onlinetime;
			}
			// The load-more button shows only when the count is a multiple of 20: 40 movies shows
			// it, 47 hides it.
			if(movies.size()%20 == 0){
				lly_loadmore.setVisibility(View.VISIBLE);
			}else{
				lly_loadmore.setVisibility(View.GONE);
			}

			if (movieAdapter == null) {

				movieAdapter = new MovieListAdapter(mContext, movies,mScreenWidth);
				mListView.setAdapter(movieAdapter);
			} else {

				movieAdapter.notifyDataSetChanged();
			}
		}


	}

	@Override
	@OnClick({R.id.lly_loadmore, R.id.lly_back, R.id.lly_comments, R.id.lly_sc, R.id.lly_share, R.id.lly_down})
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
			case R.id.lly_loadmore://加载更多
				// Load more resends the request from lastOnlineTime under code 276, so the results
				// are appended.
				if(NetworkTools.isNetworkAvailable(mContext)){
					movieLoader.setBasetime(lastOnlineTime);
					movieLoader.start(276);

				}else{
					Toast.makeText(mContext,"没有网络无法加载更多",Toast.LENGTH_SHORT).show();
				}
				break;
			// Reads users.get(0), so it needs a non-empty user list.
			case R.id.lly_gmaker://用户中心
				AppUtils.openUserCenter(mContext, movieInfo.users.get(0).id);
				break;
			case R.id.lly_down:
				// A tap is ignored while another Dexter permission request is still in progress.
				if(!Dexter.isRequestOngoing())
					Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
						@Override
						public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {

							// Only movies already loaded into the list are queued; pages not yet
							// fetched are left out.
							for(int i = 0;i<movies.size();i++){
								addToDownloadQueue(movies.get(i));
							}
							Toast.makeText(mContext,"专辑已加入下载列表",Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResponse) {

							// When storage permission is denied, a dialog offers a jump to this
							// app's settings page.
							new AlertDialog.Builder(mContext)
									.setTitle("权限申请")
									.setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
																	int which) {
													dialog.dismiss();
												}
											})
									.setPositiveButton("去设置",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
																	int which) {
													dialog.dismiss();
													// The "package:" URI points the settings screen at
													// this app's details.
													Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
															Uri.parse("package:" + mContext.getPackageName()));
													intent.addCategory(Intent.CATEGORY_DEFAULT);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												}
											})
									.show();

						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
							// The request continues without showing a rationale first.
							token.continuePermissionRequest();
						}

					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				break;
			case R.id.lly_back:
				this.finish();
				break;
			case R.id.lly_comments: //评论列表
				bundle = new Bundle();
				bundle.putParcelable("mi",movieInfo);
				bundle.putInt("isShu",1);
				AppUtils.startActivityWithAnim(mContext,
						TopicCommentsActivity.class, bundle,R.anim.push_left_in,0,false);

				break;
			case R.id.lly_sc: //收藏专辑
				// Sends the opposite of isSc as the new state, but local state changes only in
				// onResult, after status 1 or 2.
				ServerApi.setKeep(mContext, AppUtils.ContentType.ALBUM.getCode(), movieInfo.id
						, movieInfo.isSc ? false : true,new RequestCallback3() {
							@Override
							public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {

								LoadingDialogManager.dismissLoading();
								int status = responeInfo.getStatus();
								if(status == 1 || status == 2){
									if(movieInfo.isSc){
										try{
											// The decrement runs only when the count is at least
											// 1: "5" becomes "4" and "0" stays "0". A non-numeric
											// count is left unchanged.
											if(Integer.valueOf(movieInfo.readdata.keep) >= 1)
												movieInfo.readdata.keep = String.valueOf(Integer.valueOf(movieInfo.readdata.keep) - 1);
										}catch(NumberFormatException ex){

										}
										tv_sc.setText(movieInfo.readdata.keep);
										iv_sc.setImageResource(R.mipmap.gmdetails_ic_mark_n);
										movieInfo.isSc = false;

										MovieDatabase.getInstance(mContext).removeCollection(movieInfo.id);
										Toast.makeText(mContext,"已取消收藏",Toast.LENGTH_SHORT).show();
									}else{
										try{
											// A parsable count goes up by one ("5" becomes "6");
											// otherwise it is kept as it was.
											movieInfo.readdata.keep = String.valueOf(Integer.valueOf(movieInfo.readdata.keep) + 1);
										}catch(NumberFormatException ex){

										}
										MovieDatabase.getInstance(mContext).addCollection(movieInfo.id,"");
										tv_sc.setText(movieInfo.readdata.keep);
										iv_sc.setImageResource(R.mipmap.gmdetails_ic_mark_c);
										Toast.makeText(mContext,"云收藏成功",Toast.LENGTH_SHORT).show();
										MovieDatabase.getInstance(mContext).addCollection(movieInfo.id, "");
										movieInfo.isSc = true;
									}
								}else{

									// Any other status shows the server's message and leaves the
									// collected state as it was.
									Toast.makeText(mContext,responeInfo.getMessage(),Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(int errorCode, int requestCode) {

							}

							@Override
							public void onBefore(Request request) {

								LoadingDialogManager.showLoading((Activity) mContext, "数据发送中...");
							}

							@Override
							public void onAfter() {

								// onResult also dismisses the dialog, so the loading dialog is
								// closed on that path as well as here.
								LoadingDialogManager.dismissLoading();
							}
						});
				break;
			case R.id.lly_share:
				ShareDialogHelper.getInstance().shareMovie(this, movieInfo,"album",
						shareUrl, new UMShareListener() {
							@Override
							public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
								// Only a successful share is reported, with the album id and the
								// platform's name.
								ServerApi.reportShareSuccess(mContext, 3, movieInfo.id,share_media.toString(),"");
							}

							@Override
							public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {

								AppUtils.showToast(mContext, "分享失败，请稍后重试");
							}

							@Override
							public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

							}
						});
				break;

			default:

				break;

		}
	}

	public void addToDownloadQueue(MovieInfo movieInfo){
		// A movie marked coming == 1 is not queued; instead a toast shows when it goes online.
		if(movieInfo.coming == 1){

			Toast.makeText(mContext, movieInfo.comingtime + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
		}else{

			DownInfo downInfo = new DownInfo();

			Logger.info("movieid:" + movieInfo.id);

			downInfo.setMovieid(movieInfo.id);
			downInfo.setMoviename(movieInfo.name);
			downInfo.setCurpage(0);
			downInfo.setSize(0);
			downInfo.setJson(JsonUtils.getInstance().toJson(movieInfo));

			// An existing downtable row for this movieid means the movie was queued before.
			Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from downtable where movieid = ?", new String[]{movieInfo.id});

			if (cursor != null && cursor.getCount() > 0) {

				// A toast appears only if the movie is already queued but not currently
				// downloading; otherwise it is skipped silently.
				if (!MovieDatabase.getInstance(mContext).isDownloading(movieInfo.id)) {
					Toast.makeText(mContext, "电影:<" + movieInfo.name + ">已在下载队列中", Toast.LENGTH_SHORT).show();
				}
			} else {

				// A new entry is stored in the database, the application's downloading map and
				// download list, and then the download service starts for this movieid.
				MovieDatabase.getInstance(mContext).addDownInfo(downInfo);

				WzmApplication.getInstance().getDownloadingMap().put(downInfo.getMovieid(), downInfo);
				WzmApplication.getInstance().getDownloadList().add(downInfo);

				Intent startIntent = new Intent(this, DownService.class);
				startIntent.setAction(AppConstants.ACTION_START);
				startIntent.putExtra("action", AppConstants.ACTION_DOWN_PIC_LIST);
				startIntent.putExtra("movieid", movieInfo.id);
				startIntent.setPackage(getPackageName());
				mContext.startService(startIntent);
			}

			// The cursor is closed on both branches once the checks are done.
			if(cursor != null)
				cursor.close();
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {
		super.showError(errorCode,requestCode);
		switch (errorCode) {
			// Error code 0 with nothing loaded shows a network error whose retry reloads the first
			// page (266). With movies already shown, only the loading state is hidden, so the list
			// stays.
			case 0: // 网络错误
				if (movies.size() == 0) {
					toggleShowNetworkError(true, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							movieLoader.setBasetime(lastOnlineTime);
							movieLoader.start(266);
						}
					});
				} else {
					hideLoading();
				}
				break;
			case 1:
			case 2:
			case 3:
				// Codes 1 to 3 follow the same rule with the generic error view.
				if (movies.size() == 0) {
					toggleShowError(true, "",0, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							movieLoader.setBasetime(lastOnlineTime);
							movieLoader.start(266);
						}
					});
				} else {
					hideLoading();
				}
				break;

			default:
				hideLoading();
				Logger.info("errcode----:" + errorCode);
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result to UMShareAPI lets the share listener given in onClick receive its
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
