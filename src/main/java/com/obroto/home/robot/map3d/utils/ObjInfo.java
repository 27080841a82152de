/*
 * Holds one part of a model: flat arrays of triangle vertices and their normals, three floats
 * each, plus its material. robotModel builds the only model in code: a 24-sided disc from computed
 * triangles, white via Kd_Color.
 */
package com.obroto.home.robot.map3d.utils;

import java.util.ArrayList;

/**
 * 一个obj模型部件：三角形的顶点和法线（每个三个数）以及它的材质。
 */
public class ObjInfo {
    public float[] aVertices;
    public float[] aNormals;
    public MtlInfo mtlData;

    /**
     * The robot's model: the app ships no model file, so the robot is a plain disc (a short
     * cylinder 8 units across and 2 high, white).
     */
    public static ArrayList<ObjInfo> robotModel() {
        int sides = 24;
        float r = 4f, h = 2f;
        // Each side adds 4 triangles × 3 vertices × 3 floats = 36 floats, so 24 sides need 864.
        float[] v = new float[sides * 12 * 3];
        float[] n = new float[v.length];
        int i = 0;
        for (int s = 0; s < sides; s++) {
            // Each side spans 2π / 24, which is 15 degrees.
            double a0 = 2 * Math.PI * s / sides, a1 = 2 * Math.PI * (s + 1) / sides;
            float x0 = (float) Math.cos(a0) * r, y0 = (float) Math.sin(a0) * r;
            float x1 = (float) Math.cos(a1) * r, y1 = (float) Math.sin(a1) * r;
            // The side normal points outward at the middle angle of the side, so each side face is
            // lit flat.
            float nx = (float) Math.cos((a0 + a1) / 2), ny = (float) Math.sin((a0 + a1) / 2);
            // Top fan at z = h, bottom fan at z = 0 with reversed winding so it faces down, and
            // two triangles for the side quad.
            float[][] tris = {
                    {0, 0, h, x0, y0, h, x1, y1, h},
                    {0, 0, 0, x1, y1, 0, x0, y0, 0},
                    {x0, y0, 0, x1, y1, 0, x1, y1, h},
                    {x0, y0, 0, x1, y1, h, x0, y0, h}};
            float[][] normals = {{0, 0, 1}, {0, 0, -1}, {nx, ny, 0}, {nx, ny, 0}};
            for (int t = 0; t < tris.length; t++) {
                for (int k = 0; k < 9; k++) {
                    v[i + k] = tris[t][k];
                    // k % 3 repeats the triangle's one normal for each of its three vertices.
                    n[i + k] = normals[t][k % 3];
                }
                i += 9;
            }
        }
        ObjInfo info = new ObjInfo();
        info.aVertices = v;
        info.aNormals = n;
        info.mtlData = new MtlInfo();
        info.mtlData.Kd_Color = 0xFFF2F2F2;
        ArrayList<ObjInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }
}
