/*
 * Wraps a control name and an int value in a "data" object addressed to a list of target ids, then
 * serializes the whole object with Gson in toString. The constructor creates the DataBean.
 * clientType starts as "ROBOT" unless its setter replaces it. Gson takes JSON keys from field
 * names, so the accessor names getValue and setValue have no effect on the output.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SetDeviceVoiceType implements Serializable {

    private String clientType = "ROBOT";
    private DataBean data;
    private List<Integer> targets;



    public SetDeviceVoiceType(List<Integer> targets,String controlName,int type){
        this.targets = targets;
        data = new DataBean(controlName,type);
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
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {

        private String control;
        /**
         * Gson writes this under the capitalized key "Voice". For example, new
         * SetDeviceVoiceType([7], "c", 3) gives "data":{"control":"c","Voice":3} and
         * "targets":[7].
         */
        private int Voice;

        public DataBean(String control ,int Voice){
            this.control = control;
            this.Voice = Voice;
        }

        public String getControl() {
            return control;
        }

        /**
         * getValue reads the same field as Voice. It does not affect the JSON.
         */
        public int getValue() {
            return Voice;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setValue(int type) {
            this.Voice = type;
        }
    }
}
