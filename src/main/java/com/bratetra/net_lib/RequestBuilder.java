/*
 * Collects a url and a parameter map, then sends them through one ApiService method chosen by the
 * caller: postForm, postJson, postMultipart or get. The same params map feeds every kind, so the
 * caller must add parameters that suit the chosen kind. All setters return this for chaining, and
 * the Observable returned is cold, so no request goes out until it is subscribed.
 */
package com.bratetra.net_lib;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 发送Request请求的统一入口
 * <p/>
 * 支持json,form,multipart三种类型,请求地址由{@link #setUrl(String)}设置,因为使用了Url注解,也可以是完整的url
 * <p/>
 * 不需要处理返回数据时:
 * {@link ApiFactory#newRequest()}
 * .{@link RequestBuilder#setUrl(String)}
 * .{@link RequestBuilder#addParams(Map)}
 * .{@link RequestBuilder#postForm()}
 * <p/>
 * 需要处理返回数据时,再经过{@link RxTransformers#transformResponse(TypeCapture, ErrorCallback)},
 * 可以对json解析和{@link BaseResponse#code} 的判断
 */
public class RequestBuilder {
    private ApiService service;
    private String url;
    private HashMap<String, Object> params;

    RequestBuilder(ApiService service) {
        this.params = new HashMap<>();
        this.service = service;
    }

    /**
     * Only File values and List values become parts. A List is cast to List<File>, and each file
     * is added under the same key with its file name. Values of any other type are not added, so
     * plain string parameters never reach a multipart request.
     */
    private MultipartBody buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                List<File> files = (List<File>) value;
                for (File file : files) {
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MultipartBody.FORM, file));
                }
            } else if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MultipartBody.FORM, file));
            }
        }
        return builder.build();
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 包装成form表单(urlencoded)类型
     */
    public Observable<ResponseBody> postForm() {
        // Goes to the form-encoded endpoint, which sends each entry of params as a form field.
        return service.postForm(url, params);
    }

    /**
     * 包装成json类型
     */
    public Observable<ResponseBody> postJson() {
        return service.postBody(url, params);
    }

    /**
     * 包装成multipart类型.主要用于文件上传
     */
    public Observable<ResponseBody> postMultipart() {
        // The body is built here, so any parameters added later do not change it.
        return service.postRequestBody(url, buildMultipartBody());
    }


    /**
     * A repeated key replaces the earlier value, because params is a HashMap.
     */
    public RequestBuilder addParam(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public RequestBuilder addParams(Map<String, String> map) {
        this.params.putAll(map);
        return this;
    }

    /**
     * Stores the list under one key; buildMultipartBody expands it into one part for each file.
     */
    public RequestBuilder addFiles(String param, List<File> files) {
        this.params.put(param, files);
        return this;
    }

    /**
     * Sends params as query parameters on the url.
     */
    public Observable<ResponseBody> get() {
        return service.getQuery(url, params);
    }
}
