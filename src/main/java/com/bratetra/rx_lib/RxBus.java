package com.bratetra.rx_lib;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;
import io.reactivex.y0.e;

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
         * The holder class gives lazy, thread-safe creation without explicit locking.
         */
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {

        bus = e.U().T();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Wrapped as an RxEvent so that observeCode can select it by code.
     */
    public void post(int code, Object result) {
        bus.onNext(new RxEvent<Object>(code, result));
    }

    public <T> Observable<T> observe(Class<T> type) {
        return bus.b(type);
    }

    public <T> Observable<T> observeCode(final int eventCode, final Class<T> eventType) {
        return bus.b(RxEvent.class)
                .c(new Predicate<RxEvent>() {
                    @Override
                    public boolean test(RxEvent event) {
                        // Both the code and the data type must match. An event with null data
                        // never matches, because isInstance(null) is false.
                        return event.getCode() == eventCode && eventType.isInstance(event.getData());
                    }
                })
                .v((Function<RxEvent<Object>, Object>) RxEvent::getData)
                .a(eventType);
    }

}
