// Replaces RealmBaseAdapter of Realm's android-adapters (not served): a BaseAdapter over an OrderedRealmCollection
// that refreshes after each commit of the store.
package io.realm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    /**
     * Realm's adapter replaces its data through a public updateData method, which this stub lacks,
     * so only a subclass can reassign this field.
     */
    protected OrderedRealmCollection<T> adapterData;
    protected final Context context;
    private final RealmChangeListener<Object> listener = new AdapterDataListener(this);

    public RealmBaseAdapter(Context context, OrderedRealmCollection<T> data) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        this.context = context;
        this.adapterData = data;
        this.inflater = LayoutInflater.from(context);
        Store.UNBOUND_LISTENERS.add(new Listener(null, listener, true));
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final class AdapterDataListener implements RealmChangeListener<Object> {
        private final RealmBaseAdapter<?> adapter;

        AdapterDataListener(RealmBaseAdapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChange(Object element) {
            adapter.notifyDataSetChanged();
        }
    }
}
