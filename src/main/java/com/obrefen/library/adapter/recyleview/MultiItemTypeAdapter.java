/*
 * Feeds a RecyclerView from pluggable delegates. getItemViewType gives the index of the first
 * delegate that accepts the item, onCreateViewHolder inflates that delegate's layout, and
 * onBindViewHolder asks the same delegate to bind. Click listeners are set once per holder and
 * read mOnItemClickListener only when clicked, so a listener set after the holders exist still
 * gets the clicks.
 */
package com.obrefen.library.adapter.recyleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.library.adapter.recyleview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose items are made by the first added ItemViewDelegate that takes the
 * item; clicks and long clicks on an item go to the OnItemClickListener.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /** Shows these items instead. */
    public void setData(List<T> datas) {
        // The list is kept as given, not copied, and every item is rebound.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // This returns the live list, so a change to it only shows after a notify call.
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            // The first added match wins. When nothing matches, the RecyclerView gets an
            // IllegalArgumentException.
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for the item at " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the delegate index from getItemViewType, so it picks the same delegate that
        // will later bind the item.
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getItemViewLayoutId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it follows moves. It can be
                    // RecyclerView.NO_POSITION (-1) for an item that was removed but not yet laid
                    // out.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click returns false, so it is not consumed and
                // normal handling continues.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding looks up the delegate again from the item at this position.
        delegates.get(getItemViewType(position)).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list means no items.
        return mDatas == null ? 0 : mDatas.size();
    }
}
