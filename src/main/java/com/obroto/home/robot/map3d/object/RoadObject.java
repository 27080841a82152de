/*
 * Turns a list of 2D map points into line segments drawn with OpenGL ES 2.0 just above the floor
 * plane. The constructor links the line shader program, which needs a current GL context.
 * setMapData fills a direct buffer, and draw renders it with the caller's final matrix. The
 * canDraw flag keeps draw idle during a rebuild and after clean.
 */
package com.obroto.home.robot.map3d.object;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.obroto.home.robot.R;
import com.obroto.home.robot.map3d.utils.MatrixState;
import com.obroto.home.robot.map3d.utils.ResReadUtils;
import com.obroto.home.robot.map3d.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class RoadObject {
    // 顶点坐标数据
    private float[] POSITION_VERTEX = {
            -5, 5, 0.1f,
            5, 5, 0.1f,
            5, -5, 0.1f,
            -5, -5, 0.1f,
    };
    /**
     * Set true only at the end of a complete setMapData; draw also needs a non-null buffer before
     * it renders.
     */
    boolean canDraw  = false;
    private FloatBuffer vertexBuffer;
    private int mProgram; // 自定义渲染管线程序id
    private int aPositionLocation; // 顶点坐标
    private int uMatrixLocation; // 总变换矩阵

    public RoadObject() {
        int vertexShaderId = ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.vertex_line_shader));
        int fragmentShaderId = ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.fragment_line_shader));
        mProgram = ShaderUtils.linkProgram(vertexShaderId, fragmentShaderId);
        aPositionLocation = GLES20.glGetAttribLocation(mProgram, "vPosition");
        uMatrixLocation = GLES20.glGetUniformLocation(mProgram, "u_Matrix");
    }

    public void draw(MatrixState matrixState) {
        if (vertexBuffer != null&&canDraw) {
            GLES20.glUseProgram(mProgram);
            //赋值矩阵
            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrixState.getFinalMatrix(), 0);
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            // GL_LINES pairs consecutive points into separate segments, so 6 points give 3
            // segments, and with an odd count the last point is left out.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, POSITION_VERTEX.length / 3);
        }
    }

    /**
     * Each point is doubled in x and y and placed at z = 0.1, so (1.5, -2) becomes (3, -4, 0.1);
     * an exception leaves canDraw false.
     */
    public void setMapData(List<PointF> mapData) {
        try {
            canDraw = false;
            POSITION_VERTEX = new float[mapData.size() * 3];
            for (int i = 0; i < mapData.size(); i++) {
                POSITION_VERTEX[i * 3] = mapData.get(i).x * 2;
                POSITION_VERTEX[i * 3 + 1] = mapData.get(i).y * 2;
                POSITION_VERTEX[i * 3 + 2] = 0.1f;
            }
            vertexBuffer = ByteBuffer.allocateDirect(POSITION_VERTEX.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(POSITION_VERTEX);
            vertexBuffer.position(0);
            vertexBuffer.clear();
            canDraw = true;
        }catch (Exception e){

        }
    }

    /**
     * Only hides the lines: clear resets the buffer's position and limit without erasing its data.
     */
    public void clean(){
        canDraw = false;
        if (vertexBuffer!=null){
            vertexBuffer.clear();
        }
    }

}
