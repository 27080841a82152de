package com.obroto.home.robot.base;

/**
 * The view side of a presenter (the screen or fragment it drives): it creates and attaches its
 * presenter and shows a blocking spinner while the presenter waits for the cloud.
 */
public interface BaseView {

    void attachPresenter();

    void showLoadingDialog();

    void hideLoadingDialog();
}
