package com.youku.base.db;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Information to create a table based on each model class.
 */
public class TypeBuilder {

    /**
     * Maps Java field types to SQLite column types. Booleans and all integer widths become
     * INTEGER, char becomes TEXT, byte[] becomes BLOB, and dates become nullable INTEGER.
     */
    public static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
    static {
        // primitive types
        TYPES.put(byte.class, "INTEGER");
        TYPES.put(boolean.class, "INTEGER");
        TYPES.put(short.class, "INTEGER");
        TYPES.put(int.class, "INTEGER");
        TYPES.put(long.class, "INTEGER");
        TYPES.put(float.class, "REAL");
        TYPES.put(double.class, "REAL");

        // java.lang types
        TYPES.put(Boolean.class, "INTEGER");
        TYPES.put(Integer.class, "INTEGER");
        TYPES.put(Long.class, "INTEGER");
        TYPES.put(Byte.class, "INTEGER");
        TYPES.put(Short.class, "INTEGER");
        TYPES.put(Float.class, "REAL");
        TYPES.put(Double.class, "REAL");

        // byte arrays
        TYPES.put(byte[].class, "BLOB");

        // strings and chars
        TYPES.put(String.class, "TEXT");
        TYPES.put(char.class, "TEXT");

        // date and calendar
        TYPES.put(Date.class, "INTEGER NULL");
        TYPES.put(java.sql.Date.class, "INTEGER NULL");
        TYPES.put(Calendar.class, "INTEGER NULL");
    }

    /**
     * @param cls is the type of input datatype
     * @return the type of column to be created
     */
    public static String getColumnType(Class<?> cls) {
        // An unmapped type gives an empty string, never null. This includes boxed Character and
        // arrays other than byte[].
        return TYPES.containsKey(cls) ? TYPES.get(cls) : "";
    }
}
