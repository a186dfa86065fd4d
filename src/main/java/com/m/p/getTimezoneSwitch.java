package com.m.p;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class getTimezoneSwitch {

	public static boolean getjp() {
		return false;
	}

	public static boolean getHK() {
		return false;
	}

	public static boolean getUS() {
		return false;
	}
}
