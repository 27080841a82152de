/*
 * Serializable fastjson model of a banner configuration: a format version plus a list of
 * BannerBean entries, each field read from a snake_case JSON key through its JSONField name. The
 * classes only hold values. Nothing here checks times, areas or ordering, and every boxed field
 * stays null when its key is absent.
 */
package com.obroto.home.robot.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {

    /**
     * This is a boxed Integer, so a missing format_ver stays null rather than 0, and callers that
     * unbox it must check for null first.
     */
    @JSONField(name = "format_ver")
    private Integer formatVer;

    @JSONField(name = "banner")
    private List<BannerBean> banner;

    public Integer getFormatVer() {
        return formatVer;
    }

    public void setFormatVer(Integer formatVer) {
        this.formatVer = formatVer;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    /**
     * One banner entry. It is Serializable like its parent, so a whole BannerInfo can go through
     * Java serialization.
     */
    public static class BannerBean implements Serializable{
        /**
         * Boxed like formatVer. Nothing in this class sorts entries by it.
         */
        @JSONField(name = "priority")
        private Integer priority;
        /**
         * Start and end times are kept as raw strings named for UTC+0, and nothing here parses or
         * compares them.
         */
        @JSONField(name = "activity_start_time_utc0")
        private String activityStartTimeUtc0;
        @JSONField(name = "activity_end_time_utc0")
        private String activityEndTimeUtc0;
        /**
         * A delay in milliseconds, going by the key name. It is null when the key is absent.
         */
        @JSONField(name = "display_delay_ms")
        private Integer displayDelayMs;
        @JSONField(name = "display_resource")
        private String displayResource;
        @JSONField(name = "click_action")
        private String clickAction;
        /**
         * A list of area strings that is null when the key is missing. getActivityArea returns
         * this same list, not a copy.
         */
        @JSONField(name = "activity_area")
        private List<String> activityArea;
        public Integer getPriority() {
            return priority;
        }

        public void setPriority(Integer priority) {
            this.priority = priority;
        }

        public String getActivityStartTimeUtc0() {
            return activityStartTimeUtc0;
        }

        public void setActivityStartTimeUtc0(String activityStartTimeUtc0) {
            this.activityStartTimeUtc0 = activityStartTimeUtc0;
        }

        public String getActivityEndTimeUtc0() {
            return activityEndTimeUtc0;
        }

        public void setActivityEndTimeUtc0(String activityEndTimeUtc0) {
            this.activityEndTimeUtc0 = activityEndTimeUtc0;
        }

        public Integer getDisplayDelayMs() {
            return displayDelayMs;
        }

        public void setDisplayDelayMs(Integer displayDelayMs) {
            this.displayDelayMs = displayDelayMs;
        }

        public String getDisplayResource() {
            return displayResource;
        }

        public void setDisplayResource(String displayResource) {
            this.displayResource = displayResource;
        }

        public String getClickAction() {
            return clickAction;
        }

        public void setClickAction(String clickAction) {
            this.clickAction = clickAction;
        }

        public List<String> getActivityArea() {
            return activityArea;
        }

        public void setActivityArea(List<String> activityArea) {
            this.activityArea = activityArea;
        }

    }
}
