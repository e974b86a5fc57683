/*
 * Binds a list of MovieInfo to movie cells. Each cell shows a banner image, loaded through
 * FinalBitmap with a cache directory on external storage. Like count and like status come from a
 * UMSocialService entity per movie id. getView reuses rows through ViewHolder and sets the
 * right-hand tag from AppApplication's fMap and dMap. It picks the left-hand tag by priority:
 * coming, new, jian, hot. It wires three buttons: read opens ViewPagerActivity, info opens
 * MovieIntroActivity, and download inserts the movie into the downinfo table and dMap. Download
 * then broadcasts Tag.UPDATEUI and, when the network state is nonzero, starts the download
 * service.
 */
package com.obrefen.moviepic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.MovieIntroActivity;
import com.obrefen.moviepic.fragment.ViewPagerActivity;
import com.obrefen.utils.UtilsTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MovieAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes made by the caller show only after notifyDataSetChanged.
	 */
	private ArrayList<MovieInfo> mList = null;
	private Context mContext = null;
	private FinalBitmap fb = null;
	private int mLcdWidth = 0;
	private float mDensity = 0;
	private LayoutInflater mInflater;

	public MovieAdapter(Context context, ArrayList<MovieInfo> alist) {
		mContext = context;
		mList = alist;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images are cached under the external storage path plus AppConfig.IMGCACHE. spic is shown
		// while loading and on failure.
		fb = FinalBitmap.create(mContext,
				Environment.getExternalStorageDirectory().getPath()
						+ AppConfig.IMGCACHE);
		fb.configLoadingImage(R.drawable.spic);
		fb.configLoadfailImage(R.drawable.spic);

		getSystemInfo();
	}

	/**
	 * Screen width and density are read once, in the constructor, and drive the banner and footer
	 * sizes in getView.
	 */
	private void getSystemInfo() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewRet = convertView;
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row. Recycled rows get them back from the
		// view tag.
		if (convertView == null) {
			viewRet = mInflater.inflate(R.layout.cell_movie_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.movie_pic = (ImageView) viewRet
					.findViewById(R.id.movie_pic);
			viewHolder.movie_name = (TextView) viewRet
					.findViewById(R.id.movie_name);
			viewHolder.movie_type = (TextView) viewRet
					.findViewById(R.id.movie_type);
			viewHolder.mLayout = (LinearLayout) viewRet
					.findViewById(R.id.introlayout);
			viewHolder.movie_intro = (TextView) viewRet
					.findViewById(R.id.movie_tvintro);
			viewHolder.btn_down = (LinearLayout) viewRet
					.findViewById(R.id.lly_down);
			viewHolder.btn_read = (LinearLayout) viewRet
					.findViewById(R.id.lly_read);
			viewHolder.btn_info = (LinearLayout) viewRet
					.findViewById(R.id.lly_info);
			viewHolder.movie_author = (TextView) viewRet
					.findViewById(R.id.movie_author);
			viewHolder.movie_time = (TextView) viewRet
					.findViewById(R.id.movie_addtime);
			viewHolder.movie_ratebar = (RatingBar) viewRet
					.findViewById(R.id.ratingBar);
			viewHolder.movie_tvrate = (TextView) viewRet
					.findViewById(R.id.movie_rate);
			viewHolder.tv_cellread = (TextView) viewRet
					.findViewById(R.id.tv_cellread);
			viewHolder.tv_downbtn = (TextView) viewRet
					.findViewById(R.id.tv_downbtn);
			viewHolder.tv_played = (TextView) viewRet
					.findViewById(R.id.tv_played);
			viewHolder.tv_ding = (TextView) viewRet.findViewById(R.id.tv_ding);
			viewHolder.tv_cai = (TextView) viewRet.findViewById(R.id.tv_cai);
			viewHolder.tv_subtitle = (TextView) viewRet
					.findViewById(R.id.tv_subtitle);
			viewHolder.tag_left = (ImageView) viewRet
					.findViewById(R.id.tag_left);
			viewHolder.tag_right = (ImageView) viewRet
					.findViewById(R.id.tag_right);
			viewHolder.tv_comingtime = (TextView) viewRet
					.findViewById(R.id.tv_comingtime);
			viewHolder.iv_iunlike = (ImageView) viewRet
					.findViewById(R.id.iv_iunlike);
			viewHolder.movie_size = (TextView) viewRet
					.findViewById(R.id.movie_size);
			viewRet.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) viewRet.getTag();
		}
		final MovieInfo mi = mList.get(position);
		viewHolder.movie_name.setText(mi.getName());
		viewHolder.movie_intro.setText(mi.getIntro());
		viewHolder.movie_author.setText(mi.getAuthor());
		viewHolder.movie_time.setText(mi.getShowtime());
		// parseFloat throws on a null or non-numeric score.
		viewHolder.movie_ratebar.setRating(Float.parseFloat(mi.getScore()));
		viewHolder.movie_tvrate.setText(mi.getScore());
		viewHolder.movie_type.setText(mi.getTag());
		viewHolder.movie_size.setText(mi.getSize() + "M");
		viewHolder.tv_played.setText(mi.getPlayed());
		viewHolder.tv_cai.setText(mi.getCai());
		TextViewPair tvPair = new TextViewPair(viewHolder.tv_ding);
		tvPair.likeIv = viewHolder.iv_iunlike;
		// Tagged with the movie id, so the asynchronous like callback can check that a recycled
		// row still shows this movie.
		viewHolder.tv_ding.setTag(mi.getId());

		UMSocialService controller = initAcitonBar(mContext, tvPair, mi);

		if (controller.getEntity().getLikeStatus() == LIKESTATUS.LIKE) {
			viewHolder.iv_iunlike.setImageResource(R.drawable.ilike);
		} else {
			viewHolder.iv_iunlike.setImageResource(R.drawable.iunlike);
		}
		// The literal text "null" is treated like an empty subtitle.
		if ((!mi.getSub_title().equals("null")) && mi.getSub_title().length() > 0) {
			viewHolder.tv_subtitle.setText(mi.getSub_title());
		} else {
			viewHolder.tv_subtitle.setText("");
		}

		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) viewHolder.movie_pic
				.getLayoutParams();
		// Keeps a 640:230 ratio at full screen width. For example, 1080 px wide gives 1080*230/640
		// = 388 px high after integer division.
		laParams.height = mLcdWidth * 230 / 640;
		laParams.width = mLcdWidth;
		viewHolder.movie_pic.setLayoutParams(laParams);

		fb.display(viewHolder.movie_pic, mi.getSpic(), 640, 230);

		viewHolder.btn_read.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A coming value of "1" shows the release time in a toast instead of opening the
				// reader.
				if (mi.getComing().equals("1")) {
					Toast.makeText(
							mContext,
							mi.getComing_time() + "上线,敬请期待哦",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext, ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("movieinfo", mi);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		viewHolder.btn_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent introIntent = new Intent(mContext, MovieIntroActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("movieinfo", mi);
				// The list position travels with the movie under the key "pos".
				bundle.putInt("pos", position);
				introIntent.putExtras(bundle);
				mContext.startActivity(introIntent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		viewHolder.btn_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mi.getComing().equals("1")) {
					Toast.makeText(
							mContext,
							mi.getComing_time() + "上线,敬请期待哦",
							Toast.LENGTH_SHORT).show();
				} else {
					DownInfo di = new DownInfo();
					di.setMovieid(mi.getId());
					di.setMoviename(mi.getName());
					di.setCurpage(0);
					di.setSize(0);

					// Checks the downinfo table by movie id, so a movie already queued is not
					// inserted twice and only gets a toast.
					Cursor cur = DBHelper.getInstance(mContext).querySql(
							"select * from downinfo where movieid = ?",
							new String[] { mi.getId() });
					if (cur != null && cur.getCount() > 0) {
						Toast.makeText(mContext, "已在下载队列中,可边下边看哦^_^", Toast.LENGTH_SHORT)
								.show();
					} else {
						// After the insert, the movie goes into dMap so rows show the downloading
						// tag, and UPDATEUI lets listeners refresh.
						DBHelper.getInstance(mContext).insertDownInfo(di);
						Toast.makeText(mContext, "已加入下载队列", Toast.LENGTH_SHORT).show();
						AppApplication.getInstance().getDMap()
								.put(di.getMovieid(), di);
						Intent intent = new Intent(Tag.UPDATEUI);
						mContext.sendBroadcast(intent);

						// Offline, the movie stays queued, but the service isn't started.
						if (AppApplication.mNetWorkState != 0) {
							Intent service = new Intent(Tag.START);
							service.putExtra("action", Tag.DownPicList);
							service.putExtra("movieid", mi.getId());
							mContext.startService(service);
						} else {
							Toast.makeText(mContext, "网络检测失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}
					// The cursor is closed in both the duplicate and the insert branch.
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
			}
		});

		// fMap is checked first, so a movie in both maps shows as finished.
		if (AppApplication.getInstance().getfMap().containsKey(mi.getId())) {
			viewHolder.tag_right.setVisibility(View.VISIBLE);
			viewHolder.tag_right
					.setImageResource(R.drawable.moviecell_download);
			viewHolder.tv_cellread.setText("离线阅读");
			viewHolder.tv_downbtn.setText("下载完成");
		} else {
			viewHolder.tv_downbtn.setText("离线下载");
			if (AppApplication.getInstance().getDMap().containsKey(mi.getId())) {
				viewHolder.tag_right.setVisibility(View.VISIBLE);
				viewHolder.tag_right
						.setImageResource(R.drawable.moviecell_downloading);
			} else {
				viewHolder.tag_right.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_cellread.setText("在线阅读");
		}

		if (mi.getComing().equals("1")) {
			viewHolder.tag_left.setVisibility(View.VISIBLE);
			viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_await);
			viewHolder.tv_comingtime.setText(mi.getComing_time());
			viewHolder.tv_comingtime.setVisibility(View.VISIBLE);

		} else {
			viewHolder.tv_comingtime.setVisibility(View.GONE);
			// Long.valueOf throws on a non-numeric online time. New beats jian, and jian beats
			// hot: an online time 86400 seconds earlier is below 604800, so the new tag shows even
			// when jian is "1".
			long secondsSinceOnline = UtilsTools.getNow() / 1000
					- Long.valueOf(mi.getOnline_time());
			if (secondsSinceOnline < 3600 * 24 * 7) {
				viewHolder.tag_left.setVisibility(View.VISIBLE);
				viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_new);
			} else if (mi.getJian().equals("1")) {
				viewHolder.tag_left.setVisibility(View.VISIBLE);
				viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_jian);
			} else if (mi.getHot().equals("1")) {
				viewHolder.tag_left.setVisibility(View.VISIBLE);
				viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_hot);
			} else {
				viewHolder.tag_left.setVisibility(View.GONE);
			}
		}

		// Measures the intro footer at the exact row width minus 10 dp, for example 1080 - 10*3 =
		// 1050 px at density 3. It then gives the footer a negative bottom margin equal to its
		// height and hides it, so each row starts collapsed.
		LinearLayout footer = viewHolder.mLayout;
		int w = MeasureSpec.makeMeasureSpec(
				(int) (mLcdWidth - 10.0f * mDensity), MeasureSpec.EXACTLY);
		int h = MeasureSpec.UNSPECIFIED;
		footer.measure(w, h);
		LayoutParams params = (LayoutParams) footer.getLayoutParams();
		params.bottomMargin = -footer.getMeasuredHeight();
		footer.setVisibility(View.GONE);

		return viewRet;
	}

	/**
	 * Gets the UMSocialService for the movie id. If its entity isn't initialized yet, it starts an
	 * asynchronous init and fills the views in the callback. Otherwise it fills them at once. The
	 * returned controller lets getView read the like status synchronously.
	 */
	UMSocialService initAcitonBar(final Context context, TextViewPair tvPair,
			final MovieInfo mi) {
		final TextViewPair mPair = tvPair;

		UMSocialService controller = UMServiceFactory
				.getUMSocialService(mi.getId(), RequestType.SOCIAL);
		if (!controller.getEntity().mInitialized) {
			controller.initEntity(context,
					new SocializeClientListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// Skips the update when the row has been recycled for another movie,
							// which shows up as a tag different from this movie's id.
							if (mi.getId().equals(mPair.likeTv.getTag())) {
								matchEntity(mPair, entity);
							}
						}
					});
		} else {
			matchEntity(mPair, controller.getEntity());
		}

		return controller;
	}

	/**
	 * Static and synchronized, so these view updates run under one class-wide lock. A null entity
	 * leaves the views unchanged.
	 */
	private static synchronized void matchEntity(final TextViewPair mPair,
			SocializeEntity entity) {
		if (entity != null) {
			mPair.likeTv.setText("" + entity.getLikeCount());
			if (mPair.likeIv != null) {
				mPair.likeIv.setImageResource(entity.getLikeStatus() == LIKESTATUS.LIKE
						? R.drawable.ilike : R.drawable.iunlike);
			}
		}
	}

	/**
	 * Carries the like-count view and the like icon into the asynchronous callback.
	 */
	class TextViewPair {
		/**
		 * Shows the like count. likeIv is optional and is only updated when it is set.
		 */
		TextView likeTv;
		ImageView likeIv;

		public TextViewPair(TextView tv) {
			likeTv = tv;
		}
	}

}
