/*
 * Bundles the database for one uid. The constructor opens a DBOpenHelper on a file named from the
 * uid and the manifest database name (uid 42 gives "42_" plus that name) and wraps it in a
 * DBInterface. registerTable adds a class to the shared ORMap registry, and close closes the
 * cached database.
 */
package com.youku.base.db;

import android.content.Context;

import com.youku.base.util.ManifestHelper;

public class DBContext {

    private DBOpenHelper openHelper;
    private Context context;
    private long uid;
    DBInterface dbInterface;

    public DBContext(Context context, long uid) {
        this.context = context;
        this.uid = uid;
        openHelper = new DBOpenHelper(context,uid);
        dbInterface = new DBInterface(openHelper);
    }

    public void registerTable(Class<?> cls) {
        ORMap.register(cls);
    }

    public static String getDBName(Context context, long uid) {
        return uid + "_" + ManifestHelper.getDatabaseName(context);
    }

    public void close() {
        if (openHelper != null) {
            openHelper.getDB().close();
        }
    }

    public DBOpenHelper getOpenHelper() {
        return openHelper;
    }

    public DBInterface getDbInterface() {
        return dbInterface;
    }
}
