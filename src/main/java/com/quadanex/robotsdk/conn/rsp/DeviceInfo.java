/*
 * Describes one bound device, keeping several values as the strings they arrive in and converting
 * them on demand. Two fields hold embedded JSON text. The versions text is turned into the
 * versionsInfo list by parseVersion. The stats text is read either into a fresh Stats object by
 * getStats or into the stored statusInfo by parseDeviceStatus. Both parse methods must therefore
 * run after the matching setter, and again after each change. getRobotId, getOwner and getUserId
 * turn strings into ints under different failure rules, and the nested Versions, StatsInfo and
 * MData types receive the parsed values.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadanex.cleanrobot.utils.DeviceType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class DeviceInfo  implements Serializable {

    private String userId;
    private String robotId;
    private String sn;
    private String nickname;
    private String projectType;
    private String modeType;
    private String versions;    //分包固件版本号json
    private int status;
    private String stats;       //设备状态
    /**
     * Filled either by setVersionsInfo or by parseVersion, which overwrites it with a fresh list
     * parsed from versions. It does not follow later setVersions calls on its own.
     */
    private List<Versions> versionsInfo;
    private String bindTime;
    private int imageRes;
    private boolean isDefault;
    private String ctrVersion;
    private String softVersion;
    private String mac;
    private String owner;
    private int powerValue;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public boolean isDefault(){
        return isDefault;
    }

    public void setDefault(boolean aDefault){
        isDefault = aDefault;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getPowerValue() {
        return powerValue;
    }

    public void setPowerValue(int powerValue) {
        this.powerValue = powerValue;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getCtrlVersion() {
        return ctrVersion;
    }

    public void setCtrlVersion(String ctrVersion) {
        this.ctrVersion = ctrVersion;
    }

    /**
     * Parses robotId as a decimal int. Any value parseInt rejects is caught, its stack trace
     * printed, and -1 returned; this covers null, text with surrounding spaces, non-digits, and
     * numbers past the int range such as 2147483648. For example, "17" gives 17, while " 17" and
     * "abc" both give -1, so a caller cannot tell a stored -1 from a failed parse.
     */
    public int getRobotId() {
        int robot_id = -1;
        try {
            robot_id = Integer.parseInt(robotId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return robot_id;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    /**
     * Returns the raw modeType string, the same value getModeType returns; getDeviceType gives the
     * int form instead.
     */
    public String getDeviceTypeStr() {
        return this.modeType;
    }

    /**
     * Hands the string-to-int mapping to DeviceType.modeTypeToDeviceType and recomputes it on
     * every call, so it always follows the latest setModeType.
     */
    public int getDeviceType() {
        return DeviceType.modeTypeToDeviceType(this.modeType);
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    /**
     * Parses the stats JSON text into a new Stats object on every call, using a fresh Gson, so
     * edits to the returned object are not kept here. A null stats string yields null, and
     * malformed text makes Gson throw.
     */
    public Stats getStats() {
        Gson gson = new Gson();
        Stats statusRsp = gson.fromJson(stats, Stats.class);
        return gson.fromJson(stats, Stats.class);
    }

    /**
     * Holds the last result of parseDeviceStatus. It stays null until that method runs and is not
     * refreshed by setStats.
     */
    private StatsInfo statusInfo;

    /**
     * Reads the same stats text as getStats, but into the StatsInfo shape, where data is an MData
     * carrying map_head_id as a long. It stores the result in statusInfo instead of returning it,
     * and a null stats string sets statusInfo to null.
     */
    public void parseDeviceStatus(){
        Gson gson = new Gson();
        statusInfo = gson.fromJson(stats, new TypeToken<StatsInfo>(){}.getType());
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getModeType() {
        return modeType;
    }

    /**
     * Trims surrounding whitespace before parsing, so " 42 " gives 42. Unlike getRobotId, nothing
     * is caught here: a null userId throws NullPointerException, and non-numeric or out-of-range
     * text throws NumberFormatException to the caller.
     */
    public int getUserId() {
        return Integer.parseInt(userId.trim());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Versions> getVersionsInfo() {
        return versionsInfo;
    }

    public void setVersionsInfo(List<Versions> versionsInfo) {
        this.versionsInfo = versionsInfo;
    }

    /**
     * Replaces versionsInfo with the list parsed from the versions JSON array text, one Versions
     * entry per array element, so call it after setVersions. A null versions string leaves
     * versionsInfo null.
     */
    public void parseVersion(){
        Gson gson = new Gson();
        versionsInfo = gson.fromJson(versions, new TypeToken<List<Versions>>(){}.getType());
    }

    /**
     * Returns -1 only when owner is null. Otherwise it trims and parses, so " 5" gives 5, but
     * non-numeric or out-of-range text throws NumberFormatException.
     */
    public int getOwner(){
        if(this.owner == null){
            return -1;
        }else{
            return Integer.parseInt(this.owner.trim());
        }
    }

    public static class Versions implements Serializable {
        private String ctrlVersion;
        private String packageType;
        private int version;
        private String versionName;

        public String getCtrlVersion() {
            return ctrlVersion;
        }

        public void setCtrlVersion(String ctrlVersion) {
            this.ctrlVersion = ctrlVersion;
        }

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Target type of getStats, holding an int array of targets plus the status payload as a
     * DeviceStatus. It is a non-static inner class, so creating one directly in code needs an
     * enclosing DeviceInfo instance.
     */
    public class Stats {
        private int[] targets;
        private DeviceStatus data;

        public int[] getTargets() {
            return targets;
        }

        public void setTargets(int[] targets) {
            this.targets = targets;
        }

        public DeviceStatus getData() {
            return data;
        }

        public void setData(DeviceStatus data) {
            this.data = data;
        }

        /**
         * Uses Arrays.toString so the contents of targets are printed, such as [3, 7], rather than
         * the array's identity.
         */
        @Override
        public String toString() {
            return "Stats{" +
                    "data=" + data +
                    ", targets=" + Arrays.toString(targets) +
                    '}';
        }
    }

    /**
     * Lists the stored fields, printing stats as its raw JSON text. The mac, owner, powerValue and
     * statusInfo fields are not included.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "userId='" + userId + '\'' +
                ", robotId='" + robotId + '\'' +
                ", sn='" + sn + '\'' +
                ", nickname='" + nickname + '\'' +
                ", projectType='" + projectType + '\'' +
                ", modeType='" + modeType + '\'' +
                ", versions='" + versions + '\'' +
                ", status=" + status +
                ", stats=" + stats +
                ", versionsInfo=" + versionsInfo +
                ", bindTime='" + bindTime + '\'' +
                ", imageRes=" + imageRes +
                ", isDefault=" + isDefault +
                ", ctrVersion=" + ctrVersion +
                ", softVersion=" + softVersion +
                '}';
    }

    /**
     * Target type of parseDeviceStatus, with public fields as well as accessors. It and MData
     * implement Serializable because statusInfo is a field of the Serializable DeviceInfo, and
     * writing a DeviceInfo fails if a field value cannot be serialized.
     */
    public static class StatsInfo implements Serializable {
        public String clientType;
        public MData data;

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public MData getData() {
            return data;
        }

        public void setData(MData data) {
            this.data = data;
        }

        /**
         * Mirrors the fields of DeviceStatus, with three differences. map_head_id is a long here
         * where DeviceStatus uses a String, there is no control field, and did is an ordinary
         * field rather than a transient one.
         */
        public static class MData implements Serializable {
            private long map_head_id;
            private int battary;
            private int areaCleanFlag;
            private int faultCode;
            /**
             * Starts at -1 rather than 0, so it stays -1 when neither a parse nor a caller
             * supplies it, while every other int here starts at 0.
             */
            private int workMode = -1;
            private int chargeStatus;
            private int did;
            private int type;
            private int cleanPerference;
            private int repeatClean;
            private int cleanTime;
            private int cleanSize;
            private int waterlevel;
            private int dustBox_type;
            private int mop_type;

            public int getAreaCleanFlag() {
                return areaCleanFlag;
            }

            public void setAreaCleanFlag(int areaCleanFlag) {
                this.areaCleanFlag = areaCleanFlag;
            }

            public int getBattary() {
                return battary;
            }

            public void setBattary(int battary) {
                this.battary = battary;
            }

            public int getChargeStatus() {
                return chargeStatus;
            }

            public void setChargeStatus(int chargeStatus) {
                this.chargeStatus = chargeStatus;
            }

            public int getCleanPerference() {
                return cleanPerference;
            }

            public void setCleanPerference(int cleanPerference) {
                this.cleanPerference = cleanPerference;
            }

            public int getCleanSize() {
                return cleanSize;
            }

            public void setCleanSize(int cleanSize) {
                this.cleanSize = cleanSize;
            }

            public int getCleanTime() {
                return cleanTime;
            }

            public void setCleanTime(int cleanTime) {
                this.cleanTime = cleanTime;
            }

            public int getDid() {
                return did;
            }

            public void setDid(int did) {
                this.did = did;
            }

            public int getDustBox_type() {
                return dustBox_type;
            }

            public void setDustBox_type(int dustBox_type) {
                this.dustBox_type = dustBox_type;
            }

            public int getFaultCode() {
                return faultCode;
            }

            public void setFaultCode(int faultCode) {
                this.faultCode = faultCode;
            }

            public long getMap_head_id() {
                return map_head_id;
            }

            public void setMap_head_id(long map_head_id) {
                this.map_head_id = map_head_id;
            }

            public int getMop_type() {
                return mop_type;
            }

            public void setMop_type(int mop_type) {
                this.mop_type = mop_type;
            }

            public int getRepeatClean() {
                return repeatClean;
            }

            public void setRepeatClean(int repeatClean) {
                this.repeatClean = repeatClean;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getWaterlevel() {
                return waterlevel;
            }

            public void setWaterlevel(int waterlevel) {
                this.waterlevel = waterlevel;
            }

            public int getWorkMode() {
                return workMode;
            }

            public void setWorkMode(int workMode) {
                this.workMode = workMode;
            }
        }
    }
}
