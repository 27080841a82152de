package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The top-left corner handle of a cleaning area.
 */
public class AreaTopLeftTexture extends BaseTexture {

    public AreaTopLeftTexture(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.area_top_left, null);
    }
}
