/*
 * Links the past-activities screen's layout to its fields. bind looks up the title text view and
 * the recycler by id, casts each into the matching field of the target, and gives the back icon a
 * click listener that calls goBack. unbind clears only the two fields.
 */
package com.obrefen.moviepic.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

public class StudioActivActivity$$ViewBinder<T extends StudioActivActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    // DebouncingOnClickListener ignores rapid repeated taps, so goBack, and with it finish, runs
    // once per burst of taps.
    view = finder.findRequiredView(source, R.id.iv_normal_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.recyclerview = null;
  }
}
