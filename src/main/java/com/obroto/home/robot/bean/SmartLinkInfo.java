/*
 * Serializable fastjson model for a list of video entries. Each entry pairs Android and iOS video
 * strings with a robot type name, factory model and product key. It holds values only, and nothing
 * here chooses an entry.
 */
package com.obroto.home.robot.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SmartLinkInfo implements Serializable{

    /**
     * The JSON key and the field share the capitalized name SmartLinkVideo. A missing key leaves
     * the list null.
     */
    @JSONField(name = "SmartLinkVideo")
    private List<SmartLinkVideoBean> SmartLinkVideo;

    public List<SmartLinkVideoBean> getSmartLinkVideo() {
        return SmartLinkVideo;
    }

    public void setSmartLinkVideo(List<SmartLinkVideoBean> SmartLinkVideo) {
        this.SmartLinkVideo = SmartLinkVideo;
    }

    /**
     * One video entry. Its fields are null when their keys are absent.
     */
    public static class SmartLinkVideoBean implements Serializable {
        /**
         * androidVideo and iosVideo are plain strings, and the class does not check their form.
         */
        @JSONField(name = "android_video")
        private String androidVideo;
        @JSONField(name = "ios_video")
        private String iosVideo;
        /**
         * The three robot_ keys are mixed-case JSON names, mapped to camelCase fields only through
         * these annotations.
         */
        @JSONField(name = "robot_typeName")
        private String robotTypeName;
        @JSONField(name = "robot_factoryModel")
        private String robotFactoryModel;
        @JSONField(name = "robot_productKey")
        private String robotProductKey;

        public String getIosVideo() {
            return iosVideo;
        }

        public void setIosVideo(String iosVideo) {
            this.iosVideo = iosVideo;
        }

        public String getAndroidVideo() {
            return androidVideo;
        }

        public void setAndroidVideo(String androidVideo) {
            this.androidVideo = androidVideo;
        }

        public String getRobotTypeName() {
            return robotTypeName;
        }

        public void setRobotTypeName(String robotTypeName) {
            this.robotTypeName = robotTypeName;
        }

        public String getRobotFactoryModel() {
            return robotFactoryModel;
        }

        public void setRobotFactoryModel(String robotFactoryModel) {
            this.robotFactoryModel = robotFactoryModel;
        }

        public String getRobotProductKey() {
            return robotProductKey;
        }

        public void setRobotProductKey(String robotProductKey) {
            this.robotProductKey = robotProductKey;
        }
    }
}
