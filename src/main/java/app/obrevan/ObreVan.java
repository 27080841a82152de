package app.obrevan;

import android.content.Context;

/**
 * A carpet area of the map: the same editable quad as ObreVan2, under the name the carpet lists use.
 */
public class ObreVan extends ObreVan2 {

    public ObreVan(Context context) {
        super(context);
    }
}
