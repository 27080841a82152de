/*
 * Places the map_position icon through placeIcon with a 0.35 factor. A position of (1100, 1100)
 * calls clearPath instead.
 */
package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class PositionSprite extends AreaDrawer {
    private static final int ICON_RES = R.drawable.map_position;

    public PositionSprite(Context context) {
        super(context);
        editButtonIcon = BitmapFactory.decodeResource(context.getResources(), ICON_RES, null);
    }

    public void updatePosition(float[] position) {
        // This pair means no position, so nothing is placed.
        if (position[0] == 1100 && position[1] == 1100) {
            clearPath();
            return;
        }
        placeIcon(position, 0.35f);
    }
}
