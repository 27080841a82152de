/*
 * Setting the name or the enabled, focused or selected flag marks the label text dirty, and the
 * next three-argument draw repaints the bitmap and uploads a new texture on the GL thread before
 * placing the quad. hitTest uses the same half() box as draw. A label neither draws nor hits until
 * setResolution has made areaAdapter non-zero and setPosition has given it a position.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.mivevo.a2.glview.GlobalView;

/**
 * The name label of a clean-plan room, drawn at the room centre (GL units) as a texture made from
 * its text; it keeps its size on screen whatever the zoom.
 */
public class RoomItem extends AreaDrawer {
    /** Half width and half height of the label in map units at zoom 1. */
    private static final float HALF_WIDTH = 0.9f, HALF_HEIGHT = 0.3f;
    /**
     * The 3:1 ratio (192 by 64) matches HALF_WIDTH to HALF_HEIGHT (0.9 to 0.3), so the text is not
     * stretched on the quad.
     */
    private static final int BITMAP_WIDTH = 192, BITMAP_HEIGHT = 64;

    private byte roomId;
    private String name = "";
    private float[] position;
    private float zoom = 1f;
    private boolean enabled, focused, selected;
    /**
     * Starts true so that the first draw builds the label.
     */
    private boolean textDirty = true;

    public RoomItem(Context context) {
        super(context);
    }

    public byte getRoomId() {
        return roomId;
    }

    public void setRoomId(byte roomId) {
        this.roomId = roomId;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        textDirty = true;
    }

    public void setPosition(float[] point, String name) {
        // A copy, so later writes to the caller's array do not move the label.
        position = point.clone();
        setName(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        textDirty = true;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        textDirty = true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        textDirty = true;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom <= 0 ? 1f : zoom;
    }

    private float half(float size) {
        // Converts map units to GL units and divides by zoom: at zoom 2 a half-width of 0.9
        // becomes 0.45 map units' worth, which the doubled map scale brings back to the same
        // screen size.
        return size * GlobalView.screenResolution / areaAdapter / zoom;
    }

    /**
     * The label position when the point (GL units) falls on the label, else null.
     */
    public float[] hitTest(float x, float y) {
        if (position == null || areaAdapter == 0) {
            return null;
        }
        if (Math.abs(x - position[0]) <= half(HALF_WIDTH) && Math.abs(y - position[1]) <= half(HALF_HEIGHT)) {
            return position.clone();
        }
        return null;
    }

    private void drawLabel() {
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            // Created once and then reused; eraseColor below wipes the previous text.
            iconBitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        iconBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(iconBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Selected (blue) takes priority over focused (orange), which takes priority over
        // translucent white.
        paint.setColor(selected ? Color.rgb(33, 150, 243) : (focused ? Color.rgb(255, 167, 38) : Color.argb(200, 255, 255, 255)));
        canvas.drawRoundRect(new RectF(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT), 16, 16, paint);
        paint.setColor(selected ? Color.WHITE : (enabled ? Color.DKGRAY : Color.GRAY));
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // The y value is the text baseline, so the +10 lowers the 28-pixel text toward the
        // vertical middle.
        canvas.drawText(name, BITMAP_WIDTH / 2f, BITMAP_HEIGHT / 2f + 10, paint);
        textDirty = false;
    }

    /**
     * Draws the label; in the room modes (4 and above) labels of disabled rooms stay hidden unless
     * selected.
     */
    public void draw(int positionLoc, int textureLoc, int mode) {
        if (position == null || areaAdapter == 0 || (mode >= 4 && !enabled && !selected)) {
            return;
        }
        // createTexture uploads iconBitmap here, because editButtonIcon is never set for a label.
        if (textDirty || textureId == 0) {
            drawLabel();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = createTexture();
        }
        float w = half(HALF_WIDTH), h = half(HALF_HEIGHT);
        // Corners run top-left, bottom-left, top-right, bottom-right, the same order as the
        // texture coordinates of the strip.
        float[] quad = {position[0] - w, position[1] + h, position[0] - w, position[1] - h,
                position[0] + w, position[1] + h, position[0] + w, position[1] - h};
        System.arraycopy(quad, 0, mPosition, 0, 8);
        mVertices.clear();
        mVertices.put(mPosition);
        mVertices.position(0);
        hidden = false;
        draw(positionLoc, textureLoc);
    }
}
