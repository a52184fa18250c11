package com.youku.base.db;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * This class contains only static methods to help translate names from camel convention to a more
 * database friendly convention.
 */
public class NameHelper {

    /**
     * This method provides a simple way to translate field names into table columns. It is useful
     * when executing queries manually, but if you are concerned about flexibility, use the
     * <i>@Column</i> annotation.
     * 
     * @param field class field that should be translated into a column name
     * @return the formatted name of the column
     */
    public static String toSQLName(Field field) {
        // A Column annotation's name is used as written.
        if (field.isAnnotationPresent(Column.class)) {
            Column column = field.getAnnotation(Column.class);
            return column.name();
        } else {
            return toSQLNameDefault(field.getName());
        }
    }

    /**
     * Converts to upper snake case: "userName" gives USER_NAME, "URLValue" gives URL_VALUE, and
     * "item2Name" gives ITEM2_NAME. Characters that are not letters or digits are dropped unless
     * they come first, so "user_name" gives USERNAME.
     */
    public static String toSQLNameDefault(String fieldName) {
        // Any casing of "_id" is returned as lowercase "_id".
        if (fieldName.equalsIgnoreCase("_id")) {
            return "_id";
        }
        StringBuilder result = new StringBuilder();
        char[] buf = fieldName.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            // 0 marks a missing neighbour, and it counts as neither a letter nor a digit.
            char before = (i > 0) ? buf[i - 1] : 0;
            char current = buf[i];
            char next = (i < buf.length - 1) ? buf[i + 1] : 0;
            boolean isFirst = i == 0;

            if (isFirst || Character.isLowerCase(current) || Character.isDigit(current)) {
                result.append(Character.toUpperCase(current));
            } else if (Character.isUpperCase(current)) {
                if (Character.isLetterOrDigit(before)) {
                    if (Character.isLowerCase(before)) {
                        result.append('_').append(current);
                    } else if (next > 0 && Character.isLowerCase(next)) {
                        result.append('_').append(current);
                    } else {
                        result.append(current);
                    }
                } else {
                    result.append(current);
                }
            }
        }
        // Every conversion is logged.
        Log.i("wan", "sql=" + result.toString());
        return result.toString();
    }

    /**
     * This method provides a simple way to translate class names into table names. It is useful
     * when executing queries manually, but if you are concerned about flexibility, use the
     * <i>@Table</i> annotation.
     * 
     * @param table class that should be translated into a table name
     * @return the formatted name of the table
     */
    public static String toSQLName(Class<?> table) {
        if (table.isAnnotationPresent(Table.class)) {
            Table tableAnnotation = table.getAnnotation(Table.class);

            // An empty Table name falls back to the class name, so VideoItem gives VIDEO_ITEM.
            return "".equals(tableAnnotation.name()) ? toSQLNameDefault(table.getSimpleName())
                    : tableAnnotation.name();
        } else {
            return toSQLNameDefault(table.getSimpleName());
        }
    }

}
