/*
 * Stores one asynchronous task as a Realm object: a required ID, the task class name as a string,
 * an execution count, a list of parameter objects, a forced flag and a parameter count. Every
 * member is a plain getter or setter with no checks or conversions, so callers can set fields in
 * any order.
 */
package com.fenvetia.facetts.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class AsyncTaskRecord extends RealmObject {

    @Required
    private String asyncID;

    @Required
    private String asyncTaskClassName;

    private int executionNumber;
    /**
     * Left null until setParams is called, because no constructor creates the list.
     */
    private RealmList<AsyncTaskParam> params;

    private boolean forced;
    /**
     * Stored on its own: setNumberOfParams and setParams never update each other, so the count and
     * params.size() can differ.
     */
    private int numberOfParams;

    public String getAsyncID() {
        return asyncID;
    }

    public String getAsyncTaskClassName() {
        return asyncTaskClassName;
    }

    public int getExecutionNumber() {
        return executionNumber;
    }

    public int getNumberOfParams() {
        return numberOfParams;
    }

    public RealmList<AsyncTaskParam> getParams() {
        return params;
    }

    public boolean isForced() {
        return forced;
    }

    public void setAsyncID(String asyncID) {
        this.asyncID = asyncID;
    }

    public void setAsyncTaskClassName(String asyncTaskClassName) {
        this.asyncTaskClassName = asyncTaskClassName;
    }

    public void setExecutionNumber(int executionNumber) {
        this.executionNumber = executionNumber;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setNumberOfParams(int numberOfParams) {
        this.numberOfParams = numberOfParams;
    }

    public void setParams(RealmList<AsyncTaskParam> params) {
        this.params = params;
    }
}
