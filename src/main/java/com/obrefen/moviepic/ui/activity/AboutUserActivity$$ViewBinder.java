/*
 * Connects each view field of AboutUserActivity to its view in the inflated layout through
 * ButterKnife. bind looks every view up by resource id in source and assigns it to the matching
 * field of the target, and unbind sets those same fields back to null. The two methods work over
 * one field list in one order, so a field added to one must also be added to the other. Each
 * lookup is required: a missing id, or a view of the wrong type, makes binding fail with an error
 * rather than leaving the field null.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrefen.moviepic.R;

/**
 * The type bound T extends AboutUserActivity lets this binder write the activity's fields
 * directly. This is why those fields are package-private and not private.
 */
public class AboutUserActivity$$ViewBinder<T extends AboutUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder abstracts how views are searched within source. Each pair of steps looks one view up by
   * id and then casts it to the declared type of the field it is stored in, such as TextView or
   * SimpleDraweeView. That type is inferred from the assignment target. The single view local is
   * reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field. ButterKnife puts it in the failure message when the
    // id has no view, or when the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.tv_graph, "field 'tv_graph'");
    target.tv_graph = finder.castView(view, R.id.tv_graph, "field 'tv_graph'");
    // Here the id and the field name differ: the view with id tv_works feeds tv_graphcount, and in
    // the next pair tv_belike feeds tv_graphlove. In every pair the description names the field,
    // not the id.
    view = finder.findRequiredView(source, R.id.tv_works, "field 'tv_graphcount'");
    target.tv_graphcount = finder.castView(view, R.id.tv_works, "field 'tv_graphcount'");
    view = finder.findRequiredView(source, R.id.tv_belike, "field 'tv_graphlove'");
    target.tv_graphlove = finder.castView(view, R.id.tv_belike, "field 'tv_graphlove'");
    view = finder.findRequiredView(source, R.id.tv_eye, "field 'tv_eye'");
    target.tv_eye = finder.castView(view, R.id.tv_eye, "field 'tv_eye'");
    // The view with id iv_nav_back is stored as iv_back. The activity's click handler still
    // switches on R.id.iv_nav_back, because getId returns the view's id and not the field name.
    view = finder.findRequiredView(source, R.id.iv_nav_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_nav_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.graph_img, "field 'graph_img'");
    target.graph_img = finder.castView(view, R.id.graph_img, "field 'graph_img'");
    view = finder.findRequiredView(source, R.id.search_gd, "field 'search_gd'");
    target.search_gd = finder.castView(view, R.id.search_gd, "field 'search_gd'");
    view = finder.findRequiredView(source, R.id.lly_empty, "field 'lly_empty'");
    target.lly_empty = finder.castView(view, R.id.lly_empty, "field 'lly_empty'");
    view = finder.findRequiredView(source, R.id.btn_make, "field 'btn_make'");
    target.btn_make = finder.castView(view, R.id.btn_make, "field 'btn_make'");
    view = finder.findRequiredView(source, R.id.iv_czt, "field 'iv_czt'");
    target.iv_czt = finder.castView(view, R.id.iv_czt, "field 'iv_czt'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    view = finder.findRequiredView(source, R.id.iv_disguanzhu, "field 'iv_disguanzhu'");
    target.iv_disguanzhu = finder.castView(view, R.id.iv_disguanzhu, "field 'iv_disguanzhu'");
    view = finder.findRequiredView(source, R.id.iv_mail, "field 'iv_mail'");
    target.iv_mail = finder.castView(view, R.id.iv_mail, "field 'iv_mail'");
    view = finder.findRequiredView(source, R.id.iv_nowork, "field 'iv_nowork'");
    target.iv_nowork = finder.castView(view, R.id.iv_nowork, "field 'iv_nowork'");
    view = finder.findRequiredView(source, R.id.lly_guanzhu, "field 'lly_guanzhu'");
    target.lly_guanzhu = finder.castView(view, R.id.lly_guanzhu, "field 'lly_guanzhu'");
    view = finder.findRequiredView(source, R.id.lly_disguanzhu, "field 'lly_disguanzhu'");
    target.lly_disguanzhu = finder.castView(view, R.id.lly_disguanzhu, "field 'lly_disguanzhu'");
    view = finder.findRequiredView(source, R.id.lly_editinfo, "field 'lly_editinfo'");
    target.lly_editinfo = finder.castView(view, R.id.lly_editinfo, "field 'lly_editinfo'");
    view = finder.findRequiredView(source, R.id.lly_weitujie, "field 'lly_weitujie'");
    target.lly_weitujie = finder.castView(view, R.id.lly_weitujie, "field 'lly_weitujie'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tv_like'");
    target.tv_like = finder.castView(view, R.id.tv_like, "field 'tv_like'");
    view = finder.findRequiredView(source, R.id.tv_sc, "field 'tv_sc'");
    target.tv_sc = finder.castView(view, R.id.tv_sc, "field 'tv_sc'");
    view = finder.findRequiredView(source, R.id.tv_guest, "field 'tv_guest'");
    target.tv_guest = finder.castView(view, R.id.tv_guest, "field 'tv_guest'");
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow'");
    target.tv_follow = finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
    view = finder.findRequiredView(source, R.id.tv_befollow, "field 'tv_befollow'");
    target.tv_befollow = finder.castView(view, R.id.tv_befollow, "field 'tv_befollow'");
    view = finder.findRequiredView(source, R.id.lly_liuyan, "field 'lly_liuyan'");
    target.lly_liuyan = finder.castView(view, R.id.lly_liuyan, "field 'lly_liuyan'");
    view = finder.findRequiredView(source, R.id.lly_rent, "field 'lly_rent'");
    target.lly_rent = finder.castView(view, R.id.lly_rent, "field 'lly_rent'");
    view = finder.findRequiredView(source, R.id.lly_follow, "field 'lly_follow'");
    target.lly_follow = finder.castView(view, R.id.lly_follow, "field 'lly_follow'");
    view = finder.findRequiredView(source, R.id.lly_followed, "field 'lly_followed'");
    target.lly_followed = finder.castView(view, R.id.lly_followed, "field 'lly_followed'");
    view = finder.findRequiredView(source, R.id.rll_avactor_bg, "field 'rll_avactor_bg'");
    target.rll_avactor_bg = finder.castView(view, R.id.rll_avactor_bg, "field 'rll_avactor_bg'");
    view = finder.findRequiredView(source, R.id.avactor_bg, "field 'avactor_bg'");
    target.avactor_bg = finder.castView(view, R.id.avactor_bg, "field 'avactor_bg'");
    // The spider-web chart with id spiderwebchart is stored under the field name mPreferSpider, so
    // renaming either side means editing both the id and the description string.
    view = finder.findRequiredView(source, R.id.spiderwebchart, "field 'mPreferSpider'");
    target.mPreferSpider = finder.castView(view, R.id.spiderwebchart, "field 'mPreferSpider'");
    view = finder.findRequiredView(source, R.id.lly_same, "field 'lly_same'");
    target.lly_same = finder.castView(view, R.id.lly_same, "field 'lly_same'");
    view = finder.findRequiredView(source, R.id.lly_list, "field 'lly_list'");
    target.lly_list = finder.castView(view, R.id.lly_list, "field 'lly_list'");
    view = finder.findRequiredView(source, R.id.lly_loadmore, "field 'lly_loadmore'");
    target.lly_loadmore = finder.castView(view, R.id.lly_loadmore, "field 'lly_loadmore'");
    view = finder.findRequiredView(source, R.id.tv_same, "field 'tv_same'");
    target.tv_same = finder.castView(view, R.id.tv_same, "field 'tv_same'");
    view = finder.findRequiredView(source, R.id.tv_sameinfo, "field 'tv_sameinfo'");
    target.tv_sameinfo = finder.castView(view, R.id.tv_sameinfo, "field 'tv_sameinfo'");
    view = finder.findRequiredView(source, R.id.tv_feeling, "field 'tv_feeling'");
    target.tv_feeling = finder.castView(view, R.id.tv_feeling, "field 'tv_feeling'");
    view = finder.findRequiredView(source, R.id.tv_role, "field 'tv_role'");
    target.tv_role = finder.castView(view, R.id.tv_role, "field 'tv_role'");
    view = finder.findRequiredView(source, R.id.btn_wtj, "field 'btn_wtj'");
    target.btn_wtj = finder.castView(view, R.id.btn_wtj, "field 'btn_wtj'");
    view = finder.findRequiredView(source, R.id.btn_huabao, "field 'btn_huabao'");
    target.btn_huabao = finder.castView(view, R.id.btn_huabao, "field 'btn_huabao'");
  }

  /**
   * Drops the target's references to its views so they are no longer reachable through the
   * activity after unbinding. It nulls exactly the fields that bind set, in the same order, and
   * does nothing to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_graph = null;
    target.tv_graphcount = null;
    target.tv_graphlove = null;
    target.tv_eye = null;
    target.iv_back = null;
    target.graph_img = null;
    target.search_gd = null;
    target.lly_empty = null;
    target.btn_make = null;
    target.iv_czt = null;
    target.iv_sex = null;
    target.iv_disguanzhu = null;
    target.iv_mail = null;
    target.iv_nowork = null;
    target.lly_guanzhu = null;
    target.lly_disguanzhu = null;
    target.lly_editinfo = null;
    target.lly_weitujie = null;
    target.tv_like = null;
    target.tv_sc = null;
    target.tv_guest = null;
    target.tv_follow = null;
    target.tv_befollow = null;
    target.lly_liuyan = null;
    target.lly_rent = null;
    target.lly_follow = null;
    target.lly_followed = null;
    target.rll_avactor_bg = null;
    target.avactor_bg = null;
    target.mPreferSpider = null;
    target.lly_same = null;
    target.lly_list = null;
    target.lly_loadmore = null;
    target.tv_same = null;
    target.tv_sameinfo = null;
    target.tv_feeling = null;
    target.tv_role = null;
    target.btn_wtj = null;
    target.btn_huabao = null;
  }
}
