/*
 * Lists unit strings, each row showing its text and marking as selected the row whose string
 * equals the chosen unit.
 */
package com.obroto.home.robot.adapter;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;

import java.util.List;

public class UnitSelectionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selectedUnit;

    public UnitSelectionAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, int position) {

        String languageItem = data.get(position);
        baseViewHolder.setText(R.id.tv_text_selector, languageItem);
        // equals is called on selectedUnit, so setDefaultLanguage must run before any row binds.
        baseViewHolder.setSelect(R.id.iv_text_selector, selectedUnit.equals(languageItem));

    }

    /**
     * Stores the unit to mark; rows show it when next bound.
     */
    public void setDefaultLanguage(String blog_title) {
        selectedUnit = blog_title;
    }
}
