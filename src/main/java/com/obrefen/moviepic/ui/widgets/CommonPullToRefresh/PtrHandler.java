package com.obrefen.moviepic.ui.widgets.CommonPullToRefresh;

/**
 * Told by a {@link PtrFrame} when the user pulled its content down to refresh or up to load more.
 * Either ends with {@link PtrFrame#refreshComplete()}.
 */
public interface PtrHandler {

    void onRefresh(PtrFrame frame);

    void onLoadMore(PtrFrame frame);
}
