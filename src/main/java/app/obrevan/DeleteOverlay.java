/*
 * Shows the delete icon as a fixed-size textured quad at a map pose, decoding its bitmap on
 * construction for the inherited upload and draw.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The delete icon drawn at an area's or furniture's corner.
 */
public class DeleteOverlay extends BaseTexture {
    private static final float ICON_SIZE = 0.3f;

    public DeleteOverlay(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_delete, null);
    }

    /**
     * Half-width is 0.3 map units; a third pose value of 0 still turns the quad by -π/2.
     */
    public void updatePose(float[] pose) {
        updatePose(pose, ICON_SIZE);
    }
}
