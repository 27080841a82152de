// Stand-in for RxEasyHttp's PostRequest (not served on Maven Central): a POST to the base URL
// plus a path, with headers and a body. execute sends it on a worker thread, retries a failed
// attempt as configured, and reports on the main thread.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private RequestBody body;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Disposable execute(SimpleCallBack<T> callBack) {
        EasyHttp settings = EasyHttp.settings();
        Request.Builder builder = new Request.Builder().url(EasyHttp.url(url));
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        builder.post(body != null ? body : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ""));
        Request request = builder.build();
        Job job = new Job();
        EasyHttp.runOnMain(callBack::onStart);
        Thread worker = new Thread(() -> {
            ApiException error = null;
            String result = null;
            long delay = settings.getRetryDelay();
            for (int attempt = 0; attempt <= settings.getRetryCount() && !job.isDisposed(); attempt++) {
                if (attempt > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ie) {
                        return;
                    }
                    delay += settings.getRetryIncreaseDelay();
                }
                Call call = settings.client().newCall(request);
                job.call = call;
                try (Response response = call.execute()) {
                    if (response.isSuccessful()) {
                        result = response.body() == null ? "" : response.body().string();
                        error = null;
                        break;
                    }
                    error = new ApiException(null, response.code());
                } catch (IOException e) {
                    error = new ApiException(e, -1);
                }
            }
            if (job.isDisposed()) {
                return;
            }
            final ApiException failed = error;
            final String body = result;
            EasyHttp.runOnMain(() -> {
                if (job.isDisposed()) {
                    return;
                }
                if (failed != null) {
                    callBack.onError(failed);
                } else {
                    // The reply body goes to onSuccess as its raw string, cast to T. RxEasyHttp
                    // instead parses the reply into T.
                    callBack.onSuccess((T) body);
                }
                callBack.onCompleted();
            });
        }, "EasyHttp-post");
        worker.setDaemon(true);
        worker.start();
        return job;
    }

    /** The running request; disposing it cancels the call and drops its result. */
    static final class Job implements Disposable {
        private volatile boolean disposed;
        volatile Call call;

        @Override
        public void dispose() {
            disposed = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
