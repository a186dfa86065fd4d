/*
 * Keeps a set of package names in a one-column SQLite table and answers membership and count
 * queries. Each method opens a new helper at fixed version 8 into mDBService and uses a
 * bound-parameter select before acting. Duplicates are kept out by saveAppnameTxt checking for a
 * match before it inserts.
 */
package com.m.p;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveHasClickDBService extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "SaveHasClick.db";
    /**
     * Overwritten on every call with a new helper for the given context.
     */
    private SaveHasClickDBService mDBService;
    
    public SaveHasClickDBService(Context context) {
    	// The version is fixed at 8 here and is not read from preferences.
    	this(context, DATABASE_NAME, null, 8);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param name
     * @param version
     */
    public SaveHasClickDBService(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 创建表结构
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    
        // PackageName has no unique constraint; a distinct set depends on every insert going
        // through saveAppnameTxt.
        String sql = "CREATE TABLE [myCachetable]([id] INTEGER PRIMARY KEY AUTOINCREMENT,[PackageName] TEXT)";
        db.execSQL(sql);
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 记录包名，已存在则不重复插入
    public void saveAppnameTxt(String strpackagename,Context mContext) {
            String SELECT_SQL1 = "SELECT * FROM myCachetable where PackageName=?";
            mDBService = new SaveHasClickDBService(mContext);
            Cursor mCursor = mDBService.getReadableDatabase().rawQuery(
                    SELECT_SQL1, new String[]{String.valueOf(strpackagename)});
            // Inserts only when no row matches, so saving the same name twice leaves one row.
            if (mCursor == null || !mCursor.moveToFirst()) {
                // 2.执行sql语句
                String SQL = "INSERT INTO myCachetable(id,PackageName) values(null,?)";
                SQLiteDatabase db = mDBService.getWritableDatabase();
                db.execSQL(SQL, new Object[]{strpackagename});
                db.close();
            }
            if (mCursor != null)
                mCursor.close();
            mDBService.close();
  
    }

    /**
     * True when at least one row holds this package name; otherwise false.
     */
    public boolean hasExist(String strpackagename,Context mContext)
    {
        boolean isExistsFlag=false;
    	 String SELECT_SQL1 = "SELECT * FROM myCachetable where PackageName=?";
             mDBService = new SaveHasClickDBService(mContext);
             Cursor	mCursor = mDBService.getReadableDatabase().rawQuery(
                     SELECT_SQL1, new String[]{String.valueOf(strpackagename)});
             if (mCursor != null) {
                 if (mCursor.moveToFirst())
                 {
                	 isExistsFlag=true;
                 }
                 else
                 {
                	 isExistsFlag= false;
                 }
                 mCursor.close();
             }
             mDBService.close();
    	return isExistsFlag;
    }

	public int getDBCounts(Context mContext) {
		int count=0;
	 String SELECT_SQL1 = "SELECT * FROM myCachetable";
		mDBService = new SaveHasClickDBService(mContext);
		 Cursor mCursor = mDBService.getReadableDatabase().rawQuery(
                 SELECT_SQL1, null);
         if (mCursor != null) {
             if (mCursor.moveToFirst())
             {
            	 // getCount gives all rows; an empty table fails moveToFirst and returns the
            	 // initial 0.
            	 count=mCursor.getCount();
             }
             mCursor.close();
         }
		mDBService.close();
		return count;
	}
}
