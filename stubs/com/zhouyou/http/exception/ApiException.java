// Stand-in for RxEasyHttp's ApiException (not served on Maven Central): the error a request ends
// with, an HTTP status or -1 when no reply came.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? "HTTP " + code : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
