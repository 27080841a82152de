package com.obroto.home.robot.base;

/**
 * Holds the view a presenter drives while that view is attached.
 */
public class BasePresenter<V extends BaseView> {

    public V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public boolean viewNotNull() {
        return mView != null;
    }
}
