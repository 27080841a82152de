// Stand-in for RxEasyHttp's HTTP logging interceptor (not served on Maven Central): logs each
// request's method and URL and its reply's status and time, and passes both on unchanged.
package interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLogger implements Interceptor {

    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.i(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
