/*
 * Carries a set of robot preference values as one flat bean on top of BaseRsp: one String,
 * control, and nineteen int settings, each with a plain getter and setter. Nothing is checked, so
 * any int is accepted and stored as given. Field names mix snake_case and camelCase. If the object
 * is filled from JSON by a reflection-based mapper with default naming, each field name is the key
 * it reads, so renaming a field silently stops that value from being filled. toString gives a
 * readable dump for logs.
 */
package com.quadanex.robotsdk.conn.rsp;

public class PreferenceRsp extends BaseRsp {

    /**
     * Every int setting defaults to 0 when it is never set or is missing from the input, so a 0
     * read back cannot tell an explicit zero from a missing value.
     */
    private int break_point;
    private int brokenClean;
    private int carpet_avoidance;
    private int carpet_show;
    private int carpet_turbo;
    private int cleanPerfer;
    private int clean_action;
    /**
     * control is the only reference field; it stays null until set, and toString then prints
     * control='null'.
     */
    private String control;
    private int dest_detection;
    private int dust_collect_interval_min;
    private int ecoMode;
    private int electrolysis;
    private int low_power;
    private int memory_map;
    private int quiet_pause_airdry;
    private int repeatClean;
    private int stop_upload_map;
    private int vibrating_mop;
    private int waterCtrl;
    private int water_mode;


    /**
     * Getters and setters come one pair per field in no fixed order; adding a field needs both a
     * pair and, if it should appear in logs, an entry in toString.
     */
    public int getBrokenClean() {
        return brokenClean;
    }

    public int getCarpet_turbo() {
        return carpet_turbo;
    }

    public int getEcoMode() {
        return ecoMode;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public int getWaterCtrl() {
        return waterCtrl;
    }

    public int getStop_upload_map() {
        return stop_upload_map;
    }

    public int getVibrating_mop() {
        return vibrating_mop;
    }

    public int getCleanPerfer() {
        return cleanPerfer;
    }

    public int getClean_action() {
        return clean_action;
    }

    public int getDust_collect_interval_min() {
        return dust_collect_interval_min;
    }

    /**
     * The setters only assign: nothing clamps dust_collect_interval_min or any other value, so
     * range checks belong to the caller.
     */
    public void setDust_collect_interval_min(int dust_collect_interval_min) {
        this.dust_collect_interval_min = dust_collect_interval_min;
    }

    public void setClean_action(int clean_action) {
        this.clean_action = clean_action;
    }

    public String getControl() {
        return control;
    }

    public int getLow_power() {
        return low_power;
    }

    public int getWater_mode() {
        return water_mode;
    }

    public int getMemory_map() {
        return memory_map;
    }

    public int getDest_detection() {
        return dest_detection;
    }

    public int getElectrolysis() {
        return electrolysis;
    }

    public int getBreak_point() {
        return break_point;
    }

    public int getQuiet_pause_airdry() {
        return quiet_pause_airdry;
    }

    public int getCarpet_avoidance() {
        return carpet_avoidance;
    }

    public int getCarpet_show() {
        return carpet_show;
    }

    public void setCarpet_show(int carpet_show) {
        this.carpet_show = carpet_show;
    }

    public void setCarpet_turbo(int carpet_turbo) {
        this.carpet_turbo = carpet_turbo;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public void setBrokenClean(int brokenClean) {
        this.brokenClean = brokenClean;
    }

    public void setBreak_point(int break_point) {
        this.break_point = break_point;
    }

    public void setCarpet_avoidance(int carpet_avoidance) {
        this.carpet_avoidance = carpet_avoidance;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setDest_detection(int dest_detection) {
        this.dest_detection = dest_detection;
    }

    public void setElectrolysis(int electrolysis) {
        this.electrolysis = electrolysis;
    }

    public void setEcoMode(int ecoMode) {
        this.ecoMode = ecoMode;
    }

    public void setLow_power(int low_power) {
        this.low_power = low_power;
    }

    public void setMemory_map(int memory_map) {
        this.memory_map = memory_map;
    }

    public void setQuiet_pause_airdry(int quiet_pause_airdry) {
        this.quiet_pause_airdry = quiet_pause_airdry;
    }

    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    public void setStop_upload_map(int stop_upload_map) {
        this.stop_upload_map = stop_upload_map;
    }

    public void setWater_mode(int water_mode) {
        this.water_mode = water_mode;
    }

    public void setVibrating_mop(int vibrating_mop) {
        this.vibrating_mop = vibrating_mop;
    }

    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    /**
     * Lists fifteen of the twenty fields. carpet_show, dest_detection, electrolysis,
     * quiet_pause_airdry and stop_upload_map never appear, so a log line cannot confirm those
     * values, and a new field shows up only if it is added to this chain by hand.
     */
    @Override
    public String toString() {
        return "PreferenceRsp{" +
                "control='" + control + '\'' +
                ", ecoMode=" + ecoMode +
                ", repeatClean=" + repeatClean +
                ", break_point=" + break_point +
                ", brokenClean=" + brokenClean +
                ", low_power=" + low_power +
                ", water_mode=" + water_mode +
                ", waterCtrl=" + waterCtrl +
                ", carpet_turbo=" + carpet_turbo +
                ", memory_map=" + memory_map +
                ", cleanPerfer=" + cleanPerfer +
                ", carpet_avoidance=" + carpet_avoidance +
                ", vibrating_mop=" + vibrating_mop +
                ", clean_action=" + clean_action +
                ", dust_collect_interval_min=" + dust_collect_interval_min +
                '}';
    }
}
