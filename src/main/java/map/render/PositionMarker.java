/*
 * Icon layer for the map_position drawable; drawPosition shows it at a pose through the inherited
 * drawAt with a second argument of 4.
 */
package map.render;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class PositionMarker extends BaseLayer {


    private static final int resId = R.drawable.map_position;


    public PositionMarker(Context context) {
        super(context);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void drawPosition(float[] p) {
        // 两个点location都是（1100，1100）全部隐藏Hide本体
        if (p[0] == 1100 && p[1] == 1100) {
            hide();
            return;
        }
        drawAt(p, 4f);
    }
}
