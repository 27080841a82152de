/*
 * Draws a closed outline through a list of x, y points as a GL line loop, in white, red or purple.
 * updatePoints stores the points and makes the overlay visible. Each colour method passes its
 * fixed RGBA value to drawLines. drawLines draws nothing while the overlay is hidden or holds
 * fewer than two points.
 */
package app.obrevan;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A closed outline through the corner points it is given, drawn as a GL line loop in one of three
 * colours.
 */
public class LineOverlay extends BaseTexture {
    private static final float[] WHITE = {1f, 1f, 1f, 1f};
    private static final float[] RED = {0.93f, 0.26f, 0.26f, 1f};
    private static final float[] PURPLE = {0.55f, 0.36f, 0.96f, 1f};

    private FloatBuffer lineBuffer;
    private int pointCount;

    public LineOverlay(Context context) {
        super(context);
    }

    /**
     * points holds x, y pairs in GL units.
     */
    public void updatePoints(float[] points) {
        // A null array keeps the previous outline and the hidden flag as they were.
        if (points == null) {
            return;
        }
        lineBuffer = newBuffer(points);
        // Each point takes two floats, so a trailing odd value is dropped: 7 floats give 3 points.
        pointCount = points.length / 2;
        hidden = false;
    }
    public void drawWhiteLines(int positionHandle, int colorHandle, int pointSizeHandle, float zoom) {
        drawLines(positionHandle, colorHandle, zoom, WHITE);
    }

    public void drawRedLines(int positionHandle, int colorHandle, int pointSizeHandle, float zoom) {
        drawLines(positionHandle, colorHandle, zoom, RED);
    }

    public void drawPurpleLines(int positionHandle, int colorHandle, int pointSizeHandle, float zoom) {
        drawLines(positionHandle, colorHandle, zoom, PURPLE);
    }

    protected void drawLines(int positionHandle, int colorHandle, float zoom, float[] color) {
        if (hidden || lineBuffer == null || pointCount < 2) {
            return;
        }
        // Width follows zoom but never drops below one: zoom 0.3 gives max(1, 0.6) = 1, and zoom 2
        // gives 4.
        GLES20.glLineWidth(Math.max(1f, 2f * zoom));
        // The colour is set as a constant attribute value, so every vertex of the loop gets the
        // same colour.
        GLES20.glVertexAttrib4fv(colorHandle, color, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, pointCount);
        // The array is switched off again, so the position attribute does not stay tied to this
        // buffer for later draws.
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    @Override
    public void reload() {
    }
}
