// Replaces Realm's notification machinery (HandlerController): a change listener told on the Looper thread it was added on.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

final class Listener implements Runnable {
    final Object element;
    private final Object listener;
    private final Handler handler;

    Listener(Object element, RealmChangeListener<?> listener, boolean weak) {
        this.element = element;
        this.listener = weak ? new WeakReference<RealmChangeListener<?>>(listener) : listener;
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new Handler(looper);
    }

    RealmChangeListener<?> listener() {
        return (RealmChangeListener<?>) (listener instanceof WeakReference ? ((WeakReference<?>) listener).get() : listener);
    }

    boolean deliver() {
        if (listener() == null) {
            return false;
        }
        // With no Looper, the listener runs at once on the delivering thread; Realm instead
        // refuses to add listeners on threads without a Looper.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            run();
        } else {
            handler.post(this);
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        RealmChangeListener<Object> target = (RealmChangeListener<Object>) listener();
        if (target != null) {
            target.onChange(element);
        }
    }
}
