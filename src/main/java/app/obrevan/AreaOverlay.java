package app.obrevan;

import android.content.Context;

/**
 * The outline of the surveyed map bounds, four corners in GL units.
 */
public class AreaOverlay extends AreaRegionOverlay {

    public AreaOverlay(Context context) {
        super(context, com.quadanex.cleanrobot.R.drawable.map_area_region);
    }
}
