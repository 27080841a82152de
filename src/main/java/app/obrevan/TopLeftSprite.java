/*
 * Sprite whose bitmap is decoded from a fixed drawable in the constructor. Everything else is
 * inherited from BaseTexture.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class TopLeftSprite extends BaseTexture {

    private static final int resId = R.drawable.top_l;

    public TopLeftSprite(Context context){
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }
}
