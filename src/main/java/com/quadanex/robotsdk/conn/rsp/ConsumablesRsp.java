/*
 * Carries a control string plus four int counters, extending BaseRsp with plain accessors that
 * store and return each value unchanged.
 */
package com.quadanex.robotsdk.conn.rsp;

public class ConsumablesRsp extends BaseRsp{
    private String control;
    /**
     * All four counters are plain ints with no range check, so a negative or oversized value
     * passes through as given, and an unset one reads 0.
     */
    private int dishcloth;
    private int filter;
    private int main_brush;
    private int side_brush;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getDishcloth() {
        return dishcloth;
    }

    public void setDishcloth(int dishcloth) {
        this.dishcloth = dishcloth;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getMain_brush() {
        return main_brush;
    }

    public void setMain_brush(int main_brush) {
        this.main_brush = main_brush;
    }

    public int getSide_brush() {
        return side_brush;
    }

    public void setSide_brush(int side_brush) {
        this.side_brush = side_brush;
    }
}
