package com.obroto.home.robot.contract;

import com.obroto.home.robot.base.BaseView;

/**
 * Adding a robot over its access point: the screen shows the progress, asks the user to switch Wi-Fi
 * networks when needed, and hears how the binding ended.
 */
public interface ApWifiContract {

    interface View extends BaseView {

        void sendProgress(int progress);

        /** The phone must be put back on the home Wi-Fi by hand. */
        void manualConnectHomeWifi();

        /** The phone must join this network (robot access point or home Wi-Fi). */
        void connectToWifi(int connectType, String ssid);

        void bindSuccess(String iotId);

        void bindFailed(String errorCode);
    }
}
