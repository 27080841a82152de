/*
 * Shows and edits robot settings for the current working device: side brush speed, no-disturb mode
 * with its start and end times, carpet boost, breakpoint resume and the display unit. initView
 * registers LiveEventBus observers that refresh the matching row when a property change is posted,
 * or every row on onPropertySuccess. initData fills all rows from the device info held by
 * IlifeAli. Clicks either open a dialog or screen, or send a one-property JSON object through
 * IlifeAli.setProperties while a loading dialog is shown. The no-disturb times travel as one int
 * packed from four bytes: start hour, start minute, end hour, end minute.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot._interface.OnDialogClick;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.RobotSideBrushtDialog;
import com.obroto.home.robot.fragment.TimeSelectDialog;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;

public class RobotSettingActivity extends BackBaseActivity {


    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.tv_side_brush_speed)
    TextView tv_side_brush_speed;

    @BindView(R.id.image_no_disturb_mode)
    ImageView image_no_disturb_mode;
    @BindView(R.id.ly_no_disturb_time_start)
    LinearLayoutCompat ly_no_disturb_time_start;
    @BindView(R.id.ly_no_disturb_time_end)
    LinearLayoutCompat ly_no_disturb_time_end;
    @BindView(R.id.tv_no_disturb_time_start)
    TextView tv_no_disturb_time_start;
    @BindView(R.id.tv_no_disturb_time_end)
    TextView tv_no_disturb_time_end;
    @BindView(R.id.image_setting_carpet)
    ImageView image_setting_carpet;

    @BindView(R.id.image_breakpoint_continue)
    ImageView image_breakpoint_continue;
    @BindView(R.id.rl_breakpoint_continue)
    ConstraintLayout rl_breakpoint_continue;
    @BindView(R.id.tv_setting_unit_selection)
    TextView tv_setting_unit_selection;


    @BindView(R.id.rl_setting_carpet)
    ConstraintLayout rl_setting_carpet;
    /**
     * Snapshot of the working device's properties, reread from IlifeAli in initData and again in
     * loadNoDisturbState, so it holds the latest fetch rather than a value cached at creation.
     */
    private PropertyBean mPropertyBean;
    /**
     * Created on first use in showTimeSelector and then reused for both the start and the end
     * time.
     */
    private TimeSelectDialog mTimeDialog;
    /**
     * 1. 开始时间设置 2. 结束时间设置
     */
    private int timeSelectorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_robot_setting;
    }

    @Override
    public void initView() {
        // Stored in the base class field that SpUtils and the unit-selection Intent use.
        context = this;
        tv_top_title.setText(R.string.robot_setup);
        // Observers are bound to this activity's lifecycle, so they deliver only while it is
        // active and are removed when it is destroyed.
        LiveEventBus.get("onPropertySuccess", PropertyBean.class)
                .observe(this, propertyBean -> {
                    // Skips the reload if the activity is already torn down, since initData
                    // touches bound views.
                    if (isDestroyed())
                        return;
                    initData();
                });
        //监听到边刷功率改变
        LiveEventBus.get("SideBrushPower", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("监听到值发生改变", "边刷转速：" + String.valueOf(integer));
                    tv_side_brush_speed.setText(String.valueOf(integer) + "%");
                });
        //监听到勿扰模式改变
        LiveEventBus.get("BeepNoDisturb", Boolean.class)
                .observe(this, aBoolean -> {
                    LogUtils.d("监听到值发生改变", "勿扰模式 开关：" + String.valueOf(aBoolean));
                    // Rereads the flag and times from the device info instead of using the posted
                    // Boolean, so the time rows refresh too.
                    loadNoDisturbState();
                });
        //监听到地毯增压改变
        LiveEventBus.get("CarpetControl", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("监听到值发生改变", "地毯增压 开关：" + String.valueOf(integer));
                    // 1 shows the switch on; any other value, including 0, shows it off.
                    image_setting_carpet.setSelected(integer == 1);
                });
        //监听到断点续扫改变
        LiveEventBus.get("ContinueCleanSwitch", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("监听到值发生改变", "断点续扫 开关：" + String.valueOf(integer));
                    image_breakpoint_continue.setSelected(integer == 1);
                });
        //监听到单位发生改变
        LiveEventBus.get("SelectedUnit", String.class)
                .observe(this, str -> tv_setting_unit_selection.setText(str));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // Every row is filled from the device's property snapshot; e.g. brush speed 60 shows as
        // "60%" and carpet value 1 selects the carpet switch.
        mPropertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        tv_side_brush_speed.setText(mPropertyBean.getBrushSpeed() + "%");
        loadNoDisturbState();
        image_setting_carpet.setSelected(mPropertyBean.getCarpetControl() == 1);
        // The breakpoint-resume and carpet rows are only made visible for V2 devices; otherwise
        // they keep the layout's visibility and the breakpoint switch state is not loaded.
        if (mPropertyBean.isV2()) {
            rl_breakpoint_continue.setVisibility(View.VISIBLE);
            image_breakpoint_continue.setSelected(mPropertyBean.getContinueCleanSwitch() == 1);
            rl_setting_carpet.setVisibility(View.VISIBLE);
        }
        // The unit comes from the preference saved under SelectedUnit, falling back to "m²" when
        // nothing is stored.
        String unit = SpUtils.getSpString(context, "SelectedUnit");
        if (TextUtils.isEmpty(unit)) {
            unit = "m²";
        }
        tv_setting_unit_selection.setText(unit);
    }


    /**
     * 加载勿扰模式状态
     */
    private void loadNoDisturbState() {
        try {
            // Refetches device info so this can run on its own from the BeepNoDisturb observer;
            // both time rows are shown only while no-disturb is on.
            mPropertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
            image_no_disturb_mode.setSelected(mPropertyBean.isDisturb());
            ly_no_disturb_time_start.setVisibility(mPropertyBean.isDisturb() ? View.VISIBLE : View.GONE);
            ly_no_disturb_time_end.setVisibility(mPropertyBean.isDisturb() ? View.VISIBLE : View.GONE);
            // Indexes 0 and 1 are start hour and minute, 2 and 3 end hour and minute, matching the
            // packing in saveNoDisturb.
            byte[] bytes = DataUtils.intToBytes4(mPropertyBean.getDisturbTime());
            tv_no_disturb_time_start.setText(DataUtils.formatTimeNumber(bytes[0], bytes[1]));
            tv_no_disturb_time_end.setText(DataUtils.formatTimeNumber(bytes[2], bytes[3]));
        } catch (Exception e) {
        }
    }


    /**
     * The switch-like rows send the opposite of the image's selected state; the image itself is
     * not flipped here but follows the next property event or initData.
     */
    @OnClick({R.id.rl_side_brush_speed, R.id.image_no_disturb_mode, R.id.ly_no_disturb_time_start, R.id.ly_no_disturb_time_end, R.id.image_setting_carpet
            , R.id.rl_setting_unit_selection, R.id.image_breakpoint_continue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_breakpoint_continue:
                // The parsed template value is replaced on the next line: a selected image sends
                // 0, an unselected one sends 1.
                JSONObject properties = JSONObject.parseObject("{\"ContinueCleanSwitch\":1}");
                properties.put("ContinueCleanSwitch", image_breakpoint_continue.isSelected() ? 0 : 1);
                showLoadingDialog();
                // Unlike saveNoDisturb, no result toast is shown; the callback only closes the
                // loading dialog.
                IlifeAli.getInstance().setProperties(properties, b -> {
                    hideLoadingDialog();
                });
                break;
            case R.id.rl_side_brush_speed:
                new RobotSideBrushtDialog().show(getSupportFragmentManager(), "sideBrush");
                break;
            case R.id.image_no_disturb_mode:
                // true makes saveNoDisturb toggle the switch instead of forcing it on.
                saveNoDisturb(true);
                break;
            case R.id.ly_no_disturb_time_start:
                // The type is set before showing so the title, the preset time and the confirm
                // callback all target the start row.
                timeSelectorType = 1;
                showTimeSelector();
                break;
            case R.id.ly_no_disturb_time_end:
                timeSelectorType = 2;
                showTimeSelector();
                break;
            case R.id.image_setting_carpet:
                JSONObject setting_carpet = JSONObject.parseObject("{\"CarpetControl\":1}");
                setting_carpet.put("CarpetControl", image_setting_carpet.isSelected() ? 0 : 1);
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(setting_carpet, b -> {
                    hideLoadingDialog();
                });
                break;
            case R.id.rl_setting_unit_selection:
                startActivity(new Intent(context, UnitSelectionActivity.class));
                break;
        }
    }

    /**
     * @param open 能否打开总开关
     */
    private void saveNoDisturb(boolean open) {
        // Rebuilds the packed time from the two displayed labels, so a time just picked in the
        // dialog is included. E.g. start "22:00" and end "07:30" give bytes {22, 0, 7, 30}; a
        // label that parses to null leaves its two bytes at 0.
        int[] szieHour = DataUtils.parseTimeString(tv_no_disturb_time_start.getText().toString().trim(), ":");
        int[] endHour = DataUtils.parseTimeString(tv_no_disturb_time_end.getText().toString().trim(), ":");
        byte[] bytes = new byte[4];
        if (szieHour != null) {
            bytes[0] = (byte) szieHour[0];
            bytes[1] = (byte) szieHour[1];
        }
        if (endHour != null) {
            bytes[2] = (byte) endHour[0];
            bytes[3] = (byte) endHour[1];
        }
        JSONObject noDisturb = JSONObject.parseObject("{\"BeepNoDisturb\":{\"Switch\":1,\"Time\":0}}");
        // With open true the switch flips: selected sends 0, unselected 1. With open false, as
        // after picking a time, it always sends 1, so editing a time also turns no-disturb on.
        noDisturb.getJSONObject("BeepNoDisturb").put("Switch", open ? image_no_disturb_mode.isSelected() ? 0 : 1 : 1);
        noDisturb.getJSONObject("BeepNoDisturb").put("Time", DataUtils.bytesToInt(bytes));
        showLoadingDialog();
        IlifeAli.getInstance().setProperties(noDisturb, b -> {
            hideLoadingDialog();
            ToastUtils.showSettingSuccess(b);
        });
    }


    private void showTimeSelector() {
        // The listener reads timeSelectorType when confirm is pressed, not when the dialog is
        // built, so one instance serves both rows.
        if (mTimeDialog == null) {
            mTimeDialog = new TimeSelectDialog();
            mTimeDialog.setOnDialogClick(new OnDialogClick<int[]>() {
                @Override
                public void onConfirmClick(int[] value) {
                    // The label is updated first because saveNoDisturb reads the times back from
                    // the labels.
                    if (timeSelectorType == 1) {
                        tv_no_disturb_time_start.setText(DataUtils.formatTimeNumber(value[0], value[1]));
                    } else {
                        tv_no_disturb_time_end.setText(DataUtils.formatTimeNumber(value[0], value[1]));
                    }
                    saveNoDisturb(false);
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
        // Avoids adding the same fragment twice, e.g. after a quick double tap.
        if (!mTimeDialog.isAdded()) {
            Bundle bundle = new Bundle();
            // Index 0 picks the start hour/minute pair from the bytes, 2 the end pair; e.g. with
            // "22:00" and "07:30" the end dialog opens at {7, 30}.
            int index = timeSelectorType == 1 ? 0 : 2;
            int[] szieHour = DataUtils.parseTimeString(tv_no_disturb_time_start.getText().toString().trim(), ":");
            int[] endHour = DataUtils.parseTimeString(tv_no_disturb_time_end.getText().toString().trim(), ":");
            byte[] bytes = new byte[4];
            if (szieHour != null) {
                bytes[0] = (byte) szieHour[0];
                bytes[1] = (byte) szieHour[1];
            }
            if (endHour != null) {
                bytes[2] = (byte) endHour[0];
                bytes[3] = (byte) endHour[1];
            }
            int[] value = new int[]{bytes[index], bytes[index + 1]};//分割获取时/分
            bundle.putIntArray(TimeSelectDialog.KEY_TIME_HOUR, value);
            mTimeDialog.setArguments(bundle);
            mTimeDialog.show(getSupportFragmentManager(), "time_selector");
            // Type 1 gets the start title, type 2 the end title.
            if (timeSelectorType == 1) {
                mTimeDialog.setTitleText(getString(R.string.no_disturb_mode_start_time));
            } else if (timeSelectorType == 2) {
                mTimeDialog.setTitleText(getString(R.string.no_disturb_mode_end_time));
            }
        }
    }
}
