/*
 * Fills in and displays error, empty and loading layouts, or any layout by id, through an
 * IVaryViewHelper, and asks it to restore the original view. Each show method follows the same
 * order: inflate the layout, set the message, icon and click listener only when they are given,
 * then pass it to showLayout. restore simply forwards to restoreView.
 */
package com.obrefen.library.ui.loading;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;

public class VaryViewHelperController{
    private IVaryViewHelper helper;

    /**
     * Convenience constructor that wraps the given view in a VaryViewHelper.
     */
    public VaryViewHelperController(View view){
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper){
        this.helper = helper;
    }

    public void showError(int iconRes,String message,View.OnClickListener listener) {
        View layout = helper.inflate(R.layout.ui_error);
        TextView tv = (TextView) layout.findViewById(R.id.message_info);
        if(!TextUtils.isEmpty(message)){
            // The error message is parsed as HTML, so any markup in it is rendered; showEmpty sets
            // its message as plain text instead.
            tv.setText(Html.fromHtml(message));
        }
        ImageView iv = (ImageView) layout.findViewById(R.id.message_icon);
        // An iconRes of 0 means no icon was given and selects the default failure image; showEmpty
        // uses the same rule with its own default.
        if(iconRes!=0){
            iv.setImageResource(iconRes);
        } else {
            iv.setImageResource(R.mipmap.something_data_failed);
        }
        // With a null listener no click handler is set, so tapping the layout does nothing.
        if(listener!=null) {
            layout.setOnClickListener(listener);
        }
        helper.showLayout(layout);
    }


    public void showEmpty(int iconRes,String message,View.OnClickListener listener) {
        View layout = helper.inflate(R.layout.ui_empty);
        TextView tv = (TextView) layout.findViewById(R.id.message_info);
        if(!TextUtils.isEmpty(message)){
            tv.setText(message);
        }
        ImageView iv = (ImageView) layout.findViewById(R.id.message_icon);
        if(iconRes!=0){
            iv.setImageResource(iconRes);
        } else {
            iv.setImageResource(R.mipmap.something_empty);
        }
        if(listener!=null) {
            layout.setOnClickListener(listener);
        }
        helper.showLayout(layout);
    }


    /**
     * Returns the inflated layout so the caller can look up and fill in its child views after it
     * is shown.
     */
    public View showView(int layoutId) {
        View layout = helper.inflate(layoutId);
        helper.showLayout(layout);
        return layout;
    }

    public void showLoading(String message) {
        View layout = helper.inflate(R.layout.ui_loading);
        // An empty or null message leaves the layout's own loading text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) layout.findViewById(R.id.loading_msg);
            tv.setText(message);
        }
        helper.showLayout(layout);
    }

    public void restore(){
        helper.restoreView();
    }
}
