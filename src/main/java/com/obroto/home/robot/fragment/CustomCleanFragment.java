/*
 * Shows a mini map with controls for suction (a seek bar), water level (three radio buttons) and
 * clean plan (normal, plan 1 or plan 2) for the working device. State is read from the device's
 * PropertyBean when the view is first built and then from LiveEventBus events; each handler
 * updates both the local copy and the device info, then redraws through setSuction,
 * setWaterControl and setCurrectCleanSetting. User changes go out through IlifeAli, as
 * NormalCleanSettings bytes when supported or else as separate suction and water requests, while
 * plan switches go through the shared CleanSettingsManager. When the activity intent carries
 * "schedule_info", plan clicks edit that schedule and post it on "schedule_area_bean" instead of
 * sending anything to the device.
 */
package com.obroto.home.robot.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.bean.CleanSettingsManager;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_1;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_2;
import com.aliyun.iot.aep.sdk.bean.NormalCleanSettings;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.activity.CustomCleanEditActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.contract.CustomCleanFragmentContract;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.CustomCleanFragmentPresenter;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.utils.X9Utils;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;
import java.util.Objects;

public class CustomCleanFragment extends Fragment implements CustomCleanFragmentContract.View {

    /**
     * Event key whose Boolean says whether the select-area tab is active; while it is true the
     * plan controls are forced to show normal cleaning.
     */
    public static final String KEY_TAB_SELECT_AREA = "tab_select_area";

    @BindView(R.id.v_map)
    MapViewX9 vMap;
    @BindView(R.id.cl_normal)
    ConstraintLayout cl_normal;
    @BindView(R.id.cl_custom)
    ConstraintLayout cl_custom;
    @BindView(R.id.sb_suction)
    SeekBar sb_suction;
    @BindView(R.id.tv_suction)
    TextView tv_suction;
    @BindView(R.id.tv_water)
    TextView tv_water;
    @BindView(R.id.rg_water)
    RadioGroup rg_water;
    @BindView(R.id.rb_low)
    RadioButton rb_low;
    @BindView(R.id.rb_mid)
    RadioButton rb_mid;
    @BindView(R.id.rb_high)
    RadioButton rb_high;
    @BindView(R.id.cl_change_plan)
    ConstraintLayout cl_change_plan;
    @BindView(R.id.rg_clean_plan)
    RadioGroup rg_clean_plan;
    @BindView(R.id.rb_normal)
    RadioButton rb_normal;
    @BindView(R.id.rb_plan_1)
    RadioButton rb_plan_1;
    @BindView(R.id.rb_plan_2)
    RadioButton rb_plan_2;
    @BindView(R.id.btn_edit)
    Button btn_edit;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;

    private CustomCleanFragmentPresenter presenter;

    /**
     * Local copy of the device properties. initView fills it from the working device and
     * "onPropertySuccess" replaces it; the event handlers and the seek bar listener dereference
     * it, so they rely on initView having run first.
     */
    private PropertyBean mPropertyBean;

    /**
     * Non-null means schedule-edit mode: its setting overrides the device's current setting for
     * display, and plan clicks change it rather than the device.
     */
    private ScheduleBean scheduleBean;

