/*
 * Shows an area's resize handle in one of two looks, a normal texture or a highlighted one, chosen
 * at each draw from the flag set by setHighlight. The constructor decodes both bitmaps.
 * uploadTexture turns them into GL textures.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadanex.cleanrobot.R;

/**
 * The resize handle of an area; a virtual wall shows the highlighted variant.
 */
public class SizeTexture extends BaseTexture {
    private final int highlightTextureRes = R.drawable.wall_line_edit;
    private boolean highlight;
    private int highlightTextureId;
    private android.graphics.Bitmap highlightBitmap;

    public SizeTexture(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_area_scale, null);
        highlightBitmap = BitmapFactory.decodeResource(context.getResources(), highlightTextureRes, null);
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
    @Override
    public int uploadTexture() {
        // Until uploadTexture runs, highlightTextureId is 0, so a highlighted draw before the
        // upload binds texture 0.
        highlightTextureId = createTexture(highlightBitmap);
        return super.uploadTexture();
    }

    @Override
    public void draw(int positionHandle, int texCoordHandle) {
        // The texture is chosen on every draw, so a setHighlight change shows on the next frame
        // without another upload.
        drawTexture(positionHandle, texCoordHandle, highlight ? highlightTextureId : textureId);
    }
}
