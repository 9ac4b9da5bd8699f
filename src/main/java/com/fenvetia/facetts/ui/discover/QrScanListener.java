/*
 * Handles codes read by the camera reader. A code containing "facetts.me/" triggers a pseudonym
 * lookup, whose ScanLookupCallback then sends a friending request. The fragment's shareLink acts
 * as a busy flag: it is set here and cleared either when no pseudonym is found or by the callback.
 */
package com.fenvetia.facetts.ui.discover;

import android.graphics.PointF;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.fenvetia.facetts.controller.FlowController;

class QrScanListener implements QRCodeReaderView.OnQRCodeReadListener
{
    final QRCodeFragment fragment;

    QrScanListener(QRCodeFragment parent) { this.fragment = parent; }

    public void a()
    {
        this.fragment.switchButton.setChecked(false);
    }

    public void onQRCodeRead(String qr, PointF[] points)
    {
        // Reads that arrive while a lookup is pending are ignored, because shareLink is still set.
        if ((this.fragment.shareLink == null) && (qr.contains("facetts.me/")))
        {
            this.fragment.shareLink = qr;
            String pseudo = this.fragment.extractPseudonym(this.fragment.shareLink);
            if (pseudo.length() > 0)
            {
                String welcomeMessage = this.fragment.extractQuery(this.fragment.shareLink);
                FlowController.getInstance().lookupPseudo(pseudo, new ScanLookupCallback(this, welcomeMessage));
            }
            else
            {
                // Clears the flag so the next scanned code is accepted.
                this.fragment.shareLink = null;
            }
        }
    }

    public void b()
    {
    }
}
