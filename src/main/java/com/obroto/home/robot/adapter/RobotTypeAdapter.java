/*
 * Shows type names, and marks as selected the one that equals the value last given to setCurType.
 */
package com.obroto.home.robot.adapter;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;

import java.util.List;

public class RobotTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    List<String> typeList;
    String type;

    public RobotTypeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
        typeList = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final int position) {
        helper.setText(R.id.tv_type, typeList.get(position));
        // The marked row is the one equal to type; while type is null, no row is selected.
        helper.setSelect(R.id.tv_type, typeList.get(position).equals(type));
    }

    /**
     * Only stores the value, so the caller has to refresh the list for the change to show.
     */
    public void setCurType(String type){
        this.type = type;
    }
}
