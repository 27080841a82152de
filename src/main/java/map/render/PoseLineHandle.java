package map.render;

import android.content.Context;

/**
 * The outline of an area while its pose is being changed.
 */
public class PoseLineHandle extends LineHandleB {

    public PoseLineHandle(Context context) {
        super(context);
    }
}
