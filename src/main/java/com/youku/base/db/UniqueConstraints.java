package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class-level unique constraint over the given columns, with its conflict clause.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueConstraints {

    /**
     * Action taken when a row clashes on these columns.
     */
    ConflictClause clause();

    /**
     * A single string, for example "uniquekey" as in Demo.
     */
    String columnNames();

}
