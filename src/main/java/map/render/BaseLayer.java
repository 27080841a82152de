package map.render;

import android.content.Context;

public class BaseLayer {
    public BaseLayer(Context context) {
    }
}
