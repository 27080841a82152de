/*
 * Marker layer that decodes the bottom_r drawable into the inherited image field and forwards
 * drawScaled calls to the inherited two-argument form with a fixed 5.0f factor.
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class BottomRightMarker extends BaseLayer {

    private static final int IMAGE_RES_ID = R.drawable.bottom_r;

    public BottomRightMarker(Context context) {
        super(context);
        
        mHomeWallImage = BitmapFactory.decodeResource(
                context.getResources(), IMAGE_RES_ID, null);
    }
    
    public void drawScaled(float [] pose) {
        drawScaled(pose, 5.0f);
    }
}
