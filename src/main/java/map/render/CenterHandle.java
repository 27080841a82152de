/*
 * Draws the delete icon as a BaseLayer quad; the one-argument drawAt fixes its half-width at 5
 * screenResolution steps.
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The delete handle above an area.
 */
public class CenterHandle extends BaseLayer {

    public CenterHandle(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_delete, null);
    }

    public void drawAt(float[] pose) {
        drawAt(pose, 5.0f);
    }
}
