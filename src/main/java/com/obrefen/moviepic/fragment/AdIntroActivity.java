/*
 * Shows the details of one ad passed in the launch Intent as a serializable "adinfo" extra. It
 * shows a header image sized to the screen width, the name, the intro, the score as both stars and
 * text, and further text fields. The user can open the ad's link in any app that handles
 * ACTION_VIEW. When the ad has pictures, the user can page through them in AdViewPagerActivity.
 * The user can also share the ad through a social service set up with its content. When the extra
 * is missing, the activity shows only a toast and leaves the layout unfilled.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.ActionBarView;
import com.obrefen.bean.AdInfo;
import com.obrefen.manager.AppConfig;
import com.obrefen.moviepic.R;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;

import net.tsz.afinal.FinalBitmap;

public class AdIntroActivity extends Activity{
	private AdInfo adinfo = null;
	private RatingBar rBar = null;
	private TextView movie_rate = null;
	private ImageView bPic = null;
	private TextView mIntro = null;
	private TextView mName = null;
	private TextView mAuthor = null;
	private TextView mActor = null;
	private TextView mShowTime = null;
	private LinearLayout lly_down = null;
    private TextView tv_down;
    private LinearLayout lly_read = null;
    private TextView  tv_read;
    private Button btn_mback = null;
    private FinalBitmap fb = null;
    private Context mContext = null;
    private int screen_width = 0;// 屏幕宽
	private int screen_height = 0;// 屏幕高
	private LinearLayout rly_share = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		mContext = this;
		// Reads the same "adinfo" key that this activity puts into the Intent for
		// AdViewPagerActivity.
		adinfo = (AdInfo)getIntent().getSerializableExtra("adinfo");
		if(adinfo == null){
			Toast.makeText(this,"参数传递",Toast.LENGTH_SHORT).show();
		}else{
			// Images are cached under external storage at the AppConfig.IMGCACHE subpath. The
			// default drawable is shown both while an image loads and when it fails to load.
			fb = FinalBitmap.create(AdIntroActivity.this, Environment.getExternalStorageDirectory().getPath()+AppConfig.IMGCACHE);
		    fb.configLoadingImage(R.drawable.topwnd_default);
		    fb.configLoadfailImage(R.drawable.topwnd_default);
		    bPic = (ImageView)findViewById(R.id.movie_bpic);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screen_width = dm.widthPixels;// 屏幕宽
			screen_height = dm.heightPixels;// 屏幕高

			// 获取相框根据屏幕宽度做自适应调整
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) bPic.getLayoutParams();
			// Keeps a 640:460 aspect ratio at full screen width. For a screen 1080 pixels wide,
			// the height is 1080*460/640 = 776.25, which integer division truncates to 776.
			// Multiplying before dividing keeps that precision.
			laParams.height = (screen_width * 460) / 640;
			laParams.width = screen_width;
			bPic.setLayoutParams(laParams);

		    Logger.error(adinfo.getTop_img());		    
            // Requests a 640x460 bitmap, the same ratio used for the view bounds above.
            fb.display(bPic, adinfo.getTop_img(),640,460);

            mIntro = (TextView)findViewById(R.id.movie_intro);
		    mIntro.setText(adinfo.getIntro());
		    mName = (TextView)findViewById(R.id.movie_name);
		    mName.setText(adinfo.getName());
		    
		    rBar = (RatingBar)findViewById(R.id.ratingBar);
		    // The score string must parse as a float. Otherwise parseFloat throws
		    // NumberFormatException and onCreate stops. The same raw string is shown in
		    // movie_rate.
		    rBar.setRating(Float.parseFloat(adinfo.getScore()));
		    movie_rate = (TextView)findViewById(R.id.movie_rate);
		    movie_rate.setText(adinfo.getScore());
		    
		    mAuthor = (TextView)findViewById(R.id.movie_author);
		    // These views keep movie-style ids but hold the ad's app type, email and company.
		    mAuthor.setText(adinfo.getApp_type());
		    
		    mActor = (TextView)findViewById(R.id.movie_actor);
		    mActor.setText(adinfo.getEmail());
		    
		    mShowTime = (TextView)findViewById(R.id.movie_showtime);
		    mShowTime.setText(adinfo.getCompany());
		    
		    lly_down = (LinearLayout)findViewById(R.id.lly_down);
		    
		    tv_down = (TextView)findViewById(R.id.tv_down);
		    tv_down.setText(adinfo.getOpen_url_title());
		    //下载
		    lly_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Uri uri = Uri.parse(adinfo.getOpen_url());  
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                    startActivity(intent ); 
				}
			});
		    
		    //阅读
            lly_read = (LinearLayout)findViewById(R.id.lly_read);
            // The read entry appears only when the ad has at least one picture. So this screen
            // never starts AdViewPagerActivity with a null or empty picture list.
            if ((adinfo.getAdvpic() != null) && (adinfo.getAdvpic().size() > 0)) {
				lly_read.setVisibility(View.VISIBLE);
				lly_read.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent readIntent= new Intent(mContext, AdViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("adinfo", adinfo);
						readIntent.putExtras(bundle);
						mContext.startActivity(readIntent);

					}
				});
			} else {
				lly_read.setVisibility(View.GONE);
			}
		        
		    btn_mback = (Button)findViewById(R.id.btn_mback);
            btn_mback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
            
           
            String share_content = adinfo.getIntro(); 
            String shareUrl  = AppConfig.SHARE_URL;
	        // Looks up the service using the ad's name as its descriptor. The ActionBarView below
	        // is built with that same string.
	        UMSocialService controller = UMServiceFactory.getUMSocialService(adinfo.getName(), RequestType.SOCIAL);
	        //添加分享内容和图片
	        controller.setShareContent(share_content);
	        controller.setShareImage(new UMImage(mContext,adinfo.getImage()));	        
	        //添加微信平台
	        String appId = AppConfig.ADWXD;
	        // Both WX entries use one app id and AppConfig.SHARE_URL, and RENREN is removed from
	        // the platform list.
	        controller.getConfig().supportWXPlatform(this, appId, shareUrl);
	        // 支持微信朋友圈
	        controller.getConfig().supportWXCirclePlatform(this, appId, shareUrl);
            controller.getConfig().removePlatform(  SHARE_MEDIA.RENREN);
            // The share bar is added only when NetworkUtil reports a non-zero state. Otherwise
            // share_bar stays empty.
            if (NetworkUtil.getNetworkState(mContext) != 0){
            	rly_share = (LinearLayout)findViewById(R.id.share_bar);	
	    		ActionBarView socializeActionBar = new  ActionBarView(mContext, adinfo.getName());	    		
	    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		socializeActionBar.setLayoutParams(layoutParams);	          
	            // 显示分享bar  
	    		rly_share.addView(socializeActionBar);
	    		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		  case KeyEvent.KEYCODE_BACK:
 		         // The back key finishes the activity. Every key, back included, is then passed on
 		         // to the default handling.
 		         finish();
 		   break;
		  default:break;
		}
	    return super.onKeyDown(keyCode,event);
	}
    
}
