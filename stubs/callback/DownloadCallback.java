// Stand-in for RxEasyHttp's DownloadProgressCallBack under the name the history screen uses (the
// library is not served on Maven Central).
package callback;

import com.zhouyou.http.callback.DownloadProgressCallBack;

public abstract class DownloadCallback<T> extends DownloadProgressCallBack<T> {
}
