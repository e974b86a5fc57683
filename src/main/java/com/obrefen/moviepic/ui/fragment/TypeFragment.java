/*
 * Fetches home topic data with HomeTopicRequest the first time the fragment becomes visible and
 * only logs the response; errors are ignored, and lly_contain serves as the loading target.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.obrefen.request.HomeTopicRequest;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

public class TypeFragment extends BaseFragment implements ViewImpl {

    @Bind(R.id.lly_contain)
    LinearLayout lly_contain;

    private HomeTopicRequest typeLoader = null;

    @Override
    protected View getLoadingTargetView() {
        return lly_contain;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_type;
    }

    @Override
    protected void onFirstUserVisible() {
        // The loader is created here rather than in initViewsAndEvents, so nothing is requested
        // until onFirstUserVisible runs.
        typeLoader = new HomeTopicRequest(mContext, this, true);
        typeLoader.start(266);
    }

    @Override
    public void CommonDataComing(int what, Object data) {
        Logger.info("type----------------" + data.toString());

    }

    @Override
    public void showError(int errorCode, int what) {

    }
}
