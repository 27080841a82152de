/*
 * Reads a raw resource through the application's resources as UTF-8 text, one line at a time, and
 * returns it as one string.
 */
package com.obroto.home.robot.map3d.utils;

import com.obroto.home.robot.app.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 读取raw资源里的文本（着色器源码）。
 */
public class ResReadUtils {

    /** The text of a raw resource, or "" when it cannot be read. */
    public static String readResource(int resourceId) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = MyApplication.getInstance().getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so '\n' is added back. GLSL // comments and #
                // directives depend on line breaks.
                builder.append(line).append('\n');
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return builder.toString();
    }
}
