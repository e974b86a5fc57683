package com.github.mikephil.charting.components;

/** Small replacement for MPAndroidChart 2: the label axis; its labels go on top or at the bottom. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
