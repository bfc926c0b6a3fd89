package com.bratetra.wofanshenghuo;

import backend.BackendServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the server stand-in on the port of the setting backend.port, started once in this
 * JVM, and waits for requests whose results the app hands to the main thread.
 */
public final class TestCalls {
    private static boolean started;

    private TestCalls() {
    }

    public static synchronized void startBackend() throws Exception {
        if (started) return;
        try {
            BackendServer.start(Integer.getInteger("backend.port", 18080));
        } catch (BindException alreadyRunning) {
            // started by another test class of this JVM
        }
        started = true;
    }

    public static <T> TestObserver<T> await(Observable<T> source) throws InterruptedException {
        TestObserver<T> observer = source.test();
        until(observer::isTerminated);
        return observer;
    }

    /** Runs the main looper until the condition holds, five seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
