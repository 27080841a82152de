package com.aliyun.iot.aep.sdk.bean;

/**
 * One robot of the account: a device bound on the cloud (type 0), or a robot of the robot module
 * kept as a virtual user (type 2). {@link #getDeviceInfo()} holds its last read properties.
 */
public class DeviceInfoBean {

    private String iotId;
    private String productKey;
    private String deviceName;
    private String nickName;
    private String deviceId;
    private String virtualUserId;
    private int status;
    private int owned = 1;
    private int type;
    private int work_status;
    private PropertyBean deviceInfo = new PropertyBean();

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVirtualUserId() {
        return virtualUserId;
    }

    public void setVirtualUserId(String virtualUserId) {
        this.virtualUserId = virtualUserId;
    }

    /** 1 online, anything else offline. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1 when this account owns the robot, 0 when it was shared with it. */
    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }

    public PropertyBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(PropertyBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
