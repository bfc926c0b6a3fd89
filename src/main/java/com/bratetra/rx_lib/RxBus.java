/*
 * A process-wide bus built on one serialized PublishSubject. post pushes any object, observe
 * filters by class, and observeCode unwraps RxEvent data by code and type. A subscriber sees only
 * events posted after it subscribes.
 */
package com.bratetra.rx_lib;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.PublishSubject;

/**
 * 全局事件总线
 */
public class RxBus {

    private final Subject<Object> bus;


    public static RxBus getInstance() {
        return InstanceHolder.INSTANCE;
    }




    private static class InstanceHolder {
        /**
         * Created when getInstance first loads this holder class.
         */
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {

        // toSerialized lets post be called from several threads while observers still receive
        // events one at a time.
        bus = PublishSubject.create().toSerialized();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void post(int code, Object result) {
        bus.onNext(new RxEvent<Object>(code, result));
    }

    public <T> Observable<T> observe(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> observeCode(final int eventCode, final Class<T> eventType) {
        // Keeps RxEvents whose code matches and whose data is an instance of eventType, then emits
        // only the data.
        return bus.ofType(RxEvent.class)
                .filter(new Predicate<RxEvent>() {
                    @Override
                    public boolean test(RxEvent event) {
                        return event.getCode() == eventCode && eventType.isInstance(event.getData());
                    }
                })
                .map((Function<RxEvent, Object>) RxEvent::getData)
                .cast(eventType);
    }

}
