/*
 * Static predicates sort a device status code into groups by comparing it against fixed sets of
 * values. Nothing is kept between calls.
 */
package com.obroto.home.robot.utils;

public class X9Utils {

    /**
     * 当前状态是否不允许 app 发起遥控命令
     */
    public static boolean cantWorkForRemoteControl(int errno) {
        // Returns true for every code except 2, 12 and 10, so any unlisted code blocks remote
        // commands.
        return errno != 2 && errno != 12 && errno != 10;
    }


    /**
     * 是否为充电相关状态
     */
    public static boolean isChargingModel(int errno) {
        return errno == 9 || errno == 16 || errno == 11 || errno == 17;
    }

    /**
     * 是否为工作状态
     */
    public static boolean isWork(int errno) {
        // Covers the codes of the next method plus 4, 5 and 10. Code 10 also lets remote commands
        // through.
        return errno == 3 || errno == 4 || errno == 7
                || errno == 5 || errno == 13
                || errno == 6 || errno == 19
                || errno == 20
                || errno == 8
                || errno == 22
                || errno == 23
                || errno == 15
                || errno == 18
                || errno == 10;
    }

    /**
     * 是否为探索/遥控/沿边/重点 等工作状态
     */
    public static boolean isWorkExplortYaokongYanbianZhongdian(int errno) {
        // A strict subset of isWork that leaves out 4, 5 and 10.
        return errno == 3 || errno == 7 || errno == 13
                || errno == 6 || errno == 19
                || errno == 20
                || errno == 8
                || errno == 22
                || errno == 23
                || errno == 15
                || errno == 18;
    }
}
