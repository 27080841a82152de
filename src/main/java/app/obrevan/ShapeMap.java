package app.obrevan;

import android.content.Context;

/**
 * A spot marker slot of the thumbnail renderer; a flag of -1 marks a free slot.
 */
public class ShapeMap extends MapSpot {

    public ShapeMap(Context context) {
        super(context);
    }

    /**
     * Draws the marker icon at its pose.
     */
    public void reload(int positionHandle, int texCoordHandle) {
        draw(positionHandle, texCoordHandle);
    }
}
