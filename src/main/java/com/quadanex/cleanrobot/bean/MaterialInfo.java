/*
 * Holds an id, a name stored in the field mame, a materialId and a checked flag, with getters and
 * setters named after those fields.
 */
package com.quadanex.cleanrobot.bean;

public class MaterialInfo {
    private int id;
    private String mame;
    private int materialId;
    private boolean isChecked;


    public int getId() {
        return id;
    }

    public String getMame() {
        return mame;
    }

    public int getMaterialId() {
        return materialId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMame(String mame) {
        this.mame = mame;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }


    @Override
    public String toString() {
        // The materialId value prints under the key materiaId, so searches through log output must
        // use that spelling.
        return "MaterialInfo{" +
                "id=" + id +
                ", mame='" + mame + '\'' +
                ", materiaId=" + materialId +
                ", isChecked=" + isChecked +
                '}';
    }
}
