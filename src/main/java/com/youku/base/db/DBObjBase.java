package com.youku.base.db;

/**
 * Base domain object class. You can use it, or can create your own base class.
 */
public class DBObjBase {

    /**
     * ForceDB keeps this transient field persisted. It holds the row id. Its column name becomes
     * DBID, which SQLite matches case-insensitively with "dbid".
     */
    @ForceDB
    public transient long dbid;

}
