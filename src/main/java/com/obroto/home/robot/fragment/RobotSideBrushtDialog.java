/*
 * Bottom-anchored dialog with a seek bar for the side brush speed of the working device. The bar
 * and its percent label are filled from the device info when the view is built and from later
 * "SideBrushPower" events on LiveEventBus, both through setValue, which only updates the UI. The
 * device is written only when the user releases the bar, through setDistributeSideBrushPower.
 */
package com.obroto.home.robot.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;

/**
 * 边刷选项dialog
 */
public class RobotSideBrushtDialog extends DialogFragment {

    private TextView tv_value;

    private SeekBar sb_bar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.universal_dialog);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.robot_side_brush_dialog, container, false);
        initView(view);
        return view;
    }

    /**
     * Must run before setValue can be used, because setValue writes to sb_bar and tv_value, which
     * are found here.
     */
    private void initView(View view) {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }

        tv_value = view.findViewById(R.id.tv_value);
        sb_bar = view.findViewById(R.id.sb_bar);
        // onProgressChanged only updates the label, so setProgress from setValue never sends
        // anything; the device receives one value per drag, the position at touch release.
        sb_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_value.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDistributeSideBrushPower(seekBar.getProgress());
            }
        });

        // The observer is tied to this fragment's lifecycle; each pushed speed passes through
        // setValue and so is shown but not sent back.
        LiveEventBus.get("SideBrushPower", Integer.class).observe(this, integer -> {
            LogUtils.d("监听到值发生改变", "边刷转速：" + integer);
            setValue(integer);
        });

        // If the working device or its info cannot be read, the exception is ignored and the bar
        // keeps the progress set by its layout.
        try {
            setValue(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getBrushSpeed());
        } catch (Exception e) {
        }

    }

    /**
     * 设置边刷转速值
     */
    private void setDistributeSideBrushPower(int sideBrushPower) {
        // Builds {"SideBrushPower":1} and then overwrites the key, so releasing at 40 sends
        // {"SideBrushPower":40}; only a true result shows the success toast, and a failure shows
        // nothing.
        String parmsStr = String.format("{\"%s\":1}", "SideBrushPower");
        JSONObject jsonObject = JSONObject.parseObject(parmsStr);
        jsonObject.put("SideBrushPower", sideBrushPower);
        IlifeAli.getInstance().setProperties(jsonObject, ret -> {
            if (ret) {
                ToastUtils.showToast(getString(R.string.setting_success));
            }
        });
    }

    // 设置 SeekBar 显示的值
    public void setValue(int value) {
        // Zero is shown as 1, so setValue(0) puts the bar at 1 and the label at "1%"; all other
        // values are used as given.
        if (value == 0) {
            value = 1;
        }
        sb_bar.setProgress(value);
        tv_value.setText(value + "%");
    }

}
