/*
 * Draws a closed four-vertex outline, with a point drawn at each vertex, in one of two fixed
 * colors. setPoints turns x, y pairs into x, y, 0.1 vertices in a fresh position buffer. drawWarm
 * or drawOrange then reloads the per-vertex color buffer and issues the draw calls through
 * drawLine.
 */
package map.render;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PathLayer2 extends BaseLayer {

    /**
     * Four RGBA floats per vertex, replaced on each loadColors call.
     */
    private FloatBuffer colorBuffer;// 缓冲

    private static final float[] warmColors = {
        1.0f, 0.847f, 0.596f, 1.0f,
        1.0f, 0.847f, 0.596f, 1.0f,
        1.0f, 0.847f, 0.596f, 1.0f,
        1.0f, 0.847f, 0.596f, 1.0f,
    };

    private static final float[] orangeColors = {
        1.0f, 0.623f, 0.0f, 1.0f,
        1.0f, 0.623f, 0.0f, 1.0f,
        1.0f, 0.623f, 0.0f, 1.0f,
        1.0f, 0.623f, 0.0f, 1.0f,
    };

    PathLayer2(Context context) {
        super(context);
        loadColors(warmColors);
    }

    /**
     * Takes up to four x, y pairs, because more than eight values overflow the 12-float array.
     * Missing points leave their vertices at 0, 0, 0, yet drawLine always draws four vertices.
     */
    public void setPoints(float[] points) {
        positionArray = new float[12];
        int j = 0;
        for (int i = 0; i < points.length; i += 2) {
            positionArray[j] = points[i];
            positionArray[j+1] = points[i+1];
            // Every vertex gets a constant z of 0.1, since positions are read three floats at a
            // time.
            positionArray[j+2] = 0.1f;
            j = j + 3;
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(positionArray.length * 4); //每个float 4 个字节
        bb.order(ByteOrder.nativeOrder());//设置顺序
        positionBuffer = bb.asFloatBuffer();//转型为 Float 缓冲区
        positionBuffer.put(positionArray);// 设置数组中的数据到缓冲区中
        positionBuffer.position(0);//位置归零
    }

    /**
     * Allocates a new direct native-order buffer on every call, so each drawWarm or drawOrange
     * call builds one; colors needs four floats for each of the four vertices.
     */
    public void loadColors(float[] colors) {
        // 创建顶点着色数据缓冲区
        ByteBuffer bb2 = ByteBuffer.allocateDirect(colors.length * 4);
        bb2.order(ByteOrder.nativeOrder());// 设置字节顺序
        colorBuffer = bb2.asFloatBuffer();  // 转换为Float型缓冲
        colorBuffer.put(colors);  // 向缓冲区中放入顶点着色数据
        colorBuffer.position(0);  // 设置缓冲区起始位置
    }

    public void drawWarm(int positionId, int colorId, int widthId, float strokeWidth) {
        loadColors(warmColors);
        drawLine(positionId, colorId, widthId, strokeWidth);
    }

    private void drawLine(int positionId, int colorId, int widthId, float strokeWidth) {
        // 启用混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置混合函数
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //启用顶点的句柄
        GLES20.glEnableVertexAttribArray(positionId);
        GLES20.glEnableVertexAttribArray(colorId);

        //设置坐标数据
        GLES20.glVertexAttribPointer(positionId, 3, GLES20.GL_FLOAT, false, 12, positionBuffer);

        // Positions use a 12-byte stride, three floats per vertex, while colors are tightly packed
        // at four floats per vertex.
        GLES20.glVertexAttribPointer(colorId, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);


        // The same width sets the GL line width and, halved, the widthId uniform; for example,
        // strokeWidth 2 gives a line width of 6 and a uniform of 3.
        GLES20.glLineWidth(3 * strokeWidth); // 线宽
        GLES20.glUniform1f(widthId, 3 * strokeWidth / 2);
        // LINE_LOOP joins vertex 3 back to vertex 0, which closes the outline.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP,0, 4); // 绘制线框

        GLES20.glDrawArrays(GLES20.GL_POINTS,0, 4); // 绘制端点
        //禁用顶点的句柄
        GLES20.glDisableVertexAttribArray(positionId);
        GLES20.glDisableVertexAttribArray(colorId);
        // 禁用混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void drawOrange(int positionId, int colorId, int widthId, float strokeWidth) {
        loadColors(orangeColors);
        drawLine(positionId, colorId, widthId, strokeWidth);
    }
}
