// Stand-in for RxEasyHttp's EasyHttp under the shortened names the app's code uses (the library
// is not served on Maven Central): a(app) = init, k() = getInstance, b(url) = post,
// a(disposable) = cancelSubscription; the instance setters below map to EasyHttp's by type.
package m1;

import android.app.Application;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.c_2;

import io.reactivex.disposables.Disposable;

import java.io.InputStream;

import okhttp3.Interceptor;

public class a_2 {

    private final EasyHttp http;

    private a_2(EasyHttp http) {
        this.http = http;
    }

    public static void a(Application application) {
        EasyHttp.init(application);
    }

    public static a_2 k() {
        return new a_2(EasyHttp.getInstance());
    }

    public static c_2 b(String url) {
        return EasyHttp.post(url);
    }

    public static void a(Disposable disposable) {
        EasyHttp.cancelSubscription(disposable);
    }

    /** setBaseUrl */
    public a_2 c(String baseUrl) {
        http.setBaseUrl(baseUrl);
        return this;
    }

    /** debug */
    public a_2 a(String tag, boolean debug) {
        http.debug(tag, debug);
        return this;
    }

    /** setReadTimeOut */
    public a_2 d(long ms) {
        http.setReadTimeOut(ms);
        return this;
    }

    /** setWriteTimeOut */
    public a_2 e(long ms) {
        http.setWriteTimeOut(ms);
        return this;
    }

    /** setConnectTimeout */
    public a_2 c(long ms) {
        http.setConnectTimeout(ms);
        return this;
    }

    /** setRetryCount */
    public a_2 b(int count) {
        http.setRetryCount(count);
        return this;
    }

    /** setRetryDelay */
    public a_2 c(int ms) {
        http.setRetryDelay(ms);
        return this;
    }

    /** setRetryIncreaseDelay */
    public a_2 d(int ms) {
        http.setRetryIncreaseDelay(ms);
        return this;
    }

    /** setCacheMode */
    public a_2 a(CacheMode mode) {
        http.setCacheMode(mode);
        return this;
    }

    /** setCacheTime */
    public a_2 b(long time) {
        http.setCacheTime(time);
        return this;
    }

    /** addInterceptor */
    public a_2 a(Interceptor interceptor) {
        http.addInterceptor(interceptor);
        return this;
    }

    /** setCacheMaxSize */
    public a_2 a(long size) {
        http.setCacheMaxSize(size);
        return this;
    }

    /** setCacheVersion */
    public a_2 a(int version) {
        http.setCacheVersion(version);
        return this;
    }

    /** setCertificates */
    public a_2 a(InputStream[] certificates) {
        http.setCertificates(certificates);
        return this;
    }
}
