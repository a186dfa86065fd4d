/*
 * Shows the stored promoted apps as a grid of icon-and-name cells, and on a tap records that app's
 * package as clicked and opens its market page. onCreate loads the rows once from DBHelper, using
 * the database version kept under "VERSIONCount" in the "CountSave" preferences (8 when unset).
 * The anonymous adapter and the click listener both index into that same mData list. The column
 * count comes from GridClus. The tap is recorded before the market intent is started, so
 * setshareCount, which reads the same clicked-app store, counts one fewer untapped app even if no
 * market app can take the intent.
 */
package com.m.p;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class mmGridview extends Activity {
	/**
	 * Kept so the anonymous adapter and listener can build views and services with this activity
	 * as their context.
	 */
	private Activity act;
	/**
	 * Rows from DBHelper.getRes, read by the keys "img", "imgdes", "imgdesEN" and "PackageName";
	 * never null once onCreate has run.
	 */
	List<Map<String, Object>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// The version string is parsed with Integer.valueOf, so a stored value that is not a
		// number throws NumberFormatException here.
		String VERSIONCount = getSharedPreferences("CountSave", Activity.MODE_PRIVATE).getString("VERSIONCount", "8");
		mData = new DBHelper(this, Integer.valueOf(VERSIONCount)).getRes(this, false);
		// getRes can return null when nothing is stored; the empty list makes the grid show zero
		// cells instead of failing in getCount.
		if (mData == null) {
			mData = new ArrayList<Map<String, Object>>();
		}
		// Read once, so every cell uses the language in effect when the activity was created: "zh"
		// picks the Chinese name, any other language the English one.
		final String language = Locale.getDefault().getLanguage();

		GridView grid = new GridView(this);
		grid.setNumColumns(GridClus.getColumns());
		grid.setBackgroundColor(Color.parseColor("#ffffff"));
		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public Object getItem(int position) {
				return mData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new cell is built on every call; convertView is never reused.
				Map<String, Object> item = mData.get(position);
				LinearLayout cell = new LinearLayout(act);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER_HORIZONTAL);
				// 图标
				ImageView icon = new ImageView(act);
				byte[] img = (byte[]) item.get("img");
				// A row may have no icon bytes, and the cell then shows only its name.
				if (img != null) {
					icon.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
				}
				cell.addView(icon);
				// 名称
				TextView name = new TextView(act);
				name.setGravity(Gravity.CENTER);
				name.setTextColor(Color.parseColor("#000000"));
				if ("zh".equals(language)) {
					name.setText((String) item.get("imgdes"));
				} else {
					name.setText((String) item.get("imgdesEN"));
				}
				cell.addView(name);
				return cell;
			}
		});

		// 点击记录并跳转市场
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The package comes from the row at the tapped position in the same list the
				// adapter shows, so the tapped cell and the opened listing match.
				String pkg = (String) mData.get(position).get("PackageName");
				// Saved first, so the app counts as seen even when opening the market below fails.
				new SaveHasClickDBService(act).saveAppnameTxt(pkg, act);
				// Any failure to start the market activity, such as no app handling market: links,
				// is swallowed and the grid stays open.
				try {
					Intent it = new Intent("android.intent.action.VIEW",
							Uri.parse("market://details?id=" + pkg));
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
		setContentView(grid);
	}
}
