/*
 * Sprite whose bitmap is decoded from one fixed drawable in the constructor. All other behaviour
 * is inherited from BaseTexture.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class BottomRightSprite extends BaseTexture {

    private static final int resId = R.drawable.area_bottom_right;

    public BottomRightSprite(Context context){
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

}
