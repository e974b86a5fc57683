package com.obrefen.bean;

/** EventBus event: whether the message tab shows its red dot. */
public class IsShowMessRedCircle {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
