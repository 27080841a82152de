/* Stand-in for the Aliyun IoT API client's Scheme enum (SDK not available here). */
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP, HTTPS
}
