/*
 * Shows information about the working robot device: model, id, nickname, firmware and app
 * versions, host OS version, and Wi-Fi IP, MAC and signal. It also lets the user open the rename
 * screen or copy the id. initView fills the views from IlifeAli's working device and starts an OTA
 * check that overwrites the firmware text. It pings the device to show OK or Fail, and refreshes
 * Wi-Fi fields from the cached device info, a one-off property fetch and "WiFiInfo" bus events.
 * sendWifiInfo starts a 10-second poll whose Disposable is released in onDestroy.
 */
package com.obroto.home.robot.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliOtaResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.WiFiInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.delegate.OTAUpdatingDelegate;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.executor.AppExecutors;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RobotInfoActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tv_xinghao)
    TextView tv_xinghao;

    @BindView(R.id.rl_nickname)
    RelativeLayout rl_nickname;
    @BindView(R.id.iv_copy)
    ImageView iv_copy;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_soft_version)
    TextView tv_soft_version;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    @BindView(R.id.tv_wifi_ok)
    TextView tv_wifi_ok;
    @BindView(R.id.tv_ip_address)
    TextView tv_ip_address;
    @BindView(R.id.tv_wifi_mac)
    TextView tv_wifi_mac;
    @BindView(R.id.tv_wifi_size)
    TextView tv_wifi_size;
    @BindView(R.id.tv_system)
    TextView tv_system;
    /**
     * Snapshot of the working device taken in initView and returned by getDeviceInfoBean. onResume
     * reads the working device afresh instead of using this.
     */
    DeviceInfoBean deviceInfoBean;

    /**
     * Holds the delegate built in initView. Of its callbacks, only isnNewestVersion changes
     * anything on screen.
     */
    private OTAUpdatingDelegate mOtaDelegate;

    /**
     * Subscription to the polling stream from sendWifiInfo. It is null until that method runs.
     */
    private Disposable disposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Filled from a background thread with postValue. The observer registered in initView copies
     * it into tv_system on the main thread while the activity is active.
     */
    MutableLiveData<String> systemVersion = new MutableLiveData<>();


    @Override
    public void initView() {
        tv_title.setText(R.string.robot_information);
        systemVersion.observe(this, version -> {
            tv_system.setText(version);
        });
        // Any exception from this lookup chain leaves tv_xinghao with its layout text.
        try {
            tv_xinghao.setText(MyApplication.getInstance().readRobotConfig()
                    .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getSettingRobot());
        } catch (Exception e) {

        }
        // The reflection lookups run on the IO executor. postValue is used because
        // LiveData.setValue must be called on the main thread.
        AppExecutors.runOnIoThread(() -> {
            if (isHarmonyOs()) {
                systemVersion.postValue("Harmony OS " + getHarmonyVersion());
            } else {
                systemVersion.postValue("Android " + Build.VERSION.RELEASE);
            }
        });
        // Shown until the OTA check reports a version through isnNewestVersion, which overwrites
        // it.
        tv_soft_version.setText("V3.2.0.3");
        deviceInfoBean = IlifeAli.getInstance().getWorkingDevice();
        mOtaDelegate = new OTAUpdatingDelegate(false, true,
                false, new OnAliOtaResponse() {
            @Override
            public void isnNewestVersion(String newestVersion) {
                // Guards against the callback arriving after unbind has set the view fields to
                // null.
                if (tv_soft_version != null) {
                    // trimSpace strips all whitespace, so "V 3.2.1" would display as "V3.2.1".
                    tv_soft_version.setText(trimSpace(newestVersion));
                }
            }

            @Override
            public void loadingProgress(int percent) {

            }

            @Override
            public void loadingProgress(String version, String module, int step) {

            }

            @Override
            public void loadingSuccess() {

            }

            @Override
            public void loadingFail(String version, String module) {

            }


            @Override
            public void otaUpdatingProgress(int Percent) {

            }

            @Override
            public void otaUpdatingProgress(String version, String module, int step) {

            }

            @Override
            public void otaUpdatingSuccess(String version) {

            }

            @Override
            public void otaUpdatingFail(String version, String module) {

            }

            @Override
            public void hasOtaUpdating(String version, String module) {

            }

            @Override
            public void hasNewInstallPkg(String version, String module) {

            }

            @Override
            public void haveEnsuredLoadingPkg() {

            }

            @Override
            public void haveEnteredOtaMode() {

            }
        });
        // The check is started only after the delegate and its callback exist; the result arrives
        // later through isnNewestVersion.
        mOtaDelegate.checkOTA();
        tv_id.setText(deviceInfoBean.getDeviceName());
        // The Wi-Fi rows are filled from cached device info only when a WiFiInfoBean is present.
        // Otherwise they wait for the fetch or a bus event.
        if (deviceInfoBean.getDeviceInfo().getWiFiInfoBean() != null) {
            tv_ip_address.setText(trimSpace(deviceInfoBean.getDeviceInfo().getWiFiInfoBean().getMyIp()));
            tv_wifi_mac.setText(trimSpace(deviceInfoBean.getDeviceInfo().getWiFiInfoBean().getMyMac()));
            tv_wifi_size.setText(trimSpace(deviceInfoBean.getDeviceInfo().getWiFiInfoBean().getRSSIString()));
        }
        tv_app_version.setText("V1.5.9");
        // Both calls return at once. The poll's first tick fires with zero delay, and whichever
        // Wi-Fi update reaches the views last is the one shown.
        sendWifiInfo();
        fetchWifiInfo();
        // A response code of 200 shows "OK"; any other code or a failure shows "Fail". Each update
        // goes through runOnUiThread and skips a view that is already unbound.
        IlifeAli.getInstance().ping(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_wifi_ok != null)
                            tv_wifi_ok.setText("Fail");
                    }
                });

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_wifi_ok != null)
                                tv_wifi_ok.setText("OK");

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_wifi_ok != null)
                                tv_wifi_ok.setText("Fail");

                        }
                    });

                }

            }
        });

        // Observed with the activity's lifecycle, so events update the same three Wi-Fi rows only
        // while the screen is active.
        LiveEventBus.get("WiFiInfo", WiFiInfoBean.class).observe(this, wiFiInfoBean -> {
            LogUtils.d("WifiInfoActivity", "WIFI信息改变：  " + String.valueOf(wiFiInfoBean));
            tv_ip_address.setText(RobotInfoActivity.this.trimSpace(wiFiInfoBean.getMyIp()));
            tv_wifi_mac.setText(RobotInfoActivity.this.trimSpace(wiFiInfoBean.getMyMac()));
            tv_wifi_size.setText(RobotInfoActivity.this.trimSpace(wiFiInfoBean.getRSSIString()));
        });
    }

    @Override
    public void initData() {
        // Only listeners are set here; the views they use are already bound.
        initListener();
    }

    private void initListener() {
        // Sends rename_type 1 to RenameActivity. On return, onResume picks up the new nickname.
        rl_nickname.setOnClickListener(v -> {
            Intent intent = new Intent(this, RenameActivity.class);
            intent.putExtra("rename_type", 1);
            startActivity(intent);
        });
        iv_copy.setOnClickListener(v -> {
            // Copies the current text of tv_id, the device name, under the clip label "Label".
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", tv_id.getText());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(this, getString(R.string.copy_ok));
        });
    }

    private String trimSpace(String str) {
        Pattern p = Pattern.compile("\\s+");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 是否鸿蒙系统
     *
     * @return 鸿蒙系统返回true；否则返回false
     */
    public static boolean isHarmonyOs() {
        try {
            // Any exception, including the class not existing on this device, makes the method
            // return false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取鸿蒙版本号
     *
     * @return 为空则不是鸿蒙系统
     */
    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    /**
     * 获取属性
     *
     * @param property     属性字段
     * @param defaultValue 默认值
     * @return 属性值
     */
    private static String getProp(String property, String defaultValue) {
        // Calls android.os.SystemProperties.get(String) by reflection. An empty result or any
        // exception leaves defaultValue as the return value.
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clazz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    private void fetchWifiInfo() {
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean propertyBean) {
                // Only tv_ip_address is checked, because unbind clears all three Wi-Fi views
                // together. A failed fetch changes nothing.
                if (propertyBean != null && propertyBean.getWiFiInfoBean() != null && tv_ip_address != null) {
                    tv_ip_address.setText(RobotInfoActivity.this.trimSpace(propertyBean.getWiFiInfoBean().getMyIp()));
                    tv_wifi_mac.setText(RobotInfoActivity.this.trimSpace(propertyBean.getWiFiInfoBean().getMyMac()));
                    tv_wifi_size.setText(RobotInfoActivity.this.trimSpace(propertyBean.getWiFiInfoBean().getRSSIString()));
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }


    private void sendWifiInfo() {
        // interval(0, 10, SECONDS) emits 0 immediately, then 1, 2 and so on at 10 s and 20 s.
        // observeOn makes each setProperties call start on the main thread.
        disposable = Observable
                // 无限轮询 10s  每隔10s后发送计时事件
                .interval(0, 10, TimeUnit.SECONDS)
                // 延时任务运行在单一的子线程，无需担心存在多个任务同时执行
                .subscribeOn(Schedulers.single())
                // 消息事件回调用在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // A fresh bean is built on every tick and its JSON is sent; the result is only
                    // logged.
                    WiFiInfoBean wiFiInfoBean = new WiFiInfoBean();
                    IlifeAli.getInstance().setProperties(wiFiInfoBean.toJSONObject(),
                            result -> LogUtils.d("WifiInfoActivity", "wifi  信息。。。。。。。"));
                });
    }

    /**
     * Returns the initView snapshot, which is null before initView runs.
     */
    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    /**
     * The null check covers sendWifiInfo never having run, and the isDisposed check makes repeated
     * calls harmless.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so a rename made in RenameActivity shows on return. An empty
        // nickname falls back to the device name; for example, nickname "" with name "X1" shows
        // "X1".
        DeviceInfoBean bean = IlifeAli.getInstance().getWorkingDevice();
        tv_nickname.setText(TextUtils.isEmpty(bean.getNickName()) ? bean.getDeviceName() : bean.getNickName());

    }

    @Override
    protected void onDestroy() {
        // Stops the poll before the activity finishes destroying, so no more property writes are
        // sent for this screen.
        dispose();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // The layout whose ids RobotInfoActivity_ViewBinding resolves.
        return R.layout.activity_robot_info;
    }
}
