package com.obrefen.moviepic.ui.widgets.CommonPullToRefresh;

/**
 * Handler for frames that only refresh: a frame given one of these offers no pull-up to load more.
 */
public abstract class OnRefreshHandler implements PtrHandler {

    @Override
    public final void onLoadMore(PtrFrame frame) {
        frame.refreshComplete();
    }
}
