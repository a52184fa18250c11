/*
 * Conflict actions a class-level unique constraint can name, such as Demo's REPLACE.
 */
package com.youku.base.db;

public enum ConflictClause {
    FAIL,
    IGNORE,
    REPLACE;

}
