/*
 * Looks up the chart and the four summary text views in the given source by resource id and
 * assigns them to the fragment's fields. unbind clears the same five fields again.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.obrefen.moviepic.R;

public class IncomePicFragment$$ViewBinder<T extends IncomePicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the quoted field description if an id is missing, and castView
    // converts each found view to the field's declared type, LineChart or TextView.
    target.mChart = finder.castView((View) finder.findRequiredView(source, R.id.mychart, "field 'mChart'"), R.id.mychart, "field 'mChart'");
    target.mTotalIncome = finder.castView((View) finder.findRequiredView(source, R.id.tv_totalincome, "field 'mTotalIncome'"), R.id.tv_totalincome, "field 'mTotalIncome'");
    target.mTodayIncome = finder.castView((View) finder.findRequiredView(source, R.id.tv_todayincome, "field 'mTodayIncome'"), R.id.tv_todayincome, "field 'mTodayIncome'");
    target.mTotal = finder.castView((View) finder.findRequiredView(source, R.id.tv_total, "field 'mTotal'"), R.id.tv_total, "field 'mTotal'");
    target.mToday = finder.castView((View) finder.findRequiredView(source, R.id.tv_today, "field 'mToday'"), R.id.tv_today, "field 'mToday'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the fragment holds no view references, so those fields must not be used until
    // bind runs again.
    target.mChart = null;
    target.mTotalIncome = null;
    target.mTodayIncome = null;
    target.mTotal = null;
    target.mToday = null;
  }
}
