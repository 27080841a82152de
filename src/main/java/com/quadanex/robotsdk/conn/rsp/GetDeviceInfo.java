/*
 * Carries device network and firmware details, extending BaseRsp with plain accessors that store
 * and return each value unchanged, with no parsing or checks.
 */
package com.quadanex.robotsdk.conn.rsp;

public class GetDeviceInfo extends BaseRsp{

    private String ipaddr;
    private String wifi_ssid;
    /**
     * The only int identifier here among mostly string values. It is a separate field from the did
     * reached through BaseRsp's getDid.
     */
    private int devid;
    private String mcu_sysVersion;
    /**
     * Stored as an int with no range check. AllPreferenceRsp holds a similarly named autoUpgrade,
     * and neither class converts between the two.
     */
    private int auto_upgrade;
    private String wifi_mac;
    /**
     * Held as a String despite the code suffix in its name, so callers comparing these values must
     * parse them themselves.
     */
    private String wifi_sysVersion_code;
    private String mask;
    private String control;

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public String getMcu_sysVersion() {
        return mcu_sysVersion;
    }

    public void setMcu_sysVersion(String mcu_sysVersion) {
        this.mcu_sysVersion = mcu_sysVersion;
    }

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getWifi_sysVersion_code() {
        return wifi_sysVersion_code;
    }

    public void setWifi_sysVersion_code(String wifi_sysVersion_code) {
        this.wifi_sysVersion_code = wifi_sysVersion_code;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }
}
