package com.aliyun.iot.aep.sdk.contant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.page.AliEmailLoginActivity;
import com.obroto.home.robot.app.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's access to the Aliyun IoT cloud: sign-in, the account's robots, the robot in use and its
 * properties. Every answer is delivered on the main thread.
 */
public class IlifeAli {

    /** The code a call fails with when the cloud did not answer in time. */
    public static final int ERROR_TIMEOUT = -2;

    private static IlifeAli instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ilife-ali");
        t.setDaemon(true);
        return t;
    });

    private List<DeviceInfoBean> mAcUserDevices = new ArrayList<>();
    private DeviceInfoBean workingDevice = new DeviceInfoBean();
    private String iotId;
    private String bindingProductKey;
    private String robotType;

    public static synchronized IlifeAli getInstance() {
        if (instance == null) {
            instance = new IlifeAli();
        }
        return instance;
    }

    private void onMain(Runnable r) {
        main.post(r);
    }

    // ------------------------------------------------------------------ account

    public boolean isLogin() {
        return LoginBusiness.isLogin();
    }

    /** Opens the sign-in pages; the answer is true once the user is signed in. */
    public void login(OnAliResponse<Boolean> callback) {
        Context context = MyApplication.getInstance().getCurrentActivityContext();
        OpenAccountSDK.getService(OpenAccountUIService.class).showLogin(context, AliEmailLoginActivity.class, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                onMain(() -> callback.onSuccess(true));
            }

            @Override
            public void onFailure(int code, String message) {
                onMain(() -> callback.onFailed(code, message));
            }
        });
    }

    /** Signs out and forgets the account's robots. */
    public void logOut(OnAliResponse<String> callback) {
        worker.execute(() -> {
            LoginBusiness.logout();
            onMain(() -> {
                mAcUserDevices.clear();
                workingDevice = new DeviceInfoBean();
                iotId = null;
                callback.onSuccess("");
            });
        });
    }

    // ------------------------------------------------------------------ robots

    public List<DeviceInfoBean> getmAcUserDevices() {
        return mAcUserDevices;
    }

    /** Takes over the list's content; the list object the screens hold stays the same. */
    public void setmAcUserDevices(List<DeviceInfoBean> devices) {
        if (devices == mAcUserDevices) {
            return;
        }
        List<DeviceInfoBean> copy = new ArrayList<>(devices);
        mAcUserDevices.clear();
        mAcUserDevices.addAll(copy);
    }

    public DeviceInfoBean getWorkingDevice() {
        return workingDevice;
    }

    public void setWorkingDevice(DeviceInfoBean device) {
        this.workingDevice = device;
        this.iotId = device.getIotId();
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getBindingProductKey() {
        return bindingProductKey;
    }

    public void setBindingProductKey(String productKey) {
        this.bindingProductKey = productKey;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /** The device list screen is gone: stop listening to the robots. */
    public void destroy() {
    }
}
