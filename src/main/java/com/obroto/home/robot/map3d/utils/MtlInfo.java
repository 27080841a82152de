package com.obroto.home.robot.map3d.utils;

/**
 * mtl里面的信息
 */
public class MtlInfo {

    public float alpha;// 透明度
    public float ns;// 镜面反射指数

    public int Ka_Color;// 环境光
    public int Kd_Color;// 散射光
    public int Ks_Color;// 镜面反射

    public String name;
    public String Ka_Texture;// 环境光
    public String Kd_Texture;// 散射光
    public String Ks_ColorTexture;// 镜面反射

    public String Ns_Texture;//高光程度贴图
    public String alphaTexture; // 透明贴图
    public String bumpTexture; // 凹凸贴图

    /**
     * Alpha starts at 1, fully opaque, so a material without a transparency entry stays opaque.
     */
    public MtlInfo() {
        alpha = 1f;
    }

}
