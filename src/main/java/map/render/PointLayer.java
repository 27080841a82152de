/*
 * Builds a GL program from the map_vertex and point_fragment raw resources when initHandles is
 * called and keeps only its id; initHandles must run with a GL context current.
 */
package map.render;

import android.content.Context;
import android.opengl.GLES20;

import app.util3.ShaderUtils2;

import com.quadanex.cleanrobot.R;

import java.util.ArrayList;

public class PointLayer extends BaseLayer {

    private static final int vertexShaderRes = R.raw.map_vertex;
    private static final int fragmentShaderRes = R.raw.point_fragment;

    /**
     * Stays 0 until initHandles loads the program.
     */
    private int programId;

    public PointLayer(Context context) {
        super(context);
        new ArrayList<>();
        new ArrayList<>();
    }

    public void initHandles() {
        programId = ShaderUtils2.loadProgram(context.getResources(), vertexShaderRes, fragmentShaderRes);
        GLES20.glGetAttribLocation(programId, "aPosition");
        GLES20.glGetUniformLocation(programId, "aPointSize");
        GLES20.glGetUniformLocation(programId, "aMatrix");
    }
}
