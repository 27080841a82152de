/*
 * Picks the EGL surface configuration for a GLSurfaceView. It first asks EGL for an OpenGL ES 2
 * RGB config with 8-bit channels, a 24-bit depth buffer and 4x multisampling. If nothing matches,
 * it repeats the same request with multisampling switched off. Only the first match is kept, and
 * null is returned when neither request finds one.
 */
package com.obroto.home.robot.map3d.utils;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MSAAConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * 自定义选定需要的配置，开启4倍MSAA
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = new int[] {
                EGL10.EGL_LEVEL, 0,                          //帧缓冲级别
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,    //指定渲染api类别
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,      //指定颜色缓冲区类型
                EGL10.EGL_RED_SIZE, 8,                       //指定RGB中的R大小（bits）
                EGL10.EGL_GREEN_SIZE, 8,                     //指定G大小
                EGL10.EGL_BLUE_SIZE, 8,                      //指定B大小
                EGL10.EGL_DEPTH_SIZE, 24,                    //指定深度缓冲区大小
                EGL10.EGL_SAMPLE_BUFFERS, 1,                //指定是否开启MSAA
                EGL10.EGL_SAMPLES, 4,                        //如果使用MSAA 指定MSAA的采样率
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] configCounts = new int[1];
        egl.eglChooseConfig(display, attributes, configs, 1, configCounts);

        // With no 4x MSAA match, a non-multisampled config is tried instead.
        if (configCounts[0] == 0) {
            // Indexes 15 and 17 are the value slots after EGL_SAMPLE_BUFFERS and EGL_SAMPLES in
            // the list above, so reordering that list would make these writes change other
            // attributes.
            attributes[15] = 0;                          // EGL_SAMPLE_BUFFERS
            attributes[17] = 0;                          // EGL_SAMPLES
            egl.eglChooseConfig(display, attributes, configs, 1, configCounts);
        }
        if (configCounts[0] == 0) {
            return null;
        } else {
            return configs[0];
        }
    }
}
