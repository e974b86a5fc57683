package com.obrefen.moviepic.ui.widgets.tip;

import android.app.Activity;
import android.view.View;

/**
 * Settings of a {@link TipPopup}: the view it points at, its text, width and colours.
 */
public class TipPopupBuilder {

    final Activity activity;
    View anchor;
    String tip = "";
    int width;
    int backgroundColor = 0xffefefef;
    int textColor = 0xff333333;
    String buttonText = "我知道了";

    public TipPopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public TipPopupBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public TipPopupBuilder setTip(String tip) {
        this.tip = tip;
        return this;
    }

    /** Width of the bubble in dip; 0 lets it wrap its text. */
    public TipPopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TipPopupBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Colour of the button text. */
    public TipPopupBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public TipPopupBuilder setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public TipPopup build() {
        return new TipPopup(this);
    }
}
