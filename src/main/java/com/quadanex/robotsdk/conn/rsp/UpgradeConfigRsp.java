/*
 * Response holding an auto-upgrade setting and a control string on top of what BaseRsp carries.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

public class UpgradeConfigRsp extends BaseRsp {
    private int auto_upgrade;
    private String control;

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public String getControl() {
        return control;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }

    public void setControl(String control) {
        this.control = control;
    }

    @Override
    public String toString() {
        // Gson writes fields under their Java names, for example auto_upgrade, and leaves out
        // control when it is null.
        return new Gson().toJson(this);
    }
}
