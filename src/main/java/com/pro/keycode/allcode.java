package com.pro.keycode;

/**
 * The app's ad keys. The values are placeholders to be replaced with the real ids.
 */
public class allcode {

	public static String getLb() {
		return "YOUR_LEADBOLT_APP_KEY";
	}

	public static String getcp() {
		return "YOUR_ADMOB_INTERSTITIAL_ID";
	}

	public static String getcp2() {
		return "YOUR_ADMOB_EXIT_INTERSTITIAL_ID";
	}
}
