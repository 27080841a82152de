/*
 * Holds a shared view scale and x/y offset behind a static instance that callers install with
 * setInstance; getInstance returns null until then. The on...Changed methods have empty bodies, so
 * on a plain CurrentState they do nothing, and a subclass can override them to react.
 */
package com.mivevo.bean;

public class CurrentState {

    private static CurrentState instance;
    private double scale;
    private int offsetX;
    private int offsetY;

    public void setScale(double scale) {
        this.scale = scale;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public double getScale() {
        return scale;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public static CurrentState getInstance() {
        return instance;
    }

    public static void setInstance(CurrentState instance) {
        CurrentState.instance = instance;
    }

    public void onStateChanged(int state){

    }

    public void onErrorChanged(int error){

    }

    public void onLevelChanged(int level){

    }

    public void onProgressChanged(int progress){

    }

    public void onModeChanged(int mode){

    }
}
