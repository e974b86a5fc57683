/*
 * Builds the rows of a mixed recommendation feed. Each RecommendedItem carries a numeric type
 * string that selects one of the title, movie, WeiTujie, paper, ad, album and wallpaper layouts.
 * getView works in two passes over the same type. The first pass inflates a layout and fills a
 * matching holder, or reads the holder back from a recycled view's tag. The second pass binds the
 * item's fields to that holder. Picture sizes come from the screen width read once in the
 * constructor. Movie rows also consult the application's download and history maps, and tapping
 * one of their tags opens MovieTagActivity.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.util.UiUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieTagActivity;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;

import java.util.ArrayList;

public class RecommendAdapter2 extends BaseAdapter {

	private LayoutInflater inflater ;
	private ArrayList<NewItem> newItems = new ArrayList<NewItem>();
	/**
	 * The adapter holds the caller's list itself rather than a copy, so getCount and getView read
	 * whatever it contains at call time.
	 */
	private ArrayList<RecommendedItem> items = null ;
	private Context context = null ;
	/**
	 * Read once in the constructor; every computed picture size below derives from it, so a later
	 * change in display width is not picked up.
	 */
	private int screenWidth ;
	private int screenHeight ;
	/**
	 * These constants are the values getItemViewType produces by parsing RecommendedItem.type, and
	 * both switches in getView branch on them.
	 */
	final int typeTitle = 0 ;
	final int typeMovie = 1 ;
	final int typeWeiTujie = 2 ;
	final int typePaper = 3 ;
	final int typeAd = 4 ;
	final int typeAlbum = 5 ;
	final int typeWallpaper = 6 ;
	final int typeReserved7 = 7 ;
	final int typeReserved8 = 8 ;
	
	
	public RecommendAdapter2(Context context , ArrayList<RecommendedItem> items) {
		this.context = context  ;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items ;
		// The deprecated Display getters give the display size in pixels.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	
	@Override
    public int getItemViewType(int position) {
            // The type string is parsed as an integer, so "3" yields typePaper; a non-numeric
            // string throws NumberFormatException here and in getView, which calls this method.
            return Integer.valueOf(items.get(position).type);
    }


    @Override
    public int getViewTypeCount() {
            return 7;
    }


	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdHolder adHolder = null  ;
		AlbumHolder albumviewholder = new AlbumHolder() ;
		PaperHolder paperviewholder = null ;
		TitleHolder titleviewholder = null ;
		MovieHolder movieviewholder = null ;
		WallpaperHolder wallpaperviewholder = null ;
		WeiTujieHolder weiviewholder = null  ; 
		View view = convertView;
		// Computed once so that the create-or-reuse switch and the binding switch agree on the
		// layout for this position.
		int itemtype = getItemViewType(position) ;
		// 创建convertview
	  if (convertView == null) {
		  
		  // Each case inflates its own layout and stores the new holder as the view's tag; only
		  // the holder variable for this type is set, and the others stay null or empty.
		  switch (itemtype) {
		case typeTitle:
			 view = inflater.inflate(R.layout.recommend_title, parent, false);
			 titleviewholder = new TitleHolder() ;
			 titleviewholder.icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
			 titleviewholder.title = (TextView) view.findViewById(R.id.tv_title);
			 titleviewholder.header = (LinearLayout) view.findViewById(R.id.lly_header) ;
			 view.setTag(titleviewholder);
			break;
		case typeMovie:
			view = inflater.inflate(R.layout.recommend_movie, parent, false);
			movieviewholder = new MovieHolder() ;
			movieviewholder.moviePic = (SimpleDraweeView) view.findViewById(R.id.movie_pic);
			movieviewholder.grapherAvatar = (SimpleDraweeView) view.findViewById(R.id.iv_graph);
			movieviewholder.downloadTag = (ImageView) view.findViewById(R.id.down_tag);
			movieviewholder.rankTag = (ImageView) view.findViewById(R.id.movie_tag);
			movieviewholder.movieName = (TextView) view.findViewById(R.id.movie_name);
			movieviewholder.subtitle = (TextView) view.findViewById(R.id.movie_subtitle);
			movieviewholder.grapherName = (TextView) view.findViewById(R.id.movie_grapher);
			movieviewholder.played = (TextView) view.findViewById(R.id.movie_played);
			movieviewholder.ding = (TextView) view.findViewById(R.id.movie_ding);
			movieviewholder.comments = (TextView) view.findViewById(R.id.movie_comments);
			movieviewholder.tagName = (TextView) view.findViewById(R.id.movie_tagname);
			movieviewholder.tagsLayout = (LinearLayout) view.findViewById(R.id.lly_tags) ;
			movieviewholder.tagContainer = (SingleTagLinearLayout) view.findViewById(R.id.lly_contain) ;
			movieviewholder.readProgress = (ProgressBar) view.findViewById(R.id.progress);
			view.setTag(movieviewholder);
			break;
		case typeWeiTujie:
			view = inflater.inflate(R.layout.cell_weitujie_item, parent, false);
			weiviewholder = new WeiTujieHolder() ;
			weiviewholder.weiPic = (SimpleDraweeView) view.findViewById(R.id.wei_pic);
			weiviewholder.grapherAvatar = (SimpleDraweeView) view.findViewById(R.id.iv_graph);
			weiviewholder.dateAndUser = (TextView) view.findViewById(R.id.wei_dateanduser);
			weiviewholder.grapherName = (TextView) view.findViewById(R.id.wei_grapher);
			weiviewholder.title = (TextView) view.findViewById(R.id.wei_title);
			weiviewholder.subtitle = (TextView) view.findViewById(R.id.wei_subtitle);
			weiviewholder.played = (TextView) view.findViewById(R.id.wei_played);
			weiviewholder.channel = (TextView) view.findViewById(R.id.wei_type);
			view.setTag(weiviewholder);
			break;
		case typePaper:
			view = inflater.inflate(R.layout.cell_paper_item, parent, false);
			paperviewholder = new PaperHolder() ;
			/*================初始化==============*/
			paperviewholder.bigLayout = (LinearLayout) view.findViewById(R.id.lly_bpaper);
			paperviewholder.smallLayout = (LinearLayout) view.findViewById(R.id.lly_spaper);
			paperviewholder.smallPic = (SimpleDraweeView) view.findViewById(R.id.iv_spaper);
			paperviewholder.bigPic = (SimpleDraweeView) view.findViewById(R.id.iv_bpaper);
			paperviewholder.bigTitle = (TextView) view.findViewById(R.id.tv_btitle);
			paperviewholder.smallTitle = (TextView) view.findViewById(R.id.tv_stitle);
			paperviewholder.bigSubtitle = (TextView) view.findViewById(R.id.tv_bsubtitle);
			paperviewholder.smallSubtitle = (TextView) view.findViewById(R.id.tv_ssubtitle);
			paperviewholder.loved = (TextView) view.findViewById(R.id.tv_loved);
			paperviewholder.played = (TextView) view.findViewById(R.id.tv_played);
			paperviewholder.channelTag = (TextView) view.findViewById(R.id.tv_tag);
			paperviewholder.smallGrapher = (TextView) view.findViewById(R.id.tv_sgrapher);
			paperviewholder.bigGrapher = (TextView) view.findViewById(R.id.tv_bgrapher);
			view.setTag(paperviewholder);
		     break;
		case typeAd:
			view = inflater.inflate(R.layout.cell_recommedad_item, parent, false) ;
			adHolder = new AdHolder() ;
			adHolder.adPic = (SimpleDraweeView) view.findViewById(R.id.iv_ad) ;
			view.setTag(adHolder);
			break ;
		 case typeAlbum:
			view = inflater.inflate(R.layout.cell_album_item, parent, false) ;
			albumviewholder = new AlbumHolder() ;
			albumviewholder.albumPic = (SimpleDraweeView) view.findViewById(R.id.album_pic) ;
			albumviewholder.title = (TextView) view.findViewById(R.id.album_title) ;
			albumviewholder.subtitle = (TextView) view.findViewById(R.id.album_subtitle) ;
			albumviewholder.editorNote = (TextView) view.findViewById(R.id.album_editernote) ;
			albumviewholder.tagName = (TextView) view.findViewById(R.id.album_tagname) ;
			view.setTag(albumviewholder);
			break ;
		case typeWallpaper :
			view = inflater.inflate(R.layout.recommend_wallpaper, parent, false) ;
			wallpaperviewholder = new WallpaperHolder() ;
			wallpaperviewholder.wallpaperPic = (SimpleDraweeView) view.findViewById(R.id.wallpaper_pic) ;
			wallpaperviewholder.date = (TextView) view.findViewById(R.id.wallpaper_date) ;
			wallpaperviewholder.content = (TextView) view.findViewById(R.id.wallpaper_content) ;
			wallpaperviewholder.contentFrom = (TextView) view.findViewById(R.id.wallpaper_contentfrom) ;
			view.setTag(wallpaperviewholder);
			break ;
		default:
			break;
		}
	  }else{
		  // The cast relies on the list recycling a view only into a position with the same view
		  // type, so the tag holds the holder class that this type expects.
		  switch (itemtype) {
		case typeTitle:
			titleviewholder = (TitleHolder) view.getTag() ;
			break;
		case typeMovie:
			movieviewholder = (MovieHolder) view.getTag() ;
			break;
		case typeWeiTujie:
			weiviewholder = (WeiTujieHolder) view.getTag() ;
			break;
		case typePaper:
			paperviewholder = (PaperHolder) view.getTag() ;
			break;
		case typeAd:
			adHolder = (AdHolder) view.getTag() ;
			break;
		case typeWallpaper:
			wallpaperviewholder = (WallpaperHolder) view.getTag() ;
			break;
		case typeAlbum:
			albumviewholder = (AlbumHolder) view.getTag() ;
			break;
		default:
			break;
		}
	  }
	// Binding always runs after the holder is obtained, for fresh and recycled views alike, so
	// every field set here replaces the recycled view's old content.
	RecommendedItem item = items.get(position) ;
	switch (itemtype) {
	case typeTitle:
		// An empty or null title hides the whole header, but the icon below is still loaded.
		if (TextUtils.isEmpty(item.title)) {
			titleviewholder.header.setVisibility(View.GONE);
		}else {
			titleviewholder.header.setVisibility(View.VISIBLE);
			titleviewholder.title.setText(item.title);
		}
		UiUtils.loadImage(titleviewholder.icon, item.icon, false);
		break;
	case typeMovie:
		// Movie rows take their data from item.movie.movie, while the name and subtitle come from
		// the item itself.
		final MovieInfo movie = (MovieInfo) item.movie.movie;
		movieviewholder.movieName.setText(item.title);
		movieviewholder.ding.setText(movie.readdata.ding);
		movieviewholder.played.setText(movie.readdata.played);
		// Shows the sum of two numeric strings, so "12" comments and "5" poptxts display "17". If
		// either is null or not a number, the parse throws, and the raw comments string is shown
		// instead.
		try {
			movieviewholder.comments.setText(String.valueOf(Integer.valueOf(movie.comments)+Integer.valueOf(movie.poptxts)));
		} catch (Exception e) {
			movieviewholder.comments.setText(movie.comments);
		}
		
		movieviewholder.subtitle.setText(item.subtitle);
		// "0" hides the rank badge, and "1" to "3" select the matching rank image; any other value
		// leaves the badge as the recycled view had it.
		if (movie.jian.equals("0")) {
			movieviewholder.rankTag.setVisibility(View.GONE);
		} else if (movie.jian.equals("1")) {
			movieviewholder.rankTag.setVisibility(View.VISIBLE);
			movieviewholder.rankTag.setImageResource(R.mipmap.hc_rank_1);
		} else if (movie.jian.equals("2")) {
			movieviewholder.rankTag.setVisibility(View.VISIBLE);
			movieviewholder.rankTag.setImageResource(R.mipmap.hc_rank_2);
		} else if (movie.jian.equals("3")) {
			movieviewholder.rankTag.setVisibility(View.VISIBLE);
			movieviewholder.rankTag.setImageResource(R.mipmap.hc_rank_3);
		}
		if(movie.nametag.length()>0){
			movieviewholder.tagName.setVisibility(View.VISIBLE);
			movieviewholder.tagName.setText(movie.nametag);
		}else{
			movieviewholder.tagName.setVisibility(View.GONE);
		}
		// A movie whose id is a key in the application's downloading map gets the download badge.
		if (WzmApplication.getInstance().getDownloadingMap().containsKey(movie.id)) {
			// 包含主键
			movieviewholder.downloadTag.setVisibility(View.VISIBLE);
		} else {
			movieviewholder.downloadTag.setVisibility(View.GONE);
		}
		// A history entry turns on the progress bar, with its size as the maximum and its mark as
		// the current progress.
		if(WzmApplication.getInstance().getHistoryMap().containsKey(movie.id)){
			HistoryBean bean = WzmApplication.getInstance().getHistoryMap().get(movie.id) ;
			movieviewholder.readProgress.setVisibility(View.VISIBLE);
			movieviewholder.readProgress.setMax(bean.getSize());
			movieviewholder.readProgress.setProgress(bean.getMark());
		}else{
			movieviewholder.readProgress.setVisibility(View.GONE);
		}
		if (movie.tagmap!=null && movie.tagmap.size()>0) {
			movieviewholder.tagsLayout.setVisibility(View.VISIBLE);
			// The container is cleared first because a recycled row still holds the tag views from
			// its previous movie.
			movieviewholder.tagContainer.removeAllViews();
			// at most 7 tags are shown
			int tagcount = 0 ;
			// At most seven tags are added, so a movie with ten tags shows its first seven in map
			// order.
			if (movie.tagmap.size()>7) {
				tagcount = 7 ;
			}else{
				tagcount = movie.tagmap.size() ;
			}
			for(int i=0;i<tagcount;i++){
				final TagItem tagItem = movie.tagmap.get(i);
				// Text size is in scaled pixels, while padding and margins are raw pixels, so tag
				// spacing does not scale with screen density.
				TextView tagview = new TextView(context) ;
				tagview.setTextSize(12.0f);
				tagview.setText(tagItem.name);
				tagview.setGravity(Gravity.CENTER);
				tagview.setTextColor(Color.parseColor("#aaaaae")) ;
				tagview.setPadding(26, 3, 24, 3);
				LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(8, 5, 8, 5);
				tagview.setLayoutParams(params);
				if (tagItem.type.equals("1")) {
				}
				// The listener captures the final tagItem, so each tag opens MovieTagActivity with
				// its own item under the extra key "tagitem".
				tagview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MovieTagActivity.class);
						intent.putExtra("tagitem", tagItem);
						context.startActivity(intent);
					}
				});
				movieviewholder.tagContainer.addView(tagview);
			}
		}else{
			movieviewholder.tagsLayout.setVisibility(View.GONE);
		}
		// The movie picture is the screen width less 20dp in a 640:230 shape. For example, with a
		// 1080 screen and dpToPx(20) giving 60, the width is 1020 and the height is 1020*230/640 =
		// 366.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) movieviewholder.moviePic
				.getLayoutParams();
		params.height = ((screenWidth - DisplayUtils.dpToPx(20.0F)) * 230) / 640;
		params.width = screenWidth - DisplayUtils.dpToPx(20.0F);
		movieviewholder.moviePic.setLayoutParams(params);
		UiUtils.loadImageWithPlaceholder(context, movieviewholder.moviePic,
				movie.spic, R.mipmap.spic, false, false);
		// With no users, the name is cleared and the avatar is left as the recycled view had it.
		if (movie.users != null && movie.users.size() > 0) {
			UiUtils.loadImageWithPlaceholder(context, movieviewholder.grapherAvatar,
					movie.users.get(0).avatar, R.mipmap.avatar_default, true, true);
			movieviewholder.grapherName.setText(movie.users.get(0).name);
		} else {
			movieviewholder.grapherName.setText("");
		}
		break;
	case typePaper:
		PaperInfo paperinfo = item.movie.paper ;
		// Showtype "1" shows the big layout and hides the small one; any other value shows the
		// small layout.
		if (item.showtype.equals("1")) {
			paperviewholder.bigLayout.setVisibility(View.VISIBLE);
			paperviewholder.smallLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams bigPicParams = (LinearLayout.LayoutParams) paperviewholder.bigPic.getLayoutParams() ;
			// The big picture fills the screen width at 640:460, so a 1080 screen gives
			// 460*1080/640 = 776 pixels of height.
			bigPicParams.height = 460* screenWidth/640 ;
			bigPicParams.width = screenWidth ;
			paperviewholder.bigPic.setLayoutParams(bigPicParams);
			UiUtils.loadImageWithPlaceholder(context, paperviewholder.bigPic,
					item.image, R.mipmap.spic, false, false);
			paperviewholder.bigTitle.setText(item.subtitle);
			paperviewholder.bigSubtitle.setText(item.title);
			// The item's grapher is the default and is replaced by the paper's first user name
			// when one exists.
			paperviewholder.bigGrapher.setText(item.grapher);
			if (paperinfo != null && paperinfo.users != null && paperinfo.users.size() >0) {
				paperviewholder.bigGrapher.setText(paperinfo.users.get(0).name);
			}
		}else{
			paperviewholder.bigLayout.setVisibility(View.GONE);
			paperviewholder.smallLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams smallPicParams = paperviewholder.smallPic.getLayoutParams() ;
			// The small picture uses 640:230, so a 1080 screen gives a height of 388.
			smallPicParams.height = 230* screenWidth/640 ;
			smallPicParams.width = screenWidth ;
			paperviewholder.smallPic.setLayoutParams(smallPicParams);
			UiUtils.loadImageWithPlaceholder(context, paperviewholder.smallPic,
					item.image, R.mipmap.spic, false, false);
			paperviewholder.smallTitle.setText(item.title);
			paperviewholder.smallSubtitle.setText(item.subtitle);
			paperviewholder.played.setText(paperinfo.readdata.played);
			paperviewholder.loved.setText(paperinfo.readdata.ding);
		
		// The channel label and listener are handled only in the small-layout branch, and the
		// label is prefixed with "片场--".
		if (!TextUtils.isEmpty(paperinfo.channel)) {
			paperviewholder.channelTag.setVisibility(View.VISIBLE);
			paperviewholder.channelTag.setText("片场--" + paperinfo.channel);
			paperviewholder.channelTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}else{
			// INVISIBLE keeps the label's space in the layout, so neighbouring views do not shift
			// when a paper has no channel.
			paperviewholder.channelTag.setVisibility(View.INVISIBLE);
		}
		if (paperinfo.users != null && paperinfo.users.size() > 0) {
			paperviewholder.smallGrapher.setText(paperinfo.users.get(0).name);
		} else {
			paperviewholder.smallGrapher.setText("");
		}
		}
		break;
	case typeWeiTujie:
		// WeiTujie rows read their data from item.movie.wei; the channel and play count are set
		// without checking for a user.
		WMovieInfo wei = item.movie.wei ;
		weiviewholder.channel.setText("片场--"+wei.channel);
		weiviewholder.played.setText(wei.readdata.played);
		if (wei.user != null) {
			weiviewholder.grapherName.setText(wei.user.name);
		} else {
			weiviewholder.grapherName.setText("");
		}
		weiviewholder.title.setText(item.title);
		weiviewholder.subtitle.setText(item.subtitle);
		// The date line adds " / from " and the channel only when the post has a user; otherwise
		// it shows the show time alone.
		if (wei.user != null) {
			weiviewholder.dateAndUser.setText(wei.showtime + " / from " + wei.channel) ; 
		}else{
			weiviewholder.dateAndUser.setText(wei.showtime);
		}
		UiUtils.loadImageWithPlaceholder(context, weiviewholder.weiPic, item.image,
				R.mipmap.bpic, false, false);
		// The avatar is loaded only with a user present; without one the recycled avatar image
		// stays.
		if (wei.user != null) {
			UiUtils.loadImageWithPlaceholder(context, weiviewholder.grapherAvatar,
					wei.user.avatar, R.mipmap.avatar_default, true, true);
		}
		break;
	case typeAd:
		// Ad pictures span the full screen width at 640:230, and the image comes from
		// item.movie.adv.pic.
		RelativeLayout.LayoutParams adPicParams = (RelativeLayout.LayoutParams) adHolder.adPic.getLayoutParams() ;
		adPicParams.height = 230* screenWidth/640 ;
		adPicParams.width = screenWidth ;
		adHolder.adPic.setLayoutParams(adPicParams);
		UiUtils.loadImageWithPlaceholder(context, adHolder.adPic,
				item.movie.adv.pic, R.mipmap.spic, false, false);
		break ;
	case typeAlbum:
		// Album rows take the title from the item but the subtitle, editor note and name tag from
		// the movie object.
		final MovieInfo moviealbum = (MovieInfo) item.movie.movie;
		albumviewholder.title.setText(item.title);
		albumviewholder.subtitle.setText(moviealbum.subtitle);
		albumviewholder.editorNote.setText(moviealbum.editornote);
		if (moviealbum.nametag.length()>0) {
			albumviewholder.tagName.setVisibility(View.VISIBLE);
			albumviewholder.tagName.setText(moviealbum.nametag);
		}else{
		    albumviewholder.tagName.setVisibility(View.GONE);
		}
		// The album picture is sized like the movie picture, but through LinearLayout parameters
		// to match its layout's parent.
		LinearLayout.LayoutParams albumPicParams = (LinearLayout.LayoutParams) albumviewholder.albumPic.getLayoutParams() ;
		albumPicParams.height = ((screenWidth - DisplayUtils.dpToPx(20.0F)) * 230) / 640;
		albumPicParams.width = screenWidth - DisplayUtils.dpToPx(20.0F);
		albumviewholder.albumPic.setLayoutParams(albumPicParams);
		UiUtils.loadImageWithPlaceholder(context, albumviewholder.albumPic, moviealbum.spic, R.mipmap.spic, false, false) ;
		break ;
	case typeWallpaper:
		// The date view is filled from item.title and the source line from item.grapher.
		UiUtils.loadImageWithPlaceholder(context, wallpaperviewholder.wallpaperPic, item.image, R.mipmap.bpic, false, false) ;
		wallpaperviewholder.date.setText(item.title) ;
		wallpaperviewholder.content.setText(item.content);
		wallpaperviewholder.contentFrom.setText(item.grapher);
		break ;
	default:
		break;
	}
	 return view;
	}

	class TitleHolder {
		SimpleDraweeView icon;
		TextView title;
		LinearLayout header ;
	}

	/**
	 * Holds the child views of a movie row, filled once when the row is inflated.
	 */
	class MovieHolder {
		public SimpleDraweeView moviePic;// 电影主图
		public SimpleDraweeView grapherAvatar;// 作者头像
		public TextView movieName; // 电影名称
		public TextView subtitle ; // 分好标题
		public TextView grapherName; // 作者名称
		public TextView played; // 访问量
		public TextView ding ; // ding
		public TextView comments;
		public ImageView rankTag; // 榜单
		public TextView tagName; // 电影类别
		public ImageView downloadTag ; // 电影缓存
		public ProgressBar readProgress ; // 阅读进度的progress
		public LinearLayout tagsLayout ;
		public SingleTagLinearLayout tagContainer ;
	}

	class WeiTujieHolder {
		public SimpleDraweeView weiPic;// 电影主图
		public SimpleDraweeView grapherAvatar;// 作者头像
		public TextView title; // 电影名称
		public TextView grapherName; // 作者名称
		public TextView subtitle;
		public TextView dateAndUser;
		public TextView played;
		public TextView channel ;
	}

	/**
	 * Holds both the big and small variants of a paper row; the binding step shows one layout and
	 * hides the other.
	 */
	class PaperHolder {
		public SimpleDraweeView smallPic;
		public SimpleDraweeView bigPic;
		public TextView bigSubtitle ;
		public TextView smallSubtitle ; // 小图副标题
		public TextView bigTitle ; // 大图标题
		public TextView smallTitle ; // 小图标题
		public TextView loved ;
		public TextView played ;
		public TextView channelTag ;
		public TextView smallGrapher ;
		public TextView bigGrapher ;
		public LinearLayout bigLayout ; // 大图内容
		public LinearLayout smallLayout ; // 小图内容
	}
	
	class AdHolder {
		public SimpleDraweeView adPic ;
	}
	
	
	class AlbumHolder{
		public SimpleDraweeView albumPic ;
		public TextView title ;
		public TextView subtitle ;
		public TextView editorNote ;
		public TextView tagName ;
	}
	
	class WallpaperHolder{
		public SimpleDraweeView wallpaperPic ;
		public TextView date ;
		public TextView content ;
		public TextView contentFrom ;
	}
}
