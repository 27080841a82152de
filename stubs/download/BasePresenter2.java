// Stand-in for RxEasyHttp's EasyHttp.downLoad under the name the history screen uses (the library
// is not served on Maven Central).
package download;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.DownloadRequest;

public class BasePresenter2 {

    private BasePresenter2() {
    }

    public static DownloadRequest download(String url) {
        return EasyHttp.downLoad(url);
    }
}
