/*
 * Device-control request body. Each outer constructor picks a DataBean constructor by its argument
 * types, and DataBean then decides from the exact control string which fields receive the
 * arguments. Every other field keeps its starting value and is still written by Gson, except a
 * null name.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Gson writes JSON from the fields, so the keys are clientType, data and targets. Getter names
 * such as getControl play no part.
 */
public class DeviceCtrl implements Serializable {

    /**
     * Stays "ROBOT" unless setClientType changes it.
     */
    private String clientType = "ROBOT";
    private DataBean data;
    private List<Integer> targets;

    public DeviceCtrl(List<Integer> targets, String control, int type, int value) {
        super();
        this.targets = targets;
        this.data = new DataBean(control, type, value);
    }

    /**
     * Called with int, int, long. DataBean stores the three as type, value and mapid for
     * "set_mode", and as is_open, begin_time and end_time for any other control.
     */
    public DeviceCtrl(List<Integer> targets, String control, int type, int value, long mapid) {
        super();
        this.targets = targets;
        this.data = new DataBean(control, type, value, mapid);
    }

    /**
     * Only "setMapName" fills mapid and name from these arguments.
     */
    public DeviceCtrl(List<Integer> targets, String control, long mapid, String name) {
        super();
        this.targets = targets;
        this.data = new DataBean(control, mapid, name);
    }

    /**
     * Overload choice matters: new DeviceCtrl(t, c, 1, 2) picks the (int, int) constructor, while
     * new DeviceCtrl(t, c, 1, 2L) reaches this one.
     */
    public DeviceCtrl(List<Integer> targets, String control,int isSave,long isSaveMapID) {
        super();
        this.targets = targets;
        this.data = new DataBean(control, isSave,isSaveMapID);
    }

    public DeviceCtrl(List<Integer> targets, String control, int isSave) {
        super();
        this.targets = targets;
        this.data = new DataBean(control, isSave);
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

    public static class DataBean  implements Serializable {
        /**
         * Unset fields keep these starting values: -1 for most, 1 for begin_time and end_time, and
         * 0 for mapid, operation and is_global.
         */
        private String control;
        private long mapid;
        private long replaceMapID =-1;
        private String name = null;
        private int operation;
        /**
         * No constructor sets it; only setResult changes it.
         */
        private int result = -1;
        private int type = -1;
        private int value = -1;
        private int ctrltype = -1;
        private int is_open = -1;
        private int begin_time = 1;
        private long end_time = 1;
        private int voiceMode = -1;
        private int volume = -1;
        private int isSave = -1;
        private int is_global = 0;

        /**
         * control must not be null, since every DataBean constructor calls equals on it.
         */
        public DataBean(String control, int type, int value, long mapid) {
            super();
            this.control = control;
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
                this.mapid = mapid;
            } else {
                // Example: control "x" with 1, 480 and 1020 gives is_open 1, begin_time 480 and
                // end_time 1020, and leaves type and value at -1 and mapid at 0.
                this.is_open = type;
                this.begin_time = value;
                this.end_time = mapid;
            }
        }

        /**
         * The checks are separate ifs on exact strings. A control that matches none leaves every
         * field at its starting value, and each matching name fills its own pair.
         */
        public DataBean(String control, int type, int value) {
            super();
            this.control = control;
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
            }

            // Here value goes into operation, so the value field stays -1.
            if (control.equals("device_ctrl")) {
                this.ctrltype = type;
                this.operation = value;
            }

            if (control.equals("set_preference")) {
                this.ctrltype = type;
                this.value = value;
            }

            if (control.equals("get_preference")) {
                this.ctrltype = type;
                this.value = value;
            }
            if (control.equals("set_voice")) {
                this.voiceMode = type;
                this.volume = value;
            }
            // type widens into the long mapid; ("get_custom_clean", 12, 1) gives mapid 12 and
            // is_global 1.
            if (control.equals("get_custom_clean")) {
                this.mapid = type;
                this.is_global = value;
            }
        }

        /**
         * Only "setSaveMap" sets isSave; any other control leaves a body of starting values.
         */
        public DataBean(String control, int isSave) {
            super();
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
            }
        }

        /**
         * replaceMapID is kept only for "setSaveMap"; otherwise it stays -1.
         */
        public DataBean(String control, int isSave,long replaceMapID) {
            super();
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
                this.replaceMapID = replaceMapID;
            }
        }

        /**
         * Unless control is "setMapName", name stays null and Gson leaves it out.
         */
        public DataBean(String control, long mapid, String name) {
            super();
            this.control = control;
            if (control.equals("setMapName")) {
                this.mapid = mapid;
                this.name = name;
            }
        }

        public int getBegin_time() {
            return begin_time;
        }

        public String getControl() {
            return control;
        }

        public int getCtrltype() {
            return ctrltype;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getIsSave() {
            return isSave;
        }

        public int getIs_open() {
            return is_open;
        }

        public long getMapid() {
            return mapid;
        }

        public int getOperation() {
            return operation;
        }

        public int getResult() {
            return result;
        }

        public int getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public int getVoiceMode() {
            return voiceMode;
        }

        public int getVolume() {
            return volume;
        }

        public void setBegin_time(int begin_time) {
            this.begin_time = begin_time;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setCtrltype(int ctrltype) {
            this.ctrltype = ctrltype;
        }

        /**
         * Takes an int though the field is long, so an end time beyond the int range can come only
         * from the constructor.
         */
        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setIsSave(int isSave) {
            this.isSave = isSave;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        /**
         * Takes an int that widens to the long field, so a larger id needs a constructor.
         */
        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setVoiceMode(int voiceMode) {
            this.voiceMode = voiceMode;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }
}
