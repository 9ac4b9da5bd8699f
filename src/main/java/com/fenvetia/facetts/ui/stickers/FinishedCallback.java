/*
 * Single-method callback used to signal that some work has finished.
 */
package com.fenvetia.facetts.ui.stickers;

public interface FinishedCallback
{

    void onFinished();
}
