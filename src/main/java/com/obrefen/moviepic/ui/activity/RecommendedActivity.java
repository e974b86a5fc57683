/*
 * Shows a list of recommended tags fetched from the server and opens a per-tag list when one is
 * tapped. initViewsAndEvents builds the adapter over the shared tags list, wires item taps, and
 * starts a StatJianRequest with key 266. The result comes back through CommonDataComing, which
 * hands the text to loadTags, or through showError. loadTags rewrites tags in place and then
 * notifies the adapter, so the adapter and the click handler read the same list. A retry from the
 * error view repeats the same request with a fresh presenter.
 */
package com.obrefen.moviepic.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.TagItem;
import com.obrefen.request.StatJianRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐达人
 */
public class RecommendedActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.lv_recommended)
    ListView mDataLv;

    @Bind(R.id.lly_contain)
    LinearLayout lly_contain;

    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }

    @Bind(R.id.tv_title)
    TextView title;

    @Override
    protected View getLoadingTargetView() {
        return lly_contain;
    }

    private StatJianRequest presenter = null;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        title.setText("推荐达人");

        // The adapter holds the tags list itself, so later edits to tags appear after
        // notifyDataSetChanged without giving it a new list.
        adapter = new CommonAdapter<TagItem>(mContext, tags, R.layout.cell_recommended) {
            @Override
            public void convert(ViewHolder holder, TagItem item, int pos) {
                bindTagItem(holder, item, pos);
            }

            public void bindTagItem(ViewHolder holder, TagItem item, int position) {
                // Each row loads the avatar by parsing item.img as a URI and shows item.name in
                // the recycled cell.
                SimpleDraweeView iv_face = holder.getView(R.id.iv_face);
                iv_face.setImageURI(Uri.parse(item.img));
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
            }
        };


        mDataLv.setAdapter(adapter);
        mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes tags directly because this plain ListView has no header
                // rows. The chosen TagItem travels as a Parcelable under "ti", the key
                // RecommendedListActivity reads back.
                TagItem ti = tags.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("ti",ti);
                AppUtils.startActivityWithAnim(mContext, RecommendedListActivity.class,bundle, R.anim.push_left_in, 0,false);
            }
        });


        // Key 266 tags this request, and the same number is matched in CommonDataComing and
        // loadTags, so a change here must be made there too.
        presenter = new StatJianRequest(mContext, this, true);
        presenter.start(266);

    }

    @Override
    public void CommonDataComing(int key, Object content) {
        // Responses that arrive after the activity is destroyed are dropped so the adapter is not
        // touched.
        if (isDestory) {
            return;
        }
        switch (key) {
            case 266:
                // content must be non-null here since toString is called on it. Keys other than
                // 266 are ignored.
                loadTags(key, content.toString());
                break;
        }
    }

    private CommonAdapter<TagItem> adapter = null;
    private ArrayList<TagItem> tags = new ArrayList<>();

    /**
     * Replaces the whole list with the entries of the "list" array. Each entry must carry "id",
     * "name" and "image". A malformed response is logged and the list shows what was parsed.
     */
    public void loadTags(int key, String content) {
        // Key 266 clears at once. The list is cleared again once the "list" array is found, so if
        // the response is not JSON, a 266 response leaves the list empty.
        if (266 == key)
            tags.clear();
        try {
            JSONObject data = new JSONObject(content);
            JSONArray JSONdata = data.getJSONArray("list");

            int length = JSONdata.length();
            tags.clear();
            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = JSONdata.getJSONObject(i);
                TagItem tag = new TagItem();
                tag.id = jsonItem.getString("id");
                tag.name = jsonItem.getString("name");
                tag.img = jsonItem.getString("image");
                // An entry missing id, name or image throws and stops the loop, and entries
                // already added stay. For example, with three entries and a bad second one, only
                // the first is shown.
                tags.add(tag);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int errorCode, int key) {
        // The base handling runs first. Then codes 0 to 2 cover the container with a retry
        // message, code 3 only shows a toast, and other codes are logged.
        super.showError(errorCode, key);
        Logger.error("code:" + errorCode);
        switch (errorCode) {
            case 0:
            case 1:
            case 2:

                toggleShowError(true, "网络不可用,请检查", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry builds a new presenter and sends key 266 again, so a success goes
                        // through loadTags as a full reload.
                        presenter = new StatJianRequest(mContext, RecommendedActivity.this, true);
                        presenter.start(266);

                    }
                });
                break;
            case 3:
                Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
                break;
            default:
                Logger.info("errcode----:" + errorCode);
                break;
        }
    }

}
