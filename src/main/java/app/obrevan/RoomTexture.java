package app.obrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mivevo.glview.GlobalView;

/**
 * The name label of a room, drawn at the room centre (GL units) as a texture made from its text.
 * It keeps the same size on screen whatever the map zoom.
 */
public class RoomTexture extends BaseTexture {
    /** Half width and half height of the label in map units at zoom 1. */
    private static final float HALF_WIDTH = 0.9f, HALF_HEIGHT = 0.3f;
    private static final int BITMAP_WIDTH = 192, BITMAP_HEIGHT = 64;

    private byte roomId;
    private String name = "";
    private float[] position;
    private int roomType;
    private int sequence;
    private int cleanMode, windPower, waterLevel;
    private boolean custom, twiceClean, chosen;
    private boolean checked, enabled, highlighted, selected;
    private boolean visible = true;
    private boolean textDirty = true;

    public RoomTexture(Context context) {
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

    public void setNamePosition(float[] point, String name) {
        this.position = point.clone();
        setName(name);
        hidden = false;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
        textDirty = true;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
        textDirty = true;
    }

    public void setCleanPreference(int cleanMode, int windPower, int waterLevel, boolean custom, boolean twiceClean, boolean chosen) {
        this.cleanMode = cleanMode;
        this.windPower = windPower;
        this.waterLevel = waterLevel;
        this.custom = custom;
        this.twiceClean = twiceClean;
        this.chosen = chosen;
        textDirty = true;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        textDirty = true;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        textDirty = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        textDirty = true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        textDirty = true;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        textDirty = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The label text: its order number when set, the name, and the custom clean settings. */
    String labelText() {
        StringBuilder text = new StringBuilder();
        if (sequence > 0) {
            text.append(sequence).append(". ");
        }
        text.append(name);
        if (custom && chosen) {
            text.append(" ").append(cleanMode).append("/").append(windPower).append("/").append(waterLevel);
            if (twiceClean) {
                text.append(" x2");
            }
        }
        return text.toString();
    }

    private float halfWidth() {
        return HALF_WIDTH * GlobalView.screenResolution / resolution / scale;
    }

    private float halfHeight() {
        return HALF_HEIGHT * GlobalView.screenResolution / resolution / scale;
    }

    /**
     * The label's corners when the point (GL units) falls on the label, else null: top-left x, y
     * then bottom-right x, y. GlobalView anchors the room popup under the label (the bottom
     * corner) for rooms in the upper half of the view, above it (the top corner) otherwise.
     */
    public float[] hitTest(float x, float y) {
        if (position == null || !visible || resolution == 0) {
            return null;
        }
        float hw = halfWidth(), hh = halfHeight();
        if (Math.abs(x - position[0]) <= hw && Math.abs(y - position[1]) <= hh) {
            return new float[]{position[0] - hw, position[1] + hh, position[0] + hw, position[1] - hh};
        }
        return null;
    }

    private void drawLabel() {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(checked || selected ? Color.rgb(33, 150, 243) : (highlighted ? Color.rgb(255, 167, 38) : Color.argb(200, 255, 255, 255)));
        canvas.drawRoundRect(new RectF(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT), 16, 16, paint);
        paint.setColor(checked || selected ? Color.WHITE : (enabled ? Color.DKGRAY : Color.GRAY));
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(labelText(), BITMAP_WIDTH / 2f, BITMAP_HEIGHT / 2f + 10, paint);
        textDirty = false;
    }

    /**
     * Draws the label; in the edit modes (20 and above) labels of disabled rooms stay hidden.
     */
    public void draw(int positionHandle, int texCoordHandle, int cleanMode) {
        if (position == null || !visible || resolution == 0 || (cleanMode >= 20 && !enabled && !checked)) {
            return;
        }
        if (textDirty || textureId == 0) {
            drawLabel();
            if (textureId != 0) {
                android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = createTexture(bitmap);
        }
        float w = halfWidth(), h = halfHeight();
        float[] quad = {position[0] - w, position[1] + h, position[0] - w, position[1] - h,
                position[0] + w, position[1] + h, position[0] + w, position[1] - h};
        System.arraycopy(quad, 0, vertices, 0, 8);
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        hidden = false;
        super.draw(positionHandle, texCoordHandle);
    }
}
