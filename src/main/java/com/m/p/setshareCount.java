/*
 * Sets a badge TextView to the number of stored promoted apps whose package SaveHasClickDBService
 * has not recorded as clicked, and hides the badge when that number is zero. It reads the same
 * DBHelper rows as the grid, and a null result from getRes counts as zero.
 */
package com.m.p;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class setshareCount {

	// 角标显示未点击过的推广应用数量
	public static void getsharecount(Activity act, TextView tx) {
		String VERSIONCount = act.getSharedPreferences("CountSave", Activity.MODE_PRIVATE).getString("VERSIONCount", "8");
		List<Map<String, Object>> mData = new DBHelper(act, Integer.valueOf(VERSIONCount)).getRes(act, false);
		int count = 0;
		if (mData != null) {
			SaveHasClickDBService db = new SaveHasClickDBService(act);
			for (Map<String, Object> item : mData) {
				if (!db.hasExist((String) item.get("PackageName"), act)) {
					count++;
				}
			}
		}
		tx.setText(String.valueOf(count));
		tx.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}
}
