/*
 * Shows a paged video list for the command and menu id stored in the fragment arguments. A
 * MenuListRequest presenter makes every request: the first load when the fragment is first shown,
 * pull-to-refresh from offset zero, and load-more from the current item count. Each response
 * reaches CommonDataComing, where the request type decides whether the adapter's list is replaced
 * or extended. Tapping a row opens a detail screen.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.MenuListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.VideoDetailActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.OnRefreshHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class VideoFragment extends BaseFragment implements ViewImpl,RecyclerAdapter.OnLoadMoreListener {
  private MenuListRequest presenter = null;
  private RecyclerAdapter<OfficialVideoBean> adapter = null;
  private android.support.v7.app.AlertDialog.Builder builder = null;
  private String command;
  private String menuId;
  /**
   * Set by the pull-to-refresh handler; CommonDataComing checks it to decide whether to stop the
   * refresh indicator.
   */
  private boolean refreshing;

  @Bind(R.id.rv_videolist) RecyclerView mRvVideoList;
  @Bind(R.id.refreshlayout)
  PtrClassicFrameLayout mRefreshLayout;

  /**
   * The keys "cmd" and "menu_id" must match the ones read in onFirstUserVisible, which is where
   * the values are first used.
   */
  public static VideoFragment newInstance(String cmd, String menuId) {
    Bundle args = new Bundle();
    args.putString("cmd", cmd);
    args.putString("menu_id", menuId);

    VideoFragment fragment = new VideoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected View getLoadingTargetView() {
    return mRefreshLayout;
  }

  @Override protected void initViewsAndEvents() {
    initAdapter();
    // A pull restarts from offset "0" with type 266, so the response replaces the list rather than
    // appending to it.
    mRefreshLayout.setPtrHandler(new OnRefreshHandler() {
      @Override public void onRefresh(PtrFrame frame) {
        refreshing = true;
        presenter.setSkip("0");
        presenter.start(266);
      }
    });
  }

  private void initAdapter() {
    adapter = new RecyclerAdapter<OfficialVideoBean>(R.layout.item_video, new ArrayList<OfficialVideoBean>()) {
      // Fills one row with title, author name, play count plus 播放, like count, a bordered avatar
      // and the cover, which shows video_default while loading or on error.
      @Override  protected void convert(ViewHolder2 holder, OfficialVideoBean data) {
        holder.setText(R.id.tv_videotitle, data.title);
        holder.setText(R.id.authorname, data.user.name);
        holder.setText(R.id.tv_playnum, data.played + "播放");
        ImageView picImg = (ImageView) holder.getView(R.id.movie_pic);
        ImageView playImg = (ImageView) holder.getView(R.id.iv_play);
        holder.setText(R.id.tv_zan, data.ding);
        SimpleDraweeView faceImg = (SimpleDraweeView) holder.getView(R.id.iv_authoravatar);
        UiUtils.loadBorderedImage(context,faceImg,data.user.avatar,R.mipmap.face_default,true,true,"#ffffffff","#ffffffff",2.0F);
        Glide.with(context).load(data.spic).placeholder(R.mipmap.video_default).error(R.mipmap.video_default).into(picImg);
      }
    } ;
    mRvVideoList.setLayoutManager(new LinearLayoutManager(mContext));
    mRvVideoList.setAdapter(adapter);

    // The clicked item is passed as a Parcelable under "videoinfo" in the extras for
    // VideoDetailActivity.
    adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoinfo", adapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.fragment_video;
  }

  /**
   * Arguments are read here, so the first request waits until the fragment is first shown.
   */
  @Override protected void onFirstUserVisible() {
    command = getArguments().getString("cmd");
    menuId = getArguments().getString("menu_id");
    requestVideos();
  }

  /**
   * Creates the presenter once and reuses it; each call asks for the first page of 8 items at skip
   * 0 with type 256.
   */
  private void requestVideos() {
    if (presenter == null) {
      presenter = new MenuListRequest(mContext, this, true);
    }
    presenter.setCmd(command);
    presenter.setLimit("8");
    presenter.setSkip("0");
    presenter.setMenuId(String.valueOf(menuId));
    presenter.start(256);
  }

  /**
   * Returns at once when isDestory is set, so a late response touches no view.
   */
  @Override public void CommonDataComing(int type, Object data) {
    if(isDestory){
      return;
    }
    ResponeInfo responeInfo = (ResponeInfo) data;
    if (responeInfo.getStatus() == 1) {
      String content = responeInfo.getContent();
      // 内容为URL编码，先解码再解析json
      try {
        String decode = URLDecoder.decode(content, "utf-8");
        JSONObject obj = new JSONObject(decode);
        JSONArray jsonArray = obj.getJSONArray("list");
        ArrayList<OfficialVideoBean> list = JsonUtils.getInstance().parseListFromArray(jsonArray.toString(), OfficialVideoBean.class);

        // 256：首次加载，266：下拉刷新，其余为加载更多
        if (type == 256 || type == 266) {
          adapter.setNewData(list);
          // Load-more is switched on only when a full page of 8 came back; a first page of 7 means
          // there is nothing further, so the listener is never set.
          if (list.size() == 8) {
            adapter.setPageSize(list.size());
            adapter.setOnLoadMoreListener(this);
          }
        } else {
          // A short page marks the end: for example, 8 items shown plus a page of 5 flags no more
          // data, then appends to give 13.
          if (list.size() < 8) {
            adapter.notifyNoMoreData();
          }
          adapter.addData(list);
        }
      } catch (UnsupportedEncodingException e) {
        return;
      } catch (JSONException e) {
        return;
      } finally {
        // This runs on a parse failure too, so the refresh indicator still stops. A status other
        // than 1 stops it below.
        if (refreshing) {
          mRefreshLayout.refreshComplete();
        }
      }
    } else if (refreshing) {
      mRefreshLayout.refreshComplete();
    }
  }

  @Override public void onLoadMore() {
    // The offset is the number of items already held, so with 8 loaded the next request uses skip
    // "8" and type 276.
    presenter.setSkip(String.valueOf(adapter.getData().size()));
    presenter.start(276);

  }

  @Override public void showError(int errorCode, int requestCode) {
    // Retry reloads the first page with type 256 only when the network is available; otherwise it
    // only shows a message.
    toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (NetworkTools.isNetworkAvailable(mContext)) {
          presenter.setSkip("0");
          presenter.start(256);
        } else {
          AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
        }
      }
    });
  }


}
