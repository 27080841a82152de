/*
 * Has the same shape as SetDeviceVoiceType: a control name and an int action wrapped in "data",
 * sent with clientType "ROBOT" to the given target ids and turned into JSON by Gson in toString.
 * Keys come from the field names, so the int is written as "action" even though its accessors are
 * called getValue and setValue.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetDustRsp implements Serializable {

    private String clientType = "ROBOT";
    private DataBean data;
    private List<Integer> targets;



    public SetDustRsp(List<Integer> targets,String controlName,int action){
        this.targets = targets;
        data = new DataBean(controlName, action);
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
        // A new Gson is built on each call. With Gson's default settings, null fields such as
        // targets passed as null are left out of the output, while action is always written, even
        // when it is 0.
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {

        private String control;
        private int action;

        public DataBean(String control ,int action){
            this.control = control;
            this.action = action;
        }

        public String getControl() {
            return control;
        }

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
