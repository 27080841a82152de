/*
 * Draws one mesh in a single flat color with the wall lighting shader. The constructor copies the
 * vertex and normal arrays into native-order direct buffers and turns an RGB int plus an alpha
 * into a normalized color. It then compiles and links the shader program and looks up its
 * attribute and uniform locations, so it must run where a GL context is current. onDraw takes the
 * matrices, light and camera position from a MatrixState and draws the vertices as separate
 * triangles.
 */
package com.obroto.home.robot.map3d.utils;

import android.opengl.GLES20;

import com.obroto.home.robot.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 单色的obj模型部件：用墙体的光照着色器画三角形，颜色取材质的漫反射色。
 */
public class GLObjColorEntity extends GLEntity {
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer normalBuffer;
    private final int vertexCount;
    private final float[] color;
    private int mProgram;
    private int mPositionHandle, mNormalHandle, mMVPMatrixHandle, mMMatrixHandle, mLightHandle, mCameraHandle, mColorHandle;

    public GLObjColorEntity(float[] vertices, float[] normals, int color, float alpha) {
        vertexBuffer = buffer(vertices);
        normalBuffer = buffer(normals);
        // Three floats make one vertex, so 9 floats give 3 vertices, which is one triangle.
        // Leftover floats are dropped by the integer division, and null gives 0, which makes
        // onDraw draw nothing.
        vertexCount = vertices == null ? 0 : vertices.length / 3;
        // Red, green and blue come from bits 16 to 23, 8 to 15 and 0 to 7, and the int's alpha
        // byte is ignored. For example, 0xFFF2F2F2 gives 0xF2 = 242, and 242 / 255 ≈ 0.949 for
        // each channel.
        this.color = new float[]{((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, alpha};
        // Either compile call returns 0 on failure, and linkProgram returns 0 if it gets a 0, so
        // mProgram is 0 whenever any step fails.
        mProgram = ShaderUtils.linkProgram(ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.vertex_wall_shader)),
                ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.fragment_wall_shader)));
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mNormalHandle = GLES20.glGetAttribLocation(mProgram, "aNormal");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mMMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMMatrix");
        mLightHandle = GLES20.glGetUniformLocation(mProgram, "uLightLocation");
        mCameraHandle = GLES20.glGetUniformLocation(mProgram, "uCamera");
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "uColor");
    }

    private static FloatBuffer buffer(float[] data) {
        float[] values = data == null ? new float[0] : data;
        // Four bytes per float, in native order, because GL reads this memory directly.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is rewound for GL to read from the first
        // float.
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onDraw(MatrixState matrixState) {
        // Skips the draw when the shader failed to build or there is no geometry.
        if (mProgram == 0 || vertexCount == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, matrixState.getFinalMatrix(), 0);
        // uMMatrix receives the model matrix alone, next to the combined projection × view × model
        // matrix.
        GLES20.glUniformMatrix4fv(mMMatrixHandle, 1, false, matrixState.getMMatrix(), 0);
        GLES20.glUniform3fv(mLightHandle, 1, matrixState.lightPositionFB);
        GLES20.glUniform3fv(mCameraHandle, 1, matrixState.cameraFB);
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        // A stride of 0 means tightly packed xyz triples, which matches the buffers built above.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(mNormalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glEnableVertexAttribArray(mNormalHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
