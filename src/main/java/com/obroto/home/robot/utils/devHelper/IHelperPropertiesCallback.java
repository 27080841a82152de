/*
 * Receives the device properties that HelperProperties has just stored.
 */
package com.obroto.home.robot.utils.devHelper;

import com.aliyun.iot.aep.sdk.bean.PropertyBean;

public interface IHelperPropertiesCallback {
    void onPropertyBeanGotCallback(PropertyBean propertyBean);
}
