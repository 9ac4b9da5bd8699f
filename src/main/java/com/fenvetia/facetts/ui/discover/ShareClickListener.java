/*
 * On tap, passes the fragment's pseudonym and the share flag to ImageUtils.saveQrCode. Nothing
 * happens while the pseudonym is null.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class ShareClickListener implements View.OnClickListener
{
    final QRCodeFragment fragment;

    /**
     * Fixed at construction and passed on unchanged with every tap.
     */
    final boolean shareEnabled;

    ShareClickListener(QRCodeFragment parent, boolean shareEnabled)
    {
        this.fragment = parent;
        this.shareEnabled = shareEnabled;
    }

    public void onClick(View view)
    {
        if (fragment.pseudonym != null)
            ImageUtils.saveQrCode(fragment.getContext(), fragment.pseudonym, shareEnabled);
    }
}
