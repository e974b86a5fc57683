/*
 * Gives ViewPager.OnPageChangeListener a name in this package and adds no methods.
 */
package com.obrefen.moviepic.ui.widgets;

import android.support.v4.view.ViewPager;

public interface PagerChangeListener extends ViewPager.OnPageChangeListener {
}
