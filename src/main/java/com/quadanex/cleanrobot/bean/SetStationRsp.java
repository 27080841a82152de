/*
 * Builds an outgoing station command for a list of target ids, with a client type that starts as
 * "ROBOT" and a nested body of a control string and an int action. toString turns the object into
 * JSON with Gson.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetStationRsp implements Serializable {

    private DataBean data;
    private String clientType = "ROBOT";
    private List<Integer> targets;

    public SetStationRsp(List<Integer> targets, String control, int type) {
        // targets is stored by reference, not copied.
        this.targets = targets;
        this.data = new DataBean(control, type);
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
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class DataBean implements Serializable {

        private String control;
        private int action;

        public DataBean(String control, int action) {
            this.control = control;
            this.action = action;
        }

        public String getControl() {
            return control;
        }

        /**
         * The accessors are named value, but Gson serializes the field, so the JSON key is action.
         * Renaming the field changes the message.
         */
        public int getValue() {
            return action;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setValue(int action) {
            this.action = action;
        }
    }
}
