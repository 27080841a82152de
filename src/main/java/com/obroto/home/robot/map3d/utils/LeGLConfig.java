/*
 * Fixed projection clip distances and camera placement: the eye sits 30 units along +Z, looking at
 * the origin.
 */
package com.obroto.home.robot.map3d.utils;

/**
 * 用来配置GL的一些基本参数，以调整GL的视图状态.
 */
public class LeGLConfig {

    // 投影远景
    public static final float PROJECTION_FAR = 10000f;
    // 投影近景
    public static final float PROJECTION_NEAR = 1f;
    // 眼睛位置
    public static final float EYE_X = 0;
    public static final float EYE_Y = 0;
    public static final float EYE_Z = 30;

    // 视图中心点位置
    public static final float VIEW_CENTER_X = 0;
    public static final float VIEW_CENTER_Y = 0;
    public static final float VIEW_CENTER_Z = 0;

}
