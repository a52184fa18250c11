/*
 * Opens the database file named by DBContext.getDBName for a uid, with the debug flag and schema
 * version read from the manifest through ManifestHelper. Android calls onCreate for a new file and
 * onUpgrade when the manifest version is higher than the stored one. Both hand the work to
 * DBGenerator and log how long it took. getDB opens the writable database once and returns the
 * same instance afterwards, synchronized so concurrent first calls don't open it twice.
 */
package com.youku.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.youku.base.util.ManifestHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private final DBGenerator DBGenerator;

    private SQLiteDatabase sqLiteDatabase;

    public DBOpenHelper(Context context, long uid) {
        super(context, DBContext.getDBName(context, uid), new SugarCursorFactory(
                ManifestHelper.getDebugEnabled(context)),
                ManifestHelper.getDatabaseVersion(context));
        DBGenerator = new DBGenerator(context);
        Log.d("db.openhelper", "construct");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        long e = System.currentTimeMillis();
        DBGenerator.createDatabase(sqLiteDatabase);
        Log.d("db.onCreate", "elapse " + (System.currentTimeMillis() - e));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        long e = System.currentTimeMillis();
        DBGenerator.doUpgrade(sqLiteDatabase, oldVersion, newVersion);
        Log.d("db.onUpgrade", " ov " + oldVersion + " nv " + newVersion + " elapse "
                + (System.currentTimeMillis() - e));
    }

    public synchronized SQLiteDatabase getDB() {
        if (sqLiteDatabase == null)
            sqLiteDatabase = getWritableDatabase();
        return sqLiteDatabase;
    }
}
