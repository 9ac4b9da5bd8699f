// Replaces MeetMe's HorizontalListView (not served): lays the row out again when its adapter's data change.
package com.meetme.android.horizontallistview;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
    final HorizontalListView view;

    HorizontalListDataObserver(HorizontalListView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.dataChanged();
    }

    @Override
    public void onInvalidated() {
        view.reset();
    }
}
