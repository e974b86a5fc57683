package com.obrefen.bean;

/** EventBus event: whether the notice tab shows its red dot. */
public class IsShowRedCircle {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
