/*
 * Sample persisted class with a NotNull name and a REPLACE unique constraint on uniquekey.
 */
package com.youku.base.db;

@UniqueConstraints(clause = ConflictClause.REPLACE, columnNames = "uniquekey")
public class Demo extends DBObjBase {
    @NotNull
    public String name;
    String uniquekey;
}
