package com.evvolor.app.bus;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/*
 * Utility class that allows to use simple event bus without hustle with creating an instance and constructing it.
 * RxBus basically wraps RxJava subject to allow use it simpler way
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * SerializedSubject serializes concurrent send calls, as a bare PublishSubject requires.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * Publish semantics: an event sent with no subscriber is dropped, and later subscribers never
     * see it.
     */
    public void send(Object o) {
        bus.onNext(o);
    }

    public <T> Subscription register(Class<T> eventType, Action1<T> onNext ) {
        // Matches the exact class only, so subclasses are not delivered. The filter makes the
        // unchecked cast hold.
        return bus.filter(event -> event.getClass().equals(eventType)).
                map(object -> (T) object).subscribe(onNext);
    }

}
