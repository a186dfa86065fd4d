/*
 * Holds the preference file and key names for the lock flag, and reads images and UTF-8 text from
 * the app's assets through the static act field. act must be set before either reader is called.
 * An IOException is printed and then turned into null for images and an empty string for text.
 */
package com.m.p;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class untill {

	// 锁定包名的存储文件名和键名
	public static final String SharePackageName = "SharePackageName";
	public static final String BoledOpen = "BoledOpen";

	public static Activity act;

	// 从assets读取图片
	public static Drawable getImageFromAssetsFile(String fileName) {
		try {
			InputStream is = act.getAssets().open(fileName);
			Drawable image = new BitmapDrawable(act.getResources(), BitmapFactory.decodeStream(is));
			is.close();
			return image;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 从assets读取文本
	public static String getTextFromAssetsFile(String fileName) {
		try {
			InputStream is = act.getAssets().open(fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies 1 KB at a time until read returns -1, so the whole file is buffered before it
			// is decoded as UTF-8.
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
