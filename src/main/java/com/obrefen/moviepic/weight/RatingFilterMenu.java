/*
 * Drop-down list of strings under an anchor view; picking an item closes it.
 */
package com.obrefen.moviepic.weight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * Drop-down list of rating filters shown under an anchor view; a pick closes it.
 */
public class RatingFilterMenu extends ListPopupWindow {

    private final Context context;

    public RatingFilterMenu(Context context) {
        super(context);
        this.context = context;
        // Modal, so touches outside go to the popup and close it rather than reaching the views
        // below.
        setModal(true);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
            }
        });
    }

    public void setItems(String[] items) {
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
    }

    public void setAnchor(View anchor) {
        setAnchorView(anchor);
        // Width is at least 120 dip: a 100 px anchor at density 2 gives max(100, 240) = 240; an
        // anchor that is not laid out yet has width 0 and also gets the minimum.
        setWidth(Math.max(anchor.getWidth(), (int) (120 * context.getResources().getDisplayMetrics().density)));
    }
}
