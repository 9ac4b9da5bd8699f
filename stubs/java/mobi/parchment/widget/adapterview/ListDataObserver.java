// Part of the replacement of the obfuscated parchment AbstractAdapterView (a_2): lays the list out again when its
// adapter's data change.
package mobi.parchment.widget.adapterview;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {
    final a_2 view;

    ListDataObserver(a_2 view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.dataChanged();
    }

    @Override
    public void onInvalidated() {
        view.dataChanged();
    }
}
