/*
 * Hosts the Unity game and connects it to Android rewarded-video ads, the store and Platform
 * services. On create it lays a fake-loading view over the content, picks Unity Ads or Google
 * rewarded video once and keeps that choice in shared preferences, and initializes only the chosen
 * network. isVideoReady and showVideoAd check readiness and show a video, remembering the Unity
 * object and method to call back; the reward callbacks of either network then send messages into
 * Unity on the UI thread. A handler on the main thread carries view changes and the store jump,
 * and the remaining methods forward to Platform or turn index codes into event labels.
 */
package com.misarex.explorationcraft;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the listener for both ad networks, so each network's callbacks land here whichever one
 * was chosen in onCreate.
 */
public class MainActivity extends DoodleGame implements IUnityAdsListener,
		RewardedVideoAdListener {

	/**
	 * Root of the fake-loading overlay, found by id after the layout is added; hideFakeLoading
	 * sets it to GONE.
	 */
	private RelativeLayout fakeLoading;
	private View fakeLoadingLayout;
	private static final int HANDLE_HIDE_FAKE_LOADING = 0;
	private static final int HANDLE_RATING = 1;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread; the
	 * activity is held weakly so queued messages do not keep it reachable.
	 */
	static class MyHandler extends Handler {
		WeakReference<MainActivity> mActivity;

		MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_HIDE_FAKE_LOADING:
				// Both cases call private activity methods, so callers on any thread reach them
				// through the queue instead of directly.
				mActivity.get().hideFakeLoading();
				break;
			case HANDLE_RATING:
				mActivity.get().directToMarket();
			default:
				break;
			}
		}
	};

	private MyHandler mHandler;

	/**
	 * Spans x 150 to 650 and y 400 to 480, a 500 by 80 box passed with the feature-view message.
	 */
	private final Rect FEATURE_VIEW_RECT0 = new Rect(150, 400, 650,
			400 + 80);

	/**
	 * Holds the same coordinates as FEATURE_VIEW_RECT0, so either index gives the same box.
	 */
	private final Rect FEATURE_VIEW_RECT1 = new Rect(150, 400, 650,
			400 + 80);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Inflated without a parent and then added with fill-parent params, so the overlay covers
		// the game view added by the superclass.
		fakeLoadingLayout = getLayoutInflater().inflate(R.layout.fake_loading,
				null);
		addContentView(fakeLoadingLayout, wrapParams);
		fakeLoading = (RelativeLayout) findViewById(R.id.fake_loading);
		// Tells the Unity object named Platform that the Android side has been created, with an
		// empty argument.
		UnityPlayer.UnitySendMessage("Platform", "OnAndroidCreate", "");
		getServerTime();
		
		mHandler = new MyHandler(this);
		
		Random rand = new Random();
		SharedPreferences mSharedPreferences = getSharedPreferences("ExplorationCraft",
				Context.MODE_PRIVATE);
		// On first launch no value is stored, so a random boolean is used; writing it back makes
		// later launches reuse that network.
		isUnityAd = mSharedPreferences.getBoolean("VideoAdType",
				rand.nextBoolean());
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("VideoAdType", isUnityAd);
		// commit writes synchronously, so the choice is stored before any ad setup below.
		editor.commit();

		// Below GINGERBREAD neither network is set up and mAd stays null; the lifecycle overrides
		// and isVideoReady test the same level before touching the ads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			MobileAds.initialize(getApplicationContext(),
					"YOUR_ADMOB_AD_UNIT_ID");
			if (!isUnityAd) {
				// Only the Google path creates mAd, so every mAd call elsewhere first checks that
				// isUnityAd is false or runs after a readiness check for that network.
				mAd = MobileAds.getRewardedVideoAdInstance(this);
				mAd.setRewardedVideoAdListener(this);
				loadRewardedVideoAd();
			} else {
				initUnityAd();
			}
		}

	}

	private void hideFakeLoading() {
		fakeLoading.setVisibility(View.GONE);
	}

	// hide fake-loading view
	private void internalHideFakeLoading() {
		// Safe to call off the UI thread: the handler runs hideFakeLoading on the main looper.
		mHandler.sendEmptyMessage(HANDLE_HIDE_FAKE_LOADING);
	}

	private void loadRewardedVideoAd() {
		// AdUnitID is set by its field initializer, which runs before onCreate calls this.
		mAd.loadAd(AdUnitID, new AdRequest.Builder().build());
	}

	private RewardedVideoAd mAd;
	private boolean mIsRewardedVideoLoading;
	/**
	 * When true, readiness checks report ready and rewards are delivered at once without showing
	 * an ad.
	 */
	boolean test = false;
	/**
	 * Target Unity object and method for the reward message, set by showVideoAd just before an ad
	 * is shown.
	 */
	private String videoRewardObj = null;
	private String videoRewardMethod = null;
	boolean isUnityAd = false; // false==google's video

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	void initUnityAd() {
		UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
	}

	/**
	 * Last known readiness, written by the readiness checks and by the Unity ready and Google
	 * failed-to-load callbacks.
	 */
	boolean isLoad;

	/**
	 * Runs on the UI thread because the ad objects are queried and shown there; when no ad is
	 * ready it shows a toast and leaves the stored reward target unchanged.
	 */
	public void showVideoAd(final String name, final String method) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (isUnityAd) {
					isLoad = UnityAds.isReady();
				} else {
					isLoad = mAd.isLoaded();
				}
				if (test)
					isLoad = true;
				if (!isLoad) {
					Toast.makeText(MainActivity.this,
							"The video is coming soon. Please check back later...",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Stored before showing so the finish or reward callback knows whom to notify; a
				// later call overwrites them.
				videoRewardObj = name;
				videoRewardMethod = method;

				Map<String, String> map = new HashMap<String, String>();
				if (isUnityAd) {
					map.put("video_ad", "UnityAdsRequest");
				} else {
					map.put("video_ad", "GoogleAdsRequest");
				}

				// In test mode the matching completion callback is invoked directly, e.g.
				// onUnityAdsFinish with COMPLETED, which runs the same reward path as a real view.
				if (isUnityAd) {
					if (test)
						onUnityAdsFinish("", UnityAds.FinishState.COMPLETED);
					else
						UnityAds.show(MainActivity.this);
				} else {
					if (test)
						onRewarded(null);
					else
						mAd.show();
				}
			}
		});
	}

	public int getSDK() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public void onResume() {
		// Forwards lifecycle to the Google ad before super; the same guards as onCreate ensure mAd
		// was created.
		if (!isUnityAd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mAd.resume(this);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (!isUnityAd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mAd.pause(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (!isUnityAd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mAd.destroy(this);
		}
		super.onDestroy();
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		Log.w("UnityAds", message);
	}

	/**
	 * runOnUiThread runs the check at once when already on the UI thread; from another thread it
	 * is only queued, so this call returns the isLoad value from before the refresh.
	 */
	public boolean isVideoReady() {
		if (test)
			return true;
		runOnUiThread(new Runnable() {
			public void run() {
				if (isUnityAd) {
					isLoad = UnityAds.isReady();
				} else {
					isLoad = mAd.isLoaded();
				}
			}
		});

		// Below GINGERBREAD no network was set up, so the answer is false unless test is on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			return isLoad;
		return false;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
		// Any state but SKIPPED, including ERROR, sends the reward messages.
		if (state != UnityAds.FinishState.SKIPPED) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("video_ad", "UnityAdsFinish");
			
			Log.w("VideoAd", videoRewardMethod);
			
			this.runOnUiThread(new Runnable() {
				public void run() {
					// First notifies the VideoAd object, then the target stored by showVideoAd,
					// both with empty arguments.
					UnityPlayer.UnitySendMessage("VideoAd", "Completed", "");

				    UnityPlayer.UnitySendMessage(videoRewardObj, videoRewardMethod,
							"");
				}
			});

		}
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		// Marks readiness as soon as Unity reports a placement ready and tells the VideoAd object.
		isLoad = true;
		UnityPlayer.UnitySendMessage("VideoAd", "Ready", "");
	}

	@Override
	public void onUnityAdsStart(String placementId) {
	}

	@Override
	public void onRewarded(RewardItem reward) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("video_ad", "GoogleAdsFinish");
		this.runOnUiThread(new Runnable() {
			public void run() {

				UnityPlayer.UnitySendMessage("VideoAd", "Completed", "");

				// Uses the same stored target as onUnityAdsFinish, so both networks end with
				// identical Unity messages.
				UnityPlayer.UnitySendMessage(videoRewardObj, videoRewardMethod,
						"");
			}
		});
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdClosed() {
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int error) {
		// Clears readiness so isVideoReady reports false until a later check finds a loaded ad.
		isLoad = false;
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	// show more games
	private void showMoreGames() {
		// Each Platform forward below does nothing when Platform has no activity; otherwise it
		// sends the numeric code shown to Platform's handler.
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(2);
		}
	}

	private void directToMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a market URI from this app's package name to open its store page.
		String str = "market://details?id=" + getPackageName();
		intent.setData(Uri.parse(str));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, "Market Not Work",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private void internalDirectToMarket() {
		// Routes the store jump through the handler so it starts from the UI thread whatever
		// thread calls this.
		mHandler.sendEmptyMessage(HANDLE_RATING);
	}

	// full screen small
	private boolean isFullScreenSmallReady() {
		return Platform.isFullScreenSmallIsReady();
	}

	private boolean isFullScreenShowing() {
		return Platform.isFullScreenSmallShowing();
	}

	// show full screen small ad
	private void showFullScreenSmall() {
		if (Platform.getActivity() != null) {
			// Passes false as the message object, where showFullScreenSmallExit passes true with a
			// different code.
			Message msg = Platform.getHandler(this).obtainMessage(9,
					false);
			Platform.getHandler(this).sendMessage(msg);
		}
	}

	// close full screen small ad
	private void closeFullScreenSmall() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(16);
		}
	}

	// show full screen small exit ad
	private void showFullScreenSmallExit() {
		if (Platform.getActivity() != null) {
			Message msg = Platform.getHandler(this).obtainMessage(17,
					true);
			Platform.getHandler(this).sendMessage(msg);
		}
	}

	// show feature view
	private void showFeatureView(int index) {
		if (Platform.getActivity() != null) {
			// Index 0 selects FEATURE_VIEW_RECT0 and any other value selects FEATURE_VIEW_RECT1;
			// the two extra ints are passed as arg1 and arg2.
			if (index == 0) {
				Message.obtain(Platform.getHandler(this), 5, 14, 12,
						FEATURE_VIEW_RECT0).sendToTarget();

			} else {
				Message.obtain(Platform.getHandler(this), 5, 14, 12,
						FEATURE_VIEW_RECT1).sendToTarget();

			}
		}
	}

	// close feature view
	private void closeFeatureView() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(6);
		}
	}

	private String getInternalDataPath() {
		// Absolute path of the app's private files directory.
		return this.getFilesDir().getAbsolutePath();
	}

	// game logic
	private void flurryTutorialEnter(int stage) {
		// Each event method builds a one-entry map whose key names the event and whose value is
		// the given number as text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("tutorial_enter", String.valueOf(stage));
	}
	private void flurryTutorialQuit(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tutorial_quit", String.valueOf(stage));
	}
	private void flurryTutorialStay(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tutorial_stay", String.valueOf(stage));
	}
	private void flurryTutorialNext(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tutorial_next", String.valueOf(stage));
	}
	private void flurryCombatSkill(String name, int level) {
		Map<String, String> map = new HashMap<String, String>();
		// Combines name and level with an underscore, e.g. name "fire" at level 3 gives "fire_3".
		map.put("combat_skill", name + "_" + String.valueOf(level));
	}
	private void flurryPassiveSkill(String name, int level) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("passive_skill", name + "_" + String.valueOf(level));
	}
	private void flurrySkillResetLevel(int level) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("skill_reset_level", String.valueOf(level));
	}
	private void flurrySkillResetTimes(int times) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("skill_reset_freq", String.valueOf(times));
	}
	private void flurryPurchaseCoinEnter(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("coin", String.valueOf(stage));
	}
	private void flurryPurchaseGemEnter(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("diamond", String.valueOf(stage));
	}
	private void flurryPurchaseCoinSuccess(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("coin_success", String.valueOf(stage));
	}
	private void flurryPurchaseGemSuccess(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("diamond_success", String.valueOf(stage));
	}
	/**
	 * Indexed by position in flurryPurchaseJumpType; the order of entries is the code mapping,
	 * e.g. 8 gives "revive".
	 */
	String[] jumpType = { "coin_direct", "diamond_direct", "furnance",
			"shop_sales", "shop_refresh", "save_slot", "inventory", "mount",
			"revive", "recipe", "skill_reset" };

	private void flurryPurchaseJumpType(int position) {
		// Positions outside 0 to length minus 1 are ignored, e.g. 11 for these 11 entries, so
		// out-of-range codes never throw.
		if (position >= 0 && position < jumpType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("jump", jumpType[position]);
		}
	}
	String[] LTOType = { "show", "buy", "success" };

	private void flurryLimitedSales(int position) {
		if (position >= 0 && position < LTOType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("LTO", LTOType[position]);
		}
	}
	/**
	 * Position 0 gives "12-0" and each step adds 12 to both bounds, so position 2 gives "36-24".
	 */
	String[] leftTime = { "12-0", "24-12", "36-24", "48-36", "60-48", "72-60" };

	private void flurryLimitedSalesTime(int position) {
		if (position >= 0 && position < leftTime.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("LTO_left_time", leftTime[position]);
		}
	}
	private void flurryLevelUp(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("level", String.valueOf(stage));
	}
	String[] rateType = { "show", "rate" };

	private void flurryRate(int position) {
		if (position >= 0 && position < rateType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("rate", rateType[position]);
		}
	}
	String[] settingType = { "Auto Jump", "Music", "Sound", "Reverse",
			"Sensitivity", "Landmark", "Credit", "Notifiaction" };

	private void flurrySetting(int position) {
		if (position >= 0 && position < settingType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("setting", settingType[position]);
		}
	}
	private void flurryAchievement(int type, int level) {
		Map<String, String> map = new HashMap<String, String>();
		// Joins type and level with an underscore, e.g. type 3 at level 2 gives "3_2".
		map.put("archievement", String.valueOf(type) + "_"
				+ String.valueOf(level));
	}
	/**
	 * Position 4 is the last valid code; 5 or more is ignored by the bounds check.
	 */
	String[] deathType = { "Enemy", "Fall", "Hunger", "Drown", "Cactus" };

	private void flurryDeath(int position) {
		if (position >= 0 && position < deathType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("death", deathType[position]);
		}
	}
	String[] reviveType = { "near", "home" };

	private void flurryRevive(int position) {
		if (position >= 0 && position < reviveType.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("revive", reviveType[position]);
		}
	}
	private void flurryWorldSlot(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("world_slot", String.valueOf(stage));
	}
	private void flurryFurnaceSlot(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("furnace_slot", String.valueOf(stage));
	}
	private void flurryInventorySlot(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("inventory_slot", String.valueOf(stage));
	}
	/**
	 * Shared by flurryMountTame and flurryMountBuy, so both use the same code for a mount, e.g. 4
	 * gives "Horse".
	 */
	String[] mountName = { "Alpaca", "Cock", "Pig", "Cow", "Horse", "Wolf",
			"Tiger", "Unicorn" };

	private void flurryMountTame(int position) {
		if (position >= 0 && position < mountName.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mount_tame", mountName[position]);
		}
	}
	private void flurryMountBuy(int position) {
		if (position >= 0 && position < mountName.length) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mount_buy", mountName[position]);
		}
	}
	
	private void flurryPortalCreate() {
		Map<String, String> map = new HashMap<String, String>();
		// Takes no argument; the value is the fixed text "create".
		map.put("portal_count", "create");
	}
	private void flurryDungeonEnter(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("dungeon_enter", String.valueOf(stage));
	}
	private void flurryDungeonSuccess(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("dungeon_success", String.valueOf(stage));
	}
	
	private void flurryMoreGames() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ad", "more_games");
	}
	private void flurryDailyBonus(int day) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("daily_bonus", String.valueOf(day));
	}
	private void flurryAdShow() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ad", "show");
	}
	private void flurryCraft(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("craft", String.valueOf(stage));
	}
	private void flurryMission(int stage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mission", String.valueOf(stage));
	}
	
	private final Object mLock = new Object();
	/**
	 * Ad unit passed on each Google rewarded-video load.
	 */
	private String AdUnitID = "YOUR_ADMOB_AD_UNIT_ID";
}
