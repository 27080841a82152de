/*
 * Builds the settings screen for the robot that IlifeAli reports as the working device, and
 * forwards its commands to the cloud. initView registers two LiveEventBus observers. initData
 * looks up the robot's config by product key and shows or hides rows based on that config and on
 * the device info. onClick either opens another screen or sends a request, and this activity is
 * passed as the OnAliSetPropertyResponse callback, so the find-device and reset replies return to
 * onSuccess and onFailed. rBean and mDisposable are assigned only in initData, so the click and
 * reply handlers that read them depend on initData having run first.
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

import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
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
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ThreadPoolUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.utils.X9Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SettingX9Activity extends BackBaseActivity implements OnAliSetPropertyResponse {
    final String TAG = SettingX9Activity.class.getSimpleName();

    /**
     * One Intent field is reused by most click branches; each branch replaces it before calling
     * startActivity.
     */
    Intent intent;
    /**
     * The config entry for the working device's product key. It is set in initData and read later
     * by onClick (voice row) and onSuccess (reset).
     */
    private RobotConfigBean.RobotBean rBean;
    LayoutInflater inflater;

    @BindView(R.id.image_product)
    ImageView image_product;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.tv_set_voice)
    TextView tv_set_voice;

    @BindView(R.id.rl_clock)
    RelativeLayout rl_clock;
    @BindView(R.id.rl_record)
    RelativeLayout rl_record;
    @BindView(R.id.rl_consume)
    RelativeLayout rl_consume;
    @BindView(R.id.rl_find)
    RelativeLayout rl_find;
    @BindView(R.id.rl_facReset)
    RelativeLayout rl_facReset;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.rl_custom_clean)
    RelativeLayout rl_custom_clean;
    @BindView(R.id.rl_point_to_go)
    RelativeLayout rl_point_to_go;
    @BindView(R.id.iv_find_device)
    ImageView iv_find_device;
    @BindView(R.id.rl_set_voice)
    RelativeLayout rl_set_voice;

    /**
     * Loaded on the first find-device click and reused afterwards, so repeated finds restart the
     * same rotation.
     */
    Animation animation;
    /**
     * name holds the nickname read in onResume, and the nickname reply in onSuccess writes it back
     * to tv_name. devName is set only when there is no nickname.
     */
    String name, devName;
    /**
     * Holds the 3-second reset timer and the 10-second find timer, so onDestroy can cancel both.
     */
    private CompositeDisposable mDisposable;
    /**
     * Shared by every showBottomDialog call. Its isAdded check prevents the same dialog fragment
     * from being shown twice.
     */
    private UniversalDialog universalDialog;
    /**
     * Created on first use in showResetDialog and kept, so the title, hint and button callback are
     * set only once.
     */
    private UniversalDialog resetDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_x9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        // context is inherited from the base activity, and the click handlers and toasts use it.
        context = this;
        inflater = LayoutInflater.from(context);
        tv_top_title.setText(R.string.ap_aty_setting);

        universalDialog = new UniversalDialog();

        // A ResetFactory event with value 0 starts a cloud reset with this activity as the
        // callback. Unlike the dialog path, this path does not show the loading dialog first.
        LiveEventBus.get("ResetFactory", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("LiveBus", "收到Live Bus 信息");
                    if (integer == 0) {
                        LogUtils.d(TAG, "恢复出厂设置----------");
                        IlifeAli.getInstance().cloudResetFactory(this);
                    }
                });

        // Each successful property event rebuilds the row visibility. The isDestroyed check
        // prevents initData from touching views after the activity is gone.
        LiveEventBus.get("onPropertySuccess", PropertyBean.class)
                .observe(this, bean -> {
                    if (!isDestroyed()) {
                        initData();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a nickname changed on another screen is shown when the
        // user returns. Example: with a null or empty nickname, the device name is shown instead.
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
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        rBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey);
        // The container is created only once, so repeated initData calls from the event bus keep
        // the disposables that are already pending.
        if (mDisposable == null) mDisposable = new CompositeDisposable();
        DeviceInfoBean infoBean = IlifeAli.getInstance().getWorkingDevice();

        // The update row is shown for factory type X901, for any factory type starting with X80
        // (for example X802, whatever its hardware version), or when getBiInInt of the hardware
        // version at 12 returns 1.
        boolean isUpdate = (rBean.getFactoryType().equals("X901") ||
                rBean.getFactoryType().startsWith("X80") ||
                DataUtils.getBiInInt(infoBean.getDeviceInfo().getHardWareVer(), 12) == 1);

        // The record row is shown if the config enables it, or if getBiInInt of the hardware
        // version at 15 returns 1.
        boolean isRecord = (rBean.isSettingRecord() ||
                DataUtils.getBiInInt(infoBean.getDeviceInfo().getHardWareVer(), 15) == 1);

        rl_update.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
        rl_record.setVisibility(isRecord ? View.VISIBLE : View.GONE);

        // The voice row is shown only when the config has both isSettingVoice and
        // isNewSettingVoiceUi set.
        if (rBean.isSettingVoice()) {
            rl_set_voice.setVisibility(rBean.isNewSettingVoiceUi() ?
                    View.VISIBLE : View.GONE);
        } else {
            rl_set_voice.setVisibility(View.GONE);
        }
        // This check must come after the block above, because it forces the row visible for A8s
        // and relabels it as volume. If it ran earlier, that block would hide the row again.
        if (rBean.getRobotType().equals("A8s")) {
            rl_set_voice.setVisibility(View.VISIBLE);
            tv_set_voice.setText(getString(R.string.setting_set_volumn));
        }

        // Going by its use here, results[0] is a drawable name resolved through UiUtil, and
        // results[1] is the model label shown after " ILIFE ".
        String[] results = DeviceUtils.getFaceImageAndName(rBean);
        tv_type.setText(getString(R.string.setting_aty_type) + " ILIFE " + results[1]);
        image_product.setImageResource(UiUtil.getDrawable(results[0]));

        if (rBean.getFactoryType().equals("X801") || rBean.getFactoryType().equals("X901") ||
                rBean.getFactoryType().equals("V500") || rBean.getFactoryType().equals("X786") ||
                rBean.getFactoryType().equals("W450") || rBean.getFactoryType().equals("X350") ||
                rBean.getRobotType().equals("V85") ||
                rBean.getFactoryType().equals("X320") ||
                rBean.getRobotType().equals("A80 Plus") ||
                rBean.getRobotType().equals("A8s")) {
        }

        // Both rows depend on the same isV2 flag, so they are always shown or hidden together.
        boolean isV2 = infoBean.getDeviceInfo().isV2();
        if (isV2) {
            rl_custom_clean.setVisibility(View.VISIBLE);
            rl_point_to_go.setVisibility(View.VISIBLE);
        }else {
            rl_custom_clean.setVisibility(View.GONE);
            rl_point_to_go.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.rl_find, R.id.rl_facReset, R.id.rl_set_voice, R.id.rl_record,
            R.id.rl_update, R.id.rl_clock, R.id.rl_consume, R.id.rl_map_manage,
            R.id.rl_point_to_go, R.id.rl_custom_clean,R.id.rl_remote_control,
            R.id.rl_robot_head, R.id.rl_robot_setup, R.id.rl_robot_info})
    public void onClick(View view) {
        // The work mode is read fresh on every click, so the busy checks below use the device's
        // current state.
        int mode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        switch (view.getId()) {
            case R.id.rl_clock://定时
                intent = new Intent(context, ClockingX9Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_record:
                intent = new Intent(context, HistoryX9Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_consume://消耗品
                intent = new Intent(context, ConsumesActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_point_to_go:
                // While isWork(mode) is true, or while mode is 12, the user gets a dialog offering
                // to stop the current task instead of the point-to-go screen.
                if (X9Utils.isWork(mode) || mode == 12) {
                    showBottomDialog(R.string.setting_point_to_go);
                } else {
                    intent = new Intent(context, PointToGoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_custom_clean:
                intent = new Intent(context, CustomCleanActivity.class);
                startActivity(intent);
                break;
            // The find request is sent first. The row is then disabled and the icon spins until
            // findDone reverses all three changes.
            case R.id.rl_find://找机器
                IlifeAli.getInstance().findDevice(this);
                rl_find.setClickable(false);
                iv_find_device.setSelected(true);
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.anims);
                    //设置匀速旋转，即一直转不停
                    animation.setInterpolator(new LinearInterpolator());
                }
                iv_find_device.startAnimation(animation);
                break;
            case R.id.rl_facReset:
                // Reset goes ahead only when getOwned() returns 1. Any other value shows the
                // setting_aty_only_admin toast.
                int owned = IlifeAli.getInstance().getWorkingDevice().getOwned();
                if (owned == 1) {
                    showResetDialog();
                } else {
                    ToastUtils.showToast(context, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_update://升级
                // Same owned == 1 rule as the reset row.
                if (IlifeAli.getInstance().getWorkingDevice().getOwned() == 1) {
                    startActivity(new Intent(context, OtaUpdateActivity.class));
                } else {
                    ToastUtils.showToast(context, getString(R.string.setting_aty_only_admin));
                }
                break;
            case R.id.rl_set_voice:
                // For A8s this opens VoiceVolumeActivity, which matches the volume label set in
                // initData. Other types open VolumeSettingX9Activity.
                if (rBean.getRobotType().equals("A8s")) {
                    intent = new Intent(context, VoiceVolumeActivity.class);
                } else {
                    intent = new Intent(context, VolumeSettingX9Activity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_map_manage:
                if (X9Utils.isWork(mode) || mode == 12) {
                    showBottomDialog(R.string.key_switch);
                } else {
                    intent = new Intent(context, TelleZoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_robot_setup:
                intent = new Intent(context, RobotSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_robot_head:
                intent = new Intent(this, RenameActivity.class);
                // rename_type 1 is passed to RenameActivity as is.
                intent.putExtra("rename_type", 1);
                startActivity(intent);
                break;
            case R.id.rl_remote_control:
                // Remote control uses a different busy predicate from point-to-go and map
                // management, together with the same mode == 12 case.
                if (X9Utils.isWorkExplortYaokongYanbianZhongdian(mode) || mode == 12) {
                    showBottomDialog(R.string.map_aty_remote_ing);
                } else {
                    intent = new Intent(context, RemoteControlActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_robot_info:
                intent = new Intent(context, RobotInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a confirmation dialog. Confirming calls cloudResetFactory, and the result arrives in
     * onSuccess or onFailed under "/living/device/reset".
     */
    private void showResetDialog() {
        if (resetDialog == null) {
            resetDialog = new UniversalDialog();
            resetDialog.setDialogType(1)
                    .setTitle(Utils.getString(R.string.setting_aty_confirm_reset))
                    .setHintTip(Utils.getString(R.string.setting_aty_reset_hint))
                    .setOnRightButtonClck(() -> {
                        // The loading dialog stays up until goToMain, onFailed or a reset reply
                        // other than 200 hides it.
                        showLoadingDialog();
                        IlifeAli.getInstance().cloudResetFactory(this);
                    });
        }
        // Without this isAdded check, a second tap would try to add a fragment that is already
        // showing.
        if (!resetDialog.isAdded()) {
            resetDialog.show(getSupportFragmentManager(), "reset");
        }
    }

    @Override
    public void onSuccess(String operationExpress, int type, int code, int reason) {
        switch (operationExpress) {
            case "/living/device/reset":
                // Only reason 200 counts as a completed reset. Any other reason just hides the
                // loading dialog and leaves the user on this screen.
                if (reason == 200) {
                    if (rBean.getFactoryType().equals("X901")) {
                        // For X901, the map DAO's stored words are deleted on the pool thread so
                        // the reply callback does not block on the database.
                        ThreadPoolUtils.getInstance().run(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().getMapDao().deleteAllWords();
                            }
                        });
                    }
                    LogUtils.d(TAG, "恢复出厂设置成功");
                    // goToMain runs 3 seconds later on the main thread. The timer is added to
                    // mDisposable so that onDestroy cancels it if the screen closes first.
                    Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(t -> {
                                LogUtils.d(TAG, "进入主页面------------");
                                goToMain();
                            });
                    mDisposable.add(disposable);
                } else {
                    hideLoadingDialog();
                }
                break;
            case "/uc/setDeviceNickName":
                // This restores tv_name from the name field that onResume captured.
                tv_name.setText(name);
                ToastUtils.showToast(context, getString(R.string.bind_aty_reName_suc));
                break;
            case "/thing/properties/set":
                // Only type 5 replies drive the find animation. On reason 200 the spinner keeps
                // running for 10 more seconds before findDone; any other reason stops it at once.
                if (type == 5) {
                    if (reason == 200) {
                        Disposable disposable = Observable.timer(10, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((t) -> findDone());
                        mDisposable.add(disposable);
                    } else {
                        findDone();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailed(String operationExpress, int type, int code, String msg) {
        hideLoadingDialog();
        if (operationExpress.equals("/thing/properties/set") && type == 5) {
            findDone();
        } else if (operationExpress.equals("/uc/setDeviceNickName")) {
            ToastUtils.showToast(context, getString(R.string.bind_aty_reName_fail));
        } else if (operationExpress.equals("/thing/properties/set") && type == 6) {
            if (resetDialog != null) resetDialog.dismiss();
            ToastUtils.showErrorToast(this, code);
        } else {
            ToastUtils.showErrorToast(this, code);
        }
    }

    /**
     * Undoes the find-device click: the row becomes clickable, the icon is deselected and the
     * rotation stops. It can fire from a timer after the screen has closed, so it does nothing
     * once the activity is destroyed.
     */
    public void findDone() {
        if (!isDestroyed()) {
            rl_find.setClickable(true);
            iv_find_device.setSelected(false);
            iv_find_device.clearAnimation();
        }
    }

    /**
     * Opens the device screen with isFacReset set to true, then finishes so that this settings
     * screen is not left on the back stack.
     */
    public void goToMain() {
        hideLoadingDialog();
        Intent intent = new Intent(context, AppUtils.getDeviceActivity());
        intent.putExtra("isFacReset", true);
        startActivity(intent);
        finish();
    }

    /**
     * code is a string resource id. Its text fills the placeholder in control_op_warning_in_work,
     * for example the map_aty_remote_ing text for the remote-control row.
     */
    public void showBottomDialog(int code) {
        if (universalDialog.isAdded()) return;
        String content = getString(R.string.control_op_warning_in_work, getString(code));
        universalDialog.setTitle(Utils.getString(R.string.choose_your_action))
                .setHintTip(content)
                .setLeftText(getString(R.string.cancel_))
                .setRightText(getString(R.string.finsh_cur_task))
                .exchangeBtnBg(true)
                .setOnRightButtonClck(() -> {
                    // Confirming builds an enterWaitMode property map for the working device's
                    // iotId and sends it through setPropertiesWithParams.
                    HashMap<String, Object> map = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
                    setPropertiesWithParams(map);
                })
                .show(getSupportFragmentManager(), "choose_action");
    }

    public void setPropertiesWithParams(HashMap<String, Object> keys) {
        // This request uses its own anonymous callback rather than the activity, so its replies
        // never reach the activity's onSuccess or onFailed. Any failure shows the timeout toast.
        IlifeAli.getInstance().setProperties(keys, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String operationExpress, int type, int code, int reason) {
                switch (operationExpress) {

                }
            }

            @Override
            public void onFailed(String operationExpress, int type, int code, String msg) {
                ToastUtils.showToast(Utils.getString(R.string.error_toast_timeout));
            }
        });

    }

    /**
     * Disposing mDisposable before super.onDestroy cancels any pending reset or find timer, so
     * neither goToMain nor findDone fires on a finished activity.
     */
    @Override
    protected void onDestroy() {
        //释放掉资源---------------------
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroy();
    }
}
