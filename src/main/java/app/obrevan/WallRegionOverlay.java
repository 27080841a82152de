package app.obrevan;

import android.content.Context;

import com.quadanex.cleanrobot.R;

/**
 * The fill of a virtual wall or no-go area.
 */
public class WallRegionOverlay extends AreaRegionOverlay {

    public WallRegionOverlay(Context context) {
        super(context, R.drawable.wall_line);
    }
}
