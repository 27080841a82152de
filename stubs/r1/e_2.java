// Stand-in for RxEasyHttp's SimpleCallBack under the shortened name the app's code uses (the
// library is not served on Maven Central).
package r1;

import com.zhouyou.http.callback.SimpleCallBack;

public abstract class e_2<T> extends SimpleCallBack<T> {
}
