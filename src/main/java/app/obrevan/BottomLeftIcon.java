/*
 * Decodes the bottom_l drawable once, at construction, into the bitmap field inherited from
 * BaseTexture, using default decoding options.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

public class BottomLeftIcon extends BaseTexture {

    private static final int iconResId = R.drawable.bottom_l;

    public BottomLeftIcon(Context context) {
        super(context);
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId, null);
    }
}
