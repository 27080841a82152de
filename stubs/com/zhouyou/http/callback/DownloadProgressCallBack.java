// Stand-in for RxEasyHttp's DownloadProgressCallBack (not served on Maven Central): progress and
// end of one file download, delivered on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    /**
     * @param bytesRead     bytes written so far
     * @param contentLength the body's length
     * @param done          true once the whole body is written
     */
    public abstract void onProgress(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
