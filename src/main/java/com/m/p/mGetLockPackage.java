package com.m.p;

import android.app.Activity;

public class mGetLockPackage {

	public static void LoadLockPackageName(Activity act) {
		DownPackagename dp = new DownPackagename();
		dp.DownloadPg(act);
	}

}
