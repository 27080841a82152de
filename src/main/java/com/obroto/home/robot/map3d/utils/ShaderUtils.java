/*
 * Compiles vertex and fragment shader sources and links them into a GL program, with 0 as the
 * failure value at every step. Compile failures and link failures are logged with GL's info log
 * before the object is deleted. linkProgram takes compile results directly and returns 0 for a 0
 * input, so a call chain such as link(compileVertex, compileFragment) gives a usable program or 0.
 */
package com.obroto.home.robot.map3d.utils;

import android.opengl.GLES20;

import com.quadanex.cleanrobot.utils.LogUtils;

/**
 * 编译着色器并链接程序；失败时返回0。
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    private static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when it cannot create a shader, for example when no GL context
        // is current.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            // The info log is read before glDeleteShader, because it cannot be read after the
            // shader is gone.
            LogUtils.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        // This guard lets callers pass compile results straight in without checking them first.
        if (vertexShaderId == 0 || fragmentShaderId == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed program is deleted, but the attached shaders are left as they are.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            LogUtils.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
