/*
 * Draws a closed outline through a list of x,y float pairs, using only the position attribute.
 */
package map.render;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The surveyed bounds of the map, four corners in GL units, drawn as a line loop.
 */
public class PathLayer extends BaseLayer {
    private float[] points;

    public PathLayer(Context context) {
        super(context);
    }

    public void setPathPoints(float[] corners) {
        // The array is copied, so later changes to the caller's array do not move the outline.
        // Passing null clears the points and hides the layer.
        points = corners == null ? null : corners.clone();
        hidden = points == null;
    }

    @Override
    public void draw(int positionId, int texCoordId) {
        if (hidden || points == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(positionId);
        GLES20.glVertexAttribPointer(positionId, 2, GLES20.GL_FLOAT, false, 0, buffer(points));
        // Each vertex takes two floats, so 8 floats draw 4 corners joined back to the first.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, points.length / 2);
        GLES20.glDisableVertexAttribArray(positionId);
    }
}
