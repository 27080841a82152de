/*
 * Single-method callback that implementers use to react to a click.
 */
package com.aliyun.iot.aep.sdk._interface;

public interface OnProtocolClick {
    /**
     *点击条款
     */
    void onClick();
}
