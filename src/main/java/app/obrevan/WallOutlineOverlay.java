package app.obrevan;

import android.content.Context;

/**
 * The white outline of a virtual wall or furniture quad.
 */
public class WallOutlineOverlay extends LineOverlay {

    public WallOutlineOverlay(Context context) {
        super(context);
    }

    public void drawWallOutline(int positionHandle, int colorHandle, int pointSizeHandle, float zoom) {
        drawWhiteLines(positionHandle, colorHandle, pointSizeHandle, zoom);
    }
}
