package com.misarex.explorationcraft;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Activity that hosts the engine's player view. It registers itself with the game platform
 * and hands each lifecycle step on to the player.
 */
public class DoodleGame extends Activity {

	private static final String TIME_URL = "http://time.example/";

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		Platform.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		Platform.setActivity(null);
		super.onDestroy();
	}

	/**
	 * Reads the server's Date header on a background thread and tells the engine the time in
	 * milliseconds. A failed request is only logged.
	 */
	protected void getServerTime() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(TIME_URL).openConnection();
					conn.setConnectTimeout(60 * 1000);
					conn.setReadTimeout(60 * 1000);
					// getResponseCode throws when the server can't be reached; getDate would not.
					conn.getResponseCode();
					long time = conn.getDate();
					conn.disconnect();
					UnityPlayer.UnitySendMessage("Platform", "OnServerTime", String.valueOf(time));
				} catch (IOException e) {
					Log.w("DoodleGame", "getServerTime failed", e);
				}
			}
		}).start();
	}
}
