package com.aliyun.iot.aep.sdk._interface;

/**
 * The stages of a firmware update: is there a newer version, its download to the robot, and its
 * install.
 */
public interface OnAliOtaResponse {
    void isnNewestVersion(String newestVersion);

    void loadingProgress(int percent);

    void loadingProgress(String version, String module, int step);

    void loadingSuccess();

    void loadingFail(String version, String module);

    void otaUpdatingProgress(int percent);

    void otaUpdatingProgress(String version, String module, int step);

    void otaUpdatingSuccess(String version);

    void otaUpdatingFail(String version, String module);

    void hasOtaUpdating(String version, String module);

    void hasNewInstallPkg(String version, String module);

    void haveEnsuredLoadingPkg();

    void haveEnteredOtaMode();
}
