/*
 * Shows a studio home screen: a vertical list of hot items under a header that holds a tag pager,
 * an activity banner and a second list of movies or articles. onFirstUserVisible starts two
 * requests, and their responses arrive in CommonDataComing with a flag that picks the branch.
 * FLAG_11 fills the first page, 276 appends a load-more page, and any other flag is handled as the
 * index response that fills the header. The header is inflated once and attached before the first
 * non-null response is handled, so its views are only set from then on. Index data is kept in
 * shared fields (tags, the two lists, activBean, listStyle, isShow) that the header setup methods
 * read.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.PCActivBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagsItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.StudioHotListRequest;
import com.obrefen.request.StudioIndexRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.StudioActivActivity;
import com.obrefen.moviepic.ui.activity.StudioWorkActivity;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.adapter.GridSpacingItemDecoration;
import com.obrefen.moviepic.ui.adapter.TagPagerAdapter;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.adapter.animator.AnimationAdapter;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPianChangFragment extends BaseFragment implements
		View.OnClickListener,ViewImpl, RecyclerAdapter.OnLoadMoreListener{
	@Bind(R.id.pc_pulllistview)
	RecyclerView mRefreshView;
	@Bind(R.id.iv_add)
	ImageView mAddWei;
	private View headerView;
	private TextView historyZgText,zgTitle,zgSubtitle;
	private SimpleDraweeView zgPic;
	private LinearLayout zgLayout,hotArticleLayout;
	private RecyclerView zgRecycler;
	private ViewPager channelPager;
	private TextView moreDataText;
	private CirclePageIndicator indicator;
	private TagPagerAdapter channelAdapter;
	/**
	 * Activity banner data from the latest index response; it stays null until one arrives, which
	 * is why the banner clicks check it.
	 */
	private PCActivBean activBean;
	/**
	 * tags, homeItems and movieInfos are refilled in place (clear, then addAll) by each index
	 * response rather than replaced.
	 */
	private ArrayList<TagsItem> tags = new ArrayList<>();
	private StudioIndexRequest movieRequest = null;
	private StudioHotListRequest pcRequest = null;
	private ArrayList<HomeMovieItem> homeItems = new ArrayList<>();
	private ArrayList<MovieInfo> movieInfos = new ArrayList<>();
	private CommonAdapter<HomeMovieItem> homeItemAdapter = null;
    /**
     * Stays false until the first load-more request; while it is false, every non-null response
     * reruns header setup in CommonDataComing.
     */
    private boolean headerAdded = false;
    /**
     * Adapter of the main list; its header is the header_pianchang view and its rows are hot-list
     * items.
     */
    RecyclerAdapter<HomeMovieItem> homeAdapter;
	private CommonAdapter<MovieInfo> movieAdapter = null;
    private String listStyle = "0";//0-默认,1-movie,2-new
    /**
     * Index flag: "1" shows the activity banner and builds the header list; any other value hides
     * the banner block.
     */
    private String isShow = "0";
	@Override
	protected View getLoadingTargetView() {
		return mRefreshView;
	}

	@Override
	protected void initViewsAndEvents() {
		// Starts with an empty list. Data and the header arrive later in CommonDataComing, which
		// is also where this adapter is attached to the RecyclerView.
		homeAdapter = new RecyclerAdapter<HomeMovieItem>(R.layout.cell_pianchang_hotlist,new ArrayList<HomeMovieItem>()){
			@Override
			protected void convert(ViewHolder2 holder, HomeMovieItem homeMovieItem) {
				SimpleDraweeView picView = (SimpleDraweeView) holder.getView(R.id.iv_pic);
				TextView titleView = (TextView) holder.getView(R.id.tv_title);
				TextView subtitleView = (TextView) holder.getView(R.id.tv_subtitle);
				TextView infoView = (TextView) holder.getView(R.id.tv_info);
				ImageView tagView = (ImageView) holder.getView(R.id.iv_tag);
				// showtype "1" binds the embedded wei object; every other value binds the paper
				// object, and only paper rows show the tag icon.
				if(homeMovieItem.showtype.equals("1")){ //weipian
					UiUtils.loadFadeImage(picView,homeMovieItem.wei.pic,R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
					tagView.setVisibility(View.GONE);
					titleView.setText(homeMovieItem.wei.title);
					subtitleView.setText(homeMovieItem.wei.intro);
					// The author name is appended only when present; otherwise the info line is
					// just the channel.
					if(homeMovieItem.wei.user != null){
						infoView.setText(homeMovieItem.wei.channel + " / "+homeMovieItem.wei.user.name);
					}else{
						infoView.setText(homeMovieItem.wei.channel);
					}
				}else{
					UiUtils.loadFadeImage(picView,homeMovieItem.paper.bpic,R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
					tagView.setVisibility(View.VISIBLE);
					titleView.setText(homeMovieItem.paper.name);
					subtitleView.setText(homeMovieItem.paper.subtitle);
					if(homeMovieItem.paper.users != null && homeMovieItem.paper.users.size() > 0){
						infoView.setText(homeMovieItem.paper.channel + " / "+homeMovieItem.paper.users.get(0).name);
					}else{
						infoView.setText(homeMovieItem.paper.channel);
					}
				}
			}
		};
		LinearLayoutManager lrm = new LinearLayoutManager(mContext);
		mRefreshView.setLayoutManager(lrm);
		// Row taps are delivered through this touch listener's animateItem: "1" opens the wei
		// detail, "2" wraps the paper in a NewItem of type "new" for the paper detail, and "5" or
		// any other type does nothing.
		mRefreshView.addOnItemTouchListener(new AnimationAdapter() {
			@Override
			public void animateItem(RecyclerAdapter adapter, View view, int position) {
				HomeMovieItem item = homeAdapter.getItem(position);
				if(item.showtype.equals("1")){
					WMovieInfo weiInfo = item.wei;
					AppUtils.openWeiDetail(mContext,weiInfo);
				}else if(item.showtype.equals("2")){
					NewItem newItem = new NewItem();
					newItem.type = "new";
					newItem.vNew = item.paper;
					AppUtils.openPaperDetail(mContext,newItem);
				}else if(item.showtype.equals("5")){
				}
			}
		});
	}
	
	private void bindClickListeners(){
		zgPic.setOnClickListener(this);
		historyZgText.setOnClickListener(this);
		moreDataText.setOnClickListener(this);
		mAddWei.setOnClickListener(this);
	}
	
	
	/**
	 * Always restarts from skip "0", so a reload replaces the list with the first page under flag
	 * FLAG_11.
	 */
	private void loadPcData(){
		if(pcRequest==null){
			pcRequest = new StudioHotListRequest(mContext, this,true);
		}
		pcRequest.setSkip("0");
		pcRequest.start(AppConstants.FLAG_11);
	}
	/**
	 * Requests the index data under flag 256, which CommonDataComing handles in its header branch.
	 */
	private void loadMovieList(){
		if(movieRequest == null){
			movieRequest = new StudioIndexRequest(mContext,this,true);
		}
		movieRequest.start(256);
	}

	/**
	 * Inflates the header once and reuses it, while the view lookups are repeated on each call.
	 * Passing the list as parent with attachToRoot false gives the header layout params without
	 * adding it to the list.
	 */
	private void initHeaderView() {
		if (headerView == null) {
			headerView = LayoutInflater.from(mContext).inflate(R.layout.header_pianchang, mRefreshView,false);
		}
		headerView.setFocusable(true);
		headerView.setFocusableInTouchMode(true);
		headerView.requestFocus();
		zgRecycler = (RecyclerView) headerView.findViewById(R.id.recyclerview);
		zgRecycler = (RecyclerView) headerView.findViewById(R.id.zg_recyclerview);
		zgPic = (SimpleDraweeView) headerView.findViewById(R.id.zg_pic);
		historyZgText = (TextView) headerView.findViewById(R.id.tv_historyzg);
		moreDataText = (TextView) headerView.findViewById(R.id.tv_moredata);
		zgTitle = (TextView) headerView.findViewById(R.id.tv_zgtitle);
		zgSubtitle = (TextView) headerView.findViewById(R.id.tv_zgsubtitle);
		zgLayout = (LinearLayout) headerView.findViewById(R.id.ll_zg);
		hotArticleLayout = (LinearLayout) headerView.findViewById(R.id.ll_hotarticle);
		channelPager = (ViewPager) headerView.findViewById(R.id.chanel_viewpager);
		indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
	}
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_newpianchang;
	}

	@Override
	protected void onFirstUserVisible() {
		// Both requests start together; whichever responds first triggers attachment of the
		// header.
		loadPcData();
		loadMovieList();
	}

	/**
	 * Shared callback for all three requests. Results that arrive after the fragment is destroyed
	 * are dropped before any view is touched.
	 */
	@Override
	public void CommonDataComing(int flag, Object object) {
		if (isDestory) {
			return;
		}
        if(!headerAdded && object != null){
            initHeaderView();
            // If the reused header already has a parent from an earlier pass, all of that parent's
            // children are removed so that addHeaderView can attach it again.
            if(headerView.getParent() != null){
                ViewGroup parent = (ViewGroup) headerView.getParent();
                parent.removeAllViews();
            }
            homeAdapter.addHeaderView(headerView);
            mRefreshView.setAdapter(homeAdapter);
			// Click listeners are bound here because the header views they target are only looked
			// up in initHeaderView.
			bindClickListeners();
        }
		ResponeInfo info = (ResponeInfo) object;
		// Only status 1 is handled. The content is URL-decoded as UTF-8 before JSON parsing, and a
		// decode or parse error ends the method without changing the views.
		if (info.getStatus() == 1) {
			String con = info.getContent();
			try {
				String cont = URLDecoder.decode(con,"utf-8");
				JSONObject jo = new JSONObject(cont);
	            // FLAG_11 and 276 both carry a page of hot items under "list".
	            if(flag == AppConstants.FLAG_11 || flag == 276){
	                ArrayList<HomeMovieItem> items = ApiUtils.parseHomeItems(jo.getJSONArray("list"));
	                if(flag == AppConstants.FLAG_11){
	                    homeAdapter.setNewData(items);
	                    // A first page of exactly 4 items counts as a full page and turns on
	                    // load-more; fewer items means there is no second page. For example, 4
	                    // items enable it, and the next request then skips 4.
	                    if(items.size() == 4){
	                        homeAdapter.openLoadMore(items.size());
	                        homeAdapter.setOnLoadMoreListener(this);
	                    }
	                }else{
	                    // A short page (under 4 items) marks loading finished before its items are
	                    // appended; a full page leaves load-more on for another round.
	                    if(items.size() < 4){
	                        homeAdapter.loadComplete();
	                    }
	                    homeAdapter.addData(items);
	                }
	            }else {
					/* 根据返回的数据判断是否显示 pc 新列表*/
	                JSONArray hotlist = jo.getJSONArray("list");
	                /* 填充数据 */
	                if(hotlist == null || hotlist.length() == 0){
	                    hotArticleLayout.setVisibility(View.GONE);
	                }
	                // The index response must carry "tags", "is_show", "activ" and "list_style" as
	                // well as "list"; a missing key throws JSONException, and the rest of this
	                // branch is skipped.
	                JSONArray channel_array = jo.getJSONArray("tags");

	                isShow = jo.getString("is_show"); // 是否显示专工作室头部
	                ArrayList<TagsItem> tagList = JsonUtils.getInstance().parseListFromArray(channel_array.toString(),
	                        TagsItem.class);
	                activBean = JsonUtils.getInstance().fromJson2(jo.getJSONObject("activ").toString(), PCActivBean.class);
	                listStyle = jo.getString("list_style");

	                // list_style picks which header list is filled: "1" parses MovieInfo objects
	                // and "2" parses hot items; other values leave both lists as they were.
	                if(listStyle.equals("1")){
	                    ArrayList<MovieInfo> data_list = JsonUtils.getInstance().parseListFromArray(hotlist.toString(),
	                            MovieInfo.class);
	                    // Both lists are cleared first, so a repeated index response replaces
	                    // the earlier entries.
	                    movieInfos.clear();
	                    movieInfos.addAll(data_list);

	                }else if(listStyle.equals("2")){
	                    ArrayList<HomeMovieItem> items = ApiUtils.parseHomeItems(hotlist);
	                    homeItems.clear();
	                    homeItems.addAll(items);
	                }
	                // The header adapter is built only when the studio header is shown; tags and
	                // the banner are refreshed below either way.
	                if(isShow.equals("1")){
	                    initMovieList();
	                }
	                tags.clear();
	                tags.addAll(tagList);
	                initChannelPager();
	                initZgHeader();
				}
			} catch (UnsupportedEncodingException e) {
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Builds a fresh adapter over the shared list that listStyle selects: a two-column grid of
	 * movies for "1", a single-column list for "2", and nothing for other values.
	 */
	private void initMovieList() {
		if(listStyle.equals("1")){
			movieAdapter = new CommonAdapter<MovieInfo>(mContext,R.layout.cell_pianchangmovie_item,movieInfos) {
				@Override
				public void convert(ViewHolder holder, MovieInfo movieInfo, int position) {
					bindMovie(holder,movieInfo,position);
				}
				public void bindMovie(ViewHolder holder, MovieInfo item, int position) {
					ImageView topView = (ImageView) holder.getView(R.id.iv_istop);
					// top "1" shows the pinned badge; any other value hides it.
					if(item.top.equals("1")){
						topView.setVisibility(View.VISIBLE);
					}else{
						topView.setVisibility(View.GONE);
					}
					ImageView tagView = (ImageView) holder.getView(R.id.movie_tag);
					String jian = item.jian;
					// jian "0" hides the rank badge, and "1" to "3" pick the matching rank image;
					// other values leave the view as the recycled holder had it.
					if(jian.equals("0")){
						tagView.setVisibility(View.GONE);
					}else if(jian.equals("1")){
						tagView.setVisibility(View.VISIBLE);
						tagView.setImageResource(R.mipmap.hcmv_rank_1);
					}else if(jian.equals("2")){
						tagView.setVisibility(View.VISIBLE);
						tagView.setImageResource(R.mipmap.hcmv_rank_2);
					}else if(jian.equals("3")){
						tagView.setVisibility(View.VISIBLE);
						tagView.setImageResource(R.mipmap.hcmv_rank_3);
					}
					SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.movie_pic);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
					// Each card is half of the screen width minus 45dp, with a 640:460 aspect. For
					// example, with a 1080px screen and 45dp = 135px, width = 945/2 = 472 and
					// height = 472*460/640 = 339.
					params.height = ((mScreenWidth - DisplayUtils.dpToPx(45)) / 2)*460/640;
					params.width = (mScreenWidth - DisplayUtils.dpToPx(45)) / 2;
					imageView.setLayoutParams(params);
					// The image is requested at half the card size, 236x169 in that example.
					UiUtils.loadFadeImage(imageView, item.bpic, R.mipmap.bpic, params.width/2, params.height/2);
					holder.setText(R.id.movie_name, item.name);
					holder.setText(R.id.movie_type, item.tagstr);
					holder.setText(R.id.movie_score, "评分  " + item.gmscore);
					if(item.users != null && item.users.size() > 0){
						holder.setText(R.id.movie_maker, item.users.get(0).name);
					} else {
						holder.setText(R.id.movie_maker, "");
					}
					holder.setText(R.id.movie_played, item.readdata.played);
					holder.setText(R.id.movie_ding, item.readdata.ding);
				}
			};
			GridLayoutManager glm = new GridLayoutManager(mContext, 2);
			zgRecycler.setLayoutManager(glm);
			zgRecycler.setAdapter(movieAdapter);
			zgRecycler.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(5)));
			movieAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					// Positions index movieInfos directly, the same list the adapter was given.
					AppUtils.openMovieDetail(mContext,movieInfos.get(position));
				}
				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
		}else  if(listStyle.equals("2")){
			homeItemAdapter = new CommonAdapter<HomeMovieItem>(mContext,R.layout.cell_pianchang_new,homeItems) {
				@Override
				public void convert(ViewHolder holder, HomeMovieItem homeMovieItem, int position) {
					bindNew(holder,homeMovieItem,position);
				}
				public void bindNew(ViewHolder holder, HomeMovieItem item, int position) {
					SimpleDraweeView picView = (SimpleDraweeView) holder.getView(R.id.iv_pic);
					TextView titleView = (TextView) holder.getView(R.id.tv_title);
					TextView subtitleView = (TextView) holder.getView(R.id.tv_subtitle);
					TextView infoView = (TextView) holder.getView(R.id.tv_info);
					ImageView tagView = (ImageView) holder.getView(R.id.iv_tag);
					SimpleDraweeView graphView = (SimpleDraweeView) holder.getView(R.id.iv_graph);
					// Row binding mirrors the main list's adapter, with cell_pianchang_new as the
					// layout.
					if(item.showtype.equals("1")){ //weipian
						UiUtils.loadFadeImage(picView,item.wei.pic,R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
						tagView.setVisibility(View.GONE);
						titleView.setText(item.wei.title);
						subtitleView.setText(item.wei.intro);
						if(item.wei.user != null){
							infoView.setText(item.wei.channel + " / "+item.wei.user.name);
						}else{
							infoView.setText(item.wei.channel);
						}
					}else{
						UiUtils.loadFadeImage(picView,item.paper.bpic,R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
						tagView.setVisibility(View.VISIBLE);
						titleView.setText(item.paper.name);
						subtitleView.setText(item.paper.subtitle);
						if(item.paper.users != null && item.paper.users.size() > 0){
							infoView.setText(item.paper.channel + " / "+item.paper.users.get(0).name);
						}else{
							infoView.setText(item.paper.channel);
						}
					}
				}
			};
			LinearLayoutManager lrm = new LinearLayoutManager(mContext);
			zgRecycler.setLayoutManager(lrm);
			zgRecycler.setAdapter(homeItemAdapter);
			homeItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					// Clicks mirror the main list: "1" opens a wei, "2" opens the paper as a "new"
					// NewItem, and other types are ignored.
					HomeMovieItem item = homeItems.get(position);
					if(item.showtype.equals("1")){
						WMovieInfo weiInfo = item.wei;
						AppUtils.openWeiDetail(mContext,weiInfo);
					}else if(item.showtype.equals("2")){
						NewItem newItem = new NewItem();
						newItem.type = "new";
						newItem.vNew = item.paper;
						AppUtils.openPaperDetail(mContext,newItem);
					}
				}
				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
		}
	}


	/**
	 * When isShow is "1", the banner image, title and subtitle come from activBean; otherwise the
	 * whole banner block is hidden.
	 */
	private void initZgHeader() {
		if(isShow.equals("1")){
			BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
					applyImageInfo(id,imageInfo,anim);
				}
				@Override
				public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
					applyIntermediateInfo(id,imageInfo);
				}
				@Override
				public void onFailure(String id, Throwable throwable) {
				}
				protected void applyIntermediateInfo(String id, ImageInfo imageInfo) {
				}
				protected void applyImageInfo(String id, ImageInfo imageInfo,
						Animatable anim) {
					// Null or zero-sized image info returns early; a zero width would otherwise
					// divide by zero below.
					if (imageInfo == null) {
						return;
					}
					int imageWidth = imageInfo.getWidth();
					int imageHeight = imageInfo.getHeight();
					if (imageWidth == 0 || imageHeight==0) {
						return;
					}
					// The height keeps the image aspect across the screen width minus 40dp. For
					// example, a 1080px screen with 40dp = 120px and a 640x320 image gives
					// 960*320/640 = 480.
					int height = (int) (mScreenWidth-DisplayUtils.dpToPx(40)) * imageHeight/imageWidth;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
					zgPic.setLayoutParams(params);
					zgPic.setPadding(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
				}
			};
			// The listener resizes zgPic once the final image is set; intermediate images and
			// failures leave its size alone.
			UiUtils.loadImageWithListener(zgPic, activBean.pic, controllerListener);
			zgTitle.setText(activBean.title);
			zgSubtitle.setText(activBean.subtitle);
		}else{
			zgLayout.setVisibility(View.GONE);
		}
	}

	private void initChannelPager() {
		// A new adapter over the refilled tags list is created for every index response, and the
		// indicator is pointed at the pager again.
		channelAdapter = new TagPagerAdapter(mContext,tags,channelPager);
		channelPager.setAdapter(channelAdapter);
		indicator.setViewPager(channelPager);
		indicator.setFillColor(Color.parseColor("#40caff"));
		indicator.setStrokeColor(Color.parseColor("#cccccc"));
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.iv_add: // 添加微片
			 // Logged-in users with any row in the weicache table are sent to the unfinished-draft
			 // screen; otherwise the cached bean is reset with activeid "0" and the maker opens.
			 // Users without a login get the login screen.
			 if(ApiUtils.hasSnsBinding()){ //用户已登录
					Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc",null);
					Intent intent;
					if(cursor !=null && cursor.getCount() >0 ){
						intent = new Intent(mContext,UnFiniWeiActivity.class);
					}else{
						WeiBeanCache.getInstance(mContext).setWeiBean(null);
						// activeid is set on whatever bean the cache returns after the reset.
						WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
						intent = new Intent(mContext,WeiMakerActivity.class);						
					}
					// The cursor is needed only for its row count, so it is closed before the next
					// screen starts.
					if(cursor != null) cursor.close();
					mContext.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);  
			 }else{
				 AppUtils.openLogin(getActivity(),"请先登录");
			 }
			break;
		// The banner image and the more link fall through to the same action, which opens the
		// studio work page for activBean.id with header_type "2". Before any index response,
		// activBean is null and the tap does nothing.
		case R.id.zg_pic: //专工作图
		case R.id.tv_moredata:
			if(activBean == null) break;
			Bundle bundle = new Bundle();
			bundle.putString("id", activBean.id);
			bundle.putString("header_type", "2");
			AppUtils.startActivityWithAnim(mContext, StudioWorkActivity.class, bundle,
					R.anim.push_left_in, 0, false);
			break;
		case R.id.tv_historyzg: // 往期专工
			// Past activities need no id, so no bundle is passed.
			AppUtils.startActivityWithAnim(mContext, StudioActivActivity.class,null,
					R.anim.push_left_in, 0, false);
			break;
		default:  break;
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {
		switch (errorCode) {
			// 605 shows the empty state with a click handler that does nothing.
			case 605:// 没有数据错误
				toggleShowEmpty(true,"", R.mipmap.atxt_no_result, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
				break;
			default:
                // A failed load-more (flag 276) keeps the list and marks the footer as failed. The
                // call is posted and waits for any layout pass in progress to end before it
                // touches the adapter.
                if(requestCode == 276){
                    mRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            while(mRefreshView.isComputingLayout()){
                            }
                            homeAdapter.showLoadMoreFailed();
                        }
                    });

                }else{
                    // Any other failure shows the error page. Its retry reruns both requests with
                    // the objects created by loadPcData and loadMovieList, or shows a message when
                    // the network is down.
                    toggleShowError(true,  "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkTools.isNetworkAvailable(mContext)) {
                                pcRequest.start(AppConstants.FLAG_11);
                                movieRequest.start(256);
                            } else {
                                AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                            }
                        }
                    });
                }
				break;
		}
	}

    @Override
    public void onLoadMore() {
        // Marks the header as added so that later page responses skip header setup, then asks for
        // the next page with skip set to the number of items already loaded, for example 4 after a
        // full first page.
        headerAdded = true;
        pcRequest.setSkip(String.valueOf(homeAdapter.getData().size()));
        pcRequest.start(276);
    }
}
