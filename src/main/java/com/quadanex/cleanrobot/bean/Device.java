package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * A robot as the device list cached it: id, name, versions and serial number.
 */
public class Device implements Serializable {

    private int devid;
    private String alias;
    private String version;
    private String devsn;
    private String ctrlVersion;

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setCtrlVersion(String ctrlVersion) {
        this.ctrlVersion = ctrlVersion;
    }
}
