/*
 * Maps fields of domain objects to SQLite columns by reflection, with column names from
 * NameHelper. getTableFields decides which fields are persisted. addFieldValueToColumn writes one
 * field into ContentValues, setFieldValueFromCursor reads one column back, and setFieldValueForId
 * stores a row id on an object. The id field is a primitive long field named ORMap.TableKeyId.
 * Reads undo the write conversions, so a Date saved as milliseconds comes back as a Date.
 */
package com.youku.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Moves field values between objects, ContentValues and cursors.
 */
public class ReflectionUtil {

    /**
     * Persisted fields of the class and its superclasses, superclass fields first. Static fields,
     * fields marked Ignore and transient fields are left out, except transient ones marked ForceDB
     * (such as DBObjBase.dbid).
     */
    public static List<Field> getTableFields(Class table) {
        List<Field> fields = new ArrayList<Field>();
        List<Class> chain = new ArrayList<Class>();
        // Walks up to, but not including, Object and inserts each class at the front, so for C
        // extends B extends A the order is A, B, C.
        for (Class c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's hidden reference to its outer
                // instance, never get a column.
                if (Modifier.isStatic(modifiers) || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                if (Modifier.isTransient(modifiers) && !field.isAnnotationPresent(ForceDB.class)) {
                    continue;
                }
                // Made accessible once here, so the get and set calls in this class work on
                // private fields too.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * An id of 0 or less is left out, so SQLite assigns a new row id. Registered objects are
     * stored by their id, dates and calendars as milliseconds, booleans as 1/0.
     */
    public static void addFieldValueToColumn(ContentValues values, Field field, Object object) {
        String column = NameHelper.toSQLName(field);
        Object value;
        try {
            // If the read fails, the error is logged and the column is left out of values
            // entirely.
            value = field.get(object);
        } catch (IllegalAccessException e) {
            Log.e("db.reflection", "cannot read " + field, e);
            return;
        }
        if (isIdField(field)) {
            // A primitive long field is returned boxed, so this cast never sees null.
            if ((Long) value > 0) {
                values.put(column, (Long) value);
            }
            return;
        }
        // A null field is written as SQL NULL, so an update clears the column rather than keeping
        // its old value.
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof DBObjBase) {
            // A referenced object that is not yet saved (dbid 0 or less) is stored as NULL rather
            // than as a meaningless id.
            long id = ((DBObjBase) value).dbid;
            if (id > 0) {
                values.put(column, id);
            } else {
                values.putNull(column);
            }
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Short and byte widen to int, and float widens to double below; for example 0.1f is
            // stored as 0.10000000149011612.
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Calendar) {
            values.put(column, ((Calendar) value).getTimeInMillis());
        } else {
            // Anything else, char and enums included, is stored as its toString(); only the types
            // handled in setFieldValueFromCursor can be read back.
            values.put(column, value.toString());
        }
    }

    /**
     * Finds the id field among the persisted fields and sets it with setLong; an object without
     * one is left unchanged.
     */
    public static void setFieldValueForId(Object object, long id) {
        for (Field field : getTableFields(object.getClass())) {
            if (isIdField(field)) {
                try {
                    field.setLong(object, id);
                } catch (IllegalAccessException e) {
                    Log.e("db.reflection", "cannot set id", e);
                }
                return;
            }
        }
    }

    /**
     * A missing column or a null value leaves the field unchanged.
     */
    public static void setFieldValueFromCursor(Cursor cursor, Field field, Object object) {
        // Uses the same NameHelper name as the write path, so renaming a field loses access to its
        // old column.
        int index = cursor.getColumnIndex(NameHelper.toSQLName(field));
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        try {
            if (type == long.class || type == Long.class) {
                field.set(object, cursor.getLong(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(object, cursor.getInt(index));
            } else if (type == short.class || type == Short.class) {
                field.set(object, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                // Cursor has no getByte, so the int is narrowed; a stored 300 reads back as 44.
                field.set(object, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Mirrors the 1/0 write: any non-zero value reads as true.
                field.set(object, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(object, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(object, cursor.getFloat(index));
            } else if (type == char.class) {
                // Only the first character is kept; an empty string leaves the field unchanged.
                String s = cursor.getString(index);
                if (s.length() > 0) {
                    field.set(object, s.charAt(0));
                }
            } else if (type == String.class) {
                field.set(object, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(object, cursor.getBlob(index));
            } else if (type == Date.class) {
                field.set(object, new Date(cursor.getLong(index)));
            } else if (type == java.sql.Date.class) {
                field.set(object, new java.sql.Date(cursor.getLong(index)));
            } else if (type == Calendar.class) {
                // The Calendar keeps the default time zone and locale; only its instant comes from
                // the column.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(cursor.getLong(index));
                field.set(object, calendar);
            } else {
                Log.w("db.reflection", "unsupported type " + type + " of " + field);
            }
        } catch (IllegalAccessException e) {
            Log.e("db.reflection", "cannot set " + field, e);
        }
    }

    static boolean isIdField(Field field) {
        // Both the name and the primitive long type must match; a Long or int field with that name
        // is treated as an ordinary column.
        return ORMap.TableKeyId.equals(field.getName()) && field.getType() == long.class;
    }
}
