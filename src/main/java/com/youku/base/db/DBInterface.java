/*
 * Maps rows of the database held by DBOpenHelper to objects by reflection. find queries a table,
 * builds each row's object with the class's no-argument constructor and fills it through inflate;
 * findById narrows that to one row by dbid. For a field whose type carries @Table, inflate reads
 * the stored id and loads the referenced object with a further findById, so each such reference
 * costs one more query. save collects field values into ContentValues, inserts with REPLACE on
 * conflict and writes the returned id back into the object.
 */
package com.youku.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBInterface {

    DBOpenHelper db;

    public DBInterface(DBOpenHelper db) {
        this.db = db;
    }


    /**
     * An empty or null table name falls back to the name NameHelper derives from the class.
     */
    String getTable(String table, Class obj) {
        return TextUtils.isEmpty(table) ? NameHelper.toSQLName(obj) : table;
    }

    public <T> void deleteAll(String table,Class<T> cls) {
        SQLiteDatabase sqLiteDatabase = db.getDB();
        sqLiteDatabase.delete(getTable(table,cls), null, null);
    }

    public <T> List<T> find(String table, Class<T> cls, String whereClause, String[] whereArgs) {
        return find(table, cls, whereClause, whereArgs, null, null, null);
    }
    public <T> List<T> find(String table, Class<T> cls, String whereClause, String[] whereArgs,
                            String groupBy, String orderBy, String limit) {
        SQLiteDatabase sqLiteDatabase = db.getDB();
        List<T> toRet = new ArrayList<T>();
        Cursor c = sqLiteDatabase.query(getTable(table, cls), null, whereClause, whereArgs, groupBy, null, orderBy, limit);
        // An exception while building objects stops the loop and is only printed, so the caller
        // gets the rows read so far; the cursor is still closed.
        try {
            while (c.moveToNext()) {
                T entity = cls.getDeclaredConstructor().newInstance();
                inflate(c, entity);
                toRet.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return toRet;
    }

    long save(SQLiteDatabase sqLiteDatabase, String table, Object obj) {
        List<Field> columnFields = ReflectionUtil.getTableFields(obj.getClass());
        ContentValues values = new ContentValues(columnFields.size());
        for (Field columnField : columnFields) {
            ReflectionUtil.addFieldValueToColumn(values, columnField, obj);
        }
        long id = sqLiteDatabase.insertWithOnConflict(getTable(table, obj.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        ReflectionUtil.setFieldValueForId(obj, id);
        return id;
    }

    public void inflate(Cursor cursor, Object obj) {
        List<Field> columnFields = ReflectionUtil.getTableFields(obj.getClass());
        for (Field field : columnFields) {
            if (field.getType().isAnnotationPresent(Table.class)) {
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(NameHelper.toSQLName(field)));
                    // An id of 0 or less counts as no reference and leaves the field null;
                    // findById gets an empty table name, so the referenced table is derived from
                    // the field's type.
                    field.set(obj, id > 0 ? findById("", field.getType(), id) : null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                ReflectionUtil.setFieldValueFromCursor(cursor, field, obj);
            }
        }
        if (obj instanceof DBObj) {
            ((DBObj) obj).afterLoad();
        }
    }

    public <T> T findById(String table, Class<T> cls, Long id) {
        // The dbid match with limit "1" returns at most one object, or null when no row matches.
        List<T> list = find(table, cls, "dbid=?", new String[] {
                String.valueOf(id)
        }, null, null, "1");
        return !list.isEmpty() ? list.get(0) : null;
    }

}
