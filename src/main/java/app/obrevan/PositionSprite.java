/*
 * Sprite decoded from a fixed drawable. drawPosition either hides it or places it through the
 * inherited updatePose.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class PositionSprite extends BaseTexture {

    private static final int resId = R.drawable.map_position;

    public PositionSprite(Context context){
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void drawPosition(float[] pos) {
        // Only the exact pair (1100, 1100) hides it. Any other pose is passed on with 0.35.
        if (pos[0] == 1100.0F && pos[1] == 1100.0F) {
            hide();
        } else {
            updatePose(pos, 0.35f);
        }
    }

}
