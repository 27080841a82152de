// Stand-in for RxEasyHttp's SimpleCallBack under the name BaseActivity uses for it (the library is
// not served on Maven Central).
package callback;

import com.zhouyou.http.callback.SimpleCallBack;

public abstract class StringCallback<T> extends SimpleCallBack<T> {
}
