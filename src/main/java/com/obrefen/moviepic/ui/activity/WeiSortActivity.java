/*
 * Lets the user reorder the images of the cached WeiBean in a drag grid and then close the screen.
 * initViewsAndEvents hooks both buttons to onClick and builds the grid adapter over the dataList
 * held by WeiBeanCache. onClick closes the screen on back; on confirm it first sets result code
 * 889.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.ImageGridAdapter;
import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;

public class WeiSortActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.btn_back)
    TextView btn_back;
    @Bind(R.id.btn_ok)
    TextView btn_ok;
    @Bind(R.id.gd_images)
    DragGridView gd_images;
    private ImageGridAdapter imageAdapter = null;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weisort;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Looks the grid up again by id in the content view, overwriting the reference that
        // binding already set.
        gd_images = (DragGridView) findViewById(R.id.gd_images);

            imageAdapter = new ImageGridAdapter(mContext, WeiBeanCache.getInstance(mContext).getWeiBean().dataList);
            gd_images.setAdapter(imageAdapter);


    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                // The Intent has no extras, so the caller can react only to the result code 889.
                Intent data = new Intent(mContext, WeiSortActivity.class);
                this.setResult(889, data);
                finish();
                break;
            default:
                break;
        }
    }

}
