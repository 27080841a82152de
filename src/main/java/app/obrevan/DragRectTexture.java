package app.obrevan;

import android.content.Context;

/**
 * The drag handle drawn at a furniture corner with the texture the renderer passes in.
 */
public class DragRectTexture extends BaseTexture {
    private static final float ICON_SIZE = 0.3f;

    public DragRectTexture(Context context) {
        super(context);
    }

    public void drawAt(float[] pose) {
        updatePose(pose, ICON_SIZE);
    }

    public void draw(int positionHandle, int texCoordHandle, int texture) {
        drawTexture(positionHandle, texCoordHandle, texture);
    }
}
