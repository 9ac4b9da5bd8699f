/*
 * Switches the QR screen between scanning and showing the own code. Checking the switch clears the
 * displayed code and adds a camera reader view once. Unchecking removes the reader and shows the
 * cached QR bitmap, generating it first if none exists yet.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;
import android.widget.CompoundButton;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

class QrToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final QRCodeFragment fragment;

    QrToggleListener(QRCodeFragment fragment) { this.fragment = fragment; }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        if (isChecked)
        {
            this.fragment.qrImage.setImageBitmap(null);
            // Prevents adding a second reader when the switch is checked again while one is still
            // present.
            if (this.fragment.holder == null)
            {
                this.fragment.holder = new QRCodeReaderView(this.fragment.getActivity());
                this.fragment.holder.setOnQRCodeReadListener(this.fragment.dataCallback);
                // Index 0 puts the reader beneath the frame's other children, which are drawn
                // after it.
                this.fragment.frameLayout.addView(this.fragment.holder, 0);
            }
        }
        else
        {
            if (this.fragment.holder != null)
            {
                // If a step here throws, the error is logged and holder stays non-null, so the
                // next check reuses that reader instead of creating one.
                try
                {
                    this.fragment.holder.a();
                    this.fragment.frameLayout.removeView(this.fragment.holder);
                    this.fragment.holder = null;
                }
                catch (Exception exception)
                {
                    Log.e(QrToggleListener.this.getClass().getName(), "" + exception.getMessage(), exception);
                }
            }
            if (this.fragment.qrBitmap == null)
            {
                this.fragment.generateQrCode();
            }
            else
            {
                this.fragment.qrImage.setImageBitmap(this.fragment.qrBitmap);
            }
        }
    }
}
