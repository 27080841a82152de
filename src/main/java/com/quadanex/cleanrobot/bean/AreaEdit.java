/*
 * Pairs a display name, a selection flag and an integer id, and offers a factory that builds the
 * floor-type choices from string resources.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.quadanex.cleanrobot.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaEdit implements Serializable {

    private String name;
    private boolean isSelect;
    private int id;

    public AreaEdit(String name, boolean isSelect, int id) {
        this.name = name;
        this.isSelect = isSelect;
        this.id = id;
    }

    /**
     * Returns a new two-item list on each call, with ids 2 and 3 and both items unselected. The
     * names come from the context's resources, so they follow its current locale. The caller owns
     * the list and can change it without affecting later calls.
     */
    public static List<AreaEdit> getFlooorType(Context context) {
        List<AreaEdit> list = new ArrayList<>();
        list.add(new AreaEdit(context.getResources().getString(R.string.home_smooth), false, 2));
        list.add(new AreaEdit(context.getResources().getString(R.string.home_wood_floor), false, 3));
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
