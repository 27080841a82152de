/*
 * Message carrying a list of integer targets, a client type that defaults to ROBOT and a data
 * object wrapping one control string. toString turns the whole message into JSON with Gson.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DfControlResp implements Serializable {

    /**
     * Set before the constructor body runs, so every instance starts as ROBOT unless setClientType
     * changes it.
     */
    private String clientType = "ROBOT";
    private List<Integer> targets;
    private DataBean data;

    public String getClientType() {
        return clientType;
    }

    public DataBean getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    /**
     * Appears under the data key in the JSON output and holds only the control string.
     */
    public static class DataBean implements Serializable{

        private String control;

        public String getControl() {
            return control;
        }

        public DataBean(String control){
            this.control=control;
        }

        public void setControl(String control) {
            this.control = control;
        }
    }

    /**
     * Keeps the caller's targets list reference rather than a copy. It wraps control in a new
     * DataBean, so data is non-null right after construction.
     */
    public DfControlResp(List<Integer> targets, String control) {
        this.targets =targets;
        this.data=new DataBean(control);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
