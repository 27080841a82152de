package com.quadanex.cleanrobot.atha2.model.bean;

import java.io.Serializable;

/**
 * The global map bytes a home screen hands to the plan editor through SerializUtil
 * ("globalMapEdit").
 */
public class GlobalMapData implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] data;

    public GlobalMapData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
