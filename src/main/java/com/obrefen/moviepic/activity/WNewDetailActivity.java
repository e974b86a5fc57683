/*
 * Shows one micro movie as a scrolling list of picture pages, with a header for title, author and
 * cover and a footer for tags, likers, series, recommendations and comments, and lets the user
 * post danmaku, comments, reports, donations, shares and collections. onCreate binds the views and
 * calls requestDetail, which takes the detail JSON from CacheUtil or the server. loadDetailData
 * parses it into movieInfo and pageList, then starts the danmaku, follow-state, series, likers,
 * comments and recommendation loads, most of them trying CacheUtil first. Server answers come back
 * through the static nested TextHttpResponseHandler subclasses, which hold the activity and call
 * its load methods. Most actions read movieInfo and so depend on the detail having loaded; the
 * comment list is driven by baseTime and commentsByKey, and each picture row picks its bubbles out
 * of danmakuMap once its image has loaded.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrefen.bean.CommentInfo;
import com.obrefen.bean.Danmaku;
import com.obrefen.bean.FloorInfo;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.LikeUser;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.ui.activity.WeiLikeUserActivity;
import com.obrefen.moviepic.ui.activity.WeiSeasonActivity;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionNoScrollListView;
import com.obrefen.moviepic.ui.widgets.PopTxtContain;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.weight.quickreturnscrollview.NotifyingListView;
import com.obrefen.weight.quickreturnscrollview.QuickReturnListViewOnScrollListener;
import com.obrefen.weight.quickreturnscrollview.QuickReturnType;

import com.loopj.android.http.AsyncHttpClient;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import lib.common.core.bitmap.callback.SwipeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obrefen.util.AppConstants;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.util.AppUtils;
import com.obrefen.util.Navigator;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import cz.msebera.android.httpclient.Header;
import java.util.List;

/**
 * One OnClickListener switch on view id serves the header, footer, bars and error box;
 * onImageLoaded and onImageFailed are also called directly by PageAdapter's Glide target when a
 * page image is ready or fails.
 */
public class WNewDetailActivity extends SwipeActivity implements SwipeListener,View.OnClickListener{
	static int requestSeq=0;
	Context context;
	AsyncHttpClient apiClient=null;
	RequestManager imageLoader=null;
	private View headerView,footerView;
	private ImageView backButton,avatarView,coverImage,selfAvatar,shareButton;
	ImageView favoriteIcon,commentIcon;
	private TextView titleView,introText,showTimeText,authorNameText,playCountText,likedByText,relatedTitle,
	commentButton,reportButton;
	TextView commentCountTitle;
	TextView shareTextView;//关注
	private LinearLayout tagSection,authorSection,likeUsersButton,likeUsersSection,relatedLayout,seasonLayout;
	LinearLayout bottomBar;
	private TagLinearLayout tagLayout;
	public BadgeView commentBadge;//评论数量角标
	private PinnedSectionNoScrollListView commentList=null;
	private NoScrollListView relatedList;
	private NotifyingListView mainList;
	private LinearLayout loadingView,errorView;
	/**
	 * Replaced in onCreate by the intent extra "weiid"; it forms the detail cache key and is sent
	 * with the detail request.
	 */
	private String movieId="28";//微电影id
	private String detailCommand="w_graph_detail";
	WMovieInfo movieInfo=null;//微电影详情数据
	ArrayList pageList=new ArrayList();//分页数据
	BaseUserAdapter pageAdapter=null;	
	ArrayList likeUsers=new ArrayList();//点赞大家
	private BaseUserAdapter likeUsersAdapter=null;//点赞大家适配器
	private GridView likeUsersGrid=null;//点赞大家区
	private CommentAdapter commentAdapter=null;//评论
	Button viewAllCommentsButton=null;//查看所有评论
	/**
	 * Read in onCreate from the POPTXT_MODE preference with 1 as default, and checked in
	 * onImageLoaded for every page image.
	 */
	private int displayMode=1;//0隐藏弹幕，1显示弹幕
	ArrayList relatedItems=new ArrayList();//相关连载
	private BaseUserAdapter relatedAdapter=null;//相关连载适配器
	private LinearLayout recommendSection=null,footerBar=null;//推荐
	private NoScrollListView recommendList=null;//推荐列表
	private BaseUserAdapter recommendAdapter=null;//推荐列表适配器
	ArrayList recommendItems=new ArrayList();//推荐列表数据
	private String relatedCommand="w_relate_to";//相关连载
	Dialog replyDialog=null;//弹幕回复
	EditText replyInput=null;//弹幕回复输入框
	TextView replyTitle=null;
	private Button replySendButton=null;//弹幕发送
	private Button replyCancelButton;
	private AlertDialog loginAlert=null;
	/**
	 * Besides being the danmaku request limit, this string is part of the danmaku and likers cache
	 * keys, so changing it means earlier cache entries are no longer found.
	 */
	private String commentLimit="5";//弹幕&&评论请求限制
	private String praiseCommand="w_praise_reward";//大家点赞命令
	/**
	 * Built in loadDetailData as praiseCommand + movie id + commentLimit, e.g. "w_praise_reward" +
	 * "28" + "5" gives "w_praise_reward285"; loadLikeUsers saves and removes the likers cache
	 * under it.
	 */
	private String praiseCacheKey="";//点赞&&奖励缓存key
	private String likeCount="0";//点赞总数
	private String relatedTotal="0";//连载总数
	private String pageIndex="0";//当前分页索引.
	/**
	 * firstPageId and lastPageId are copied from the first and last page in loadDetailData and,
	 * with pageIndex and baseTime, make up the danmaku request and its cache key.
	 */
	private String firstPageId="0";//第一个分页ID
	private String lastPageId="0";//最后一个分页ID
	/**
	 * Maps a key to an ArrayList of Danmaku. loadDanmaku fills it from the keys of the poptxts
	 * object, PopTxtSendCallback adds under a page id, and onImageLoaded looks it up with the part
	 * of the image tag before the underscore; the LinkedHashMap keeps insertion order.
	 */
	Map danmakuMap=new LinkedHashMap();//所有显示时间的所有分页的弹幕
    /**
     * The chosen index plus one is the type sent by submitPraise, so the order of these reasons is
     * part of the request.
     */
    private String [] reportReasons={"广告","欺诈","色情","其它(反动，暴力...)"};//举报原因
    AlertDialog reportDialog=null;//举报列表
    private AlertDialog.Builder reportBuilder=null;
    EditText coinInput=null;
    private LinearLayout coinLayout=null;
    Dialog coinDialog=null;//打赏dialog
	private TextView coinTitle;
	private ImageView coinCloseButton;
	private ImageView coinAddOne,coinAddTwo,coinAddThree,coinAddFour;
	private TextView coinOwnText;//剩余金币数量
	ImageView coinSubmitIcon;
	private UMImage shareImage=null;
	private UMSocialService shareService=null;
	private ImageView emojiToggle=null;
	ImageView sendCommentButton=null;
	EditText commentInput=null;
	TextView replyTargetText=null;//回复目标人标容器
	private TextView replyHint=null;
	private TextView sendTitle=null;
	Dialog commentDialog=null;//发表评论对话框
	private TextView emptyHint=null;
	private LinearLayout replyLayout=null;//回复提示容器
	/**
	 * replyUserId and replyCommentId are sent with every comment by sendComment.
	 */
	private String replyUserId="0";
	private String replyCommentId="0";
	/**
	 * Maps a comment-page key to an ArrayList of CommentInfo; CommentAdapter flattens its values
	 * in insertion order into the rows shown.
	 */
	Map commentsByKey=new LinkedHashMap();
	/**
	 * 评论列表相关变量
	 */
	String currentCommentKey="0",baseTime="0";
	/**
	 * Sent as the "load" parameter of every comment request.
	 */
	String loadMode="2";
	/**
	 * 评论列表相关
	 */
	String commentsCommand="w_comments_get";
	/**
	 * Set by PrefetchRunnable to commentsCommand + movie id before the first comment load, and
	 * used by loadCommentData to save fresh responses.
	 */
	String commentCacheKey="0";
	/**
	 * Holds the trimmed text of the comment being sent; SendCommentCallback empties it on success.
	 */
	String pendingComment="";
	/**
	 * Created by the field initializer while the activity is being constructed on the main thread,
	 * so the no-argument Handler binds to the main looper and PrefetchRunnable's message is
	 * handled there.
	 */
	Handler messageHandler=new CommentHandler(this);

