/*
 * Calls the fragment's loadListItems on a background thread with the single tag "pionnier" and the
 * value 5; nothing is posted back to the UI thread, because onPostExecute is not overridden.
 */
package com.fenvetia.facetts.ui.discover2;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class PioneerTagTask extends AsyncTask<Void, Void, Void> {

    final DiscoverFragment fragment;

    PioneerTagTask(DiscoverFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void loadPioneerTags(Void ... params) {
        List<String> tags = new ArrayList<>();
        tags.add("pionnier");
        fragment.loadListItems(tags, 5);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadPioneerTags(params);
    }
}
