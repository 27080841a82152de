/*
 * Base for child screens: tapping image_back calls beforeFinish and then removeActivity, and
 * isChildPage reports true.
 */
package com.obroto.home.robot.base;

import butterknife.OnClick;

import com.obroto.home.robot.R;

public abstract class BackBaseActivity<T extends BasePresenter> extends BaseActivity<T> {

    @OnClick(R.id.image_back)
    public void clickBackBtn() {
        beforeFinish();
        removeActivity();
    }

    @Override
    protected boolean isChildPage() {
        return true;
    }

}
