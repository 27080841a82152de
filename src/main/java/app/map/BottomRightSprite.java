/*
 * Decodes the bottom_r drawable into the inherited editButtonIcon bitmap, and setPosition hands
 * each position array to placeIcon with a fixed 0.2 factor.
 */
package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class BottomRightSprite extends AreaDrawer {
    private static final int ICON_RES = R.drawable.bottom_r;

    public BottomRightSprite(Context context) {
        super(context);
        editButtonIcon = BitmapFactory.decodeResource(context.getResources(), ICON_RES, null);
    }

    /**
     * Uses the same 0.2 factor as the other three corner sprites.
     */
    public void setPosition(float[] position) {
        placeIcon(position, 0.2f);
    }
}
