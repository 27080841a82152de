// Stand-in for RxEasyHttp's CacheMode (com.zhouyou.http, not served on Maven Central): the cache
// modes the app configures. Only NO_CACHE is used, and the stand-in caches nothing.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}
