/*
 * Static registry of table classes: register appends a class to a list and maps its SQL table name
 * to it, so registering a class twice lists it twice but keeps one map entry.
 */
package com.youku.base.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ORMap {
    public static final String TableKeyId = "dbid";
    static Map<String, Class> orMaps = new HashMap<String, Class>();
    static List<Class> mappedClasses = new ArrayList<Class>();

    public static void register(Class obj) {
        mappedClasses.add(obj);
        orMaps.put(NameHelper.toSQLName(obj), obj);
    }

    public static List<Class> getDomainClass() {
        return mappedClasses;
    }

    public static Map<String, Class> getTables() {
        return orMaps;
    }

}
