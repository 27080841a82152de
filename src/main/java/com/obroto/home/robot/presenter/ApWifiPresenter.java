package com.obroto.home.robot.presenter;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.contract.ApWifiContract;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

/**
 * Binds the robot being added (IlifeAli's binding product key) over its access point, handing it the
 * home network; the view hears the progress and the end.
 */
public class ApWifiPresenter extends BasePresenter<ApWifiContract.View> {

    private Disposable binding;

    public void bind(String ssid, String password) {
        if (binding != null && !binding.isDisposed()) {
            return;
        }
        binding = Completable.create(emitter -> IlifeAli.getInstance().bindDeviceByAp(ssid, password,
                new ApWifiBindCallback(this, emitter)))
                .subscribe(() -> {
                    if (isViewAttached()) {
                        mView.bindSuccess(IlifeAli.getInstance().getIotId());
                    }
                }, error -> {
                    if (isViewAttached()) {
                        mView.bindFailed(error.getMessage());
                    }
                });
    }

    @Override
    public void detachView() {
        if (binding != null) {
            binding.dispose();
        }
        super.detachView();
    }
}
