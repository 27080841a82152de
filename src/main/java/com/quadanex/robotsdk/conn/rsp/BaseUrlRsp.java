/*
 * Holds the upgrade look-up reply as read-only data: a status code, then a result with the cloud
 * addresses and a list of packages, each with version, download address, size and force flag. No
 * field has a setter, so values come only from reading the reply.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the upgrade look-ups (try_upgrade, get_robot_upgrade): the server addresses to use
 * and the newest packages.
 */
public class BaseUrlRsp implements Serializable {

    /**
     * A plain int, left at 0 when the reply has no code key.
     */
    private int code;
    /**
     * Null when the reply carries no result, so check it before reading addresses or packages.
     */
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        /** ws(s):// and http(s):// addresses of the robot cloud */
        private List<String> targetUrls;
        /**
         * May be null or empty; each entry describes one package.
         */
        private List<PackageInfoBean> packageList;

        public List<String> getTargetUrls() {
            return targetUrls;
        }

        public List<PackageInfoBean> getPackageList() {
            return packageList;
        }

        public static class PackageInfoBean implements Serializable {
            private int version;
            private String downloadUrl;
            private int size;
            /**
             * Carried as the reply gives it; nothing here acts on it.
             */
            private boolean force;

            public int getVersion() {
                return version;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getSize() {
                return size;
            }

            public boolean isForce() {
                return force;
            }
        }
    }
}
