/*
 * Builds a tag screen: eight grids each get their own tag adapter, and five category buttons with
 * a white-filled background are added to a TagLinearLayout that carries an entry animation.
 * Nothing is loaded from outside; the button labels are fixed strings. The back button and the
 * back key just finish the activity.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BloodFamilyTagAdapter;
import com.obrefen.moviepic.adapter.BodyTagAdapter;
import com.obrefen.moviepic.adapter.ChildTimeTagAdapter;
import com.obrefen.moviepic.adapter.ColdJokeTagAdapter;
import com.obrefen.moviepic.adapter.FunnyTagAdapter;
import com.obrefen.moviepic.adapter.ImageTagAdapter;
import com.obrefen.moviepic.adapter.LegendTagAdapter;
import com.obrefen.moviepic.adapter.TwitterTagAdapter;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;

public class UserCenterActivity extends Activity implements OnClickListener {

	private ImageView backButton;
	private Context context;
	private Animation enterAnimation = null;
	private TagLinearLayout tagLayout = null;

	/**
	 * Seven section layouts, looked up in onCreate.
	 */
	private LinearLayout sectionLayoutE, sectionLayoutF, sectionLayoutG,
			sectionLayoutH, sectionLayoutI, sectionLayoutJ, sectionLayoutK;

	/**
	 * Grid numbers don't follow adapter order: grid 1 shows funny tags, 2 body, 3 child time, 4
	 * image, 5 blood family, 6 cold joke, 7 twitter, 8 legend.
	 */
	private GridView tagGrid1, tagGrid2, tagGrid3, tagGrid4, tagGrid5,
			tagGrid6, tagGrid7, tagGrid8;

	private FunnyTagAdapter funnyTagAdapter;
	private BodyTagAdapter bodyTagAdapter;
	private ChildTimeTagAdapter childTimeTagAdapter;
	private ImageTagAdapter imageTagAdapter;
	private BloodFamilyTagAdapter bloodFamilyTagAdapter;
	private ColdJokeTagAdapter coldJokeTagAdapter;
	private TwitterTagAdapter twitterTagAdapter;
	private LegendTagAdapter legendGridAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		context = this;

		// Loaded once here and attached to the tag layout before its buttons are added.
		enterAnimation = AnimationUtils
				.loadAnimation(context, R.anim.text_enter);
		tagLayout = (TagLinearLayout) findViewById(R.id.tags_container);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		sectionLayoutE = (LinearLayout) findViewById(R.id.e_section_layout);
		sectionLayoutF = (LinearLayout) findViewById(R.id.f_section_layout);
		sectionLayoutG = (LinearLayout) findViewById(R.id.g_section_layout);
		sectionLayoutH = (LinearLayout) findViewById(R.id.h_section_layout);
		sectionLayoutI = (LinearLayout) findViewById(R.id.i_section_layout);
		sectionLayoutJ = (LinearLayout) findViewById(R.id.j_section_layout);
		sectionLayoutK = (LinearLayout) findViewById(R.id.k_section_layout);

		tagGrid1 = (GridView) findViewById(R.id.grid_tags1);
		tagGrid2 = (GridView) findViewById(R.id.grid_tags2);
		tagGrid3 = (GridView) findViewById(R.id.grid_tags3);
		tagGrid4 = (GridView) findViewById(R.id.grid_tags4);
		tagGrid5 = (GridView) findViewById(R.id.grid_tags5);
		tagGrid6 = (GridView) findViewById(R.id.grid_tags6);
		tagGrid7 = (GridView) findViewById(R.id.grid_tags7);
		tagGrid8 = (GridView) findViewById(R.id.grid_tags8);

		bodyTagAdapter = new BodyTagAdapter(context);
		childTimeTagAdapter = new ChildTimeTagAdapter(context);
		imageTagAdapter = new ImageTagAdapter(context);
		funnyTagAdapter = new FunnyTagAdapter(context);
		bloodFamilyTagAdapter = new BloodFamilyTagAdapter(context);
		coldJokeTagAdapter = new ColdJokeTagAdapter(context);
		twitterTagAdapter = new TwitterTagAdapter(context);
		legendGridAdapter = new LegendTagAdapter(context);

		tagGrid2.setAdapter(bodyTagAdapter);
		tagGrid3.setAdapter(childTimeTagAdapter);
		tagGrid4.setAdapter(imageTagAdapter);
		tagGrid1.setAdapter(funnyTagAdapter);
		tagGrid5.setAdapter(bloodFamilyTagAdapter);
		tagGrid6.setAdapter(coldJokeTagAdapter);
		tagGrid7.setAdapter(twitterTagAdapter);
		tagGrid8.setAdapter(legendGridAdapter);

		// Each of the five buttons repeats the same steps: text, bg_btn_style background, cyan
		// text, then a white fill on that background.
		Button button = new Button(context);
		button.setText("人体蜈蚣");
		button.setBackgroundResource(R.drawable.bg_btn_style);
		button.setTextColor(Color.CYAN);

		// The cast requires bg_btn_style to inflate as a GradientDrawable; any other drawable type
		// throws ClassCastException here.
		GradientDrawable myGrad = (GradientDrawable) button.getBackground();
		// 0xFFFFFFFF is opaque white, set as the fill over whatever color the drawable resource
		// had.
		myGrad.setColor(0xFFFFFFFF);

		Button category1 = new Button(context);
		category1.setText("小时代");
		category1.setBackgroundResource(R.drawable.bg_btn_style);
		category1.setTextColor(Color.CYAN);

		GradientDrawable gradt2 = (GradientDrawable) category1.getBackground();
		gradt2.setColor(0xFFFFFFFF);

		Button category2 = new Button(context);
		category2.setText("万万没想到");
		category2.setBackgroundResource(R.drawable.bg_btn_style);
		category2.setTextColor(Color.CYAN);

		GradientDrawable gradt = (GradientDrawable) category2.getBackground();
		gradt.setColor(0xFFFFFFFF);

		Button category3 = new Button(context);
		category3.setText("血族");
		category3.setBackgroundResource(R.drawable.bg_btn_style);
		category3.setTextColor(Color.CYAN);

		GradientDrawable gradt3 = (GradientDrawable) category3.getBackground();
		gradt3.setColor(0xFFFFFFFF);

		Button category4 = new Button(context);
		category4.setText("十万个冷笑话");
		category4.setBackgroundResource(R.drawable.bg_btn_style);
		category4.setTextColor(Color.CYAN);

		GradientDrawable gradt4 = (GradientDrawable) category4.getBackground();
		gradt4.setColor(0xFFFFFFFF);

		// The animation is set before the buttons are added, so it is attached to the layout
		// together with its children.
		tagLayout.setAnimation(enterAnimation);

		// Buttons are added in this order, so the layout shows them as 人体蜈蚣, 小时代, 万万没想到, 血族,
		// 十万个冷笑话.
		tagLayout.addView(button);
		tagLayout.addView(category1);
		tagLayout.addView(category2);
		tagLayout.addView(category3);
		tagLayout.addView(category4);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returns false for every key, including back after finishing, and never calls
		// super.onKeyDown.
		return false;
	}

}
