/*
 * Decodes the top_r drawable into the inherited editButtonIcon bitmap, and setPosition hands each
 * position to placeIcon with a fixed 0.2 factor.
 */
package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class TopRightSprite extends AreaDrawer {
    private static final int ICON_RES = R.drawable.top_r;

    public TopRightSprite(Context context) {
        super(context);
        editButtonIcon = BitmapFactory.decodeResource(context.getResources(), ICON_RES, null);
    }

    public void setPosition(float[] position) {
        placeIcon(position, 0.2f);
    }
}
