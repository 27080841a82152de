package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The charger marker (also the navigation target marker): an icon at a pose in map units.
 */
public class ChargeOverlay extends BaseTexture {
    private static final float ICON_SIZE = 0.35f;
    private float[] position;

    public ChargeOverlay(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_navigation, null);
    }

    /**
     * A pose of exactly (1100, 1100) hides the marker.
     */
    public void updatePosition(float[] pose) {
        if (pose[0] == 1100f && pose[1] == 1100f) {
            position = null;
            hide();
            return;
        }
        position = pose.clone();
        updatePose(pose, ICON_SIZE);
    }

    public float[] getPosition() {
        return position;
    }

    @Override
    public void setResolution(float resolution) {
        super.setResolution(resolution);
        if (position != null) {
            updatePose(position, ICON_SIZE);
        }
    }
}
