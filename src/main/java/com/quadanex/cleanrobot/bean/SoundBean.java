/*
 * Pairs a sound value with a checked flag for a selectable option. compareTo returns 0 for any
 * argument, so sorting leaves the order unchanged.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class SoundBean implements Comparable, Serializable {
    private boolean isChecked;
    private int sound;

    public int getSound() {
        return sound;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
