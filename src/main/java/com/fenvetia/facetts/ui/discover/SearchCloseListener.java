/*
 * Hides the soft keyboard when the search view is closed.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener
{
    final PeeringSearchFragment fragment;
    final View view;

    SearchCloseListener(PeeringSearchFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onClose()
    {
        fragment.hideKeyboard(view);
        // Returning false leaves the SearchView's default close behaviour, such as clearing the
        // query, in place.
        return false;
    }
}
