// Stand-in for Realm Java (io.realm), whose native store does not load off a device: an in-memory
// store, one per configuration name, with only the members that the app calls.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Map<String, Map<Class<?>, List<RealmModel>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmModel>> store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        synchronized (stores) {
            store = stores.computeIfAbsent(configuration.getRealmFileName(), name -> new HashMap<>());
        }
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        inTransaction = false;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (store) {
            store.remove(clazz);
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (store) {
            store.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
        }
        return object;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> List<E> all(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            return new ArrayList<>((List<E>) store.getOrDefault(clazz, new ArrayList<>()));
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
