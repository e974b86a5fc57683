package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.PopTextItem;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.OnPoptxtListener;
import com.obrefen.moviepic.ui.widgets.PopTxtContain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pages of a micro movie: picture, its pop texts (keyed by page id) and text. A tap on a
 * picture asks the listener for a pop text at that point (fractions of the picture's size).
 * Pop texts run only while the adapter is active.
 */
public class WeiStoryAdapter extends BaseUserAdapter {
    private final OnPoptxtListener listener;
    private Map poptxts;
    private boolean active = true;
    private float touchX, touchY;

    public WeiStoryAdapter(Context context, List stories, OnPoptxtListener listener) {
        super(context, stories);
        this.listener = listener;
    }

    public void setPoptxts(Map poptxts) {
        this.poptxts = poptxts;
        notifyDataSetChanged();
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyDataSetChanged();
    }

    public void release() {
        active = false;
        poptxts = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_weinewdetail_item, parent);
        final PicInfo story = (PicInfo) items.get(position);
        SimpleDraweeView picture = (SimpleDraweeView) view.findViewById(R.id.iv_wpic);
        picture.setImageURI(story.image);
        picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX() / Math.max(1, v.getWidth());
                touchY = event.getY() / Math.max(1, v.getHeight());
                return false;
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDanmakuInput(story, touchX, touchY);
            }
        });
        ((TextView) view.findViewById(R.id.tv_intro)).setText(story.intro);
        PopTxtContain popLayer = (PopTxtContain) view.findViewById(R.id.rl_pop);
        popLayer.setTag(position);
        List pops = poptxts == null ? null : (List) poptxts.get(story.id);
        if (active && pops != null && pops.size() > 0) {
            ArrayList<V3PopTxt> texts = new ArrayList<V3PopTxt>();
            for (Object item : pops) {
                PopTextItem poptxt = (PopTextItem) item;
                V3PopTxt text = new V3PopTxt();
                text.id = poptxt.id;
                text.content = poptxt.content;
                text.px = poptxt.px;
                text.py = poptxt.py;
                text.user = poptxt.user;
                texts.add(text);
            }
            popLayer.showTexts(texts, position);
        } else {
            popLayer.clearViews();
        }
        return view;
    }
}
