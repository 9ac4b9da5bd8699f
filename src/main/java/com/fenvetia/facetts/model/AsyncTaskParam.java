/*
 * Realm-persisted record storing one string parameter of an asynchronous task, tagged with that
 * task's ID and a parameter number.
 */
package com.fenvetia.facetts.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class AsyncTaskParam extends RealmObject {

    @Required
    private String asyncTaskID;

    @Required
    private String param;

    /**
     * A primitive int, so it is never null and reads 0 until set.
     */
    private int paramNumber;

    public String getAsyncTaskID() {
        return asyncTaskID;
    }

    public String getParam() {
        return param;
    }

    public int getParamNumber() {
        return paramNumber;
    }

    public void setAsyncTaskID(String asyncTaskID) {
        this.asyncTaskID = asyncTaskID;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setParamNumber(int paramNumber) {
        this.paramNumber = paramNumber;
    }
}
