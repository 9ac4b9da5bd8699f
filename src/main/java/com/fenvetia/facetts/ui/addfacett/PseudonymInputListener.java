/*
 * Callbacks fired as a pseudonym is typed, navigated back or finished.
 */
package com.fenvetia.facetts.ui.addfacett;

public interface PseudonymInputListener {
    public void onNext();
    public void onBack();
    public void onPseudonymChanged(String pseudonym);
    public void onFinish();
}
