/*
 * Declares nothing itself; all fields and methods come from BaseReq.
 */
package com.quadanex.robotsdk.conn.req;

public class PackageInfoReq extends BaseReq {
}
