/*
 * Builds the list of voice languages this robot can take, moves its current one to the top, lets
 * the user tick one, and writes the ticked code to the robot as BeepType. The base class runs
 * initData before initView, so languages and curLanguage are filled when the adapter is built.
 * Each row click changes curLanguage, and onClick sends whatever it holds then.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.VoiceLanguageAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The robot's voice language (BeepType) from the languages its brand and model speak, the current
 * one first and ticked; save writes the chosen one and closes the screen.
 */
public class VoiceLanguageActivity extends BackBaseActivity {

    RecyclerView rv_voice_language;
    TextView tv_title;

    /**
     * Filled once in initData and handed to the adapter as its data; click positions index
     * straight into it.
     */
    private final List<Integer> languages = new ArrayList<>();
    private VoiceLanguageAdapter adapter;
    /**
     * The code that onClick will save: first the robot's reported language, then whichever row was
     * clicked last.
     */
    private int curLanguage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_language;
    }

    @Override
    public void initData() {
        curLanguage = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getLanguageCode();
        String facType = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getFactoryType();
        for (int code : languageCodes(facType)) {
            // The robot's current code goes to index 0 and the rest keep their order. With Ilife
            // and a current code of 8, the list becomes 8, 1, 3, 6, 7, 2, 10 and so on. If the
            // current code is not offered, the order is left unchanged.
            if (code == curLanguage) {
                languages.add(0, code);
            } else {
                languages.add(code);
            }
        }
    }

    /** The voice languages (BeepType codes) of the brand, or of the X901 factory type. */
    static int[] languageCodes(String facType) {
        // Brand checks come first, so facType only matters for other brands. Comparing on the
        // literal means a null facType does not throw; it falls through to the default list.
        if (Utils.isIlife()) {
            return new int[]{1, 3, 6, 7, 8, 2, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        } else if (Utils.isZhiYi()) {
            return new int[]{1, 2};
        } else if ("X901".equalsIgnoreCase(facType)) {
            return new int[]{21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33};
        }
        return new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.setting_voice_language);
        rv_voice_language.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceLanguageAdapter(R.layout.item_text_selector, languages);
        adapter.setDefaultLanguage(curLanguage);
        rv_voice_language.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            curLanguage = languages.get(position);
            adapter.setDefaultLanguage(curLanguage);
            // The adapter's setter only stores the code, so the rows must be redrawn here for the
            // tick to move.
            adapter.notifyDataSetChanged();
        });
    }

    public void onClick(View v) {
        JSONObject params = new JSONObject();
        params.put("BeepType", curLanguage);
        showLoadingDialog();
        IlifeAli.getInstance().setProperties(params, success -> {
            hideLoadingDialog();
            if (success) {
                ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                removeActivity();
            } else {
                ToastUtils.showSettingSuccess(false);
            }
        });
    }
}
