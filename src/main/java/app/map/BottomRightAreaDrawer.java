/*
 * Shows the bottom-right area icon. The bitmap is decoded once in the constructor and drawn
 * through the base class's drawIcon with 0.2f.
 */
package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class BottomRightAreaDrawer extends AreaDrawer{

    private static final int iconResId = R.drawable.area_bottom_right;

    public BottomRightAreaDrawer(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconResId, null);

    }

    @Override
    public void drawArea(float[] points){

        drawIcon(points, 0.2f);
    }
}
