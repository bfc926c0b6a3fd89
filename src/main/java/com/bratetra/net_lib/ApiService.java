/*
 * Retrofit interface whose four methods each take the request path through @Url, so a relative
 * path or a full url both work, and each returns the raw ResponseBody as an Observable;
 * RequestBuilder picks one method per request kind.
 */
package com.bratetra.net_lib;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用的retrofit接口{@link ApiService}
 */
public interface ApiService {

    @POST()
    Observable<ResponseBody> postBody(@Url String url, @Body Map<String, Object> body);

    @POST()
    Observable<ResponseBody> postRequestBody(@Url String url, @Body RequestBody body);

    /**
     * FormUrlEncoded with FieldMap sends each map entry as a form field instead of as a JSON body.
     */
    @POST()
    @FormUrlEncoded
    Observable<ResponseBody> postForm(@Url String url, @FieldMap Map<String, Object> fields);

    @GET()
    Observable<ResponseBody> getQuery(@Url String url, @QueryMap Map<String, Object> params);
}
