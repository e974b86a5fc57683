/*
 * Runs as a started Android service that publishes queued stories one at a time. Each start intent
 * may carry a WeiBean under "wb", which is checked for duplicates by its cachetime and appended to
 * a queue. For the story at the head of the queue, a local cover is uploaded first. loadItem then
 * walks dataList, uploading each local image and replacing its imgurl with the returned url, and
 * publishStory finally posts the whole story as URL-encoded JSON. Progress goes through
 * showStatus, which broadcasts it and updates a notification. Success, or any failure after saving
 * to WeiBeanCache, ends in publishNext, which starts the next story or stops the service.
 */
package com.obrefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.RequestCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ImageSaver;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.tools.Logger;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.activity.WeiUploadActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiUploadTaskService extends Service {

	/**
	 * Command name sent as "gmcmd" when the finished story is posted.
	 */
	private String storyCmd="w_upload_story";
	/**
	 * Index into items of the entry being handled; it is shown as "position/size" in broadcasts
	 * and read by ImageUploadTask's callbacks to find the item to update, so it must stay put
	 * while an upload is in flight.
	 */
	private int position=0;
	/**
	 * Same list object as currentBean.dataList, so url replacements land in the bean that is later
	 * posted or saved to the cache.
	 */
	private ArrayList<ImageItem> items=null;
	/**
	 * Null means idle; onStartCommand starts work only in that state.
	 */
	private WeiBean currentBean=null;//当前正在发布的微故事
	/**
	 * Keyed by cachetime and used only to reject duplicates; onStartCommand and publishNext keep
	 * it in step with beanQueue.
	 */
	private Map<String, WeiBean> beanByTime=new LinkedHashMap<String, WeiBean>();//发布队列
	/**
	 * Publishing order; the head is the story being published and stays in the list until
	 * publishNext removes it.
	 */
	private ArrayList<WeiBean> beanQueue=new ArrayList<WeiBean>();//发布队列
	private Context context=this;
	/**
	 * 2*1024*1024 = 2,097,152 bytes; a file longer than this is downsampled before upload, while a
	 * file of exactly this length is sent unchanged.
	 */
	private int maxFileSize=2*1024*1024;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; callers start it with an intent.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without "wb", or a null intent, queues nothing but still reaches the idle
		// check below.
		if(intent != null && intent.hasExtra("wb")){
			WeiBean info = intent.getParcelableExtra("wb");
			if(info != null){
				// A story with the same cachetime is already queued or running: show a toast and
				// return without touching the queue, so the current upload continues.
				if(beanByTime.containsKey(info.cachetime)){
					Toast.makeText(context, "已经在发布队列中,请稍候", Toast.LENGTH_SHORT).show();
					return super.onStartCommand(intent, flags, startId);
				}else{
					beanByTime.put(info.cachetime, info);
					beanQueue.add(info);
				}
			}
		}

		// Starts only when idle; stories added while one is running wait until publishNext reaches
		// them.
		if(currentBean==null && beanQueue.size()>0){
			currentBean=beanQueue.get(0);
			items=currentBean.dataList;
			position=0;
			String title=currentBean.title;
			showStatus("微图解:"+title+"发布中",
					"微图解:"+title+"发布中",
					"上传图片中...",false);
			//封面为本地文件时先上传封面
			if(!currentBean.topImage.contains("http")){
				// A topImage without "http" is treated as a local path; the image loop then begins
				// from the cover upload's success callback instead of here.
				new CoverUploadTask(currentBean.topImage).execute();
			}else{
				loadItem(position);
			}

			Logger.info("开启上传服务....");
		}
		return  super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		// Drops the shared collections; after this the service holds no queued stories.
		if(items != null){
			items.clear();
			items = null;
		}
		if(beanByTime != null){
			beanByTime.clear();
			beanByTime = null;
		}
		if(beanQueue != null){
			beanQueue.clear();
			beanQueue = null;
		}
		super.onDestroy();
	}

	//递归调用-上传带文字介绍的图片
	public void loadItem(int i){
		// Each skipped or remote item recurses directly, while a local image starts an upload and
		// returns, and that upload's success callback continues with loadItem(++position). Example
		// with [text, remote image, local image]: 0 and 1 recurse at once, 2 starts
		// ImageUploadTask, whose success calls loadItem(3), and 3 > size-1 = 2, so publishStory
		// runs.
		position=i;
		Logger.info("mPos:"+position+"VS--size:"+items.size());
		// With an empty list, size-1 is -1, so position 0 fails this test and publishStory runs at
		// once with an empty story array.
		if(position<=items.size()-1){
			//获取图片类型，如果是文字类型直接跳到下一张
			ImageItem item=items.get(position);
			Logger.info("isImage:" + item.isImage);
			Logger.info("isInfo:" + item.isInfo);
			if(item.isImage){
				// Same "http" substring test as the cover: a url already on the server is kept,
				// anything else is read as a file path.
				if(!item.imgurl.contains("http")){
					new ImageUploadTask(item.imgurl).execute();
				}else{
					//已经存在外链的在向下推送
					String title=currentBean.title;
					showStatus("微图解:"+title+"发布中",
							"微图解:"+title+"发布中",
							"第"+(position+1)+"张:上传成功", false);
					// Items with no image count as done and are reported as uploaded.
					loadItem(++position);
				}
			}else{
				String title=currentBean.title;
				showStatus("微图解:"+title+"发布中",
						"微图解:"+title+"发布中",
						"第"+(position+1)+"张:上传成功", false);
				loadItem(++position);
			}
		}else {
			//图片全部上传完成后发布故事
			publishStory();
		}

	}

	//上传当前故事的内容
	public void publishStory(){
		Logger.info("----fabuscript");
		try {
			JSONObject gmParams;
			// The story JSON built below travels inside these common parameters under "gmc".
			gmParams = ApiUtils.buildGmParams();

			gmParams.put("gmcmd", storyCmd);
			JSONObject content=new JSONObject();
			JSONArray array=new JSONArray();
			// Entries go out in list order, each pairing imgurl (the server url by now for
			// uploaded images) with its intro text.
			for(int i=0;i<items.size();i++){
				ImageItem item=items.get(i);
				JSONObject pic=new JSONObject();
				pic.put("image", item.imgurl);
				pic.put("intro", item.imageIntro);
				array.put(pic);
			}

			content.put("story", array);
			content.put("title", currentBean.title);
			content.put("intro", currentBean.intro);
			content.put("coverurl", currentBean.topImage);
			content.put("linkopus", currentBean.linkid);//linkid
			content.put("serialised", currentBean.lastid);//lastid
			content.put("tags", currentBean.tags);
			content.put("activeid", currentBean.activeid);
			content.put("channelid", currentBean.channelid);

			Logger.info("xxxxx--"+content.toString());

			// The content is URL-encoded as UTF-8 so it is sent as one string value; the reply's
			// content is decoded the same way below.
			gmParams.put("gmc", URLEncoder.encode(content.toString(), "utf-8"));
			Logger.info("sss---"+gmParams.toString());			
			ServerApi.postJsonWithCoin(context, 0, gmParams.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache,
						int requestCode) {

					Logger.info(result.getStatus()+"------------"+result.getContent()+"=="+result.getMessage());
					// Status 1 means the server accepted the story; any other status saves it as
					// unfinished and moves on to the next.
					if(result.getStatus()==1){
						String id="";
						try{
							String coin = result.getCoin();

							// The coin toast appears only for a non-empty value other than "0".
							if(!TextUtils.isEmpty(coin) && !coin.equals("0")){
								UiUtils.showCoinToast(context, coin, R.mipmap.toast_coin);
							}

							String contentRst = URLDecoder.decode(result.getContent(),"utf-8");

							JSONObject json=new JSONObject(contentRst);
							// getString throws if "weiid" is missing, which lands in the catch
							// below: the story is saved as unconfirmed and the queue advances.
							id=json.getString("weiid");

							AppUtils.showMessage(context, "发布成功,点击通知栏进入详情");
							//清除微故事缓存
							currentBean.id = id;
							MovieDatabase.getInstance(context).removeWeiCache(currentBean.cachetime);
							String title=currentBean.title;
							// showStatus with mode true calls publishNext itself, so this branch
							// does not call it again.
							showStatus("微图解:"+title+"发布成功",
									"微图解:"+title+"发布成功",
									"点击打开...", true);

						}catch(Exception e){
							//设置到未完成-本地-提示稍后发布
							WeiBeanCache.getInstance(context).setWeiBean(currentBean);
							// Save sequence used by every failure path: set the bean, persist it,
							// then clear the cache's current bean so it is not left pointing at
							// this story.
							WeiBeanCache.getInstance(context).saveWeiBean();
							WeiBeanCache.getInstance(context).setWeiBean(null);
							AppUtils.showMessage(context, "发布结果未能确认,已保存到未完成");
							publishNext(currentBean);
						}


					}else{
						String title=currentBean.title;
						showStatus("微图解:"+title+"发布失败",
								"微图解:"+title+"发布失败(已保存到未完成)",
								result.getMessage(), false);
						//发布失败
						WeiBeanCache.getInstance(context).setWeiBean(currentBean);
						WeiBeanCache.getInstance(context).saveWeiBean();
						WeiBeanCache.getInstance(context).setWeiBean(null);
						//设置到未完成-本地-提示稍后发布
						publishNext(currentBean);
					}
				}

				// Request-level failure takes the same save-and-advance path as a rejected status.
				@Override
				public void onError(int errorCode, int requestCode) {
					//设置到未完成-本地-提示稍后发布
					WeiBeanCache.getInstance(context).setWeiBean(currentBean);
					WeiBeanCache.getInstance(context).saveWeiBean();
					WeiBeanCache.getInstance(context).setWeiBean(null);
					publishNext(currentBean);
				}

				@Override
				public void onBefore(Request request) {
				}

			},false);

		} catch (Exception e) {
			// Exceptions while building the request, such as JSON or encoding errors, also save
			// the story and advance.
			Logger.error(e.getMessage());
			//发布失败
			//设置到未完成-本地-提示稍后发布
			WeiBeanCache.getInstance(context).setWeiBean(currentBean);
			WeiBeanCache.getInstance(context).saveWeiBean();
			WeiBeanCache.getInstance(context).setWeiBean(null);
			publishNext(currentBean);

		}
	}

	//将结束的故事移出队列,继续发布下一个,队列为空时停止服务
	private void publishNext(WeiBean done){
		// Removing from both collections lets the same cachetime be queued again later.
		if(done!=null){
			beanByTime.remove(done.cachetime);
			// Removes the first element equal to done; callers pass currentBean, which is the
			// instance taken from the queue head.
			beanQueue.remove(done);
		}
		// Reset before the check so that an empty queue leaves the service idle.
		currentBean=null;
		if(beanQueue.size()>0){
			currentBean=beanQueue.get(0);
			items=currentBean.dataList;
			position=0;
			String title=currentBean.title;
			showStatus("微图解:"+title+"发布中",
					"微图解:"+title+"发布中",
					"上传图片中...",false);
			//封面为本地文件时先上传封面
			if(!currentBean.topImage.contains("http")){
				new CoverUploadTask(currentBean.topImage).execute();
			}else{
				loadItem(position);
			}
		}else{
			// Nothing left to publish; stopping the service leads to onDestroy, which clears the
			// collections.
			stopSelf();
		}
	}

	//当前故事发布失败:保存到未完成,继续发布队列中的下一个
	private void failCurrent(String msg){
		// Shared failure path for token and missing-file errors: notify, save as unfinished, then
		// advance to the next story.
		String title=currentBean.title;
		showStatus("微图解:"+title+"发布中",
				"微图解:"+title+"发布失败(已保存到未完成)",
				msg, false);
		WeiBeanCache.getInstance(context).setWeiBean(currentBean);
		WeiBeanCache.getInstance(context).saveWeiBean();
		WeiBeanCache.getInstance(context).setWeiBean(null);
		publishNext(currentBean);
	}

	/* 发送广播*/
	public void sendProgress(String msg,boolean isOver){
		// Receivers registered for ACTION_WEI_UPLOAD get this broadcast. "info" uses the raw
		// index: position 2 with 5 items gives "2/5", while the message text shows position+1.
		Intent intent = new Intent(AppConstants.ACTION_WEI_UPLOAD);
		intent.putExtra("msg", msg);
		intent.putExtra("info", position+"/"+items.size());
		intent.putExtra("pos", position);
		intent.putExtra("isover", isOver);
		sendBroadcast(intent); // 发出广播

	}


	//更新通知并广播进度,mode为true表示发布成功
	public void showStatus(String ticker,
							String contentTitle,
							String contentText,boolean mode) {
		Logger.info("err:"+contentTitle);
		sendProgress(contentText,mode);

		Bundle extras=new Bundle();
		Intent intent=null;
		// While running or failing, tapping the notification opens WeiUploadActivity with ishas
		// "0"; on success it opens WeiDetailActivity with the new weiid.
		if(!mode){
			intent=new Intent(context, WeiUploadActivity.class);
			intent.putExtra("ishas", "0");
		}else{
			intent=new Intent(context, WeiDetailActivity.class);
			extras.putString("weiid", currentBean.id);
		}

		intent.putExtras(extras);
		//准备Intent
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// The notification id comes from the story's cachetime through AppUtils.currentDateCompact
		// and must parse as an int; since it depends only on cachetime, each story updates one
		// notification in place.
		int id=Integer.valueOf(AppUtils.currentDateCompact(currentBean.cachetime)).intValue();
		// After the notification is shown, mode true also clears the cache's current bean and
		// calls publishNext, so a success report ends the current story.
		AppUtils.showNotification(context, id, intent, ticker,contentTitle,contentText);

		//发布队列处理
		if(mode){//成功需要清除
			//清除缓存的微故事
			WeiBeanCache.getInstance(context).setWeiBean(null);
			//继续发布队列中的下一个
			publishNext(currentBean);
		}
	}

	//上传封面
	class CoverUploadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Local cover path; on success currentBean.topImage is replaced by the server url.
		 */
		private String filePath = null;
		CoverUploadTask(String path) {
			filePath = path;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread; the upload itself continues in the callbacks
			// after this method returns.
			File coverImgFile = new File(filePath);
			if (coverImgFile.exists() && coverImgFile.isFile()) {

				File sendImgFile = coverImgFile;
				//超过大小限制时压缩文件
				if(coverImgFile.length() > maxFileSize){
					Logger.info("压缩前大小："+coverImgFile.length());
					Bitmap cover = ImageSaver.decodeSampledBitmap(filePath, 1000, 1000);
					String compressedPath = ImageSaver.saveTempBitmap(cover);
					if(compressedPath==null){
						Logger.info("压缩失败");
						String title=currentBean.title;
						showStatus("微图解:"+title+"发布中",
								"微图解:"+title+"发布失败(已保存到未完成)",
								"图片压缩失败", false);
						//发布失败
						WeiBeanCache.getInstance(context).setWeiBean(currentBean);
						WeiBeanCache.getInstance(context).saveWeiBean();
						WeiBeanCache.getInstance(context).setWeiBean(null);
						//设置到未完成-本地-提示稍后发布
						publishNext(currentBean);
						// The queue has already advanced by this point; onPostExecute does nothing
						// with the result.
						return false;
					}
					sendImgFile = new File(compressedPath);
					Logger.info("压缩后大小："+sendImgFile.length());
				}


				final Uri uri = Uri.fromFile(sendImgFile);

				// The token request gets the original path, while the upload uses uri, which may
				// point at the compressed temp file.
				AppUtils.requestQiToken(context,filePath, uri, new RequestCallback() {
					@Override
					public void CommonParseData(Object serverData, boolean isCache, int requestCode) {
						Logger.info("data==="+serverData.toString());
						try {
							JSONObject result = new JSONObject(serverData.toString());

							// A status of 1 means the reply's "content" is URL-encoded JSON that
							// holds the upload token.
							if(result.getInt("status") == 1){
								String contentRst = URLDecoder.decode(result.getString("content"),"utf-8");

								JSONObject contentInfo = new JSONObject(contentRst);

								String token = contentInfo.getString("token");


								Authorizer auth=new Authorizer();
								auth.setUploadToken(token);
								// The storage key is generated from the original path, not the
								// temp file's path.
								String key=AppUtils.generateFileName(filePath);

								IO.putFile(context, auth, key, uri, null, new CallBack() {

									@Override
									public void onSuccess(UploadCallRet ret) {
										ret.getKey();
										try {
											JSONObject result = new JSONObject(ret.getResponse());
											// The upload response must carry succ 1 and the public
											// "url"; anything else fails the story.
											if(result.getInt("succ") == 1){
												currentBean.topImage=result.optString("url");
												String title=currentBean.title;
												showStatus("微图解:"+title+"发布中",
														"微图解:"+title+"发布中",
														"封面上传成功", false);
												// position is still 0 here because onStartCommand
												// and publishNext set it before starting the cover
												// task, so the item loop starts at the first item.
												loadItem(position);

											}else{
												String title=currentBean.title;
												showStatus("微图解:"+title+"发布中",
														"微图解:"+title+"发布失败(已保存到未完成)",
														"封面图片上传失败", false);
												//发布失败
												WeiBeanCache.getInstance(context).setWeiBean(currentBean);
												WeiBeanCache.getInstance(context).saveWeiBean();
												WeiBeanCache.getInstance(context).setWeiBean(null);
												//设置到未完成-本地-提示稍后发布
												publishNext(currentBean);
											}

										} catch (JSONException e) {
											String title=currentBean.title;
											showStatus("微图解:"+title+"发布中",
													"微图解:"+title+"发布失败(已保存到未完成)",
													"封面上传失败:"+e.getMessage(), false);
											//发布失败
											WeiBeanCache.getInstance(context).setWeiBean(currentBean);
											WeiBeanCache.getInstance(context).saveWeiBean();
											WeiBeanCache.getInstance(context).setWeiBean(null);
											//设置到未完成-本地-提示稍后发布
											publishNext(currentBean);
										}

									}

									@Override
									public void onFailure(CallRet ret) {
										String title=currentBean.title;
										showStatus("微图解:"+title+"发布中",
												"微图解:"+title+"发布失败(已保存到未完成)",
												"上传失败:"+ret.getResponse(), false);
										//发布失败
										WeiBeanCache.getInstance(context).setWeiBean(currentBean);
										WeiBeanCache.getInstance(context).saveWeiBean();
										WeiBeanCache.getInstance(context).setWeiBean(null);
										//设置到未完成-本地-提示稍后发布
										publishNext(currentBean);
									}

									@Override
									public void onProcess(long current, long total) {
										// Byte counts are not used; each progress tick
										// rebroadcasts the same message.
										sendProgress("封面上传中", false);
									}
								});


							}else{
								Logger.error("token获取失败，请检查是否最新版本");
								failCurrent("token获取失败");
							}

						} catch (JSONException e) {
							Logger.error(e.getMessage());
							failCurrent("token获取失败");
						} catch (UnsupportedEncodingException e) {
							Logger.error(e.getMessage());
							failCurrent("token获取失败");
						}
					}

					@Override
					public void FailData(int serverStatus, int flag) {
						String title=currentBean.title;
						showStatus("微图解:"+title+"发布中",
								"微图解:"+title+"发布失败(已保存到未完成)",
								"上传失败"+serverStatus, false);
						//发布失败
						WeiBeanCache.getInstance(context).setWeiBean(currentBean);
						WeiBeanCache.getInstance(context).saveWeiBean();
						WeiBeanCache.getInstance(context).setWeiBean(null);
						publishNext(currentBean);
					}

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onAfter() {

					}
				});

				// True only means the upload was requested; the outcome is reported through the
				// callbacks above.
				return true;
			}
			// A missing path or a directory fails the story before any network call.
			failCurrent("封面文件不存在");
			return false;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			super.onPostExecute(flag);
		}
	}


	//上传单张图片-带文字介绍的文件
	class ImageUploadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Local path of items[position]; the url is written back into that same item.
		 */
		private String filePath = null;
		ImageUploadTask(String path) {
			filePath = path;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Same flow as CoverUploadTask, but success advances through the item list instead of
			// starting it.
			File imageFile = new File(filePath);
			if (imageFile.exists() && imageFile.isFile()) {

				File sendImgFile = imageFile;

				//超过大小限制时压缩文件
				if(imageFile.length() > maxFileSize){
					Logger.info("压缩前大小："+imageFile.length());
					Bitmap bitmap = ImageSaver.decodeSampledBitmap(filePath, 1000, 1000);
					String compressedPath = ImageSaver.saveTempBitmap(bitmap);
					if(compressedPath==null){
						Logger.info("压缩失败");
						String title=currentBean.title;
						showStatus("微图解:"+title+"发布中",
								"微图解:"+title+"发布失败(已保存到未完成)",
								"图片压缩失败", false);
						//发布失败
						WeiBeanCache.getInstance(context).setWeiBean(currentBean);
						WeiBeanCache.getInstance(context).saveWeiBean();
						WeiBeanCache.getInstance(context).setWeiBean(null);
						//设置到未完成-本地-提示稍后发布
						publishNext(currentBean);
						return false;
					}
					sendImgFile = new File(compressedPath);
					Logger.info("压缩后大小："+sendImgFile.length());
				}


				final Uri uri = Uri.fromFile(sendImgFile);

				// The token is requested per image, so every local image costs a token round trip
				// before its upload.
				AppUtils.requestQiToken(context,filePath, uri, new RequestCallback() {
					@Override
					public void CommonParseData(Object serverData, boolean isCache, int requestCode) {

						try {
							JSONObject result = new JSONObject(serverData.toString());

							if(result.getInt("status") == 1){
								String contentRst = URLDecoder.decode(result.getString("content"),"utf-8");

								JSONObject contentInfo = new JSONObject(contentRst);

								String token = contentInfo.getString("token");

								Authorizer auth=new Authorizer();
								auth.setUploadToken(token);

								String key=AppUtils.generateFileName(filePath);

								IO.putFile(context, auth, key, uri, null, new CallBack() {

									@Override
									public void onSuccess(UploadCallRet ret) {
										ret.getKey();
										// The item is looked up at callback time; position is
										// unchanged because loadItem stops recursing once this
										// task has started.
										ImageItem item=items.get(position);
										try {
											JSONObject result = new JSONObject(ret.getResponse());
											if(result.getInt("succ") == 1){
												item.imgurl=result.optString("url");
												String title=currentBean.title;
												showStatus("微图解:"+title+"发布中",
														"微图解:"+title+"发布中",
														"第"+(position+1)+"张:上传成功", false);
												// Moves to the next item; after the last image this
												// reaches publishStory.
												loadItem(++position);

											}else{
												String title=currentBean.title;
												showStatus("微图解:"+title+"发布中",
														"微图解:"+title+"发布失败(已保存到未完成)",
														"图片上传失败", false);
												//发布失败
												WeiBeanCache.getInstance(context).setWeiBean(currentBean);
												WeiBeanCache.getInstance(context).saveWeiBean();
												WeiBeanCache.getInstance(context).setWeiBean(null);
												//设置到未完成-本地-提示稍后发布
												publishNext(currentBean);
											}

										} catch (JSONException e) {
											showStatus("微图解:"+currentBean.title+"发布中",
													"微图解:"+currentBean.title+"发布失败(已保存到未完成)",
													"上传失败:"+e.getMessage(), false);
											//发布失败
											WeiBeanCache.getInstance(context).setWeiBean(currentBean);
											WeiBeanCache.getInstance(context).saveWeiBean();
											WeiBeanCache.getInstance(context).setWeiBean(null);
											//设置到未完成-本地-提示稍后发布
											publishNext(currentBean);
										}

									}

									@Override
									public void onFailure(CallRet ret) {
										showStatus("微图解:"+currentBean.title+"发布中",
												"微图解:"+currentBean.title+"发布失败(已保存到未完成)",
												"上传失败:"+ret.getResponse(), false);
										//发布失败
										WeiBeanCache.getInstance(context).setWeiBean(currentBean);
										WeiBeanCache.getInstance(context).saveWeiBean();
										WeiBeanCache.getInstance(context).setWeiBean(null);
										//设置到未完成-本地-提示稍后发布
										publishNext(currentBean);
									}

									@Override
									public void onProcess(long current, long total) {
										// Progress messages number images from 1, matching the
										// "uploaded" messages.
										sendProgress("第"+(position+1)+"张:---上传中", false);

									}
								});


							}else{
								Logger.error("token获取失败，请检查是否最新版本");
								failCurrent("token获取失败");
							}

						} catch (JSONException e) {
							Logger.error(e.getMessage());
							failCurrent("token获取失败");
						} catch (UnsupportedEncodingException e) {
							Logger.error(e.getMessage());
							failCurrent("token获取失败");
						}
					}

					@Override
					public void FailData(int serverStatus, int flag) {
						String title=currentBean.title;
						showStatus("微图解:"+title+"发布中",
								"微图解:"+title+"发布失败(已保存到未完成)",
								"上传失败"+serverStatus, false);
						//发布失败
						WeiBeanCache.getInstance(context).setWeiBean(currentBean);
						WeiBeanCache.getInstance(context).saveWeiBean();
						WeiBeanCache.getInstance(context).setWeiBean(null);
						//设置到未完成-本地-提示稍后发布
						publishNext(currentBean);
					}

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onAfter() {

					}
				});

				// True only means the upload was requested; success or failure arrives through the
				// callbacks.
				return true;
			}
			failCurrent("图片文件不存在");
			return false;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			super.onPostExecute(flag);
		}
	}

}
