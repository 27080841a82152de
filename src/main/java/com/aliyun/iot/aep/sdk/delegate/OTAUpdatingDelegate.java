package com.aliyun.iot.aep.sdk.delegate;

import com.aliyun.iot.aep.sdk._interface.OnAliOtaResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.OTAInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;

/**
 * Checks the working robot's firmware and, when asked to, installs a newer one, reporting each stage
 * to the listener.
 */
public class OTAUpdatingDelegate {

    private final boolean autoUpdate;
    private final boolean reportVersion;
    private final boolean reportProgress;
    private final OnAliOtaResponse listener;

    /**
     * @param autoUpdate     install a newer firmware as soon as it is found
     * @param reportVersion  tell the version the robot runs when it is the newest
     * @param reportProgress tell the install's progress
     */
    public OTAUpdatingDelegate(boolean autoUpdate, boolean reportVersion, boolean reportProgress, OnAliOtaResponse listener) {
        this.autoUpdate = autoUpdate;
        this.reportVersion = reportVersion;
        this.reportProgress = reportProgress;
        this.listener = listener;
    }

    public void checkOTA() {
        IlifeAli.getInstance().queryRobotOtaVer(new OnAliResponse<OTAInfoBean>() {
            @Override
            public void onSuccess(OTAInfoBean info) {
                if (info.getUpdateState() != 0) {
                    listener.hasOtaUpdating(String.valueOf(info.getTargetVer()), "robot");
                    return;
                }
                if (info.getTargetVer() <= info.getCurrentVer()) {
                    if (reportVersion) {
                        listener.isnNewestVersion(String.valueOf(info.getCurrentVer()));
                    }
                    return;
                }
                listener.hasNewInstallPkg(String.valueOf(info.getTargetVer()), "robot");
                if (autoUpdate) {
                    install(String.valueOf(info.getTargetVer()));
                }
            }

            @Override
            public void onFailed(int code, String message) {
                listener.loadingFail(null, "robot");
            }
        });
    }

    private void install(String version) {
        listener.haveEnteredOtaMode();
        IlifeAli.getInstance().queryOTAInstallPkg(new OnAliResponse<OTAInfoBean>() {
            @Override
            public void onSuccess(OTAInfoBean info) {
                if (reportProgress) {
                    listener.otaUpdatingProgress(100);
                }
                listener.otaUpdatingSuccess(String.valueOf(info.getCurrentVer()));
            }

            @Override
            public void onFailed(int code, String message) {
                listener.otaUpdatingFail(version, "robot");
            }
        });
    }
}
