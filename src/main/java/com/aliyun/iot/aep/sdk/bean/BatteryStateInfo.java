/*
 * Holds one battery status reading as a timestamp plus a nested value object whose nine integer
 * fields fastjson fills from keys such as BatteryPower_1 and BatteryState_2. Each JSONField name
 * maps a capitalized wire key to a lower-camel Java field, so renaming a Java field leaves the
 * wire format unchanged, but editing a name attribute changes it. The outer class carries no
 * annotations, so its two fields bind under the property names time and value. Values are stored
 * as raw ints, with no range checks or unit conversion.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

//电池状态
public class BatteryStateInfo {
    /**
     * Timestamp of the reading as a long, stored exactly as given; no unit or epoch is enforced
     * here.
     */
    private long time;
    /**
     * Nested battery fields; stays null if the parsed JSON has no value entry, so callers must
     * check before reading from it.
     */
    private Value value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * Declared static, so it can be created without an enclosing BatteryStateInfo instance; any
     * key absent from the input leaves its int field at 0.
     */
    public static class Value {
        /**
         * "BatteryFullTime_2"                  电池2充满时间
         * "BatteryFullTime_1"                  电池1充满时间
         * "ServiceType"                        工作模式
         * "BatteryPower_2"                     电池2剩余电量
         * "BatteryPower_1"                     电池1剩余电量
         * "BatteryDuration_1"                  电池1运行时间
         * "BatteryState_2"                     电池2工作状态
         * "BatteryDuration_2"                  电池2运行时间
         * "BatteryState_1"                     电池1工作状态
         */
        @JSONField(name = "BatteryFullTime_2")
        private int batteryFullTime_2;
        @JSONField(name = "BatteryFullTime_1")
        private int batteryFullTime_1;
        @JSONField(name = "ServiceType")
        private int serviceType;
        @JSONField(name = "BatteryPower_2")
        private int batteryPower_2;
        @JSONField(name = "BatteryPower_1")
        private int batteryPower_1;
        @JSONField(name = "BatteryDuration_1")
        private int batteryDuration_1;
        @JSONField(name = "BatteryState_2")
        private int batteryState_2;
        @JSONField(name = "BatteryDuration_2")
        private int batteryDuration_2;
        @JSONField(name = "BatteryState_1")
        private int batteryState_1;

        public int getBatteryFullTime_2() {
            return batteryFullTime_2;
        }

        public void setBatteryFullTime_2(int batteryFullTime_2) {
            this.batteryFullTime_2 = batteryFullTime_2;
        }

        public int getBatteryFullTime_1() {
            return batteryFullTime_1;
        }

        public void setBatteryFullTime_1(int batteryFullTime_1) {
            this.batteryFullTime_1 = batteryFullTime_1;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getBatteryPower_2() {
            return batteryPower_2;
        }

        public void setBatteryPower_2(int batteryPower_2) {
            this.batteryPower_2 = batteryPower_2;
        }

        public int getBatteryPower_1() {
            return batteryPower_1;
        }

        public void setBatteryPower_1(int batteryPower_1) {
            this.batteryPower_1 = batteryPower_1;
        }

        public int getBatteryDuration_1() {
            return batteryDuration_1;
        }

        public void setBatteryDuration_1(int batteryDuration_1) {
            this.batteryDuration_1 = batteryDuration_1;
        }

        public int getBatteryState_2() {
            return batteryState_2;
        }

        public void setBatteryState_2(int batteryState_2) {
            this.batteryState_2 = batteryState_2;
        }

        public int getBatteryDuration_2() {
            return batteryDuration_2;
        }

        public void setBatteryDuration_2(int batteryDuration_2) {
            this.batteryDuration_2 = batteryDuration_2;
        }

        public int getBatteryState_1() {
            return batteryState_1;
        }

        public void setBatteryState_1(int batteryState_1) {
            this.batteryState_1 = batteryState_1;
        }

        @Override
        public String toString() {
            // Prints the Java field names rather than the wire keys, in declaration order, so the
            // output does not match the JSON text.
            return "Value{" +
                    "batteryFullTime_2=" + batteryFullTime_2 +
                    ", batteryFullTime_1=" + batteryFullTime_1 +
                    ", serviceType=" + serviceType +
                    ", batteryPower_2=" + batteryPower_2 +
                    ", batteryPower_1=" + batteryPower_1 +
                    ", batteryDuration_1=" + batteryDuration_1 +
                    ", batteryState_2=" + batteryState_2 +
                    ", batteryDuration_2=" + batteryDuration_2 +
                    ", batteryState_1=" + batteryState_1 +
                    '}';
        }
    }
}
