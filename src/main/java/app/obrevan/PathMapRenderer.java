/*
 * Renders a travelled path as one triangle strip plus a layer of GL_POINTS, both in render units
 * of map coordinate * screenResolution / resolution. updateHistoryPath rebuilds everything from a
 * list of history points and updatePose appends one live pose. Both go through addPoint and
 * addLineSegment and then re-upload both buffers. A zero flag marks a point drawn at 0.6. The
 * first non-zero point after a zero one, or at the start, gets an extra 0.6 point and segment
 * before its 0.2 point and 0.4 segment. initShaderHandles has to run, with a GL context current,
 * before draw uses its program.
 */
package app.obrevan;

import android.content.Context;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.glview.GlobalView;

import app.util3.ShaderUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathMapRenderer extends BaseTexture {

    private FloatBuffer pointVertices;
    /**
     * The previous path point, kept across calls and not reset by hide.
     */
    private float lastX;
    private float lastY;
    /**
     * Used only by addPose. updateHistoryPath keeps a local flag and leaves this false after its
     * hide call, so the first live pose with non-zero z after a rebuild gets the extra marker.
     */
    private boolean penDown = false;
    private int positionHandle;
    private int pointSizeHandle;
    private int programId;
    private int matrixHandle;
    private float[] mvpMatrix = new float[16];

    /**
     * Three floats per point: x, y and a size scale that goes into the position attribute's z
     * slot.
     */
    private ArrayList pointData = new ArrayList();
    /**
     * Three floats per vertex (x, y, and the line scale as z), forming one continuous triangle
     * strip.
     */
    private ArrayList lineData = new ArrayList();
    private FloatBuffer lineVertices;
    private static final int lineVertexShaderResId = R.raw.map_vertex;
    private static final int pointFragmentShaderResId = R.raw.point_fragment;

    public PathMapRenderer(Context context) {
        super(context);
    }

    /**
     * Rebuilds the whole buffer on each call, so the cost grows with the full path, not with what
     * was just added.
     */
    private void uploadPoints() {
        float[] fl = new float[pointData.size()];
        for (int i = 0; i < pointData.size(); i++) {
            fl[i] =  (Float) pointData.get(i);
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(fl.length * 4);
        bb.order(ByteOrder.nativeOrder());// use the device hardware's native byte order
        pointVertices = bb.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        pointVertices.put(fl);    // add the coordinates to the FloatBuffer
        pointVertices.position(0);
    }

    public void updateHistoryPath(List<HistoryPoint> pathList) {
        LogUtils.i("PathMap", "updateHistoryPath -> list.size() : " + pathList.size());
        // Clearing first also uploads empty buffers, so an empty list leaves nothing to draw.
        hide();
        if (pathList.size() == 0) {
            return;
        }
        float pointSize;
        float lineScale;
        boolean isDown = false;
        boolean showPenCircle = false;
        Iterator iterator = pathList.iterator();
        while (iterator.hasNext()) {
            HistoryPoint pathPoint = (HistoryPoint) iterator.next();
            pointSize = 0.2f;
            lineScale = 0.4f;
            if (pathPoint.getFlag() == 0) {
                isDown = false;
                showPenCircle = false;
                pointSize = 0.6f;
                lineScale = 0.6f;
            } else {
                // True only on the step from a zero flag, or the start, to a non-zero one: flags
                // 0, 1, 1, 0, 1 mark the second and fifth points.
                showPenCircle = !isDown;
                isDown = true;
            }
            // With screenResolution 2 and resolution 0.5, a point at x = 3 lands at 12.
            float x = pathPoint.getX() * GlobalView.screenResolution / resolution;
            float y = pathPoint.getY() * GlobalView.screenResolution / resolution;
            if (showPenCircle) {
                float lineWidth = 0.6f;
                addPoint(x, y, lineWidth);
                addLineSegment(x, y, lineWidth);
            }
            addPoint(x, y, pointSize);
            addLineSegment(x, y, lineScale);
        }
        uploadPoints();
        uploadLines();
    }

    public void updatePose(float[] pose) {
        addPose(pose);
        uploadPoints();
        uploadLines();
    }

    @Override
    public void hide() {
        pointData.clear();
        lineData.clear();
        penDown = false;
        uploadPoints();
        uploadLines();
    }

    public void initShaderHandles() {
        programId = ShaderUtils2.loadProgram(this.context.getResources(), lineVertexShaderResId, pointFragmentShaderResId);
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        pointSizeHandle = GLES20.glGetUniformLocation(programId, "aPointSize");
        matrixHandle = GLES20.glGetUniformLocation(programId, "aMatrix");
    }

    public void uploadLines() {
        float[] fl = new float[lineData.size()];
        for (int i = 0; i < lineData.size(); i++) {
            fl[i] = (Float) lineData.get(i);
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(fl.length * 4);
        bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        lineVertices = bb.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        lineVertices.put(fl);    // add the coordinates to the FloatBuffer
        lineVertices.position(0);
    }

    /**
     * Each call appends the previous point's two offset vertices, then the current point's two,
     * both using the new segment's normal, so each segment becomes a quad within one strip. From
     * (0, 0) to (10, 0) the normal is (1, 0), and the four vertices are (0, h), (0, -h), (10, h),
     * (10, -h), with h the half-width below.
     */
    private void addLineSegment(float curX, float curY, float z) {
        float nx, ny;
        float curDist = (float) Math.sqrt(Math.pow((curX - lastX), 2) + Math.pow((curY - lastY), 2));
        // The first or a repeated point gives a zero normal instead of dividing 0 by 0. Both
        // vertices then collapse onto the point.
        if (lineData.isEmpty() || (curX == lastX && curY == lastY)) {
            nx = 0;
            ny = 0;
        } else {
            nx = ((curX - lastX) / curDist);
            ny = ((curY - lastY) / curDist);
        }

        float lineWidth = GlobalView.screenResolution * 0.46f;
        float dx = lineWidth * ny;
        float dy = lineWidth * nx;
        // The first point of an empty list adds only its own pair, as there is no previous point
        // to join.
        if (lineData.size() > 0) {
            float p1x2 = lastX - dx;
            float p1y2 = lastY + dy;
            lineData.add(p1x2);
            lineData.add(p1y2);
            lineData.add(z);
            float p2x2 = lastX + dx;
            float p2y2 = lastY - dy;
            lineData.add(p2x2);
            lineData.add(p2y2);
            lineData.add(z);
        }
        float p1x2 = curX - dx;
        float p1y2 = curY + dy;
        lineData.add(p1x2);
        lineData.add(p1y2);
        lineData.add(z);
        float p2x2 = curX + dx;
        float p2y2 = curY - dy;
        lineData.add(p2x2);
        lineData.add(p2y2);
        lineData.add(z);

        lastX = curX;
        lastY = curY;
    }

    /**
     * Reads pose[2] as the pen flag, not as a heading, and keeps its pen state in penDown across
     * calls.
     */
    private void addPose(float[] pose) {
        float lineScale;
        float pointSize;
        boolean showPenCircle = false;
        LogUtils.i("PathMap", "pose x : " + pose[0] + ", y : " + pose[1] + ", z : " + pose[2]);
        float x = pose[0] * GlobalView.screenResolution / this.resolution;
        float y = pose[1] * GlobalView.screenResolution / this.resolution;
        if (pose[2] == 0) {
            penDown = false;
            pointSize = 0.6f;
            lineScale = 0.6f;
        } else {
            showPenCircle = !penDown;
            penDown = true;
            pointSize = 0.2f;
            lineScale = 0.4f;
        }
        if (showPenCircle) {
            float lineWidth = 0.6f;
            addPoint(x, y, lineWidth);
            addLineSegment(x, y, lineWidth);
        }
        addPoint(x, y, pointSize);
        addLineSegment(x, y, lineScale);
    }

    private void addPoint(float x, float y, float scale) {
        pointData.add(x);
        pointData.add(y);
        pointData.add(scale);
    }

    public void draw(float[] matrix, int shaderProgram, int textureUnit, float alpha) {
        // addLineSegment adds two or four vertices per call, so this only skips an empty path, and
        // the points are skipped with it.
        if (lineData.size() / 3 <= 1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        System.arraycopy(matrix, 0, this.mvpMatrix, 0, this.mvpMatrix.length);
        GLES20.glUseProgram(this.programId);
        GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 0, this.lineVertices);
        // The count comes from lineData and the data from lineVertices, so lineData must not
        // change after the last uploadLines.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.lineData.size() / 3);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 0, this.pointVertices);
        // Point size is resolution / screenResolution * alpha * 0.16, the inverse of the
        // coordinate scale. Resolution 0.05, screenResolution 0.01 and alpha 1 give 5 * 0.16 =
        // 0.8.
        GLES20.glUniform1f(this.pointSizeHandle, this.resolution / GlobalView.screenResolution * alpha * 0.4f * 0.4f);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, this.pointData.size() / 3);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
