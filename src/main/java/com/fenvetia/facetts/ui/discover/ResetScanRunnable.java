/*
 * Unchecks the scan switch on the UI thread after a scanned pseudonym has been looked up and a
 * friending request started.
 */
package com.fenvetia.facetts.ui.discover;

class ResetScanRunnable implements Runnable
{
    final ScanLookupCallback parent;

    ResetScanRunnable(ScanLookupCallback parent) { this.parent = parent; }

    public void run()
    {
        this.parent.parent.fragment.switchButton.setChecked(false);
    }
}
