/*
 * Settings screen for the working robot. initData fetches the iot id and the config entry for the
 * device's product key. onResume uses that entry, the stored unit and the stored work mode to fill
 * the name, the model picture and which rows are visible, then showProperties paints every
 * property row from the device's PropertyBean. A click writes a property through IlifeAli, opens
 * another screen, or starts find or a factory reset. Replies arrive in this activity's
 * OnAliSetPropertyResponse methods or in setProperty's callback, and LiveEventBus events repaint
 * the rows when the robot reports changes.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.TextSelectorDialog;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the robots on the real-time map screen (RealTimeBaseMapActivity), the older sibling
 * of SettingActivity_X1000: each row reads a property of the working robot and writes it (water,
 * suction, voice, carpet boost, the AI switch), or opens the screen that does (schedules, records,
 * consumables, volume, do-not-disturb, units, brush speed and suction power, Wi-Fi, maps, firmware,
 * the robot's name); find and factory reset act at once. The rows follow what the robot reports.
 */
public class SettingActivity extends BackBaseActivity implements OnAliSetPropertyResponse {

    ImageView image_max;
    ImageView image_voice;
    ImageView image_product;
    TextView tv_name;
    TextView tv_type;
    TextView tv_water;
    TextView tv_mode;
    TextView tv_top_title;
    TextView tv_set_voice;
    TextView tv_volume_number;
    TextView tv_no_disturb_state;
    TextView tv_unit_value;
    ImageView image_down_1;
    ImageView image_down_2;
    ImageView iv_find_device;
    TextView tv_brush_speed_number;
    TextView tv_max_number;
    ImageView image_carpet;
    ImageView image_function_switch;
    RelativeLayout rl_water;
    RelativeLayout rl_clock;
    RelativeLayout rl_record;
    RelativeLayout rl_consume;
    RelativeLayout rl_mode;
    RelativeLayout rl_suction;
    RelativeLayout rl_find;
    RelativeLayout rl_facReset;
    RelativeLayout rl_voice;
    RelativeLayout rl_no_disturb_mode;
    RelativeLayout rl_update;
    RelativeLayout rl_unit_selection;
    RelativeLayout rl_set_carpet;
    RelativeLayout rl_set_brush_speed;
    RelativeLayout rl_set_max;
    RelativeLayout rl_set_voice;
    RelativeLayout rl_function_switch;

