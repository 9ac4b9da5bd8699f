/*
 * Receives upload progress as a whole percentage value.
 */
package com.fenvetia.facetts.controller;

public interface ProgressListener {
    public void onChange(int value);
}
