/*
 * Grid adapter for movie cards, each with a banner image, name, tag string, subtitle, the first
 * user's name and an optional corner tag image. The banner's size comes from the cell width given
 * at construction. Rows reuse a holder stored in the view tag, so each bind sets text and
 * visibility explicitly to overwrite what a recycled cell showed. The delete area is visible only
 * while showDelete is true.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class MovieGridAdapter extends BaseAdapter {
    private ArrayList<MovieInfo> movies = null;
    private Context context = null;
    private boolean showDelete = false;
    /**
     * Pixel width of one grid cell; the banner width and height are both derived from it.
     */
    private int itemWidth;
    private LayoutInflater inflater;

    public MovieGridAdapter(Context context, ArrayList<MovieInfo> movies,
                            int itemWidth) {
        this.context = context;
        this.movies = movies;
        this.itemWidth = itemWidth;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the root's layout parameters suit
            // the grid.
            convertView = inflater.inflate(R.layout.movie_gridview_cell, parent, false);
            holder = new MovieViewHolder();
            holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.movie_pic);
            holder.tagLeft = (ImageView) convertView.findViewById(R.id.tag_left);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.lly_del);
            convertView.setTag(holder);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }
        if (!showDelete) {
            holder.deleteLayout.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
        MovieInfo info = movies.get(position);
        holder.name.setText(info.name);
        holder.type.setText(info.tagstr);
        holder.subtitle.setText(info.subtitle);
        // jian selects the corner tag: "0" hides it, and "1", "2" and "3" show the matching image.
        // Any other value leaves the tag view unchanged.
        if (info.jian.equals("0")) {
            holder.tagLeft.setVisibility(View.GONE);
        } else if (info.jian.equals("1")) {
            holder.tagLeft.setVisibility(View.VISIBLE);
            holder.tagLeft.setImageResource(R.mipmap.celltag_1);
        } else if (info.jian.equals("2")) {
            holder.tagLeft.setVisibility(View.VISIBLE);
            holder.tagLeft.setImageResource(R.mipmap.celltag_2);
        } else if (info.jian.equals("3")) {
            holder.tagLeft.setVisibility(View.VISIBLE);
            holder.tagLeft.setImageResource(R.mipmap.celltag_3);
        }
        // Only the first user's name is shown. A null or empty list sets an empty string, so a
        // recycled cell shows no earlier name.
        if (info.users != null && !info.users.isEmpty()) {
            holder.username.setText(info.users.get(0).name);
        } else {
            holder.username.setText("");
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pic
                .getLayoutParams();
        // Keeps a 640:230 ratio. For example, a 320 px cell gets 320*230/640 = 115 px of height,
        // and integer division truncates.
        params.height = itemWidth * 230 / 640;
        params.width = itemWidth;
        holder.pic.setLayoutParams(params);
        // The image is requested at half the cell's size; for a 320 px cell that is 160 by 57,
        // since 115/2 truncates.
        UiUtils.loadFadeImage(holder.pic, info.bpic, R.mipmap.bpic,
                params.width / 2, params.height / 2);
        return convertView;
    }

    class MovieViewHolder {
        public SimpleDraweeView pic;
        public TextView name;
        public TextView type;
        public TextView subtitle;
        public TextView username;
        public LinearLayout deleteLayout;
        public ImageView tagLeft;
    }
}
