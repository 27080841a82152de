package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The translucent fill of a cleaning area: a quad through its four corners (x, y pairs in GL
 * units, in order round the rectangle).
 */
public class AreaRegionOverlay extends BaseTexture {

    public AreaRegionOverlay(Context context) {
        this(context, R.drawable.map_area_region);
    }

    protected AreaRegionOverlay(Context context, int drawableRes) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes, null);
    }

    public void updatePose(float[] rect) {
        if (rect == null || rect.length < 8) {
            return;
        }
        // The strip takes the corners in the order 0, 3, 1, 2.
        vertices[0] = rect[0];
        vertices[1] = rect[1];
        vertices[2] = rect[6];
        vertices[3] = rect[7];
        vertices[4] = rect[2];
        vertices[5] = rect[3];
        vertices[6] = rect[4];
        vertices[7] = rect[5];
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        hidden = false;
    }

    public void resetVertices() {
        java.util.Arrays.fill(vertices, 0f);
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        hidden = true;
    }

    public void drawRegion(int positionHandle, int texCoordHandle) {
        draw(positionHandle, texCoordHandle);
    }
}
