/*
 * Adapts the device-binding callback to an RxJava CompletableEmitter: success stores the returned
 * id as the IoT id and completes, and failure emits an error whose message is the numeric code.
 * Progress reaches the presenter's view only while it is attached, and the two Wi-Fi connection
 * prompts are passed straight to the view.
 */
package com.obroto.home.robot.presenter;

import com.aliyun.iot.aep.sdk._interface.OnAliBindDeviceResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;

import io.reactivex.CompletableEmitter;

class ApWifiBindCallback implements OnAliBindDeviceResponse<String> {
    final ApWifiPresenter presenter;
    final CompletableEmitter emitter;

    ApWifiBindCallback(ApWifiPresenter presenter, CompletableEmitter emitter) {
        this.presenter = presenter;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String data) {
        IlifeAli.getInstance().setIotId(data);
        emitter.onComplete();
    }

    @Override
    public void onProgress(int progress) {
        if (presenter.isViewAttached()) {
            presenter.mView.sendProgress(progress);
        }
    }

    @Override
    public void manualConnectHomeWifi() {
        presenter.mView.manualConnectHomeWifi();
    }

    @Override
    public void connectToWifi(int connectType, String content) {
        presenter.mView.connectToWifi(connectType, content);
    }

    @Override
    public void onFailed(int code, String message) {
        emitter.onError(new Exception(code + ""));
    }
}
