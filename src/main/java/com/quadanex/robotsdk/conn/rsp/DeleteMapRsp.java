/*
 * Extends BaseRsp with one private long field, beginTime, and nothing else.
 */
package com.quadanex.robotsdk.conn.rsp;

public class DeleteMapRsp extends BaseRsp{

    private long beginTime;
}
