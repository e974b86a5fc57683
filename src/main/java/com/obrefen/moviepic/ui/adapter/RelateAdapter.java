/*
 * RecyclerView adapter for a mixed list of recommendation items and native ad objects, using a
 * horizontal or a vertical cell layout chosen by a constructor flag. Each bind checks the
 * element's runtime type. An ad shows the ad tag icon, reports its exposure and passes clicks to
 * the ad object. A RelateItem hides the tag and, if a listener is set, reports clicks with the
 * holder's current position. Only one kind of holder is created, so both kinds share a cell
 * layout.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.obrefen.bean.RelateItem;
import com.obrefen.moviepic.R;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

/**
 * @ClassName RelateAdapter
 * @Description 同类推荐列表
 */
public class RelateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds NativeADDataRef and RelateItem instances; an element of any other type makes
     * bindHolder throw ClassCastException.
     */
    private ArrayList<Object> items;
    private boolean isHorizontal;
    private RelateItemClickListener itemClickListener;
    private android.support.v7.app.AlertDialog dialog = null;

    public RelateAdapter(Context context, ArrayList<Object> items,
                         boolean isHorizontal) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Only isHorizontal picks the layout and viewType is ignored, so both layouts must contain the
     * four views looked up here.
     */
    public RelateItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if (isHorizontal) {
            view = inflater.inflate(R.layout.cell_mlast_item, parent, false);
        } else {
            view = inflater
                    .inflate(R.layout.cell_mlast_item_shu, parent, false);
        }
        RelateItemViewHolder holder = new RelateItemViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.tv_name);
        holder.author = (TextView) view.findViewById(R.id.tv_graph);
        holder.pic = (SimpleDraweeView) view.findViewById(R.id.movie_pic);
        holder.tagIcon = (ImageView) view.findViewById(R.id.iv_tag);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RelateItemViewHolder) holder, position);
    }

    public void bindHolder(final RelateItemViewHolder holder, int position) {
        // Ads are told apart by their runtime type rather than by view type, so ads and items can
        // appear in any order.
        if (items.get(position) instanceof NativeADDataRef) {
            final NativeADDataRef ad = (NativeADDataRef) items.get(position);
            // Both branches request the image at 160 by 115 dp, converted to pixels.
            UiUtils.loadFadeImage(holder.pic, ad.getImgUrl(), R.mipmap.bpic,
                    DisplayUtils.dpToPx(160.0F), DisplayUtils.dpToPx(115.0F));
            holder.title.setText(ad.getDesc());
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.mipmap.ad_tag);
            holder.author.setText(ad.getTitle());
            // Exposure is reported on every bind of this position, including rebinds after
            // scrolling.
            ad.onExposured(holder.pic);
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.onClicked(v);
                }
            });
        } else {
            final RelateItem item = (RelateItem) items.get(position);
            holder.tagIcon.setVisibility(View.GONE);
            holder.title.setText(item.title);
            holder.author.setText(item.author);
            UiUtils.loadFadeImage(holder.pic, item.image, R.mipmap.bpic,
                    DisplayUtils.dpToPx(160.0F), DisplayUtils.dpToPx(115.0F));
            // Cleared first so a holder that last showed an ad keeps no old click handler when no
            // listener is set now.
            holder.pic.setOnClickListener(null);
            if (itemClickListener != null) {
                holder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the layout position at click time, not the position captured at
                        // bind time, so the index reflects any moves made since the last bind.
                        int position = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only holders bound after this call get the listener, because listeners are attached during
     * binding.
     */
    public void setItemClickListener(RelateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class RelateItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView pic;
        TextView title;
        TextView author;
        ImageView tagIcon;

        public RelateItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface RelateItemClickListener {
        void onItemClick(View view, int position);
    }

}
