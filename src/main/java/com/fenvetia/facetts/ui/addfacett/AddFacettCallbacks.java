/*
 * Callback contract a screen uses to tell its host to advance, step back or finish.
 */
package com.fenvetia.facetts.ui.addfacett;

public interface AddFacettCallbacks
{
    void onNext();

    void onBack();

    void onFinish();
}
