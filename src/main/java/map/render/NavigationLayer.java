/*
 * Keeps the latest pose for an icon layer built from the map_navigation drawable and draws the
 * icon only while a pose is set.
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class NavigationLayer extends BaseLayer {
    private static final int resId = R.drawable.map_navigation;
    private float[] pose;

    public NavigationLayer(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }


    public void setPose(float[] pose) {
        // A pose whose first two values are both 1100 clears the stored pose, so draw skips the
        // icon. Any other pose is stored by reference and passed to drawAt with 8.
        if (pose[0] == 1100 && pose[1] == 1100) {
            this.pose = null;
            return;
        }
        this.pose = pose;
        drawAt(pose, 8);
    }

    public float[] getPose() {
        return pose;
    }

    @Override
    public void draw(int positionId, int texCoodId) {
        if (pose == null) return;
        super.draw(positionId, texCoodId);
    }
}
