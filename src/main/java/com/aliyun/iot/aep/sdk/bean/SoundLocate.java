package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Where the robot heard the voice that called it ("SoundLocate"): the direction in degrees.
 */
public class SoundLocate {
    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value {
        @JSONField(name = "SoundDir")
        private int soundDir;

        public int getSoundDir() {
            return soundDir;
        }

        public void setSoundDir(int soundDir) {
            this.soundDir = soundDir;
        }
    }
}
