/*
 * Confirmation screen that shows the address passed in the "email" extra. It fills
 * BaseItemActivity's hooks for the layout, view setup and exit. The back button and the back key
 * both leave through finishWithAnimation, which plays message_exit.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;

public class MailOkActivity extends BaseItemActivity implements View.OnClickListener
{
	
	private Context context2 = null;
	private ImageView backButton = null;
	private TextView emailText = null;
	
	@Override
	public final int getLayoutId()
	{
		return R.layout.mail_ok;
	}
	
	@Override
	public final void initViews()
	{
		context2 = this;
		
		backButton = (ImageView)findViewById(2131427450);
		backButton.setOnClickListener(this);
		
		emailText = (TextView)findViewById(R.id.email_ok_text);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the label keeps its layout text.
		if (bundle != null)
		{
			emailText.setText(bundle.getString("email"));
		}
	}
	
	@Override
	public final void finishWithAnimation()
	{
		finish();
		overridePendingTransition(0, R.anim.message_exit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// The back key exits with the same animation as the button and still passes the event
			// on.
			case KeyEvent.KEYCODE_BACK:
				finishWithAnimation();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case 2131427450:
				finishWithAnimation();
				break;
		}
	}
}
