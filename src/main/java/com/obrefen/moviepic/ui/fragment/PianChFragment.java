/*
 * Shows a paged list of mixed feed items, fetched through a ForumRequest, under two rows of filter
 * radio buttons that are built from categories the server sends. onFirstUserVisible creates the
 * loader and schedules an automatic refresh. A pull to refresh or a change in either filter resets
 * the paging cursor (skip and baseTime) to "0" and requests with code 266. CommonDataComing parses
 * the JSON reply, rebuilds the filters when categories arrive, appends the items and moves the
 * cursor on to the end of the list. The list movieItems is shared by the adapter, the click
 * handler and the cursor logic. The add button opens either a screen for unfinished work or a new
 * maker screen, and a guide overlay points at that button while the fragment is visible.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.TypeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.ForumRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.adapter.abslistview.CommonMultiTypeAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.abslistview.base.ItemViewDelegate;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.OnRefreshHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;
import com.obrefen.moviepic.ui.widgets.guide.GuideBuilder;
import com.obrefen.moviepic.ui.widgets.guide.GuideCallback;
import com.obrefen.moviepic.ui.widgets.guide.GuideTip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PianChFragment extends BaseFragment implements View.OnClickListener,
        ViewImpl {
    /**
     * Built in initViewsAndEvents, so it stays null until the views exist. setUserVisibleHint
     * checks for that before showing or dismissing it.
     */
    private GuideTip guideView;

    @Bind(R.id.lly_root)
    LinearLayout lly_root;
    @Bind(R.id.lly_menu)
    LinearLayout lly_menu;
    @Bind(R.id.lly_header)
    LinearLayout lly_header;
    @Bind(R.id.radioGroup1)
    RadioGroup rg_1;
    @Bind(R.id.radioGroup2)
    RadioGroup rg_2;
    @Bind(R.id.tv_info)
    TextView tv_info;
    @Bind(R.id.iv_add)
    ImageView iv_add;

    /**
     * Label of the checked sort button, joined with selectedTvName in tv_info. It is replaced by
     * the button text each time the checked button in rg_1 changes.
     */
    private String selectedSortName = "推荐";
    private String selectedTvName = "全部";

    @Bind(R.id.test_list_view_frame)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @Bind(R.id.test_list_view)
    ListView mDataLv;

    /**
     * Created only in onFirstUserVisible. The refresh handler, both radio listeners and
     * CommonDataComing call it, so they depend on that method having run first.
     */
    private ForumRequest dataLoader = null;
    private CommonMultiTypeAdapter<HomeMovieItem> adapter = null;
    /**
     * Never read or written here; paging is tracked by the loader's skip and baseTime instead.
     */
    private int currentPage = 0;
    // 排序类型
    private ArrayList<TypeInfo> sortTypes = new ArrayList<>();
    // 电视类型
    private ArrayList<TypeInfo> tvTypes = new ArrayList<>();


    /**
     * Backing list for the adapter, and the source of every position lookup in the delegates and
     * in the click handler. Replies with code 266 clear it, and every reply appends to it.
     */
    private ArrayList<HomeMovieItem> movieItems = new ArrayList<>();

    @Override
    protected View getLoadingTargetView() {
        return lly_root;
    }

    @Override
    protected void initViewsAndEvents() {
        lly_header.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // A pull restarts paging from the top: skip "0" and baseTime "0" ask for the first page,
        // and code 266 makes CommonDataComing clear the list before adding the new items.
        ptrClassicFrameLayout
                .setPtrHandler(new OnRefreshHandler() {
                    @Override
                    public void onRefresh(final PtrFrame frame) {
                        dataLoader.setSkip(String.valueOf(0));
                        dataLoader.setBaseTime(String.valueOf(0));
                        dataLoader.start(266);
                    }
                });
        // Two delegates share the cell_pianchang_new layout and split the items by showtype. Items
        // with "1" are bound from item.wei; all others are bound from item.paper and show the tag
        // icon.
        adapter = new CommonMultiTypeAdapter<HomeMovieItem>(mContext,
                movieItems) {
            @Override
            public void addMuTypeDelegate() {
                addItemViewDelegate(new ItemViewDelegate() {
                    @Override
                    public void convert(ViewHolder holder, Object o, int position) {
                        bindMovieItem(holder, (HomeMovieItem) o, position);
                    }

                    @Override
                    public boolean isForViewType(Object o, int position) {
                        return isMovieItem((HomeMovieItem) o, position);
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.cell_pianchang_new;
                    }

                    // Reads the item at position from movieItems rather than using the item passed
                    // in. This only works because the adapter was built on that same list.
                    public boolean isMovieItem(HomeMovieItem item, int position) {
                        return movieItems.get(position).showtype.equals("1");
                    }

                    public void bindMovieItem(ViewHolder holder,
                                              HomeMovieItem item, int position) {
                        final SimpleDraweeView pic = holder
                                .getView(R.id.iv_pic);
                        TextView title = holder.getView(R.id.tv_title);
                        TextView subtitle = holder.getView(R.id.tv_subtitle);
                        TextView info = holder.getView(R.id.tv_info);
                        ImageView iv_tag = holder.getView(R.id.iv_tag);

                        UiUtils.loadFadeImage(pic, item.wei.pic,
                                R.mipmap.bpic, DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
                        // Cells are reused across both delegates, so the tag must be hidden
                        // explicitly here and shown explicitly in the paper binding.
                        iv_tag.setVisibility(View.GONE);

                        title.setText(item.wei.title);
                        subtitle.setText(item.wei.intro);

                        // The author name is appended only when a user is present. For example,
                        // channel "Film" with user "Li" gives "Film / Li", and channel "Film" with
                        // no user gives just "Film".
                        if (item.wei.user != null) {
                            info.setText(item.wei.channel + " / "
                                    + item.wei.user.name);
                        } else {
                            info.setText(item.wei.channel);
                        }
                    }
                });
                addItemViewDelegate(new ItemViewDelegate() {
                    @Override
                    public void convert(ViewHolder holder, Object o, int position) {
                        bindPaperItem(holder, (HomeMovieItem) o, position);
                    }

                    @Override
                    public boolean isForViewType(Object o, int position) {
                        return isPaperItem((HomeMovieItem) o, position);
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.cell_pianchang_new;
                    }

                    public boolean isPaperItem(HomeMovieItem item, int position) {
                        // The exact complement of isMovieItem, so every item matches exactly one
                        // of the two delegates, including showtype values other than "1" and "2".
                        return !movieItems.get(position).showtype.equals("1");
                    }

                    public void bindPaperItem(ViewHolder holder,
                                              final HomeMovieItem item, int position) {
                        final SimpleDraweeView pic = holder
                                .getView(R.id.iv_pic);
                        TextView title = holder.getView(R.id.tv_title);
                        TextView subtitle = holder.getView(R.id.tv_subtitle);
                        TextView info = holder.getView(R.id.tv_info);
                        ImageView iv_tag = holder.getView(R.id.iv_tag);

                        UiUtils.loadFadeImage(pic, item.paper.bpic,
                                R.mipmap.bpic, DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
                        iv_tag.setVisibility(View.VISIBLE);

                        title.setText(item.paper.name);
                        subtitle.setText(item.paper.subtitle);

                        // Only the first user in the list is named. An empty or null users list
                        // falls back to the channel alone.
                        if (item.paper.users != null
                                && item.paper.users.size() > 0) {
                            info.setText(item.paper.channel + " / "
                                    + item.paper.users.get(0).name);
                        } else {
                            info.setText(item.paper.channel);
                        }
                    }
                });
            }
        };
        mDataLv.setAdapter(adapter);

        mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes movieItems directly; the list has no header views that would
                // shift it. Showtype "1" opens the wei detail. Showtype "2" wraps the paper in a
                // NewItem of type "new". Any other showtype is shown in the list but does nothing
                // when clicked.
                HomeMovieItem item = movieItems.get(position);
                if (item.showtype.equals("1")) {
                    WMovieInfo wei = item.wei;
                    AppUtils.openWeiDetail(mContext, wei);
                } else if (item.showtype.equals("2")) {
                    NewItem newItem = new NewItem();
                    newItem.type = "new";
                    newItem.vNew = item.paper;
                    AppUtils.openPaperDetail(mContext, newItem);
                }
            }
        });
        // The first drag over the list collapses the filter menu back to the header strip.
        // Returning false leaves the event to the ListView, so scrolling still works.
        mDataLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (lly_menu.getVisibility() == View.VISIBLE) {
                        lly_menu.setVisibility(View.GONE);
                        lly_header.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        // Points a guide at iv_add with a 200 offset. It is only shown later, from
        // setUserVisibleHint.
        guideView = new GuideBuilder(getActivity())
                .setTargetView(iv_add)
                .setImageRes(AppConstants.GUIDE_IMAGE_RES)
                .setOffset(200)
                .setBackgroundColor(Color.parseColor("#EFEFEF"))
                .setTextColor(Color.WHITE)
                .setButtonText("我知道了")
                .build();
        // The button's view id was set to the server's sort id in buildTypeRadioButtons, so getId
        // yields the value passed to setSort. For example, a sort with id "3" makes the button id
        // 3, which is sent as "3". The null check skips callbacks whose id no longer maps to a
        // child of the group.
        rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton) radioGroup
                        .findViewById(id);
                if (radioButton != null) {
                    dataLoader.setSkip("0");
                    dataLoader.setBaseTime("0");
                    dataLoader.setSort(String.valueOf(radioButton.getId()));
                    // Code 266 makes the reply replace the list rather than append to it, because
                    // the filter changed.
                    dataLoader.loadWithDialog(266, true);
                    selectedSortName = radioButton.getText().toString();
                    refreshInfoText();
                }
            }
        });
        // Same flow as rg_1, but for the tv filter: the button id becomes the setTv value, and the
        // label goes into selectedTvName.
        rg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton) radioGroup
                        .findViewById(id);
                if (radioButton != null) {
                    dataLoader.setSkip("0");
                    dataLoader.setBaseTime("0");
                    dataLoader.setTv(String.valueOf(radioButton.getId()));
                    dataLoader.loadWithDialog(266, true);
                    selectedTvName = radioButton.getText().toString();
                    refreshInfoText();
                }
            }
        });
    }

    /**
     * Joins both current labels with a middle dot. For example, sort "Hot" and tv "All" give
     * "Hot·All".
     */
    public void refreshInfoText() {
        tv_info.setText(selectedSortName + "·" + selectedTvName);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_pianch;
    }

    @Override
    protected void onFirstUserVisible() {
        // The fragment is passed as the ViewImpl, so replies come back through CommonDataComing
        // and showError.
        dataLoader = new ForumRequest(mContext, PianChFragment.this, true);
        // autoRefresh is posted 150 ms later rather than called right away.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void CommonDataComing(int pos, Object data) {
        // Replies that arrive after teardown are dropped before any view or list is touched.
        if (isDestory) {
            return;
        }

        // the type menus are rebuilt when either type list was delivered
        boolean hasTypeIds = false;
        // A first-page reply (code 266) empties the list and scrolls back to the top before the
        // new items are parsed in.
        if (pos == 266) {
            movieItems.clear();
            adapter.notifyDataSetChanged();
            mDataLv.smoothScrollToPosition(0);
        }

        try {
            JSONObject jsonObject = (JSONObject) data;
            // The category block is optional. A reply without it keeps the current filter buttons.
            // A reply with either sorts or tvs rebuilds both radio groups from both lists.
            if (jsonObject.has("category")) {
                JSONObject typeInfo = jsonObject.getJSONObject("category");
                if (typeInfo.has("sorts")) {
                    JSONArray sorts = typeInfo.getJSONArray("sorts");
                    Logger.error(sorts.toString());
                    sortTypes.clear();
                    for (int i = 0; i < sorts.length(); i++) {
                        JSONObject sortJson = sorts.getJSONObject(i);
                        TypeInfo sort = new TypeInfo();
                        // getString throws JSONException when id or name is missing, which ends in
                        // the 601 error below.
                        sort.id = sortJson.getString("id");
                        sort.name = sortJson.getString("name");
                        sortTypes.add(sort);
                    }
                    hasTypeIds = true;
                }
                if (typeInfo.has("tvs")) {
                    JSONArray tvs = typeInfo.getJSONArray("tvs");
                    Logger.error(tvs.toString());
                    tvTypes.clear();
                    for (int i = 0; i < tvs.length(); i++) {
                        JSONObject tvJson = tvs.getJSONObject(i);
                        TypeInfo tv = new TypeInfo();
                        tv.id = tvJson.getString("id");
                        tv.name = tvJson.getString("name");
                        tvTypes.add(tv);
                    }
                    hasTypeIds = true;
                }
                if (hasTypeIds) {
                    buildTypeRadioButtons();
                }
            }

            // The list array is required: without it, getJSONArray throws and the catch reports
            // 601. An empty array shows the "no more data" toast, but the items already loaded are
            // kept.
            ArrayList<HomeMovieItem> arrayList = ApiUtils.parseHomeItems(jsonObject.getJSONArray("list"));
            if (arrayList.size() == 0) {
                Toast.makeText(mContext, "亲，没有数据了哦", Toast.LENGTH_SHORT).show();
            }
            movieItems.addAll(arrayList);
            // With items present, the cursor moves to the end of the list. skip becomes the total
            // count, for example 20 after two pages of 10, and baseTime becomes the onlinetime of
            // the last item, taken from wei or paper according to its showtype.
            if(movieItems.size()>0) {
                // Only a first-page reply opens the filter menu. Later pages leave the menu in
                // whatever state the user set.
                if (pos == 266) {
                    lly_menu.setVisibility(View.VISIBLE);
                    lly_header.setVisibility(View.GONE);
                }

                dataLoader.setSkip(String.valueOf(movieItems.size()));
                HomeMovieItem last=movieItems.get(movieItems.size()-1);
                if(last.showtype.equals("1")) {
                    dataLoader.setBaseTime(last.wei.onlinetime);
                }
                else
                {
                    dataLoader.setBaseTime(last.paper.onlinetime);
                }
            }
            else
            {
                // With no items at all, the cursor is reset to the top and error 605 is reported,
                // which showError maps to the empty view.
                dataLoader.setSkip("0");
                dataLoader.setBaseTime("0");
                dataLoader.onError(605, pos);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Any parse failure is reported as error 601 for the same request code. The list keeps
            // whatever was cleared or added before the exception.
            dataLoader.onError(601, pos);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initViewsAndEvents, while guideView is still null, so both
        // branches check it.
        if (isVisibleToUser) {
            if (guideView != null) {
                guideView.show(getActivity(), new GuideCallback() {
                    @Override
                    public void onGuideReady(final GuideTip tip) {
                        // Replaces the tip's content with an image 250 px above the bottom and a
                        // button 130 px above the bottom. Tapping the button hides the tip and
                        // removes it from the window's decor view, which requires mContext to be
                        // an Activity.
                        tip.removeAllViews();
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageResource(R.mipmap.index_guide_microgm);
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        imageParams.bottomMargin=250;

                        imageView.setLayoutParams(imageParams);

                        tip.addView(imageView);

                        ImageView btnView = new ImageView(mContext);
                        btnView.setImageResource(R.mipmap.index_guide_btn_know);
                        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        buttonParams.bottomMargin=130;
                        buttonParams.leftMargin=100;
                        btnView.setLayoutParams(buttonParams);
                        btnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip.setVisibility(View.GONE);
                                ViewGroup content = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
                                content.removeView(tip);
                            }
                        });
                        tip.addView(btnView);

                    }
                }, 0);
            }
        } else {
            if (guideView != null) {
                guideView.dismiss(getActivity());
            }
        }
    }

    @Override
    public void showError(int errorCode, int requestCode) {
        // Code 605 (empty result) shows the empty view, whose click listener does nothing. Any
        // other code shows the error view only when the list is empty. If items are already shown,
        // the error is ignored so that content stays on screen.
        switch (errorCode) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                if (movieItems.size() == 0) {
                    toggleShowError(true, AppUtils.getStringRes(mContext, R.string.get_data_err), R.mipmap.ic_exception, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reloads the first page with code 266 only when a network is
                            // available; otherwise it just shows the network message.
                            if (NetworkTools.isNetworkAvailable(mContext)) {
                                dataLoader.loadWithDialog(266, false, true);
                            } else {
                                AppUtils.showMessage(mContext,
                                        AppUtils.getStringRes(mContext, R.string.net_err));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Clears and refills both groups from sortTypes and tvTypes. The first entry of each group is
     * checked. Each button's id is the parsed type id, so every id must be an integer string, or
     * Integer.valueOf throws. The tag holds the button's index in its list.
     */
    public void buildTypeRadioButtons() {
        rg_1.removeAllViews();
        for (int i = 0; i < sortTypes.size(); i++) {
            TypeInfo item = sortTypes.get(i);
            RadioButton rb = (RadioButton) LayoutInflater
                    .from(mContext).inflate(R.layout.radiobutton_type, rg_1, false);
            rb.setText(item.name);
            if (i == 0)
                rb.setChecked(true);
            rb.setId(Integer.valueOf(item.id));
            rb.setTag(Integer.valueOf(i));
            rg_1.addView(rb);
        }

        rg_2.removeAllViews();
        for (int i = 0; i < tvTypes.size(); i++) {
            TypeInfo item = tvTypes.get(i);
            RadioButton rb = (RadioButton) LayoutInflater
                    .from(mContext).inflate(R.layout.radiobutton_type, rg_2, false);
            rb.setText(item.name);
            if (i == 0)
                rb.setChecked(true);
            rb.setId(Integer.valueOf(item.id));
            rb.setTag(Integer.valueOf(i));
            rg_2.addView(rb);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the collapsed header expands the filter menu; a drag on the list collapses
            // it again.
            case R.id.lly_header:
                lly_menu.setVisibility(View.VISIBLE);
                lly_header.setVisibility(View.GONE);
                break;
            case R.id.iv_add:
                Intent intent;
                // Only users with an SNS binding may start; anyone else is sent to login. If the
                // weicache table has any rows, the unfinished-work screen opens. Otherwise the
                // cached bean is reset, its activeid is set to "0", and the maker screen opens.
                if (ApiUtils.hasSnsBinding()) {
                    Cursor query = MovieDatabase.getInstance(mContext)
                            .query("select * from weicache order by id desc", (String[]) null);
                    if (query != null && query.getCount() > 0) {
                        intent = new Intent(mContext,
                                UnFiniWeiActivity.class);
                    } else {
                        WeiBeanCache.getInstance(mContext).setWeiBean((WeiBean) null);
                        WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                        intent = new Intent(mContext,
                                WeiMakerActivity.class);
                    }
                    // The cursor is used only for its row count, so it is closed before the
                    // activity starts, on both branches.
                    if (query != null) {
                        query.close();
                    }
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    AppUtils.openLogin(getActivity(), "请先登录");
                }
                break;
        }
    }

}
