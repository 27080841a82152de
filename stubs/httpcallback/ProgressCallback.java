// Stand-in for RxEasyHttp's DownloadProgressCallBack under the name the history screen uses (the
// library is not served on Maven Central).
package httpcallback;

import com.zhouyou.http.callback.DownloadProgressCallBack;

public abstract class ProgressCallback<T> extends DownloadProgressCallBack<T> {
}
