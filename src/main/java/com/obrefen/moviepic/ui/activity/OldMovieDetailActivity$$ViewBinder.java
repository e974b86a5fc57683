/*
 * Wires the detail screen's views to fields of an OldMovieDetailActivity and routes their clicks
 * to it. bind walks the view hierarchy held by source, finds each view by its resource id, casts
 * it to the type of the matching field and stores it on the target. Clickable views also get a
 * debouncing listener that calls the target's single onClick method. unbind sets the same fields
 * back to null. bind has to run after the layout that holds these ids is in place, because a
 * missing id stops binding.
 */
package com.obrefen.moviepic.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrefen.moviepic.R;

/**
 * T may be OldMovieDetailActivity or a subclass of it. This class writes the activity's fields
 * directly from the same package, so none of those fields can be private.
 */
public class OldMovieDetailActivity$$ViewBinder<T extends OldMovieDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView searches source for the id and fails if no view has it. castView then
        // converts the result to the field's declared type. The quoted text is only the label the
        // library puts in its error message when either step fails.
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.tv_subtitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'"), R.id.tv_subtitle, "field 'tv_subtitle'");
        target.tv_author = finder.castView((View) finder.findRequiredView(source, R.id.tv_author, "field 'tv_author'"), R.id.tv_author, "field 'tv_author'");
        target.tv_actor = finder.castView((View) finder.findRequiredView(source, R.id.tv_actor, "field 'tv_actor'"), R.id.tv_actor, "field 'tv_actor'");
        target.tv_showtime = finder.castView((View) finder.findRequiredView(source, R.id.tv_showtime, "field 'tv_showtime'"), R.id.tv_showtime, "field 'tv_showtime'");
        // One local is reused for every view that needs both a field and a listener, so the
        // listener is attached to the same object that was just stored on the target.
        View view;
        // The label names both the field and the method because this one lookup feeds the field
        // assignment and the click wiring below it.
        view = (View) finder.findRequiredView(source, R.id.tv_editornote, "field 'tv_editornote' and method 'onClick'");
        target.tv_editornote = finder.castView(view, R.id.tv_editornote, "field 'tv_editornote'");
        // Each listener is a separate anonymous instance. The debouncing base class passes the
        // click to doClick but filters out rapid repeat taps, so a double tap does not run onClick
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view goes to this same onClick, so the activity has to tell the
                // views apart by the id of v.
                target.onClick(v);
            }
        });
        // The field is named mMovieInfo but the layout id is movieinfo. Renaming the id in the
        // layout means changing R.id here, not the field name.
        view = (View) finder.findRequiredView(source, R.id.movieinfo, "field 'mMovieInfo' and method 'onClick'");
        target.mMovieInfo = finder.castView(view, R.id.movieinfo, "field 'mMovieInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The intro text is both stored and clickable.
        view = (View) finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro' and method 'onClick'");
        target.tv_intro = finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views bound with the short form get a field only and no listener. Any click handling for
        // them must be set up elsewhere.
        target.tv_coin = finder.castView((View) finder.findRequiredView(source, R.id.tv_coin, "field 'tv_coin'"), R.id.tv_coin, "field 'tv_coin'");
        target.tv_mtag = finder.castView((View) finder.findRequiredView(source, R.id.tv_mtag, "field 'tv_mtag'"), R.id.tv_mtag, "field 'tv_mtag'");
        // The follow label is both kept as a field and sent to onClick.
        view = (View) finder.findRequiredView(source, R.id.tv_isfollow, "field 'tv_isfollow' and method 'onClick'");
        target.tv_isfollow = finder.castView(view, R.id.tv_isfollow, "field 'tv_isfollow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_type = finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'"), R.id.tv_type, "field 'tv_type'");
        target.tv_dan = finder.castView((View) finder.findRequiredView(source, R.id.tv_dan, "field 'tv_dan'"), R.id.tv_dan, "field 'tv_dan'");
        // The field is spelled tv_mRate but the id is lowercase tv_mrate. Lookup goes only by the
        // R.id constant, so the spelling of the field does not matter here.
        target.tv_mRate = finder.castView((View) finder.findRequiredView(source, R.id.tv_mrate, "field 'tv_mRate'"), R.id.tv_mrate, "field 'tv_mRate'");
        target.tv_played = finder.castView((View) finder.findRequiredView(source, R.id.tv_played, "field 'tv_played'"), R.id.tv_played, "field 'tv_played'");
        target.tv_ding = finder.castView((View) finder.findRequiredView(source, R.id.tv_ding, "field 'tv_ding'"), R.id.tv_ding, "field 'tv_ding'");
        target.tv_username = finder.castView((View) finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'"), R.id.tv_username, "field 'tv_username'");
        target.tv_info = finder.castView((View) finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'"), R.id.tv_info, "field 'tv_info'");
        // The download label is stored and sent to onClick. btn_downmanager, further down, goes to
        // the same handler.
        view = (View) finder.findRequiredView(source, R.id.tv_down, "field 'tv_down' and method 'onClick'");
        target.tv_down = finder.castView(view, R.id.tv_down, "field 'tv_down'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The page-size label also goes through the shared handler, so onClick must have a branch
        // for its id.
        view = (View) finder.findRequiredView(source, R.id.tv_pagesize, "field 'tv_pagesize' and method 'onClick'");
        target.tv_pagesize = finder.castView(view, R.id.tv_pagesize, "field 'tv_pagesize'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_sc, "field 'tv_sc' and method 'onClick'");
        target.tv_sc = finder.castView(view, R.id.tv_sc, "field 'tv_sc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The comment count is display only and gets no listener. The send-comment view below does
        // get one.
        target.tv_commentcount = finder.castView((View) finder.findRequiredView(source, R.id.tv_commentcount, "field 'tv_commentcount'"), R.id.tv_commentcount, "field 'tv_commentcount'");
        view = (View) finder.findRequiredView(source, R.id.tv_sendcomment, "field 'tv_sendcomment' and method 'onClick'");
        target.tv_sendcomment = finder.castView(view, R.id.tv_sendcomment, "field 'tv_sendcomment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field bPic comes from the id movie_bpic. Lookup is by id, so the field and the id
        // can be renamed separately.
        target.bPic = finder.castView((View) finder.findRequiredView(source, R.id.movie_bpic, "field 'bPic'"), R.id.movie_bpic, "field 'bPic'");
        // iv_graph is filled from the view with id iv_face, not from an id named iv_graph. Keep
        // this pairing in mind when editing the layout.
        target.iv_graph = finder.castView((View) finder.findRequiredView(source, R.id.iv_face, "field 'iv_graph'"), R.id.iv_face, "field 'iv_graph'");
        target.me_face = finder.castView((View) finder.findRequiredView(source, R.id.me_face, "field 'me_face'"), R.id.me_face, "field 'me_face'");
        // The like icon and the comment icon below are stored and clickable. Both share onClick
        // with every other clickable view.
        view = (View) finder.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'onClick'");
        target.iv_like = finder.castView(view, R.id.iv_like, "field 'iv_like'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_comment, "field 'iv_comment' and method 'onClick'");
        target.iv_comment = finder.castView(view, R.id.iv_comment, "field 'iv_comment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mListView is the view with id gv_zans. castView enforces whatever type the field
        // declares, so if the layout element's class changes, the field type has to change too.
        target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.gv_zans, "field 'mListView'"), R.id.gv_zans, "field 'mListView'");
        target.tv_rb_1 = finder.castView((View) finder.findRequiredView(source, R.id.tv_rb_1, "field 'tv_rb_1'"), R.id.tv_rb_1, "field 'tv_rb_1'");
        target.tv_rb_2 = finder.castView((View) finder.findRequiredView(source, R.id.tv_rb_2, "field 'tv_rb_2'"), R.id.tv_rb_2, "field 'tv_rb_2'");
        target.tv_score_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_score_title, "field 'tv_score_title'"), R.id.tv_score_title, "field 'tv_score_title'");
        target.tv_score_info = finder.castView((View) finder.findRequiredView(source, R.id.tv_score_info, "field 'tv_score_info'"), R.id.tv_score_info, "field 'tv_score_info'");
        target.tv_zanusers = finder.castView((View) finder.findRequiredView(source, R.id.tv_zanusers, "field 'tv_zanusers'"), R.id.tv_zanusers, "field 'tv_zanusers'");
        // The top-comments list is bound under the id topcomments.
        target.topCommListView = finder.castView((View) finder.findRequiredView(source, R.id.topcomments, "field 'topCommListView'"), R.id.topcomments, "field 'topCommListView'");
        target.btn_more = finder.castView((View) finder.findRequiredView(source, R.id.btn_more, "field 'btn_more'"), R.id.btn_more, "field 'btn_more'");
        // ck_openorclose, lly_more, rb_1 and rb_2 are plain lookups. Binding fails if any of them
        // is missing from the layout.
        target.ck_openorclose = finder.castView((View) finder.findRequiredView(source, R.id.ck_openorclose, "field 'ck_openorclose'"), R.id.ck_openorclose, "field 'ck_openorclose'");
        target.lly_more = finder.castView((View) finder.findRequiredView(source, R.id.lly_more, "field 'lly_more'"), R.id.lly_more, "field 'lly_more'");
        target.rb_1 = finder.castView((View) finder.findRequiredView(source, R.id.rb_1, "field 'rb_1'"), R.id.rb_1, "field 'rb_1'");
        target.rb_2 = finder.castView((View) finder.findRequiredView(source, R.id.rb_2, "field 'rb_2'"), R.id.rb_2, "field 'rb_2'");
        // The label here is stored under its id's own spelling, tv_gmsorceusers, and is clickable.
        view = (View) finder.findRequiredView(source, R.id.tv_gmsorceusers, "field 'tv_gmsorceusers' and method 'onClick'");
        target.tv_gmsorceusers = finder.castView(view, R.id.tv_gmsorceusers, "field 'tv_gmsorceusers'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_zanssuers = finder.castView((View) finder.findRequiredView(source, R.id.tv_zanssuers, "field 'tv_zanssuers'"), R.id.tv_zanssuers, "field 'tv_zanssuers'");
        target.rl_topbar = finder.castView((View) finder.findRequiredView(source, R.id.rl_topbar, "field 'rl_topbar'"), R.id.rl_topbar, "field 'rl_topbar'");
        // The download-manager button is both a field and a click source.
        view = (View) finder.findRequiredView(source, R.id.btn_downmanager, "field 'btn_downmanager' and method 'onClick'");
        target.btn_downmanager = finder.castView(view, R.id.btn_downmanager, "field 'btn_downmanager'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.lly_zans = finder.castView((View) finder.findRequiredView(source, R.id.lly_zans, "field 'lly_zans'"), R.id.lly_zans, "field 'lly_zans'");
        // The comment row is clickable as a whole, separate from iv_comment, so onClick may see
        // either id.
        view = (View) finder.findRequiredView(source, R.id.lly_comment, "field 'lly_comment' and method 'onClick'");
        target.lly_comment = finder.castView(view, R.id.lly_comment, "field 'lly_comment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field type has to match the pull-to-refresh class used in the layout, or castView
        // fails at bind time.
        target.mPullRefreshScrollView = finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'"), R.id.pull_refresh_scrollview, "field 'mPullRefreshScrollView'");
        target.pop_box = finder.castView((View) finder.findRequiredView(source, R.id.pop_box, "field 'pop_box'"), R.id.pop_box, "field 'pop_box'");
        target.lv_about = finder.castView((View) finder.findRequiredView(source, R.id.lv_about, "field 'lv_about'"), R.id.lv_about, "field 'lv_about'");
        target.img_poster = finder.castView((View) finder.findRequiredView(source, R.id.img_poster, "field 'img_poster'"), R.id.img_poster, "field 'img_poster'");
        target.lly_footer = finder.castView((View) finder.findRequiredView(source, R.id.lly_footer, "field 'lly_footer'"), R.id.lly_footer, "field 'lly_footer'");
        // No castView here: the value from findRequiredView is stored as it is, so this field must
        // accept a plain View.
        target.mStatusView = finder.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
        // The field is mReward but the id is tv_reward.
        view = (View) finder.findRequiredView(source, R.id.tv_reward, "field 'mReward' and method 'onClick'");
        target.mReward = finder.castView(view, R.id.tv_reward, "field 'mReward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The season list, the season container, the market grid and its container are found by
        // ids that differ from their field names: rv_seasonlist, ll_season, gv_aboutmarket and
        // ll_marketabout.
        target.mRvSeason = finder.castView((View) finder.findRequiredView(source, R.id.rv_seasonlist, "field 'mRvSeason'"), R.id.rv_seasonlist, "field 'mRvSeason'");
        target.mSeason = finder.castView((View) finder.findRequiredView(source, R.id.ll_season, "field 'mSeason'"), R.id.ll_season, "field 'mSeason'");
        target.mGvMarket = finder.castView((View) finder.findRequiredView(source, R.id.gv_aboutmarket, "field 'mGvMarket'"), R.id.gv_aboutmarket, "field 'mGvMarket'");
        target.mMarketAbout = finder.castView((View) finder.findRequiredView(source, R.id.ll_marketabout, "field 'mMarketAbout'"), R.id.ll_marketabout, "field 'mMarketAbout'");
        // The back icon gets only a listener and no field. Its label therefore names just the
        // method, and unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The share icon is handled the same way as back: it is clickable through onClick but not
        // kept on the target.
        view = (View) finder.findRequiredView(source, R.id.iv_share, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * unbind only nulls the references that bind stored. Views that were wired for clicks alone,
     * such as back and share, have no field, so they are not touched here.
     */
    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order bind assigns them. A field added to bind needs
        // a matching line here, or its view reference stays on the target after unbind.
        target.tv_title = null;
        target.tv_subtitle = null;
        target.tv_author = null;
        target.tv_actor = null;
        target.tv_showtime = null;
        target.tv_editornote = null;
        target.mMovieInfo = null;
        target.tv_intro = null;
        target.tv_coin = null;
        target.tv_mtag = null;
        target.tv_isfollow = null;
        target.tv_type = null;
        target.tv_dan = null;
        target.tv_mRate = null;
        target.tv_played = null;
        target.tv_ding = null;
        target.tv_username = null;
        target.tv_info = null;
        target.tv_down = null;
        target.tv_pagesize = null;
        target.tv_sc = null;
        target.tv_commentcount = null;
        target.tv_sendcomment = null;
        target.bPic = null;
        target.iv_graph = null;
        target.me_face = null;
        target.iv_like = null;
        target.iv_comment = null;
        target.mListView = null;
        target.tv_rb_1 = null;
        target.tv_rb_2 = null;
        target.tv_score_title = null;
        target.tv_score_info = null;
        target.tv_zanusers = null;
        target.topCommListView = null;
        target.btn_more = null;
        target.ck_openorclose = null;
        target.lly_more = null;
        target.rb_1 = null;
        target.rb_2 = null;
        target.tv_gmsorceusers = null;
        target.tv_zanssuers = null;
        target.rl_topbar = null;
        target.btn_downmanager = null;
        target.lly_zans = null;
        target.lly_comment = null;
        target.mPullRefreshScrollView = null;
        target.pop_box = null;
        target.lv_about = null;
        target.img_poster = null;
        target.lly_footer = null;
        // mStatusView is cleared like the cast fields, even though bind stored it without a cast.
        target.mStatusView = null;
        target.mReward = null;
        target.mRvSeason = null;
        target.mSeason = null;
        target.mGvMarket = null;
        // This is the last field assigned in bind, so after this line none of the fields set by
        // bind still holds a view.
        target.mMarketAbout = null;
    }
}
