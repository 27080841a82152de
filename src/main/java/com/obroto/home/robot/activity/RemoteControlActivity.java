/*
 * Remote-control screen for the current working device: it reads the device's work mode and the
 * matching robot config at creation, keeps them updated from "WorkMode" events on LiveEventBus,
 * and turns button touches and clicks into property maps built by AliSkills and sent through
 * IlifeAli.setProperties. Direction buttons work in one of two styles, chosen by the config's
 * long-press flag: a repeating command stream while held followed by a pause on release, or a
 * single command on release. The mode buttons toggle along and point modes and ask through a
 * dialog before ending a running task. The isWork flag and workMode field are shared state read by
 * the touch and click handlers.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.BatteryUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.utils.X9Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RemoteControlActivity extends BackBaseActivity implements View.OnTouchListener, View.OnClickListener {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tvStatus)
    AppCompatTextView tvStatus;

    @BindView(R.id.tv_along_x9)
    TextView tvAlong;
    @BindView(R.id.tv_point_x9)
    TextView tvPoint;
    @BindView(R.id.image_forward)
    ImageView imageForward;
    @BindView(R.id.image_left)
    ImageView imageLeft;
    @BindView(R.id.image_right)
    ImageView imageRight;
    @BindView(R.id.image_control_back)
    ImageView imageControlBack;
    @BindView(R.id.image_center)
    ImageView imageCenter;

    /**
     * True when X9Utils.cantWorkForRemoteControl says the current mode blocks remote moves;
     * onTouch then skips or refuses direction commands.
     */
    private boolean isWork;
    /**
     * Subscription of the repeating direction-command stream; at most one runs at a time, because
     * each press disposes any earlier one before starting a new one.
     */
    private Disposable remoteDisposable;
    private static final boolean BACK_ENABLED = false;
    final String TAG = RemoteControlActivity.class.getSimpleName();
    /**
     * showBottomDialog reuses this single instance, so it must exist before any mode button is
     * clicked.
     */
    private UniversalDialog universalDialog;
    /**
     * Config entry for the working device's product key; its long-press flag selects how onTouch
     * sends direction commands, and onTouch reads it on every press.
     */
    RobotConfigBean.RobotBean robotBean;
    /**
     * Last known device mode, set here and refreshed by the event observer; onClick reads it,
     * while isCharging and enterPointMode query the device again instead.
     */
    private int workMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_control;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        workMode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        isWork = X9Utils.cantWorkForRemoteControl(workMode);
        tvStatus.setText(DeviceUtils.getStatusStr(this, workMode, 0));
        // Mode 4 marks the along button selected and mode 5 the point button; onClick uses these
        // selected states to choose between leaving and entering the mode.
        tvAlong.setSelected(workMode == 4);
        tvPoint.setSelected(workMode == 5);

        // The observer is bound to this activity's lifecycle; each published mode repeats the
        // updates above and also marks the center button selected when X9Utils.isWork reports a
        // running task.
        LiveEventBus.get("WorkMode", Integer.class).observe(this, workMode -> {
            this.workMode = workMode;
            isWork = X9Utils.cantWorkForRemoteControl(workMode);
            tvStatus.setText(DeviceUtils.getStatusStr(this, workMode, 0));
            tvAlong.setSelected(workMode == 4);
            tvPoint.setSelected(workMode == 5);
            imageCenter.setSelected(X9Utils.isWork(workMode));
        });
    }

    public void initView() {

        tv_title.setText(R.string.map_aty_remote_ing);

        // Created here, so showBottomDialog depends on this method having run.
        universalDialog = new UniversalDialog();
        imageControlBack.setImageResource(R.drawable.btn_control_max_bottom_default);
        tvStatus.setText(DeviceUtils.getStatusStr(this
                , IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode(), 0));
    }

    public void initData() {
        initListener();
    }

    /**
     * Mode buttons react to clicks and direction buttons to raw touches, so presses and releases
     * can be handled separately.
     */
    protected void initListener() {
        tvAlong.setOnClickListener(this);
        tvPoint.setOnClickListener(this);
        imageCenter.setOnClickListener(this);
        imageLeft.setOnTouchListener(this);
        imageRight.setOnTouchListener(this);
        imageForward.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setSelected(true);
                // In long-press style a press while isWork is set only highlights the button; the
                // release then shows a toast instead of pausing.
                if (robotBean.isIsLongPressControl() && !isWork) {
                    if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                        remoteDisposable.dispose();
                    }
                    // Emits at once and then every 3 seconds, so holding a button for 7 seconds
                    // sends the command at 0, 3 and 6 seconds; each send runs on the io scheduler.
                    remoteDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(aLong -> {
                                LogUtils.d(TAG, "下发方向移动指令");
                                // v is captured from the press, so every tick repeats the command
                                // for the button first touched.
                                switch (v.getId()) {
                                    case R.id.image_control_back:
                                        setPropertiesWithParams(AliSkills.get().turnBack(IlifeAli.getInstance().getIotId()));
                                        break;
                                    case R.id.image_forward:
                                        setPropertiesWithParams(AliSkills.get().turnForward(IlifeAli.getInstance().getIotId()));
                                        break;
                                    case R.id.image_left:
                                        setPropertiesWithParams(AliSkills.get().turnLeft(IlifeAli.getInstance().getIotId()));
                                        break;
                                    case R.id.image_right:
                                        setPropertiesWithParams(AliSkills.get().turnRight(IlifeAli.getInstance().getIotId()));
                                        break;
                                    default:
                                        break;
                                }
                            });
                }
                break;

            case MotionEvent.ACTION_UP:
                v.setSelected(false);
                // Release in long-press style stops further ticks before sending the pause
                // command.
                if (robotBean.isIsLongPressControl()) {
                    if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                        remoteDisposable.dispose();
                    }
                    if (!isWork) {
                        isLowPowerWorker_g();
                        setPropertiesWithParams(AliSkills.get().turnPause(IlifeAli.getInstance().getIotId()));
                    } else {
                        ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.mode_can_operate));
                    }
                } else {
                    // In single-press style the command is sent on release only, and only when the
                    // mode neither blocks remote moves nor counts as charging per isCharging.
                    switch (v.getId()) {
                        case R.id.image_control_back:
                            if (!isWork && !isCharging()) {
                                isLowPowerWorker_g();
                                setPropertiesWithParams(AliSkills.get().turnBack(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.mode_can_operate));
                            }
                            break;
                        case R.id.image_forward:
                            if (!isWork && !isCharging()) {
                                isLowPowerWorker_g();
                                setPropertiesWithParams(AliSkills.get().turnForward(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.mode_can_operate));
                            }
                            break;
                        case R.id.image_left:
                            if (!isWork && !isCharging()) {
                                isLowPowerWorker_g();
                                setPropertiesWithParams(AliSkills.get().turnLeft(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.mode_can_operate));
                            }
                            break;
                        case R.id.image_right:
                            if (!isWork && !isCharging()) {
                                isLowPowerWorker_g();
                                setPropertiesWithParams(AliSkills.get().turnRight(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.mode_can_operate));
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                v.setSelected(false);
                // A cancelled gesture pauses the robot only if a stream was still running, so in
                // single-press style a cancel sends nothing.
                if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                    remoteDisposable.dispose();
                    setPropertiesWithParams(AliSkills.get().turnPause(IlifeAli.getInstance().getIotId()));
                }
                break;
        }

        return true;
    }


    /**
     * Reads the device's mode afresh rather than the workMode field; modes 9, 11, 16 and 17 count
     * as charging here.
     */
    private boolean isCharging() {
        int workMode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        return workMode == 9 || workMode == 11 || workMode == 16 || workMode == 17;
    }

    /**
     * 当机器在工作中时，提示是否转换工作模式
     *
     * @param actionResId Activity.this.getString(actionResId)
     */
    public void showBottomDialog(int actionResId) {
        // Returns when the dialog is already added, so repeated taps do not show it twice.
        if (universalDialog.isAdded()) {
            return;
        }
        String actionString = getString(actionResId);
        // The action name is formatted into the warning; confirming sends enterWaitMode to end the
        // current task and does not itself enter the requested mode.
        String hint = getString(R.string.control_op_warning_in_work, actionString);
        universalDialog.setTitle(Utils.getString(R.string.choose_your_action))
                .setHintTip(hint)
                .setLeftText(getString(R.string.cancel_))
                .setRightText(getString(R.string.finsh_cur_task))
                .exchangeBtnBg(true)
                .setOnRightButtonClck(() -> setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId())))
                .show(getSupportFragmentManager(), "choose_action");
    }


    /**
     * 下发阿里接口
     */
    public void setPropertiesWithParams(HashMap<String, Object> properties) {
        // Success is ignored, and any failure shows the same timeout toast whatever the error
        // code.
        IlifeAli.getInstance().setProperties(properties, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String iotId, int indentify, int Code, int Data) {
            }

            @Override
            public void onFailed(String iotId, int CMD, int error_code, String error_msg) {
                ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
            }
        });
    }

    /**
     * 进入定点模式，充电中时提示无法进入
     */
    public void enterPointMode() {
        int workMode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        // Modes 8 and 9 block point mode here, a different set from isCharging, which covers 9,
        // 11, 16 and 17 but not 8.
        if (workMode != 8 && workMode != 9) {
            setPropertiesWithParams(AliSkills.get().enterPointMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            ToastUtils.showToast(RemoteControlActivity.this, getString(R.string.charge_cannot_point));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_center:
                // The battery check runs before every center or mode action, even when the action
                // is then refused.
                isLowPowerWorker_g();
                setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                break;
            case R.id.tv_along_x9:
                isLowPowerWorker_g();
                // Along mode is refused in modes 11 and 17; a selected along button sends wait
                // mode to leave it; otherwise a running task opens the confirmation dialog and an
                // idle robot enters along mode directly. For example, an event with mode 4 selects
                // the button, so the next tap sends wait mode.
                if (workMode == 11 || workMode == 17) {
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.line_charging));
                } else if (tvAlong.isSelected()) {
                    setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else {
                    if (X9Utils.isWork(workMode)) {
                        showBottomDialog(R.string.map_aty_along);
                    } else {
                        setPropertiesWithParams(AliSkills.get().enterAlongMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    }

                }
                break;
            case R.id.tv_point_x9:
                isLowPowerWorker_g();
                // Same toggle order as along mode, but the charging test uses isCharging on the
                // device's fresh mode, and entry goes through enterPointMode for its own mode
                // check.
                if (isCharging()) {
                    ToastUtils.showToast(MyApplication.getInstance(), getString(R.string.charge_cannot_point));
                } else if (tvPoint.isSelected()) {
                    setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else {
                    if (X9Utils.isWork(workMode)) {
                        showBottomDialog(R.string.map_aty_point);
                    } else {
                        enterPointMode();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取实时剩余电量，判断设备是否处于低电量，并弹出提示窗
     */
    private void isLowPowerWorker_g() {
        // Takes battery and mode from the device's latest property snapshot and leaves any warning
        // to BatteryUtils.checkBattery; callers go on to send their command regardless of the
        // outcome.
        PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        int mRemainPower = propertyBean.getBattery();
        int currentWorkMode = propertyBean.getWorkMode();
        BatteryUtils.checkBattery(mRemainPower, currentWorkMode);
    }

    @Override
    protected void onDestroy() {
        // Pauses the robot only when a long-press stream is still active, so closing the screen
        // mid-hold stops the repeated commands and sends a pause.
        if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
            remoteDisposable.dispose();
            setPropertiesWithParams(AliSkills.get().turnPause(IlifeAli.getInstance().getIotId()));
        }
        super.onDestroy();
    }

}
