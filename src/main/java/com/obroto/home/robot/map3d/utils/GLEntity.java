/*
 * Base drawable type whose onDraw hook receives the shared MatrixState and draws nothing.
 */
package com.obroto.home.robot.map3d.utils;

public class GLEntity {
    public void onDraw(MatrixState matrixState) {

    }
}
