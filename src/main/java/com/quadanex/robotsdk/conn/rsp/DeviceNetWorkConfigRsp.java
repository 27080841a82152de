package com.quadanex.robotsdk.conn.rsp;

/**
 * The robot's answer to the Wi-Fi hand-over in AP mode (through BridgeService.ApModeCallback): its serial
 * number, MAC address and device type.
 */
public class DeviceNetWorkConfigRsp {
    private String devsn;
    private String mac;
    private int devType;

    public String getDevsn() {
        return devsn;
    }

    public String getMac() {
        return mac;
    }

    public int getDevType() {
        return devType;
    }

    @Override
    public String toString() {
        return "DeviceNetWorkConfigRsp{devsn='" + devsn + "', mac='" + mac + "', devType=" + devType + "}";
    }
}
