/*
 * Connects the views of the LeftFragment layout to the fragment's fields and click methods. bind
 * looks up each view by id in source, casts it into the matching field on target, and gives eight
 * of them a click listener that calls back into the fragment. Five of those clickable views get no
 * field at all. unbind clears every field that bind set, so bind must run before the fields are
 * read and unbind once the views are no longer needed.
 */
package com.obrefen.moviepic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

/**
 * The type bound lets the same binder serve LeftFragment or any subclass of it, since every access
 * goes through fields and methods that LeftFragment declares.
 */
public class LeftFragment$$ViewBinder<T extends LeftFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each view that needs both a field and a listener, so that view
        // is looked up once, cast into the field and then given its listener.
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // so every id used here must exist in the inflated view. The text names both the field and
        // the method the view feeds.
        view = finder.findRequiredView(source, R.id.graph_avatar, "field 'graph_avatar' and method 'ClickAvatar'");
        target.graph_avatar = finder.castView(view, R.id.graph_avatar, "field 'graph_avatar'");
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls ClickAvatar
        // once. The anonymous class captures target, which is why that parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickAvatar();
            }
        });
        // Views without a click method are looked up and cast in one expression. castView fails if
        // the view's real type does not match the field's declared type.
        target.cb_huyan = finder.castView(finder.findRequiredView(source, R.id.cb_huyan, "field 'cb_huyan'"), R.id.cb_huyan, "field 'cb_huyan'");
        target.graph_progress = finder.castView(finder.findRequiredView(source, R.id.graph_progress, "field 'graph_progress'"), R.id.graph_progress, "field 'graph_progress'");
        target.tv_name = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
        target.tv_level = finder.castView(finder.findRequiredView(source, R.id.tv_level, "field 'tv_level'"), R.id.tv_level, "field 'tv_level'");
        target.tv_gold = finder.castView(finder.findRequiredView(source, R.id.tv_gold, "field 'tv_gold'"), R.id.tv_gold, "field 'tv_gold'");
        target.tv_fans = finder.castView(finder.findRequiredView(source, R.id.tv_fans, "field 'tv_fans'"), R.id.tv_fans, "field 'tv_fans'");
        target.tv_guanzhu = finder.castView(finder.findRequiredView(source, R.id.tv_guanzhu, "field 'tv_guanzhu'"), R.id.tv_guanzhu, "field 'tv_guanzhu'");
        target.lly_history = finder.castView(finder.findRequiredView(source, R.id.lly_history, "field 'lly_history'"), R.id.lly_history, "field 'lly_history'");
        target.lly_downmanger = finder.castView(finder.findRequiredView(source, R.id.lly_downmanger, "field 'lly_downmanger'"), R.id.lly_downmanger, "field 'lly_downmanger'");
        target.lly_mall = finder.castView(finder.findRequiredView(source, R.id.lly_mall, "field 'lly_mall'"), R.id.lly_mall, "field 'lly_mall'");
        // The field name differs from the id here and on the next line (mMyCollect from
        // lly_MyCollect, iv_activeBadge from iv_5). Binding goes by id, so renaming the field does
        // not change which view it receives.
        target.mMyCollect = finder.castView(finder.findRequiredView(source, R.id.lly_MyCollect, "field 'mMyCollect'"), R.id.lly_MyCollect, "field 'mMyCollect'");
        target.iv_activeBadge = finder.castView(finder.findRequiredView(source, R.id.iv_5, "field 'iv_activeBadge'"), R.id.iv_5, "field 'iv_activeBadge'");
        view = finder.findRequiredView(source, R.id.iv_dailytask, "field 'mDailyTask' and method 'ClickTask'");
        target.mDailyTask = finder.castView(view, R.id.iv_dailytask, "field 'mDailyTask'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickTask();
            }
        });
        view = finder.findRequiredView(source, R.id.lly_news, "field 'lly_news' and method 'ClickNews'");
        target.lly_news = finder.castView(view, R.id.lly_news, "field 'lly_news'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickNews();
            }
        });
        target.tv_msgcount = finder.castView(finder.findRequiredView(source, R.id.tv_msgcount, "field 'tv_msgcount'"), R.id.tv_msgcount, "field 'tv_msgcount'");
        target.lly_myactive = finder.castView(finder.findRequiredView(source, R.id.lly_myactive, "field 'lly_myactive'"), R.id.lly_myactive, "field 'lly_myactive'");
        target.tv_setting = finder.castView(finder.findRequiredView(source, R.id.tv_setting, "field 'tv_setting'"), R.id.tv_setting, "field 'tv_setting'");
        target.iv_setting = finder.castView(finder.findRequiredView(source, R.id.iv_setting, "field 'iv_setting'"), R.id.iv_setting, "field 'iv_setting'");
        // From here on the views only receive click listeners and no fragment field holds them, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.ll_gamecenter, "method 'clickGameCenter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGameCenter();
            }
        });
        view = finder.findRequiredView(source, R.id.lly_gold, "method 'ClickGold'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickGold();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_aboutus, "method 'ClickUs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickUs();
            }
        });
        view = finder.findRequiredView(source, R.id.lly_fans, "method 'ClickFans'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickFans();
            }
        });
        view = finder.findRequiredView(source, R.id.lly_guanzhu, "method 'ClickGZ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickGZ();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only field references are cleared; the listeners attached in bind stay on their views
        // and keep a reference to target for as long as those views live.
        target.graph_avatar = null;
        target.cb_huyan = null;
        target.graph_progress = null;
        target.tv_name = null;
        target.tv_level = null;
        target.tv_gold = null;
        target.tv_fans = null;
        target.tv_guanzhu = null;
        target.lly_history = null;
        target.lly_downmanger = null;
        target.lly_mall = null;
        target.mMyCollect = null;
        target.iv_activeBadge = null;
        target.mDailyTask = null;
        target.lly_news = null;
        target.tv_msgcount = null;
        target.lly_myactive = null;
        target.tv_setting = null;
        target.iv_setting = null;
    }
}
