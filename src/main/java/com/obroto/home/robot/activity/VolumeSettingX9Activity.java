/*
 * Shows and changes the working robot's beep volume and voice language. initData reads the cached
 * device properties into the volume label, seek bar and language label, builds the list of
 * language codes offered for the current app flavour and factory type, and subscribes to
 * LiveEventBus "BeepVolume" and "BeepType" updates. Releasing the seek bar or tapping a list entry
 * writes that value back as a device property through IlifeAli.setProperties, with a loading
 * dialog until its callback. Tapping the language row shows or hides the list.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.VoiceLanguageAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VolumeSettingX9Activity extends BackBaseActivity {



    @BindView(R.id.tv_voice_volume)
    TextView tv_voice_volume;
    @BindView(R.id.forward_language)
    ImageView forward_language;
    @BindView(R.id.tv_language)
    TextView tv_language;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.rv_voice_language)
    RecyclerView rv_voice_language;
    @BindView(R.id.sk_voice_volume)
    SeekBar sk_voice_volume;
    private VoiceLanguageAdapter voiceLanguageAdapter;
    /**
     * Codes shown by the adapter; this same list object is handed to the adapter in initView and
     * filled in initData, with the current code placed first.
     */
    private List<Integer> languages = new ArrayList<>();
    /**
     * Selected language code, read from device info in initData and replaced whenever a list entry
     * is tapped.
     */
    private int curLanguage;
    private int softwareVer;
    /**
     * Factory type from the robot config for the working product key; "X901" picks its own
     * language list.
     */
    private String facType;


    @Override
    public void initView() {
        tv_top_title.setText(R.string.setting_voice_setting);
        rv_voice_language.setLayoutManager(new LinearLayoutManager(this));
        voiceLanguageAdapter = new VoiceLanguageAdapter(R.layout.item_text_selector, languages);
        voiceLanguageAdapter.setDefaultLanguage(curLanguage);
        rv_voice_language.setAdapter(voiceLanguageAdapter);
        // On tap the tapped code becomes selected, the list is redrawn and {"BeepType": code} is
        // sent; the dialog closes on either outcome, but the success toast shows only when the
        // callback reports true.
        voiceLanguageAdapter.setOnItemClickListener((adapter, view, position) -> {
            curLanguage = languages.get(position);
            voiceLanguageAdapter.setDefaultLanguage(curLanguage);
            voiceLanguageAdapter.notifyDataSetChanged();
            showLoadingDialog();
            // The literal only supplies the key; its value 1 is overwritten by the put on the next
            // line.
            JSONObject jsonObject = JSONObject.parseObject("{\"BeepType\":1}");
            jsonObject.put("BeepType",curLanguage);
            IlifeAli.getInstance().setProperties(jsonObject,aBoolean -> {
                hideLoadingDialog();

                if(aBoolean)ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
            });

        });

    }

    @Override
    public void initData() {
        super.initData();

        // Initial values come from the cached device info; after this the labels follow
        // LiveEventBus events instead of re-reading it.
        PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        tv_voice_volume.setText(propertyBean.getVoiceVolume() + "%");
        sk_voice_volume.setProgress(propertyBean.getVoiceVolume());
        tv_language.setText(DataUtils.getLanguageByCode(propertyBean.getLanguageCode()) + "");

        // getRobotBeanByPk must return a bean for the working product key, because getFactoryType
        // is called on its result with no check.
        facType = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getFactoryType();
        softwareVer = propertyBean.getSoftwareVer();
        curLanguage = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getLanguageCode();
        int[] ls;
        // Checked in order, first match wins: Ilife flavour, then ZhiYi, then factory type X901
        // compared case-insensitively, else the default list.
        if (Utils.isIlife()) {
            ls = new int[]{1, 3, 6, 7, 8, 2, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        } else if (Utils.isZhiYi()) {
            ls = new int[]{1, 2};
        } else if (facType.equalsIgnoreCase("X901")) {
            ls = new int[]{21, 22,23,24,25,26,27, 28, 29, 30, 31, 32, 33};
        } else {
            ls = new int[]{6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        }
        // the current language is moved to the top of the list
        for (int i = 0; i < ls.length; i++) {

            // Example: with curLanguage 8 and the default list, 8 is inserted at index 0, giving
            // 8, 6, 7, 9, 10 and so on; when the code is not in the array the declared order is
            // kept.
            if (curLanguage == ls[i]) {
                languages.add(0, ls[i]);
            } else {
                languages.add(ls[i]);
            }
        }

        // Volume events change only the text label; the seek bar position stays where it was.
        LiveEventBus.get("BeepVolume",Integer.class).observe(this, integer -> {
            LogUtils.d("LiveBus","\u6536\u5230Live Bus \u4fe1\u606f \u97f3\u91cf\u5927\u5c0f\u53d8\u5316:"+String.valueOf(integer));

            tv_voice_volume.setText(String.valueOf(integer)+"%");

        });

        // Language events are mapped from code to display name through DataUtils, the same mapping
        // initData uses.
        LiveEventBus.get("BeepType",Integer.class).observe(this, integer -> {
            LogUtils.d("LiveBus","\u6536\u5230Live Bus \u4fe1\u606f");
            tv_language.setText(DataUtils.getLanguageByCode(integer)+"");
        });

        sk_voice_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for the setProgress call in initData, so the label
                // follows every change while nothing is sent here.
                tv_voice_volume.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position on release is sent, as {"BeepVolume": progress}, so a
                // drag produces one request rather than one per step.
                showLoadingDialog();
                JSONObject jsonObject1 = JSONObject.parseObject("{\"BeepVolume\":1}");
                jsonObject1.put("BeepVolume",seekBar.getProgress());
                IlifeAli.getInstance().setProperties(jsonObject1,aBoolean -> {
                    hideLoadingDialog();

                    if(aBoolean)ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                });

            }
        });

    }

    @OnClick({R.id.cl_language})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_language:
                switchLanguageList();
                break;
        }
    }

    private void switchLanguageList() {
        // The arrow icon's selected state doubles as the list's open or closed flag.
        forward_language.setSelected(!forward_language.isSelected());
        rv_voice_language.setVisibility(forward_language.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_volume_setting_x9;
    }
}
