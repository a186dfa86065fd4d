package com.m.p;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class getTimezone {

	public static String sAmerica = "AMERICA/LOS_ANGELES,AMERICA/TIJUANA,AMERICA/PHOENIX,AMERICA/DENVER,AMERICA/COSTA_RICA,AMERICA/MEXICO_CITY,AMERICA/REGINA,AMERICA/CHICAGO,AMERICA/NEW_YORK";
	public static String sjp = "ASIA/TOKYO";
	public static String sHK = "HONG_KONG";

	public static boolean isUsTimezone() {
		TimeZone tz = TimeZone.getDefault();
		String s = tz.getID().toUpperCase();
		if (getTimezoneSwitch.getHK()) {
			if (s.contains(sHK)) {
				return true;
			}
		}
		if (getTimezoneSwitch.getjp()) {
			if (sjp.contains(s)) {
				return true;
			}
		}
		if (getTimezoneSwitch.getUS()) {
			if (sAmerica.contains(s)) {
				return true;
			}
		}
		return checkEmulator();
	}

	private static boolean checkEmulator() {  
		String serial = Build.SERIAL;
		return serial.toLowerCase().equals("unknown");
    } 
}
