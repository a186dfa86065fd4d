/*
 * Stores app entries (icon bytes, Chinese and English names, package name) in one SQLite table
 * keyed by an integer slot column, idex, and reads them back as maps. Every public method first
 * builds a new helper into mDBService, with the schema version taken from the "CountSave"
 * preference "VERSIONCount" (default "8") or passed in as a string, and does its work through that
 * helper. The two save methods are upserts: a select by idex picks UPDATE or INSERT. onUpgrade is
 * empty, so raising the version keeps the existing table as it is.
 */
package com.m.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "RateJar.db";
    /**
     * Reassigned on each public call to a fresh helper built from the caller's context and
     * version.
     */
    DBHelper mDBService;

    /**
     * 构造函数
     *
     * @param context
     * @param VERSION
     */
    public DBHelper(Context context, int VERSION) {
        // SQLiteOpenHelper rejects a version below 1, so the parsed preference value must be at
        // least 1.
        this(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param name
     * @param version
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    /**
     * 创建表结构
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // idex has no unique constraint; one row per slot holds only because the save methods look
        // the slot up before writing.
        String sql = "CREATE TABLE [RateJartable]([id] INTEGER PRIMARY KEY AUTOINCREMENT,[photo] BINARY,[Name] TEXT,[enName] TEXT,[PackageName] TEXT,[idex] INTEGER)";
        db.execSQL(sql);
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * /保存图片
     */
    public void savePhoto(InputStream is, Context mContext, int index) {
        // This parse sits outside the try, so a non-numeric stored version throws
        // NumberFormatException to the caller.
        String VERSIONCount = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE).getString("VERSIONCount", "8");
        mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));

        // 读取图片为byte数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream is copied in 1024-byte chunks until read returns -1; a 2500-byte image takes
        // reads of 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        try {
            int len = 0;
            while (-1 != (len = is.read(buffer))) {
                baos.write(buffer, 0, len);
            }
            // 2.执行sql语句
            String SQL;
            String SELECT_SQL1 = "SELECT * FROM RateJartable where idex="
                    + index;
            Cursor mCursor = mDBService.getReadableDatabase().rawQuery(
                    SELECT_SQL1, null);
            if (mCursor != null) {
                // An existing slot gets only its photo replaced and keeps its names; a new slot is
                // inserted with photo and idex, and its name columns stay null.
                if (mCursor.moveToFirst())
                    SQL = "UPDATE RateJartable SET photo=? where idex=?";
                else
                    SQL = "INSERT INTO RateJartable(id,photo,idex) values(null,?,?)";
                mCursor.close();
            } else
                SQL = "INSERT INTO RateJartable(id,photo,idex) values(null,?,?)";

            SQLiteDatabase db = mDBService.getWritableDatabase();
            // Both statements bind the image bytes first and the index second, so one argument
            // array serves either.
            db.execSQL(SQL, new Object[]{baos.toByteArray(), index});
            baos.close();
            db.close();

        } catch (Exception e) {
            // Read and SQL failures are printed and swallowed; the caller gets no signal.
            e.printStackTrace();
            mDBService.close();
        }

    }

    /**
     * 保存数据
     */
    public void saveAppnameTxt(String appname, String Enappname,
                               String strpackagename, Context mContext, int index) {
        // Only SQLException is caught, so a bad version string still propagates.
        try {

            String SQL;
            String SELECT_SQL1 = "SELECT * FROM RateJartable where idex="
                    + index;
            String VERSIONCount = mContext.getSharedPreferences("CountSave",
                    Context.MODE_PRIVATE).getString("VERSIONCount", "8");

            mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));
            Cursor mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    // This repeats the outer test, so any existing row for the slot is updated.
                    if (mCursor.moveToFirst())
                        SQL = "UPDATE RateJartable SET Name=?,enName=?,PackageName=? where idex=?";
                    else
                        SQL = "INSERT INTO RateJartable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)";
                } else
                    SQL = "INSERT INTO RateJartable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)";
                mCursor.close();
            } else
                SQL = "INSERT INTO RateJartable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)";
            SQLiteDatabase db = mDBService.getWritableDatabase();
            // Argument order (name, English name, package, index) matches the placeholders in both
            // statements.
            db.execSQL(SQL, new Object[]{appname, Enappname, strpackagename, index});
            db.close();

        } catch (SQLException e) {
        }

    }

    /**
     * Builds one map per row, with keys img, imgdes, imgdesEN and PackageName, for slots up to the
     * stored "imgCount"; when IsIncluSelf is false it leaves out the row for this app's own
     * package.
     */
    public List<Map<String, Object>> getRes(Context mContext, Boolean IsIncluSelf) {
        SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
        String VERSIONCount = sp.getString("VERSIONCount", "8");
        String strimgCount = sp.getString("imgCount", "0");
        String SELECT_SQL;
        // imgCount defaults to "0", so with nothing stored only rows with idex at most 0 match;
        // "5" covers slots up to 5.
        SELECT_SQL = "SELECT * FROM RateJartable where idex<=" + Integer.valueOf(strimgCount);
        mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));
        SQLiteDatabase db = mDBService.getReadableDatabase();
        Cursor mCursor = db.rawQuery(SELECT_SQL, null);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                byte[] photo;
                // IsIncluSelf is a boxed Boolean and is unboxed here, so null throws
                // NullPointerException.
                if (IsIncluSelf) {//is to show self app Icon
                    // 取二进制图片
                    photo = mCursor.getBlob(mCursor
                            .getColumnIndex("photo"));
                    // A new map per row keeps list entries from sharing one map.
                    map = new HashMap<String, Object>();
                    map.put("img", photo);
                    map.put("imgdes", mCursor.getString(mCursor
                            .getColumnIndex("Name")));
                    map.put("imgdesEN", mCursor.getString(mCursor
                            .getColumnIndex("enName")));
                    map.put("PackageName", mCursor.getString(mCursor
                            .getColumnIndex("PackageName")));
                    list.add(map);
                } else {
                    // A row saved only by savePhoto has a null PackageName and is not this app's.
                    if (!mContext.getApplicationContext().getPackageName()
                            .equals(mCursor.getString(mCursor
                            .getColumnIndex("PackageName")))) {
                        photo = mCursor.getBlob(mCursor
                                .getColumnIndex("photo"));
                        map = new HashMap<String, Object>();
                        map.put("img", photo);
                        map.put("imgdes", mCursor.getString(mCursor
                                .getColumnIndex("Name")));
                        map.put("imgdesEN", mCursor.getString(mCursor
                                .getColumnIndex("enName")));
                        map.put("PackageName", mCursor.getString(mCursor
                                .getColumnIndex("PackageName")));
                        list.add(map);
                    }
                }

            }
        }
        if (mCursor != null) {
            mCursor.close();

        }

        db.close();
        // Callers get null rather than an empty list when no row qualifies.
        if (list.size() <= 0)
            list = null;
        return list;
    }

    /**
     * The index is concatenated into the SQL while the package name is bound as an argument; any
     * exception, including a bad VERSIONCount, yields false.
     */
    public boolean isExistsPackageName(Context mContext, String strPackageName, int mIdex, String VERSIONCount) {
        boolean isExist;
        try {
            String SELECT_SQL;
            SELECT_SQL = "SELECT * FROM RateJartable where idex=" + mIdex + " and PackageName=?";
            mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));
            SQLiteDatabase db = mDBService.getReadableDatabase();
            Cursor mCursor = db.rawQuery(SELECT_SQL, new String[]{String.valueOf(strPackageName)});
            if (mCursor != null) {
                if (mCursor.moveToFirst())
                    isExist = true;
                else
                    isExist = false;
                mCursor.close();
            } else
                isExist = false;
            db.close();

        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Removes every row with this idex; failures are ignored without notice.
     */
    public void DelData(Context mContext, int mIdex, String VERSIONCount) {
        try {
            String SELECT_SQL;
            SELECT_SQL = "DELETE FROM RateJartable where idex=" + mIdex;
            mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));
            SQLiteDatabase db = mDBService.getReadableDatabase();
            db.execSQL(SELECT_SQL);
            db.close();

        } catch (Exception e) {
        }
    }

    /**
     * True only when the first row for the slot has a non-null photo; a row written only by
     * saveAppnameTxt reports false.
     */
    public boolean isExistsIcon(Context mContext, int mIdex, String VERSIONCount) {
        boolean isExist = false;
        try {
            String SELECT_SQL;
            SELECT_SQL = "SELECT * FROM RateJartable where idex=" + mIdex;
            mDBService = new DBHelper(mContext, Integer.valueOf(VERSIONCount));
            SQLiteDatabase db = mDBService.getReadableDatabase();
            Cursor mCursor = db.rawQuery(SELECT_SQL, null);
            if (mCursor != null) {
                if (mCursor.moveToNext()) {
                    byte[] photo = mCursor.getBlob(mCursor
                            .getColumnIndex("photo"));
                    if (photo != null) {
                        isExist = true;
                    } else {
                        isExist = false;
                    }
                }
                mCursor.close();
            } else
                isExist = false;
            db.close();

        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }
}
