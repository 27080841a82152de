package com.obroto.home.robot.map3d.utils;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 3D地图的矩阵状态：投影、摄像机、模型变换（带入栈出栈）、光源和摄像机位置。
 * <p>
 * The model matrix holds the user's pan, turn (about z, summed in getRotate) and tilt;
 * translateVMatrix moves the camera back along its view to zoom out (forward for negative values).
 */
public class MatrixState {
    private final float[] mProjMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private float[] currMatrix = new float[16];
    private final float[][] mStack = new float[10][16];
    private int stackTop = -1;
    private final float[] mMVPMatrix = new float[16];
    private float rotate;
    private boolean initStack;
    private InitStackListener initStackListener;
    public FloatBuffer lightPositionFB = floatBuffer(3);
    public FloatBuffer cameraFB = floatBuffer(3);

    public interface InitStackListener {
        void onInitStack(boolean initState);
    }

    public MatrixState() {
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mProjMatrix, 0);
        Matrix.setIdentityM(currMatrix, 0);
    }

    private static FloatBuffer floatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setInitStackListener(InitStackListener listener) {
        initStackListener = listener;
    }

    /** Starts the model matrix afresh (no pan, turn or tilt) and tells the listener. */
    public void setInitStack() {
        Matrix.setIdentityM(currMatrix, 0);
        stackTop = -1;
        rotate = 0;
        initStack = true;
        if (initStackListener != null) {
            initStackListener.onInitStack(true);
        }
    }

    public boolean isInitStack() {
        return initStack;
    }

    public void pushMatrix() {
        stackTop++;
        System.arraycopy(currMatrix, 0, mStack[stackTop], 0, 16);
    }

    public void popMatrix() {
        System.arraycopy(mStack[stackTop], 0, currMatrix, 0, 16);
        stackTop--;
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    /** Turns the model; turns about the z axis add up in getRotate. */
    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
        if (x == 0 && y == 0 && z == 1) {
            rotate += angle;
        }
    }

    public float getRotate() {
        return rotate;
    }

    /** Moves the camera back by distance (forward when negative). */
    public void translateVMatrix(float distance) {
        Matrix.translateM(mVMatrix, 0, 0, 0, -distance);
    }

    /** Takes the user's pan back out of the model matrix. */
    public void resetTranslate() {
        currMatrix[12] = 0;
        currMatrix[13] = 0;
        currMatrix[14] = 0;
    }

    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
        cameraFB.clear();
        cameraFB.put(new float[]{cx, cy, cz}).position(0);
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public void setLightLocation(float x, float y, float z) {
        lightPositionFB.clear();
        lightPositionFB.put(new float[]{x, y, z}).position(0);
    }

    /** Projection x camera x model. */
    public float[] getFinalMatrix() {
        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, viewModel, 0);
        return mMVPMatrix;
    }

    public float[] getMMatrix() {
        return currMatrix;
    }
}
