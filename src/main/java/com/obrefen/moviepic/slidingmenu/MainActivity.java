/*
 * Main screen that stacks four fragments in one frame and, when a radio button in the bottom bar
 * is checked, shows the matching fragment and hides the other three. Two title buttons open the
 * primary and secondary panels of the inherited slidingMenu. A stored first-run tag of 0 brings up
 * a guide dialog at startup. Pressing Back while no menu is open asks to exit; confirming saves
 * app info, may clear the image cache, and then kills the process.
 */
package com.obrefen.moviepic.slidingmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.manager.ManagerTab;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.LocalFileFragment;
import com.obrefen.moviepic.fragment.MainFragment;
import com.obrefen.moviepic.fragment.MenuFragment;
import com.obrefen.moviepic.fragment.QR_codeFragment;
import com.obrefen.moviepic.fragment.SelectDialog;
import com.obrefen.util.FileUtils;
import com.obrefen.utils.UtilsTools;

import java.io.File;

/**
 * navigation:主页面
 * 本类主要是slidemenu的各个fragment的切换
 */
public class MainActivity extends BaseActivity implements
		ManagerTab {
	/**
	 * Set to this activity in onCreate and used for dialogs, stored tags and system services.
	 */
	private Context mContext = null;
	private SelectDialog selectDialog = null;
	private Fragment mainFragment = null;
	private Fragment menuFragment = null;
	private Fragment localFragment = null;
	private Fragment qrcodeFragment = null;
	/**
	 * Assigned in onCreate; showtab and hideIME both dereference it.
	 */
	private RadioGroup mMenuBar = null;
	/**
	 * Replaced with a new transaction on each tab switch, because a committed transaction cannot
	 * be committed again.
	 */
	private FragmentTransaction fTransaction = null;
	private FragmentManager fManager = null;
	private Button btn_left;
	private Button btn_right;

	/**
	 * Fade-in that showtab plays when the bar reappears.
	 */
	private Animation animation_up = null;
	private Animation animation_down = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		Log.LOG = true;
		mContext = this;
		setContentView(R.layout.layout_slidemenu_center);
		btn_left = (Button) findViewById(R.id.showLeft);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showleft();
			}
		});
		btn_right = (Button) findViewById(R.id.showRight);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showright();
			}
		});
		// Only a stored value of 0 shows the guide; nothing in this activity changes that value.
		int isFirst = UtilsTools.getTagInt(mContext, Tag.ISLISTFIRST);
		if(isFirst == 0){
			showDialog();
		}
		// Fragments exist only if the layout has main_frame; otherwise the fields stay null and
		// every tab switch below is skipped by its null check.
		if (findViewById(R.id.main_frame) != null) {
			fManager = getSupportFragmentManager();
			fTransaction = fManager.beginTransaction();
			mainFragment = new MainFragment(this);
			menuFragment = new MenuFragment(this);
			localFragment = new LocalFileFragment(this);
			qrcodeFragment = new QR_codeFragment(this);
			// All four go into the same frame with no hide call, so all start visible, with
			// mainFragment added last and drawn on top until a radio button is checked.
			fTransaction.add(R.id.main_frame, qrcodeFragment);
			fTransaction.add(R.id.main_frame, localFragment);
			fTransaction.add(R.id.main_frame, menuFragment);
			fTransaction.add(R.id.main_frame, mainFragment);
			fTransaction.commit();
		}
		/*
		 * 隐藏或显示顶部和底部动画
		 */
		animation_up = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
		animation_down = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
		mMenuBar = (RadioGroup) findViewById(R.id.main_menu);
		mMenuBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each check first hides the keyboard and brings the bar back if it is gone; for
				// example, checking radio_downed then shows localFragment and hides the main, menu
				// and qrcode fragments.
				hideIME();
				showtab();
				switch (checkedId) {
				case R.id.radio_new:
					if (mainFragment == null) {
						break;
					}
					fTransaction = fManager.beginTransaction();
					fTransaction.show(mainFragment);
					fTransaction.hide(menuFragment);
					fTransaction.hide(localFragment);
					fTransaction.hide(qrcodeFragment);
					fTransaction.commit();
					break;
				case R.id.radio_search:
					if (menuFragment == null) {
						break;
					}
					fTransaction = fManager.beginTransaction();
					fTransaction.show(menuFragment);
					fTransaction.hide(mainFragment);
					fTransaction.hide(localFragment);
					fTransaction.hide(qrcodeFragment);
					fTransaction.commit();
					break;
				case R.id.radio_downed:
					if (localFragment == null) {
						break;
					}
					fTransaction = fManager.beginTransaction();
					fTransaction.show(localFragment);
					fTransaction.hide(mainFragment);
					fTransaction.hide(menuFragment);
					fTransaction.hide(qrcodeFragment);
					fTransaction.commit();
					break;
				case R.id.radio_more:
					if (qrcodeFragment == null) {
						break;
					}
					fTransaction = fManager.beginTransaction();
					fTransaction.show(qrcodeFragment);
					fTransaction.hide(mainFragment);
					fTransaction.hide(menuFragment);
					fTransaction.hide(localFragment);
					fTransaction.commit();
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 左侧slide
	 * 
	 * @method:showleft
	 */
	public void showleft() {
		// slidingMenu is inherited, not declared in this class.
		slidingMenu.showMenu();
	}

	/**
	 * 右侧slide
	 */
	public void showright() {
		slidingMenu.showSecondaryMenu();
	}

	/**
	 * 中间正常显示
	 */
	public void showcenter() {
		slidingMenu.showContent();
	}

	/**
	 * 替换中间内容
	 */
	public void replaceCenter() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back prompts for exit only when no menu panel is showing; super.onKeyDown still runs
			// in every case.
			if (!slidingMenu.isMenuShowing()) {
				exitApp(mContext);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void exitApp(Context context) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder
				.setTitle(context.getString(R.string.app_exit_title))
				.setMessage(getString(R.string.app_exit_message))
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						AppManager.getInstance(mContext).saveInfo();
						// Cache cleanup runs only when the stored network state is nonzero.
						if (AppApplication.mNetWorkState != 0) {
							File cacheDir = new File(Environment
									.getExternalStorageDirectory().getPath()
									+ AppConfig.IMGCACHE);
							long filesize = 0;
							// If measuring fails, filesize stays 0, so the cache is kept.
							try {
								filesize = FileUtils.getFileSize(cacheDir);
							} catch (Exception e) {
							}
							
							// 图片缓存超过10MB时清空
							if (filesize > 10485760) {
								// 10485760 is 10 × 1024 × 1024 bytes; for example, a 12 MB cache
								// directory is deleted whole, while a 9 MB one is left.
								File file = new File(Environment
										.getExternalStorageDirectory()
										.getPath()
										+ AppConfig.IMGCACHE);
								FileUtils.deleteDir(file);
							}

						}
						// Kills the process at once, so no later lifecycle callbacks such as
						// onDestroy run.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertBuilder.create().show();
	}

	/*
	 * 显示一个对话框，显示引导使用dialog
	 */
	public void showDialog() {
		selectDialog = new SelectDialog(this, R.style.dialog, 1);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// A fresh LayoutParams with zero x and y offsets replaces the dialog window's existing
		// attributes.
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);

		// 触摸dialog外面dialog消失
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking; it is paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void hidetab() {
	}

	@Override
	public void showtab() {
		// The fade-in plays only when the bar is GONE; a VISIBLE or INVISIBLE bar is left as it
		// is.
		if (mMenuBar.getVisibility() == View.GONE) {
			mMenuBar.startAnimation(animation_up);
			mMenuBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideIME() {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The menu bar's window token targets this window, so the keyboard closes whichever view
		// in it has focus.
		inputMethodManager.hideSoftInputFromWindow(mMenuBar.getWindowToken(), 0);
	}
}
