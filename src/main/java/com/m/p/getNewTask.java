package com.m.p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class getNewTask {

	private Activity act;

	private static String Path = "https://downloads.example/android/newapps/CPicon2";

	private OnDownLoadFinishLitener mOnDownLoadFinishLitener;

	public interface OnDownLoadFinishLitener {
		public void onFinish(boolean iscompl);
	};

	public void setOnDownLoadFinishLitener(OnDownLoadFinishLitener mOnDownLoadFinish) {
		mOnDownLoadFinishLitener = mOnDownLoadFinish;
	}

	public void DownloadVersionCount(Activity conxt) {
		act = conxt;
		DownloadVersionTxt();
	}

	private void DownloadVersionTxt() {
		GetCSDNLogoTask gt1 = new GetCSDNLogoTask();
		gt1.urls = Path + "/VersionAndCount.txt";
		gt1.IsDownFile = false;
		gt1.execute();
	}

	@SuppressLint("NewApi")
	class GetCSDNLogoTask extends AsyncTask<String, Integer, String> {
		public String urls;
		public String strFileNameurls;
		public Boolean IsDownFile = false;
		public int btnidx;

		@Override
		protected String doInBackground(String... params) {
			try {
				if (IsDownFile) {
					fileDownTxt(btnidx, strFileNameurls, urls);
				} else {
					filegetVersionAndCount(urls);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (NumberFormatException e) {
			}
			return "";
		}

		protected void onProgressUpdate(String... progress) {
		}

		// onPostExecute方法用于在执行完后台任务后通知监听
		@Override
		protected void onPostExecute(String result) {
			if (mOnDownLoadFinishLitener != null) {
				mOnDownLoadFinishLitener.onFinish(true);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}
	}

	private void fileDownPng(int btnidx, String urls) {
		try {
			URL url = new URL(urls);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
			String VERSIONCount = sp.getString("VERSIONCount", "8");
			DBHelper db = new DBHelper(act.getApplicationContext(), Integer.valueOf(VERSIONCount));
			db.savePhoto(is, act.getApplicationContext(), btnidx);
			is.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String fileDownTxt(int btnidx, String urls, String ImgUrls) {
		try {
			URL url = new URL(urls);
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
			if (!sb.toString().equals("")) {
				String[] s = sb.toString().split("-");
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
				String VERSIONCount = sp.getString("VERSIONCount", "8");
				DBHelper db = new DBHelper(act.getApplicationContext(), Integer.valueOf(VERSIONCount));
				if (!db.isExistsPackageName(act.getApplicationContext(), s[2], btnidx, VERSIONCount)) {
					db.DelData(act.getApplicationContext(), btnidx, VERSIONCount);
					db.saveAppnameTxt(s[0], s[1], s[2], act.getApplicationContext(), btnidx);
					fileDownPng(btnidx, ImgUrls);
				} else {
					if (!db.isExistsIcon(act.getApplicationContext(), btnidx, VERSIONCount)) {
						fileDownPng(btnidx, ImgUrls);
					}
				}
				return sb.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void filegetVersionAndCount(String urls) {
		try {
			URL oracle = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) oracle.openConnection();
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
			if (!sb.toString().equals("")) {
				String[] s = sb.toString().split("-"); // 版本号-服务器上的图片数量
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Activity.MODE_PRIVATE);
				String strVersionCount = sp.getString("VERSIONCount", "8");
				String strimgCount = sp.getString("imgCount", "0");
				List<Map<String, Object>> mDataNoSelf = null, mDataWithSelf = null;
				try{
					DBHelper db = new DBHelper(act.getApplicationContext(), Integer.valueOf(strVersionCount));
					mDataNoSelf = db.getRes(act.getApplicationContext(),false);
					mDataWithSelf = db.getRes(act.getApplicationContext(),true);
				}catch(Exception e){}
				if (mDataNoSelf == null) {
					if (mDataWithSelf == null) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						editor.commit();
						for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
							GetCSDNLogoTask gt = new GetCSDNLogoTask();
							gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
							gt.execute();
						}
					} else {
						if (strVersionCount.equals(s[0]) && strimgCount.equals(String.valueOf(mDataWithSelf.size()))) {

							boolean isNeedDownload = false;
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
								if (i > mDataWithSelf.size() || mDataWithSelf.get(i - 1).get("img") == null) {// 没有图片就覆盖掉
									isNeedDownload = true;
								}
							}
							if (isNeedDownload) {
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("imgCount", s[1]);
								editor.putString("VERSIONCount", s[0]);
								editor.commit();
								for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
									GetCSDNLogoTask gt = new GetCSDNLogoTask();
									gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
									gt.IsDownFile = true;
									gt.btnidx = i;
									gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
									gt.execute();
								}
							}
						} else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
								GetCSDNLogoTask gt = new GetCSDNLogoTask();
								gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
								gt.execute();
							}
						}
					}
				} else {
					if (mDataWithSelf == null) {
						if (strVersionCount.equals(s[0]) && strimgCount.equals(String.valueOf(mDataNoSelf.size()))) {

							boolean isNeedDownload = false;
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
								if (i > mDataNoSelf.size() || mDataNoSelf.get(i - 1).get("img") == null) {// 没有图片就覆盖掉
									isNeedDownload = true;
								}
							}
							if (isNeedDownload) {
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("imgCount", s[1]);
								editor.putString("VERSIONCount", s[0]);
								editor.commit();
								for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
									GetCSDNLogoTask gt = new GetCSDNLogoTask();
									gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
									gt.IsDownFile = true;
									gt.btnidx = i;
									gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
									gt.execute();
								}
							}
						} else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
								GetCSDNLogoTask gt = new GetCSDNLogoTask();
								gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
								gt.execute();
							}
						}
					} else {
						if (strVersionCount.equals(s[0]) && strimgCount.equals(String.valueOf(mDataWithSelf.size()))) {

							boolean isNeedDownload = false;
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
								if (i > mDataWithSelf.size() || mDataWithSelf.get(i - 1).get("img") == null) {// 没有图片就覆盖掉
									isNeedDownload = true;
								}
							}
							if (isNeedDownload) {
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("imgCount", s[1]);
								editor.putString("VERSIONCount", s[0]);
								editor.commit();
								for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
									GetCSDNLogoTask gt = new GetCSDNLogoTask();
									gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
									gt.IsDownFile = true;
									gt.btnidx = i;
									gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
									gt.execute();
								}
							}
						} else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imgCount", s[1]);
							editor.putString("VERSIONCount", s[0]);
							editor.commit();
							for (int i = 1; i <= Integer.valueOf(s[1]); i++) { // 重新下载图片
								GetCSDNLogoTask gt = new GetCSDNLogoTask();
								gt.urls = Path + "/item" + String.valueOf(i) + "/icon.png";
								gt.IsDownFile = true;
								gt.btnidx = i;
								gt.strFileNameurls = Path + "/item" + String.valueOf(i) + "/mypackageName.txt";
								gt.execute();
							}
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
