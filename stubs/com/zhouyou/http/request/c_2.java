// Stand-in for RxEasyHttp's PostRequest under the shortened name the app's code uses (the library
// is not served on Maven Central): a(key, value) adds a header, a(body) sets the body and
// a(callback) sends it.
package com.zhouyou.http.request;

import com.zhouyou.http.callback.SimpleCallBack;

import io.reactivex.disposables.Disposable;

import okhttp3.RequestBody;

public class c_2 extends PostRequest {

    public c_2(String url) {
        super(url);
    }

    public c_2 a(String key, String value) {
        headers(key, value);
        return this;
    }

    public c_2 a(RequestBody body) {
        requestBody(body);
        return this;
    }

    public <T> Disposable a(SimpleCallBack<T> callBack) {
        return execute(callBack);
    }
}
