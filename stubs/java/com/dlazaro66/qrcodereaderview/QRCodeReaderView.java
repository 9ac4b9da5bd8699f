// Replaces dlazaro66's QRCodeReaderView (not served): the reader view of com.a.a.a_2 and its listener type.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;

public class QRCodeReaderView extends com.a.a.a_2 {

    public interface OnQRCodeReadListener extends com.a.a.d {
    }

    public QRCodeReaderView(Context context) {
        super(context);
    }
}
