/*
 * Feeds JSON response bodies through RxTransformers.transformResponse and checks where each
 * outcome goes. A code 200 result reaches the TypeCapture and the stream. A 401 reaches RxBus as
 * an RxEvent. Other codes and unparsable bodies reach the ErrorCallback, which here records
 * "code:msg" in errors. send wraps one body in an Observable and waits on it with TestCalls.await.
 */
package com.bratetra.net_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratetra.rx_lib.RxBus;
import com.bratetra.rx_lib.RxEvent;
import com.bratetra.wofanshenghuo.TestCalls;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxTransformersTest {
    static class Item {
        String name;
        int count;
        /**
         * A long, so the test can check that a large id keeps its exact value.
         */
        long id;
    }

    private final List<String> errors = new ArrayList<>();
    private final ErrorCallback callback = (code, msg) -> errors.add(code + ":" + msg);

    private <T> TestObserver<T> send(String json, TypeCapture<T> capture) throws InterruptedException {
        return TestCalls.await(Observable.just(ResponseBody.create(MediaType.parse("application/json"), json))
                .compose(RxTransformers.transformResponse(capture, callback)));
    }

    @Test
    public void code200HandsTheParsedResultToTheCapture() throws Exception {
        List<Item> received = new ArrayList<>();
        TestObserver<Item> observer = send("{\"code\":200,\"message\":\"ok\",\"result\":{\"name\":\"鞋\",\"count\":3,\"id\":9007199254740993}}",
                new TypeCapture<Item>() {
                    @Override
                    public void onResult(Item result) {
                        received.add(result);
                    }
                });
        observer.assertComplete().assertValueCount(1);
        assertEquals("鞋", received.get(0).name);
        assertEquals(3, received.get(0).count);
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly. The id therefore must
        // be read as a long without passing through floating point.
        assertEquals(9007199254740993L, received.get(0).id);
        // an answer without a result gives no value, and no error
        send("{\"code\":200}", new TypeCapture<Item>() {
        }).assertComplete().assertNoValues();
        assertTrue(errors.isEmpty());
    }

    @Test
    public void code401GoesToTheBusAndNotToTheCallback() throws Exception {
        List<RxEvent> events = new ArrayList<>();
        // The bus subscription is made before sending so both 401 events are recorded. It is
        // disposed before the assertions.
        Disposable d = RxBus.getInstance().observe(RxEvent.class).subscribe(events::add);
        TestObserver<Item> observer = send("{\"code\":401,\"message\":\"请登录\"}", new TypeCapture<Item>() {
        });
        // an HTTP 401, with its reason phrase, goes there too
        TestCalls.await(Observable.<ResponseBody>error(new HttpException(Response.error(401, ResponseBody.create(null, ""))))
                .compose(RxTransformers.transformResponse(new TypeCapture<Item>() {
                }, callback))).assertComplete();
        d.dispose();
        observer.assertComplete().assertNoValues();
        // One event comes from the body's code 401 and one from the HTTP 401 error.
        assertEquals(2, events.size());
        assertEquals(401, events.get(0).getCode());
        // The body's message becomes the event's data.
        assertEquals("请登录", events.get(0).getData());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void otherCodesAndBadBodiesGoToTheCallback() throws Exception {
        send("{\"code\":500,\"message\":\"库存不足\"}", new TypeCapture<Item>() {
        }).assertNoValues();
        send("not json", new TypeCapture<Item>() {
        }).assertNoValues();
        assertEquals(2, errors.size());
        assertEquals("500:库存不足", errors.get(0));
        // Text that is not JSON is reported with code 400. Only the code is checked, not the
        // message.
        assertTrue(errors.get(1).startsWith("400:"));
    }

    @Test
    public void aStringCaptureGetsTheResultAsJsonText() throws Exception {
        TestObserver<String> observer = send("{\"code\":200,\"result\":{\"name\":\"a\"}}", new TypeCapture<String>() {
        });
        // With a String capture the result object arrives as its JSON text rather than a parsed
        // object.
        observer.assertValue("{\"name\":\"a\"}");
    }
}