    /**
     * The robot model's entry in the app config, picked by product key; it decides which rows show
     * and how water levels are encoded.
     */
    private RobotConfigBean.RobotBean rBean;
    private String iotId;
    /**
     * Rotation played on the find icon while a find is pending; the linear interpolator keeps the
     * speed even.
     */
    private Animation animation;
    /**
     * Built once and reused; the isAdded check below stops a second tap from showing it twice.
     */
    private UniversalDialog resetDialog;
    /**
     * Holds the delayed reset and find timers so onDestroy can cancel them before they reach a
     * finished screen.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        tv_top_title.setText(R.string.ap_aty_setting);
        animation = AnimationUtils.loadAnimation(this, R.anim.anims);
        animation.setInterpolator(new LinearInterpolator());
        // Any property update repaints all rows; the isDestroyed check skips the repaint once the
        // activity is gone.
        LiveEventBus.get("onPropertySuccess", PropertyBean.class).observe(this, bean -> {
            if (!isDestroyed()) {
                showProperties();
            }
        });
        // Each key below carries one changed property. The value is ignored because showProperties
        // rereads everything from the PropertyBean.
        LiveEventBus.get("WaterTankContrl", Integer.class).observe(this, value -> showProperties());
        LiveEventBus.get("MaxMode", Boolean.class).observe(this, value -> showProperties());
        LiveEventBus.get("BeepNoDisturb", Boolean.class).observe(this, value -> showProperties());
        LiveEventBus.get("BeepVolume", Integer.class).observe(this, value -> showProperties());
        LiveEventBus.get("CarpetControl", Integer.class).observe(this, value -> showProperties());
        LiveEventBus.get("FunctionSwitch", Integer.class).observe(this, value -> showProperties());
        LiveEventBus.get("SideBrushPower", Integer.class).observe(this, value -> showProperties());
        LiveEventBus.get("FanPower", Integer.class).observe(this, value -> showProperties());
        // The unit event carries the new text itself, because the unit is read from SpUtils and
        // not from the robot.
        LiveEventBus.get("SelectedUnit", String.class).observe(this, value -> tv_unit_value.setText(value));
    }

    @Override
    public void initData() {
        iotId = IlifeAli.getInstance().getIotId();
        rBean = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfoBean device = IlifeAli.getInstance().getWorkingDevice();
        tv_name.setText(TextUtils.isEmpty(device.getNickName()) ? device.getDeviceName() : device.getNickName());
        // face[0] names the drawable and face[1] the model name, as the next two lines use them.
        String[] face = DeviceUtils.getFaceImageAndName(rBean);
        tv_type.setText(getString(R.string.setting_aty_type) + " " + face[1]);
        image_product.setImageResource(UiUtil.getDrawable(face[0]));
        rl_update.setVisibility(rBean.isSettingUpdate() ? View.VISIBLE : View.GONE);
        rl_record.setVisibility(rBean.isSettingRecord() ? View.VISIBLE : View.GONE);
        rl_mode.setVisibility(rBean.isSettingMode() ? View.VISIBLE : View.GONE);
        rl_set_brush_speed.setVisibility(rBean.isSettingBrush() ? View.VISIBLE : View.GONE);
        rl_set_carpet.setVisibility(rBean.isSettingCarpet() ? View.VISIBLE : View.GONE);
        // When the robot supports voice, exactly one of the two voice rows shows: the toggle row
        // when isNewSettingVoiceUi is false, and the volume screen row when it is true.
        rl_voice.setVisibility(rBean.isSettingVoice() && !rBean.isNewSettingVoiceUi() ? View.VISIBLE : View.GONE);
        rl_set_voice.setVisibility(rBean.isSettingVoice() && rBean.isNewSettingVoiceUi() ? View.VISIBLE : View.GONE);
        // The same split for suction: either the max-mode toggle row or the suction power screen
        // row, never both.
        rl_suction.setVisibility(rBean.isNewSuctionUi() ? View.GONE : View.VISIBLE);
        rl_set_max.setVisibility(rBean.isNewSuctionUi() ? View.VISIBLE : View.GONE);
        String unit = SpUtils.getSpString(this, "SelectedUnit");
        // Falls back to square meters when no unit has been saved.
        tv_unit_value.setText(TextUtils.isEmpty(unit) ? UnitSelectionActivity.UNIT_SQUARE_METER : unit);
        // Stored per robot under iotId plus KEY_MODE; 3 shows random cleaning and any other value
        // shows navigation, matching the 6 or 3 that the mode picker writes.
        int mode = SpUtils.getInt(this, iotId + SettingActivity_X1000.KEY_MODE);
        tv_mode.setText(mode == 3 ? R.string.setting_aty_random_clean : R.string.setting_aty_nav_clean);
        // Runs on every resume, so values changed on screens opened from here show when the user
        // returns.
        showProperties();
    }

    /** The rows that show the robot's properties, from its PropertyBean. */
    private void showProperties() {
        PropertyBean info = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        tv_water.setText(waterText(rBean.getWaterLevelType(), info.getWaterLevel()));
        image_max.setSelected(info.isMaxMode());
        // Selected means sound is on, so this is the inverse of isDisturb, while the
        // do-not-disturb text reads open when isDisturb is true.
        image_voice.setSelected(!info.isDisturb());
        tv_no_disturb_state.setText(info.isDisturb() ? R.string.open : R.string.close);
        tv_volume_number.setText(info.getVoiceVolume() + "%");
        tv_set_voice.setText(R.string.setting_set_volumn);
        image_carpet.setSelected(info.getCarpetControl() == 1);
        // Bit 1 of FunctionSwitch holds the AI switch: 6 (binary 110) has it set and 5 (binary
        // 101) does not.
        image_function_switch.setSelected(((info.getFunctionSwitch() >> 1) & 1) == 1);
        tv_brush_speed_number.setText(info.getBrushSpeed() + "%");
        tv_max_number.setText(info.getSuctionNumber() + "%");
    }

