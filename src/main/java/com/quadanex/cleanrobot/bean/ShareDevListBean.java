/*
 * Models a list of device shares: a result code and message, plus one ResultBean per shared robot
 * holding inviter, robot, share and status fields. Most accessors return fields as stored, but
 * getModeType converts the stored mode string into an int through DeviceType.modeTypeToDeviceType.
 * Both classes are Serializable, and toString nests each entry's own text inside the outer one.
 */
package com.quadanex.cleanrobot.bean;

import com.quadanex.cleanrobot.utils.DeviceType;

import java.io.Serializable;
import java.util.List;

public class ShareDevListBean implements Serializable {

    private int code;
    private String msg;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // result is printed through List.toString, which calls ResultBean.toString for each entry.
        return "ShareDevListBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Holds one share record; its fields are plain values with no checks beyond the mode type
     * conversion.
     */
    public static class ResultBean implements Serializable {

        private String inviteTime;
        private int inviterId;
        /**
         * Kept as the raw string; only getModeType and toString read it.
         */
        private String modeType;
        private String other;
        private String projectType;
        private int removed;
        private int robotId;
        private String robotNickName;
        private int shareId;
        private int status;

        public String getInviteTime() {
            return inviteTime;
        }

        public int getInviterId() {
            return inviterId;
        }

        /**
         * Returns the converted device type, not the stored string. This getter and setModeType
         * therefore take different types, and a value read here cannot be passed back to the
         * setter.
         */
        public int getModeType() {
            return DeviceType.modeTypeToDeviceType(modeType);
        }

        public String getOther() {
            return other;
        }

        public String getProjectType() {
            return projectType;
        }

        public int getRemoved() {
            return removed;
        }

        public int getRobotId() {
            return robotId;
        }

        public String getRobotNickName() {
            return robotNickName;
        }

        public int getShareId() {
            return shareId;
        }

        public int getStatus() {
            return status;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public void setInviterId(int inviterId) {
            this.inviterId = inviterId;
        }

        /**
         * Stores the string as given; the conversion happens again on each getModeType call.
         */
        public void setModeType(String modeType) {
            this.modeType = modeType;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public void setRemoved(int removed) {
            this.removed = removed;
        }

        public void setRobotId(int robotId) {
            this.robotId = robotId;
        }

        public void setRobotNickName(String robotNickName) {
            this.robotNickName = robotNickName;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Prints modeType as the raw string rather than the int that getModeType returns.
            return "ResultBean{" +
                    "inviteTime='" + inviteTime + '\'' +
                    ", inviterId=" + inviterId +
                    ", modeType='" + modeType + '\'' +
                    ", other='" + other + '\'' +
                    ", projectType='" + projectType + '\'' +
                    ", removed=" + removed +
                    ", robotId=" + robotId +
                    ", robotNickName='" + robotNickName + '\'' +
                    ", shareId=" + shareId +
                    ", status=" + status +
                    '}';
        }
    }
}
