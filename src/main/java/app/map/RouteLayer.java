package app.map;

import android.content.Context;

/**
 * The surveyed bounds of the map, four corners in GL units, which new areas are kept inside.
 */
public class RouteLayer extends AreaDrawer {
    private float[] bounds;

    public RouteLayer(Context context) {
        super(context);
    }

    public void setBounds(float[] corners) {
        bounds = corners == null ? null : corners.clone();
        if (bounds != null && bounds.length >= 8) {
            System.arraycopy(bounds, 0, mPosition, 0, 8);
            mVertices.clear();
            mVertices.put(mPosition);
            mVertices.position(0);
            hidden = false;
        }
    }
}
