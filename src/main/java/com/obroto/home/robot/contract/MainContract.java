/*
 * Declares the device-list contract: the presenter fetches devices and checks whether one is
 * online, and the view updates the list, shows it or a button, ends refresh and closes.
 */
package com.obroto.home.robot.contract;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.obroto.home.robot.base.BaseView;

import java.util.List;

public interface MainContract {

    interface View extends BaseView {

        void updateDeviceList(List<DeviceInfoBean> list);

        void showList();

        void showButton();

        void setRefreshOver();

        void finishActivity();
    }

    interface Model {
    }

    interface Presenter {
        void getDeviceList();
        boolean isDeviceOnLine(DeviceInfoBean bean);
    }
}
