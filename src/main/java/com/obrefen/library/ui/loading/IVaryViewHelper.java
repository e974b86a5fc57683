/*
 * Interface through which VaryViewHelperController inflates state layouts by id, shows them in
 * place of a view, and restores that view.
 */
package com.obrefen.library.ui.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {

    Context getContext();

    View getView();

    /**
     * 加载布局
     */
    View inflate(int layoutId);

    /**
     * 显示状态布局
     */
    void showLayout(View view);

    void restoreView();

    View getCurrentLayout();
}
