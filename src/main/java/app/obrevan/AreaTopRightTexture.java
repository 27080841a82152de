package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The top-right corner handle of a cleaning area.
 */
public class AreaTopRightTexture extends BaseTexture {

    public AreaTopRightTexture(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.area_top_right, null);
    }
}
