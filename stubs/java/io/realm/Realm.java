// Replaces Realm 2.x io.realm.Realm (native database) with an in-memory store of plain model objects:
// one Realm per thread and configuration (reference counted), all of one configuration sharing one Store; its file
// is made, empty, where Realm keeps it (the app checks it exists).
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Realm extends BaseRealm {
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>();
    static Context applicationContext;
    private int references;

    private Realm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = INSTANCES.get();
        if (instances == null) {
            instances = new HashMap<String, Realm>();
            INSTANCES.set(instances);
        }
        // Realm keys its cached instances by file path and throws IllegalArgumentException when
        // one file is opened with a differing configuration. This stub keys them by name and
        // reuses the first instance it made, whatever configuration comes later.
        Realm realm = instances.get(configuration.name);
        if (realm == null) {
            realm = new Realm(Store.open(configuration, true), configuration);
            instances.put(configuration.name, realm);
            if (applicationContext != null) {
                try {
                    new File(applicationContext.getFilesDir(), configuration.name).createNewFile();
                } catch (IOException e) {
                    // the store stays in memory
                }
            }
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        if (closed || --references > 0) {
            return;
        }
        super.close();
        Map<String, Realm> instances = INSTANCES.get();
        if (instances != null && instances.get(configuration.name) == this) {
            instances.remove(configuration.name);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        store.prepare(clazz);
        return new RealmQuery<E>(this, clazz.getSimpleName(), null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        store.prepare(clazz);
        return store.create(this, clazz, null, false);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.prepare(clazz);
        return store.create(this, clazz, primaryKeyValue, true);
    }

    public void deleteAll() {
        // Realm throws IllegalStateException when deleteAll runs outside a write transaction, but
        // this stub clears the store without checking.
        store.deleteAll();
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(new Listener(this, listener, false));
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        removeListener(this, listener);
    }
}
