/*
 * Shows a grid of nine thumbnails with counters, plus a set of rows that each open another screen.
 * onCreate binds the views, wires every row to onClick and sends the "u_graph" request.
 * GraphListCallback passes the reply text to parseGraphList, which caches it, turns each list
 * entry into a GraphItem and fills the nine thumbnails and counters in list order. onClick starts
 * the chosen screen with the graph maker from HttpUtil attached. The back key and the back button
 * both leave through goBack.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class LeftTuJieActivity extends SwipeActivity implements View.OnClickListener{
	
	/**
	 * Sent as "gmcmd" in the request and also used as the cache key for the raw reply, so the
	 * request and its cached reply are filed under the same name.
	 */
	private String graphCommand = "u_graph";
	private Context context = null;
	private RequestManager imageLoader;
	private ImageView backButton = null;
	
	/**
	 * Holds the GraphItem objects parsed from the reply, in list order; entry i feeds thumbnail
	 * and counter i+1. parseGraphList adds to it and this class never clears it.
	 */
	public ArrayList items = new ArrayList();
	
	/**
	 * The nine thumbnail slots, filled from items 0 to 8 in that order.
	 */
	private ImageView thumb1;
	private ImageView thumb2;
	private ImageView thumb3;
	private ImageView thumb4;
	private ImageView thumb5;
	private ImageView thumb6;
	private ImageView thumb7;
	private ImageView thumb8;
	private ImageView thumb9;
	
	/**
	 * Counter labels paired one to one with the thumbnails; each keeps its layout text when the
	 * matching entry's count is "0".
	 */
	private TextView count1;
	private TextView count2;
	private TextView count3;
	private TextView count4;
	private TextView count5;
	private TextView count6;
	private TextView count7;
	private TextView count8;
	private TextView count9;
	
	private LinearLayout myTuJieLayout;
	private LinearLayout myLoveTuJieLayout;
	private LinearLayout myLoveAlbumLayout;
	private LinearLayout myLoveWeiTuJieLayout;
	private LinearLayout collectionTuJieLayout;
	private LinearLayout collectionAlbumLayout;
	private LinearLayout collectWeiTuJieLayout;
	
	private LinearLayout myWeiTuJieLayout;
	private LinearLayout myHuaBaoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_tujie_baogao);
		context = this;
		// The image loader comes from the shared CacheManager; parseGraphList later uses it to
		// load each thumbnail URL into its view.
		imageLoader = CacheManager.getInstance(context).getImageLoader();
		thumb1 = (ImageView)findViewById(R.id.tujie_baogao_thumb1);
		thumb2 = (ImageView)findViewById(R.id.tujie_baogao_thumb2);
		// These two slots are looked up by a literal view id instead of through R, so they only
		// work while those ids still resolve to ImageViews in left_tujie_baogao.
		thumb3 = (ImageView)findViewById(2131427684);
		thumb4 = (ImageView)findViewById(2131427686);
		thumb5 = (ImageView)findViewById(R.id.tujie_baogao_thumb5);
		thumb6 = (ImageView)findViewById(R.id.tujie_baogao_thumb6);
		thumb7 = (ImageView)findViewById(R.id.tujie_baogao_thumb7);
		thumb8 = (ImageView)findViewById(R.id.tujie_baogao_thumb8);
		thumb9 = (ImageView)findViewById(R.id.tujie_baogao_thumb9);
		
		count1 = (TextView)findViewById(R.id.tujie_baogao_thumb1_count);
		count2 = (TextView)findViewById(R.id.tujie_baogao_thumb2_count);
		count3 = (TextView)findViewById(R.id.tujie_baogao_thumb3_count);
		count4 = (TextView)findViewById(R.id.tujie_baogao_thumb4_count);
		count5 = (TextView)findViewById(R.id.tujie_baogao_thumb5_count);
		count6 = (TextView)findViewById(R.id.tujie_baogao_thumb6_count);
		count7 = (TextView)findViewById(R.id.tujie_baogao_thumb7_count);
		count8 = (TextView)findViewById(R.id.tujie_baogao_thumb8_count);
		count9 = (TextView)findViewById(R.id.tujie_baogao_thumb9_count);
		
		myTuJieLayout = (LinearLayout)findViewById(R.id.my_tujie);
		myTuJieLayout.setOnClickListener(this);
		
		myWeiTuJieLayout = (LinearLayout)findViewById(R.id.my_wei_tujie);
		myWeiTuJieLayout.setOnClickListener(this);
		
		myHuaBaoLayout = (LinearLayout)findViewById(R.id.my_huabao);
		myHuaBaoLayout.setOnClickListener(this);
		
		myLoveTuJieLayout = (LinearLayout)findViewById(R.id.my_love_tuji);
		myLoveTuJieLayout.setOnClickListener(this);
		
		myLoveAlbumLayout = (LinearLayout)findViewById(R.id.my_love_album);
		myLoveAlbumLayout.setOnClickListener(this);
		// The liked-album row is hidden but keeps its listener, so onClick still handles it if it
		// is made visible.
		myLoveAlbumLayout.setVisibility(View.GONE);
		
		myLoveWeiTuJieLayout = (LinearLayout)findViewById(R.id.my_love_wei_tuji);
		myLoveWeiTuJieLayout.setOnClickListener(this);
		
		collectionTuJieLayout = (LinearLayout)findViewById(R.id.my_collection_tuji);
		collectionTuJieLayout.setOnClickListener(this);
		
		collectionAlbumLayout = (LinearLayout)findViewById(R.id.my_collection_album);
		collectionAlbumLayout.setOnClickListener(this);
		
		collectWeiTuJieLayout = (LinearLayout)findViewById(R.id.my_collection_wei_tuji);
		collectWeiTuJieLayout.setOnClickListener(this);
		// The collected row is hidden the same way and likewise keeps its listener.
		collectWeiTuJieLayout.setVisibility(View.GONE);
		
		backButton = (ImageView)findViewById(R.id.tujie_back_button);
		backButton.setOnClickListener(this);
		
		try
		{
			// The request body is the base JSON from JsonParser plus the "gmcmd" field. The reply
			// arrives later in GraphListCallback, so the grid shows its layout contents until
			// then.
			JSONObject json = JsonParser.buildBaseJson();
			json.put("gmcmd", this.graphCommand);
			Object[] logArgs = new Object[1];
			logArgs[0] = json.toString();
			HttpUtil.request(this.context, json.toString(), new GraphListCallback(this));
		}
		catch (JSONException jsone)
		{
		}
	}
	
	private void goBack()
	{
		finish();
		// No enter animation is given for the screen underneath; this one leaves with left_exit.
		overridePendingTransition(0, R.anim.left_exit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key closes the screen through goBack and then still passes the event on to the
		// superclass.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the reply to the "u_graph" request. The raw text is cached before any parsing, so it
	 * is stored whatever its status or shape. Only status 1 fills the grid: "content" is
	 * URL-decoded as UTF-8 and parsed as JSON, and each entry of its "list" array becomes a
	 * GraphItem holding the img, nav and num strings. The grid code reads entries 0 to 8 by index,
	 * so the list is expected to hold at least nine entries. Extra entries stay in items but are
	 * not shown.
	 */
	public final void parseGraphList(String response)
	{
		CacheUtil.saveCache(response, graphCommand);
		
		try
		{
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// Any other status leaves the grid as it is and shows nothing.
			if (status == 1)
			{
				String contentStr = URLDecoder.decode(json.getString("content"), "utf-8");
				JSONObject content = new JSONObject(contentStr);
				Object[] logArgs = new Object[1];
				logArgs[0] = content.toString();
				JSONArray graphArray = content.getJSONArray("list");
				for (int i = 0; i < graphArray.length(); i++)
				{
					JSONObject graphJson = graphArray.getJSONObject(i);
					GraphItem graphitem = new GraphItem(this);
					graphitem.imageUrl = graphJson.getString("img");
					graphitem.nav = graphJson.getString("nav");
					graphitem.num = graphJson.getString("num");
					items.add(graphitem);
				}
				// Entry i's image URL goes into thumbnail i+1; the RequestManager does the
				// fetching, so the images appear after this method returns.
				imageLoader.load(((GraphItem) items.get(0)).imageUrl).into(thumb1);
				imageLoader.load(((GraphItem) items.get(1)).imageUrl).into(thumb2);
				imageLoader.load(((GraphItem) items.get(2)).imageUrl).into(thumb3);
				imageLoader.load(((GraphItem) items.get(3)).imageUrl).into(thumb4);
				imageLoader.load(((GraphItem) items.get(4)).imageUrl).into(thumb5);
				imageLoader.load(((GraphItem) items.get(5)).imageUrl).into(thumb6);
				imageLoader.load(((GraphItem) items.get(6)).imageUrl).into(thumb7);
				imageLoader.load(((GraphItem) items.get(7)).imageUrl).into(thumb8);
				imageLoader.load(((GraphItem) items.get(8)).imageUrl).into(thumb9);
				// A count of "0" leaves the label as laid out, and any other string is shown as it
				// is; for example, "12" is shown as "12". The check is a string comparison, so
				// "00" is also shown.
				if (!((GraphItem) items.get(0)).num.equals("0"))
					this.count1.setText(((GraphItem) items.get(0)).num);
				if (!((GraphItem) items.get(1)).num.equals("0"))
					this.count2.setText(((GraphItem) items.get(1)).num);
				if (!((GraphItem) items.get(2)).num.equals("0"))
					this.count3.setText(((GraphItem) items.get(2)).num);
				if (!((GraphItem) items.get(3)).num.equals("0"))
					this.count4.setText(((GraphItem) items.get(3)).num);
				if (!((GraphItem) items.get(4)).num.equals("0"))
					this.count5.setText(((GraphItem) items.get(4)).num);
				if (!((GraphItem) items.get(5)).num.equals("0"))
					this.count6.setText(((GraphItem) items.get(5)).num);
				if (!((GraphItem) items.get(6)).num.equals("0"))
					this.count7.setText(((GraphItem) items.get(6)).num);
				if (!((GraphItem) items.get(7)).num.equals("0"))
					this.count8.setText(((GraphItem) items.get(7)).num);
				if (!((GraphItem) items.get(8)).num.equals("0"))
					this.count9.setText(((GraphItem) items.get(8)).num);
			}
		}
		catch (JSONException je)
		{
			Object[] logArgs = new Object[1];
			logArgs[0] = ("JSONExceptionxx:" + je.getMessage());
		}
		catch (UnsupportedEncodingException uee)
		{
			Object[] logArgs = new Object[1];
			logArgs[0] = ("UnsupportedEncodingException:" + uee.getMessage());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Every row starts its screen the same way: the graph maker from HttpUtil goes into a
		// Bundle under "graphmaker", and the new screen enters with right_enter while this one
		// plays head_exit. Only the target class differs from case to case.
		Intent intent;
		Bundle bundle;
		switch (v.getId())
		{
			case R.id.my_tujie:
				intent = new Intent(context, LeftMyTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
			
			case R.id.my_wei_tujie:
				intent = new Intent(context, LeftMyWeiTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_huabao:
				intent = new Intent(context, LeftMyHuaBaoActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_love_tuji:
				intent = new Intent(context, LeftMyLoveTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_love_album:
				intent = new Intent(context, LeftMyLoveAlbumActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_love_wei_tuji:
				intent = new Intent(context, LeftMyLoveWeiTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_collection_tuji:
				intent = new Intent(context, LeftMyCollectionTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			case R.id.my_collection_album:
				intent = new Intent(context, LeftMyCollectionAlbumActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
			case R.id.my_collection_wei_tuji:
				intent = new Intent(context, LeftMyCollectWeiTuJieActivity.class);
				bundle = new Bundle();
				bundle.putParcelable("graphmaker", HttpUtil.getGraphMaker());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.head_exit);
				break;
				
			// The on-screen back button shares goBack with the back key.
			case R.id.tujie_back_button:
				goBack();
				break;
				
		}
		
	}

	/** One thumbnail of the "u_graph" list: its image, its target and its count. */
	static final class GraphItem {
		String imageUrl;
		String nav;
		String num;

		GraphItem(LeftTuJieActivity activity) {
		}
	}

	/** Hands the "u_graph" reply to parseGraphList. */
	static final class GraphListCallback extends TextHttpResponseHandler {
		private final LeftTuJieActivity activity;

		GraphListCallback(LeftTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.parseGraphList(response);
		}

		/**
		 * A failed request is ignored, so the grid keeps its layout contents.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		}
	}
}
