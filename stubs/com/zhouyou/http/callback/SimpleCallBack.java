// Stand-in for RxEasyHttp's SimpleCallBack (not served on Maven Central): the result of one
// request, delivered on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public void onStart() {
    }

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    public void onCompleted() {
    }
}
