package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * An entry of the cached schedule list that SerializUtil reads back.
 */
public class PlanTimeInfo implements Serializable {
}
