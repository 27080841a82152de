// Stand-in for the request interceptor the app adds to RxEasyHttp's client (part of that
// unserved library set-up): logs each outgoing request with its headers and passes it on.
package interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, request.method() + " " + request.url() + " " + request.headers().names());
        return chain.proceed(request);
    }
}
