/*
 * Shows one author's papers in a pull-to-refresh list, twenty per page, and opens a detail screen
 * when a row is tapped. initViewsAndEvents wires the list and sends the first request, and refresh
 * gestures and SortInfo events then reuse one shared request object, changing its cursor fields
 * before each start. Responses reach CommonDataComing, which decodes URL-encoded JSON, replaces or
 * extends paperList and toggles the empty image; showError handles failures. Paging uses two
 * cursors: an offset in steps of 20 when sortType is "1", and the last item's online time for
 * every other sort.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.SortInfo;
import com.obrefen.request.GrapherWorksRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.PaperDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPaperFragment extends BaseFragment implements ViewImpl{

    @Bind(R.id.refreshlistview)
    PullToRefreshListView mRefreshListView;
    @Bind(R.id.iv_NoWeiGraph)
    ImageView mNoWeiGraph;

    ListView listView;
    private GrapherWorksRequest paperRequest = null;
    private CommonAdapter<PaperInfo> adapter;
    private ArrayList<PaperInfo> paperList;
    /**
     * Time cursor for sorts other than "1": "0" asks for the first page, otherwise it holds the
     * onlinetime of the last loaded item.
     */
    private String lastOnlineTime = "0";
    /**
     * Sort code sent to the server; onEvent sets it to "0", "1" or "4", and the value is persisted
     * under "papersortinfo".
     */
    private String sortType = "0";
    /**
     * Offset cursor, used only when sortType is "1"; each pull-up adds 20, so it goes "0", "20",
     * "40".
     */
    private String pageOffset = "0";
    private String userId;

    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Restores the last persisted sort before the first request, with "0" when nothing was
        // saved.
        sortType = AppUtils.loadStringWithDefault(mContext, "papersortinfo", "0");

        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down resets both cursors on the shared request so the response replaces the
                // list; sort, limit, type and author keep their earlier values.
                pageOffset = "0";
                paperRequest.setSkip("0");
                lastOnlineTime = "0";
                paperRequest.setBasetime(lastOnlineTime);
                paperRequest.start(266);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Only sort "1" pages by offset, for example "20" becomes "40". Other sorts page
                // by the onlinetime of the last shown item and fall back to "0" on an empty list.
                if(sortType.equals("1")){
                    pageOffset = String.valueOf(Integer.parseInt(pageOffset) + 20);
                    paperRequest.setSkip(pageOffset);
                } else {
                    if(paperList.size() > 0){
                        lastOnlineTime = paperList.get(paperList.size()-1).onlinetime;
                    }else{
                        lastOnlineTime = "0";
                    }
                    paperRequest.setBasetime(lastOnlineTime);
                }
                paperRequest.start(276);

            }
        });

        // paperList is the adapter's backing list and is mutated in place afterwards, so
        // CommonDataComing only needs notifyDataSetChanged after clearing or appending.
        paperList = new ArrayList<>();
        adapter = new CommonAdapter<PaperInfo>(mContext, paperList,
                R.layout.cell_weiandarticle_item) {

            @Override
            public void convert(ViewHolder holder, PaperInfo paperInfo, int pos) {
                bindPaperItem(holder, paperInfo, pos);
            }

            // Fills one row: the image from bpic with a default placeholder, then name and
            // subtitle as the two text lines.
            public void bindPaperItem(ViewHolder holder, PaperInfo paperInfo, int pos) {
                SimpleDraweeView iconPic = holder.getView(R.id.iv_pic);
                UiUtils.loadImageWithPlaceholder(mContext, iconPic, paperInfo.bpic, R.mipmap.default_wei, false, false);
                holder.setText(R.id.tv_type, paperInfo.name);
                holder.setText(R.id.tv_title, paperInfo.subtitle);
            }
        };

        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Wraps the tapped paper in a NewItem of type "1" and passes it to
                // PaperDetailActivity as the "paper" parcelable.
                NewItem newItem = new NewItem();
                // the pull-to-refresh header takes the first list position
                newItem.vNew = paperList.get(pos - 1);
                newItem.type = "1";
                Bundle bundle = new Bundle();
                bundle.putParcelable("paper", newItem);
                AppUtils.startActivityWithAnim(mContext, PaperDetailActivity.class,
                        bundle, R.anim.push_left_in, 0, false);

            }
        });

        requestPapers();

    }

    /**
     * Creates the request once and reuses it. Every call resets both cursors and resends all
     * parameters, so it always loads a first page.
     */
    private void requestPapers(){
        pageOffset = "0";
        lastOnlineTime = "0";
        if (paperRequest == null) {
            paperRequest = new GrapherWorksRequest(mContext, this, true);
        }
        paperRequest.setBasetime(lastOnlineTime);
        paperRequest.setAuthorId(userId);
        // The page size of "20" matches the step that pull-up adds to pageOffset.
        paperRequest.setLimit("20");
        paperRequest.setType("3");
        paperRequest.setSkip(pageOffset);
        paperRequest.setSort(sortType);
        paperRequest.start(256);
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads "userid" before the view is set up, so the id is ready for the first request; args
        // must not be null here.
        userId = args.getString("userid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_myarticle;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Maps a sort name to its sort code and ignores unknown names. It refetches from the first
     * page, then persists the choice.
     */
    @Subscribe
    public void onEvent(SortInfo info) {
        // Each case calls requestPapers before saving, so the new sortType is already in the
        // request when it is sent.
        switch (info.getSortname()) {
            case "time":
                sortType = "0";
                requestPapers();
                AppUtils.saveString(mContext, "papersortinfo", sortType);
                break;
            case "played":
                sortType = "1";
                requestPapers();
                AppUtils.saveString(mContext, "papersortinfo", sortType);
                break;
            case "goodnum":
                sortType = "4";
                requestPapers();
                AppUtils.saveString(mContext, "papersortinfo", sortType);
                break;
        }
    }

    @Override
    public void CommonDataComing(int requestId, Object object) {
        // Responses that arrive after the fragment is destroyed are ignored, so no view is touched
        // then.
        if (!isDestory) {
            ResponeInfo responseInfo = (ResponeInfo) object;
            // A status other than 1 only ends the refresh animation and leaves the list as it was.
            if (responseInfo.getStatus() == 1) {
                String content = responseInfo.getContent();

                try {
                    // The content is URL-encoded JSON, decoded as UTF-8 before parsing; a missing
                    // "list" array falls into the JSONException branch.
                    String infoStr = URLDecoder.decode(content, "utf-8");
                    JSONObject jsonObject = new JSONObject(infoStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    // Clears only on a first-page response. For sorts other than "1" that is when
                    // lastOnlineTime is "0"; otherwise it is when pageOffset is "0". Later pages
                    // append.
                    if(!sortType.equals("1")){
                        if(lastOnlineTime == "0"){
                            paperList.clear();
                        }
                    }else{
                        if(pageOffset.equals("0")){
                            paperList.clear();
                        }
                    }

                    // Parses every item before touching paperList again, so a JSONException
                    // partway through appends nothing.
                    ArrayList<PaperInfo> infos = new ArrayList<>();

                    for(int i=0; i<jsonArray.length();i++){
                        JSONObject paperObject = jsonArray.getJSONObject(i);
                        PaperInfo info = ApiUtils.parsePaperInfo(paperObject);
                        infos.add(info);
                    }

                    paperList.addAll(infos);

                    // The empty image follows the whole list, not the page, so an empty later page
                    // keeps it hidden.
                    if(paperList.size() == 0){
                        mNoWeiGraph.setVisibility(View.VISIBLE);
                    }else{
                        mNoWeiGraph.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                } catch (UnsupportedEncodingException e) {
                    // Decoding and parsing failures are passed back through the request with codes
                    // 602 and 601 and the same request id.
                    paperRequest.onError(602, requestId);
                } catch (JSONException e) {
                    paperRequest.onError(601, requestId);

                } finally {
                    // finally ends the refresh gesture on success and on failure; the null check
                    // covers a response that arrives after the views are unbound.
                    if (mRefreshListView != null) {
                        mRefreshListView.onRefreshComplete();
                    }
                }

            } else if (mRefreshListView != null) {
                mRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void showError(int errorType, int requestId) {

        // Stops the refresh animation first so the list is not left spinning behind the error
        // view.
        if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }
        switch (errorType){
            // 605 shows the empty state with a click handler that does nothing; every other code
            // shows the retry state.
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts the request as it stands, with the cursors and sort it
                        // last had, so it repeats the failed page instead of going back to the
                        // first.
                        paperRequest.start(266);
                    }
                });
                break;
        }
    }
}
