// Stand-in for the Realm object store (io.realm.Realm). Objects live in one in-memory store shared by
// every instance in the process: data lasts as long as the process, nothing is written to disk.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on the shared store. Objects are the app's own RealmObject instances, changed in place;
 * one write transaction runs at a time. After each commit, the live results of every open instance
 * on a Looper thread are refreshed on that Looper and re-emitted when their content changed.
 */
public class Realm {

    /** Rows by class. Guarded by itself. */
    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    /** Objects created by the running transaction, dropped again if it fails. */
    private static final List<RealmObject> created = new ArrayList<>();
    /** Open instances on Looper threads; their results are live. */
    private static final List<Realm> OPEN = new CopyOnWriteArrayList<>();
    /** Runs async transactions and async queries, in the order they are asked for. */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler;
    private final List<RealmResults<?>> results = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Realm(Looper looper) {
        handler = looper == null ? null : new Handler(looper);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * A new instance for the calling thread.
     */
    public static Realm getDefaultInstance() {
        Realm realm = new Realm(Looper.myLooper());
        if (realm.handler != null) {
            OPEN.add(realm);
        }
        return realm;
    }

    public void close() {
        closed = true;
        OPEN.remove(this);
        results.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        created.clear();
        WRITE.unlock();
        for (Realm realm : OPEN) {
            for (RealmResults<?> live : realm.results) {
                realm.handler.post(live::refresh);
            }
        }
    }

    private void cancelTransaction() {
        synchronized (TABLES) {
            for (RealmObject object : created) {
                table(object.getClass()).remove(object);
            }
        }
        commitTransaction();
    }

    /**
     * A new object of the class, stored; its RealmList fields start empty.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            synchronized (TABLES) {
                table(clazz).add(object);
            }
            created.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * As createObject(Class), with the key put into the class's "id" field.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        try {
            field(clazz, "id").set(object, primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction on the worker thread with its own instance; the callbacks (either may be
     * null) run on the caller's Looper, or on the worker when the caller has none.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        Handler caller = looper == null ? null : new Handler(looper);
        return new RealmAsyncTask(WORKER.submit(() -> {
            Realm bgRealm = getDefaultInstance();
            Runnable callback = onSuccess == null ? null : onSuccess::onSuccess;
            bgRealm.beginTransaction();
            try {
                transaction.execute(bgRealm);
                bgRealm.commitTransaction();
            } catch (Throwable e) {
                bgRealm.cancelTransaction();
                callback = onError == null ? null : () -> onError.onError(e);
            }
            bgRealm.close();
            if (callback != null && caller != null) {
                caller.post(callback);
            } else if (callback != null) {
                callback.run();
            }
        }));
    }

    /* Store internals used by RealmQuery, RealmResults and RealmObject. */

    void register(RealmResults<?> live) {
        if (handler != null) {
            results.add(live);
        }
    }

    void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** A copy of the rows of the class; waits while another thread's transaction is open. */
    static List<RealmObject> rows(Class<?> clazz) {
        WRITE.lock();
        try {
            synchronized (TABLES) {
                return new ArrayList<>(table(clazz));
            }
        } finally {
            WRITE.unlock();
        }
    }

    static void delete(RealmObject object) {
        synchronized (TABLES) {
            table(object.getClass()).removeIf(row -> row == object);
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** The stored fields of a class: all instance fields but the @Ignore ones. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
