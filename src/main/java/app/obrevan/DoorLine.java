/*
 * Builds a dashed, widened line between two points as one triangle strip of x, y, z vertices and
 * draws it with OpenGL ES. updateDoorLine empties the vertex list through hide. addDoorSegments
 * then walks the line in mStep pieces, adds a quad for each through addQuad and ends with a
 * closing pair at the second point. updateBuffer copies the list into the direct buffer that draw
 * reads. draw takes its vertex count from mDoorPositionList but its data from mDoorVertexBuffer,
 * so the two must be rebuilt together; the start, end and id fields only feed the getters and
 * toString.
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

public class DoorLine extends BaseTexture {

    private float mDoorStartX;
    private float mDoorStartY;
    private float mDoorEndX;
    private float mDoorEndY;
    private int mDoorId;

    /**
     * Flat x, y, z triples: each addQuad call adds 12 floats (four vertices), the closing pair 6.
     */
    private ArrayList<Float> mDoorPositionList = new ArrayList<>();

    /**
     * The step is taken along the line. The step count is line length divided
     * by this, e.g. length 0.1 gives 10 steps.
     */
    private float mStep = 0.01f;
    /**
     * Null until updateBuffer first runs; each call replaces it with a new buffer.
     */
    private FloatBuffer mDoorVertexBuffer;

    public void setVisible(boolean visible) {

    }

    public DoorLine(Context context) {
        super(context);
    }

    public void setDoorId(int doorId) {
        this.mDoorId = doorId;
    }

    public void setDoorEndX(float doorEndX) {
        this.mDoorEndX = doorEndX;
    }

    public void setDoorEndY(float doorEndY) {
        this.mDoorEndY = doorEndY;
    }

    public void setDoorStartX(float doorStartX) {
        this.mDoorStartX = doorStartX;
    }

    public void setDoorStartY(float doorStartY) {
        this.mDoorStartY = doorStartY;
    }

    public float getDoorEndY() {
        return mDoorEndY;
    }

    public float getDoorEndX() {
        return mDoorEndX;
    }

    public float getDoorStartX() {
        return mDoorStartX;
    }

    public float getDoorStartY() {
        return mDoorStartY;
    }

    public void updateBuffer() {
        float[] position = new float[mDoorPositionList.size()];
        for (int i = 0; i < mDoorPositionList.size(); i++) {
            position[i] = mDoorPositionList.get(i);
        }


        // Four bytes a float, in native byte order because GL reads the buffer's raw memory;
        // position(0) rewinds after put so drawing starts at the first vertex. An empty list gives
        // a zero-length buffer.
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(position.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        mDoorVertexBuffer = vbb2.asFloatBuffer();
        mDoorVertexBuffer.put(position);
        mDoorVertexBuffer.position(0);
    }

    @Override
    public String toString() {
        return "DoorLine{" +
                "mDoorStartX=" + mDoorStartX +
                ", mDoorStartY=" + mDoorStartY +
                ", mDoorEndX=" + mDoorEndX +
                ", mDoorEndY=" + mDoorEndY +
                ", mDoorId=" + mDoorId +
                '}';
    }

    private void addDoorSegments(float x, float y, float x1, float y1, float z) {
        float distance = (float) Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2)); // 计算线的距离

        float offsetX = x1 - x;
        float offsetY = y1 - y;

        // COSQX and SINQY are the unit direction from (x, y) to (x1, y1); equal points give
        // distance 0 and no dashes.
        float COSQX = offsetX / distance;
        float SINQY = offsetY / distance;

        float corner3X;
        float corner3Y;

        float corner4X;
        float corner4Y;

        Log.e("RobotM/DoorLine", "addBluePositionListdistance:------->>> distance : " + distance +" ,,width   "+(GlobalView.screenResolution * 0.704f) + " , " + Math.round(distance / 0.01));

        // Half the line width, the same screenResolution * 0.704 that addQuad uses, so the closing
        // pair lines up with the dashes.
        float offset = GlobalView.screenResolution * 0.704f;

        // alternate segments are drawn at the given z and at z = 2 to form a dashed line
        for (int j = 0; j < Math.round(distance/mStep); j++) {
            // The loop runs round(distance / mStep) times and the last piece is cut at distance.
            // For distance 0.0957 that is round(9.57) = 10 pieces; j = 9 gives m = 0.09 and n =
            // 0.10 cut to 0.0957, and since 9 is odd that piece goes to z = 2.
            float m = mStep * j;
            float n = mStep * (j + 1);

            // Segments always start at the left end point; m and n are distances along the line
            // from it, split into x and y with COSQX and SINQY.
            if (x < x1) {
                if (n > distance) {
                    n = distance;
                }
                if (y < y1) {
                    if (j % 2 == 0) {
                        addQuad(m * COSQX + x, m * SINQY + y, n * COSQX + x, n * SINQY + y, z);
                    } else {
                        addQuad(m * COSQX + x, m * SINQY + y, n * COSQX + x, n * SINQY + y, 2);
                    }
                } else {
                    // For a falling line, y is measured back from the right end with the absolute
                    // sine, so m = 0 still lands on the left end's y.
                    if (j % 2 == 0) {
                        addQuad(m * COSQX + x, (distance - m) * Math.abs(SINQY) + y1, n * COSQX + x, (distance - n) * Math.abs(SINQY) + y1, z);
                    } else {
                        addQuad(m * COSQX + x, (distance - m) * Math.abs(SINQY) + y1, n * COSQX + x, (distance - n) * Math.abs(SINQY) + y1, 2);
                    }
                }

            } else {
                // With x >= x1, a vertical line included, the walk starts from (x1, y1) instead,
                // with the absolute direction so x grows from x1.
                if (n > distance) {
                    n = distance;
                }

                // Here (x1, y1) is also the lower end, so y grows from y1; otherwise y is measured
                // back from the other end's y, as in the falling case above, so m = 0 still lands
                // on y1.
                if (y1 < y) {
                    if (j % 2 == 0) {
                        addQuad(m * Math.abs(COSQX) + x1, m * Math.abs(SINQY) + y1, n * Math.abs(COSQX) + x1, n * Math.abs(SINQY) + y1, z);
                    } else {
                        addQuad(m * Math.abs(COSQX) + x1, m * Math.abs(SINQY) + y1, n * Math.abs(COSQX) + x1, n * Math.abs(SINQY) + y1, 2);
                    }
                } else {
                    if (j % 2 == 0) {
                        addQuad(m * Math.abs(COSQX) + x1, (distance - m) * Math.abs(SINQY) + y, n * Math.abs(COSQX) + x1, (distance - n) * Math.abs(SINQY) + y, z);
                    } else {
                        addQuad(m * Math.abs(COSQX) + x1, (distance - m) * Math.abs(SINQY) + y, n * Math.abs(COSQX) + x1, (distance - n) * Math.abs(SINQY) + y, 2);
                    }
                }
            }
        }
        // The closing pair sits either side of (x1, y1) along the perpendicular (-SINQY, COSQX),
        // at the caller's z, giving the strip a full-width end at the second point.
        corner3X = x1 - offset * SINQY;
        corner3Y = y1 + offset * COSQX;

        corner4X = x1 + offset * SINQY;
        corner4Y = y1 - offset * COSQX;
        mDoorPositionList.add(corner3X); //x
        mDoorPositionList.add(corner3Y); //y
        mDoorPositionList.add(z); //z
        mDoorPositionList.add(corner4X); //x
        mDoorPositionList.add(corner4Y); //y
        mDoorPositionList.add(z); //z
    }

    /**
     * offsetX holds the y difference and offsetY the x difference, so COSQX and SINQY still come
     * out as the piece's cosine and sine. Each end is widened by screenResolution * 0.704 to each
     * side along the perpendicular, and the order left-start, right-start, left-end, right-end is
     * the zigzag a triangle strip needs to cover the rectangle.
     */
    private void addQuad(float corner1X, float corner1Y, float corner2X, float corner2Y, float z) {

        float lineLength = (float) Math.sqrt(Math.pow(corner2X - corner1X, 2) + Math.pow(corner2Y - corner1Y, 2));
        float offsetX = corner2Y - corner1Y;
        float offsetY = corner2X - corner1X;

        float COSQX = offsetY / lineLength;
        float SINQY = offsetX / lineLength;

        float x1 = corner1X - GlobalView.screenResolution * 0.352f * 2 * SINQY;
        float y1 = corner1Y + GlobalView.screenResolution * 0.352f * 2 * COSQX;

        float x2 = corner1X + GlobalView.screenResolution * 0.352f * 2 * SINQY;
        float y2 = corner1Y - GlobalView.screenResolution * 0.352f * 2 * COSQX;

        float x3 = corner2X - GlobalView.screenResolution * 0.352f * 2 * SINQY;
        float y3 = corner2Y + GlobalView.screenResolution * 0.352f * 2 * COSQX;

        float x4 = corner2X + GlobalView.screenResolution * 0.352f * 2 * SINQY;
        float y4 = corner2Y - GlobalView.screenResolution * 0.352f * 2 * COSQX;

        mDoorPositionList.add(x1); //x
        mDoorPositionList.add(y1); //y
        mDoorPositionList.add(z); //z
        mDoorPositionList.add(x2); //x
        mDoorPositionList.add(y2); //y
        mDoorPositionList.add(z); //z
        mDoorPositionList.add(x3); //x
        mDoorPositionList.add(y3); //y
        mDoorPositionList.add(z); //z
        mDoorPositionList.add(x4); //x
        mDoorPositionList.add(y4); //y
        mDoorPositionList.add(z); //z

    }

    /**
     * hide runs first so the old vertices are cleared before new ones are appended; without it the
     * list would keep growing and the previous line would still be drawn.
     */
    public void updateDoorLine(float x, float y, float x1, float y1, float z) {
        Log.i("RobotM/DoorLine", "updateDoorLine: x1: " + x + " ,y1: " + y + " , x2: " + x1 + " , y2: " + y1);
        hide();

        addDoorSegments(x, y, x1, y1, z);
        updateBuffer();
    }

    @Override
    public void hide() {
        // Hiding empties the geometry rather than setting a flag; draw then returns early because
        // the list holds fewer than four vertices.
        mDoorPositionList.clear();
        updateBuffer();
    }

    /**
     * Draws the door buffer, three floats a vertex, as one triangle strip; the dashes at z = 2 lie
     * outside the clip range and leave the gaps. Nothing is drawn before the first quad.
     */
    @Override
    public void draw(int positionHandle, int texCoordHandle) {
        // Four vertices make one quad; a shorter list, as after hide, draws nothing.
        if (mDoorPositionList.size() / 3 < 4) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Three floats a vertex here, and only the position attribute is enabled; texCoordHandle
        // is not used.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, mDoorVertexBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDoorPositionList.size() / 3);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
