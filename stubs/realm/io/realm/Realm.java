// Stand-in for Realm Java (io.realm), whose native store does not load off a device: an in-memory
// store, one per configuration name, with only the members that the app calls. As in Realm, a
// thread gets one instance per file, counted on each open and close, and a transaction that is
// cancelled or left open at the last close is rolled back.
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
    private static final ThreadLocal<Map<String, Realm>> opened = ThreadLocal.withInitial(HashMap::new);

    private final String fileName;
    private final Map<Class<?>, List<RealmModel>> store;
    private Map<Class<?>, List<RealmModel>> beforeTransaction;
    private boolean inTransaction;
    private int count;

    private Realm(String fileName) {
        this.fileName = fileName;
        synchronized (stores) {
            store = stores.computeIfAbsent(fileName, name -> new HashMap<>());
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
        Realm realm = opened.get().computeIfAbsent(defaultConfiguration.getRealmFileName(), Realm::new);
        realm.count++;
        return realm;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (store) {
            beforeTransaction = new HashMap<>();
            // Only the lists are copied, not the objects in them, so a field changed on a stored
            // object stays changed after cancelTransaction, unlike Realm, which discards every
            // change made in the cancelled transaction.
            store.forEach((clazz, objects) -> beforeTransaction.put(clazz, new ArrayList<>(objects)));
        }
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.clear();
            store.putAll(beforeTransaction);
        }
        inTransaction = false;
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

    /**
     * The object passed in is stored and returned as is, unlike Realm, which returns a new managed
     * copy and leaves the passed object unmanaged.
     */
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
        if (count == 1 && inTransaction) {
            cancelTransaction();
        }
        if (count > 0 && --count == 0) {
            opened.get().remove(fileName);
        }
    }

    private void checkOpen() {
        if (count == 0) {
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
