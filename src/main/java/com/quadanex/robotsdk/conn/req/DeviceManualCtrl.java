/*
 * Manual-control command that writes its own JSON in toString: clientType, a data object with
 * control and direction, and targets. Values come from the two constructors or the setters, whose
 * names getController, getDirect and setDirect differ from the fields.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceManualCtrl {

    /**
     * data : {"control":"manualCtrl","direction":3}
     * targets : [1]
     */

    private String clientType = "ROBOT";
    private String control;
    private int direction;
    private int[] targets;
    /**
     * Has accessors, but toString does not write it, so it does not reach the output text.
     */
    private float angle;

    public DeviceManualCtrl(int[] targets, String control, int direct) {
        super();
        this.targets = targets;
        this.control = control;
        this.direction = direct;
    }

    public DeviceManualCtrl(int[] targets, String control, int direct, float angle) {
        super();
        this.targets = targets;
        this.control = control;
        this.direction = direct;
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public String getClientType() {
        return clientType;
    }

    public String getController() {
        return control;
    }

    public int getDirect() {
        return direction;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setController(String control) {
        this.control = control;
    }

    public void setDirect(int direct) {
        this.direction = direct;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Arrays.toString turns targets into text such as [1, 2], which reads as a JSON array, and
        // into null when targets is null.
        return "{" +
                "\"clientType\":\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":\"" + control + "\"" +
                ",\"direction\":" + direction +
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                "}";
    }
}
