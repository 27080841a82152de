package com.obroto.home.robot.presenter;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.contract.MainContract;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表页的 Presenter：拉取账号绑定的机器人，判断机器人是否在线。
 * <p>
 * A failed list read ends the refresh and keeps the list shown before; a read that finds the
 * session gone (not signed in) closes the screens, as signing out does.
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";
    /** The cloud's answer when the session is no longer valid. */
    private static final int NOT_LOGGED_IN = 401;

    @Override
    public void getDeviceList() {
        IlifeAli.getInstance().getDeviceList(new OnAliResponse<List<DeviceInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceInfoBean> devices) {
                if (!isViewAttached()) {
                    return;
                }
                mView.updateDeviceList(devices == null ? new ArrayList<>() : devices);
                if (devices == null || devices.isEmpty()) {
                    mView.showButton();
                } else {
                    mView.showList();
                }
                mView.setRefreshOver();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.d(TAG, "device list failed: " + code + " " + message);
                if (!isViewAttached()) {
                    return;
                }
                mView.setRefreshOver();
                if (code == NOT_LOGGED_IN) {
                    mView.finishActivity();
                }
            }
        });
    }

    /** Whether the robot answers: the cloud reports it online (status 1). */
    @Override
    public boolean isDeviceOnLine(DeviceInfoBean bean) {
        return bean != null && bean.getStatus() == 1;
    }
}
