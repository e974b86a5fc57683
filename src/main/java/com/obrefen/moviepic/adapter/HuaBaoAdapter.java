/*
 * Picks each cell's content by the item's kind: type "pic" with a pic object shows that poster's
 * image and name, and anything else falls back to the news part.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.V3NewItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** The pictorial: papers (type "new") and posters (type "pic"), each with its picture and name. */
public class HuaBaoAdapter extends BaseUserAdapter {

    public HuaBaoAdapter(Context context, List newItems) {
        super(context, newItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_huabao_item, parent);
        V3NewItem item = (V3NewItem) items.get(position);
        SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        // A "pic" item whose pic is null drops to the news branch; if news is also null, neither
        // view is set here.
        if ("pic".equals(item.type) && item.pic != null) {
            pic.setImageURI(item.pic.image);
            name.setText(item.pic.name);
        } else if (item.news != null) {
            // bigPic is preferred, and bpic is used only when bigPic is null.
            pic.setImageURI(item.news.bigPic != null ? item.news.bigPic : item.news.bpic);
            name.setText(item.news.name);
        }
        return view;
    }
}
