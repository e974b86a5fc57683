package lib.common.core.bitmap.callback;

import android.view.View;

/** Stand-in for an older image library's load callback (not served): told when an image has loaded or failed. */
public interface SwipeListener {
    void onImageLoaded(View view);

    void onImageFailed(View parent, String url);
}
