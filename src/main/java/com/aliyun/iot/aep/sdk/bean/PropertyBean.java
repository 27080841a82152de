package com.aliyun.iot.aep.sdk.bean;

/**
 * The properties of a robot as last read from the cloud.
 */
public class PropertyBean {
}
