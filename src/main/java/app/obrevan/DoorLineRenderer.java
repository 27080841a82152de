/*
 * Lays quads along a segment between two points, and each quad carries the caller's width argument
 * as its z. setDoorLine replaces the line and updateDoorLine appends to it. Both end with
 * uploadVertices, because draw takes its vertex count from dashVertices but its data from
 * dashVertexBuffer.
 */
package app.obrevan;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Builds a dashed line from short quads kept in a growing vertex list. After every change the list
 * is copied into a direct buffer and each quad is drawn as its own triangle strip.
 */
public class DoorLineRenderer extends BaseTexture {
    /**
     * Overwritten with screenResolution * 3.6 on each addDashedLine call, so the 0.01 default
     * never reaches a quad.
     */
    private float step = 0.01f; // 虚线段宽
    /**
     * Boxed Floats, three per vertex (x, y, z) and four vertices per quad, so the size is always a
     * multiple of 12.
     */
    private ArrayList dashVertices = new ArrayList();
    private FloatBuffer dashVertexBuffer;

    public DoorLineRenderer(Context context) {
        super(context);
    }

    /**
     * 将(x1,y1)到(x2,y2)的线段按step分段，每段添加一个四边形，width作为顶点的z值
     **/
    private void addDashedLine(float x1, float y1, float x2, float y2, float width) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // For identical endpoints distance is 0 and uX and uY become NaN, but count also comes out
        // 0, so no quad is added.
        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)); // 总距离

        step = GlobalView.screenResolution * 3.6F;

        float uX = dx / distance;
        float uY = dy / distance;

        Log.i("RobotM/DoorLine", "addBluePositionListx:------->>> x1 : " + x1 + " , y1 :  " + y1 + " ,x2 : " + x2 + " ,y2: " + y2 + " , " + GlobalView.screenResolution);
        Log.i("RobotM/DoorLine", "addBluePositionListdistance: --->>> distance : " + distance + " ,count " + Math.round(distance / step));
        // This yields floor(distance / step). With distance 10 and step 3, ceil gives 4, 12 > 10
        // drops it to 3, and the quads cover 0 to 9, leaving the last 1 undrawn.
        int count = (int) Math.ceil(distance / step);
        if (count * step > distance) {
            --count;
        }
        for (int i = 0; i < count; i++) {
            float startStep = i * step;
            float endStep = (i + 1) * step;
            // Branches on the direction of travel. Every branch walks away from (x1, y1) except
            // the vertical one, which starts from the lower y.
            if (x1 < x2) {
                if (x1 + endStep * uX > x2) {
                    endStep = distance;
                }
                if (y1 < y2) {
                    addQuad(x1 + startStep * uX, y1 + startStep * uY, x1 + endStep * uX, y1 + endStep * uY, width);
                } else {
                    // uYPlus equals -uY, so these points lie on the same line as in the other
                    // branch. The checks stop the loop once a start or end would drop below y2.
                    float uYPlus = (y1 - y2) / distance;

                    if ((y1 - (startStep * uYPlus)) < y2) {
                        break;
                    }
                    if ((y1 - (endStep * uYPlus)) < y2) {
                        break;
                    }
                    addQuad(x1 + startStep * uX, y1 - startStep * uYPlus, x1 + endStep * uX, y1 - (endStep * uYPlus), width);
                }
            } else if (x1 == x2) {
                if (y1 < y2) {
                    addQuad(x1, y1 + startStep, x1, y1 + endStep, width);
                } else {
                    // Starts from y2 rather than y1, so for y1 = 5 and y2 = 1 the quads run upward
                    // from 1.
                    addQuad(x1, y2 + startStep, x1, y2 + endStep, width);
                }
            } else {
                float uXXX = (x1 - x2) / distance;
                if (x1 - startStep * uXXX < x2) {
                    endStep = x1 - x2;
                }
                if (y1 > y2) {
                    float uYPlus = (y1 - y2) / distance;
                    addQuad(x1 - startStep * uXXX, y1 - (startStep * uYPlus), x1 - (endStep * uXXX), y1 - (endStep * uYPlus), width);
                } else {
                    addQuad(x1 - startStep * uXXX, y1 + startStep * uY, x1 - (endStep * uXXX), y1 + (endStep * uY), width);
                }
            }
        }
    }

    /**
     * Moves both ends by width, both ways, along the unit perpendicular (-dy, dx). This gives
     * start-left, start-right, end-left, end-right, the order a four-vertex triangle strip needs.
     * Along +x the corners are (x1, y1 + width), (x1, y1 - width), (x2, y2 + width), (x2, y2 -
     * width).
     */
    private void addQuad(float x1, float y1, float x2, float y2, float z) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        float width = GlobalView.screenResolution * 0.704F; // 虚线线宽
        float uXPlus = dy / distance * width;
        float uYPlus = width * (dx / distance);

        float p1x2 = x1 - uXPlus;
        float p1y2 = y1 + uYPlus;

        dashVertices.add(p1x2);
        dashVertices.add(p1y2);
        dashVertices.add(z);

        float p2x2 = x1 + uXPlus;
        float p2y2 = y1 - uYPlus;
        dashVertices.add(p2x2);
        dashVertices.add(p2y2);
        dashVertices.add(z);

        float p3x2 = x2 - uXPlus;
        float p3y2 = y2 + uYPlus;
        dashVertices.add(p3x2);
        dashVertices.add(p3y2);
        dashVertices.add(z);

        float p4x2 = x2 + uXPlus;
        float p4y2 = y2 - uYPlus;
        dashVertices.add(p4x2);
        dashVertices.add(p4y2);
        dashVertices.add(z);
    }


    public void setDoorLine(float x1, float y1, float x2, float y2, float width) {
        Log.i("RobotM/DoorLine", "updateDoorLine: x1: " + x1 + " ,y1: " + y1 + " , x2: " + x2 + " , y2: " + y2);
        // hide already clears the list and uploads an empty buffer, so the line is rebuilt from
        // scratch.
        hide();
        addDashedLine(x1, y1, x2, y2, width);
        uploadVertices();
    }

    /**
     * Empties the line rather than setting a flag, so draw returns early because no vertices
     * remain.
     */
    @Override
    public void hide() {
        dashVertices.clear();
        uploadVertices();
    }

    public void uploadVertices() {
        float[] fl2 = new float[dashVertices.size()];
        for (int i = 0; i < dashVertices.size(); i++) {
            fl2[i] = (Float) dashVertices.get(i);
        }
        ByteBuffer bb2 = ByteBuffer.allocateDirect(fl2.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        dashVertexBuffer = bb2.asFloatBuffer();
        dashVertexBuffer.put(fl2);
        dashVertexBuffer.position(0);
    }

    /**
     * Adds to the existing quads without clearing, so repeated calls accumulate lines until
     * setDoorLine or hide runs.
     */
    public void updateDoorLine(float x1, float y1, float x2, float y2, float width) {
        Log.i("RobotM/DoorLine", "updateDoorLine: x1: " + x1 + " ,y1: " + y1 + " , x2: " + x2 + " , y2: " + y2);
        addDashedLine(x1, y1, x2, y2, width);
        uploadVertices();
    }

    public void draw(float[] matrixWHRZ, int shaderProgram, int matrixHandle, int positionHandle, int textureUniform, float alpha) {
        if (dashVertices.size() / 3 <= 1)
            return;

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(shaderProgram);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrixWHRZ, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, dashVertexBuffer);
        // i counts vertices and steps four at a time, so each quad is its own strip and
        // neighbouring quads are never joined by connecting triangles.
        for (int i = 0; i < dashVertices.size() / 3; i += 4) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, i, 4);
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
