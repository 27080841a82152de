package map.render;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The outline of an area through its corners (GL units), drawn as a line loop: plain, or
 * highlighted while the area is edited.
 */
public class LineHandleB extends BaseLayer {
    private float[] points;

    public LineHandleB(Context context) {
        super(context);
    }

    public void setPoints(float[] points) {
        this.points = points == null ? null : points.clone();
        hidden = this.points == null;
    }

    public void drawLine(int positionId, int colorId) {
        drawLoop(positionId, colorId, 1f, 1f, 1f);
    }

    public void drawEditLine(int positionId, int colorId) {
        drawLoop(positionId, colorId, 1f, 0.62f, 0f);
    }

    private void drawLoop(int positionId, int colorId, float r, float g, float b) {
        if (hidden || points == null || points.length < 4) {
            return;
        }
        GLES20.glVertexAttrib4f(colorId, r, g, b, 1f);
        GLES20.glEnableVertexAttribArray(positionId);
        GLES20.glVertexAttribPointer(positionId, 2, GLES20.GL_FLOAT, false, 0, buffer(points));
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, points.length / 2);
        GLES20.glDisableVertexAttribArray(positionId);
    }
}
