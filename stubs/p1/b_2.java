// Stand-in for RxEasyHttp's logging interceptor under the shortened name the app's code uses (the
// library is not served on Maven Central).
package p1;

import interceptor.HttpLogger;

public class b_2 extends HttpLogger {
}
