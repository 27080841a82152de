/*
 * Edits one robot cleaning schedule and writes it to the working device as a property. initData
 * loads the schedule passed in the intent, or a new one, plus the list of existing schedules, and
 * listens for results from the area screen. initView fills each row from that bean. Click,
 * checkbox and dialog handlers then change scheduleBean in place and refresh the matching row.
 * Saving rejects a clash with another schedule on the same time and weekday, serializes the bean
 * to a "Schedule<keyIndex>" property shaped by device version, and finishes one second after
 * success; the presenter callbacks draw the small preview map for custom plans.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot._interface.OnDialogClick;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.contract.CustomCleanFragmentContract;
import com.obroto.home.robot.fragment.BottomSheetSelectDialog;
import com.obroto.home.robot.fragment.TimeSelectDialog;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.CustomCleanFragmentPresenter;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the listener for the seven weekday checkboxes, the click listener for every row, and
 * the view of a CustomCleanFragmentPresenter whose map callbacks are forwarded to vMap.
 */
public class ClockEditX9Activity extends BackBaseActivity implements
    CompoundButton.OnCheckedChangeListener, View.OnClickListener, CustomCleanFragmentContract.View {


  public static final String TAG = "定时预约编辑页面";
  /**
   * Intent extra key for the Parcelable ScheduleBean being edited; the same key passes the bean on
   * to ScheduleAreaX9Activity and CustomCleanActivity.
   */
  public static final String KEY_SCHEDULE_INFO = "schedule_info";
  /**
   * Intent extra key for the schedules already on the device; only checkSchedule reads them, and
   * the extra may be absent.
   */
  public static final String KEY_SCHEDULE_EXIST = "schedule_exist";
  @BindView(R.id.ll_schedule_time)
  ConstraintLayout ll_schedule_time;
  @BindView(R.id.tv_schedule_time)
  TextView tv_schedule_time;

  @BindView(R.id.tv_MON)
  CheckBox tvMON;
  @BindView(R.id.tv_TUE)
  CheckBox tvTUE;
  @BindView(R.id.tv_WED)
  CheckBox tvWED;
  @BindView(R.id.tv_THU)
  CheckBox tvTHU;
  @BindView(R.id.tv_FRI)
  CheckBox tvFRI;
  @BindView(R.id.tv_SAT)
  CheckBox tvSAT;
  @BindView(R.id.tv_SUN)
  CheckBox tvSUN;
  @BindView(R.id.cl_customClean)
  ConstraintLayout cl_customClean;
  @BindView(R.id.ll_schedule_mode)
  LinearLayout ll_schedule_mode;
  @BindView(R.id.tv_schedule_mode)
  TextView tv_schedule_mode;
  @BindView(R.id.cl_customTimes)
  ConstraintLayout cl_customTimes;
  @BindView(R.id.tv_schedule_times)
  TextView tv_schedule_times;
  @BindView(R.id.tv_plan)
  TextView tv_plan;
  @BindView(R.id.ll_schedule_area)
  ConstraintLayout ll_schedule_area;
  @BindView(R.id.tv_schedule_area)
  TextView tv_schedule_area;
  @BindView(R.id.btn_save_schedule)
  Button btn_save_schedule;
  @BindView(R.id.tv_no_disturb)
  TextView tv_no_disturb;
  @BindView(R.id.switch_repeat)
  ImageView switch_repeat;
  @BindView(R.id.ll_times_selector1)
  LinearLayout ll_times_selector1;
  @BindView(R.id.ll_text_selector)
  LinearLayoutCompat ll_text_selector;
  @BindView(R.id.iv_text_selector1)
  ImageView iv_text_selector1;
  @BindView(R.id.tv_text_selector1)
  TextView tv_text_selector1;
  @BindView(R.id.ll_times_selector2)
  LinearLayout ll_times_selector2;
  @BindView(R.id.iv_text_selector2)
  ImageView iv_text_selector2;
  @BindView(R.id.tv_text_selector2)
  TextView tv_text_selector2;
  @BindView(R.id.ll_times_selector3)
  LinearLayout ll_times_selector3;
  @BindView(R.id.iv_text_selector3)
  ImageView iv_text_selector3;
  @BindView(R.id.tv_text_selector3)
  TextView tv_text_selector3;

  @BindView(R.id.v_map)
  MapViewX9 vMap;
  @BindView(R.id.cl_map)
  ConstraintLayout cl_map;

  @BindView(R.id.tv_top_title)
  TextView tv_title;
  /**
   * The schedule being edited; every handler mutates it in place and the save button serializes it
   * as it stands.
   */
  private ScheduleBean scheduleBean;
  /**
   * Created on first use by onScheduleTimeClick and reused afterwards.
   */
  private TimeSelectDialog mTimeDialog;
  private BottomSheetSelectDialog textSelectDialog;
  /**
   * 选择哪个弹窗 1- 周几循环 2- 工作模式 3- 清扫次数
   */
  private int mTextSelectorType;
  /**
   * Null when the extra is missing, in which case checkSchedule reports no clash.
   */
  private List<ScheduleBean> existBeans;
  /**
   * Read once in initData, so a change of the system clock format while this screen is open is not
   * picked up.
   */
  private boolean is24HourFormat;
  /**
   * Holds the post-save delay timer so onDestroy can cancel it.
   */
  private CompositeDisposable mDisposable;
  /**
   * Only isNewScheduleVersion is read from it, when saving.
   */
  private RobotConfigBean.RobotBean robotBean;
  private CustomCleanFragmentPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_edit_x9;
    }



    @Override
    public void initData() {
        super.initData();
        presenter = new CustomCleanFragmentPresenter(this);
        presenter.attachView(this);
        robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(
            IlifeAli.getInstance().getWorkingDevice().getProductKey());
        is24HourFormat = DateFormat.is24HourFormat(this);
        mDisposable = new CompositeDisposable();
        // Falls back to a fresh bean so later getters never run on a null scheduleBean.
        scheduleBean = getIntent().getParcelableExtra(KEY_SCHEDULE_INFO);
        if (scheduleBean == null) {
            scheduleBean = new ScheduleBean();
        }
        existBeans = getIntent().getParcelableArrayListExtra(KEY_SCHEDULE_EXIST);
        // Area results arrive on this bus key; with this activity as lifecycle owner, delivery
        // stops once it is destroyed. Only loop, type, setting, area and room are copied, so time,
        // week and mode stay as edited here.
        LiveEventBus.get("schedule_area_bean", ScheduleBean.class).observe(this, scheduleBeanEvent -> {
            this.scheduleBean.setLoop(scheduleBeanEvent.getLoop());
            this.scheduleBean.setType(scheduleBeanEvent.getType());
            // Setting must be stored before the next two calls, since setCurrentSetting and
            // setScheduleArea both read scheduleBean.getSetting() rather than the event value.
            this.scheduleBean.setSetting(scheduleBeanEvent.getSetting());
            setCurrentSetting(scheduleBeanEvent.getSetting());
            setScheduleArea(scheduleBeanEvent.getType());
            // Types 0 and 2 reset area to the fixed string, and types 0 and 1 reset room to 0, so
            // only the field that matches the chosen type carries event data.
            if (this.scheduleBean.getType() == 0) {
                this.scheduleBean.setArea("AAAAAAAAAAAAAAAAAAAAAA==");
                this.scheduleBean.setRoom(0);
            }
            if (this.scheduleBean.getType() == 1) {
                this.scheduleBean.setArea(scheduleBeanEvent.getArea());
                this.scheduleBean.setRoom(0);
            }
            if (this.scheduleBean.getType() == 2) {
                this.scheduleBean.setRoom(scheduleBeanEvent.getRoom());
                this.scheduleBean.setArea("AAAAAAAAAAAAAAAAAAAAAA==");
            }

        });

    }



    @Override
    public void initView() {
        tv_title.setText(R.string.clock_aty_appoint);
        // A8s devices hide the area row, so the area type cannot be changed from this screen.
        if (MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(
            IlifeAli.getInstance().getWorkingDevice().getProductKey()).getRobotType().equals("A8s")) {
            ll_schedule_area.setVisibility(View.GONE);
        }
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        // Shown here but may be hidden again by setScheduleArea below for types 0 and 2.
        cl_customTimes.setVisibility(View.VISIBLE);
        cl_customClean.setVisibility(bean.isSupportNormalCleanSettings() ? View.VISIBLE
            : View.GONE);
        tv_no_disturb.setVisibility(bean.isDisturb() ? View.VISIBLE : View.GONE);
        // The disturb time int is split into four bytes; the first pair and the last pair are each
        // formatted as a time and joined with "-".
        byte[] bytes = DataUtils.intToBytes4(bean.getDisturbTime());
        tv_no_disturb.setText(
            getString(R.string.disturb_tip, DataUtils.formatTimeNumber(bytes[0], bytes[1])
                + "-"
                + DataUtils.formatTimeNumber(bytes[2], bytes[3])));
        // Listeners are attached before setScheduleLoop below, so each box that changes state
        // during setup also runs onCheckedChanged and rewrites the bean's week from the boxes.
        tvSUN.setOnCheckedChangeListener(this);
        tvMON.setOnCheckedChangeListener(this);
        tvTUE.setOnCheckedChangeListener(this);
        tvWED.setOnCheckedChangeListener(this);
        tvTHU.setOnCheckedChangeListener(this);
        tvFRI.setOnCheckedChangeListener(this);
        tvSAT.setOnCheckedChangeListener(this);
        switch_repeat.setOnClickListener(this);
        setScheduleTime(scheduleBean.getHour(), scheduleBean.getMinutes());
        setScheduleLoop(scheduleBean.getWeek());
        setScheduleMode(scheduleBean.getMode());
        setCurrentSetting(scheduleBean.getSetting());
        // Must run before initTimesRecycleView, which matches the selector labels against the text
        // set here.
        setScheduleTimes(scheduleBean.getLoop());
        setScheduleArea(scheduleBean.getType());
        initTimesRecycleView();
        vMap.setCustomUiModel(7);
        vMap.setMiniMap(true);
        vMap.getmRoomHelper().setCanReselect(true);
        vMap.getmRoomHelper().setChoiceType(1);
        initListener();
    }

  @Override
  public void attachPresenter() {
  }



  @Override
  public void showLoadingDialog() {

  }

  @Override
  public void hideLoadingDialog() {

  }

  /**
   * Wires the remaining rows; the three times selectors are wired in initTimesRecycleView, and the
   * repeat switch in initView.
   */
  private void initListener() {
    ll_schedule_time.setOnClickListener(this);
    cl_customClean.setOnClickListener(this);
    ll_schedule_mode.setOnClickListener(this);
    cl_customTimes.setOnClickListener(this);
    ll_schedule_area.setOnClickListener(this);
    btn_save_schedule.setOnClickListener(this);
  }


  /**
   * Each setChecked that changes a box runs onCheckedChanged, so the week is recomputed after
   * every box.
   */
  private void setWeekView(boolean check) {
      tvSUN.setChecked(check);
      tvMON.setChecked(check);
      tvTUE.setChecked(check);
      tvWED.setChecked(check);
      tvTHU.setChecked(check);
      tvFRI.setChecked(check);
      tvSAT.setChecked(check);
  }


  /**
   * True when no weekday box is checked, the state that getScheduleWeek stores as 128.
   */
  private boolean weekViewNoCheck() {
      return !tvSUN.isChecked() && !tvMON.isChecked() && !tvTUE.isChecked() && !tvWED.isChecked()
          && !tvTHU.isChecked() && !tvFRI.isChecked() && !tvSAT.isChecked();
  }

  /**
   * 设置定时时间
   */
  private void setScheduleTime(int hour, int minute) {
    // In 12-hour mode, 13 to 23 become 1 to 11, while 0 and 12 stay as they are. Example: 15:05
    // gives displayHour 3, so "03" and "05"; in 24-hour mode the same time shows "15:05".
    int displayHour = hour;
    if (!is24HourFormat) {
      if (hour > 12) {
        displayHour = hour - 12;
      }
    }
    String hourStr;
    String minutesStr;
    if (displayHour < 10) {
      hourStr = "0" + displayHour;
    } else {
      hourStr = "" + displayHour;
    }
    if (minute < 10) {
      minutesStr = "0" + minute;
    } else {
      minutesStr = "" + minute;
    }
    if (!is24HourFormat) {
      // AppUtils.getHourStr receives the original 24-hour value along with the padded text.
      hourStr = AppUtils.getHourStr(hour, hourStr);
    }
    String text = hourStr + ":" + minutesStr;
    tv_schedule_time.setText(text);
  }

  /**
   * 设置定时周几循环，一次=128 ，每天=127 ，每周一到周五=31,周六周日=96 以此类推（二进制8位数字的十进制制）
   * 00100001（二进制） = 33（十进制），（右起第一位=周一 ~ 第七位=周日 ，第八位无效）,
   */
  private void setScheduleLoop(int loop) {
      // Each box is set from its own bit index, Monday 0 through Sunday 6. For 33 (bits 0 and 5),
      // only Monday and Saturday come out checked.
      tvSUN.setChecked(DataUtils.getScheduleWeekChecked(loop, 6));
      tvMON.setChecked(DataUtils.getScheduleWeekChecked(loop, 0));
      tvTUE.setChecked(DataUtils.getScheduleWeekChecked(loop, 1));
      tvWED.setChecked(DataUtils.getScheduleWeekChecked(loop, 2));
      tvTHU.setChecked(DataUtils.getScheduleWeekChecked(loop, 3));
      tvFRI.setChecked(DataUtils.getScheduleWeekChecked(loop, 4));
      tvSAT.setChecked(DataUtils.getScheduleWeekChecked(loop, 5));
  }

  private void setScheduleMode(int mode) {
    // Mode 0 is shown as mode 6, the same value the mode dialog stores for its first choice.
    if (mode == 0) {
      mode = 6;
    }
    tv_schedule_mode.setText(DeviceUtils.getStatusStr(this, mode, 0));
  }

  /**
   * 设置显示的循环次数
   */
  private void setScheduleTimes(int loop) {
    // initTimesRecycleView compares this exact text, such as "x2", with the selector labels.
    tv_schedule_times.setText("x" + loop);
  }

  private void setScheduleArea(int areaType) {
    String str = "";
    PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
    // Type 1 hides the map and custom-clean rows and shows the times row only on V2 devices. Types
    // 0 and 2 hide the times row and its inline selector. They make the map visible only for
    // setting 2 or 3 and never hide it here; hiding it is left to setCurrentSetting.
    switch (areaType) {
      case 0:
        str = getString(R.string.clean_the_whole_house);
        if (scheduleBean.getSetting() == 2 || scheduleBean.getSetting() == 3) {
          this.cl_map.setVisibility(View.VISIBLE);
        }
        this.cl_customTimes.setVisibility(View.GONE);
        this.cl_customClean.setVisibility(
            bean.isSupportNormalCleanSettings() ? View.VISIBLE : View.GONE);
        this.ll_text_selector.setVisibility(View.GONE);
        break;
      case 1:
        str = getString(R.string.map_hua_qu_qing_jie);
        this.cl_map.setVisibility(View.GONE);
        this.cl_customClean.setVisibility(View.GONE);
        this.cl_customTimes.setVisibility((bean.isV2() ) ? View.VISIBLE : View.GONE);
        break;
      case 2:
        str = getString(R.string.map_status_select_room);
        if (scheduleBean.getSetting() == 2 || scheduleBean.getSetting() == 3) {
          this.cl_map.setVisibility(View.VISIBLE);
        }
        this.cl_customTimes.setVisibility(View.GONE);
        this.cl_customClean.setVisibility(
            bean.isSupportNormalCleanSettings() ? View.VISIBLE : View.GONE);
        this.ll_text_selector.setVisibility(View.GONE);
        break;
      default:
        break;
    }
    this.tv_schedule_area.setText(str);
  }

  @Override
  public void onClick(View view) {
    Intent intent;
    // Every row click is routed through this switch by view id.
    switch (view.getId()) {
      case R.id.ll_schedule_time:
        onScheduleTimeClick();
        break;
      case R.id.ll_times_selector1:
        // Each times selector stores its own loop count and highlights only itself.
        scheduleBean.setLoop(1);
        setScheduleTimes(1);
        tv_text_selector1.setSelected(true);
        iv_text_selector1.setSelected(true);
        tv_text_selector2.setSelected(false);
        iv_text_selector2.setSelected(false);
        tv_text_selector3.setSelected(false);
        iv_text_selector3.setSelected(false);
        break;
      case R.id.ll_times_selector2:
        scheduleBean.setLoop(2);
        setScheduleTimes(2);
        tv_text_selector1.setSelected(false);
        iv_text_selector1.setSelected(false);
        tv_text_selector2.setSelected(true);
        iv_text_selector2.setSelected(true);
        tv_text_selector3.setSelected(false);
        iv_text_selector3.setSelected(false);
        break;
      case R.id.ll_times_selector3:
        scheduleBean.setLoop(3);
        setScheduleTimes(3);
        tv_text_selector1.setSelected(false);
        iv_text_selector1.setSelected(false);
        tv_text_selector2.setSelected(false);
        iv_text_selector2.setSelected(false);
        tv_text_selector3.setSelected(true);
        iv_text_selector3.setSelected(true);
        break;
      case R.id.switch_repeat:
        // Toggles first, then reads the new state. Turning the switch on with no day checked
        // checks all seven (week 127). Turning it off unchecks every box, and the last uncheck
        // leaves week at 128.
        switch_repeat.setSelected(!switch_repeat.isSelected());
        if (view.isSelected()) {
          if (weekViewNoCheck()) {
            setWeekView(true);
          }
        } else {
          setWeekView(false);
        }
        break;
      case R.id.ll_schedule_mode:
        // The type must be set before the dialog shows, because its callback reads
        // mTextSelectorType when a choice is made.
        mTextSelectorType = 2;
        showTextSelectorDialog(false, "", R.array.text_work_mode,
            tv_schedule_mode.getText().toString().trim());
        break;
      case R.id.cl_customTimes:
        // Only flips the inline selector between visible and invisible; the count itself is chosen
        // through the ll_times_selector rows.
        ll_text_selector.setVisibility(
            ll_text_selector.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        mTextSelectorType = 3;
        break;
      case R.id.ll_schedule_area:
        // The area screen reports back through the schedule_area_bean bus event observed in
        // initData.
        intent = new Intent(this, ScheduleAreaX9Activity.class);
        intent.putExtra(KEY_SCHEDULE_INFO, scheduleBean);
        startActivity(intent);
        break;
      case R.id.btn_save_schedule:
        // A clash stops the save before any device call is made.
        if (checkSchedule()) {
          ToastUtils.showToast(UiUtil.getString(R.string.toast_schedule_already_exits));
          return;
        }
        showLoadingDialog();
        // Saving always stores the schedule as enabled.
        scheduleBean.setEnable(1);

        // A round trip through a JSON string turns the bean into a mutable JSONObject, so keys can
        // be removed per device.
        JSONObject itemJson = JSONObject.parseObject(JSON.toJSONString(scheduleBean));
        // Non-V2 devices lose the clean setting key. Older schedule versions get ScheduleArea 1
        // instead and lose the type, loop, room and setting keys.
        if (!IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2()) {
          itemJson.remove("ScheduleCleanSetting");
        }
        if (!robotBean.isNewScheduleVersion()) {
          itemJson.put("ScheduleArea",1);
          itemJson.remove("ScheduleType");
          itemJson.remove("ScheduleLoop");
          itemJson.remove("ScheduleRoom");
          itemJson.remove("ScheduleCleanSetting");
        }
        // "stability" is dropped for every device.
        if (itemJson.containsKey("stability")){
          itemJson.remove("stability");
        }
        // Builds a one-key wrapper: for keyIndex 2, replaceFirst gives {"Schedule2":" "}, and the
        // put below replaces " " with the schedule object.
        String item = "{\"Schedule\":\" \"}";
        JSONObject json = JSONObject.parseObject(item.replaceFirst("Schedule",
            "Schedule" + scheduleBean.getKeyIndex()));
        json.put("Schedule" + scheduleBean.getKeyIndex(), itemJson);
        IlifeAli.getInstance()
            .setProperties(json,
                success -> {
                  if (success) {
                    // On success, the screen waits one second on the main thread before toasting
                    // and finishing. The disposable goes into mDisposable so onDestroy can cancel
                    // the timer if the screen closes first.
                    Disposable disposable = Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(aLong -> {
                              hideLoadingDialog();
                              ToastUtils.showToast(getString(R.string.toast_success));
                              finish();
                            });
                    mDisposable.add(disposable);
                  } else {
                    hideLoadingDialog();
                    ToastUtils.showToast(getString(R.string.toast_failed));
                  }
                });
        break;
      case R.id.cl_customClean:
        intent = new Intent(this, CustomCleanActivity.class);
        intent.putExtra(KEY_SCHEDULE_INFO, scheduleBean);
        startActivity(intent);
        break;
      default:
    }
  }

  /**
   * The dialog and its listener are built once. Arguments are refreshed on each open so it starts
   * at the bean's current time, and the isAdded check keeps a quick double tap from showing it
   * twice.
   */
  private void onScheduleTimeClick() {
    if (mTimeDialog == null) {
      mTimeDialog = new TimeSelectDialog();
      mTimeDialog.setOnDialogClick(new OnDialogClick<int[]>() {
        @Override
        public void onConfirmClick(int[] data) {
          // data[0] is the hour and data[1] the minutes, the same order as the bundle sent below.
          scheduleBean.setHour(data[0]);
          scheduleBean.setMinutes(data[1]);
          setScheduleTime(scheduleBean.getHour(), scheduleBean.getMinutes());
        }

        @Override
        public void onCancelClick() {
        }
      });
    }
    if (!mTimeDialog.isAdded()) {
      Bundle bundle = new Bundle();
      bundle.putIntArray(TimeSelectDialog.KEY_TIME_HOUR,
          new int[]{scheduleBean.getHour(), scheduleBean.getMinutes()});
      mTimeDialog.setArguments(bundle);
      mTimeDialog.show(getSupportFragmentManager(), "time_selector");
    }
  }

  /**
   * isSupportMuti is passed through as KEY_SUPPORT_CHECK; the only call here passes false.
   */
  private void showTextSelectorDialog(boolean isSupportMuti, String title, int textArrayID,
      String current) {
    if (textSelectDialog == null) {
      BottomSheetSelectDialog.Builder builder = new BottomSheetSelectDialog.Builder();
      // The listener is bound once and reads mTextSelectorType on each choice, so one dialog
      // serves every type. Case 2 maps index 0 to mode 6 and any other index to 3. Case 3 stores
      // index + 1, so the first entry gives loop 1.
      builder.setCancelOutSide(false).setOnTextSelect((values, text) -> {
        switch (mTextSelectorType) {
          case 1:
            scheduleBean.setWeek(getScheduleWeek(values));
            setScheduleLoop(scheduleBean.getWeek());
            break;
          case 2:
            scheduleBean.setMode(values[0] == 0 ? 6 : 3);
            setScheduleMode(scheduleBean.getMode());
            break;
          case 3:
            scheduleBean.setLoop(values[0] + 1);
            setScheduleTimes(scheduleBean.getLoop());
            break;
          default:
            break;
        }
      });
      textSelectDialog = new BottomSheetSelectDialog(builder);
    }
    if (!textSelectDialog.isAdded()) {
      Bundle bundle = new Bundle();
      bundle.putStringArray(BottomSheetSelectDialog.KEY_TEXT_VALUE,
          UiUtil.getStringArray(textArrayID));
      bundle.putString(BottomSheetSelectDialog.KEY_CURRENT_VALUE, current);
      bundle.putString(BottomSheetSelectDialog.KEY_TITLE, title);
      bundle.putBoolean(BottomSheetSelectDialog.KEY_SUPPORT_CHECK, isSupportMuti);
      textSelectDialog.setArguments(bundle);
      // Uses the same fragment tag as the time dialog.
      textSelectDialog.show(getSupportFragmentManager(), "time_selector");
    }
  }

  /**
   * Returns true when another schedule has the same hour and minute and shares at least one
   * weekday bit. One-time schedules (week 128) are first reduced to the single bit of their next
   * run. Example: a new 08:00 weekday schedule (31) against an existing 08:00 Monday-only one (1)
   * gives 31 & 1 = 1, so it clashes.
   */
  private boolean checkSchedule() {
    if (existBeans == null) {
      return false;
    }
    int scheduleWeek = scheduleBean.getWeek();
    if (scheduleBean.getWeek() == 128) {
      scheduleWeek = getOnlyOnceWeek(scheduleBean);
    }
    for (ScheduleBean bean : existBeans) {
      // Skips the schedule being edited, so saving it again unchanged is not a clash with itself.
      if (scheduleBean.getKeyIndex() == bean.getKeyIndex()) {
        continue;
      }
      if (bean.getWeek() == 128) {
        int existWeek = getOnlyOnceWeek(bean);
        if ((scheduleWeek & existWeek) > 0) {
          if (bean.getHour() == scheduleBean.getHour()
              && bean.getMinutes() == scheduleBean.getMinutes()) {
            return true;
          }
        }
      } else {
        if ((bean.getWeek() & scheduleWeek) > 0) {
          if (bean.getHour() == scheduleBean.getHour()
              && bean.getMinutes() == scheduleBean.getMinutes()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Finds the weekday of a one-time schedule's next run: today if its time has not passed yet,
   * otherwise tomorrow. Example: on Wednesday at 10:30, a 09:00 schedule has hour 10 > 9, so the
   * result is Thursday.
   */
  private int getOnlyOnceWeek(ScheduleBean bean) {
    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    // 给转换器设置时间
    calendar.setTime(date);
    // 得到小时
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // 得到分钟
    int minutes = calendar.get(Calendar.MINUTE);
    int week = calendar.get(Calendar.DAY_OF_WEEK);
    // The same hour and minute as now still counts as today.
    if (hour > bean.getHour()) {
      week = week + 1;
    } else if (hour == bean.getHour() && minutes > bean.getMinutes()) {
      week = week + 1;
    }
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives Sunday=0 through
    // Saturday=6, or 7 after rolling past Saturday. For example, on a Saturday at 20:00 with a
    // schedule at 08:00, the value is 7+1-1=7, which the non-Zaco path turns into bit 6 (64).
    // Zaco devices count Monday as 0, so the Sunday-based value is shifted to that order there.
    int[] weeks = {Utils.isZaco() ? (week + 5) % 7 : week - 1};
    return getScheduleWeek(weeks);
  }

  /**
   * 计算定时周几循环
   */
  private int getScheduleWeek(int[] weeksSelect) {
    // An empty selection yields 128, the one-time value.
    if (weeksSelect.length == 0) {
      return 128;
    }
    int weeks = 0;
    // When Utils.isZaco() is true, indexes are Monday-based and used directly as bit numbers.
    // Otherwise they are Sunday-based, so each shifts down by one and Sunday (0) wraps to bit 6.
    // Example: {0, 1} sets bits 6 and 0.
    if(Utils.isZaco()){
      for (int weekIndex : weeksSelect) {
        weeks = DataUtils.setBitTo1(weeks, weekIndex);
      }
    }else {
      for (int weekIndex : weeksSelect) {
        int mainDevWeekIndex = weekIndex - 1;
        if (mainDevWeekIndex == -1) {
          mainDevWeekIndex = 6;
        }
        weeks = DataUtils.setBitTo1(weeks, mainDevWeekIndex);
      }
    }

    return weeks;
  }

  /**
   * Preselects the times selector whose label equals tv_schedule_times, so it must run after
   * setScheduleTimes; if no label matches, none is highlighted.
   */
  private void initTimesRecycleView() {
    if (tv_text_selector1.getText().toString().equals(tv_schedule_times.getText().toString())) {
      tv_text_selector1.setSelected(true);
      iv_text_selector1.setSelected(true);
    }
    if (tv_text_selector2.getText().toString().equals(tv_schedule_times.getText().toString())) {
      tv_text_selector2.setSelected(true);
      iv_text_selector2.setSelected(true);
    }
    if (tv_text_selector3.getText().toString().equals(tv_schedule_times.getText().toString())) {
      tv_text_selector3.setSelected(true);
      iv_text_selector3.setSelected(true);
    }
    ll_times_selector1.setOnClickListener(this);
    ll_times_selector2.setOnClickListener(this);
    ll_times_selector3.setOnClickListener(this);
  }

  @Override
  public void enterCustomClean() {

  }

  @Override
  public void updateSlam(final int x, final int y, final int angle, final int state) {
    vMap.updateSlam(x, y, angle, state);
  }

  @Override
  public void drawMap(final List<Coordinate> coordinates) {
    vMap.drawMap(coordinates);
  }

  @Override
  public void drawGates(List<VirtualWallBean> mGates) {
    // Gate and room drawing go through helpers, so the view is redrawn explicitly afterwards.
    vMap.getmGateHelper().drawGate(mGates);
    vMap.invalidateUI();
  }

  @Override
  public void drawRooms(List<PartitionBean> mRooms) {
    // The rooms stored here are the list that setCurrentSetting hands to the presenter's plan
    // loaders.
    vMap.getmRoomHelper().drawRoom(mRooms);
    vMap.invalidateUI();
  }

  @Override
  public void drawChargePort(Point chargePoint, boolean forward, int state) {
    vMap.drawChargePort(chargePoint, forward, state);
  }

  @Override
  public void resetMap() {

  }

  @Override
  public void setSuction(int suction) {

  }

  @Override
  public void setWaterControl(int waterControl) {

  }

  @Override
  public void setMapName(String mapName) {

  }

  @Override
  public void setCurrentSetting(int setting) {
    // Switches on scheduleBean.getSetting(), not on the setting argument. Settings 2 and 3 load
    // their plan from vMap's current rooms and show the map. Any other value hides it with
    // INVISIBLE, which keeps its space in the layout.
    switch (scheduleBean.getSetting()) {
      case 2:
        tv_plan.setText(R.string.custom_clean_plan_text2);
        presenter.loadPlan1(vMap.getmRoomHelper().getRooms());
        cl_map.setVisibility(View.VISIBLE);
        break;
      case 3:
        tv_plan.setText(R.string.custom_clean_plan_text3);
        presenter.loadPlan2(vMap.getmRoomHelper().getRooms());
        cl_map.setVisibility(View.VISIBLE);
        break;
      default:
        tv_plan.setText(R.string.custom_clean_plan_text1);
        cl_map.setVisibility(View.INVISIBLE);
        break;
    }
    this.vMap.invalidateUI();
  }


  @Override
  public void showBottomDialog(final int action) {
    // Asks whether to end the current task. Confirming sends enterWaitMode to the working device;
    // success is silent and failure shows the timeout toast.
    UniversalDialog dialog = new UniversalDialog();
    dialog.setTitle(Utils.getString(R.string.choose_your_action)).setHintTip(
            getString(R.string.control_op_warning_in_work, getString(action)))
        .setLeftText(getString(R.string.cancel_))
        .setRightText(getString(R.string.finsh_cur_task))
        .exchangeBtnBg(true).setOnRightButtonClck(() -> {
          AliSkills aliSkills = AliSkills.get();
          IlifeAli
              .getInstance()
              .setProperties(
                  aliSkills.enterWaitMode(
                      IlifeAli.getInstance().getWorkingDevice().getIotId()),
                  new OnAliSetPropertyResponse() {
                    @Override
                    public void onSuccess(String identifier, int value, int dataType,
                        int speechResponseType) {
                    }

                    @Override
                    public void onFailed(String identifier, int value, int dataType,
                        String errorMessage) {
                      ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
                    }
                  });
        })
        .show(getSupportFragmentManager(), "choose_action");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels a pending post-save timer so it cannot toast or finish after destruction.
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Rebuilds the week from all seven boxes on every change, whichever box fired. With
    // Utils.isZaco() the indexes run Monday 0 to Sunday 6; otherwise Sunday 0 to Saturday 6, the
    // order getScheduleWeek expects for each case.
    List<Integer> resultList = new ArrayList<>();
    if(Utils.isZaco()){
      if (tvMON.isChecked()) {
        resultList.add(0);
      }
      if (tvTUE.isChecked()) {
        resultList.add(1);
      }
      if (tvWED.isChecked()) {
        resultList.add(2);
      }
      if (tvTHU.isChecked()) {
        resultList.add(3);
      }
      if (tvFRI.isChecked()) {
        resultList.add(4);
      }
      if (tvSAT.isChecked()) {
        resultList.add(5);
      }
      if (tvSUN.isChecked()) {
        resultList.add(6);
      }
    }else {
      if (tvSUN.isChecked()) {
        resultList.add(0);
      }
      if (tvMON.isChecked()) {
        resultList.add(1);
      }
      if (tvTUE.isChecked()) {
        resultList.add(2);
      }
      if (tvWED.isChecked()) {
        resultList.add(3);
      }
      if (tvTHU.isChecked()) {
        resultList.add(4);
      }
      if (tvFRI.isChecked()) {
        resultList.add(5);
      }
      if (tvSAT.isChecked()) {
        resultList.add(6);
      }
    }
    // The repeat switch follows whether any day is checked.
    this.switch_repeat.setSelected(resultList.size() > 0);

    int[] temp = new int[resultList.size()];
    for (int i = 0; i < resultList.size(); i++) {
      temp[i] = resultList.get(i);
    }
    scheduleBean.setWeek(getScheduleWeek(temp));
    // Writes the same states back to the boxes; CompoundButton notifies only on an actual change,
    // so this does not call the listener again while the week round-trips.
    setScheduleLoop(scheduleBean.getWeek());
  }

  @Override
  public void showCustomClean(boolean is) {

  }

  @Override
  public void isSupportCustomClean(boolean is) {

  }


}
