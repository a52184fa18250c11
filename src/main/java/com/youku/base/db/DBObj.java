/*
 * Callbacks for persisted objects; inflate calls afterLoad once a row has filled the object.
 */
package com.youku.base.db;

public interface DBObj {

    public void preSave();

    public void afterLoad();

}