    /** The water level's name in the robot's encoding (as SettingActivity_X1000 reads it). */
    private String waterText(int waterLevelType, int level) {
        // There are three encodings. Type 2 counts soft, standard, strong from 1, and level 0 has
        // no name. Type 3 swaps the first two, so 0 is standard and 1 is soft. Any other type
        // counts soft, standard, strong from 0.
        int[] names;
        if (waterLevelType == 2) {
            names = new int[]{0, R.string.setting_aty_soft, R.string.setting_aty_standard, R.string.setting_aty_strong};
        } else if (waterLevelType == 3) {
            names = new int[]{R.string.setting_aty_standard, R.string.setting_aty_soft, R.string.setting_aty_strong};
        } else {
            names = new int[]{R.string.setting_aty_soft, R.string.setting_aty_standard, R.string.setting_aty_strong};
        }
        // A level outside the table, or one that maps to 0, gives an empty string, for example
        // level 0 with type 2 or level 4 with any type.
        return level >= 0 && level < names.length && names[level] != 0 ? getString(names[level]) : "";
    }

    /** The level to send for the picked entry of water_level (soft, standard, strong). */
    private int waterLevelOf(int index) {
        // The inverse of waterText for the dialog indexes 0 soft, 1 standard, 2 strong: type 2
        // sends 1, 2, 3; type 3 sends 1, 0, 2; other types send the index.
        switch (rBean.getWaterLevelType()) {
            case 2:
                return index + 1;
            case 3:
                return index == 0 ? 1 : index == 1 ? 0 : 2;
            default:
                return index;
        }
    }

