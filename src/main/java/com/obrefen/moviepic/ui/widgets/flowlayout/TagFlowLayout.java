/*
 * Turns each adapter item into a child frame, in adapter order, so a child's index equals its
 * item's position. Selection is shown by setting each frame's checked state from the adapter.
 */
package com.obrefen.moviepic.ui.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Flow of tags built by a {@link TagAdapter}. Each tag sits in a {@link CheckableTagView} that
 * shows whether it is the selected one; a tap tells the tag click listener.
 */
public class TagFlowLayout extends TagFlowParent {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagFlowParent parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * Replaces every tag; attaching first lets later setSelectedPosition calls on the adapter
     * reach this layout.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        removeAllViews();
        TagAdapter raw = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = raw.getView(this, i, raw.getItem(i));
            final CheckableTagView frame = new CheckableTagView(getContext());
            // Lets the tag take on the frame's checked state, so its selectors follow the
            // selection.
            tag.setDuplicateParentStateEnabled(true);
            MarginLayoutParams frameParams;
            // The frame takes over the tag's margins, since the flow parent reads margins only
            // from its direct children; the tag itself then fills the frame.
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                frameParams = new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams());
            } else {
                frameParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            frame.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap reports the tag view rather than its frame, together with the position kept
            // for this frame.
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(frame.getTagView(), position, TagFlowLayout.this);
                    }
                }
            });
            addView(frame, frameParams);
        }
        updateChecked();
    }

    /**
     * Relies on each child's index matching its adapter position; with no adapter every tag is
     * unchecked.
     */
    void updateChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckableTagView) getChildAt(i)).setChecked(adapter != null && i == adapter.getSelectedPosition());
        }
    }
}
