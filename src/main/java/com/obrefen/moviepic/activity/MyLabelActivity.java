/*
 * Lets the user edit a comma-separated tag string and hand it back to the calling screen. The
 * starting text comes from the "tags" extra. Suggested tags come from the cache under tagCommand,
 * or, on a miss, from a command sent with HttpUtil.sendCommand; TagsCallback caches a status-1
 * reply and passes it to parseTags. parseTags adds one clickable view per tag, and a tap appends
 * that tag's name to the input. Confirm checks the text and returns it with result code 100.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.cache.CacheUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class MyLabelActivity extends SwipeActivity implements View.OnClickListener{

	Context context;
	/**
	 * Serves both as the "gmcmd" value sent to the server and as the cache key for the reply.
	 */
	private String tagCommand = "w_my_tags";
	
	private ImageView backButton = null;
	private TagLinearLayout tagContainer = null;
	
	/**
	 * Package-private so TagClickListener can read and rewrite the typed tags.
	 */
	EditText tagInput = null;
	private Button confirmButton;
	/**
	 * Loaded in onCreate and attached to the container each time the tags are rebuilt.
	 */
	private Animation tagAnimation = null;
	
	
	
	/**
	 * The reply's "content" is URL-encoded UTF-8 text that is itself JSON with a "tags" array of
	 * objects holding "id" and "name".
	 */
	public final void parseTags(final String json){
		Object[] jsonLog = { "tag:" + json };
		try {
			JSONObject obj = new JSONObject(json);

			// Any status other than 1 leaves the container as it is and shows nothing.
			if (obj.getInt("status") == 1) {
				String content = URLDecoder.decode(obj.getString("content"), "utf-8");
				Object[] contentLog = { content };
				
				JSONObject tagObj = new JSONObject(content);
				JSONArray tagArray = tagObj.getJSONArray("tags");
				
				// Clearing first means that a second call replaces the tags rather than adding
				// them twice.
				tagContainer.removeAllViews();
				for (int i = 0; i < tagArray.length(); i++) {
					JSONObject tagItem = tagArray.getJSONObject(i);
					TextView tagView = new TextView(context);
					tagView.setText(tagItem.getString("name"));
					tagView.setBackgroundResource(R.drawable.bg_tag_white);
					tagView.setTextColor(Color.parseColor("#cccccc"));
					// The tag's id is kept as the view tag; the click listener uses only the
					// visible name.
					tagView.setTag(tagItem.getString("id"));
					
					tagView.setOnClickListener(new TagClickListener(this));
					tagContainer.addView(tagView);
				}
				
				tagContainer.setAnimation(tagAnimation);
				
			}

		} catch (JSONException e) {
			// On a parse or decoding error the container keeps whatever tags it had.
			Object[] jsonErrorLog = { "JSONExceptionxx:" + e.getMessage() };
		} catch (UnsupportedEncodingException e) {
			Object[] encodingErrorLog = { "UnsupportedEncodingException:" + e.getMessage() };
		}

	}
	
	//---------------------------------------------------------
	
	private void exit(){
		finish();
		overridePendingTransition(0, R.anim.umeng_fb_slide_out_from_right);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tag_back_button:
			exit();
			break;
		case R.id.confirm_button:
			// Full-width commas become ASCII commas, so "a，b" turns into "a,b" and splits the same
			// way TagClickListener splits it.
			String tags = tagInput.getText().toString().trim().replaceAll("，", ",");
			if (TextUtils.isEmpty(tags)){
				Toast.makeText(context, "同学，你还没写标签呢", Toast.LENGTH_SHORT).show();					
			}else{
				// The 20-character limit counts the commas too; "abc,def" is 7.
				if (tags.length() > 20){
					Toast.makeText(context, "同学，你的标签太长了", Toast.LENGTH_SHORT).show();					
				}else{
					Intent intent = new Intent();
					intent.putExtra("tags", tags);
					// The caller gets result code 100 with the cleaned string in the "tags" extra.
					setResult(100, intent);
					exit();
				}
			}
			break;

		default:
			break;
		}
	}
	
	//---------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tag);

		context = this;
		
		// Pre-fills the input with the tags the caller passed in.
		String tags = getIntent().getStringExtra("tags");

		tagContainer = (TagLinearLayout) findViewById(R.id.tag_container);
		
		backButton = (ImageView) findViewById(R.id.tag_back_button);
		backButton.setOnClickListener(this);
		
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		
		tagInput = (EditText) findViewById(R.id.tag_input);
		tagInput.setText(tags);
		
		tagAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
	
		// A cached reply is parsed at once; on a miss a command is built from the base params plus
		// gmcmd.
		String cacheJson = CacheUtil.get(tagCommand);
		
		if (cacheJson == null){
			try{
				JSONObject params = JsonParser.getBaseParams();
				params.put("gmcmd", tagCommand);
				HttpUtil.sendCommand(context, params.toString(),
						new TagsCallback(this));
			} catch (Exception e) {
				// If building or sending the command fails, the error is swallowed and no
				// suggested tags appear.
				Object[] errorLog = { e.getMessage() };
			}

		}else{
			parseTags(cacheJson);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;

		}

		// Returns false for every key, after running exit for Back.
		return false;
	}
	

	/** Adds a tapped tag's name to the typed tags, comma separated, once. */
	static final class TagClickListener implements View.OnClickListener {
		private final MyLabelActivity activity;

		TagClickListener(MyLabelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Matches whole comma-separated entries: with "a,b" typed, tapping "b" changes nothing
			// and tapping "c" gives "a,b,c".
			String name = ((TextView) v).getText().toString();
			String tags = activity.tagInput.getText().toString().trim();
			if (TextUtils.isEmpty(tags)) {
				activity.tagInput.setText(name);
			} else if (!Arrays.asList(tags.split(",")).contains(name)) {
				activity.tagInput.setText(tags + "," + name);
			}
			// Moves the cursor to the end of the updated text.
			activity.tagInput.setSelection(activity.tagInput.length());
		}
	}

	/** Shows the tags once they arrive and keeps them for next time. */
	static final class TagsCallback extends TextHttpResponseHandler {
		private final MyLabelActivity activity;

		TagsCallback(MyLabelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				// Only status-1 replies are cached, but parseTags runs in every case, and a reply
				// that is not JSON is ignored by both.
				if (new JSONObject(response).getInt("status") == 1) {
					CacheUtil.save(response, activity.tagCommand);
				}
			} catch (JSONException e) {
			}
			activity.parseTags(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		}
	}
}
