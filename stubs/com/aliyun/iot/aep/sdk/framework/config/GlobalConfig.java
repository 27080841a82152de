/* Stand-in for the Aliyun IoT SDK's GlobalConfig (SDK not available here): where the country picker reports its choice. */
package com.aliyun.iot.aep.sdk.framework.config;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private IoTSmart.ICountrySelectCallBack countrySelectCallBack;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setCountrySelectCallBack(IoTSmart.ICountrySelectCallBack callBack) {
        this.countrySelectCallBack = callBack;
    }

    public IoTSmart.ICountrySelectCallBack getCountrySelectCallBack() {
        return countrySelectCallBack;
    }
}
