/*
 * Stand-in for NewbieGuide's RelativeGuide (not served): a hint layout placed beside a highlighted
 * view, on the side gravity names, padding pixels away.
 */
package com.app.hubert.guide.model;

public class RelativeGuide {
    public final int layoutRes;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }
}
