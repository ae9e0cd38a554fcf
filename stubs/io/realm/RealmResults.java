// Stand-in for Realm's live query results (io.realm.RealmResults) over the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * A live list: on a Looper thread it re-runs its query on that Looper after each commit, and
 * when the content changed (objects or their stored fields) it is emitted again to asObservable
 * subscribers. Async results start empty and not loaded, load on the worker, then emit.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final List<Subscriber<? super RealmResults<E>>> subscribers = new CopyOnWriteArrayList<>();
    private volatile List<E> data = Collections.emptyList();
    private volatile boolean loaded;
    private String snapshot;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, boolean async) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        realm.register(this);
        if (async) {
            Realm.WORKER.execute(() -> {
                List<E> found = load();
                realm.post(() -> {
                    if (!loaded && !realm.isClosed()) {
                        set(found);
                        emit();
                    }
                });
            });
        } else {
            set(load());
        }
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * New live results with the same objects, sorted ascending by the field.
     */
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(realm, query, fieldName, false);
    }

    public void deleteAllFromRealm() {
        for (E object : data) {
            object.deleteFromRealm();
        }
        data = new ArrayList<>();
    }

    /**
     * Emits these results on subscribe, then again after each change.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.create(subscriber -> {
            subscribers.add(subscriber);
            subscriber.add(Subscriptions.create(() -> subscribers.remove(subscriber)));
            subscriber.onNext(this);
        });
    }

    /** Re-runs the query after a commit; runs on this list's Looper. */
    void refresh() {
        List<E> found = load();
        if (!realm.isClosed() && (!loaded || !print(found).equals(snapshot))) {
            set(found);
            emit();
        }
    }

    private List<E> load() {
        List<E> found = query.find();
        if (sortField != null) {
            Field field = Realm.field(query.getClazz(), sortField);
            found.sort((a, b) -> RealmQuery.compare(Realm.get(field, a), Realm.get(field, b)));
        }
        return found;
    }

    private void set(List<E> found) {
        data = found;
        snapshot = print(found);
        loaded = true;
    }

    private void emit() {
        for (Subscriber<? super RealmResults<E>> subscriber : subscribers) {
            subscriber.onNext(this);
        }
    }

    /** The objects' identities and stored values, lists included, to tell whether anything changed. */
    private static String print(Object value) {
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(print(item)).append(',');
            }
            return out.append(']').toString();
        }
        if (value instanceof RealmObject) {
            StringBuilder out = new StringBuilder().append(System.identityHashCode(value)).append('{');
            for (Field field : Realm.fields(value.getClass())) {
                out.append(print(Realm.get(field, value))).append(',');
            }
            return out.append('}').toString();
        }
        return String.valueOf(value);
    }
}
