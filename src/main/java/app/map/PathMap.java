/*
 * Builds the robot's travelled path as a GL triangle strip of x, y, size vertices and draws it
 * with its own shader program. The path comes either whole from updateHistoryPath or one pose at a
 * time from updatePose. Both scale coordinates by screenResolution / areaAdapter, feed
 * appendSegment, and then rebuild the direct float buffers. A parallel list of x, y, size point
 * triples is kept beside the strip, but draw renders only the strip. initProgram must run on a
 * current GL context before draw.
 */
package app.map;

import android.content.Context;
import android.opengl.GLES20;

import app.util3.ShaderUtils2;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.a2.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PathMap extends AreaDrawer {
    private static final String TAG = "PathMap";
    private static final int VERTEX_SHADER_RES = R.raw.map_vertex;
    private static final int FRAGMENT_SHADER_RES = R.raw.point_fragment;
    private int programId;
    private int matrixLoc;
    private FloatBuffer pointBuffer;
    private FloatBuffer pathBuffer;
    private int positionLoc;
    /**
     * True when the last pose given to updatePose had a non-zero third value. It is kept across
     * calls so only the first pose of a non-zero run gets the extra full-size vertex.
     * updateHistoryPath leaves it unchanged.
     */
    private boolean turning = false;
    /**
     * End point of the last segment, read by appendSegment for the next direction. clearPath does
     * not reset it.
     */
    private float lastX;
    private float lastY;
    private float[] mvpMatrix = new float[16];
    /**
     * Flat x, y, size triples held as boxed Floats, copied into a buffer on every rebuild.
     */
    private ArrayList pointVertices = new ArrayList();
    private ArrayList pathVertices = new ArrayList();

    public PathMap(Context context) {
        super(context);
    }

    /**
     * Copies the point list into a direct native-order buffer. An empty list yields a zero-length
     * buffer.
     */
    private void rebuildPointBuffer() {
        float[] coords = new float[pointVertices.size()];
        for (int i = 0; i < pointVertices.size(); i++) {
            coords[i] = (float) pointVertices.get(i);
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pointBuffer = bb.asFloatBuffer();
        pointBuffer.put(coords);
        pointBuffer.position(0);
    }

    /**
     * Replaces the whole path. Flag 0 gives size 0.6; a non-zero flag gives 0.4 on the strip and
     * 0.2 in the point list. The first non-zero point after a zero one (or at the start) first
     * adds an extra 0.6 vertex at the same spot. Flags 0, 1, 1, 0 thus give strip sizes 0.6, 0.6,
     * 0.4, 0.4, 0.6.
     */
    public void updateHistoryPath(List<HistoryPoint> list) {
        LogUtils.i(TAG, "updateHistoryPath -> list.size() : " + list.size());
        // Clearing first makes the first point start a fresh strip with no joint, because
        // appendSegment sees an empty vertex list.
        clearPath();
        if (list.size() == 0) {
            return;
        }
        boolean isTurning = false;
        boolean hasTurned = false;
        float pointSize;
        float lineWidth;
        for (HistoryPoint pathPoint : list) {
            if (pathPoint.getFlag() == 0) {
                isTurning = false;
                hasTurned = false;
                pointSize = lineWidth = 0.6f;
            } else {
                hasTurned = !isTurning;
                isTurning = true;
                pointSize = 0.4f;
                lineWidth = 0.2f;
            }
            float x = pathPoint.getX() * GlobalView.screenResolution / areaAdapter;
            float y = pathPoint.getY() * GlobalView.screenResolution / areaAdapter;
            if (hasTurned) {
                addPoint(x, y, 0.6f);
                appendSegment(x, y, 0.6f);
            }
            addPoint(x, y, lineWidth);
            appendSegment(x, y, pointSize);
        }
        rebuildPointBuffer();
        rebuildPathBuffer();
    }

    /**
     * Each live pose reallocates both buffers in full.
     */
    public void updatePose(float[] pose) {
        appendPose(pose);
        rebuildPointBuffer();
        rebuildPathBuffer();
    }

    @Override
    public void clearPath() {
        pointVertices.clear();
        pathVertices.clear();
        rebuildPointBuffer();
        rebuildPathBuffer();
    }


    /**
     * Needs a current GL context. Shaders come from raw resources via mHomeTitleView's Resources,
     * and the attribute and matrix locations are cached for draw.
     */
    public void initProgram() {
        programId = ShaderUtils2.loadProgram(mHomeTitleView.getResources(), VERTEX_SHADER_RES, FRAGMENT_SHADER_RES);
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        GLES20.glGetUniformLocation(programId, "aPointSize");
        matrixLoc = GLES20.glGetUniformLocation(programId, "aMatrix");
    }

    public void rebuildPathBuffer() {
        float[] coords = new float[pathVertices.size()];
        for (int i = 0; i < pathVertices.size(); i++) {
            coords[i] = (float) pathVertices.get(i);
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        pathBuffer = bb.asFloatBuffer();
        pathBuffer.put(coords);
        pathBuffer.position(0);
    }

    // Extends the triangle strip with the two edge vertices of a segment ending at (x, y)
    private void appendSegment(float x, float y, float pointSize) {
        float dirX = 0;
        float dirY = 0;
        // With no earlier vertex, or a repeated point, the direction stays zero, so both edge
        // vertices fall on (x, y).
        if (pathVertices.isEmpty() || (x == lastX && y == lastY)) {
            // same point as before: no direction
        } else {
            // Going from (0, 0) to (3, 4) gives len 5 and dir (0.6, 0.8), so the perpendicular
            // offsets are (-0.8w, 0.6w) and (0.8w, -0.6w).
            float len = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
            dirX = (x - lastX) / len;
            dirY = (y - lastY) / len;
        }

        // Half the strip width depends only on screenResolution, not on areaAdapter.
        float pathWidth = GlobalView.screenResolution * 0.46f;
        // The previous end point is emitted again with the new direction, so the strip bends at
        // the joint. Every segment after the first adds four vertices; the first adds only two.
        if (pathVertices.size() > 0) {
            float x1 = lastX;
            float y1 = lastY;
            pathVertices.add(x1 - dirY * pathWidth);
            pathVertices.add(y1 + dirX * pathWidth);
            pathVertices.add(pointSize);
            pathVertices.add(x1 + dirY * pathWidth);
            pathVertices.add(y1 - dirX * pathWidth);
            pathVertices.add(pointSize);
        }
        float x2 = x - dirY * pathWidth;
        float y2 = y + dirX * pathWidth;
        float x3 = x + dirY * pathWidth;
        float y3 = y - dirX * pathWidth;
        pathVertices.add(x2);
        pathVertices.add(y2);
        pathVertices.add(pointSize);
        pathVertices.add(x3);
        pathVertices.add(y3);
        pathVertices.add(pointSize);
        lastX = x;
        lastY = y;
    }

    //添加点
    private void appendPose(float[] pose) {
        LogUtils.i(TAG, "pose x : " + pose[0] + ", y : " + pose[1] + ", z : " + pose[2]);
        float pointSize;
        float lineWidth;
        boolean turningEdge = false;
        float x = pose[0] * GlobalView.screenResolution / areaAdapter;
        float y = pose[1] * GlobalView.screenResolution / areaAdapter;
        // A zero third value is normal travel. The first non-zero value after a zero sets
        // turningEdge, mirroring hasTurned in updateHistoryPath.
        if (pose[2] == 0) {
            turning = false;
            pointSize = lineWidth = 0.6f;
        } else {
            turningEdge = !turning;
            turning = true;
            pointSize = 0.4f;
            lineWidth = 0.2f;
        }
        // on the change to a non-zero state, add an extra point at full size first
        if (turningEdge) {
            addPoint(x, y, 0.6f);
            appendSegment(x, y, 0.6f);
        }
        addPoint(x, y, lineWidth);
        appendSegment(x, y, pointSize);
    }

    private void addPoint(float x, float y, float pointSize) {
        pointVertices.add(x);
        pointVertices.add(y);
        pointVertices.add(pointSize);
    }

    public void draw(float[] mvpMatrix, int posture, int faceMode, float scale) {
        // A strip needs at least two vertices, so nothing is drawn with zero or one.
        if (pathVertices.size() / 3 <= 1) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        System.arraycopy(mvpMatrix, 0, this.mvpMatrix, 0, this.mvpMatrix.length);
        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, this.mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Each vertex supplies x, y and its size value as the three components of aPosition. The
        // vertex count is the float count divided by three.
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, pathBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, pathVertices.size() / 3);
        GLES20.glDisableVertexAttribArray(positionLoc);

        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
