/*
 * Builds a single screen entirely in code and routes the user from it to a gift grid, a start
 * activity, or the exit flow. onCreate lays out a black header with a localized title and a gift
 * button carrying a count badge, a scrolling column of asset-loaded texts, and a floating start
 * button, then decides whether the gift area and start button become visible. Every onResume
 * rebuilds the rating dialog and loads two interstitial ads. The back key and the start button
 * check switches before showing an ad, and each ad's close callback continues to the dialog or the
 * next activity.
 */
package com.m.p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pro.keycode.allcode;

import java.util.Locale;

@SuppressLint("NewApi")
public class mmActivity extends Activity{
	/**
	 * Badge text inside the gift area, filled by setshareCount.getsharecount both after the count
	 * download finishes and on every onResume.
	 */
	TextView tx2;
	private Activity act;
	ImageButton imgFloat;
	InterstitialAd interstitial2;
	InterstitialAd interstitialExit;
	/**
	 * When true, the gift area and start button stay hidden for the activity's lifetime, because
	 * the visibility logic at the end of onCreate is skipped.
	 */
	Boolean isUSA = false;
	/**
	 * Rating dialog built in onResume. The back key and the exit ad's close callback show it when
	 * present and finish the activity otherwise.
	 */
	private AlertDialog aldb;
	/**
	 * Kept as a field so the touch listener and the visibility callbacks can still reach it after
	 * onCreate returns.
	 */
	RelativeLayout rly3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		untill.act = this;
		// The timezone result counts only when GridClus.isOpenUSVolit() returns true; otherwise
		// isUSA is forced to false.
		isUSA = getTimezone.isUsTimezone();
		if (!GridClus.isOpenUSVolit()) {
			isUSA = false;
		}

		// Only the language code is compared: "zh" selects the zh/ asset folder for every text
		// below, and any other language selects en/.
		Locale l = Locale.getDefault();
		String language = l.getLanguage();

		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		// One ninth of the screen height sets the header height and scales the gift and start
		// buttons; on a 1920-pixel-tall screen this is 213 pixels.
		int heightPixels = dm.heightPixels / 9;

		// Root container holding the vertical content column and, overlaid on it, the floating
		// start button aligned bottom-right.
		RelativeLayout rlyall = new RelativeLayout(this);
		RelativeLayout.LayoutParams lPrlyall = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlyall.setLayoutParams(lPrlyall);
		rlyall.setBackgroundDrawable(untill.getImageFromAssetsFile("morebg.jpg"));
	
