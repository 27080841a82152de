/*
 * Decodes the top_l drawable into the inherited iconBitmap once at construction; drawAt(p)
 * forwards to the inherited drawAt with a fixed second argument of 5.
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class TopLeftMarker extends BaseLayer {

    private static final int resId = R.drawable.top_l;

    public TopLeftMarker(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void drawAt(float[] p) {
        drawAt(p, 5.0f);
    }
}
