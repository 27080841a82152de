/*
 * Builds an OpenGL ES 2.0 program from two raw resources: loadProgram reads each resource into
 * text, compiles a vertex and a fragment shader, and links them into one program. Each failure
 * returns 0, which GL never hands out as a valid object name, so callers must treat 0 as no
 * program. The GLES20 calls need a current GL context on the calling thread.
 */
package app.util3;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils2 {
    // Reads the vertex and fragment shader sources from raw resources and links them into a program.
    public static int loadProgram(Resources resources, int vertexResId, int fragmentResId) {
        // Both resources are opened and read in full, vertex first, before any GL call. A bad
        // resource id therefore throws Resources.NotFoundException here instead of producing a 0
        // return.
        return linkProgram(readStream(resources.openRawResource(vertexResId)), readStream(resources.openRawResource(fragmentResId)));
    }

    /**
     * Returns the linked program name, or 0 if either shader fails to compile, the program cannot
     * be created, or linking fails.
     */
    private static int linkProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        // compileShader has already deleted a shader that failed to compile, so nothing needs
        // freeing on this path.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        // The vertex shader did compile, so it is deleted here before giving up on the fragment
        // failure.
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int mProgram = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on error; in that case the 0 falls through to the return
        // unchanged.
        if (mProgram != 0) {
            GLES20.glAttachShader(mProgram, vertexShader);
            checkGlError("Attach Vertex Shader");
            GLES20.glAttachShader(mProgram, fragmentShader);
            checkGlError("Attach Fragment Shader");
            // glGetProgramiv writes into an int array at the given offset, so a one-element array
            // receives the status.
            int[] linkStatus = new int[1];
            GLES20.glLinkProgram(mProgram);
            GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // The info log is read before glDeleteProgram, because the log belongs to the program
            // object.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.e("ShaderUtils", "Could not link program:" + GLES20.glGetProgramInfoLog(mProgram));
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
        }
        return mProgram;
    }

    /**
     * Returns the new shader name, or 0 if creation or compilation failed.
     */
    private static int compileShader(int shaderType, String shaderCode) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A compile status of 0 (GL_FALSE) marks failure. shaderType is logged as its raw GL
            // constant, for example 35633 for GL_VERTEX_SHADER.
            if (compiled[0] == 0) {
                LogUtils.e("ShaderUtils", "Could not compile shader:" + shaderType);
                // Read before glDeleteShader, which frees the log along with the shader.
                LogUtils.e("ShaderUtils", "GLES20 Error:" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    // GL error checking is disabled; this is a no-op.
    private static void checkGlError(String op) {
    }

    /**
     * Reads the whole stream as text in the default charset. Every line is re-ended with '\n'
     * whatever its original ending, so "a\r\nb" becomes "a\nb\n".
     */
    private static String readStream(InputStream inputStream) {
        StringBuilder body = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(inputStream);
            br = new BufferedReader(isr);
            String nextLine;
            // readLine strips the terminator, so it is added back, and the last line gets one even
            // if the source had none.
            while ((nextLine = br.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            LogUtils.e("readStringFromInputStream : ", e);
        } finally {
            try {
                // Closing isr also closes the raw-resource stream beneath it, and closing br
                // afterwards on the already closed reader does no harm.
                if (isr != null)
                    isr.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                LogUtils.e("readStringFromInputStream close : ", e);
            }
        }
        return body.toString();
    }
}
