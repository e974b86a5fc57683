package net.tsz.afinal.http;

/** Small replacement for afinal's HTTP callback (see FinalHttp). */
public abstract class AjaxCallBack<T> {
    private boolean progress = true;

    /** Whether onLoading is called; the rate (ms between calls) is not kept. */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        return this;
    }

    public boolean isProgress() {
        return progress;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
