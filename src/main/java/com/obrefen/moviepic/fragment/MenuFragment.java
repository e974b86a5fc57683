/*
 * Shows a list of movie tags with their counts and latest movie, plus a keyword search box, and
 * opens TagActivity or SearchActivity from them. Tag data comes from getCacheTag, which uses the
 * cached response for AppConfig.TAG_COUNT_URL when present and otherwise POSTs for it, caching the
 * body before passing it to excuteTag. excuteTag fills mList, which the inner TagAdapter reads
 * directly, then notifies the adapter. Every navigation path checks AppApplication.mNetWorkState
 * first and only shows a toast when it is 0. A supplied ManagerTab is hidden or shown as the list
 * scrolls and is asked to hide the keyboard before searching.
 */
package com.obrefen.moviepic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.TagInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.ManagerTab;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.library.tools.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the one-argument constructor used to pass in a ManagerTab.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment {
    /**
     * Created in onCreateView, so getCacheTag must not run before that.
     */
    private FinalHttp fh = null;
    /**
     * Shared with TagAdapter, which reads its size and items from here on every refresh.
     */
    private List<TagInfo> mList = new ArrayList<TagInfo>();
    private ListView lv = null;
    private TagAdapter tAdapter = null;
    private Context mContext = null;
    private Button btn_search = null;
    private EditText et_keyword = null;

    private ManagerTab mTab = null;
    /**
     * Last first-visible row that toggled the tab, following the same hide-on-down, show-on-up
     * rule as the local file list.
     */
    private int oldPos = 0;

    public MenuFragment() {
    }

    /**
     * Without a ManagerTab the scroll listener is skipped and hideIME is never called.
     */
    public MenuFragment(ManagerTab mt) {
        this.mTab = mt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("onCreate...");
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_menu, null);
        lv = (ListView) view.findViewById(R.id.menu_list);

        fh = new FinalHttp();
        tAdapter = new TagAdapter(mContext);
        lv.setAdapter(tAdapter);

        if (this.mTab != null) {
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Compares with the previous first visible row: 0 to 4 hides the tab, 4 to 1
                    // shows it, and an unchanged row leaves it alone.
                    if (firstVisibleItem > oldPos) {
                        mTab.hidetab();
                        oldPos = firstVisibleItem;
                    } else if (firstVisibleItem < oldPos) {
                        mTab.showtab();
                        oldPos = firstVisibleItem;
                    }
                }
            });
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A network state of 0 blocks navigation with a toast instead of opening the tag.
                if (AppApplication.mNetWorkState == 0) {
                    Toast.makeText(mContext, "网络不给力啊，请检查", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, TagActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the TagInfo at the clicked position, relying on mList and the adapter
                    // being in step.
                    bundle.putSerializable("taginfo", (Serializable) mList.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        et_keyword = (EditText) view.findViewById(R.id.tv_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; returning false for other actions leaves them
                // to the default handling. The keyword is sent as typed, even when empty.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mTab != null) {
                        mTab.hideIME();
                    }
                    if (AppApplication.mNetWorkState == 0) {
                        Toast.makeText(mContext, "网络不给力啊，请检查", Toast.LENGTH_SHORT).show();
                    } else {
                        String keyword = et_keyword.getText().toString();

                        Intent intent = new Intent(mContext, SearchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", keyword);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        btn_search = (Button) view.findViewById(R.id.btn_search);
        // Same flow as the keyboard send action, triggered by the button.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTab != null) {
                    mTab.hideIME();
                }
                if (AppApplication.mNetWorkState == 0) {
                    Toast.makeText(mContext, "网络不给力啊，请检查", Toast.LENGTH_SHORT).show();
                } else {
                    String keyword = et_keyword.getText().toString();

                    Intent intent = new Intent(mContext, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", keyword);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // Runs after et_keyword is bound, since excuteTag sets its hint.
        getCacheTag();

        return view;
    }

    public void getCacheTag() {
        // When a cached body exists, no request is made.
        String json = ConfigCache.getUrlCache(AppConfig.TAG_COUNT_URL);
        if (json == null) {
            AjaxParams params = new AjaxParams();
            params.put("platform", "Android");
            fh.post(AppConfig.TAG_COUNT_URL, params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    String json = t.toString();
                    // The raw body is stored before it is parsed, so it is cached even if
                    // excuteTag rejects it.
                    ConfigCache.setUrlCache(json, AppConfig.TAG_COUNT_URL);
                    excuteTag(json);
                }

                // On failure nothing is parsed, so the list keeps whatever it held, which is empty
                // on first load.
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                }
            });
        } else {
            excuteTag(json);
        }
    }

    /**
     * Parses the tag response. A missing default_key, status or tag field throws JSONException;
     * the rest of the parse is then skipped, the message is logged and the adapter is still
     * notified.
     */
    public void excuteTag(String json) {
        try {
            JSONObject result = new JSONObject(json);
            // The hint is set before the status check, so it changes even when status is not 1.
            String default_key = result.getString("default_key");
            if (default_key != null) {
                et_keyword.setHint(default_key);
            }

            int status = result.getInt("status");
            // Any status other than 1 leaves mList as it was; the adapter is still notified.
            if (status == 1) {
                JSONArray tags = result.getJSONArray("tags");
                mList.clear();
                // If a field is missing at entry i, the exception leaves entries 0 to i-1 in
                // mList, since it was already cleared.
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject obj = tags.getJSONObject(i);
                    TagInfo ti = new TagInfo();
                    ti.tagid = obj.getString("tagid");
                    ti.name = obj.getString("name");
                    ti.total_count = obj.getString("total_count");
                    ti.new_count = obj.getString("new_count");
                    ti.last_movie = obj.getString("last_movie");
                    ti.total_played = obj.getString("total_played");
                    ti.total_ding = obj.getString("total_ding");
                    ti.total_cai = obj.getString("total_cai");

                    // Appends to mList, which is cleared before the loop.
                    mList.add(ti);
                }
            }
            tAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            tAdapter.notifyDataSetChanged();
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.info("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info("onResume");
        super.onResume();
    }

    /**
     * Reads the outer mList on every call rather than holding its own copy, so
     * notifyDataSetChanged after excuteTag is enough to refresh it.
     */
    public class TagAdapter extends BaseAdapter {
        private Context mContext = null;
        private int mLcdWidth = 0;
        private float mDensity = 0.0F;
        private LayoutInflater mInflater;

        TagAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The position doubles as the item id; no stable ids are derived from TagInfo.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated and its two text views cached in a
            // ViewHolder only when no convertView is given; otherwise the holder is taken from the
            // view's tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.tag_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tag_name = (TextView) view.findViewById(R.id.tag_name);
                viewHolder.tag_intro = (TextView) view.findViewById(R.id.tag_intro);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            TagInfo ti = mList.get(position);
            // For example, a tag named Comedy with total_count 12 shows as Comedy(12).
            viewHolder.tag_name.setText(ti.name + "(" + ti.total_count + ")");
            viewHolder.tag_intro.setText("最近更新:" + ti.last_movie);

            return view;
        }
    }

    /**
     * Holds the row's text views so getView avoids repeated findViewById calls.
     */
    private class ViewHolder {
        public TextView tag_name;
        public TextView tag_intro;
    }
}
