// Stand-in for RxEasyHttp's CallBack (not served on Maven Central), under the name ApiSubscriber
// uses: the start, result, error and end of one request.
package app.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class ResultCallback<T> {

    public abstract void onStart();

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);

    public abstract void onCompleted();
}
