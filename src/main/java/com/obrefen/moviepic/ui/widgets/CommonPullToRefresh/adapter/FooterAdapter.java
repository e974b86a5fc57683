/*
 * Presents one list made of header views, then the wrapped adapter's items, then footer views,
 * mapping positions by the header count. Each header and footer view gets a view type counted up
 * from one of two fixed negative bases. From the type alone, onCreateViewHolder knows which stored
 * view to wrap, and any other type goes to the inner adapter. An observer on the inner adapter
 * forwards its changes shifted by the header count. Adding or removing a header or footer
 * refreshes the whole list.
 */
package com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter to show header views before its items and footer views after
 * them. Changes reported by the wrapped adapter are passed on.
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE/2 + j. The inner adapter's view
     * types must stay out of these ranges, or its rows would be built from the stored views.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    @SuppressWarnings("rawtypes")
    public FooterAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions move past the headers. Example: with two headers, an insert at
                // inner position 0 is reported at outer position 2.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range becomes a full refresh rather than a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // A view already present is ignored, so no view appears twice.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        // remove returns false for a view not in the list, and then no refresh is sent.
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        int index = position - headers.size();
        if (index < inner.getItemCount()) {
            return inner.getItemViewType(index);
        }
        // Example: with 2 headers and 10 inner items, position 12 gives index 10 and type
        // FOOTER_TYPE + 0.
        return FOOTER_TYPE + index - inner.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        int index = position - headers.size();
        // Header and footer rows have no id; inner rows keep the inner adapter's ids.
        return index >= 0 && index < inner.getItemCount() ? inner.getItemId(index) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ranges use the current list sizes, so a type stays valid only while its view remains
        // in the list.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            return new FixedHolder(headers.get(viewType - HEADER_TYPE));
        }
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return new FixedHolder(footers.get(viewType - FOOTER_TYPE));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        // Header and footer holders are never bound; their views show as they were given.
        if (!(holder instanceof FixedHolder) && index >= 0 && index < inner.getItemCount()) {
            inner.onBindViewHolder(holder, index);
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
