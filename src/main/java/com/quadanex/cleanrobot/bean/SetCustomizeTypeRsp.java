/*
 * Builds an outgoing command for a list of target ids, with a client type that starts as "ROBOT"
 * and a nested body of a control string and a clean type. toString renders the whole object as
 * JSON with Gson, so the field names data, clientType, targets, control and clean_type become the
 * JSON keys.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetCustomizeTypeRsp implements Serializable {

    private DataBean data;
    private String clientType = "ROBOT";
    private List<Integer> targets;

    public SetCustomizeTypeRsp(List<Integer> targets, String control, int cleanType) {
        // The caller's list is kept by reference, so changes made to it before toString show up in
        // the JSON.
        this.targets = targets;
        this.data = new DataBean(control, cleanType);
    }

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

    @Override
    public String toString() {
        // Gson reads the fields directly, not the getters, and by default leaves out any field
        // that is null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class DataBean implements Serializable {

        private String control;
        private int clean_type;

        public DataBean(String control, int cleanType) {
            this.control = control;
            this.clean_type = cleanType;
        }

        public int getClean_type() {
            return clean_type;
        }

        public String getControl() {
            return control;
        }

        public void setClean_type(int clean_type) {
            this.clean_type = clean_type;
        }

        public void setControl(String control) {
            this.control = control;
        }
    }
}
