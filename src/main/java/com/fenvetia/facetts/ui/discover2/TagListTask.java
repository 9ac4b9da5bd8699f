/*
 * Runs the fragment's loadListItems on a background thread with the first list passed to execute
 * and the value 5; nothing is posted back to the UI thread.
 */
package com.fenvetia.facetts.ui.discover2;

import android.os.AsyncTask;

import java.util.List;

class TagListTask extends AsyncTask<List, Void, Void> {

    final DiscoverFragment fragment;

    TagListTask(DiscoverFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void showTagList(List ... params) {
        List<String> tags = params[0];
        fragment.loadListItems(tags, 5);
        return null;
    }

    @Override
    protected Void doInBackground(List... params) {
        return showTagList(params);
    }
}
