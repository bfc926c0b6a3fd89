package com.bratetra.net_lib;

import java.util.WeakHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit管理器
 * <p/>
 * 使用此框架时,需要在初始化时调用
 * {@link RetrofitManager#setBaseUrl(String)}方法
 * <p/>
 * 如果base url 改变,则需要重新调用此方法进行赋值
 * service调用{@link #createService(Class)}和{@link #createService(String, Class)}方法进行创建
 * <p/>
 * 如果想重新定义base url,则可以调用{@link #createService(String, Class)}方法
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private static String baseUrl;
    private WeakHashMap<String, Object> serviceCache;

    /**
     * Created lazily as a singleton. The lock is taken only while instance is still null.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before newRequest() or createService(Class). A new value only affects
     * services created later, because the cache is keyed by url.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * 使用初始化时的baseUrl创建一个默认的网络调用入口
     *
     * @return 基础网络调用入口
     */
    RequestBuilder newRequest() {
        if (baseUrl == null) {
            throw new IllegalArgumentException("baseUrl s empty");
        }
        return new RequestBuilder(createService(baseUrl, ApiService.class));
    }

    RequestBuilder newRequest(String url) {
        return new RequestBuilder(createService(url, ApiService.class));
    }

    public <T> T createService(Class<T> clz) {
        if (baseUrl == null) {
            throw new IllegalArgumentException("baseUrl s empty");
        }
        return createService(baseUrl, clz);
    }

    /**
     * Every Retrofit built here shares the one client from HttpClientProvider.
     */
    private Retrofit buildRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(HttpClientProvider.buildClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 按url缓存创建好的service
     */
    public <T> T createService(String url, Class<T> clz) {
        if (serviceCache == null) {
            serviceCache = new WeakHashMap<>();
        }
        // Entries in a WeakHashMap can disappear once their key is collected, so a missing or null
        // entry is rebuilt here. The cache is keyed by url only, so a service of another class
        // under the same url is rebuilt and replaces it.
        if (!clz.isInstance(serviceCache.get(url))) {
            //传入url防止base url改变
            serviceCache.put(url, buildRetrofit(url).create(clz));
        }
        return (T) serviceCache.get(url);
    }

}
