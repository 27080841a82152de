package app.obrevan;

import android.content.Context;

/**
 * A carpet area of the map: the same editable quad as FurnitureMap, under the name the carpet lists use.
 */
public class CarpetMap extends FurnitureMap {

    public CarpetMap(Context context) {
        super(context);
    }
}
