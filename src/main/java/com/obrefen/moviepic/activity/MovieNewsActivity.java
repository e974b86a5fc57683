/*
 * Shows a pageable feed of movie posters and news items in a pull-to-refresh ViewPager, and lets
 * the user share an item or open its comments. requestNews looks up a cache key built from the
 * user id and the paging state (baseTime, listDirection, picNewFlag). On a hit it parses the
 * cached JSON at once; on a miss it POSTs and hands the response to the callback object given to
 * HttpUtil.post. loadNewsJson turns the JSON into V3NewItem objects, writes the raw response to
 * the cache under that same key, and moves baseTime to the last item's online time. Before each
 * request, the pull handlers set the direction and the anchor time.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.V3NewItem;
import com.obrefen.bean.V3News;
import com.obrefen.bean.V3Pic;
import com.obrefen.cache.CacheUtil;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.ShareConfig;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.util.DensityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.NetworkUtil;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieNewsActivity extends GraphBaseActivity implements View.OnClickListener,OnRefreshListener2{
	
	/**
	 * Serves as the ViewPager's adapter, set in onCreate, and is notified after the item list
	 * changes.
	 */
	private NewsPageListener pagerListener=null;
	Context context=null;
	/**
	 * Items shown by the pager; each V3NewItem holds either a poster or a news entry. The whole
	 * list is replaced when the launching intent supplies an item list.
	 */
	ArrayList newsItems=new ArrayList();
	RequestManager dataStore=null;
	private ImageView backButton=null;
	private LinearLayout retryView=null;
	AsyncHttpClient settings=null;
	/**
	 * Online time of the paging anchor, sent as base_time. "0" means a fresh first page, and
	 * parsing such a page clears newsItems.
	 */
	private String baseTime="0";
	/**
	 * "0" for pull-down and "1" for pull-up; sent as dctup and used as part of the cache key.
	 */
	private String listDirection="0";
	/**
	 * Sent as picnew and used as part of the cache key; overwritten by the "picnew" intent extra
	 * when items are passed in.
	 */
	private String picNewFlag="0";
	
	/**
	 * Page shown first when items arrive with the intent.
	 */
	int startPosition=0;
	
	PullToRefreshViewPager refreshPager;
	LinearLayout emptyView;
	
	/**分享的图片**/
	 UMImage shareImage=null;	 
	 UMSocialService socialService=null;
	 //qq分享信息
	 private QQShareContent qqShareContent=null;
	 
	 //弹出窗口变量
	 PopupWindow sharePopup=null;
	 LinearLayout popupFirstItem;
	 LinearLayout popupSecondItem;	
	 
	 Animation slideInAnimation;
	 Animation slideOutAnimation;
	 View popupView=null;
	 
	 //显示或关闭弹出菜单
	 private void showSharePopup(View view){
		 // The window is built once and reused; later calls only toggle it.
		 if(sharePopup==null){
			 popupView=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu, null);
			 sharePopup=new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			 // A transparent background drawable is set so the PopupWindow reacts to touches
			 // outside it and can be dismissed that way.
			 sharePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			 sharePopup.setOutsideTouchable(true);
			 sharePopup.setTouchable(true);
			 sharePopup.update();
		 }
		 // New listener objects are attached on every call, whether the menu is opening or
		 // closing.
		 popupFirstItem=(LinearLayout) popupView.findViewById(R.id.popup_first);
		 popupFirstItem.setOnClickListener(new PopupFirstClickListener(this));
		 popupSecondItem=(LinearLayout) popupView.findViewById(R.id.popup_second);
		 popupSecondItem.setOnClickListener(new PopupSecondClickListener(this));
		 // Toggle: a call while the menu is showing dismisses it and drops focus.
		 if(sharePopup!=null && sharePopup.isShowing()){
			 sharePopup.dismiss();
			 sharePopup.setFocusable(false);
		 }else{
			 // Anchored at the bottom right and raised by 60dp, converted to pixels, so it sits
			 // above the bottom edge.
			 sharePopup.showAtLocation(view, Gravity.RIGHT|Gravity.BOTTOM, 0, DensityUtil.dpToPx(60.0F));
			 sharePopup.setFocusable(true);
		 }
	 }
	 
	 //分享海报或新闻到各个平台
	 private void shareItem(V3NewItem item){
		 // Null items are ignored with no feedback.
		 if(item!=null){
			 // Default target for posters; news items replace it with their own share URL.
			 String targetUrl="http://www.share.example";
			 String shareKey;
			 String shareText;
			 String title;
			 // Only "pic" takes the poster branch; any other type is read through item.news.
			 if(item.type.equals("pic")){
				 shareKey=item.pic.id;
				 shareText="每日电影海报分享   神器下载："+ShareConfig.downloadUrl+"  @示例应用";
				 shareImage=new UMImage(context, item.pic.image);
				 title="电影海报分享";
			 }else{
				 shareKey=item.news.id;
				 shareText="推荐电影资讯--<"+item.news.name+"> 阅读地址:"+item.news.shareUrl
						 +"   神器下载："+ShareConfig.downloadUrl+"  @示例应用";
				 shareImage=new UMImage(context, item.news.bigPic);
				 targetUrl=item.news.shareUrl;
				 title=item.news.subTitle;
			 }
			 logd(shareText);
			 // The social service is fetched per item id, and the listener below is registered
			 // with the same key.
			 socialService=UMServiceFactory.getUMSocialService(shareKey);
			 socialService.setShareContent(shareText);
			 socialService.setShareImage(shareImage);
			 // Each handler is added to the SDK, and each platform gets its own content object
			 // carrying the same text, image and target URL.
			 new SmsHandler().addToSocialSDK();
			 new EmailHandler().addToSocialSDK();
			 new UMQQSsoHandler(this, ShareConfig.qqAppId, ShareConfig.qqAppKey).addToSocialSDK();
			 QQShareContent qqContent=new QQShareContent();
			 qqContent.setShareContent(shareText);
			 qqContent.setTitle(title);
			 qqContent.setShareImage(shareImage);
			 qqContent.setTargetUrl(targetUrl);
			 socialService.setShareMedia(qqContent);
			 new QZoneSsoHandler(this, ShareConfig.qqAppId, ShareConfig.qqAppKey).addToSocialSDK();
			 QZoneShareContent qzoneContent=new QZoneShareContent();
			 qzoneContent.setShareContent(shareText);
			 qzoneContent.setTargetUrl(targetUrl);
			 qzoneContent.setTitle(title);
			 qzoneContent.setShareImage(shareImage);
			 socialService.setShareMedia(qzoneContent);
			 // WeiXin gets its title from the handler, because its content object is given no
			 // title.
			 UMWXHandler wxHandler=new UMWXHandler(this, ShareConfig.wxAppId, ShareConfig.wxAppSecret);
			 wxHandler.addToSocialSDK();
			 wxHandler.setTitle(title);
			 WeiXinShareContent wxContent=new WeiXinShareContent();
			 wxContent.setShareContent(shareText);
			 wxContent.setTargetUrl(targetUrl);
			 wxContent.setShareImage(shareImage);
			 socialService.setShareMedia(wxContent);
			 // A second WeiXin handler with setToCircle(true) covers the circle target, paired
			 // with its own CircleShareContent.
			 UMWXHandler circleHandler=new UMWXHandler(this, ShareConfig.wxAppId, ShareConfig.wxAppSecret);
			 circleHandler.setToCircle(true);
			 circleHandler.addToSocialSDK();
			 CircleShareContent circleContent=new CircleShareContent();
			 circleContent.setShareContent(shareText);
			 circleContent.setTitle(title);
			 circleContent.setShareImage(shareImage);
			 circleContent.setTargetUrl(targetUrl);
			 socialService.setShareMedia(circleContent);
			 socialService.registerListener(new NewsShareListener(this, shareKey));
			 // The share panel opens only after all handlers and contents are configured.
			 socialService.openShare(this, false);
		 }
	 }
	 
	 /**
	  * Parses a feed response, from the network or the cache, into newsItems. The finally block
	  * ends the refresh indicator in every case, including early returns and JSON errors.
	  */
	 private void loadNewsJson(String responseJson){
		 try {
				                  
					JSONObject jsonObject=new JSONObject(responseJson);
					int status = jsonObject.getInt("status");
					// Any status other than 1 shows the server's error text as a toast and leaves
					// the list untouched.
					if(status==1){
						JSONArray jsonArray=jsonObject.getJSONArray("papers");
					    // An empty page shows the empty view only when nothing is loaded yet.
					    // Otherwise it only tells the user there is no more data and keeps the
					    // existing list.
					    if(jsonArray.length()==0){
						    if(newsItems.size()==0){
						    	emptyView.setVisibility(View.VISIBLE);
						    	return;
						    }else{
						    	Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
						    	return;
						    }
				      }
					   // A base time of "0" marks a full reload, so old items are dropped. Any
					   // other base time appends the new items after the existing ones.
					   if(baseTime.equals("0")) newsItems.clear(); //清除消息
					   for (int i = 0; i < jsonArray.length(); i++) {
						   JSONObject object = jsonArray.getJSONObject(i);
						   V3NewItem newItem=new V3NewItem();
						   newItem.type=object.getString("type");
						  
						   // Types other than "pic" and "new" still produce an item, with neither
						   // pic nor news filled.
						   if(newItem.type.equals("pic")){
							   V3Pic poster=new V3Pic();
							   poster.id=object.getString("id");
							   poster.name=object.getString("name");
							   poster.subtitle=object.getString("subtitle");
							   poster.image=object.getString("image");
							   poster.month=object.getString("month");
							   poster.day=object.getString("day");
							   poster.addTime=object.getString("add_time");
							   poster.onlineTime=object.getString("online_time");
							   newItem.pic=poster;
						   }
						   //数据为新闻
						   else if(newItem.type.equals("new")){
							   V3News news=new V3News();
							   news.id=object.getString("id");
							   news.name=object.getString("name");
							   
							   news.subTitle=object.getString("sub_title");
							   news.summary=object.getString("summary");
							   news.openUrl=object.getString("open_url");
							   news.urlCatchVer=object.getString("urlcatch_ver");
							   news.bigPic=object.getString("bpic");
							   news.blur=object.getString("blur");
							   news.smallPic=object.getString("spic");
							   
							   // Each news entry carries a user list parsed into GraphMaker
							   // objects. A missing key anywhere throws JSONException and stops
							   // the whole parse before the list is notified.
							   JSONArray userJsonArray=object.getJSONArray("user");
							   ArrayList uArr=new ArrayList();
							   for (int j = 0; j < userJsonArray.length(); j++) {
								   GraphMaker commenter=new GraphMaker();
								   JSONObject uobject = userJsonArray.getJSONObject(j);
								   commenter.id=uobject.getString("id");
								   commenter.name=uobject.getString("name");
								   commenter.avatar=uobject.getString("avatar");
								   commenter.sex=uobject.getString("sex");
								   commenter.belike=uobject.getString("belike");
								   commenter.works=uobject.getString("works");
								   uArr.add(commenter);						
							   }
							   news.users=uArr;
							   
							   JSONObject readJsonObject=object.getJSONObject("readdata");
							   ReadData csinfo=new ReadData();
							   csinfo.cai=readJsonObject.getString("cai");
							   csinfo.ding=readJsonObject.getString("ding");
							   csinfo.keep=readJsonObject.getString("keep");
							   csinfo.played=readJsonObject.getString("played");
							   csinfo.share=readJsonObject.getString("share");
							   news.readData=csinfo;
							   news.shareUrl=object.getString("share_url");
							   news.onlineTime=object.getString("online_time");
							   news.comments=object.getString("comments");
							   news.popTexts=object.getString("poptxts");
							   newItem.news=news;
						   }
						   newsItems.add(newItem);
					  }
					   
					   // Written before baseTime moves on, so the key matches the one requestNews
					   // read for this request. For example, user id 42 with all three fields "0"
					   // gives the suffix "42000".
					   CacheUtil.write(responseJson, ApiConfig.NEWS_URL+WzmApplication.getInstance().getUserInfo().mInfo.userid+baseTime+listDirection+picNewFlag);
					   if(newsItems.size()>0){
							emptyView.setVisibility(View.GONE);
							// The last item's online time becomes the next anchor, so a following
							// pull-up continues from the end of the list.
							V3NewItem lastItem=(V3NewItem) newsItems.get(newsItems.size()-1);
							if(lastItem.type.equals("pic") && lastItem.pic!=null){
								baseTime=lastItem.pic.onlineTime;
							}else if( lastItem.type.equals("new") && lastItem.news!=null){
								baseTime=lastItem.news.onlineTime;
							}
							
							
					  }else{
							  emptyView.setVisibility(View.VISIBLE);
						  }
					   pagerListener.notifyDataSetChanged();
					  
				}else{
					String error = jsonObject.getString("error");
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					
				}
			}catch (JSONException e){
				logd("JSONException:"+e.getMessage());
			} finally{
				refreshPager.onRefreshComplete();
			}

		 
	 }
	 @Override
	 public final void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		 // Pull-down anchors on the first item's online time with direction "0"; with an empty
		 // list, baseTime keeps its value.
		 listDirection="0";
		 if(newsItems.size()>0){
			V3NewItem firstItem=(V3NewItem) newsItems.get(0);
			if(firstItem.type.equals("pic")){
				baseTime=firstItem.pic.onlineTime;
			}else if(firstItem.news!=null){
				baseTime=firstItem.news.onlineTime;
			}
		 }
		 requestNews();
		 
	}
	 /**
	  * Opens the comments screen for an item, passing it as the "news" parcelable with isShu set
	  * to 1. The transition override must come after startActivity to apply to that launch.
	  */
	 public final void openComments(V3NewItem item){
		 Intent commentIntent=new Intent(context,NewsPaperCommentsActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putParcelable("news", item);
		 bundle.putInt("isShu", 1);
		 commentIntent.putExtras(bundle);	
		 context.startActivity(commentIntent);	
		overridePendingTransition(R.anim.plugin_camera_slide_up_in,R.anim.plugin_camera_no_anim);
	 }

	 @Override
	 public final void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		 logd("xxxxxxxxUp");
		 // Pull-up anchors on the last item with direction "1"; with an empty list, baseTime keeps
		 // its value.
		 listDirection="1";
		 if(newsItems.size()>0){
			V3NewItem firstItem=(V3NewItem) newsItems.get(newsItems.size()-1);
			if(firstItem.type.equals("pic")){

			baseTime=firstItem.pic.onlineTime;
			}
			else if(firstItem.news!=null){
				baseTime=firstItem.news.onlineTime;
			}
	
		}
	   requestNews(); 
	 }
	 /**
	  * Public so code outside this class can end the pull-to-refresh indicator.
	  */
	 public final void finishRefresh(){
		 refreshPager.onRefreshComplete();
	}
	 private void requestNews(){
		 // The cache is checked first, using the same key that loadNewsJson writes; a hit is
		 // parsed synchronously with no network call.
		 String json=CacheUtil.read(ApiConfig.NEWS_URL+WzmApplication.getInstance().getUserInfo().mInfo.userid+baseTime+listDirection+picNewFlag);
	
		 if(json==null){
			    RequestParams params = new RequestParams();
				params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				
				params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				
				params.put("base_time", baseTime);
				params.put("dctup", listDirection);
				params.put("picnew", picNewFlag);
				// Asks for at most 20 items per page.
				params.put("limit", "20");
			
				logd(params.toString());
				
		        // The response goes to a callback object that holds a reference to this activity.
		        HttpUtil.post(context, ApiConfig.NEWS_URL,params, new NewsRequestCallback2(this));
				
			}else{
		
				  loadNewsJson(json);
				 
			  }
		 
	 }
	 @Override
	 public void onClick(View v) {
			 switch (v.getId()) {
			 case R.id.error_button:
				 // Retry is refused without a connection. Otherwise baseTime resets to "0", so the
				 // reload replaces the list.
				 if(!NetworkUtil.isConnected(context)) {	
	                   
						Toast.makeText(context, "亲,没有网络啊", Toast.LENGTH_SHORT).show();
						return;
					}
				 baseTime="0";
				 requestNews();
				 break;
		
			case R.id.news_back:
				goBack();
				break;
			 default:
				
				 break;
			 }
		 
		
	 }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_news);
	  
	  context=this;
	     
	  
	   dataStore = CacheManager.getInstance(context).getDataStore();
	   settings = CacheManager.getInstance(context).getSettings();
      slideInAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_anim_up_in);
      slideOutAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_anim_up_out);

	  refreshPager=(PullToRefreshViewPager) findViewById(R.id.news_pager);
	  refreshPager.setOnRefreshListener(this);
  
	  emptyView = (LinearLayout)findViewById(R.id.empty_view);
	 
	  retryView = (LinearLayout)findViewById(R.id.error_button);
	  backButton=(ImageView) findViewById(R.id.news_back);
	  backButton.setOnClickListener(this);
	  retryView.setOnClickListener(this);
	  
	  // The ViewPager inside the pull-to-refresh wrapper gets the adapter and a page-change
	  // listener.
	  ViewPager newsPager=refreshPager.getRefreshableView();
	  pagerListener=new NewsPageListener(this);
	  newsPager.setAdapter(pagerListener);
	  newsPager.addOnPageChangeListener(new NewsPageSelectListener(this));
	  
	  
	  // When the caller supplies items, they are shown at once at the given position and a
	  // NewsLoadTask is started. Otherwise the first page is requested.
	  if(getIntent().hasExtra("items")){
		  newsItems=getIntent().getExtras().getParcelableArrayList("items");
		  startPosition=getIntent().getIntExtra("pos",0);
		  picNewFlag=getIntent().getStringExtra("picnew");
		  logd("size:"+newsItems.size());
		  // Notified before setCurrentItem so the pager knows the new page count, since ViewPager
		  // clamps the position to the count it currently has.
		  pagerListener.notifyDataSetChanged();
		  newsPager.setCurrentItem(startPosition);
		  NewsLoadTask newsLoadTask=new NewsLoadTask(this);
	      newsLoadTask.execute();
		
	  }else{
		 requestNews();
	  }
			
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
               goBack();
               return false;
		}
		
		}
		return false;
		
	}
	
}
