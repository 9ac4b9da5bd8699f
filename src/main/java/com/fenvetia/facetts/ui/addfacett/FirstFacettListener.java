/*
 * Callbacks a host implements for showing details, hiding and submitting.
 */
package com.fenvetia.facetts.ui.addfacett;

public interface FirstFacettListener {
    public void showDetails();
    public void onHide();
    public void onSubmit();
}
