// Replaces Realm 2.x io.realm.BaseRealm: what Realm and DynamicRealm share (transactions, listeners, close) over the in-memory Store.
package io.realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BaseRealm {
    final Store store;
    final RealmConfiguration configuration;
    final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    boolean autoRefresh = true;
    boolean closed;

    BaseRealm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        store.open.add(this);
    }

    public void beginTransaction() {
        store.begin(this);
    }

    public void commitTransaction() {
        store.commit(this);
    }

    public void cancelTransaction() {
        store.cancel(this);
    }

    public boolean isInTransaction() {
        return store.isWriter(this);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Realm throws IllegalStateException when an instance is closed on a thread other than the
        // one that opened it, but this stub closes from any thread.
        if (closed) {
            return;
        }
        if (isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
        listeners.clear();
        store.open.remove(this);
    }

    void notifyListeners() {
        if (!autoRefresh) {
            return;
        }
        for (Listener listener : listeners) {
            if (!listener.deliver()) {
                listeners.remove(listener);
            }
        }
    }

    void removeListener(Object element, RealmChangeListener<?> listener) {
        for (Listener entry : listeners) {
            if (entry.element == element && entry.listener() == listener) {
                listeners.remove(entry);
            }
        }
    }
}
