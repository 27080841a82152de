// Stand-in for RxEasyHttp's EasyHttp under the name the app's code uses for it (the library is not
// served on Maven Central): init, getInstance/config, post and cancelRequest/cancelSubscription
// all come from com.zhouyou.http.EasyHttp.
package http;

import com.zhouyou.http.EasyHttp;

public class BasePresenter2 extends EasyHttp {

    private BasePresenter2() {
    }
}