		// 全局LinearLayout-----页面背景
		LinearLayout rly = new LinearLayout(this);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rly.setBackgroundColor(Color.parseColor("#ffffff"));
		rly.setOrientation(LinearLayout.VERTICAL);
		rly.setLayoutParams(lParams);

		
		// 顶部的RelativeLayout------包裹标题和抽奖区域
		RelativeLayout rly2 = new RelativeLayout(this);
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, heightPixels);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rly2.setLayoutParams(lParams2);
		rly2.setBackgroundColor(Color.parseColor("#000000"));

		// 标题
		TextView tx = new TextView(this);
		RelativeLayout.LayoutParams txlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		if ("zh".equals(language)) {
			tx.setText(untill.getTextFromAssetsFile("zh/appName.txt"));
		} else {
			tx.setText(untill.getTextFromAssetsFile("en/appName.txt"));
		}

		tx.setLayoutParams(txlp);
		tx.setTextColor(Color.parseColor("#ffffff"));
		tx.setTextSize(25);

		rly2.addView(tx);
		
		// 发现----RelativeLayout
		rly3 = new RelativeLayout(this);
		// Square gift area at the right edge, as tall as the header, e.g. 213 by 213. The button
		// inside is 80 percent of that, (int)(213*0.8) = 170.
		RelativeLayout.LayoutParams lParams3 = new RelativeLayout.LayoutParams(
				heightPixels, heightPixels);
		lParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rly3.setLayoutParams(lParams3);
		
		
		// 发现-----ImageButton
		ImageButton img = new ImageButton(this);
		rly3.addView(img);
		img.setBackgroundColor(Color.parseColor("#00000000"));
		img.setBackgroundDrawable(untill.getImageFromAssetsFile("home_gift.png"));
		RelativeLayout.LayoutParams lParams4 = new RelativeLayout.LayoutParams(
				(int)(heightPixels*0.8), (int)(heightPixels*0.8));
		lParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
		img.setLayoutParams(lParams4);

		// 跳转事件
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				 Intent sm = new Intent(act, mmGridview.class);
				 startActivity(sm);
			}
		});
		// 触控事件
		img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					rly3.setBackgroundColor(Color.parseColor("#70ffffff"));
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					rly3.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
				return false;

			}
		});

		// Badge pinned to the top-right of the gift area. It is added after the button, so it is
		// drawn above it.
		tx2 = new TextView(this);
		rly3.addView(tx2);
		RelativeLayout.LayoutParams txlp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tx2.setGravity(Gravity.CENTER);
		tx2.setLayoutParams(txlp2);
		tx2.setTextColor(Color.parseColor("#ffffff"));
		tx2.setBackgroundDrawable(untill.getImageFromAssetsFile("circle.png"));
		rly2.addView(rly3);
		rly.addView(rly2);

		// 获取数值
		getNewTask gtNewTask = new getNewTask();
		// Starts the count download; when it reports back, the badge is refreshed whatever the
		// isFinish value is.
		gtNewTask.DownloadVersionCount(this);
		gtNewTask.setOnDownLoadFinishLitener(new getNewTask.OnDownLoadFinishLitener() {

			@Override
			public void onFinish(boolean isFinish) {
				setshareCount.getsharecount(act, tx2);

			}
		});
		
		// 下面的ScrollView
		ScrollView sr = new ScrollView(this);
		// Fills the column below the header; setFillViewport stretches the inner column when the
		// text is shorter than the screen.
		rly.addView(sr);
		ViewGroup.LayoutParams srlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sr.setLayoutParams(srlp);
		sr.setFillViewport(true);

		// ScrollView中包裹LinearLayout
		LinearLayout rly4 = new LinearLayout(this);
		sr.addView(rly4);
		rly4.setBackgroundColor(Color.parseColor("#ffffff"));
		rly4.setOrientation(LinearLayout.VERTICAL);

		// 图片
		ImageButton imgbg = new ImageButton(this);
		rly4.addView(imgbg);
		// Banner image height is half the screen width, e.g. 540 pixels on a 1080-wide screen.
		LinearLayout.LayoutParams imgbgp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				widthPixels / 2);
		imgbg.setLayoutParams(imgbgp);
		imgbg.setBackgroundDrawable(untill.getImageFromAssetsFile("bg3.jpg"));

		// 内容1标题
		TextView txContent1 = new TextView(this);
		if ("zh".equals(language)) {
			txContent1.setText(untill.getTextFromAssetsFile("zh/Title1.txt"));
		} else {
			txContent1.setText(untill.getTextFromAssetsFile("en/Title1.txt"));
		}
		txContent1.setTextColor(Color.parseColor("#000000"));
		txContent1.setTextSize(18);
		rly4.addView(txContent1);

		// 内容1
		TextView txContent2 = new TextView(this);
		if ("zh".equals(language)) {
			txContent2.setText(untill
					.getTextFromAssetsFile("zh/TitleContent1.txt"));
		} else {
			txContent2.setText(untill
					.getTextFromAssetsFile("en/TitleContent1.txt"));
		}
		txContent2.setTextColor(Color.parseColor("#000000"));
		txContent2.setTextSize(16);
		rly4.addView(txContent2);

		// 内容2标题
		TextView txContent3 = new TextView(this);
		LinearLayout.LayoutParams lptxContent3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so this 10-pixel top gap looks smaller on denser screens.
		lptxContent3.setMargins(0, 10, 0, 0);
		txContent3.setLayoutParams(lptxContent3);
		if ("zh".equals(language)) {
			txContent3.setText(untill.getTextFromAssetsFile("zh/Title2.txt"));
		} else {
			txContent3.setText(untill.getTextFromAssetsFile("en/Title2.txt"));
		}
		txContent3.setTextColor(Color.parseColor("#000000"));
		txContent3.setTextSize(20);
		rly4.addView(txContent3);

		// 内容2
		TextView txContent4 = new TextView(this);
		if ("zh".equals(language)) {
			txContent4.setText(untill
					.getTextFromAssetsFile("zh/TitleContent2.txt"));
		} else {
			txContent4.setText(untill
					.getTextFromAssetsFile("en/TitleContent2.txt"));
		}

		txContent4.setTextColor(Color.parseColor("#000000"));
		txContent4.setTextSize(16);
		rly4.addView(txContent4);

		// 内容3标题
		TextView txContent5 = new TextView(this);
		LinearLayout.LayoutParams lptxContent5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lptxContent5.setMargins(0, 10, 0, 0);
		if ("zh".equals(language)) {
			txContent5.setText(untill.getTextFromAssetsFile("zh/Title3.txt"));
		} else {
			txContent5.setText(untill.getTextFromAssetsFile("en/Title3.txt"));
		}
		txContent5.setTextColor(Color.parseColor("#000000"));
		txContent5.setTextSize(20);
		txContent5.setLayoutParams(lptxContent5);
		rly4.addView(txContent5);

		// 内容3
		TextView txContent6 = new TextView(this);
		if ("zh".equals(language)) {
			txContent6.setText(untill
					.getTextFromAssetsFile("zh/TitleContent3.txt"));
		} else {
			txContent6.setText(untill
					.getTextFromAssetsFile("en/TitleContent3.txt"));
		}

		txContent6.setTextColor(Color.parseColor("#000000"));
		txContent6.setTextSize(16);
		rly4.addView(txContent6);

		// 底部按钮
		imgFloat = new ImageButton(this);
		imgFloat.setBackgroundColor(Color.parseColor("#00000000"));
		imgFloat.setImageDrawable(untill.getImageFromAssetsFile("btstart.png"));
		RelativeLayout.LayoutParams lPimgFloat = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lPimgFloat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lPimgFloat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Margins of one third of the header height keep the button off the right and bottom
		// edges, e.g. 213 / 3 = 71 pixels.
		lPimgFloat.setMargins(0, 0, heightPixels / 3, heightPixels / 3);
		imgFloat.setLayoutParams(lPimgFloat);

		// 跳转事件
		imgFloat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Either shows the start ad or goes straight to lapp; see ShowFullWindows2.
				ShowFullWindows2();
			}
		});

		// 触控事件
		imgFloat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgFloat.setImageDrawable(untill
							.getImageFromAssetsFile("btstart_press.png"));
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					imgFloat.setImageDrawable(untill
							.getImageFromAssetsFile("btstart.png"));
					break;
				}
				return false;

			}
		});

		rlyall.addView(rly);
		rlyall.addView(imgFloat);

		setContentView(rlyall);

		// Both entry points start hidden, and only the non-US branch below can reveal them.
		rly3.setVisibility(View.GONE);
		imgFloat.setVisibility(View.GONE);
        

		if (!isUSA) {

			// SDK1判断最新的时间
			if (!setTime.IsPassTime()) {
	
				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("isOpenSwitch",
								Context.MODE_PRIVATE);
				
				// A stored true in the isOpenSwitch preferences shows the controls at once.
				// getSwitch.setOpenSwitch is called in both cases, but its listener is registered
				// only when the stored value is false.
				boolean isOpen = sp.getBoolean("isOpen", false);
				

				getSwitch gs = new getSwitch();
				gs.setOpenSwitch(this);

				if (isOpen) {
					rly3.setVisibility(View.VISIBLE);
					imgFloat.setVisibility(View.VISIBLE);
					setPermission();
				} else {
					// With no stored true, visibility follows whatever onShow reports, and a false
					// result hides both controls again.
					gs.setOnViewVisiblieLitener(new getSwitch.OnViewVisiblieLitener() {

						@Override
						public void onShow(boolean isShow) {
							if (isShow) {
								rly3.setVisibility(View.VISIBLE);
								imgFloat.setVisibility(View.VISIBLE);
								setPermission();
							} else {
								rly3.setVisibility(View.GONE);
								imgFloat.setVisibility(View.GONE);
							}

						}
					});
				}

			} else {
				rly3.setVisibility(View.VISIBLE);
				imgFloat.setVisibility(View.VISIBLE);
				setPermission();
			}
			
		}
	}
	
	private void setPermission() {
	}

	/**
	 * Runs on first display and on each return to the screen, so the dialog and both ads are
	 * recreated and reloaded every time, replacing the previous instances.
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		
		// 获取数值
		setshareCount.getsharecount(this, tx2);
		// dialog
		initExitDialog();

		// 退出广告
		initADExit();
    
		// 底部按钮广告
		initAD2();
	}

	/**
	 * The exit ad's unit id comes from allcode.getcp2(). When the ad is closed, the flow continues
	 * to the rating dialog, or finishes the activity if none exists.
	 */
	private void initADExit() {

		interstitialExit = new InterstitialAd(this);
		interstitialExit.setAdUnitId(allcode.getcp2());
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();

		interstitialExit.loadAd(adRequest);

		interstitialExit.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				if (aldb != null) {
					aldb.show();

				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Acts only on the first back-key event (repeat count 0) and consumes it; key repeats and
	 * other keys get default handling. The exit ad is shown only when GridClus.isOpenExitAD() is
	 * true and the ad has loaded; every other path shows the dialog or finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			if (GridClus.isOpenExitAD()) {

				if (interstitialExit.isLoaded()) {
					interstitialExit.show();

				} else {
					if (aldb != null) {
						aldb.show();

					} else {
						finish();
					}
				}

			} else {
				if (aldb != null) {
					aldb.show();

				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// dialog
	@SuppressLint("NewApi")
	private void initExitDialog() {
		// Both buttons dismiss and then finish the activity, so leaving through the dialog always
		// closes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rate 5★");
		builder.setMessage("if you like this app,please give 5 ★  Rating for us.Thanks.");

		builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			    finish();
			}
		});
		builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				try {
					Intent it = new Intent("android.intent.action.VIEW",
							uri);
					startActivity(it);
				} catch (Exception e) {
				}
				finish();
			}
		});
		aldb = builder.create();

	}

	/**
	 * Builds a full-screen dialog whose whole content is the given view with zero spacing. It is
	 * only created, not shown, so the caller must call show().
	 */
	public static AlertDialog ShowExitDialog(Activity contextIn,
			View serlistView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(contextIn);
		AlertDialog da = builder.create();
		
		da.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		da.setView(serlistView, 0, 0, 0, 0);

		return da;

	}

	/**
	 * The start ad is shown only when GridClus.isOpenStartAD() is true and the ad has loaded. Its
	 * onAdClosed calls lapp, so the next activity starts on every path.
	 */
	public void ShowFullWindows2() {

	    if (GridClus.isOpenStartAD()) {
		if (interstitial2.isLoaded()) {
			interstitial2.show();
		} else {
			lapp(act);
		}
	    } else {
		lapp(act);
	    }
	}

	private void initAD2() {

		interstitial2 = new InterstitialAd(this);
		// The start ad's unit id comes from allcode.getcp(); it is a separate ad instance from the
		// exit ad.
		interstitial2.setAdUnitId(allcode.getcp());
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();

		interstitial2.loadAd(adRequest);

		interstitial2.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				lapp(act);

			}
		});

	}

	/**
	 * Starts the activity named by medName. The class is looked up by name at run time, so it must
	 * be on this app's class path; the intent gets FLAG_ACTIVITY_NEW_TASK.
	 */
	private void lapp(Context cnt) {

		String medName = "com.clzqgame.emulator.MainActivity";

		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The manifest meta-data key "my_next_ac" overrides the default class name. If the
			// package lookup fails or the key is missing, the default is kept. Any later failure to
			// resolve or start the class is only logged, so the start button then does nothing.
			if (appInfo.metaData != null)
				medName = appInfo.metaData.getString("my_next_ac", medName);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			// Class.forName throws if the name does not resolve, and startActivity throws if the
			// class is not a declared activity. Either failure lands in the catch below.
			Class mLoadClass = Class.forName(medName);
			Intent intent1 = new Intent(this, mLoadClass);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
