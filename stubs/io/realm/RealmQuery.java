// Stand-in for Realm's query builder (io.realm.RealmQuery): conditions on the objects' fields,
// named as the Java fields, evaluated over the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are joined by AND; not() negates the next condition or group.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<List<Predicate<Object>>> groups = new ArrayDeque<>();
    private final Deque<Boolean> groupNegated = new ArrayDeque<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return add(fieldName, v -> compare(v, value) != 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Number value) {
        return add(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Number value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        return add(fieldName, v -> {
            for (Object value : values) {
                if (compare(v, value) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groupNegated.push(negateNext);
        negateNext = false;
        groups.push(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<Predicate<Object>> group = groups.pop();
        Predicate<Object> all = o -> group.stream().allMatch(p -> p.test(o));
        groups.peek().add(groupNegated.pop() ? all.negate() : all);
        return this;
    }

    /**
     * Nothing checks the calling thread, so any thread may run this query, unlike Realm, which
     * throws IllegalStateException when an instance is used from a thread other than the one that
     * opened it.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, false);
    }

    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, this, null, true);
    }

    public RealmResults<E> findAllSortedAsync(String fieldName) {
        return new RealmResults<>(realm, this, fieldName, true);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return find().size();
    }

    /** The matching objects, in insertion order. */
    @SuppressWarnings("unchecked")
    List<E> find() {
        List<E> found = new ArrayList<>();
        // Realm.rows takes the write lock, so this read waits while another thread's transaction
        // is open, unlike Realm, whose readers see the last committed version without blocking.
        for (RealmObject row : Realm.rows(clazz)) {
            if (groups.getLast().stream().allMatch(p -> p.test(row))) {
                found.add((E) row);
            }
        }
        return found;
    }

    Class<E> getClazz() {
        return clazz;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        Predicate<Object> condition = o -> test.test(Realm.get(field, o));
        groups.peek().add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    /** Numbers by value, other values by equals/compareTo; null first. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return Objects.equals(a, b) ? 0 : ((Comparable<Object>) a).compareTo(b);
    }
}
