package com.quadanex.robotsdk.conn.req.bean;

import java.io.Serializable;

/**
 * An entry of the cached schedule list that SerializFileUtil reads back.
 */
public class PlanTimeInfo implements Serializable {
}
