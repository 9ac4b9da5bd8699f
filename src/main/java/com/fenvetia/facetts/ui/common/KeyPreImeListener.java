/*
 * Callback for a back key seen before the input method handles it.
 */
package com.fenvetia.facetts.ui.common;

public interface KeyPreImeListener {
    void onBackPressed();
}
