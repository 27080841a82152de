// Stand-in for RxEasyHttp's DownloadRequest (not served on Maven Central): a GET whose body is
// written to a file (savePath/saveName, by default the app's cache and the URL's last segment),
// reporting progress and the saved path on the main thread.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(DownloadProgressCallBack<T> callBack) {
        EasyHttp settings = EasyHttp.settings();
        Request request = new Request.Builder().url(EasyHttp.url(url)).get().build();
        PostRequest.Job job = new PostRequest.Job();
        EasyHttp.runOnMain(callBack::onStart);
        Thread worker = new Thread(() -> {
            Call call = settings.client().newCall(request);
            job.call = call;
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    fail(job, callBack, new ApiException(null, response.code()));
                    return;
                }
                File dir = new File(savePath != null ? savePath : cacheDir());
                dir.mkdirs();
                String name = saveName != null ? saveName : lastSegment(url);
                File file = new File(dir, name);
                long total = response.body().contentLength();
                long read = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        read += n;
                        final long soFar = read;
                        final long length = total > 0 ? total : soFar;
                        EasyHttp.runOnMain(() -> {
                            if (!job.isDisposed()) callBack.onProgress(soFar, length, false);
                        });
                    }
                }
                final long length = read;
                EasyHttp.runOnMain(() -> {
                    if (job.isDisposed()) return;
                    callBack.onProgress(length, length, true);
                    callBack.onComplete(file.getAbsolutePath());
                });
            } catch (IOException e) {
                fail(job, callBack, new ApiException(e, -1));
            }
        }, "EasyHttp-download");
        worker.setDaemon(true);
        worker.start();
        return job;
    }

    private static <T> void fail(Disposable job, DownloadProgressCallBack<T> callBack, ApiException e) {
        EasyHttp.runOnMain(() -> {
            if (!job.isDisposed()) callBack.onError(e);
        });
    }

    private static String cacheDir() {
        EasyHttp settings = EasyHttp.settings();
        return settings.getContext() != null ? settings.getContext().getCacheDir().getAbsolutePath()
                : System.getProperty("java.io.tmpdir");
    }

    private static String lastSegment(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? "download" : name;
    }
}
