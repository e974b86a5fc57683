/*
 * Shows the details of one movie, which arrives as a serializable "movieinfo" extra. It fills the
 * text views, loads the poster through FinalBitmap and configures sharing for that movie's id. The
 * download button records a queue entry in the database and the application map, sends an update
 * broadcast and starts the download service. The read button opens ViewPagerActivity with the same
 * movie. A horizontal fling closes the screen. onNewIntent rebinds the same views, fields and
 * share bar when a new movie arrives, so onCreate must already have built them.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.ActionBarView;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;
import com.obrefen.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class MovieIntroActivity extends Activity{
	private MovieInfo mi = null;
	
	private RatingBar rBar = null;
	private TextView movie_rate = null;
	private ImageView bPic = null;
	private TextView mIntro = null;
	private TextView mName = null;
	private TextView mAuthor = null;
	private TextView mActor = null;
	private TextView mShowTime = null;
	private LinearLayout btn_down = null;
	private LinearLayout btn_read = null;
	private Button btn_mback = null;
	
	//标识手势
	private GestureDetector detector;
	
	private FinalBitmap fb = null;
	private Context mContext = null;
	
	private TextView tv_read = null;
	
	/**
	 * Stays null when onCreate found no network, and onNewIntent then skips rebuilding the share
	 * bar.
	 */
	private LinearLayout rly_share = null;
	
	private ScrollView sv = null;
	
	private ImageView img_ding,img_cai;
	
	private int screen_width=0,screen_height = 0;
	
	private int like = -1;
	
	/**
	 * The read label's text from the layout, captured in onCreate so onNewIntent can restore it
	 * when the new movie has not been downloaded.
	 */
	private CharSequence readLabel = null;
	
	/**
	 * The action bar currently inside rly_share, kept so onNewIntent can remove it before adding
	 * one for a new movie id.
	 */
	private View shareBarView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		
		Logger.error("onCreate");
		
		mContext = this;
		
		detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            public boolean onSingleTapUp(MotionEvent e) {
                    return false;
            }

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A positive difference is a leftward swipe: starting at x=400 and ending at x=250
				// gives 150, which is over 120, so the screen closes. The second branch does the
				// same for rightward swipes. Vertical distance and velocity are not checked.
				if ((e1.getX() - e2.getX()) > 120) {
					finish();
			        return true;
				} else if ((e1.getX() - e2.getX()) < -120) {
					finish();
			        return true;		
			    } 
			    return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

		});

		
		 mi = (MovieInfo)getIntent().getSerializableExtra("movieinfo");
		
		 // Without a movie, only the toast is shown and no view is bound. fb stays null, which
		 // also makes onNewIntent ignore later intents.
		 if(mi==null){
			 Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		 }else{
				Logger.info("电影："+mi.getName());
				
				sv = (ScrollView)findViewById(R.id.scrollView1);
				// The detector returns false for most events, so the ScrollView still scrolls
				// normally. It returns true only when a fling closes the screen.
				sv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return detector.onTouchEvent(event);
					}
				});


				// Images are cached under the external storage path plus AppConfig.IMGCACHE, and
				// the same placeholder is shown while loading and on failure.
				fb = FinalBitmap.create(this, Environment.getExternalStorageDirectory().getPath()+AppConfig.IMGCACHE);
				fb.configLoadingImage(R.drawable.topwnd_default);
				fb.configLoadfailImage(R.drawable.topwnd_default);

				
				bPic = (ImageView)findViewById(R.id.movie_bpic);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					screen_width = dm.widthPixels;
					screen_height = dm.heightPixels;
					
					RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) bPic.getLayoutParams();
					// Keeps the poster at a 640:460 aspect ratio across the full screen width.
					// Multiplying before dividing avoids truncating the ratio: a 720 px wide
					// screen gives 720*460/640 = 517 px.
					laParams.height = screen_width*460/640;
					laParams.width = screen_width;
					bPic.setLayoutParams(laParams);
	
				mIntro = (TextView)findViewById(R.id.movie_intro);
				mName = (TextView)findViewById(R.id.movie_name);
				rBar = (RatingBar)findViewById(R.id.ratingBar);
				movie_rate = (TextView)findViewById(R.id.movie_rate);
				mAuthor = (TextView)findViewById(R.id.movie_author);
				mActor = (TextView)findViewById(R.id.movie_actor);
				mShowTime = (TextView)findViewById(R.id.movie_showtime);
				btn_down = (LinearLayout)findViewById(R.id.lly_down);
				btn_read = (LinearLayout)findViewById(R.id.lly_read);
				tv_read = (TextView)findViewById(R.id.tv_offread);
				readLabel = tv_read.getText();
	
				// The requested 640x460 decode size matches the aspect ratio applied to the view
				// above.
				fb.display(bPic, mi.getBpic(),640,460);
	
				mIntro.setText(mi.getIntro());
				mName.setText(mi.getName());
				// The same score string drives both the rating bar, parsed as a float, and the
				// text next to it.
				rBar.setRating(Float.parseFloat(mi.getScore()));
				movie_rate.setText(mi.getScore());
				mAuthor.setText(mi.getAuthor());
				mActor.setText(mi.getActor());
				mShowTime.setText(mi.getShowtime());
	
				//已下载的电影显示离线阅读
				if(AppApplication.getInstance().getfMap().containsKey(mi.getId()))
					tv_read.setText("离线阅读");

				//配置友盟
				setupShare();
	
				//下载按钮响应
				btn_down.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						// A coming value of "1" marks a movie that is not online yet: only its
						// release time is shown and nothing is queued. The null check comes first,
						// so a missing field counts as available.
						if(mi.getComing()!=null&&mi.getComing().equals("1"))
							Toast.makeText(mContext, mi.getComing_time()+"上线,敬请期待哦", Toast.LENGTH_SHORT).show();
						else{	
							//放入数据库
							DownInfo di = new DownInfo();
							di.setMovieid(mi.getId());
							di.setMoviename(mi.getName());
							di.setCurpage(0);
							di.setSize(0);
	
							//如果已经下载
							Cursor cursor = DBHelper.getInstance(mContext).querySql("select * from downinfo where movieid = ?", new String[]{mi.getId()});
	
							if(cursor!=null&&cursor.getCount()>0){
								Toast.makeText(mContext, "已在下载队列中", Toast.LENGTH_SHORT).show();
							}else{
								// Order: the row goes into the database, the entry goes into the
								// shared download map, listeners are told to refresh through
								// Tag.UPDATEUI, and then the download service starts with action
								// DownPicList for this movie id.
								DBHelper.getInstance(mContext).insertDownInfo(di);
	
								Toast.makeText(mContext, "已加入下载队列", Toast.LENGTH_SHORT).show();
	
								AppApplication.getInstance().getDMap().put(di.getMovieid(), di);
	
								Intent intent = new Intent(Tag.UPDATEUI);
								//发送广播
								mContext.sendBroadcast(intent);
	
								Intent service = new Intent(Tag.START);
								service.putExtra("action",Tag.DownPicList);
								service.putExtra("movieid", mi.getId());
								mContext.startService(service);
							}
	
							if(cursor!=null)
								cursor.close();
						}
					}
				});
	
				//阅读事件
				btn_read.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mi.getComing()!=null&&mi.getComing().equals("1"))
							Toast.makeText(mContext, mi.getComing_time()+"上线,敬请期待哦", Toast.LENGTH_SHORT).show();
						else{
							// Passes the whole MovieInfo under the same "movieinfo" key this
							// screen reads.
							Intent readIntent = new Intent(mContext,ViewPagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("movieinfo", mi);
							readIntent.putExtras(bundle);
							mContext.startActivity(readIntent);
						}
	
	
					}
				});
	
	
				btn_mback = (Button)findViewById(R.id.btn_mback);
				btn_mback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	
				// The share bar is added only when the network state is nonzero.
				if(NetworkUtil.getNetworkState(mContext)!=0)
				{	
					//分享
					rly_share = (LinearLayout)findViewById(R.id.share_bar);
					// The bar is keyed by the movie id, the same key setupShare uses for its
					// controller.
					ActionBarView socializeActionBar = new ActionBarView(mContext, mi.getId());
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					socializeActionBar.setLayoutParams(layoutParams);
					rly_share.addView(socializeActionBar);
					shareBarView = socializeActionBar;
				}
		 }
	}


	// 按键事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen, and the key is still passed on to the default handling.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					finish();
				}
					break;
				default:
					break;
			}
			return super.onKeyDown(keyCode, event);
		}
	
	/**
	 * Looks up the share controller by movie id, so repeated calls reconfigure the same
	 * controller. It sets the text from StringUtils and the image from the poster URL. The link is
	 * AppConfig.SHARE_URL unless the movie has an or_key, in which case it is RKEY_URL followed by
	 * that key. It enables QQ, WeChat and WeChat Moments with that link and removes Renren and
	 * Douban.
	 */
	private void setupShare() {
		String share_content = StringUtils.getShareContent(mi);
		UMSocialService controller = UMServiceFactory.getUMSocialService(mi.getId(), RequestType.SOCIAL);
		controller.setShareContent(share_content);
		controller.setShareImage(new UMImage(mContext,mi.getBpic()));
		String shareUrl = AppConfig.SHARE_URL;
		if(mi.getOr_key()!=null)
			shareUrl = AppConfig.RKEY_URL+mi.getOr_key();
		controller.getConfig().supportQQPlatform(this, false, shareUrl);
		controller.getConfig().supportWXPlatform(this, AppConfig.ADWXD, shareUrl);
		controller.getConfig().supportWXCirclePlatform(this,AppConfig.ADWXD, shareUrl);

		controller.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
	}

	/**
	 * Returns the controller for the movie's id. Its entity is initialized only once, with the
	 * movie name as share content. The listener is empty, so the result of initialization is not
	 * acted on here.
	 */
	protected static UMSocialService initAcitonBar(Context context, MovieInfo movieInfo) {
		// 获取电影id对应的UMSocialService对象controller
		UMSocialService controller = UMServiceFactory
				.getUMSocialService(movieInfo.getId(), RequestType.SOCIAL);
		if (!controller.getEntity().mInitialized) {
			controller.setShareContent(movieInfo.getName());
			controller.initEntity(context,
					new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {

						}
					});

		}
		return controller;
	}
	
	/**
	 * Encodes the bitmap as PNG and returns the bytes. A null bitmap, or an exception while
	 * compressing, yields null.
	 */
	private static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        if (bm != null) {
            try {
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                result = baos.toByteArray();
            } catch (Exception e) {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e1) {

                    }
                }
            }
        }
        return result;
    }
	@Override
	protected void onPause() {
		super.onPause();
		Logger.error("onPause");		
	}


	/**
	 * Only logs the current intent's movie name and its "tuijian" extra; nothing on screen
	 * changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		MovieInfo movieInfo = (MovieInfo)getIntent().getSerializableExtra("movieinfo");
		if(movieInfo != null)
			Logger.error(movieInfo.getName());
		Logger.error("tuijian:"+ getIntent().getStringExtra("tuijian"));
	}


	@Override
	protected void onNewIntent(Intent intent) {
		Logger.error("onNewIntent()");
		super.onNewIntent(intent);
			
		// Replaces the stored intent so later getIntent calls, as in onResume, see the new extras.
		setIntent(intent);
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.getSerializable("movieinfo") != null && fb != null){
			// A new intent without a "movieinfo" extra, or a screen opened without a movie,
			// leaves the display as it is.
			mi = (MovieInfo)getIntent().getSerializableExtra("movieinfo");
			fb.display(bPic, mi.getBpic(),640,460);
			
			mIntro.setText(mi.getIntro());
			mName.setText(mi.getName());
			rBar.setRating(Float.parseFloat(mi.getScore()));
			movie_rate.setText(mi.getScore());
			mAuthor.setText(mi.getAuthor());
			mActor.setText(mi.getActor());
			mShowTime.setText(mi.getShowtime());
			
		      //已下载的电影显示离线阅读
  			if(AppApplication.getInstance().getfMap().containsKey(mi.getId()))
  				tv_read.setText("离线阅读");
  			else
  				tv_read.setText(readLabel);

			//配置友盟
			setupShare();

			// The old share bar is removed and a new one is created for the new movie id, because
			// each bar is bound to one id.
			if(rly_share != null){
				rly_share.removeView(shareBarView);
				ActionBarView socializeActionBar = new ActionBarView(mContext, mi.getId());
				socializeActionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				rly_share.addView(socializeActionBar);
				shareBarView = socializeActionBar;
			}
		}
	}


}
