package com.bratetra.net_lib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.bratetra.rx_lib.RxBus;
import com.bratetra.rx_lib.RxEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 1. 结果解析.最终的处理结果都是通过 {@link #transformResponse} 方法得到,配合{@link Observable#compose(ObservableTransformer)}使用
 * 2.网络层基础结果处理,获取json实体的{@link BaseResponse#result}{@link #extractResult(TypeCapture)}
 * 3.线程调度
 */
public class RxTransformers {


    /**
     * {@link TypeCapture#onResult(Object)}拿到的结果都是强制转换的,
     * 如果返回string,只能使用string接收,如果想用string转化为实体需要自己手动转化
     */

    public static <T> ObservableTransformer<ResponseBody, T> transformResponse(final TypeCapture<T> type, final ErrorCallback callback) {
        // handleResponse parses the body and checks the code, then extractResult turns result into
        // T. Failed checks have already been reported by then; a code-200 answer without a result
        // gives no value.
        return result -> result.compose(handleResponse(callback))
                .filter(response -> response.result != null).map(extractResult(type));
    }

    /**
     * 解析http返回的json响应
     */
    public static <T> Function<T, BaseResponse> parseResponse() {
        return new Function<T, BaseResponse>() {
            @Override
            public BaseResponse apply(T s) {
                BaseResponse response;
                // Anything that is not a ResponseBody, and any parse failure, becomes code 400, so
                // checkSuccess reports it to the callback.
                if (s instanceof ResponseBody) {
                    try {
                        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                        JsonReader reader = gson.newJsonReader(((ResponseBody) s).charStream());
                        // Read as a raw BaseResponse, so Gson leaves result in generic form (maps,
                        // lists, whole numbers as Long, others as Double). extractResult converts
                        // it again.
                        response = gson.getAdapter(TypeToken.get(BaseResponse.class)).read(reader);
                    } catch (Exception e) {
                        response = new BaseResponse();
                        response.code = 400;
                        response.message = e.getMessage();
                    } finally {
                        ((ResponseBody) s).close();
                    }
                } else {
                    response = new BaseResponse();
                    response.code = 400;
                    response.message = "类型错误";
                }
                return response;
            }
        };
    }


    /**
     * 判断返回结果是否成功,从{@link BaseResponse#code}判断
     * 失败时,401通过事件总线发送,其他错误码交给回调
     */
    public static <T> Predicate<T> checkSuccess(final ErrorCallback callback) {
        return new Predicate<T>() {
            @Override
            public boolean test(T response) throws Exception {
                boolean result = false;
                if (response instanceof BaseResponse) {
                    // Only code 200 passes. A value that is not a BaseResponse fails without being
                    // reported anywhere.
                    result = ((BaseResponse) response).code == 200;
                    //统一异常处理
                    if (!result) {
                        int code = ((BaseResponse) response).code;
                        //如果认证失败
                        if (code == 401) {
                            // 401 goes only to the bus as RxEvent code 401. The callback is not
                            // called for it.
                            RxBus.getInstance().post(new RxEvent<>(code, ((BaseResponse) response).message));
                        } else if (callback != null) {
                            callback.onError(String.valueOf(code), ((BaseResponse) response).message);
                        }
                    }
                }
                return result;
            }
        };
    }

    public static <T> ObservableTransformer<T, T> handleError(final ErrorCallback callback) {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                // Retrofit's HttpException carries the HTTP status; 401 goes to the bus whatever
                // the reason phrase. The returned source only completes, so subscribers get
                // onComplete and never onError.
                return upstream.onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                        RxBus.getInstance().post(new RxEvent<>(401, ""));
                    } else if (callback != null) {
                        // Every other error, including timeouts, reaches the callback as "400"
                        // with an empty message.
                        callback.onError("400", "");
                    }
                    // 出错后直接结束
                    return Observer::onComplete;
                });
            }
        };
    }

    /**
     * 统一处理,也就是所有请求返回都是BaseResponse
     */
    public static <T> ObservableTransformer<T, BaseResponse> handleResponse(final ErrorCallback callback) {
        return new ObservableTransformer<T, BaseResponse>() {
            @Override
            public Observable<BaseResponse> apply(Observable<T> upstream) {
                // Order matters: parse before checkSuccess, and handleError last so that errors
                // from every earlier step reach it.
                return upstream.compose(applySchedulers()).map(parseResponse()).filter(checkSuccess(callback)).compose(handleError(callback));
            }
        };
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * 对{@link BaseResponse#result}解析,
     * capture为空时直接返回原始结果
     */
    public static <T> Function<BaseResponse, T> extractResult(final TypeCapture<T> capture) {
        return new Function<BaseResponse, T>() {
            @Override
            public T apply(BaseResponse response) {
                Object object = response.result;
                // With a null capture, the raw Gson value (a map, list, number or string) is
                // passed on without conversion.
                if (capture == null) return (T) object;
                Type type = capture.getType();
                Gson gson = new Gson();
                T result;
                if (type == String.class) {
                    // String requests get result written back as JSON text. Whole numbers were read
                    // as Long, so {"id":1} comes out as {"id":1}.
                    result = (T) gson.toJson(object);
                } else {
                    // Round-tripping through JSON turns the generic map into the captured type.
                    result = gson.fromJson(gson.toJson(object), type);
                }
                // onResult runs before the value goes downstream.
                capture.onResult(result);
                return result;
            }
        };
    }
}
