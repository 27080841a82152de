/*
 * Draws the top_l corner icon; the one-argument drawAt fixes its half-width at 5 screenResolution
 * steps, turning it by any pose[2].
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * A corner handle of an area being edited.
 */
public class CornerHandleA extends BaseLayer {

    public CornerHandleA(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.top_l, null);
    }

    public void drawAt(float[] pose) {
        drawAt(pose, 5.0f);
    }
}
