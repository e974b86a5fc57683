/*
 * Lets the user type up to 20 characters of comma-separated tags, or tap tags from a cloud loaded
 * by MyTagsRequest, and returns the text to the caller. initViewsAndEvents hooks the back and
 * confirm clicks and starts the request. The reply comes to CommonDataComing, which fills pop_box
 * with one clickable TextView per tag. The confirm click validates the text and finishes with
 * result code 100 and the extra "tags".
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.obrefen.request.MyTagsRequest;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiLabelActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_ok)
    TextView iv_ok;
    @Bind(R.id.et_tags)
    EditText et_tags;
    @Bind(R.id.pop_box)
    TagLinearLayout pop_box;
    /**
     * Created with this activity as its callback, so replies arrive in CommonDataComing.
     */
    private MyTagsRequest tagLoader;

    @Override
    protected View getLoadingTargetView() {
        return pop_box;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weilabel;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        iv_ok.setOnClickListener(this);

        //获取标签云数据
        tagLoader = new MyTagsRequest(mContext, this, false);
        tagLoader.start(266);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_ok:
                // Full-width commas become ASCII commas before the checks, so "a，b" is returned as
                // "a,b"; after trimming, text made only of spaces counts as empty.
                String tags = et_tags.getText().toString().trim().replaceAll("，", ",");
                if (!TextUtils.isEmpty(tags)) {
                    // The limit applies after this normalising: 21 characters bring up a toast and
                    // the screen stays open.
                    if (tags.length() > 20) {
                        Toast.makeText(mContext, "同学，你的标签太长了", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent();
                        i.putExtra("tags", tags);
                        setResult(100, i);
                        finish();
                    }
                } else {
                    Toast.makeText(mContext, "同学，你还没写标签呢", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void CommonDataComing(int taskId, Object returnData) {
        // Returns early if the activity was torn down while the request ran, so no views are
        // touched afterwards.
        if (isDestory) return;
        Logger.info(returnData.toString());
        try {
            JSONObject result = (JSONObject) returnData;
            JSONArray tags = result.getJSONArray("tags");
            //填充标签云
            pop_box.removeAllViews();
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tagJ = tags.getJSONObject(i);
                TextView tv_tagcell = new TextView(mContext);
                tv_tagcell.setText(tagJ.getString("name"));
                tv_tagcell.setBackgroundResource(R.drawable.search_pic_tag);
                tv_tagcell.setTextColor(Color.parseColor("#cccccc"));
                // The id is stored on the cell, but the click handler below reads only the visible
                // name.
                tv_tagcell.setTag(tagJ.getString("id"));
                tv_tagcell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv_name = (TextView) v;
                        String tagName = tv_name.getText().toString();
                        String data = et_tags.getText().toString();
                        // With text already present, the tag is appended after a comma, e.g.
                        // "action" and "comedy" give "action,comedy" (13 characters). A result
                        // over 20 characters restores the old text. An empty field takes the tag
                        // name with no length check.
                        if (!TextUtils.isEmpty(data)) {
                            tagName = data + "," + tagName;
                            if (tagName.length() > 20) {
                                Toast.makeText(mContext, "你已经超过可选字数", Toast.LENGTH_SHORT).show();
                                tagName = data;
                            }
                        }
                        et_tags.setText(tagName);
                        et_tags.setSelection(tagName.length());
                    }
                });
                pop_box.addView(tv_tagcell);
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }
}
