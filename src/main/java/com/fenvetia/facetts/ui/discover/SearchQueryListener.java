/*
 * Links the search view's text events to the fragment: a submitted query runs the fragment's
 * search, and emptying the text resets the title to the world-search string.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.SearchView;

import com.facetts.messaging.R;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
    final PeeringSearchFragment fragment;

    SearchQueryListener(PeeringSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        fragment.search(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if(newText.length() == 0)
        {
            fragment.searchTitle.setText(fragment.getResources().getString(R.string.search_world));
        }

        // Returning false here, as in submit, keeps the SearchView's own default handling.
        return false;
    }
}
