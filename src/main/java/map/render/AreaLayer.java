package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The marker of the area spot the robot is sent to.
 */
public class AreaLayer extends BaseLayer {

    public AreaLayer(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_area_region, null);
    }

    /**
     * A pose of exactly (1100, 1100) hides the marker.
     */
    public void setPose(float[] pose) {
        if (pose[0] == 1100 && pose[1] == 1100) {
            hide();
            return;
        }
        drawAt(pose, 6f);
    }
}