	/**
	 * Static entry for RelatedCallback; useCache false makes loadRecommend store the fresh
	 * response under relatedCommand plus the movie id.
	 */
	static void handleRecommend(WNewDetailActivity activity,String jsonStr){
		activity.loadRecommend(jsonStr,false);
	}
	/**
	 * 发送弹幕
	 */
	static void sendPopTxt(WNewDetailActivity activity,String content,float px,float py,int position){
		// position is the row index that LongPressListener took from the image tag, so it indexes
		// pageList directly; the chosen PicInfo is also handed to the callback to key the local
		// copy of the danmaku.
		PicInfo page=(PicInfo)activity.pageList.get(position);
		RequestParams params = new RequestParams();
		// Requests sent through the api client carry the same platform, channel, version and user
		// id fields, all read from the application's user info.
		params.put("pub_platform",WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel",WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("weiid",activity.movieInfo.id);
		params.put("pageindex",page.id);
		params.put("content",content);
		// The coordinates are sent as strings; ReplySendListener passes 0 for both.
		params.put("px",String.valueOf(px));//X坐标
		params.put("py",String.valueOf(py));//Y坐标
		// PopTxtSendCallback adds the danmaku to danmakuMap only after the server answers with
		// status 1.
		activity.apiClient.post(ApiConfig.POPTXT_SEND,params,new PopTxtSendCallback(activity,page));
	}
	/**
	 * 解析评论数据
	 */
	static void loadCommentData(WNewDetailActivity activity,String jsonStr,boolean useCache){
		// Called with a network response by CommentsLoadCallback or with a cached copy by
		// CommentHandler; useCache says which, so only network data is written back to the cache.
		try {
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){
				// baseTime "0" marks a load from the start: all stored comment pages are dropped
				// here and refreshCommentList later builds a new adapter. Any other baseTime keeps
				// the pages stored under other keys.
				if(activity.baseTime.equals("0")){
					activity.commentsByKey.clear();
				}
				// The content field is itself URL-encoded JSON text, decoded as UTF-8 before it is
				// parsed.
				String content=URLDecoder.decode(obj.getString("content"),"utf-8");
				JSONObject jsonObject = new JSONObject(content);
				// When comments_total is missing the count already in movieInfo stays, so the
				// badge and title keep the last known value.
				activity.movieInfo.commentCount=jsonObject.optString("comments_total",activity.movieInfo.commentCount);
				// The badge is built on first use and kept; later calls only change its text and
				// visibility.
				if(activity.commentBadge==null){
					activity.commentBadge=new BadgeView(activity.context,activity.commentIcon);
					activity.commentBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					activity.commentBadge.setBadgeMargin(5, 5);
					activity.commentBadge.setBadgeBackgroundColor(Color.parseColor("#00b9ff"));
					activity.commentBadge.setTextSize(10.0F);
				}
				// The string "0" hides the badge; any other string is shown as it is.
				if(activity.movieInfo.commentCount.equals("0")){
					activity.commentBadge.hide();
				}else{
					activity.commentBadge.setText(activity.movieInfo.commentCount);
					activity.commentBadge.show();
				}
				if(jsonObject.has("hot_comments")){
					ArrayList comments=new ArrayList();
					JSONArray dataJson=jsonObject.getJSONArray("hot_comments");
					for(int i=0;i<dataJson.length();i++){
						CommentInfo comment=new CommentInfo();
						JSONObject item=dataJson.getJSONObject(i);
						comment.id=item.getString("id");
						comment.txtContent=item.getString("txtcontent");
						comment.txtColor=item.getString("txtcolor");
						// txtcolor arrives without the leading #: "ff6600" becomes "#ff6600", and
						// an empty value falls back to grey "#808080". CommentAdapter later passes
						// this to Color.parseColor.
						if(TextUtils.isEmpty(comment.txtColor)){
							comment.txtColor="#808080";
						}else{
							comment.txtColor="#"+comment.txtColor;
						}
						comment.oo=item.getString("oo");
						comment.xx=item.getString("xx");
						comment.alert=item.getString("alert");
						comment.addTime=item.getString("addtime");
						comment.showTime=item.getString("showtime");
						// userscore and floors are the optional parts of a comment; every other
						// getString or getJSONObject here throws JSONException on a missing key,
						// which drops the rest of the response in the catch below.
						comment.userScore=item.optString("userscore","0");
						JSONObject uj=item.getJSONObject("user");
						GraphMaker maker=new GraphMaker();
						maker.id=uj.getString("id");
						maker.name=uj.getString("name");
						maker.avatar=uj.getString("avatar");
						maker.sex=uj.getString("sex");
						maker.works=uj.getString("works");
						maker.belike=uj.getString("belike");
						comment.user=maker;
						// Floors are attached only when the array exists and is not empty;
						// otherwise comment.floors is left as CommentInfo sets it.
						if(item.has("floors")){
							JSONArray floorJson=item.getJSONArray("floors");
							if(floorJson.length()>0){
								ArrayList floors=new ArrayList();
								for(int j=0;j<floorJson.length();j++){
									FloorInfo floor=new FloorInfo();
									JSONObject floorObj=floorJson.getJSONObject(j);
									floor.floorId=floorObj.getString("floor_id");
									floor.floorUserId=floorObj.getString("floor_userid");
									floor.floorNum=floorObj.getInt("floor_num");
									floor.floorUserName=floorObj.getString("floor_user_name");
									floor.floorUserSay=floorObj.getString("floor_user_say");
									floors.add(floor);
								}
								comment.floors=floors;
							}
						}
						comments.add(comment);
					}
					// The parsed comments are stored under currentCommentKey, replacing any list
					// already there; without hot_comments nothing is stored.
					activity.commentsByKey.put(activity.currentCommentKey,comments);
				}
				// The button below the list has three states: no stored pages, an empty list under
				// the current key, or comments present. Only the last makes it open the full
				// comment page through onClick.
				activity.commentCountTitle.setText("评论 ("+activity.movieInfo.commentCount+") :");
				if(activity.commentsByKey.size()==0){
					activity.viewAllCommentsButton.setText("不要因为我是沙发而怜惜我");
					activity.viewAllCommentsButton.setOnClickListener(null);
				}else if(((ArrayList)activity.commentsByKey.get(activity.currentCommentKey)).size()==0){
					activity.viewAllCommentsButton.setText("不要因为我是沙发而怜惜我 (○'◡'○)丿");
					activity.viewAllCommentsButton.setOnClickListener(null);
				}else{
					activity.viewAllCommentsButton.setText("点击查看全部"+activity.movieInfo.commentCount+"条评论");
					activity.viewAllCommentsButton.setOnClickListener(activity);
				}
				// Cached input is not written back, so reading the cache does not rewrite the same
				// entry.
				if(!useCache){
					CacheUtil.saveCache(jsonStr,activity.commentCacheKey);
				}
				// Runs for every status-1 response, including one without hot_comments.
				activity.refreshCommentList();
			}else if(state==2){
				Toast.makeText(activity.context,obj.optString("message","内部错误"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			//数据无法解析时忽略
		} catch (UnsupportedEncodingException e) {
			//数据无法解码时忽略
		}
	}
	static void handleLikeUsers(WNewDetailActivity activity,String jsonStr){
		activity.loadLikeUsers(jsonStr,false);
	}
	/**
	 * A new adapter is made when none exists or when baseTime is "0", so a load from the start
	 * gets a fresh list. Otherwise notifyDataSetChanged is enough, because CommentAdapter
	 * overrides it to rebuild its rows from commentsByKey.
	 */
	final void refreshCommentList(){
		if(commentAdapter== null){
			commentAdapter= new CommentAdapter(this,context);
			commentList.setAdapter(commentAdapter);
		}else if(baseTime.equals("0")){
			commentAdapter= new CommentAdapter(this,context);
			commentList.setAdapter(commentAdapter);
		}else{
			commentAdapter.notifyDataSetChanged();
		}
    }
	/**
	 * 相关连载
	 * @param jsonStr
	 */
	protected final void loadRelated(String jsonStr){
		// Fills the series section for SerializeListCallback; relatedItems is the list
		// relatedAdapter holds, so it is cleared and refilled in place rather than replaced.
		try {			
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){				
				String content=obj.getString("content");
				content=URLDecoder.decode(content,"utf-8");
				JSONObject jsonObject = new JSONObject(content);
				// total is only shown in the title and is separate from the number of items parsed
				// below.
				relatedTotal=jsonObject.optString("total","0");
				JSONArray dataJson=jsonObject.getJSONArray("weis");
				relatedItems.clear();
				relatedItems.addAll(JsonParser.parseSerialList(dataJson));//解析数据	
				// An empty series hides the section, as does any parse or decode failure in the
				// catches below.
				if(relatedItems.size()>0){
					relatedLayout.setVisibility(View.VISIBLE);
					relatedAdapter.notifyDataSetChanged();
					relatedTitle.setText("连载  ("+relatedTotal+") :");
				}else{
					relatedLayout.setVisibility(View.GONE);
				}
			}else{
				//缺少message时按解析失败处理
				obj.getString("message");
			}
		} catch (JSONException e) {
			relatedLayout.setVisibility(View.GONE);
		} catch (UnsupportedEncodingException e) {
			relatedLayout.setVisibility(View.GONE);
		}	
	} 
	/**
	 * 更多推荐
	 * @param jsonStr
	 * @param useCache
	 */
	final void loadRecommend(String jsonStr,boolean useCache){
		// useCache is false only for RelatedCallback's fresh response; the copy found by
		// loadDetailData's cache lookup arrives with true.
		try {
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){
				String dateStr=obj.getString("content");
				dateStr=URLDecoder.decode(dateStr,"utf-8");
				JSONObject jsonObject = new JSONObject(dateStr);
				JSONArray dataJson=jsonObject.getJSONArray("rts");
				// recommendItems is the list recommendAdapter holds, so it is refilled in place.
				recommendItems.clear();
				recommendItems.addAll(JsonParser.parseRecommendList(dataJson));
				if(recommendItems.size()>0){
					recommendSection.setVisibility(View.VISIBLE);
					// Only a non-empty fresh result is cached, under relatedCommand plus the movie
					// id, the same key loadDetailData checks before requesting; an empty result is
					// requested again next time.
					if(!useCache){
						CacheUtil.saveCache(jsonStr,relatedCommand+movieInfo.id);
					}									
					recommendAdapter.notifyDataSetChanged();//加载数据
				}else{
					recommendSection.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			//数据无法解析时忽略
		} catch (UnsupportedEncodingException e) {
			//数据无法解码时忽略
		}	 	
	}
	/**
	 * 请求详情数据
	 */
	private void requestDetail(){
		// The detail is looked up under detailCommand plus movieId, e.g. "w_graph_detail28" for
		// the default id; only a miss goes to the server.
		String jsonStr=CacheUtil.getCache(detailCommand+movieId);
		if(jsonStr==null){
			try {
				// Command requests share one shape: a base object from JsonParser.createRequest,
				// gmcmd naming the command, and gmc holding the parameters as JSON text
				// URL-encoded in UTF-8.
				JSONObject obj=JsonParser.createRequest();
				obj.put("gmcmd", detailCommand);
				JSONObject gmc=new JSONObject();
				gmc.put("weiid", movieId);
				obj.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));				
				HttpUtil.postCommand(context,obj.toString(), new DetailCallback(this));
			} catch (Exception e) {
				showErrorState();
			}
		}else{
			loadDetailData(jsonStr, true);
		}		
	}
	/**
	 * 加载大家点赞数据 
	 * @param jsonStr
	 * @param useCache
	 */
	final void loadLikeUsers(String jsonStr,boolean useCache){
		// Fills the likers grid from a praise-reward answer, fresh from PraiseRewardCallback or
		// cached from loadDetailData.
		try {
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){
				String dateStr=obj.getString("content");
				dateStr=URLDecoder.decode(dateStr,"utf-8");
				JSONObject jsonObject = new JSONObject(dateStr);
				/**
				 * 处理点赞大家
				 */
				likeCount=jsonObject.optString("usercount");
				// usercount, read just above with optString so a missing value gives an empty
				// string, is the total shown in the label; users must be present, or JSONException
				// ends in the catch.
				JSONArray dataJson=jsonObject.getJSONArray("users");
				// likeUsers is the list likeUsersAdapter holds, so it is refilled in place.
				likeUsers.clear();
				for(int j=0;j<dataJson.length();j++){
					JSONObject pjsonObject = dataJson.getJSONObject(j);
					LikeUser item=new LikeUser();
					// type defaults to "2" and number to "0" when the server leaves them out.
					item.type=pjsonObject.optString("type","2");
					item.number=pjsonObject.optString("number","0");
					item.user=JsonParser.parseUser(pjsonObject.getJSONObject("user"));
					likeUsers.add(item);
				}
				// Five likers are requested; when exactly five arrive a null entry is appended as
				// a sixth cell, which LikeUsersAdapter draws as the "more" icon and
				// GridItemClickListener turns into a click on likeUsersButton. Four or fewer users
				// get no such cell.
				if(likeUsers.size()==5){
					likeUsers.add(null);
				}
				likeUsersAdapter.notifyDataSetChanged();//加载数据
				if(likeUsers.size()>0){
					likeUsersSection.setVisibility(View.VISIBLE);
				}else{
					likeUsersSection.setVisibility(View.GONE);
				}
				// Only fresh data is cached, under praiseCacheKey, which loadDetailData sets
				// before the likers load starts.
				if(!useCache){
					CacheUtil.saveCache(jsonStr,praiseCacheKey);
				}
				likedByText.setText("Ta们觉得很赞("+likeCount+"):");
			}else{
				// A non-1 status shows the server's message as a long toast; a missing message
				// throws JSONException into the catch.
				String message=obj.getString("message");
				Toast.makeText(context, message,Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A response that cannot be parsed or decoded removes the entry under praiseCacheKey.
			CacheUtil.removeCache(praiseCacheKey);
		} catch (UnsupportedEncodingException e) {
			CacheUtil.removeCache(praiseCacheKey);
		}	 	
	}
	/**
	 * 绑定详情数据
	 */
	private void bindDetail(){
		// Does nothing until loadDetailData has set movieInfo; it fills the header and footer and
		// loads the author avatar, cover and own avatar through Glide, with placeholders
		// meanwhile.
		if(movieInfo!=null){
			titleView.setText(movieInfo.title);
			introText.setText(movieInfo.intro);
			showTimeText.setText(movieInfo.showTime);
			authorNameText.setText(movieInfo.user.name);//作者
			imageLoader.load(movieInfo.user.avatar).placeholder(R.drawable.header).into(avatarView);//作者头像
			imageLoader.load(movieInfo.pic).placeholder(R.drawable.frame_white_pic).into(coverImage);//封面
			// The user's own avatar comes from the application's user info, not from the movie.
			imageLoader.load(WzmApplication.getInstance().getUserInfo().mInfo.avatar).placeholder(R.drawable.header).into(selfAvatar);//自己的头像
			playCountText.setText(movieInfo.readData.played);//播放次数			
			/**
			 * 检查一下是否是收藏
			 */
			if(DatabaseHelper.getInstance(context).isCollected(movieInfo.id)){			
				movieInfo.collected=true;
				favoriteIcon.setImageResource(R.drawable.selector_faved);
			}else{
				movieInfo.collected=false;
			}
			/**
			 * 处理标签
			 */
			if(movieInfo.tags!=null&&movieInfo.tags.size()>0){
				// Tag views are rebuilt on every bind; removeAllViews keeps a second bind from
				// doubling them.
				tagSection.setVisibility(View.VISIBLE);
				tagLayout.removeAllViews();
				for(int j=0;j<movieInfo.tags.size();j++){
					TagItem tagItem=(TagItem)movieInfo.tags.get(j);
					TextView tagView=new TextView(context);
					tagView.setText(tagItem.name);
					// Type "1" tags get the blue custom style, all other types the grey rounded
					// one.
					if(tagItem.type.equals("1")){
						tagView.setBackgroundResource(R.drawable.selector_tag_custom);
						tagView.setTextColor(Color.parseColor("#00b9ff"));
					}else{
						tagView.setBackgroundResource(R.drawable.tag_radius);
						tagView.setTextColor(Color.parseColor("#aaaaae"));
					}					
					// Padding is in pixels: 32 left and right, 5 top and bottom.
					tagView.setPadding(32,5,32,5);
					tagView.setTag(tagItem.id);
					// Each tag view gets its own listener holding its TagItem, which opens
					// TagWeiActivity with the tag name.
					tagView.setOnClickListener(new TagClickListener(this,tagItem));					
					tagLayout.addView(tagView);
				}
			}else{
				tagSection.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 显示打赏diaog
	 */
	final void showCoinDialog(){		
		// The dialog is built once and sized to four fifths of the screen width, e.g. 1080 -
		// 1080/5 = 864 px; its views and listeners are looked up and bound again on every call.
		if(coinDialog==null){
			coinDialog=new Dialog(context,R.style.no_frame_dialog);			
			coinDialog.setContentView(R.layout.dialog_coin);//打赏对话框
			Window win = coinDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			win.setGravity(Gravity.CENTER);
			lp.width = PrefKeys.screenWidth - PrefKeys.screenWidth/5;//设置对话框占屏幕宽的比例宽度
			win.setAttributes(lp);	
		}
		coinTitle=(TextView)coinDialog.findViewById(R.id.coin_info);
		// Title and remaining gold are set on every call, so they reflect the current movie and
		// user info at the moment of opening.
		coinTitle.setText(movieInfo.title);//标题
		coinOwnText=(TextView)coinDialog.findViewById(R.id.coin_own);
		coinOwnText.setText("剩余"+WzmApplication.getInstance().getUserInfo().mInfo.gold+"金币");//总金币数量
        coinCloseButton=(ImageView)coinDialog.findViewById(R.id.coin_close);
        coinCloseButton.setOnClickListener(new CoinCloseListener(this));
        coinSubmitIcon=(ImageView)coinDialog.findViewById(R.id.coin_submit);
        coinSubmitIcon.setOnClickListener(new CoinSubmitListener(this));
        coinInput=(EditText)coinDialog.findViewById(R.id.coin_input);//金币输入框
        // The four quick-add buttons add 10, 50, 100 and 500 gold through the CoinOneListener
        // family.
        coinAddOne=(ImageView)coinDialog.findViewById(R.id.coin_add_one);
        coinAddOne.setOnClickListener(new CoinOneListener(this));
        coinAddTwo=(ImageView)coinDialog.findViewById(R.id.coin_add_two);
        coinAddTwo.setOnClickListener(new CoinTwoListener(this));
        coinAddThree=(ImageView)coinDialog.findViewById(R.id.coin_add_three);
        coinAddThree.setOnClickListener(new CoinThreeListener(this));
        coinAddFour=(ImageView)coinDialog.findViewById(R.id.coin_add_four);
        coinAddFour.setOnClickListener(new CoinFourListener(this));
		// Tapping the area around the input hides the soft keyboard.
		coinLayout=(LinearLayout)coinDialog.findViewById(R.id.coin_layout);
		coinLayout.setOnClickListener(new CoinLayoutClickListener(this));		
		// show() is skipped while the dialog is already up.
		if(coinDialog!=null&&!coinDialog.isShowing()){
			coinDialog.show();
		}
	}
	/**
	 * 返回页面
	 */
	private void exitPage(){
		// Removes this activity from ActivityUtil's list before finish, then plays the left
		// slide-out; both the title back button and the back key come here.
		ActivityUtil.removeActivity(context);
		this.finish();
		this.overridePendingTransition(R.anim.anim_slide_out_left_exit,R.anim.anim_slide_in_left_exit);
	}
	/**
	 * 显示错误页面
	 */
	public final void showErrorState(){
		// Both boxes are found only on the onCreate path with extras; then the loading box is
		// swapped for the error box.
		if(errorView!=null&&loadingView!=null){
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}		
	}
	/**
	 * 弹出回复对话框
	 */
	public final void showReplyDialog(final int position){
		// Checks run in order, network first, then login; only a connected, logged-in user gets
		// the dialog for the given page position.
		if(!NetworkUtil.isConnected(context)){
			Toast.makeText(context,"Sorry,你没有网络哦,不能发弹幕",Toast.LENGTH_SHORT).show();
			return;
		}
		if(!JsonParser.isLoggedIn()){
			// The login prompt is built once and reused; its buttons open the login screen or
			// dismiss the prompt.
			if(loginAlert==null){
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("需要注册才能发布弹幕")
				.setPositiveButton("去登录",new LoginConfirmListener(this))
				.setNegativeButton("再看看",new LoginCancelListener(this));
				loginAlert=builder.create();
			}
			if(!loginAlert.isShowing()){
				loginAlert.show();
			}			
		}else{			
			// The reply dialog and its text watcher are set up once. Its input, buttons and click
			// listeners are bound again on each open with the current position.
			if(replyDialog==null){
				replyDialog = new Dialog(context, R.style.reply_frame_dialog);
				replyDialog.setContentView(R.layout.dialog_reply);
				// The soft keyboard resizes the dialog's window, and its width is the screen width
				// less 50 px.
				replyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				Window win = replyDialog.getWindow();
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = (HttpUtil.getScreenWidth(this)-50);
				win.setAttributes(lp);
				((EditText)replyDialog.findViewById(R.id.reply_input)).addTextChangedListener(new ReplyTextWatcher(this));
			}			
			replyTitle=(TextView)replyDialog.findViewById(R.id.reply_title);
			replyInput = (EditText)replyDialog.findViewById(R.id.reply_input);
			// replyInput takes focus on each open so typing goes straight to it.
			replyInput.setFocusable(true);
			replyInput.setFocusableInTouchMode(true);
			replyInput.requestFocus();			
			replySendButton= (Button)replyDialog.findViewById(R.id.reply_comfirm);//发送
			replySendButton.setOnClickListener(new ReplySendListener(this,position));
			replyCancelButton=(Button)replyDialog.findViewById(R.id.reply_cancel);
			replyCancelButton.setOnClickListener(new ReplyCancelListener(this));
			if(!replyDialog.isShowing()){
				replyDialog.show();
			}
		}
	}
	/**
	 * 加载评论列表
	 */
	public final void loadComments(){
		// Posts w_comments_get for up to 10 comments with loadMode as load and the current
		// baseTime; CommentsLoadCallback hands the answer to loadCommentData, and a failure to
		// build the request sends nothing.
		try {
			JSONObject obj=JsonParser.createRequest();
			obj.put("gmcmd", commentsCommand);
			JSONObject gmc=new JSONObject();
			gmc.put("weiid", movieInfo.id);
			gmc.put("limit", "10");
			gmc.put("load",loadMode);
			gmc.put("basetime", baseTime);
			obj.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));				
			HttpUtil.postCommand(context,obj.toString(), new CommentsLoadCallback(this));			
		} catch (JSONException e) {
			//请求参数组织失败时不发请求
		} catch (UnsupportedEncodingException e) {
			//请求参数编码失败时不发请求
		}
	}
	/**
	 * @param grade
	 */
	public final void submitPraise(int grade){
		// grade is the 0-based index of the chosen item in reportReasons and is sent as type
		// grade+1, so "广告" sends "1" and the last reason sends "4"; the request goes to
		// ApiConfig.PRAISE.
		RequestParams params = new RequestParams();
		params.put("pub_platform",WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel",WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("weiid", movieInfo.id);
		params.put("type", String.valueOf(grade+1));
		apiClient.post(ApiConfig.PRAISE,params,new SubmitPraiseCallback(this));
	}

    /**
     * 解析弹幕数据
     */
    public final void loadDanmaku(String jsonStr,boolean useCache){
    	// Parses the poptxts object, whose keys each map to an array of danmaku, into danmakuMap.
    	try {
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){
				JSONObject colorObj=obj.getJSONObject("poptxts");
				// The map is cleared only once status 1 and the poptxts object are found, so a
				// response without them keeps the earlier bubbles.
				danmakuMap.clear();
				Iterator<String>iterator=colorObj.keys();
				while(iterator.hasNext()){
					String showTime=iterator.next();
					JSONArray dataJson=colorObj.getJSONArray(showTime);
					ArrayList danmakus=new ArrayList();
					for(int i=0;i<dataJson.length();i++){
						Danmaku danmaku=new Danmaku();
						JSONObject item=dataJson.getJSONObject(i);
						danmaku.id=item.getString("id");//id
						danmaku.pageIndex=item.getString("page_index");//分页ID
						danmaku.content=item.getString("content");//内容
						danmaku.addTime=item.getString("add_time");//添加时间
						danmaku.showTime=item.getString("show_time");//显示时间
						danmaku.px=item.getString("px");//X坐标
						danmaku.py=item.getString("py");//Y坐标
						//处理用户信息。。。。	
						GraphMaker maker=new GraphMaker();
						JSONObject uj=item.getJSONObject("user");
						maker.id=uj.getString("id");
						maker.name=uj.getString("name");
						maker.avatar=uj.getString("avatar");
						maker.sex=uj.getString("sex");
						danmaku.user=maker;
						danmakus.add(danmaku);
					}
					danmakuMap.put(showTime, danmakus);
				}
				// Fresh responses are cached under the key loadDetailData looks up: POPTXT_LIST
				// then movie id, first and last page ids, baseTime, pageIndex and commentLimit
				// with no separators; id "28", pages "101" to "140", "0", "0", "5" give
				// POPTXT_LIST + "28101140005".
				if(!useCache){
					//缓存数据
					CacheUtil.saveCache(jsonStr,ApiConfig.POPTXT_LIST+movieInfo.id+firstPageId+lastPageId+baseTime+pageIndex+commentLimit);
				}
				// Notifying the page list rebinds the rows, and each row's image load ends in
				// onImageLoaded, which reads the new map.
				pageAdapter.notifyDataSetChanged();//更新文章页列表				
			}
		} catch (JSONException e) {
			//数据无法解析时忽略
		}
    }
	@Override
	public final void onImageLoaded(View v) {
		// Resizes the loaded page image to the screen width keeping its aspect ratio, then sets up
		// tap, long press and bubbles for it.
		int imageWidth=0;
		int imageHeight=0;
		((ImageView)v).setDrawingCacheEnabled(true);  
        Drawable drawable = ((ImageView)v).getDrawable();
		((ImageView)v).setDrawingCacheEnabled(false);
       	imageWidth=drawable.getMinimumWidth();
       	imageHeight=drawable.getMinimumHeight();
       	// Height scales by screen width over image width in integer arithmetic: a 640x460 image on
       	// a 1080 px screen gets 460*1080/640 = 776 px, with the width MATCH_PARENT.
       	imageHeight=imageHeight*PrefKeys.screenWidth/imageWidth;
       	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imageHeight);
       	((ImageView)v).setLayoutParams(params);

		/**
		 * 注册点击事件
		 */
		if(HttpUtil.getPrefInt(this, PrefKeys.VIEW_MODE)==0){
			v.setOnClickListener(new ImageClickListener(this,v));
		}else{
			bottomBar.setVisibility(View.GONE);
			v.setOnClickListener(null);	
		}

		/*
		 * 处理弹幕相关
		 */		
		RelativeLayout container=(RelativeLayout)v.getParent();
		PopTxtContain popLayer=(PopTxtContain)container.findViewById(R.id.pop_text_contain);//气泡层
		if(popLayer!=null){
			// PageAdapter tags the image "pageId_position": the part after the underscore is the
			// row position used for the danmaku dialog, the part before is the key looked up in
			// danmakuMap.
			String jtag=v.getTag().toString();//格式为：showTime_index
			String[]tagArr=jtag.split("_");
			// A tag without an underscore gets neither the long press nor any bubbles.
			if(tagArr.length>1){
				int index=Integer.valueOf(tagArr[1]);
				v.setOnLongClickListener(new LongPressListener(this,index));			
			}		
			// With displayMode 1 the layer is shown and filled with the danmaku under that key
			// when the list is non-empty, else emptied; mode 0 empties and hides it.
			if(displayMode==1){
				popLayer.setVisibility(View.VISIBLE);
				if(tagArr.length>1){
					String showTime=tagArr[0];//显示时间
					int index=Integer.valueOf(tagArr[1]);
					ArrayList danmakus=(ArrayList)danmakuMap.get(showTime);
					if(danmakus!=null&&danmakus.size()>0){
						popLayer.showTexts(toPopTexts(danmakus),index);						
					}else{
						popLayer.clearViews();
					}
				}			
			}else{
				popLayer.clearViews();
				popLayer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onImageFailed(View parent, String v) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up views, adapters and the scroll listener, then starts all loading through
		// requestDetail.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		context=this;
		/**
		 * 初始化屏幕变量
		 */
		PrefKeys.screenWidth=HttpUtil.getScreenWidth(this);
		PrefKeys.screenHeight=HttpUtil.getScreenHeight(this);
		backButton=(ImageView)this.findViewById(R.id.title_back);
		backButton.setOnClickListener(this);	
		/**
		 * 各种框架
		 */
		apiClient=CacheManager.getInstance(context).getApiClient();
		imageLoader=CacheManager.getInstance(context).getImageLoader();
		Bundle extra=this.getIntent().getExtras();	
		// Without extras only the toast appears: no view past the back button is bound and no
		// request is made, so movieInfo stays null.
		if(extra==null){
			Toast.makeText(context,"参数传递错误", Toast.LENGTH_SHORT).show();		
		}else{
			displayMode=HttpUtil.getPrefIntOr(this, PrefKeys.POPTXT_MODE, 1);//获取弹幕显示模式
			/**
			 * 获取微电影ID
			 */				
			movieId=extra.getString("weiid");			
			// Header and footer are inflated without a parent and attached to mainList below, so
			// their views are found through headerView and footerView rather than the activity.
			LayoutInflater inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			headerView=inflater.inflate(R.layout.header_page,null,false);
			footerView=inflater.inflate(R.layout.footer_page,null,false);
			shareTextView=(TextView)headerView.findViewById(R.id.movie_attention);//关注
			shareTextView.setOnClickListener(this);
			coverImage=(ImageView)headerView.findViewById(R.id.page_image);
			titleView=(TextView)headerView.findViewById(R.id.movie_title);			
			introText=(TextView)headerView.findViewById(R.id.movie_intro);	
			showTimeText=(TextView)headerView.findViewById(R.id.showtime);//更新时间
			authorNameText=(TextView)headerView.findViewById(R.id.author_name);
			avatarView=(ImageView)headerView.findViewById(R.id.author_avatar);
			avatarView.setOnClickListener(this);	
			playCountText=(TextView)footerView.findViewById(R.id.play_count);
			tagSection=(LinearLayout)footerView.findViewById(R.id.tag_section);
			tagLayout=(TagLinearLayout)footerView.findViewById(R.id.movie_tag);//电影标签容器	
			reportButton=(TextView)footerView.findViewById(R.id.report_button);
			reportButton.setOnClickListener(this);
			commentCountTitle=(TextView)footerView.findViewById(R.id.comment_title);
			authorSection=(LinearLayout)footerView.findViewById(R.id.author_section);
			authorSection.setOnClickListener(this);
			commentButton=(TextView)footerView.findViewById(R.id.edit_comment);
			commentButton.setOnClickListener(this);	
			bottomBar=(LinearLayout)this.findViewById(R.id.bottom_bar);
			selfAvatar=(ImageView)footerView.findViewById(R.id.avatar_icon);//底部自己的头像
			shareButton=(ImageView)this.findViewById(R.id.share_button);//微电影分享
			shareButton.setOnClickListener(this);
			commentIcon=(ImageView)this.findViewById(R.id.comment_button);
			commentIcon.setOnClickListener(this);
			favoriteIcon=(ImageView)this.findViewById(R.id.favorite_button);
			favoriteIcon.setOnClickListener(this);			
			likeUsersSection=(LinearLayout)footerView.findViewById(R.id.like_users_section);
			likeUsersButton=(LinearLayout)footerView.findViewById(R.id.like_users_button);
			likeUsersButton.setOnClickListener(this);
			likedByText=(TextView)footerView.findViewById(R.id.like_users_text);
			likeUsersGrid=(GridView)footerView.findViewById(R.id.like_users_grid);
			// Adapters receive the activity's own lists, which the load methods later clear and
			// refill in place before notifying.
			likeUsersAdapter=new LikeUsersAdapter(this,context,likeUsers);//大家点赞列表
			likeUsersGrid.setAdapter(likeUsersAdapter);				
			likeUsersGrid.setOnItemClickListener(new GridItemClickListener(this));			
			relatedLayout=(LinearLayout)footerView.findViewById(R.id.related_section);//连载
			seasonLayout=(LinearLayout)footerView.findViewById(R.id.season_section);//系列微电影
			seasonLayout.setOnClickListener(this);
			relatedTitle=(TextView)footerView.findViewById(R.id.related_title);//连载标题
			relatedList=(NoScrollListView)footerView.findViewById(R.id.related_list);//相关连载列表
			relatedAdapter=new RelatedAdapter(this,context,relatedItems);//相关连载
			relatedList.setAdapter(relatedAdapter);
			relatedList.setOnItemClickListener(new RelatedItemClickListener(this));
			commentList=(PinnedSectionNoScrollListView)footerView.findViewById(R.id.comment_list);
			viewAllCommentsButton=(Button)footerView.findViewById(R.id.load_all_comments);
			// Called while commentsByKey is still empty, so the comment list starts with an empty
			// CommentAdapter.
			refreshCommentList();
			loadingView=(LinearLayout)this.findViewById(R.id.loading_box);
			errorView=(LinearLayout)this.findViewById(R.id.error_box);
			errorView.setOnClickListener(this);
			recommendSection=(LinearLayout)footerView.findViewById(R.id.recommend_section);//更多推荐
			recommendList=(NoScrollListView)footerView.findViewById(R.id.recommend_list);
			recommendAdapter=new RecommendAdapter(this,context,recommendItems);
			recommendList.setAdapter(recommendAdapter);
			recommendList.setOnItemClickListener(new RecommendItemClickListener(this));
			mainList=(NotifyingListView)this.findViewById(R.id.main_list);//主列表	
			pageAdapter=new PageAdapter(this,context,pageList);//文章页列表
		    // Header and footer are added before setAdapter, an order older Android versions
		    // require for ListView.
		    mainList.addHeaderView(headerView);
			mainList.addFooterView(footerView);
			mainList.setAdapter(pageAdapter);
			footerBar=(LinearLayout)this.findViewById(R.id.footer_bar);
			// The quick-return listener moves footerBar with the scrolling of mainList; snappable
			// makes it settle fully shown or hidden.
			mainList.setOnScrollListener(new QuickReturnListViewOnScrollListener.Builder(QuickReturnType.FOOTER).footer(footerBar).isSnappable(true).build());
		    int width=0;
		    int height=0;
		    LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)coverImage.getLayoutParams();
		    width=PrefKeys.screenWidth;
		    // Cover height keeps a 640:460 ratio to the screen width, e.g. 1080 px wide gives
		    // 1080*460/640 = 776 px.
		    height=(width*460)/640;
		    lp.height=height;
		    coverImage.setLayoutParams(lp);
			requestDetail();
		}
	}
    /**
     * 解析详情数据
     */
	public final void loadDetailData(String jsonStr,boolean useCache){
		// Parses the detail response, fresh from DetailCallback or cached from requestDetail, then
		// starts every other load of the screen.
		try {			
			JSONObject obj=new JSONObject(jsonStr);
			int state=obj.getInt("status");
			if(state==1){				
				String content=obj.getString("content");
				// pageList is the list pageAdapter holds and is refilled in place.
				pageList.clear();
				content=URLDecoder.decode(content,"utf-8");
				JSONObject dataObj = new JSONObject(content);
				// The raw response is written to the cache before its fields are read; if a field
				// turns out missing, the catch below removes that entry, so requestDetail does not
				// reuse a copy that failed to parse.
				CacheUtil.saveCache(jsonStr,detailCommand+movieId);
				// movieInfo is a new object on each parse, so values kept on the old one, such as
				// collected, are recomputed in bindDetail.
				movieInfo=new WMovieInfo();
				JSONObject detailObj=dataObj.getJSONObject("detail");
				movieInfo.id=detailObj.getString("id");
				movieInfo.title=detailObj.getString("title");
				movieInfo.intro=detailObj.getString("intro");
				movieInfo.pic=detailObj.getString("pic");
				// Detail fields are read with getString, so any missing key ends in the catch that
				// clears the cache and shows the error box.
				movieInfo.totalPage=detailObj.getString("totalpage");
				movieInfo.commentCount=detailObj.getString("commentcount");
				movieInfo.popTxtCount=detailObj.getString("poptxtcount");
				movieInfo.onlineTime=detailObj.getString("onlinetime");
			    movieInfo.showTime=detailObj.getString("showtime");
			    movieInfo.orKey=detailObj.getString("orkey");
			    movieInfo.shareTitle=detailObj.getString("sharetitle");
			    movieInfo.shareContent=detailObj.getString("sharecontent");
			    JSONObject userObj=detailObj.getJSONObject("user");
			    movieInfo.user=JsonParser.parseUser(userObj);
			    JSONObject readDataObj=detailObj.getJSONObject("readdata");
			    ReadData stats=new ReadData();
			    stats.cai=readDataObj.getString("cai");
			    stats.ding=readDataObj.getString("ding");
			    stats.keep=readDataObj.getString("keep");
			    stats.played=readDataObj.getString("played");
			    stats.share=readDataObj.getString("share");
			    stats.gold=readDataObj.getString("gold");
			    movieInfo.readData=stats;
			    JSONArray tagDropArr=detailObj.getJSONArray("tagmap");
			    ArrayList tags=new ArrayList();
			    for(int j=0;j<tagDropArr.length();j++){
			    	JSONObject tagJson=tagDropArr.getJSONObject(j);
			    	TagItem item=new TagItem();
			    	item.id=tagJson.getString("id");
			    	item.name=tagJson.getString("name");
			    	item.type=tagJson.getString("type");
			    	item.topType=tagJson.getString("toptype");
			    	item.gw2c=tagJson.getString("gw2c");
			    	tags.add(item);
			    }
			    movieInfo.tags=tags;
			    // Each story becomes one PicInfo page; its intro goes through
			    // JsonParser.parseIntro before display.
			    JSONArray dataJson=detailObj.getJSONArray("storys");
			    for(int i=0;i<dataJson.length();i++){
			    	JSONObject pageObj=dataJson.getJSONObject(i);
			    	PicInfo item=new PicInfo();
			    	item.id=pageObj.getString("id");
			    	item.image=pageObj.getString("image");
			    	item.intro=JsonParser.parseIntro(pageObj.getString("intro"));
			    	item.script=pageObj.getString("script");
			    	item.popCount=pageObj.getString("popcount");
			    	pageList.add(item);
			    }	
			    pageAdapter.notifyDataSetChanged();//更新文章页列表
				HttpUtil.resetListPosition(mainList);
				if(!useCache){
					CacheUtil.saveCache(jsonStr,detailCommand+movieId);
				}
				bindDetail();//绑定界面数据
				// The loading box fades out only while still visible, so later parses do not
				// replay the animation.
				if(errorView!=null&&loadingView!=null&&loadingView.getVisibility()==View.VISIBLE){
					loadingView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
					loadingView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
				}
				/**
				 * 弹幕信息
				 */
				if(pageList.size()>0){
					// First and last page ids bound the danmaku request as page_min and page_max
					// and are also part of its cache key.
					firstPageId=((PicInfo)pageList.get(0)).id;
					lastPageId=((PicInfo)pageList.get(pageList.size()-1)).id;
					String danmakuKey=CacheUtil.getCache(ApiConfig.POPTXT_LIST+movieInfo.id+firstPageId+lastPageId+baseTime+pageIndex+commentLimit);
					if(danmakuKey==null){
						/**
						 * 加载弹幕
						 */	
						RequestParams params = new RequestParams();
						params.put("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code);
						params.put("pub_platform",WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
						params.put("pub_channel",WzmApplication.getInstance().getUserInfo().pInfo.channel);
						params.put("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid);
						params.put("weiid",movieInfo.id);
						params.put("page_min",firstPageId);//分页最小值
						params.put("page_max",lastPageId);//分页最大值
						params.put("base_time", baseTime);
						params.put("page_index", pageIndex);
						params.put("limit",commentLimit);//获取条数
						HttpUtil.postParams(context,ApiConfig.POPTXT_LIST, params,new DanmakuCallback(this));
					}else{
						loadDanmaku(danmakuKey, true);
					}
					// Follow state and the series list are requested from the server on every
					// detail parse that has pages; danmaku, likers and recommendations try
					// CacheUtil first.
					HttpUtil.checkFollowState(context,movieInfo.user.id, new FollowStatusCallback(this));
					try {
						JSONObject sobj=JsonParser.createRequest();
						sobj.put("gmcmd", "w_serialize_list");
						JSONObject gmc=new JSONObject();
						gmc.put("weiid", movieInfo.id);
						gmc.put("skip", "0");
						gmc.put("basetime","0");
						gmc.put("limit","5");
						sobj.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));						
						HttpUtil.postCommand(context, sobj.toString(), new SerializeListCallback(this));
					} catch (JSONException e) {
						//请求参数组织失败时不发请求
					} catch (UnsupportedEncodingException e) {
						//请求参数编码失败时不发请求
					}
					// praiseCacheKey is set before the likers load so that loadLikeUsers saves and
					// removes under it.
					praiseCacheKey=praiseCommand+movieInfo.id+commentLimit;
					/**
					 * 加载大家点赞数据
					 */
					String praiselCache=CacheUtil.getCache(praiseCommand);
					if(praiselCache==null){
						try {
							JSONObject obj1=JsonParser.createRequest();
							obj1.put("gmcmd", "w_praise_reward");
							JSONObject gmc1=new JSONObject();
							gmc1.put("weiid", movieInfo.id);
							gmc1.put("skip", "0");
							gmc1.put("limit", "5");
							obj1.put("gmc", URLEncoder.encode(gmc1.toString(),"utf-8"));						
							HttpUtil.postCommand(context, obj1.toString(), new PraiseRewardCallback(this));
						} catch (JSONException e) {
							//请求参数组织失败时不发请求
						} catch (UnsupportedEncodingException e) {
							//请求参数编码失败时不发请求
						}
					}else{
						loadLikeUsers(praiselCache, true);
					}
					// A background thread reads the comments cache and hands the result to
					// messageHandler; a miss there makes CommentHandler call loadComments.
					new Thread(new PrefetchRunnable(this)).start();
					/**
					 * 更多推荐
					 */						
					String relateCache=CacheUtil.getCache(relatedCommand+movieInfo.id);
					if(relateCache==null){
						try {
							JSONObject robj=JsonParser.createRequest();
							robj.put("gmcmd", relatedCommand);
							JSONObject rgmc=new JSONObject();
							rgmc.put("weiid", movieInfo.id);
							rgmc.put("limit","5");
							robj.put("gmc", URLEncoder.encode(rgmc.toString(),"utf-8"));						
							HttpUtil.postCommand(context, robj.toString(), new RelatedCallback(this));
						} catch (JSONException e) {
							//请求参数组织失败时不发请求
						} catch (UnsupportedEncodingException e) {
							//请求参数编码失败时不发请求
						}
					}
					else{
						loadRecommend(relateCache,true);
					}
				}else{
					showErrorState();
				}				
			}else{
				// A non-1 status shows the server's message and the error box; a missing message
				// throws into the JSONException catch instead.
				String message=obj.getString("message");
				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
				showErrorState();
			}
		} catch (JSONException e) {
			//数据无法解析时显示错误页
			CacheUtil.removeCache(detailCommand+movieId);
			showErrorState();
		} catch (UnsupportedEncodingException e) {
			//数据无法解码时显示错误页
			showErrorState();
		}	
	}
	/**
	 * Sends collection type "3" for this movie; PraiseCallback changes movieInfo.collected and the
	 * local database only when the server answers status 1.
	 */
	public final void requestPraise(boolean unlike){
		HttpUtil.addCollection(context, "3", movieInfo.id, new PraiseCallback(this,unlike));
	}
	/**
	 * 发送评论
	 * @param comment
	 */
	public final void sendComment(String comment){
		// Posts w_send_comment with replyUserId, replyCommentId and is_get_comments "0";
		// SendCommentCallback then reloads the list through loadComments.
		try {
			JSONObject obj=JsonParser.createRequest();
			obj.put("gmcmd", "w_send_comment");
			JSONObject gmc=new JSONObject();
			gmc.put("weiid", movieInfo.id);//微电影ID
			gmc.put("comment",comment);//评论内容
			gmc.put("reply_user_id",replyUserId);
			gmc.put("reply_comment_id",replyCommentId);
			gmc.put("is_get_comments", "0");//是否返回评论
			obj.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));						
			HttpUtil.postCommand(context, obj.toString(), new SendCommentCallback(this));
		} catch (JSONException e) {
			//请求参数组织失败时不发请求
		} catch (UnsupportedEncodingException e) {
			//请求参数编码失败时不发请求
		}
	}
	/**
	 * 提交打赏
	 * @param info
	 */
	public final void submitCoinDonation(String info){
		// Empty input does nothing, text that is not an int shows one toast and zero or less
		// another, so only a positive amount is posted: "50" is sent, while "abc" or "99999999999"
		// fail parseInt.
		if(!TextUtils.isEmpty(info)){
			int value=0;
			try {
				value=Integer.parseInt(info);
			} catch (NumberFormatException e) {
				Toast.makeText(context,"你输的数字不合法",Toast.LENGTH_SHORT).show();
				return;
			}
			if(value>0){
				RequestParams params = new RequestParams();
				params.put("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("pub_platform",WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel",WzmApplication.getInstance().getUserInfo().pInfo.channel);
				params.put("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid);	
				params.put("datakey", "wei");
				params.put("dataid", movieInfo.id);
				// The trimmed text itself is sent, not the parsed value, so "050" passes the check
				// as 50 and goes out as "050".
				params.put("paygold", info);//组织参数
				HttpUtil.postParams(context,ApiConfig.PAY_GOLD, params,new DonationCallback(this));
			}else{
				Toast.makeText(context,"你还没填打赏金额<0",Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 点击事件处理
	 * @param v 
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on view id; several cases read movieInfo and so rely on the detail having
		// loaded.
		Intent intent;
		switch (v.getId()) {
		case R.id.report_button://举报
			// The builder is reused, but title, items and cancel button are set again before each
			// show, and the shown dialog is kept for ReportCancelListener.
			if(movieInfo!=null){
				if(reportBuilder==null){
					reportBuilder=new AlertDialog.Builder(context);
				}
				reportBuilder.setTitle("举报原因:");			
				reportBuilder.setItems(reportReasons,new ReportItemListener(this));				
				reportBuilder.setNegativeButton("取消",new ReportCancelListener(this));
				reportDialog=reportBuilder.show();
				reportDialog.setCanceledOnTouchOutside(true);
			}else{
				Toast.makeText(context,"未获取到ID，请检查网络",Toast.LENGTH_SHORT).show();
			}
			break;
		// The author section, the view-all button and the comment icon all open the full comment
		// page.
		case R.id.author_section:
		case R.id.load_all_comments://查看所有评论
		case R.id.comment_button:
			if(movieInfo!=null){
				HttpUtil.openCommentPage(context, movieInfo);
				overridePendingTransition(R.anim.anim_slide_in_r_exit, R.anim.anim_slide_out_r_exit);
			}else{
				Toast.makeText(context,"未获取到ID，请检查网络",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.edit_comment://写评论按钮
			// The comment dialog and its text watcher are set up once; the input keeps its text
			// between openings, so the send button state is taken from the current text each time.
			if(commentDialog==null){
				commentDialog=new Dialog(context,R.style.slide_frame_dialog);					
				commentDialog.setContentView(R.layout.dialog_edit_comment);//编辑评论
				commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				commentInput=(EditText) commentDialog.findViewById(R.id.comment_input);
				commentInput.setText("");
				commentInput.setHint("期待你的神评论…");			
				commentInput.addTextChangedListener(new CommentTextWatcher(this));
			}
			replyLayout=(LinearLayout)commentDialog.findViewById(R.id.reply_container);
			replyLayout.setVisibility(View.GONE);
			emojiToggle=(ImageView)commentDialog.findViewById(R.id.emoji_toggle);
			emojiToggle.setOnClickListener(new EmojiToggleListener(this));
			sendTitle=(TextView)commentDialog.findViewById(R.id.movie_title);
			sendCommentButton=(ImageView)commentDialog.findViewById(R.id.send);
			sendTitle.setText("发表评论");
			sendCommentButton.setOnClickListener(new SendCommentListener(this));		
			emptyHint=(TextView)commentDialog.findViewById(R.id.hint_text);
			commentInput.setFocusable(true);
			commentInput.setFocusableInTouchMode(true);
			commentInput.requestFocus();	
			if(commentInput.getText().toString().trim().length()==0){
				sendCommentButton.setEnabled(false);
			}else{
				sendCommentButton.setEnabled(true);
			}
			replyTargetText=(TextView)commentDialog.findViewById(R.id.reply_target);
			replyHint=(TextView)commentDialog.findViewById(R.id.reply_hint);
			if("".trim().length()>0){
				replyHint.setVisibility(View.VISIBLE);
				replyHint.setText("回复:"+Html.fromHtml(""));
			}else{
				replyHint.setText("");
				replyHint.setVisibility(View.GONE);			
			}
			if(commentDialog!=null&&!commentDialog.isShowing()){
				commentDialog.show();
			}			
			break;
		case R.id.title_back://左上角点击
			exitPage();
			break;
		// Reads movieInfo.user; UserFollowCallback relabels the button when the server answers
		// status 1.
		case R.id.movie_attention://关注
			HttpUtil.requestAuthorAction(context, movieInfo.user, true, new UserFollowCallback(this));
			break;
		case R.id.like_users_button://点赞大家
			intent=new Intent(context,WeiLikeUserActivity.class);
			intent.putExtra("wmi", movieInfo);
			context.startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_r_exit, R.anim.anim_slide_out_r_exit);
			break;
		case R.id.author_avatar:
			HttpUtil.openUserPage(context, movieInfo.user);
			break;
		case R.id.favorite_button:
			// The network type is stored into WzmApplication.networkState before being tested;
			// type 0 is taken as no network.
			if((WzmApplication.networkState=NetworkUtil.getNetworkType(context))==0){
		    	Toast.makeText(context,"Sorry,你不在服务区哦 ",Toast.LENGTH_SHORT).show();
		    	break;
		    }
			if(movieInfo==null){
				Toast.makeText(context,"未获取到ID，请检查网络",Toast.LENGTH_SHORT).show();
				break;
			}
			// The first tap on an uncollected movie collects it; once collected, the same button
			// opens the donation dialog.
			if(!movieInfo.collected){
				requestPraise(false);
			}else{
				favoriteIcon.setImageResource(R.drawable.selector_faved);				
				showCoinDialog();
			}
			break;
		case R.id.share_button:
			if(movieInfo!=null){
				// The share service is configured once per screen for SMS, email, QQ, QZone,
				// WeChat and WeChat moments, all with the same title, text, cover image and a
				// target address built from movieInfo.orKey.
				if(shareService==null){
					shareService=UMServiceFactory.getUMSocialService(movieInfo.id);					 
					String shareContent=movieInfo.shareContent;
					String shareTitle=movieInfo.shareTitle;
					shareService.setShareContent(shareContent);					
					shareImage=new UMImage(context,movieInfo.pic);
					shareService.setShareImage(shareImage);			
					String shareUrl="http://web.share.example/home/app/loadwei_see.php?k="+movieInfo.orKey;
					SmsHandler smsHandler = new SmsHandler();
				    smsHandler.addToSocialSDK();		    
				    EmailHandler emailHandler = new EmailHandler();
				    emailHandler.addToSocialSDK();	
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
					qqSsoHandler.addToSocialSDK();
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(shareContent);
					qqShareContent.setTitle(shareTitle);
					qqShareContent.setShareImage(shareImage);			
					qqShareContent.setTargetUrl(shareUrl);
					shareService.setShareMedia(qqShareContent);		
					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,AppConstants.QQ_APP_ID,AppConstants.QQ_APP_KEY);//qq sdk appId
					qZoneSsoHandler.addToSocialSDK();
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareContent);
					qzone.setTargetUrl(shareUrl);
					qzone.setTitle(shareTitle);
					qzone.setShareImage(shareImage);
					shareService.setShareMedia(qzone);
					UMWXHandler wxHandler=new UMWXHandler(this,AppConstants.WEIXIN_APP_ID,AppConstants.WEIXIN_APP_SECRET);
					wxHandler.addToSocialSDK();//微信 sdk:appId和AppSecret
					wxHandler.setTitle(shareTitle);
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent(shareContent);
					weixinContent.setTargetUrl(shareUrl);
					weixinContent.setShareImage(shareImage);
					shareService.setShareMedia(weixinContent);		
					UMWXHandler wxCircleHandler = new UMWXHandler(this,AppConstants.WEIXIN_APP_ID,AppConstants.WEIXIN_APP_SECRET);
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.addToSocialSDK();
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(shareContent);
					circleMedia.setTitle(shareTitle);
					circleMedia.setShareImage(shareImage);
					circleMedia.setTargetUrl(shareUrl);
					shareService.setShareMedia(circleMedia);									
				}
				// The share panel opens on every tap; ShareListener toasts only when the platform
				// reports status 200.
				shareService.openShare(this,new ShareListener(this));//打开分享界面
			}			
			break;	
		case R.id.season_section://系列电影
			// The series screen receives the movie id under "sid".
			intent=new Intent(this,WeiSeasonActivity.class);
			intent.putExtra("sid", movieInfo.id);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_r_exit, R.anim.anim_slide_out_r_exit);
			break;
		// The error box retries the whole detail load.
		case R.id.error_box:
			requestDetail();
			break;
		default:
			break;
		}
	}	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exitPage; every key, back included, returns false without calling super.
        switch(keyCode){ 
       	case KeyEvent.KEYCODE_BACK:
          	exitPage();
    		break;
        }
    	return false;
   }	

	/** The bubble layer shows V3PopTxt; the danmaku are copied into them. */
	static ArrayList<V3PopTxt> toPopTexts(ArrayList danmakus) {
		// Only id, content, px, py and user are carried over into each V3PopTxt.
		ArrayList<V3PopTxt> texts = new ArrayList<V3PopTxt>();
		for (Object item : danmakus) {
			Danmaku danmaku = (Danmaku) item;
			V3PopTxt text = new V3PopTxt();
			text.id = danmaku.id;
			text.content = danmaku.content;
			text.px = danmaku.px;
			text.py = danmaku.py;
			text.user = danmaku.user;
			texts.add(text);
		}
		return texts;
	}

	/** Opens another micro movie on this screen. */
	static void openWei(Context context, String weiId) {
		Intent intent = new Intent(context, WNewDetailActivity.class);
		intent.putExtra("weiid", weiId);
		context.startActivity(intent);
	}

	/** Base of the screen's answers; a failed request is ignored unless a subclass says otherwise. */
	abstract static class DetailHandler extends TextHttpResponseHandler {
		/**
		 * Each callback keeps a strong reference to the activity for as long as its request lives.
		 */
		final WNewDetailActivity activity;

		DetailHandler(WNewDetailActivity activity) {
			this.activity = activity;
		}

		/** True for status 1; otherwise the server's message is shown. */
		final boolean succeeded(String response) {
			// A reply that is not JSON returns false with no toast; valid JSON with any status but
			// 1 toasts its message, or "请求失败" when there is none.
			JSONObject obj;
			try {
				obj = new JSONObject(response);
			} catch (Exception e) {
				return false;
			}
			if (obj.optInt("status") == 1) {
				return true;
			}
			Toast.makeText(activity.context, obj.optString("message", "请求失败"), Toast.LENGTH_SHORT).show();
			return false;
		}

		/**
		 * Network failures are silent by default; only DetailCallback overrides this, to show the
		 * error box.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		}
	}

	/** Base of the screen's click listeners. */
	abstract static class DetailClick implements View.OnClickListener, DialogInterface.OnClickListener {
		final WNewDetailActivity activity;

		DetailClick(WNewDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Dialog buttons reuse the view handler with a null view, so one subclass serves both
		 * listener kinds; ReportItemListener overrides this instead because it needs which.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onClick((View) null);
		}
	}

	/** Shows the cached comments handed over by PrefetchRunnable, or loads them. */
	static final class CommentHandler extends Handler {
		private final WNewDetailActivity activity;

		CommentHandler(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// A cached string is parsed with useCache true, so it is not saved again; null means a
			// miss and starts the network load.
			if (msg.obj != null) {
				loadCommentData(activity, (String) msg.obj, true);
			} else {
				activity.loadComments();
			}
		}
	}

	/** Reads the comments' cache off the main thread and hands it to messageHandler. */
	static final class PrefetchRunnable implements Runnable {
		private final WNewDetailActivity activity;

		PrefetchRunnable(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The key is set here, before the message is sent, so loadCommentData can save a fresh
			// response under it later.
			activity.commentCacheKey = activity.commentsCommand + activity.movieInfo.id;
			// Only the cache read runs on this thread; parsing and view updates happen where
			// messageHandler runs.
			activity.messageHandler.obtainMessage(0, CacheUtil.getCache(activity.commentCacheKey)).sendToTarget();
		}
	}

	/** A sent danmaku shows at once on its page. */
	static final class PopTxtSendCallback extends DetailHandler {
		private final PicInfo page;

		PopTxtSendCallback(WNewDetailActivity activity, PicInfo page) {
			super(activity);
			this.page = page;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The local danmaku uses the text still in replyInput when the answer arrives, the
			// current user, and the page id as its danmakuMap key; the input is cleared and the
			// dialog closed only after that.
			if (succeeded(response)) {
				Danmaku danmaku = new Danmaku();
				danmaku.pageIndex = page.id;
				danmaku.content = activity.replyInput.getText().toString();
				danmaku.user = HttpUtil.getGraphMaker();
				ArrayList danmakus = (ArrayList) activity.danmakuMap.get(page.id);
				if (danmakus == null) {
					danmakus = new ArrayList();
					activity.danmakuMap.put(page.id, danmakus);
				}
				danmakus.add(danmaku);
				activity.replyInput.setText("");
				activity.replyDialog.dismiss();
				activity.pageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Passes the detail response to loadDetailData as fresh data and turns a network failure into
	 * the error box.
	 */
	static final class DetailCallback extends DetailHandler {
		DetailCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.loadDetailData(response, false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			activity.showErrorState();
		}
	}

	static final class CommentsLoadCallback extends DetailHandler {
		CommentsLoadCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			loadCommentData(activity, response, false);
		}
	}

	/** The answer to a report (submitPraise sends the reason's number). */
	static final class SubmitPraiseCallback extends DetailHandler {
		SubmitPraiseCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (succeeded(response)) {
				Toast.makeText(activity.context, "举报成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	static final class DanmakuCallback extends DetailHandler {
		DanmakuCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.loadDanmaku(response, false);
		}
	}

	/** Shows whether the user already follows the author. */
	static final class FollowStatusCallback extends DetailHandler {
		FollowStatusCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// follow "1" labels the button 已关注 and anything else 关注; a non-1 status or content
			// that fails to decode or parse leaves the label as it is.
			try {
				JSONObject obj = new JSONObject(response);
				if (obj.optInt("status") == 1) {
					JSONObject content = new JSONObject(URLDecoder.decode(obj.getString("content"), "utf-8"));
					activity.shareTextView.setText("1".equals(content.optString("follow")) ? "已关注" : "关注");
				}
			} catch (Exception e) {
				//无法解析时不改关注状态
			}
		}
	}

	static final class SerializeListCallback extends DetailHandler {
		SerializeListCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.loadRelated(response);
		}
	}

	static final class PraiseRewardCallback extends DetailHandler {
		PraiseRewardCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			handleLikeUsers(activity, response);
		}
	}

	static final class RelatedCallback extends DetailHandler {
		RelatedCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			handleRecommend(activity, response);
		}
	}

	/** A ding keeps the micro movie among the collected ones; unlike gives it up. */
	static final class PraiseCallback extends DetailHandler {
		private final boolean unlike;

		PraiseCallback(WNewDetailActivity activity, boolean unlike) {
			super(activity);
			this.unlike = unlike;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (succeeded(response)) {
				// collected becomes the opposite of unlike; unlike deletes the local database row,
				// otherwise a row is added and the icon switched to the collected one.
				activity.movieInfo.collected = !unlike;
				if (unlike) {
					DatabaseHelper.getInstance(activity.context).deleteCollect(activity.movieInfo.id);
				} else {
					DatabaseHelper.getInstance(activity.context).addCollect(activity.movieInfo.id, "");
					activity.favoriteIcon.setImageResource(R.drawable.selector_faved);
				}
			}
		}
	}

	/** A sent comment closes the dialog and reloads the comments from the start. */
	static final class SendCommentCallback extends DetailHandler {
		SendCommentCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (succeeded(response)) {
				Toast.makeText(activity.context, "评论成功", Toast.LENGTH_SHORT).show();
				activity.pendingComment = "";
				activity.commentInput.setText("");
				activity.commentDialog.dismiss();
				// Resetting baseTime to "0" makes loadCommentData drop the stored pages and
				// refreshCommentList build a new adapter, so the list restarts including the new
				// comment.
				activity.baseTime = "0";
				activity.loadComments();
			}
		}
	}

	static final class DonationCallback extends DetailHandler {
		DonationCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (succeeded(response)) {
				Toast.makeText(activity.context, "打赏成功", Toast.LENGTH_SHORT).show();
				// The dialog closes only on status 1; after a failure message it stays open for
				// another try.
				activity.coinDialog.dismiss();
			}
		}
	}

	static final class UserFollowCallback extends DetailHandler {
		UserFollowCallback(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (succeeded(response)) {
				activity.shareTextView.setText("已关注");
			}
		}
	}

	static final class TagClickListener extends DetailClick {
		private final TagItem tag;

		TagClickListener(WNewDetailActivity activity, TagItem tag) {
			super(activity);
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, TagWeiActivity.class).putExtra("tagname", tag.name));
		}
	}

	static final class CoinCloseListener extends DetailClick {
		CoinCloseListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.coinDialog.dismiss();
		}
	}

	static final class CoinSubmitListener extends DetailClick {
		CoinSubmitListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.submitCoinDonation(activity.coinInput.getText().toString().trim());
		}
	}

	/** Adds its step of gold to the amount typed. */
	static class CoinOneListener extends DetailClick {
		/**
		 * Gold added per tap: 10 here, 50, 100 and 500 in the three subclasses.
		 */
		private final int step;

		CoinOneListener(WNewDetailActivity activity) {
			this(activity, 10);
		}

		CoinOneListener(WNewDetailActivity activity, int step) {
			super(activity);
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// Navigator.addCoin receives the input, its current text and the step.
			Navigator.addCoin(activity.coinInput, activity.coinInput.getText().toString(), step);
		}
	}

	static final class CoinTwoListener extends CoinOneListener {
		CoinTwoListener(WNewDetailActivity activity) {
			super(activity, 50);
		}
	}

	static final class CoinThreeListener extends CoinOneListener {
		CoinThreeListener(WNewDetailActivity activity) {
			super(activity, 100);
		}
	}

	static final class CoinFourListener extends CoinOneListener {
		CoinFourListener(WNewDetailActivity activity) {
			super(activity, 500);
		}
	}

	/** A tap beside the input hides the keyboard. */
	static final class CoinLayoutClickListener extends DetailClick {
		CoinLayoutClickListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.coinInput.getWindowToken(), 0);
		}
	}

	static final class LoginConfirmListener extends DetailClick {
		LoginConfirmListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			AppUtils.openLogin(activity, "");
		}
	}

	static final class LoginCancelListener extends DetailClick {
		LoginCancelListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.loginAlert.dismiss();
		}
	}

	/** Send is enabled only while the input holds more than spaces. */
	static class ReplyTextWatcher implements TextWatcher {
		final WNewDetailActivity activity;

		ReplyTextWatcher(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Registered once when the reply dialog is built; it reads replySendButton, which
			// showReplyDialog assigns on every open.
			activity.replySendButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	static final class CommentTextWatcher extends ReplyTextWatcher {
		CommentTextWatcher(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The same rule for the comment dialog's send button.
			activity.sendCommentButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	static final class ReplySendListener extends DetailClick {
		private final int position;

		ReplySendListener(WNewDetailActivity activity, int position) {
			super(activity);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The trimmed text is checked again before sending, and both coordinates go as 0.
			String content = activity.replyInput.getText().toString().trim();
			if (content.length() > 0) {
				sendPopTxt(activity, content, 0f, 0f, position);
			}
		}
	}

	static final class ReplyCancelListener extends DetailClick {
		ReplyCancelListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.replyDialog.dismiss();
		}
	}

	/** A tap on a page shows or hides the bottom bar. */
	static final class ImageClickListener extends DetailClick {
		ImageClickListener(WNewDetailActivity activity, View image) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Flips the bottom bar between visible and gone; onImageLoaded registers this only in
			// view mode 0.
			activity.bottomBar.setVisibility(activity.bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** A long press on a page opens the danmaku dialog for it. */
	static final class LongPressListener implements View.OnLongClickListener {
		private final WNewDetailActivity activity;
		private final int index;

		LongPressListener(WNewDetailActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so no click follows it.
			activity.showReplyDialog(index);
			return true;
		}
	}

	static final class ReportItemListener extends DetailClick {
		ReportItemListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the chosen reason's 0-based index in reportReasons.
			activity.submitPraise(which);
		}

		/**
		 * The view click is unused; this listener only serves the report list.
		 */
		@Override
		public void onClick(View v) {
		}
	}

	static final class ReportCancelListener extends DetailClick {
		ReportCancelListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.reportDialog.dismiss();
		}
	}

	/** Shows or hides the keyboard for the comment. */
	static final class EmojiToggleListener extends DetailClick {
		EmojiToggleListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/** Guests are sent to the login; others send the comment. */
	static final class SendCommentListener extends DetailClick {
		SendCommentListener(WNewDetailActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Guests go to the login and nothing is sent; otherwise the trimmed text is kept in
			// pendingComment until SendCommentCallback clears it.
			if (!JsonParser.isLoggedIn()) {
				AppUtils.openLogin(activity, "");
				return;
			}
			activity.pendingComment = activity.commentInput.getText().toString().trim();
			activity.sendComment(activity.pendingComment);
		}
	}

	static final class ShareListener implements SocializeListeners.SnsPostListener {
		private final WNewDetailActivity activity;

		ShareListener(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			if (status == 200) {
				Toast.makeText(activity.context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** A liker opens the user's page; the last, empty cell opens the whole list. */
	static final class GridItemClickListener implements AdapterView.OnItemClickListener {
		private final WNewDetailActivity activity;

		GridItemClickListener(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes likeUsers directly, including the trailing null cell added when
			// exactly five likers arrived.
			LikeUser liker = (LikeUser) activity.likeUsers.get(position);
			if (liker == null) {
				activity.onClick(activity.likeUsersButton);
			} else {
				HttpUtil.openUserPage(activity, liker.user);
			}
		}
	}

	static final class RelatedItemClickListener implements AdapterView.OnItemClickListener {
		private final WNewDetailActivity activity;

		RelatedItemClickListener(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tapped series item opens another WNewDetailActivity with that movie's id.
			openWei(activity, ((WMovieInfo) activity.relatedItems.get(position)).id);
		}
	}

	static final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		private final WNewDetailActivity activity;

		RecommendItemClickListener(WNewDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RecommendedItem item = (RecommendedItem) activity.recommendItems.get(position);
			// Recommendations without a movie.wei entry do nothing when tapped.
			if (item.movie != null && item.movie.wei != null) {
				openWei(activity, item.movie.wei.id);
			}
		}
	}

	/** The likers' avatars; the null item after the fifth is the "more" cell. */
	static final class LikeUsersAdapter extends BaseUserAdapter {
		LikeUsersAdapter(WNewDetailActivity activity, Context context, List likers) {
			super(context, likers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflate(convertView, R.layout.cell_likeuser_item, parent);
			LikeUser liker = (LikeUser) items.get(position);
			SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
			// A liker without a user gets a null URI for the avatar.
			if (liker == null) {
				avatar.setActualImageResource(R.mipmap.index_icon_more);
			} else {
				avatar.setImageURI(liker.user == null ? null : liker.user.avatar);
			}
			return view;
		}
	}

	/** The series' other micro movies. */
	static final class RelatedAdapter extends BaseUserAdapter {
		RelatedAdapter(WNewDetailActivity activity, Context context, List weis) {
			super(context, weis);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use cell_relate_item, the same layout RecommendAdapter uses.
			View view = inflate(convertView, R.layout.cell_relate_item, parent);
			WMovieInfo wei = (WMovieInfo) items.get(position);
			((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(wei.pic);
			((TextView) view.findViewById(R.id.tv_title)).setText(wei.title);
			((TextView) view.findViewById(R.id.tv_subtitle)).setText(wei.intro);
			return view;
		}
	}

	static final class RecommendAdapter extends BaseUserAdapter {
		RecommendAdapter(WNewDetailActivity activity, Context context, List recommends) {
			super(context, recommends);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflate(convertView, R.layout.cell_relate_item, parent);
			RecommendedItem item = (RecommendedItem) items.get(position);
			((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(item.image);
			((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
			((TextView) view.findViewById(R.id.tv_subtitle)).setText(item.subtitle);
			return view;
		}
	}

	/** The comments of every page loaded so far, in commentsByKey's order. */
	static final class CommentAdapter extends BaseUserAdapter {
		private final WNewDetailActivity activity;

		CommentAdapter(WNewDetailActivity activity, Context context) {
			// Starts with an empty list and fills it at once from commentsByKey.
			super(context, new ArrayList());
			this.activity = activity;
			collect();
		}

		/**
		 * Rebuilds the rows by concatenating every stored comment page in insertion order, e.g.
		 * pages of 3 and 2 comments give 5 rows.
		 */
		private void collect() {
			items.clear();
			for (Object comments : activity.commentsByKey.values()) {
				items.addAll((ArrayList) comments);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Rows are rebuilt before the base notify, so code that changes commentsByKey only
			// needs to call notifyDataSetChanged.
			collect();
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflate(convertView, R.layout.cell_comment_item, parent);
			CommentInfo comment = (CommentInfo) items.get(position);
			((SimpleDraweeView) view.findViewById(R.id.user_img)).setImageURI(comment.user.avatar);
			((TextView) view.findViewById(R.id.tv_username)).setText(comment.user.name);
			((TextView) view.findViewById(R.id.tv_pubtime)).setText(comment.addTime);
			TextView text = (TextView) view.findViewById(R.id.tv_comment);
			text.setText(comment.txtContent);
			// txtColor must carry its leading #, which loadCommentData adds.
			text.setTextColor(Color.parseColor(comment.txtColor));
			return view;
		}
	}

	/**
	 * The pages: each image (tagged "pageId_position", the danmaku key and page index) under its
	 * bubble layer, its text below. The screen is told when an image has loaded.
	 */
	static final class PageAdapter extends BaseUserAdapter {
		private final WNewDetailActivity activity;

		PageAdapter(WNewDetailActivity activity, Context context, List pages) {
			super(context, pages);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code rather than inflated: a vertical LinearLayout holding a
			// RelativeLayout with the image and a full-size bubble layer, then the page text;
			// recycled rows keep this shape and are only rebound.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout frame = new RelativeLayout(context);
				frame.addView(new ImageView(context));
				PopTxtContain popLayer = new PopTxtContain(context);
				popLayer.setId(R.id.pop_text_contain);
				frame.addView(popLayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				row.addView(frame);
				row.addView(new TextView(context));
			}
			final PicInfo page = (PicInfo) items.get(position);
			final RelativeLayout frame = (RelativeLayout) row.getChildAt(0);
			final ImageView image = (ImageView) frame.getChildAt(0);
			// The tag joins page id and position with an underscore, e.g. page "101" at position 3
			// gives "101_3"; onImageLoaded splits it again.
			final String imageTag = page.id + "_" + position;
			image.setTag(imageTag);
			// The bubble layer is tagged with the row position.
			frame.findViewById(R.id.pop_text_contain).setTag(position);
			((TextView) row.getChildAt(1)).setText(page.intro);
			activity.imageLoader.load(page.image).into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
					// A recycled row may have been rebound to another page before this load
					// finishes; comparing tags drops the stale image, e.g. a row moved from
					// "101_3" to "108_10" ignores page 101's result.
					if (!imageTag.equals(image.getTag())) {
						return;
					}
					image.setImageDrawable(resource);
					activity.onImageLoaded(image);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// Failures report the frame and the image address to onImageFailed.
					activity.onImageFailed(frame, page.image);
				}
			});
			return row;
		}
	}
}
