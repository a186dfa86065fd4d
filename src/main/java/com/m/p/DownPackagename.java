/*
 * Downloads a remote text list of package names on a background AsyncTask and, when one line
 * equals this app's package name, sets the boolean untill.BoledOpen to true in the preference file
 * untill.SharePackageName. DownloadPg saves the activity in a static field and then starts the
 * task, which reads that field from the background thread. No path here sets the flag back to
 * false.
 */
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
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DownPackagename {
    String allurl = "https://packages.example/android/LockpackageName.txt";
    public interface OnDownLoadFinishLitener {
        public abstract void onFinish(boolean isdown);
    }
    /**
     * Static, so every task reads the activity from the latest DownloadPg call.
     */
    static  Activity act;
    private OnDownLoadFinishLitener mOnDownLoadFinishLitener;
    public void setOnDownLoadFinishLitener(OnDownLoadFinishLitener mOnDownLoadFinish) {
        mOnDownLoadFinishLitener = mOnDownLoadFinish;
    }
    public void DownloadPg(Activity act1)
    {
        // Has to be assigned before execute, because the background read uses act.
        act=act1;
        GetCSDNLogoTask gt1 =new GetCSDNLogoTask();
        // The URL travels in a field; doInBackground ignores its varargs.
        gt1.urls=allurl;
        gt1.execute();
    }

    @SuppressLint("NewApi")
    class GetCSDNLogoTask extends AsyncTask<String, Integer, String> {
        public String urls;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            fileDownTxt(urls);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void fileDownTxt(String urls) {
        try {
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            // Connect and read each time out after 60 seconds.
            conn.setConnectTimeout(1000 * 60);
            conn.setReadTimeout(1000 * 60);
            InputStream input = conn.getInputStream();


            // Response bytes are decoded as GBK.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input, "GBK"));
            ArrayList <String> sb = new ArrayList <String>();
            String line = "";
            // The whole body is read before any comparison; readLine strips line terminators, but
            // spaces in a line stay and stop a match.
            while ((line = in.readLine()) != null) {
            	sb.add(line);
            }
            for(int i=0;i<sb.size();i++){
            	SharedPreferences sp=act.getApplicationContext().getSharedPreferences(untill.SharePackageName, Activity.MODE_PRIVATE);
                // Exact string match; the first match commits the flag and ends the loop.
                if(sb.get(i).equals(act.getPackageName())){
                	
                	SharedPreferences.Editor editor= sp.edit();
                	
                		editor.putBoolean(untill.BoledOpen, true);
                	editor.commit();
                	break;
                }
            }

        } catch (MalformedURLException e) {
            // Network or URL failures are only printed, and the stored flag is left unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
