/*
 * Gson model of a JSON reply with msg, code and result keys, where result carries robotId, sn and
 * new.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.annotations.SerializedName;

public class BindDeviceResult {

    @SerializedName("msg")
    private String msg;
    /**
     * code is a boxed Integer, so it stays null when the key is missing. Unboxing it into an int
     * in that case throws NullPointerException.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("result")
    private ResultData result;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultData getResult() {
        return result;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(ResultData result) {
        this.result = result;
    }

    public static class ResultData {
        @SerializedName("robotId")
        private int robotId;
        @SerializedName("sn")
        private String sn;
        @SerializedName("new")
        private boolean isNew;

        public int getRobotId() {
            return robotId;
        }

        public String getSn() {
            return sn;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setRobotId(int robotId) {
            this.robotId = robotId;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public String toString() {
            // Hand-built text listing isNew, robotId and sn in that order, rather than the Gson
            // output used by other beans.
            return "ResultData{" +
                    "isNew=" + isNew +
                    ", robotId=" + robotId +
                    ", sn='" + sn + '\'' +
                    '}';
        }
    }
}
