/*
 * Keeps a single selected code, which convert compares with each row's code to decide the tick.
 */
package com.obroto.home.robot.adapter;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.utils.DataUtils;

import java.util.List;

/**
 * Voice languages by their BeepType code: each row shows the language's name and ticks the chosen
 * one.
 */
public class VoiceLanguageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts at 0, a code that none of VoiceLanguageActivity's lists contains, so no row is ticked
     * until setDefaultLanguage is called.
     */
    private int selectedLanguage;

    public VoiceLanguageAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, int position) {
        int language = data.get(position);
        baseViewHolder.setText(R.id.tv_text_selector, DataUtils.getLanguageByCode(language));
        baseViewHolder.setSelect(R.id.iv_text_selector, selectedLanguage == language);
    }

    public void setDefaultLanguage(int language) {
        // Only stores the code; rows already drawn keep their tick until the caller notifies the
        // adapter.
        selectedLanguage = language;
    }
}
