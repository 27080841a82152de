/*
 * Settings screen for the robot currently selected as the working device in IlifeAli, showing its
 * properties and sending changes to it. initData looks up the robot's config bean (rBean) and the
 * cached device properties, then sets each widget and picks which rows are visible. initView
 * subscribes to LiveEventBus keys so later property pushes refresh the same widgets. Clicks either
 * open other screens or send a property request. Results come back through onSuccess/onFailed
 * (this activity is the response listener) or as bus updates. waterLevel, isMaxMode and voiceOpen
 * are shared between the bus observers, initData, the callbacks and setStatus, and the RxJava
 * timers held in mDisposable are cancelled in onDestroy.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

public class SettingActivity_X1000 extends BackBaseActivity implements OnAliSetPropertyResponse {

    /**
     * Appended to iotId to form a per-device SharedPreferences key for the work mode chosen on
     * this screen.
     */
    public static final String KEY_MODE = "KEY_MODE";
    public static final String IS_SIDE_BRUSH = "IS_SIDE_BRUSH";

    final String TAG = SettingActivity.class.getSimpleName();

    Intent intent;
    /**
     * Raw water level as the device reports it; which label it means depends on
     * rBean.getWaterLevelType(), decoded in setStatus.
     */
    int waterLevel;

    /**
     * false 静音
     * true 正常
     */
    boolean voiceOpen;

    /**
     * false :关闭
     * true : Max  模式下
     */
    boolean isMaxMode;

    /**
     * Work mode kept only in preferences: the mode dialog stores 6 or 3, and setMode shows the
     * random-clean label only for 3.
     */
    int mode;

    int index;

    String name;
    String devName;

    /**
     * Snapshot of the working device taken in initData; its PropertyBean supplies the current
     * FunctionSwitch bits that the AI toggles modify.
     */
    DeviceInfoBean infoBean;

    /**
     * Rotation for the find-device icon, loaded in initData, started by the rl_find click and
     * cleared by findDone.
     */
    Animation animation;

    final int TAG_FIND_DONE = 1;

    LayoutInflater inflater;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.rl_mode)
    RelativeLayout rl_mode;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.rl_record)
    RelativeLayout rl_record;
    @BindView(R.id.tv_mode)
    TextView tv_mode;

    @BindView(R.id.tv_water)
    TextView tv_water;
    @BindView(R.id.image_max)
    ImageView image_max;

    @BindView(R.id.image_voice)
    ImageView image_voice;
    @BindView(R.id.rl_voice)
    RelativeLayout rl_voice;
    @BindView(R.id.iv_find_device)
    ImageView iv_find_device;
    @BindView(R.id.rl_find)
    RelativeLayout rl_find;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.rl_facReset)
    RelativeLayout rl_facReset;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.image_product)
    ImageView image_product;
    @BindView(R.id.image_down_1)
    ImageView image_down_1;
    @BindView(R.id.image_down_2)
    ImageView image_down_2;


    /**
     * Built lazily by showResetDialog and reused on later taps; onFailed dismisses it when a
     * bizCode 6 request fails.
     */
    private UniversalDialog resetDialog;

    @BindView(R.id.rl_set_voice)
    RelativeLayout rl_set_voice;

    @BindView(R.id.rl_set_carpet)
    RelativeLayout rl_set_carpet;

    @BindView(R.id.image_carpet)
    ImageView image_carpet;

    @BindView(R.id.rl_suction)
    RelativeLayout rl_suction;

    /**
     * Set true just before the reset request on one factory type, and cleared by the ResetFactory
     * bus event, by the request failing or by the 5 s timer, so the timer can tell whether the
     * device answered.
     */
    boolean resetFactoring;    //x901 单独操作：恢复出厂是否进行中

    @BindView(R.id.rl_clock)
    RelativeLayout rl_clock;
    @BindView(R.id.rl_deep_clean)
    RelativeLayout rl_deep_clean;
    @BindView(R.id.rl_water)
    RelativeLayout rl_water;
    @BindView(R.id.image_deep_clean)
    ImageView image_deep_clean;

    /**
     * Holds the delayed timers (reset checks, find-device spin) so onDestroy can cancel any that
     * have not fired.
     */
    CompositeDisposable mDisposable;

    /**
     * Written by onCleanTypeChange: false only when the clean type is 1. The water row click
     * checks it again, because onCleanTypeChange only greys the text.
     */
    private boolean haveWaterTanks;
    @BindView(R.id.image_ai_obs)
    ImageView image_ai_obs;
    @BindView(R.id.tv_AI_status)
    TextView tv_AI_status;
    @BindView(R.id.iv_AI_status)
    ImageView iv_AI_status;

    private String iotId;//用于 mode变化的时候保存 之前选项到sp里面


    /**
     * Config entry for this product key. It is dereferenced without a null check throughout, so
     * the config must contain the working device's product key, and initData must run before
     * setStatus or any click uses it.
     */
    private RobotConfigBean.RobotBean rBean;
    private RenameActivity renameFragment;

    @BindView(R.id.rl_consume)
    RelativeLayout rl_consume;

    @BindView(R.id.tv_no_disturb_state)
    TextView tv_no_disturb_state;
    @BindView(R.id.tv_performance_status)
    TextView tv_performance_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_x1000;
    }

    @Override
    public void initView() {
        // context and the inflater are set here because initData and the click handlers build
        // Intents and dialogs from them.
        context = this;
        inflater = LayoutInflater.from(context);
        tv_top_title.setText(R.string.ap_aty_setting);
        //静音
        LiveEventBus.get("BeepNoDisturb", Boolean.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            voiceOpen = !value;
            setStatus(waterLevel, isMaxMode, voiceOpen);
        });
        //suction performance
        LiveEventBus.get("PowerMode", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            tv_performance_status.setText(getPerformanceMode(value));
        });
        // Only the field changes here; setStatus re-reads the stored waterLevel and voiceOpen so
        // the other widgets keep their state.
        LiveEventBus.get("MaxMode", Boolean.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            isMaxMode = value;
            setStatus(waterLevel, isMaxMode, voiceOpen);
        });
        // Worked example: value 6 is binary 110, so (6 >> 1) & 1 is 1 and the label reads open;
        // value 4 (100) gives 0 and reads close.
        LiveEventBus.get("FunctionSwitch", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            // Only bit 1 decides the text here, as in initData.
            tv_AI_status.setText(getString(((value >> 1) & 1) == 0 ? R.string.close : R.string.open));
        });
        // Exactly 1 selects the carpet icon; any other pushed value clears it.
        LiveEventBus.get("ContinueCleanSwitch", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            image_carpet.setSelected(value==1);
        });
        // A second observer on the same key drives the icons: bit 2 selects the obstacle icon and
        // bit 1 the AI icon. For example, 4 (100) selects only the obstacle icon.
        LiveEventBus.get("FunctionSwitch", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
           image_ai_obs.setSelected(((value >>2) & 1)==1);
            iv_AI_status.setSelected(((value >>1) & 1)==1);
        });
        // 2 marks deep clean on, the same value the rl_deep_clean click sends to turn it on.
        LiveEventBus.get("CleaningEfficiency", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            image_deep_clean.setSelected(value == 2);
        });
        // The level is stored before redrawing, so later setStatus calls from the MaxMode or
        // BeepNoDisturb observers reuse it.
        LiveEventBus.get("WaterTankContrl", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            waterLevel=value;
            setStatus(value, isMaxMode, voiceOpen);
        });

        LiveEventBus.get("CleanType", Integer.class).observe(this, (value) -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            onCleanTypeChange(value);
        });

        //恢复出厂设置
        LiveEventBus.get("ResetFactory", Integer.class).observe(this, value -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            resetFactoring = false;//不论结果怎么样，都把这个标志位改为false；
            if (value == 0) {
                LogUtils.d(TAG, "恢复出厂设置----------");
                IlifeAli.getInstance().cloudResetFactory(this);
            }
        });
        //免打扰
        LiveEventBus.get("BeepNoDisturb", Boolean.class).observe(this, value -> {
            LogUtils.d("LiveBus", "收到Live Bus 信息");
            tv_no_disturb_state.setText(value?R.string.open:R.string.close);
            IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setDisturb(value);
        });

    }

    /**
     * Maps power mode 1..4 to energy, standard, strong and max labels. Every other value,
     * including 0, falls to the room_name_other string.
     */
    public String getPerformanceMode(int value){
        switch (value){
            case 1:
               return  getString(R.string.setting_aty_energy);
            case 2:
                return  getString(R.string.setting_aty_standard);
            case 3:
                return  getString(R.string.setting_aty_strong);
            case 4:
                return  getString(R.string.setting_aty_max);
            default:
                return  getString(R.string.room_name_other);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so a name changed in RenameActivity appears on return. A null or
        // empty nickname falls back to the device name.
        name = IlifeAli.getInstance().getWorkingDevice().getNickName();
        if (name == null || name.isEmpty()) {
            devName = IlifeAli.getInstance().getWorkingDevice().getDeviceName();
            tv_name.setText(devName);
        } else {
            tv_name.setText(name);
        }

    }

    @Override
    public void initData() {

        // The order matters: rBean and infoBean must be set before the setStatus and
        // onCleanTypeChange calls below, which read them.
        String pk = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        iotId = IlifeAli.getInstance().getIotId();
        rBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(pk);
        mDisposable = new CompositeDisposable();
        infoBean = IlifeAli.getInstance().getWorkingDevice();
        animation = AnimationUtils.loadAnimation(context, R.anim.anims);
        animation.setInterpolator(new LinearInterpolator());


        // The saved mode only selects the label through setMode; it is not sent to the device
        // here.
        mode = SpUtils.getInt(context, iotId + KEY_MODE);
        waterLevel = infoBean.getDeviceInfo().getWaterLevel();
        isMaxMode = infoBean.getDeviceInfo().isMaxMode();
        // The device stores do-not-disturb, so voice on is its inverse.
        voiceOpen = !infoBean.getDeviceInfo().isDisturb();

        // The update row shows when the config forces it, or else when DataUtils.getBiInInt
        // reports 1 for position 12 of the hardware version.
        boolean is_update;
        if (rBean.isSettingUpdate()) {
            is_update = true;
        } else is_update = DataUtils.getBiInInt(infoBean.getDeviceInfo().getHardWareVer(), 12) == 1;


        // Same rule as the update row, using position 15 of the hardware version.
        boolean is_record;
        if (rBean.isSettingRecord()) {
            is_record = true;
        } else is_record = DataUtils.getBiInInt(infoBean.getDeviceInfo().getHardWareVer(), 15) == 1;

        setMode(mode);
        // Same bit test as the FunctionSwitch bus observer, so the first render and later pushes
        // agree.
        tv_AI_status.setText(
                (infoBean.getDeviceInfo().getFunctionSwitch() >> 1 & 1) == 1 ? getString(R.string.open) : getString(R.string.close)
        );
        tv_performance_status.setText(
                getPerformanceMode(infoBean.getDeviceInfo().getPowerMode())
        );

        image_carpet.setSelected(infoBean.getDeviceInfo().getContinueCleanSwitch() ==1);
        image_deep_clean.setSelected(infoBean.getDeviceInfo().getCleaningEfficiency() ==2);
        image_ai_obs.setSelected(((infoBean.getDeviceInfo().getFunctionSwitch() >>2) & 1)==1);
        iv_AI_status.setSelected(((infoBean.getDeviceInfo().getFunctionSwitch() >> 1) & 1) ==1);
        // Draws the max, voice and water widgets from the three fields loaded above.
        setStatus(waterLevel, isMaxMode, voiceOpen);
        onCleanTypeChange(infoBean.getDeviceInfo().getCleanType());

        // Rows the config or hardware bits rule out are set to GONE; rows not set here keep their
        // layout visibility.
        rl_mode.setVisibility(rBean.isSettingMode()?View.VISIBLE: View.GONE);
        rl_update.setVisibility(is_update ? View.VISIBLE : View.GONE);
        rl_record.setVisibility(is_record ? View.VISIBLE : View.GONE);

        boolean supportDeepClean= infoBean.getDeviceInfo().isX1000SupportDeepClean() ;
        rl_deep_clean.setVisibility(supportDeepClean? View.VISIBLE: View.GONE);

        // With voice disabled both rows are hidden. Otherwise exactly one shows: the new volume
        // row when isNewSettingVoiceUi is true, else the old voice toggle.
        if (!rBean.isSettingVoice()) {
            rl_set_voice.setVisibility(View.GONE);
            rl_voice.setVisibility(View.GONE);
        } else {
            rl_voice.setVisibility(rBean.isNewSettingVoiceUi() ? View.GONE : View.VISIBLE);
            rl_set_voice.setVisibility(rBean.isNewSettingVoiceUi() ? View.VISIBLE : View.GONE);
        }
         /*
          旧机型的吸力
         suction
         */
        if (rBean.getRobotType().equals("V8 Pro/V80 Max") || rBean.getRobotType().equals("A80 Pro") ||
                rBean.getRobotType().equals("A80 Plus") || rBean.getRobotType().equals("A80 Max")|| rBean.getRobotType().equals("X781")|| rBean.getRobotType().equals("X350")
                ||rBean.getRobotType().equals("B5 Max") || rBean.getRobotType().equals("V85")|| rBean.getRobotType().equals("X782")
                ||rBean.getRobotType().equals("A4sPro") || rBean.getRobotType().equals("V6")
                || rBean.getRobotType().equals("V3s Max")) {
            // For the robot types listed above, the carpet and suction rows come from hardware
            // version positions 8 and 9. A 1 at position 8 shows the carpet row, while a 1 at
            // position 9 hides the suction row.
            int carpet_tag = infoBean.getDeviceInfo().getHardWareVer();
            boolean carpet_visible = DataUtils.getBiInInt(carpet_tag, 8) == 1;
            boolean suction_visible = DataUtils.getBiInInt(carpet_tag, 9) == 1;
            if (carpet_visible)
                rl_set_carpet.setVisibility(View.VISIBLE);
            else
                rl_set_carpet.setVisibility(View.GONE);

            if (suction_visible)
                rl_suction.setVisibility(View.GONE);
            else
                rl_suction.setVisibility(View.VISIBLE);
        } else {
            // For other types the carpet row shows only when isSettingCarpet is true and
            // isShowCarpetInVir is false; the suction row shows unless isNewSuctionUi.
            if (!rBean.isSettingCarpet() || rBean.isShowCarpetInVir()) {
                rl_set_carpet.setVisibility(View.GONE);
            } else {
                rl_set_carpet.setVisibility(View.VISIBLE);
            }
            rl_suction.setVisibility(rBean.isNewSuctionUi() ? View.GONE : View.VISIBLE);
        }

        // Element 0 is a drawable name resolved through UiUtil.getDrawable and element 1 is the
        // model label appended to the type text.
        String[] faceImageAndName = DeviceUtils.getFaceImageAndName(rBean);
        tv_type.setText(getString(R.string.setting_aty_type) + " " + faceImageAndName[1]);
        image_product.setImageResource(UiUtil.getDrawable(faceImageAndName[0]));
        // The Wi-Fi info row is made visible for the listed factory types or the V85 robot type,
        // but never for robot type V6; otherwise it keeps its layout default.
        if ((rBean.getFactoryType().equals("X801")||rBean.getFactoryType().equals("X901")||rBean.getFactoryType().equals("X1000")||rBean.getFactoryType().equals("V500")
        ||rBean.getFactoryType().equals("X786")||rBean.getFactoryType().equals("W450")||rBean.getFactoryType().equals("X350")|| rBean.getRobotType().equals("V85")
        ||rBean.getFactoryType().equals("X320"))&&!rBean.getRobotType().equals("V6")) {
            findViewById(R.id.rl_wifi_info).setVisibility(View.VISIBLE);
        }
        // These factory types hide the water row regardless of tank state; any other type keeps
        // its layout default.
        if (rBean.getFactoryType().equals("V500") || rBean.getFactoryType().equals("X901")||rBean.getFactoryType().equals("X1000")) {
            rl_water.setVisibility(View.GONE);
        }
        // The label is read from the cached properties again here; the BeepNoDisturb observer
        // keeps it current afterwards.
        PropertyBean deviceInfo = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        //免打扰
        tv_no_disturb_state.setText(deviceInfo.isDisturb()?R.string.open:R.string.close);


    }

    /**
     * 清扫类型为 1 时视为没有水箱
     *
     * @param type 清扫类型
     */
    private void onCleanTypeChange(int type) {


        // Only colours change. The texts look active when the config says the robot has a tank
        // (getWaterTank() == 1) or the clean type is not 1, and grey otherwise; the row stays
        // clickable.
        haveWaterTanks = (type != 1);
        if (rBean.getWaterTank() == 1||haveWaterTanks) {
            ((TextView)findViewById(R.id.tv_control)).setTextColor(getResources().getColor(R.color.color_33));
            ((TextView)findViewById(R.id.tv_water)).setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            ((TextView)findViewById(R.id.tv_control)).setTextColor(getResources().getColor(R.color.color_c7c7c7));
            ((TextView)findViewById(R.id.tv_water)).setTextColor(getResources().getColor(R.color.color_c7c7c7));
        }
    }

    public void setMode(int mode) {
        // The parameter is collapsed to 1 for mode 3 and 0 for anything else (6, or an unset 0),
        // so only 3 gives the random-clean text. The mode field is not changed.
        mode = mode == 3 ? 1 : 0;

        tv_mode.setText(mode == 1 ? getString(R.string.setting_aty_random_clean) :
                getString(R.string.setting_aty_nav_clean));
    }

    /**
     * The max icon follows the argument and the voice icon follows the voiceOpen field. The water
     * text comes from the table for rBean's water level type.
     */
    public void setStatus(int waterLevel, boolean isMaxMode, boolean isVoiceOpen) {
        image_max.setSelected(isMaxMode);
        image_voice.setSelected(voiceOpen);

        // Type 2 maps 1/2/3 to soft/standard/strong, type 3 maps 0/1/2 to standard/soft/strong,
        // and other types map 0/1/2 to soft/standard/strong. A level missing from the table leaves
        // the text unchanged. For example, type 3 with level 1 shows soft.
        if (rBean.getWaterLevelType() == 2) {
            switch (waterLevel) {
                case 1:
                    tv_water.setText(getString(R.string.setting_aty_soft));
                    break;
                case 2:
                    tv_water.setText(getString(R.string.setting_aty_standard));
                    break;
                case 3:
                    tv_water.setText(getString(R.string.setting_aty_strong));
                    break;
            }
        } else if (rBean.getWaterLevelType() == 3) {
            switch (waterLevel) {
                case 0:
                    tv_water.setText(getString(R.string.setting_aty_standard));
                    break;
                case 1:
                    tv_water.setText(getString(R.string.setting_aty_soft));
                    break;
                case 2:
                    tv_water.setText(getString(R.string.setting_aty_strong));
                    break;
            }
        } else {
            switch (waterLevel) {
                case 0:
                    tv_water.setText(getString(R.string.setting_aty_soft));
                    break;
                case 1:
                    tv_water.setText(getString(R.string.setting_aty_standard));
                    break;
                case 2:
                    tv_water.setText(getString(R.string.setting_aty_strong));
                    break;
            }
        }


    }


    /**
     * Property-changing cases only send the request; the widgets update later from onSuccess or a
     * bus push, not here.
     */
    @OnClick({R.id.rl_robot_head, R.id.rl_update, R.id.rl_mode, R.id.rl_record, R.id.rl_performance, R.id.rl_water, R.id.rl_suction, R.id.rl_voice,
            R.id.rl_find, R.id.rl_facReset, R.id.rl_clock, R.id.rl_set_voice, R.id.rl_set_carpet, R.id.rl_deep_clean, R.id.ll_no_disturb_mode,
            R.id.rl_wifi_info, R.id.rl_consume,R.id.rl_AI,R.id.rl_ai_obs})
    public void onClick(View v) {
        switch (v.getId()) {
            //清水箱
            case R.id.rl_water:
                // Dialog index to sent level is the inverse of setStatus's tables: index 0 sends
                // 1/1/0, index 1 sends 2/0/1 and index 2 sends 3/2/2 for water type 2/3/other. For
                // example, type 3 and index 1 sends 0, which setStatus shows as standard.
                if(rBean.getWaterTank() == 1 ||haveWaterTanks) {
                    TextSelectorDialog.Builder builder = new TextSelectorDialog.Builder();
                    builder.setArray(UiUtil.getStringArray(R.array.water_level));
                    builder.setOnTextSelect((index, text) -> {
                        if (index != 0) {
                            if (index == 1) {
                                if (rBean.getWaterLevelType() == 2) {
                                    IlifeAli.getInstance().waterControl(2,this);
                                } else if (rBean.getWaterLevelType() == 3) {
                                    IlifeAli.getInstance().waterControl(0,this);
                                } else {
                                    IlifeAli.getInstance().waterControl(1,this);
                                }
                            } else if (index == 2) {
                                if (rBean.getWaterLevelType() == 2) {
                                    IlifeAli.getInstance().waterControl(3,this);
                                } else {
                                    IlifeAli.getInstance().waterControl(2,this);
                                }


                            }
                        } else {
                            if (rBean.getWaterLevelType() == 2) {
                                IlifeAli.getInstance().waterControl(1,this);
                            } else if (rBean.getWaterLevelType() == 3) {
                                IlifeAli.getInstance().waterControl(1,this);
                            } else {
                                IlifeAli.getInstance().waterControl(0,this);
                            }

                        }
                    });
                    TextSelectorDialog dialog = builder.build();
                    dialog.show(getSupportFragmentManager(), "water_level");
                } else {
                    // Reached when there is no tank and the config water tank is not 1. A config
                    // value of 0 ignores the tap; any other value opens the same dialog with the
                    // same mapping.
                    if (rBean.getWaterTank() == 0) {
                        return;
                    }
                    TextSelectorDialog.Builder builder = new TextSelectorDialog.Builder();
                    builder.setArray(UiUtil.getStringArray(R.array.water_level));
                    builder.setOnTextSelect((index, text) -> {
                        if (index != 0) {
                            if (index == 1) {
                                if (rBean.getWaterLevelType() == 2) {
                                    IlifeAli.getInstance().waterControl(2,this);
                                } else if (rBean.getWaterLevelType() == 3) {
                                    IlifeAli.getInstance().waterControl(0,this);
                                } else {
                                    IlifeAli.getInstance().waterControl(1,this);
                                }
                            } else if (index == 2) {
                                if (rBean.getWaterLevelType() == 2) {
                                    IlifeAli.getInstance().waterControl(3,this);
                                } else {
                                    IlifeAli.getInstance().waterControl(2,this);
                                }


                            }
                        } else {
                            if (rBean.getWaterLevelType() == 2) {
                                IlifeAli.getInstance().waterControl(1,this);
                            } else if (rBean.getWaterLevelType() == 3) {
                                IlifeAli.getInstance().waterControl(1,this);
                            } else {
                                IlifeAli.getInstance().waterControl(0,this);
                            }

                        }
                    });
                    TextSelectorDialog dialog = builder.build();
                    dialog.show(getSupportFragmentManager(), "water_level");
                }
                break;
            //点对点，随机
            case R.id.rl_mode:
                // Index 0 stores 6 and any other index stores 3, under the per-device key. The
                // label updates at once because nothing is sent to the device.
                TextSelectorDialog.Builder builder = new TextSelectorDialog.Builder();
                builder.setArray(UiUtil.getStringArray(R.array.text_work_mode));
                builder.setOnTextSelect((index, text) -> {
                    if (index == 0) {
                        SpUtils.saveInt(context, iotId + KEY_MODE, 6);
                        mode = 6;
                        setMode(mode);
                    } else {
                        SpUtils.saveInt(context, iotId + KEY_MODE, 3);
                        mode = 3;
                        setMode(mode);
                    }
                });
                TextSelectorDialog dialog = builder.build();
                dialog.show(getSupportFragmentManager(), "select_work_mode");
                break;
            //OTA 升级界面
            case R.id.rl_update:
                // Only the owner (getOwned() == 1) may open OTA; other users get the admin-only
                // toast, and factory reset uses the same check.
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    startActivity( new Intent(context,OtaUpdateActivity.class));
                } else {
                    ToastUtils.showToast(context, getString(R.string.setting_aty_only_admin));
                }
                break;
            //游客也可以设置记录
            case R.id.rl_record:
                startActivity(new Intent(context, HistoryActivity_x1000.class));
                break;
            case R.id.rl_performance:
                startActivity(new Intent(context, SettingPerformanceActivity.class));
                break;
            case R.id.rl_consume:
                startActivity(new Intent(context,ConsumesActivity.class));
                break;
            //定时
            case R.id.rl_clock:
                startActivity(rBean.isNewScheduleUi()?new Intent(context, ClockingActivity.class):new Intent(context, ClockingActivityX3.class));
                break;
            //防碰撞
            case R.id.rl_ai_obs:
                // The JSON is parsed and then overwritten, so only the put value is sent. It
                // clears bit 2 of the cached FunctionSwitch when the icon is selected and sets it
                // otherwise, keeping the other bits: cached 2 (010) with the icon off sends 6
                // (110).
                JSONObject aiObs=JSONObject.parseObject("{\"FunctionSwitch\":1}");
                //false 表示关闭
                aiObs.put("FunctionSwitch", image_ai_obs.isSelected()? infoBean.getDeviceInfo().getFunctionSwitch() &(~(1 << 2)) : infoBean.getDeviceInfo().getFunctionSwitch() |(1 << 2));
                // The callback hides the loading dialog whatever the result; the icon itself
                // changes only when the FunctionSwitch push arrives.
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(aiObs, result -> hideLoadingDialog());
                break;
            //AI开关
            case R.id.rl_AI:
                // Same pattern on bit 1: cached 4 (100) with the icon off sends 6 (110), while
                // cached 6 with the icon on sends 4.
                JSONObject AI=JSONObject.parseObject("{\"FunctionSwitch\":1}");
                //false 表示关闭
                AI.put("FunctionSwitch", iv_AI_status.isSelected()? infoBean.getDeviceInfo().getFunctionSwitch() &(~(1 << 1)) : infoBean.getDeviceInfo().getFunctionSwitch() |(1 << 1));
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(AI, result -> hideLoadingDialog());
                break;
            //语音
            case R.id.rl_voice:
                // Requests the inverse of the current voice state. voiceOpen changes only when
                // onSuccess sees bizCode 9 with result 200, or a BeepNoDisturb push arrives.
                boolean isVoiceOpen = !voiceOpen;
                IlifeAli.getInstance().setVoiceOpen(isVoiceOpen, this);
                break;
            case R.id.rl_find:
                // The row is made unclickable and the icon spins until findDone, which onSuccess
                // schedules 10 s after an accepted request and onFailed calls at once.
                IlifeAli.getInstance().findDevice(this);
                rl_find.setClickable(false);
                iv_find_device.setSelected(true);
                iv_find_device.startAnimation(animation);
                break;
            case R.id.rl_facReset:
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    showResetDialog();
                } else {
                    ToastUtils.showToast(context, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_robot_head:
                // rename_type 1 is passed to RenameActivity; the new name is picked up in
                // onResume.
                Intent intent = new Intent(this, RenameActivity.class);
                intent.putExtra("rename_type", 1);
                startActivity(intent);
                break;
            case R.id.rl_set_voice:
                startActivity(new Intent(context, VolumeSettingActivity.class));
                break;

            case R.id.rl_set_carpet:    //地毯加强
                // Sends 0 when the carpet icon is selected and 1 otherwise; the icon flips only
                // when the ContinueCleanSwitch push arrives.
                boolean carStatus =  image_carpet.isSelected();
                JSONObject carpet=JSONObject.parseObject("{\"ContinueCleanSwitch\":1}");
                carpet.put("ContinueCleanSwitch",carStatus? 0:1);
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(carpet, result -> hideLoadingDialog());
                break;
            case R.id.rl_suction:
                // When allowed, this sends 0 if max mode is on and 1 if it is off; onSuccess
                // bizCode 3 then reads code 1 as max on.
                boolean canChange = canOperateSuction();
                if (canChange) {
                    IlifeAli.getInstance().setMaxMode(isMaxMode?0:1, this);
                } else {
                    ToastUtils.showToast(Utils.getString(R.string.settiing_change_suction_tip));

                }
                break;
            case R.id.rl_deep_clean:
                // Sends 1 when deep clean is shown on and 2 otherwise, the inverse of the
                // CleaningEfficiency == 2 test used for the icon.
                JSONObject jsonModes=JSONObject.parseObject("{\"CleaningEfficiency\":1}");
                jsonModes.put("CleaningEfficiency",image_deep_clean.isSelected()?1:2);
                showLoadingDialog();
                IlifeAli.getInstance().setProperties(jsonModes, result -> hideLoadingDialog());
                break;
            case R.id.ll_no_disturb_mode:
                //免打扰界面
                startActivity(new Intent(this, ActivityNoDisturb.class));
                break;
            case R.id.rl_wifi_info:
                startActivity(new Intent(context, WifiInfoActivity.class));
                break;
        }
    }

    /**
     * The X901 factory type sends resetDeviceToFactory with its own callback plus a timeout check.
     * Every other type calls cloudResetFactory, answered by this activity's onSuccess. The loading
     * dialog stays up until one of those paths hides it.
     */
    private void showResetDialog() {
        if (resetDialog == null) {
            resetDialog = new UniversalDialog();
            resetDialog.setDialogType(1)
                    .setTitle(Utils.getString(R.string.setting_aty_confirm_reset))
                    .setHintTip(Utils.getString(R.string.setting_aty_reset_hint))
                    .setOnRightButtonClck(() -> {
                        showLoadingDialog();
                        if (rBean.getFactoryType().equals("X901")) {
                            resetFactoring = true;
                            IlifeAli.getInstance().resetDeviceToFactory(new OnAliSetPropertyResponse() {
                                @Override
                                public void onSuccess(String apiPath, int bizCode, int code, int setResult) {
                                    // 5s 后仍在恢复出厂中则提示失败
                                    Disposable disposable = Observable.timer(5, TimeUnit.SECONDS)
                                            .subscribeOn(Schedulers.single())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    // Still true after 5 s means no ResetFactory push
                                                    // has arrived, so the wait ends as a failure and the
                                                    // flag is reset for a retry.
                                                    if (resetFactoring) {
                                                        hideLoadingDialog();
                                                        ToastUtils.showSettingSuccess(false);
                                                        resetFactoring = false;
                                                    }

                                                }
                                            });
                                    // Added to mDisposable so leaving the screen cancels a pending
                                    // timeout check.
                                    mDisposable.add(disposable);
                                }

                                @Override
                                public void onFailed(String apiPath, int bizCode, int code, String message) {
                                    hideLoadingDialog();
                                    ToastUtils.showSettingSuccess(false);
                                    resetFactoring = false;
                                }
                            });
                        } else {
                            IlifeAli.getInstance().cloudResetFactory(this);
                        }
                    });
        }

        // Showing a DialogFragment that is already added would throw, so a second tap while the
        // dialog is open does nothing.
        if (!resetDialog.isAdded()) {
            resetDialog.show(getSupportFragmentManager(), "reset");
        }
    }


    @Override
    public void onSuccess(String apiPath, int bizCode, int code, int setResult) {

        // apiPath tells which request answered, bizCode which property request it was, code the
        // value sent, and setResult 200 means the device accepted it.
        switch (apiPath) {
            case "/living/device/reset":  //恢复出厂设置
                if (setResult == 200) {
                    LogUtils.d(TAG, "恢复出厂设置成功");
                    // The loading dialog stays up for 3 s before goToMain hides it and leaves; any
                    // non-200 result hides it straight away.
                    Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    LogUtils.d(TAG, "进入主页面------------");
                                    goToMain();
                                }
                            });
                    mDisposable.add(disposable);
                } else {
                    hideLoadingDialog();
                }

                break;
            case "/uc/setDeviceNickName":   //成功修改设备名字
                // Shows the name field as last read in onResume.
                tv_name.setText(name);
                ToastUtils.showToast(context, getString(R.string.bind_aty_reName_suc));
                break;
            case "/thing/properties/set": //请求成功
                switch (bizCode) {
                    case 3://吸力
                        if (setResult == 200) {//开启成功
                            // code carries the value sent by setMaxMode, so 1 means max is now on.
                            isMaxMode = code == 1;
                            setStatus(waterLevel, isMaxMode, voiceOpen);
                        }
                        break;
                    case 2://水量
                        if (setResult == 200) {
                            // code is the raw level passed to waterControl, stored in the same
                            // encoding setStatus decodes.
                            this.waterLevel = code;
                            setStatus(this.waterLevel, isMaxMode, voiceOpen);
                        }
                        break;
                    case 9: //声音控制
                        if (setResult == 200) {
                            // code 0 is taken as voice open, the inverse encoding to
                            // do-not-disturb.
                            voiceOpen = code == 0;
                            setStatus(waterLevel, isMaxMode, voiceOpen);
                        }
                        break;
                    case 5: //寻找设备
                        if (setResult == 200) {//10S后停止旋转
                            // Keeps the icon spinning for 10 s, then findDone runs on the main
                            // thread; a rejected request stops it at once.
                            Disposable disposable = Observable.timer(10, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> findDone());
                            mDisposable.add(disposable);
                        } else {
                            //停止旋转
                            findDone();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onFailed(String apiPath, int bizCode, int code, String message) {
        // Every failure hides the loading dialog first. Then bizCode 5 stops the find spin, a
        // rename failure gets its own toast, bizCode 6 also dismisses the reset dialog, and
        // anything else shows the error toast for code.
        hideLoadingDialog();
        if (apiPath.equals("/thing/properties/set") && bizCode == 5) {
            findDone();
        } else if (apiPath.equals("/uc/setDeviceNickName")) {
            //修改设备昵称失败
            ToastUtils.showToast(context, getString(R.string.bind_aty_reName_fail));
        } else if (apiPath.equals("/thing/properties/set") && bizCode == 6) {
            if (resetDialog != null) {
                resetDialog.dismiss();
            }

            ToastUtils.showErrorToast(this, code);

        } else {
            ToastUtils.showErrorToast(this, code);
        }
    }

    /**
     * 判定是否能修改吸力档位
     * <p>
     * x801 无论什么时候都能修改吸力档位
     */
    private boolean canOperateSuction() {
        // The X801 factory type may always change suction. Other types are refused while the work
        // status is 5 or 8, which the code treats as cleaning; for example, status 5 returns false
        // and the click shows a tip.
        boolean forX980 = rBean.getFactoryType().equals("X801");
        if (forX980) return true;

        int mode = IlifeAli.getInstance().getWorkingDevice().getWork_status();
        boolean inCleaning = (mode == 5 || mode == 8);
        return !inCleaning;
    }

    /**
     * Reverses the rl_find click: the row becomes clickable again and the icon stops spinning.
     */
    public void findDone() {
        rl_find.setClickable(true);
        iv_find_device.setSelected(false);
        iv_find_device.clearAnimation();
    }

    /**
     * isFacReset true is passed to MainActivity, and finish() removes this screen so Back cannot
     * return to the settings of a device that was reset.
     */
    public void goToMain() {
        hideLoadingDialog();
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isFacReset", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mDisposable is created in initData, so the null check covers a destroy before initData
        // has run; dispose cancels all pending timers.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

}
