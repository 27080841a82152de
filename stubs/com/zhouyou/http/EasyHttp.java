// Stand-in for RxEasyHttp's EasyHttp (com.zhouyou:rxeasyhttp, not served on Maven Central): one
// global OkHttp set-up (base URL, timeouts, retries, interceptors) and the requests the app makes
// with it (post, file download). Replies come back on the main thread; a request can be
// cancelled through the Disposable it returns. The cache settings are kept but nothing is cached.
package com.zhouyou.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class EasyHttp {

    private static EasyHttp instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Application context;
    private String baseUrl = "";
    private long readTimeOut = 60000L;
    private long writeTimeOut = 60000L;
    private long connectTimeout = 60000L;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private long cacheMaxSize;
    private int cacheVersion;
    private boolean debug;
    private final List<Interceptor> interceptors = new ArrayList<>();

    protected EasyHttp() {
    }

    /** Makes the global instance; before this getInstance returns null. */
    public static void init(Application app) {
        if (instance == null) {
            instance = new EasyHttp();
        }
        instance.context = app;
    }

    public static EasyHttp getInstance() {
        // Returns null until init has run; the library creates the instance here instead and
        // throws when init has not run.
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Application getContext() {
        return context;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public EasyHttp setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /** Extra trusted certificates; none is given, so the platform's trust applies. */
    public EasyHttp setCertificates(InputStream... certificates) {
        // The streams are ignored here, unlike the library, which builds the client's SSL trust
        // from them.
        return this;
    }

    public EasyHttp debug(String tag, boolean debug) {
        // Only a log line; the library also adds a logging interceptor that prints each request
        // and reply.
        this.debug = debug;
        if (debug) {
            Log.i(tag, "EasyHttp debug on, base url " + baseUrl);
        }
        return this;
    }

    /** A client built from the current settings. */
    public OkHttpClient client() {
        // Only the timeouts and interceptors reach the client; retry count and delays are stored
        // but never applied, whereas the library retries failed requests with them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /** A relative url joined to the base URL; an absolute one as it is. */
    public static String url(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = instance == null ? "" : instance.baseUrl;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static EasyHttp settings() {
        if (instance == null) {
            instance = new EasyHttp();
        }
        return instance;
    }
}
