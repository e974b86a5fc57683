package com.obrefen.moviepic.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one item layout, with an optional header view and a load-more
 * footer. Subclasses fill an item in convert. Load-more is switched on with the page size
 * (openLoadMore); when the footer shows, the listener is asked for the next page once, until
 * addData brings it. Positions given to the click listener are data positions.
 *
 * The screens were written against different versions of this class, so several calls have
 * two or three names.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder2> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int STATE_LOADING = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_END = 2;

    private final int layoutResId;
    private List<T> data;
    private View headerView;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreOn;
    private boolean loading;
    private int loadState = STATE_LOADING;
    protected Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(ViewHolder2 holder, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loading = false;
        loadState = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void setData(List<T> newData) {
        setNewData(newData);
    }

    /** Appends a page; load-more may ask again. */
    public void addData(List<T> more) {
        data.addAll(more);
        loading = false;
        notifyDataSetChanged();
    }

    public void addAll(List<T> more) {
        addData(more);
    }

    public void addMoreData(List<T> more) {
        addData(more);
    }

    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Turns load-more on; a full page (pageSize items) means more may come. */
    public void openLoadMore(int pageSize) {
        loadMoreOn = pageSize > 0;
        loading = false;
        loadState = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void setPageSize(int pageSize) {
        openLoadMore(pageSize);
    }

    public void setPreLoadNumber(int pageSize) {
        openLoadMore(pageSize);
    }

    /** No more pages: the footer says so and load-more stops. */
    public void loadMoreEnd() {
        loading = false;
        loadState = STATE_END;
        notifyDataSetChanged();
    }

    public void loadComplete() {
        loadMoreEnd();
    }

    public void noMoreData() {
        loadMoreEnd();
    }

    public void notifyNoMoreData() {
        loadMoreEnd();
    }

    public void setNoMore() {
        loadMoreEnd();
    }

    /** Load-more is switched off and the footer removed. */
    public void disableLoadMore() {
        loadMoreOn = false;
        loading = false;
        notifyDataSetChanged();
    }

    /** The page failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        loading = false;
        loadState = STATE_FAILED;
        notifyDataSetChanged();
    }

    public void showLoadMoreFailed() {
        loadMoreFail();
    }

    public void showLoadMoreFailedView() {
        loadMoreFail();
    }

    /** 1 with a header view, else 0: adapter positions are data positions plus this. */
    public int getHeaderLayoutCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean hasFooter() {
        return loadMoreOn && onLoadMoreListener != null && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        return position - getHeaderLayoutCount() < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_HEADER) {
            return new ViewHolder2(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            return new ViewHolder2(footer);
        }
        final ViewHolder2 holder = new ViewHolder2(
                LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && position >= 0 && position < data.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder2 holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            convert(holder, data.get(position - getHeaderLayoutCount()));
        } else if (type == TYPE_FOOTER) {
            bindFooter((TextView) holder.itemView);
        }
    }

    private void bindFooter(TextView footer) {
        if (loadState == STATE_END) {
            footer.setText("没有更多了");
            footer.setOnClickListener(null);
        } else if (loadState == STATE_FAILED) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadState = STATE_LOADING;
                    notifyDataSetChanged();
                }
            });
        } else {
            footer.setText("正在加载...");
            footer.setOnClickListener(null);
            if (!loading) {
                loading = true;
                // Asked after this layout pass, since the answer may change the data at once.
                footer.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMoreListener.onLoadMore();
                    }
                });
            }
        }
    }
}
