package com.m.p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class getSwitch {

	private Activity act;

	private static String Path = "https://downloads.example/android/myarcade/CPicon/mySwitch100.txt";

	private OnViewVisiblieLitener mOnViewVisiblieLitener;

	public interface OnViewVisiblieLitener {
		public void onShow(boolean isOpen);
	};

	public void setOnViewVisiblieLitener(OnViewVisiblieLitener mOnViewVisiblie) {
		mOnViewVisiblieLitener = mOnViewVisiblie;
	}

	public void setOpenSwitch(Activity cxt) {
		act = cxt;
		OpenTask gt1 = new OpenTask();
		gt1.execute();
	}

	@SuppressLint("NewApi")
	class OpenTask extends AsyncTask<String, Integer, String> {
		public String urls;
		public String strFileNameurls;
		public Boolean IsDownFile = false;
		public int btnidx;

		@Override
		protected String doInBackground(String... params) {
			fileDownTxt();
			return "";
		}

		protected void onProgressUpdate(String... progress) {
		}

		// onPostExecute方法用于在执行完后台任务后通知监听是否显示
		@Override
		protected void onPostExecute(String result) {
			if (mOnViewVisiblieLitener != null) {
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("isOpenSwitch", Activity.MODE_PRIVATE);
				boolean isOpen = sp.getBoolean("isOpen", false);
				mOnViewVisiblieLitener.onShow(isOpen);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}
	}

	private void fileDownTxt() {
		try {
			URL url = new URL(Path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			InputStream input = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input, "GBK"));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			conn.disconnect();
			SharedPreferences sp = act.getApplicationContext().getSharedPreferences("isOpenSwitch", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isOpen", sb.toString().equals("1"));
			editor.commit();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}
	}
}
