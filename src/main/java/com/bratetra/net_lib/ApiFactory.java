package com.bratetra.net_lib;

/**
 * 获得网络调用的入口{@link ApiFactory}.用例如下
 * <p>
 * {@link ApiFactory#newRequest()}
 * .{@link RequestBuilder#setUrl(String)}
 * .{@link RequestBuilder#addParam(String, Object)}
 * .{@link RequestBuilder#get()}
 * <p>
 * 对返回结果需要判断并且要对返回数据解析,则再经过
 * {@link RxTransformers#transformResponse(TypeCapture, ErrorCallback)}处理
 */
public class ApiFactory {
    /**
     * 使用初始化时的base Url
     *
     * @return 基础网络调用入口
     */
    public static RequestBuilder newRequest() {
        // Throws IllegalArgumentException if RetrofitManager.setBaseUrl has not been called yet.
        return RetrofitManager.getInstance().newRequest();
    }

    /**
     * 重新定义base url
     *
     * @return 基础网络调用入口
     */
    public static RequestBuilder newRequest(String baseUrl) {
        // Services are cached per url, so repeated calls with the same baseUrl reuse one service.
        return RetrofitManager.getInstance().newRequest(baseUrl);
    }
}
