/*
 * Bridges a BaseSubscriber to a CallBack: start, next, complete and error events are each passed
 * to the matching callback method, and for start, next and complete the base class handles the
 * event first. With a null callback no event reaches any callback. A callback that is also
 * SubscriberAware is handed this subscriber when it is constructed.
 */
package app.http;

import android.content.Context;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import app.callback.SubscriberAware;

public class ApiSubscriber<T> extends BaseSubscriber<T> {

    public CallBack<T> callback;

    public ApiSubscriber(Context context,CallBack<T> callback){
        super(context);
        this.callback = callback;
        // callbacks that need it get a reference to this subscriber
        if(callback instanceof SubscriberAware) {
            ((SubscriberAware) callback).setSubscriber(this);
        }
    }

    @Override
    public void onError(ApiException e) {
        if(callback !=null)
            callback.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(callback != null)
            callback.onCompleted();
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if(callback != null)
            callback.onSuccess(t);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(callback != null)
            callback.onStart();
    }
}
