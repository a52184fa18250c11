/*
 * Supplies persisted models with a database id, which ORMLite generates on insert, and with an
 * in-memory update flag.
 */
package com.android.gztelecom.db;

import com.j256.ormlite.field.DatabaseField;

public abstract class DBObject {

    @DatabaseField(generatedId = true)
    protected long id;

    protected boolean isUpdate;

    public DBObject() {
    }

    public DBObject(int id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * An id of 0 or less marks an object that has not been stored; updateToNew resets id to 0, so
     * the object counts as new again.
     */
    public boolean isNew() {
        return this.id <= 0;
    }

    public void updateToNew() {
        id = 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    @Override
    public String toString() {
        return super.toString() + " id: " + id;
    }
}
