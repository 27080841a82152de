package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The charger icon at its pose (map units); a pose of exactly (1100, 1100) hides it.
 */
public class ChargeLayer extends AreaDrawer {

    public ChargeLayer(Context context) {
        super(context);
        editButtonIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_navigation, null);
    }

    public void setPose(float[] pose) {
        if (pose[0] == 1100 && pose[1] == 1100) {
            clearPath();
            return;
        }
        placeIcon(pose, 0.35f);
    }
}
