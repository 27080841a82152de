// Stand-in for RxEasyHttp's subscriber hook (not served on Maven Central): a callback that is
// handed the subscriber carrying it, so that it can dispose of it.
package app.callback;

import io.reactivex.disposables.Disposable;

public interface SubscriberAware {

    void setSubscriber(Disposable subscriber);
}
