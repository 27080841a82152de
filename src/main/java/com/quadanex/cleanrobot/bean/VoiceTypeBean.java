/*
 * The name, the type and the first selection are fixed at construction, and only the selection and
 * the progress can change afterwards, so a list can toggle the choice and update a download in
 * place on the same object.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * A voice language the robot can speak, whether it is chosen, and its download progress.
 */
public class VoiceTypeBean implements Serializable {

    private String name;
    private int type;
    private boolean select;
    /**
     * Starts at 0, because the constructor leaves it unset.
     */
    private int progress;

    public VoiceTypeBean(String name, int type, boolean select) {
        this.name = name;
        this.type = type;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
