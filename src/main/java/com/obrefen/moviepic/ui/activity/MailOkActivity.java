/*
 * Shows the email address passed in the "email" extra on a confirmation screen, which closes from
 * either the back icon or the back key.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class MailOkActivity extends BaseActivity {

    @Bind(R.id.tv_mail)
    TextView tv_mail;

    @OnClick(R.id.iv_back)
    void goBack() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_emailok;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        Bundle extra = getIntent().getExtras();
        // Without extras the text view keeps its layout text. With extras but no "email" key,
        // getString returns null and the text is cleared.
        if (extra != null) {
            tv_mail.setText(extra.getString("email"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                // The back key closes the screen with a slide-out-from-bottom animation, while the
                // back icon's goBack uses the default transition.
                overridePendingTransition(0, R.anim.umeng_socialize_slide_out_from_bottom);
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
