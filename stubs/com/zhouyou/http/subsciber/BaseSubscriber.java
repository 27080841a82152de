// Stand-in for RxEasyHttp's BaseSubscriber (not served on Maven Central): an Observer that turns
// any failure into an ApiException.
package com.zhouyou.http.subsciber;

import android.content.Context;
import android.util.Log;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    private static final String TAG = "BaseSubscriber";
    protected final Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onNext(T t) {
        Log.i(TAG, "onNext");
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e, -1));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
    }
}