    public void onClick(View v) {
        // Read once per click; the toggles below flip the values the robot last reported.
        PropertyBean info = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        switch (v.getId()) {
            case R.id.rl_water:
                new TextSelectorDialog.Builder().setArray(UiUtil.getStringArray(R.array.water_level))
                        .setOnTextSelect((index, text) -> IlifeAli.getInstance().waterControl(waterLevelOf(index), this))
                        .build().show(getSupportFragmentManager(), "water_level");
                break;
            case R.id.rl_mode:
                new TextSelectorDialog.Builder().setArray(UiUtil.getStringArray(R.array.text_work_mode))
                        .setOnTextSelect((index, text) -> {
                            // The first entry saves 6 (navigation) and any other saves 3 (random);
                            // the mode is only stored on the phone and nothing is sent to the
                            // robot.
                            SpUtils.saveInt(this, iotId + SettingActivity_X1000.KEY_MODE, index == 0 ? 6 : 3);
                            tv_mode.setText(index == 0 ? R.string.setting_aty_nav_clean : R.string.setting_aty_random_clean);
                        })
                        .build().show(getSupportFragmentManager(), "select_work_mode");
                break;
            case R.id.rl_suction:
                // Sends the opposite of the reported max mode: 0 when it is on, 1 when it is off.
                IlifeAli.getInstance().setMaxMode(info.isMaxMode() ? 0 : 1, this);
                break;
            case R.id.rl_voice:
                // Passes the current do-not-disturb flag as the value, which is the inverse of
                // what image_voice shows, so the call flips the shown toggle.
                IlifeAli.getInstance().setVoiceOpen(info.isDisturb(), this);
                break;
            case R.id.rl_set_carpet:
                JSONObject carpet = new JSONObject();
                // Uses the icon's shown state, not the PropertyBean, so the new value is the
                // opposite of what the row displays.
                carpet.put("CarpetControl", image_carpet.isSelected() ? 0 : 1);
                setProperty(carpet);
                break;
            case R.id.rl_function_switch:
                JSONObject ai = new JSONObject();
                // Sets or clears only bit 1 and keeps the other bits: 6 shown as on sends 4, and 4
                // shown as off sends 6.
                ai.put("FunctionSwitch", image_function_switch.isSelected()
                        ? info.getFunctionSwitch() & ~(1 << 1) : info.getFunctionSwitch() | (1 << 1));
                setProperty(ai);
                break;
            case R.id.rl_find:
                IlifeAli.getInstance().findDevice(this);
                // Stays disabled until findDone, so a second find cannot start while the icon is
                // animating.
                rl_find.setClickable(false);
                iv_find_device.setSelected(true);
                iv_find_device.startAnimation(animation);
                break;
            case R.id.rl_facReset:
                // Only an owner (owned == 1) can reset or update; anyone else gets a toast.
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    showResetDialog();
                } else {
                    ToastUtils.showToast(this, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_update:
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    startActivity(new Intent(this, OtaUpdateActivity.class));
                } else {
                    ToastUtils.showToast(this, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_clock:
                // The config picks which of the two schedule screens opens.
                startActivity(new Intent(this, rBean.isNewScheduleUi() ? ClockingActivity.class : ClockingActivityX3.class));
                break;
            case R.id.rl_record:
                startActivity(new Intent(this, HistoryActivity_x1000.class));
                break;
            case R.id.rl_consume:
                startActivity(new Intent(this, ConsumesActivity.class));
                break;
            case R.id.rl_no_disturb_mode:
                startActivity(new Intent(this, ActivityNoDisturb.class));
                break;
            case R.id.rl_unit_selection:
                startActivity(new Intent(this, UnitSelectionActivity.class));
                break;
            case R.id.rl_set_brush_speed:
                // The side-brush flag set to true opens the side brush speed rather than the roll
                // brush.
                startActivity(new Intent(this, SettingBrushSpeedActivity.class)
                        .putExtra(SettingCustomActivity.IS_SIDE_BRUSH, true));
                break;
            case R.id.rl_set_max:
                startActivity(new Intent(this, SettingSuctionActivity.class));
                break;
            case R.id.rl_set_voice:
                startActivity(new Intent(this, VolumeSettingActivity.class));
                break;
            case R.id.rl_robot_head:
                startActivity(new Intent(this, RenameActivity.class)
                        .putExtra(RenameActivity.KEY_RENAME_TYPE, RenameActivity.TYPE_ROBOT_NAME));
                break;
            case R.id.rl_map:
                startActivity(new Intent(this, TelleZoActivity.class));
                break;
            case R.id.rl_wifi_info:
                startActivity(new Intent(this, WifiInfoActivity.class));
                break;
        }
    }

    private void setProperty(JSONObject items) {
        showLoadingDialog();
        // Only a failure gets a toast; on success the loading dialog simply closes.
        IlifeAli.getInstance().setProperties(items, success -> {
            hideLoadingDialog();
            if (!success) {
                ToastUtils.showSettingSuccess(false);
            }
        });
    }

    private void showResetDialog() {
        if (resetDialog == null) {
            resetDialog = new UniversalDialog();
            resetDialog.setDialogType(1)
                    .setTitle(Utils.getString(R.string.setting_aty_confirm_reset))
                    .setHintTip(Utils.getString(R.string.setting_aty_reset_hint))
                    .setOnRightButtonClck(() -> {
                        showLoadingDialog();
                        IlifeAli.getInstance().cloudResetFactory(this);
                    });
        }
        if (!resetDialog.isAdded()) {
            resetDialog.show(getSupportFragmentManager(), "reset");
        }
    }

    /**
     * The answers of the robot operations: the path, what was set (2 water, 3 suction, 5 find,
     * 9 voice), the value applied and 200 when done.
     */
    @Override
    public void onSuccess(String path, int bizCode, int code, int setResult) {
        // Reset and property writes share this callback and are told apart by path.
        if ("/living/device/reset".equals(path)) {
            if (setResult == 200) {
                // The device list opens once the cloud has had time to unbind the reset robot.
                mDisposable.add(Observable.timer(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            hideLoadingDialog();
                            startActivity(new Intent(this, MainActivity.class).putExtra("isFacReset", true));
                            finish();
                        }));
            } else {
                hideLoadingDialog();
                ToastUtils.showSettingSuccess(false);
            }
        } else if ("/thing/properties/set".equals(path)) {
            // For find, a 200 keeps the icon animating for ten seconds before it resets; any other
            // result resets it at once.
            if (bizCode == 5) {
                if (setResult == 200) {
                    mDisposable.add(Observable.timer(10, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(t -> findDone()));
                } else {
                    findDone();
                }
            } else {
                // Any other property write repaints the rows from the PropertyBean.
                showProperties();
            }
        }
    }

    @Override
    public void onFailed(String path, int bizCode, int code, String message) {
        hideLoadingDialog();
        // A failed find has to re-enable the row, or it would stay unclickable.
        if (bizCode == 5) {
            findDone();
        }
        ToastUtils.showErrorToast(this, code);
    }

    private void findDone() {
        // Leaves the views alone when a timer fires after the activity is destroyed.
        if (!isDestroyed()) {
            rl_find.setClickable(true);
            iv_find_device.setSelected(false);
            iv_find_device.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending timers so neither one opens MainActivity nor touches views after the
        // screen is gone.
        mDisposable.dispose();
        super.onDestroy();
    }
}
