/*
 * Fetches the working device's properties through IlifeAli on each onResume, stores them on the
 * working device and passes them to an optional IHelperPropertiesCallback. The SDK's callback API
 * is wrapped in an RxJava Single, and its subscription is kept in a CompositeDisposable that
 * onDestroy disposes, which drops a pending result. Downstream pushes are registered whether the
 * fetch succeeds or fails. Only success stores data and requests the error event.
 */
package com.obroto.home.robot.utils.devHelper;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.quadanex.cleanrobot.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class HelperProperties {
    private static final String TAG = "HelperProperties";

    private int retryTimes = 1;
    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once, so calling
     * onResume after onDestroy delivers no result.
     */
    private final CompositeDisposable mComDisposable = new CompositeDisposable();

    public HelperProperties() {
    }

    /**
     * 为了将结果回调给类调用者，以便注册各个回调方法
     */
    private IHelperPropertiesCallback propertiesCallback;

    public HelperProperties(IHelperPropertiesCallback propertiesCallback) {
        this.propertiesCallback = propertiesCallback;
    }

    public void onResume() {
        getDevStatus();
    }


    public void onDestroy() {
        if (!mComDisposable.isDisposed()) mComDisposable.dispose();
    }

    /**
     * 设置属性回调方法
     * @param propertiesCallback
     */
    public void setPropertiesCallback(IHelperPropertiesCallback propertiesCallback) {
        this.propertiesCallback = propertiesCallback;
    }

    /**
     * 获取设备属性，成功或失败后都注册下行数据
     */
    private void getDevStatus() {
        // SDK success and failure are mapped onto the emitter, so at most one of the observer
        // methods below runs for each fetch.
        Single.create(new SingleOnSubscribe<PropertyBean>() {
            @Override
            public void subscribe(SingleEmitter<PropertyBean> emitter) {
                LogUtils.d(TAG, "gain the device status");
                IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                    @Override
                    public void onSuccess(PropertyBean data) {
                        emitter.onSuccess(data);
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        emitter.onError(new Exception(msg));
                    }
                });
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PropertyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mComDisposable.add(d);

                    }

                    @Override
                    public void onSuccess(PropertyBean bean) {
                        setPropertyBean(bean);
                        registerPropReceiver();
                        //注册完接口后，获取错误事件
                        IlifeAli.getInstance().getErrorEvent(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Registration still happens on failure, so pushes can arrive without an
                        // initial snapshot. This path fires no callback and requests no error
                        // event.
                        registerPropReceiver();
                        LogUtils.d(TAG, "To gain the device status fail ,and the reason is: " + e.getMessage());
                    }
                });
    }


    /**
     * 注册 订阅工作状态的接口
     */
    private void registerPropReceiver() {
        IlifeAli.getInstance().registerDownStream();
    }

    /**
     * Reads back from the working device rather than from a field, so it returns whatever was last
     * set there.
     */
    public PropertyBean getPropertyBean() {
        return IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
    }

    private void setPropertyBean(PropertyBean propertyBean) {
        IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(propertyBean);

        // Skipped when no callback was given by the constructor or the setter. The callback gets
        // the value read back through getPropertyBean.
        if (propertiesCallback != null)
            propertiesCallback.onPropertyBeanGotCallback(getPropertyBean());
    }
}
