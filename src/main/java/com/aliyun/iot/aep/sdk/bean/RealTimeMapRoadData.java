package com.aliyun.iot.aep.sdk.bean;

/**
 * One report of the path the robot cleaned ("RealMapRoadData"): the same report as the X802's.
 */
public class RealTimeMapRoadData extends RealTimeMapRoadDataX802 {
}
