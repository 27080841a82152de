/*
 * Plain serializable holder for upgrade data: a long did, integer newVersion, result and
 * forceUpgrade values, a control string, a remote URL and several system and OTA version strings,
 * each with a getter and setter. No validation or conversion happens here, so every value is
 * returned exactly as it was set. Until assigned, the int fields read zero and the strings read
 * null. There is no explicit serialVersionUID, so Java serialization derives one from the class
 * shape, and changing the fields stops earlier serialized instances from being read back.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class DeviceUpgradeInfo implements Serializable {

    /**
     * did is a long, so values beyond the int range are kept without truncation.
     */
    private long did;
    private int newVersion;
    /**
     * result and forceUpgrade are kept as raw ints; this class gives no meaning to any particular
     * value.
     */
    private int result;
    private int forceUpgrade;
    private String control;
    private String ctrlVersion;
    private String remoteUrl;
    private String systemVersion;
    private String systemWifiVersion;
    private String systemMcuVersion;
    private String otaWifiVersion;
    private String otaMcuVersion;

    public String getControl() {
        return control;
    }

    public String getCtrlVersion() {
        return ctrlVersion;
    }

    public long getDid() {
        return did;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public String getOtaMcuVersion() {
        return otaMcuVersion;
    }

    public String getOtaWifiVersion() {
        return otaWifiVersion;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getResult() {
        return result;
    }

    public String getSystemMcuVersion() {
        return systemMcuVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getSystemWifiVersion() {
        return systemWifiVersion;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setCtrlVersion(String ctrlVersion) {
        this.ctrlVersion = ctrlVersion;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setOtaMcuVersion(String otaMcuVersion) {
        this.otaMcuVersion = otaMcuVersion;
    }

    public void setOtaWifiVersion(String otaWifiVersion) {
        this.otaWifiVersion = otaWifiVersion;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSystemMcuVersion(String systemMcuVersion) {
        this.systemMcuVersion = systemMcuVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setSystemWifiVersion(String systemWifiVersion) {
        this.systemWifiVersion = systemWifiVersion;
    }

}
