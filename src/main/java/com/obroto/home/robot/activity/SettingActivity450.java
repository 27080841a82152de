/*
 * Shows the settings screen for the current working device and keeps its controls in step with the
 * device's properties. initData reads the product config, the stored unit and the hardware
 * version, then fetches the device properties once and subscribes to LiveEventBus keys named after
 * the same properties. Both paths write the wheelSpeed, waterControl and mainBrushSpeed fields and
 * redraw through updateAdjustValue. The seek bar listeners set up in initView write those same
 * fields while the user drags, and send them with setProperties when the drag ends. Clicks open
 * other screens, show at most one seek bar at a time, send a find-device request and run a factory
 * reset, with delayed UI steps held in mDisposable until onDestroy.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 设置界面
 */
public class SettingActivity450 extends BackBaseActivity {

    /**
     * Used as the log tag when the factory reset succeeds.
     */
    private final String TAG = SettingActivity450.class.getSimpleName();
    @BindView(R.id.ll_water_level_adjust)
    LinearLayout ll_water_level_adjust;
    @BindView(R.id.ll_main_brush_speed_adjust)
    LinearLayout ll_main_brush_speed_adjust;
    @BindView(R.id.line_below_main_brush_speed)
    View line_below_main_brush_speed;
    private String name;
    private String devName;
    @BindView(R.id.tv_robot_name)
    TextView tv_robot_name;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_voice_volume)
    TextView tv_voice_volume;
    private Animation animation;
    private UniversalDialog resetDialog;
    private int mCurrentSkType = -1;// -1表示都没有选择； 1水量调节选择中;2移动速度调节选中;3主刷速度调节选中
    @BindView(R.id.iv_find_robot)
    ImageView iv_find_robot;
    @BindView(R.id.ll_find_robot)
    LinearLayout ll_find_robot;
    @BindView(R.id.iv_no_disturb)
    ImageView iv_no_disturb;

    @BindView(R.id.rl_set_voice)
    RelativeLayout rl_set_voice;
    @BindView(R.id.tv_unit_value)
    TextView tv_unit_value;
    @BindView(R.id.rl_unit_selection)
    RelativeLayout rl_unit_selection;
    private String selectedUnit;

    @BindView(R.id.sk_step_speed_adjust)
    SeekBar sk_step_speed_adjust;
    @BindView(R.id.sk_water_level_adjust)
    SeekBar sk_water_level_adjust;
    @BindView(R.id.sk_main_brush_speed_adjust)
    SeekBar sk_main_brush_speed_adjust;
    @BindView(R.id.tv_step_speed_percent)
    TextView tv_step_speed_percent;
    @BindView(R.id.tv_water_level_percent)
    TextView tv_water_level_percent;
    @BindView(R.id.tv_main_brush_speed_percent)
    TextView tv_main_brush_speed_percent;

    /**
     * Percent values last set by the user or reported by the device; wheelSpeed and mainBrushSpeed
     * equal seek bar progress plus one, while waterControl equals the raw progress.
     */
    private int wheelSpeed;
    private int waterControl;
    private int mainBrushSpeed;
    private RobotConfigBean.RobotBean rBean;
    /**
     * Created in initData, so the find and reset handlers that add to it depend on initData having
     * run first.
     */
    CompositeDisposable mDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_w450;
    }

    @Override
    public void initView() {
        // Loaded once and reused each time the find icon starts spinning.
        animation = AnimationUtils.loadAnimation(context, R.anim.anims);
        tv_top_title.setText(R.string.ap_aty_setting);

        sk_step_speed_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int currentSpeedProgress = progress + 1;// 进度加1，取值不为0
                    tv_step_speed_percent.setText(currentSpeedProgress + "%");
                    // Only user drags are stored, so the setProgress calls in updateAdjustValue
                    // never write back into the field; for example, progress 49 shows 50% and
                    // stores 50.
                    wheelSpeed = currentSpeedProgress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The template is parsed only to supply the key, and put overwrites its 1 with
                // wheelSpeed; if the thumb was touched but not moved, the last stored value is
                // sent again. The result callback is empty, so the label changes afterwards only
                // through a WheelSpeed event.
                JSONObject jsonObject = JSONObject.parseObject("{\"WheelSpeed\":1}");
                jsonObject.put("WheelSpeed", wheelSpeed);
                IlifeAli.getInstance().setProperties(jsonObject, result -> {
                });
            }
        });

        sk_water_level_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Water level uses the raw progress with no +1 offset, so 0 is a value that
                    // can be sent here.
                    tv_water_level_percent.setText(progress + "%");
                    waterControl = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                JSONObject jsonObject = JSONObject.parseObject("{\"WaterControl\":1}");
                jsonObject.put("WaterControl", waterControl);
                IlifeAli.getInstance().setProperties(jsonObject, result -> {
                });
            }
        });

        sk_main_brush_speed_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int currentSpeedProgress = progress + 1;// 进度加1，取值不为0
                    tv_main_brush_speed_percent.setText(currentSpeedProgress + "%");
                    mainBrushSpeed = currentSpeedProgress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends MainBrushPower with mainBrushSpeed in the same template-and-overwrite way
                // as the wheel speed bar.
                JSONObject jsonObject = JSONObject.parseObject("{\"MainBrushPower\":1}");
                jsonObject.put("MainBrushPower", mainBrushSpeed);
                IlifeAli.getInstance().setProperties(jsonObject, result -> {
                });
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        // rBean is looked up by the working device's product key and is used right away below for
        // the model name and face image, with no null check.
        String pk = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        rBean= MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(pk);
        DeviceInfoBean deviceInfoBean= IlifeAli.getInstance().getWorkingDevice();

        // Falls back to square meters when no unit was stored, or the stored one is empty.
        selectedUnit = SpUtils.getSpString(context, "SelectedUnit");
        if (TextUtils.isEmpty(selectedUnit)) {
            selectedUnit = "m²";
        }
        tv_unit_value.setText(selectedUnit);

        String[] deviceTypeInfo= DeviceUtils.getFaceImageAndName(rBean);
        // Index 1 of the returned array is the model name shown after the fixed prefix.
        tv_type.setText("ILIFE " + deviceTypeInfo[1]);
        ((ImageView)findViewById(R.id.image_product)).setImageResource(UiUtil.getDrawable(rBean.getFaceImg()));

        // 硬件版本第11位表示是否支持语音音量设置
        boolean isSetVoice = DataUtils.getBiInInt(deviceInfoBean.getDeviceInfo().getHardWareVer(),11)==1 ;

        // GONE rather than INVISIBLE, so the row takes no space on devices without the flag.
        rl_set_voice.setVisibility(isSetVoice ? View.VISIBLE : View.GONE);
        mDisposable = new CompositeDisposable();


        //初始化取值
        IlifeAli.getInstance().getProperties(result -> {
            if(!TextUtils.isEmpty(result)){
                JSONObject obj = JSON.parseObject(result);
                if(obj.containsKey("WaterControl")){
                    waterControl=obj.getJSONObject("WaterControl").getIntValue("value");
                }
                if(obj.containsKey("WheelSpeed")){
                    wheelSpeed=obj.getJSONObject("WheelSpeed").getIntValue("value");
                }
                if(obj.containsKey("MainBrushPower")){
                    mainBrushSpeed=obj.getJSONObject("MainBrushPower").getIntValue("value");
                }
                if(obj.containsKey("BeepNoDisturb")){
                    JSONObject jo = obj.getJSONObject("BeepNoDisturb");
                    int Switch = jo.getJSONObject("value").getIntValue("Switch");
                    iv_no_disturb.setSelected(Switch==1);
                }
                if(obj.containsKey("BeepVolume")){
                    int beepVolume = obj.getJSONObject("BeepVolume").getIntValue("value");
                    tv_voice_volume.setText(String.valueOf(beepVolume));
                }
                updateAdjustValue();
            }
        });

        //监听
        LiveEventBus.get("WaterControl", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                waterControl=value;
                updateAdjustValue();
            }
        });
        LiveEventBus.get("WheelSpeed", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                wheelSpeed=value;
                updateAdjustValue();
            }
        });
        LiveEventBus.get("MainBrushPower", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mainBrushSpeed=value;
                updateAdjustValue();
            }
        });

        LiveEventBus.get("BeepNoDisturb", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Sets the switch straight from the pushed state, overriding any local toggle made
                // in onClick.
                iv_no_disturb.setSelected(value);
            }
        });

        LiveEventBus.get("BeepVolume", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                tv_voice_volume.setText(String.valueOf(value));
            }
        });

        // Updates only the label; the selectedUnit field keeps the value read in initData.
        LiveEventBus.get("SelectedUnit", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                tv_unit_value.setText(value);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than initData, so a name changed in RenameActivity shows on
        // return; the nickname wins when it is non-empty, otherwise the device name is shown.
        name = IlifeAli.getInstance().getWorkingDevice().getNickName();
        if (null == name || name.isEmpty()) {
            devName = IlifeAli.getInstance().getWorkingDevice().getDeviceName();
            tv_robot_name.setText(devName);
        } else {
            tv_robot_name.setText(name);
        }
    }

    @OnClick({R.id.ll_reset_to_fac, R.id.rl_wifi_info, R.id.rl_robot_head, R.id.ll_clean_record, R.id.ll_water_level_adjust, R.id.ll_main_brush_speed_adjust, R.id.ll_step_speed_adjust, R.id.ll_find_robot, R.id.iv_no_disturb, R.id.rl_set_voice, R.id.rl_unit_selection})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wifi_info:// 机器wifi信息
                Intent wifi = new Intent(context, WifiInfoActivity.class);
                startActivity(wifi);
                break;
            case R.id.ll_find_robot://寻找机器
                // The icon is disabled and animated right after the request is made. Success keeps
                // it busy for 10 s before restoring it, and failure restores it at once.
                IlifeAli.getInstance().findDevice(new OnAliSetPropertyResponse() {
                    @Override
                    public void onSuccess(String reqId, int code, int type, int id) {
                        // Held in mDisposable, so leaving the screen within 10 s cancels the
                        // restore.
                        Disposable subscribe = Observable.timer(10, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        ll_find_robot.setClickable(true);
                                        iv_find_robot.setSelected(false);
                                        iv_find_robot.clearAnimation();
                                    }
                                });
                        mDisposable.add(subscribe);
                    }

                    @Override
                    public void onFailed(String reqId, int i, int i1, String s) {
                        ll_find_robot.setClickable(true);
                        iv_find_robot.setSelected(false);
                        iv_find_robot.clearAnimation();
                    }
                });
                ll_find_robot.setClickable(false);
                iv_find_robot.setSelected(true);
                iv_find_robot.startAnimation(animation);
                break;
            case R.id.ll_reset_to_fac:// 恢复出厂
                // Only the owner, where getOwned() is 1, may reset; any other value shows a toast
                // instead.
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    showResetDialog();
                } else {
                    ToastUtils.showToast(context, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_robot_head:// 改名
                Intent intent = new Intent(SettingActivity450.this, RenameActivity.class);
                intent.putExtra("rename_type", 1);
                startActivity(intent);
                break;
            case R.id.ll_clean_record:
                Intent cleanRecord = new Intent(context, HistoryActivity_x9.class);
                startActivity(cleanRecord);
                break;
            // Type codes follow mCurrentSkType: 1 water, 2 wheel speed, 3 main brush.
            case R.id.ll_water_level_adjust:
                showAdjustSeekBar(1);
                break;
            case R.id.ll_main_brush_speed_adjust:
                showAdjustSeekBar(3);
                break;
            case R.id.ll_step_speed_adjust:
                showAdjustSeekBar(2);
                break;
            case R.id.rl_set_voice://设置语音音量
                Intent setVoice = new Intent(context, VoiceVolumeActivity.class);
                startActivity(setVoice);
                break;
            case R.id.rl_unit_selection:
                Intent unitSelection = new Intent(context, UnitSelectionActivity.class);
                startActivity(unitSelection);
                break;
            case R.id.iv_no_disturb:
                // The switch flips locally first and its new state is sent, with Time kept at 0
                // from the template. The result callback is empty, so this code never reverts the
                // switch if the write fails; only a later BeepNoDisturb event changes it.
                iv_no_disturb.setSelected(!iv_no_disturb.isSelected());

                JSONObject jsonObject = JSONObject.parseObject("{\"BeepNoDisturb\":{\"Switch\":1,\"Time\":0}}");

                JSONObject jo = jsonObject.getJSONObject("BeepNoDisturb");
                jo.put("Switch", iv_no_disturb.isSelected()?1:0);

                IlifeAli.getInstance().setProperties(jsonObject, result -> {
                });
                break;
        }
    }

    private void showAdjustSeekBar(int skType) {
        // Tapping the open row closes it, and tapping another row switches to it. Example: with
        // type 1 open, tapping 1 sets -1 and hides all three bars, while tapping 3 shows only the
        // brush bar.
        if (mCurrentSkType == skType) {
            mCurrentSkType = -1;
        } else {
            mCurrentSkType = skType;
        }
        sk_water_level_adjust.setVisibility(mCurrentSkType == 1 ? View.VISIBLE : View.GONE);
        sk_step_speed_adjust.setVisibility(mCurrentSkType == 2 ? View.VISIBLE : View.GONE);
        sk_main_brush_speed_adjust.setVisibility(mCurrentSkType == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reverses the listeners' offset: a wheelSpeed of 50 sets progress 49 and shows 50%. Called
     * from both the initial fetch and every event, so all bars and labels are redrawn together.
     */
    private void updateAdjustValue() {
        sk_water_level_adjust.setProgress(waterControl);
        sk_step_speed_adjust.setProgress(wheelSpeed - 1);
        sk_main_brush_speed_adjust.setProgress(mainBrushSpeed - 1);
        tv_water_level_percent.setText(waterControl+"%");
        tv_step_speed_percent.setText(wheelSpeed+"%");
        tv_main_brush_speed_percent.setText(mainBrushSpeed+"%");
    }

    private void showResetDialog() {
        // Built once and reused; the isAdded check stops a second show while the dialog is already
        // attached.
        if (resetDialog == null) {
            resetDialog = new UniversalDialog();
            resetDialog.setDialogType(1)
                    .setTitle(Utils.getString(R.string.setting_aty_confirm_reset))
                    .setHintTip(Utils.getString(R.string.setting_aty_reset_hint))
                    .setOnRightButtonClck(() -> {
                        showLoadingDialog();
                        IlifeAli.getInstance().cloudResetFactory(new OnAliSetPropertyResponse() {

                            @Override
                            public void onSuccess(String reqId, int code, int type, int id) {
                                // Success is judged by the fourth callback argument being 200; any
                                // other value just closes the loading dialog, with no message.
                                if (id == 200) {// 恢复出厂设置成功
                                    LogUtils.d(TAG, "恢复出厂设置成功");
                                    // After 3 s it opens the device activity with isFacReset set
                                    // to true and finishes this screen on the main thread. It is
                                    // held in mDisposable, so destroying the screen first cancels
                                    // the navigation.
                                    Disposable delay = Observable.timer(3, TimeUnit.SECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(aLong -> {
                                                hideLoadingDialog();
                                                Intent i = new Intent(context, AppUtils.getDeviceActivity());
                                                i.putExtra("isFacReset", true);
                                                startActivity(i);
                                                finish();
                                            });
                                    mDisposable.add(delay);
                                } else {
                                    hideLoadingDialog();
                                }
                            }

                            @Override
                            public void onFailed(String reqId, int code, int type, String payload) {
                                // Closes loading and shows the failure toast through
                                // showSettingSuccess(false).
                                hideLoadingDialog();
                                ToastUtils.showSettingSuccess(false);
                            }
                        });

                    });
        }
        if (!resetDialog.isAdded())
            resetDialog.show(getSupportFragmentManager(), "reset");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending find-icon restore or post-reset navigation; the null check covers
        // destruction before initData created the container.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
