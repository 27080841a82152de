/*
 * Shows the map_navigation icon at a navigation pose through placeIcon with a 0.4 factor, and
 * draws it only while a pose is set.
 */
package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class NavigationSprite extends AreaDrawer {
    private static final int ICON_RES = R.drawable.map_navigation;
    private float[] navigationPose;

    public NavigationSprite(Context context) {
        super(context);
        editButtonIcon = BitmapFactory.decodeResource(context.getResources(), ICON_RES, null);
    }

    public void setNavigationPose(float[] pose) {
        // This pair drops the pose without calling placeIcon, and draw stays silent until a new
        // pose arrives.
        if (pose[0] == 1100 && pose[1] == 1100) { //清除
            navigationPose = null;
            return;
        }
        // The caller's array is kept as given and returned by getNavigationPose.
        navigationPose = pose;
        placeIcon(pose, 0.4f);
    }

    public float[] getNavigationPose() {
        return navigationPose;
    }

    @Override
    public void draw(int posture, int faceMode) {
        if (navigationPose == null) {
            return;
        }
        super.draw(posture, faceMode);
    }
}
