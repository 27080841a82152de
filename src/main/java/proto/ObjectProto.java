/*
 * Decodes one object entry: a float position, three int32 values and two strings. read fills each
 * field from its field number until readTag returns 0, so the fields may arrive in any order.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class ObjectProto {
    // float x = 1; float y = 2; int32 id = 3; int32 confirm = 4; int32 type_id = 5; string custom_name = 6; string image_url = 7;
    private float x;
    private float y;
    private int id;
    private int confirm;
    private int typeId;
    /**
     * Both strings default to "", so the getters never return null even when fields 6 and 7 are
     * absent.
     */
    private String customName = "";
    private String imageUrl = "";

    static ObjectProto read(CodedInputStream in) throws IOException {
        ObjectProto m = new ObjectProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.x = in.readFloat(); break;
                case 2: m.y = in.readFloat(); break;
                case 3: m.id = in.readInt32(); break;
                case 4: m.confirm = in.readInt32(); break;
                case 5: m.typeId = in.readInt32(); break;
                // An invalid UTF-8 byte sequence throws InvalidProtocolBufferException here, and
                // that failure aborts the enclosing map parse.
                case 6: m.customName = in.readStringRequireUtf8(); break;
                case 7: m.imageUrl = in.readStringRequireUtf8(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getId() { return id; }
    public int getConfirm() { return confirm; }
    public int getTypeId() { return typeId; }
    public String getCustomName() { return customName; }
    public String getImageUrl() { return imageUrl; }
}
