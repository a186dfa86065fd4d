package com.m.p;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.pro.keycode.allcode;

public class leadad {
	private static final String LOCATION_CODE = "inapp";
	private static Context mContext;

	public static void ShowLeadAdOne(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			AppTracker.setModuleListener(leadboltListener);// 设置监听
			AppTracker.startSession(mContext, allcode.getLb());
			AppTracker.destroyModule();
			AppTracker.loadModuleToCache(mContext, LOCATION_CODE);
		}
	}

	public static void InitLeadAd(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			AppTracker.setModuleListener(initleadboltListener);// 设置监听
			AppTracker.startSession(mContext, allcode.getLb());
			AppTracker.destroyModule();
			AppTracker.loadModuleToCache(mContext, LOCATION_CODE);
		}
	}

	private static AppModuleListener initleadboltListener = new AppModuleListener() {
		@Override
		public void onModuleLoaded(String location) {
			Log.i("1111111111", "initonModuleLoadedonModuleLoadedonModuleLoaded");
		}

		@Override
		public void onModuleFailed(String location, String reason, boolean isCache) {
			Log.i("1111111111", "initonModuleFailedonModuleFailed");
		}

		@Override
		public void onModuleClosed(String location) {
			Log.i("1111111111", "initonModuleClosedonModuleClosed");
		}

		@Override
		public void onModuleClicked(String location) {
			Log.i("1111111111", "initonModuleClickedonModuleClicked");
		}

		@Override
		public void onModuleCached(String location) {
			Log.i("1111111111", "initonModuleCachedonModuleCached");
		}

		@Override
		public void onMediaFinished(boolean viewCompleted) {
			Log.i("1111111111", "initonMediaFinishedonMediaFinishedonMediaFinished");
		}
	};
	/**
	 * 监听积极推广之后的处理事件
	 */
	private static AppModuleListener leadboltListener = new AppModuleListener() {
		/* 模块缓存后，广告已就绪就立即展示 **/
		@Override
		public void onModuleCached(String location) {
			Log.i("1111111111", "onModuleCached");
			if (AppTracker.isAdReady(LOCATION_CODE)) {
				AppTracker.loadModule(mContext, LOCATION_CODE);
			}
		}

		@Override
		public void onModuleClicked(String location) {
			Log.i("1111111111", "onModuleClicked");
		}

		@Override
		public void onModuleFailed(String location, String reason, boolean isCache) {
			Log.i("1111111111", "onModuleFailed");
		}

		@Override
		public void onModuleClosed(String location) {
			Log.i("1111111111", "onModuleClosed");
		}

		@Override
		public void onModuleLoaded(String location) {
			Log.i("1111111111", "onModuleLoaded");
		}

		@Override
		public void onMediaFinished(boolean viewCompleted) {
			Log.i("1111111111", "onMediaFinished");
		}
	};

	public static void ShowInitLead() {
		if (AppTracker.isAdReady(LOCATION_CODE)) {
			AppTracker.loadModule(mContext, LOCATION_CODE);
		}
	}
}
