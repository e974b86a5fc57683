package lib.android.core.image.callback;

import android.view.View;

/**
 * Stand-in for an older image library's page callback (not served): a paged reader is told when a
 * page's pop texts are to be shown or have changed, and before it is swiped away.
 */
public interface SwipeListener {
    void showPopsFor(View popContent);

    void onPopTextChanged(View currentView, String prevText);

    void onPreFinish();
}
