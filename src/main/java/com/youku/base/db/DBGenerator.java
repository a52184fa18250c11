package com.youku.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates a table for every class registered in ORMap, and on upgrade creates new tables and adds
 * new columns. Columns are never dropped.
 */
public class DBGenerator {

    private static final String TAG = "db.generator";

    private final Context context;

    public DBGenerator(Context context) {
        this.context = context;
    }

    public void createDatabase(SQLiteDatabase sqLiteDatabase) {
        for (Class<?> domain : ORMap.getDomainClass()) {
            createTable(sqLiteDatabase, domain);
        }
    }

    /**
     * oldVersion and newVersion are not read: every call reconciles all registered classes with
     * the current model, and existing tables and columns are skipped, so a repeat call changes
     * nothing.
     */
    public void doUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (Class<?> domain : ORMap.getDomainClass()) {
            String table = NameHelper.toSQLName(domain);
            if (!tableExists(sqLiteDatabase, table)) {
                createTable(sqLiteDatabase, domain);
            } else {
                addMissingColumns(sqLiteDatabase, table, domain);
            }
        }
    }

    /**
     * Joins the column definitions with commas, using the first flag to skip the separator before
     * the first one; IF NOT EXISTS turns a second call for the same class into a no-op.
     */
    private void createTable(SQLiteDatabase sqLiteDatabase, Class<?> domain) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(NameHelper.toSQLName(domain)).append(" (");
        boolean first = true;
        for (Field field : ReflectionUtil.getTableFields(domain)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(columnDefinition(field));
        }
        // No persisted field would produce "CREATE TABLE name ()", which SQLite rejects as a
        // syntax error, so the class is logged and no table is made.
        if (first) {
            Log.w(TAG, "no persisted field in " + domain);
            return;
        }
        UniqueConstraints unique = domain.getAnnotation(UniqueConstraints.class);
        if (unique != null) {
            // Appended as a table constraint: columnNames is inserted verbatim and the clause
            // enum's constant name follows ON CONFLICT, giving ", UNIQUE(<columnNames>) ON
            // CONFLICT <name>".
            sql.append(", UNIQUE(").append(unique.columnNames()).append(") ON CONFLICT ")
                    .append(unique.clause().name());
        }
        sql.append(")");
        Log.d(TAG, sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }

    private void addMissingColumns(SQLiteDatabase sqLiteDatabase, String table, Class<?> domain) {
        Set<String> existing = new HashSet<String>();
        // Each result row describes one existing column; names are upper-cased on both sides so
        // "title" and "TITLE" count as the same column.
        Cursor c = sqLiteDatabase.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toUpperCase());
            }
        } finally {
            c.close();
        }
        for (Field field : ReflectionUtil.getTableFields(domain)) {
            if (existing.contains(NameHelper.toSQLName(field).toUpperCase())) {
                continue;
            }
            // SQLite cannot add a PRIMARY KEY, UNIQUE or NOT NULL column without a default.
            String sql = "ALTER TABLE " + table + " ADD COLUMN " + NameHelper.toSQLName(field) + " " + columnType(field);
            Log.d(TAG, sql);
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * The table name is bound as a parameter; moveToFirst is true only when sqlite_master has a
     * matching row.
     */
    private static boolean tableExists(SQLiteDatabase sqLiteDatabase, String table) {
        Cursor c = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] { table });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static String columnDefinition(Field field) {
        String name = NameHelper.toSQLName(field);
        // INTEGER PRIMARY KEY makes the id the rowid alias, and AUTOINCREMENT stops SQLite from
        // reusing ids of deleted rows.
        if (ReflectionUtil.isIdField(field)) {
            return name + " INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        StringBuilder sb = new StringBuilder(name).append(' ').append(columnType(field));
        if (field.isAnnotationPresent(NotNull.class)) {
            sb.append(" NOT NULL");
        }
        if (field.isAnnotationPresent(Unique.class)) {
            sb.append(" UNIQUE");
        }
        return sb.toString();
    }

    /**
     * A field holding another domain object stores that object's id.
     */
    private static String columnType(Field field) {
        // Checked before TypeBuilder so that a reference to another domain object maps to INTEGER,
        // matching the dbid that ReflectionUtil writes for it.
        if (DBObjBase.class.isAssignableFrom(field.getType())) {
            return "INTEGER";
        }
        return TypeBuilder.getColumnType(field.getType());
    }
}