    /**
     * Last value received on KEY_TAB_SELECT_AREA; false until that event arrives.
     */
    private boolean isSelectAreaTab = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_clean, container, false);

        // Without an activity or intent the field stays null and the fragment works on the live
        // device.
        if (getActivity() != null && getActivity().getIntent() != null)
            scheduleBean = getActivity().getIntent().getParcelableExtra("schedule_info");

        presenter = new CustomCleanFragmentPresenter(this);
        // Binding has to happen before initView, which touches the bound views.
        unbinder = ButterKnife.bind(this, view);

        // initView runs before initEvent because the observers and the seek bar listener read
        // mPropertyBean, which initView sets.
        initView();
        initEvent();

        return view;
    }

    private void initView() {
        // Sets up the map as a mini map in MAP mode whose room helper allows a room to be chosen
        // again; the numeric arguments are passed through as they stand.
        vMap.setmOT(MapViewX9.OT.MAP);
        vMap.setCustomUiModel(7);
        vMap.setMiniMap(true);
        vMap.getmRoomHelper().setCanReselect(true);
        vMap.getmRoomHelper().setChoiceType(1);
        // In schedule mode the edit button is hidden and suction and water are frozen. Each radio
        // button is disabled on its own because disabling a RadioGroup does not disable its
        // children.
        if (scheduleBean != null) {
            btn_edit.setVisibility(View.GONE);
            sb_suction.setEnabled(false);
            rg_water.setEnabled(false);
            rb_low.setEnabled(false);
            rb_mid.setEnabled(false);
            rb_high.setEnabled(false);
        }

        // The field outlives the fragment's view, so when only the view is rebuilt the existing
        // copy is kept and initData is not run again here.
        if (mPropertyBean == null) {
            mPropertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
            initData();
        }
    }

    private void initEvent() {
        // Null events are ignored; a non-null bean replaces the whole local copy and every control
        // is refilled from it.
        LiveEventBus.get("onPropertySuccess", PropertyBean.class).observe(getViewLifecycleOwner(), propertyBean -> {
            if (propertyBean != null) {
                mPropertyBean = propertyBean;
                initData();
            }
        });


        // Stores the manager in both the local copy and the device info, then redraws the plan
        // from its current setting.
        LiveEventBus.get("CleanSettingsManager", CleanSettingsManager.class).observe(getViewLifecycleOwner(), cleanSettingsManager -> {
            mPropertyBean.setCleanSettingsManager(cleanSettingsManager);
            IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettingsManager(cleanSettingsManager);
            setCurrectCleanSetting(cleanSettingsManager.getCurrentSetting());
        });

        // In the settings byte array, index 1 carries suction and index 2 the water level, the
        // same layout setDistributeSuction and setDistributeWater write to.
        LiveEventBus.get("NormalCleanSettings", NormalCleanSettings.class).observe(getViewLifecycleOwner(), normalCleanSettings -> {
            if (normalCleanSettings != null) {
                mPropertyBean.setNormalCleanSettings(normalCleanSettings);
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setNormalCleanSettings(normalCleanSettings);
                byte[] bytes = normalCleanSettings.getDefaultBytesSafety();
                setSuction(bytes[1]);
                setWaterControl(bytes[2]);
            }
        });

        // Re-applying the current setting after either plan changes lets the presenter reload that
        // plan's room data when it is the one shown.
        LiveEventBus.get("CleanSettings_1", CleanSettings_1.class).observe(getViewLifecycleOwner(), cleanSettings_1 -> {
            if (cleanSettings_1 != null) {
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettings_1(cleanSettings_1);
                mPropertyBean.setCleanSettings_1(cleanSettings_1);
                setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
            }
        });

        LiveEventBus.get("CleanSettings_2", CleanSettings_2.class).observe(getViewLifecycleOwner(), cleanSettings_2 -> {
            if (cleanSettings_2 != null) {
                IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().setCleanSettings_2(cleanSettings_2);
                mPropertyBean.setCleanSettings_2(cleanSettings_2);
                setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
            }
        });

        // Plans 1 and 2 are offered only when the device supports normal clean settings, a map id
        // is selected, that map is among the saved maps and the select-area tab is off. The posted
        // mode value is not read; the check uses the current device info.
        LiveEventBus.get("WorkMode", Integer.class).observe(getViewLifecycleOwner(), (v) -> {
            SaveMapBean saveMapBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSaveMapBean();
            isSupportCustomClean(mPropertyBean.isSupportNormalCleanSettings() && saveMapBean.hasSelectedMapId() && saveMapBean.isSelectedMapInSaved() && !isSelectAreaTab);
        });


        LiveEventBus.get("WaterTankContrl", Integer.class).observe(getViewLifecycleOwner(), integer -> setWaterControl(integer));

        LiveEventBus.get("FanPower", Integer.class).observe(getViewLifecycleOwner(), integer -> setSuction(integer));

        // Stores the tab flag first so that the same availability check below sees the new value.
        LiveEventBus.get(KEY_TAB_SELECT_AREA, Boolean.class).observe(getViewLifecycleOwner(), (v) -> {
            isSelectAreaTab = v;
            SaveMapBean saveMapBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSaveMapBean();
            isSupportCustomClean(mPropertyBean.isSupportNormalCleanSettings() && saveMapBean.hasSelectedMapId() && saveMapBean.isSelectedMapInSaved() && !isSelectAreaTab);
        });

        sb_suction.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the label while dragging. When DataUtils.getBiInInt on the hardware
                // version at 22 is not 1, a progress of 0 is shown as 1%, the same rule setSuction
                // applies.
                if (DataUtils.getBiInInt(mPropertyBean.getHardWareVer(), 22) != 1) {
                    if (progress == 0) {
                        progress = 1;
                    }
                }
                tv_suction.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only on release gives one request per drag instead of one per progress
                // step; the same 0-to-1 rule is applied to the value sent.
                int position = seekBar.getProgress();
                if (DataUtils.getBiInInt(mPropertyBean.getHardWareVer(), 22) != 1) {
                    if (position == 0) {
                        position = 1;
                    }
                }
                setDistributeSuction(position);
            }
        });
    }

    /**
     * Refills every control from mPropertyBean. A throw anywhere in the block skips the remaining
     * steps, including attaching the presenter.
     */
    private void initData() {
        try {
            // The plan is drawn here and may be drawn again by isSupportCustomClean below, which
            // forces normal when plans are unavailable.
            setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
            setSuction(mPropertyBean.getSuctionNumber());
            setWaterControl(mPropertyBean.getWaterLevel());
            if (mPropertyBean.isV2())
                cl_change_plan.setVisibility(View.VISIBLE);
            else
                cl_change_plan.setVisibility(View.GONE);

            SaveMapBean saveMapBean = mPropertyBean.getSaveMapBean();
            isSupportCustomClean(mPropertyBean.isSupportNormalCleanSettings() && saveMapBean.hasSelectedMapId() && saveMapBean.isSelectedMapInSaved() && !isSelectAreaTab);
            // When supported and present, the NormalCleanSettings bytes override the suction and
            // water values just taken from getSuctionNumber and getWaterLevel.
            if (mPropertyBean.isSupportNormalCleanSettings()) {
                NormalCleanSettings normalCleanSettings = mPropertyBean.getNormalCleanSettings();
                if (normalCleanSettings != null) {
                    byte[] bytes = normalCleanSettings.getDefaultBytesSafety();
                    setSuction(bytes[1]);
                    setWaterControl(bytes[2]);
                }
            }
            // Attached only after the controls are filled, so the presenter's callbacks find a
            // prepared view.
            presenter.attachView(this);
        } catch (Exception e) {
        }
    }

    /**
     * 切换当前清扫方式
     * 2. 方案1
     * 3. 方案2
     * 其他. 常规
     */
    private void setCurrectCleanSetting(int setting) {
        // In schedule mode the argument is replaced, so device events cannot change the plan
        // shown: if the device reports 2 but the schedule holds 3, plan 2 is displayed.
        if (scheduleBean != null)
            setting = scheduleBean.getSetting();

        // The select-area tab takes precedence over both the argument and the schedule.
        if (isSelectAreaTab) {
            rg_clean_plan.check(R.id.rb_normal);
            cl_normal.setVisibility(View.VISIBLE);
            cl_custom.setVisibility(View.INVISIBLE);
        } else {
            switch (setting) {
                // Any value other than 2 or 3, including 0 and 1, shows the normal suction and
                // water panel.
                default:
                    rg_clean_plan.check(R.id.rb_normal);
                    cl_normal.setVisibility(View.VISIBLE);
                    cl_custom.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    if (rg_clean_plan.getCheckedRadioButtonId() != R.id.rb_plan_1)
                        rg_clean_plan.check(R.id.rb_plan_1);
                    // The presenter loads plan 1 data for the rooms currently on the map, and the
                    // map is redrawn afterwards.
                    presenter.loadPlan1(vMap.getmRoomHelper().getRooms());
                    vMap.invalidateUI();
                    cl_normal.setVisibility(View.INVISIBLE);
                    cl_custom.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (rg_clean_plan.getCheckedRadioButtonId() != R.id.rb_plan_2)
                        rg_clean_plan.check(R.id.rb_plan_2);
                    // Same as plan 1, but loading plan 2's data.
                    presenter.loadPlan2(vMap.getmRoomHelper().getRooms());
                    vMap.invalidateUI();
                    cl_normal.setVisibility(View.INVISIBLE);
                    cl_custom.setVisibility(View.VISIBLE);
                    break;
            }
        }


    }

    @Override
    public void setSuction(int position) {
        // Example: with the hardware check not returning 1, a position of 0 becomes 1 and the
        // label reads "1%"; when it returns 1, 0 is kept as is.
        if (DataUtils.getBiInInt(mPropertyBean.getHardWareVer(), 22) != 1) {
            if (position == 0) {
                position = 1;
            }
        }
        sb_suction.setProgress(position);
        tv_suction.setText(position + "%");
    }

    @Override
    public void setWaterControl(int position) {
        // Values outside 0 to 2 leave the label and the radio group unchanged.
        switch (position) {
            case 0:
                tv_water.setText(getString(R.string.clean_water_low));
                rg_water.check(R.id.rb_low);
                break;
            case 1:
                tv_water.setText(getString(R.string.clean_water_mid));
                rg_water.check(R.id.rb_mid);
                break;
            case 2:
                tv_water.setText(getString(R.string.clean_water_high));
                rg_water.check(R.id.rb_high);
                break;
        }
    }

    @OnClick({R.id.rb_high, R.id.rb_low, R.id.rb_mid, R.id.rb_normal, R.id.rb_plan_1, R.id.rb_plan_2, R.id.btn_edit})
    public void onViewClick(View view) {
        // The work mode is read once per click and used by every branch below.
        int mode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        switch (view.getId()) {
            case R.id.rb_low:
                setDistributeWater(0);
                break;
            case R.id.rb_mid:
                setDistributeWater(1);
                break;
            case R.id.rb_high:
                setDistributeWater(2);
                break;
            case R.id.rb_normal:
                // Schedule mode: the setting is stored on the schedule, the display is updated and
                // the schedule is posted; no device request is sent.
                if (scheduleBean != null) {
                    scheduleBean.setSetting(1);
                    setCurrectCleanSetting(1);
                    LiveEventBus.get("schedule_area_bean", ScheduleBean.class).post(scheduleBean);
                    return;
                }
                // While the device works, the click has already checked the tapped button, so the
                // display is redrawn from the device's current setting to undo it, and the dialog
                // offers to end the task.
                if (X9Utils.isWork(mode)) {
                    showBottomDialog(R.string.custom_clean_plan_text1);
                    setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
                } else {
                    // The values 1, 2 and 3 sent from these branches match the cases
                    // setCurrectCleanSetting draws as normal, plan 1 and plan 2.
                    setDistributeCleanSettingsManager(1);
                }
                break;
            case R.id.rb_plan_1:
                if (scheduleBean != null) {
                    scheduleBean.setSetting(2);
                    setCurrectCleanSetting(2);
                    LiveEventBus.get("schedule_area_bean", ScheduleBean.class).post(scheduleBean);
                    return;
                }
                if (X9Utils.isWork(mode)) {
                    showBottomDialog(R.string.custom_clean_plan_text2);
                    setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
                } else {
                    setDistributeCleanSettingsManager(2);
                }
                break;
            case R.id.rb_plan_2:
                if (scheduleBean != null) {
                    scheduleBean.setSetting(3);
                    setCurrectCleanSetting(3);
                    LiveEventBus.get("schedule_area_bean", ScheduleBean.class).post(scheduleBean);
                    return;
                }
                if (X9Utils.isWork(mode)) {
                    showBottomDialog(R.string.custom_clean_plan_text3);
                    setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
                } else {
                    setDistributeCleanSettingsManager(3);
                }
                break;
            // Only reachable outside schedule mode, since the button is hidden there.
            case R.id.btn_edit:
                if (X9Utils.isWork(mode)) {
                    showBottomDialog(R.string.custom_clean);
                } else {
                    Intent intent = new Intent(getActivity(), CustomCleanEditActivity.class);
                    int key = rg_clean_plan.getCheckedRadioButtonId();
                    // Any checked button other than plan 1, including normal, passes
                    // "CleanSettings_2".
                    intent.putExtra("key", key == R.id.rb_plan_1 ? "CleanSettings_1" : "CleanSettings_2");
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Returns without a request when there is no manager, when the setting is already current or
     * when the device is working. Example: with current setting 2, tapping plan 1 sends nothing.
     */
    private void setDistributeCleanSettingsManager(int position) {
        PropertyBean deviceInfo = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (deviceInfo.getCleanSettingsManager() == null) return;
        if (position == deviceInfo.getCleanSettingsManager().getCurrentSetting()) return;

        //设备是清扫状态下，不可切换清扫模式
        if (X9Utils.isWork(deviceInfo.getWorkMode())) return;

        CleanSettingsManager cleanSettingsManager = deviceInfo.getCleanSettingsManager();
        // The shared manager is changed in place before the request and restored to the previous
        // setting if the request fails.
        int previousSetting = cleanSettingsManager.getCurrentSetting();
        cleanSettingsManager.setCurrentSetting(position);
        IlifeAli.getInstance().setCleanSettingsManager(cleanSettingsManager, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                cleanSettingsManager.setCurrentSetting(previousSetting);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {

            }
        });
    }

    /**
     * Writes the new suction into index 1 of the settings bytes, stores them back with
     * setDefaultByte and sends the whole settings object. On failure only index 1 is put back to
     * its old value, leaving the other bytes as they are at that time.
     */
    private void setDistributeSuction(int pos) {
        if (mPropertyBean.isSupportNormalCleanSettings() && mPropertyBean.getNormalCleanSettings() != null) {
            NormalCleanSettings normalCleanSettings = mPropertyBean.getNormalCleanSettings();
            byte[] bytes = normalCleanSettings.getDefaultBytesSafety();
            byte previousSuction = bytes[1];
            bytes[1] = (byte) pos;
            normalCleanSettings.setDefaultByte(bytes);
            IlifeAli.getInstance().setNormalCleanSettings(normalCleanSettings, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    byte[] current = normalCleanSettings.getDefaultBytesSafety();
                    current[1] = previousSuction;
                    normalCleanSettings.setDefaultByte(current);
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                }
            });
        } else {
            // Without normal clean settings, a one-key FanPower object is built and its value
            // overwritten with pos; the reply is ignored.
            JSONObject jsonObject = JSONObject.parseObject("{\"FanPower\":1}");
            jsonObject.put("FanPower", pos);
            IlifeAli.getInstance().setProperties(jsonObject, (v) -> { });
        }


    }

    /**
     * Same pattern as setDistributeSuction, working on index 2 of the settings bytes.
     */
    private void setDistributeWater(int pos) {
        if (mPropertyBean.isSupportNormalCleanSettings() && mPropertyBean.getNormalCleanSettings() != null) {
            NormalCleanSettings normalCleanSettings = mPropertyBean.getNormalCleanSettings();
            byte[] bytes = normalCleanSettings.getDefaultBytesSafety();
            byte previousWater = bytes[2];
            bytes[2] = (byte) pos;
            normalCleanSettings.setDefaultByte(bytes);
            IlifeAli.getInstance().setNormalCleanSettings(normalCleanSettings, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    byte[] current = normalCleanSettings.getDefaultBytesSafety();
                    current[2] = previousWater;
                    normalCleanSettings.setDefaultByte(current);
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                }
            });
        } else {
            // Fallback request for devices without normal clean settings; both outcomes are
            // ignored.
            IlifeAli.getInstance().waterControl(pos, new OnAliSetPropertyResponse() {
                @Override
                public void onFailed(String attribute, int value, int id, String respnse) {
                }

                @Override
                public void onSuccess(String attribute, int value, int id, int respCode) {
                }
            });
        }
    }

    @Override
    public void isSupportCustomClean(boolean isShow) {
        // INVISIBLE keeps the hidden buttons' layout space, so the radio group does not shift when
        // plans come and go.
        rb_plan_1.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        rb_plan_2.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

        // When plans are unavailable the display falls back to normal; otherwise it follows the
        // device's current setting.
        if (!isShow) {
            rg_clean_plan.check(R.id.rb_normal);
            setCurrectCleanSetting(1);
        } else {
            setCurrectCleanSetting(mPropertyBean.getCleanSettingsManager().getCurrentSetting());
        }
    }

    @Override
    public void updateSlam(int param1, int param2, int param3, int param4) {
        // Map drawing calls from the presenter are passed straight to the map view.
        vMap.updateSlam(param1, param2, param3, param4);
    }

    @Override
    public void drawMap(List<Coordinate> coordinates) {
        vMap.drawMap(coordinates);
    }

    @Override
    public void drawGates(List<VirtualWallBean> gates) {
        // Gates and rooms go through the map's helpers, which do not redraw by themselves, so
        // invalidateUI follows each call.
        vMap.getmGateHelper().drawGate(gates);
        vMap.invalidateUI();
    }

    @Override
    public void drawRooms(List<PartitionBean> partitions) {
        vMap.getmRoomHelper().drawRoom(partitions);
        vMap.invalidateUI();
    }

    @Override
    public void drawChargePort(Point point, boolean isInvalid, int headingN) {
        vMap.drawChargePort(point, isInvalid, headingN);
    }

    @Override
    public void resetMap() {

    }

    @Override
    public void setMapName(String name) {
    }

    @Override
    public void setCurrentSetting(int setting) {
        setCurrectCleanSetting(setting);
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showCustomClean(boolean isShow) {
    }

    @Override
    public void enterCustomClean() {

    }

    @Override
    public void showBottomDialog(int id) {
        // The dialog needs the activity's fragment manager, so nothing is shown once the fragment
        // is detached.
        if (getActivity() == null)
            return;

        UniversalDialog universalDialog = new UniversalDialog();
        // The warning text has the name of the blocked action inserted into it, for example the
        // plan being selected.
        String content = getString(R.string.control_op_warning_in_work, getString(id));
        universalDialog.setTitle(Utils.getString(R.string.choose_your_action)
                ).setHintTip(content)
                .setLeftText(getString(R.string.cancel_))
                .setRightText(getString(R.string.finsh_cur_task))
                .exchangeBtnBg(true)
                .setOnRightButtonClck(() -> {
                    // The right button asks the device to enter wait mode to end the current task;
                    // a failure shows a timeout toast, and success only checks that the attribute
                    // is not null.
                    IlifeAli.getInstance().setProperties(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()), new OnAliSetPropertyResponse() {
                        @Override
                        public void onSuccess(String attribute, int value, int id, int respCode) {
                            Objects.requireNonNull(attribute);
                        }

                        @Override
                        public void onFailed(String attribute, int value, int id, String respnse) {
                            ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
                        }
                    });

                }).show(getActivity().getSupportFragmentManager(), "choose_action");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here rather than in onDestroyView keeps the bound view references until the
        // fragment itself is destroyed.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void attachPresenter() {

    }
}
