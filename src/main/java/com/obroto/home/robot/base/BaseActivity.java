package com.obroto.home.robot.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obroto.home.robot.utils.KeyboardUtils;

/**
 * Base of the app's screens: inflates {@link #getLayoutId()}, binds its views, attaches the
 * presenter, then runs {@link #initData()} and {@link #initView()}. It keeps the screen in the
 * app's screen list so that one screen or all of them can be closed, and shows a blocking loading
 * spinner on request.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected Context context;
    protected T mPresenter;
    private Unbinder unbinder;
    private Dialog loadingDialog;
    /** Whether the screen is in front and takes input (between onResume and onPause). */
    protected boolean isActivityInteraction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityCollector.add(this);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        attachPresenter();
        initData();
        initView();
    }

    public abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        isActivityInteraction = true;
    }

    @Override
    protected void onPause() {
        isActivityInteraction = false;
        super.onPause();
    }

    /** Creates {@link #mPresenter} and attaches this screen to it; screens without a presenter keep it null. */
    public void attachPresenter() {
    }

    public void initData() {
    }

    public void initView() {
    }

    /** A screen reached from another one (it has a back button); top screens return false. */
    protected boolean isChildPage() {
        return false;
    }

    /** Whether the back key leaves this screen. */
    protected boolean canGoBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!canGoBack()) {
            return;
        }
        beforeFinish();
        if (isChildPage()) {
            removeActivity();
        } else {
            removeALLActivity();
        }
    }

    /** Tidies the screen before it closes: the keyboard and the loading spinner go away. */
    public void beforeFinish() {
        KeyboardUtils.hideSoftInput(this);
        hideLoadingDialog();
    }

    /** Closes this screen. */
    public void removeActivity() {
        ActivityCollector.remove(this);
        finish();
    }

    /** Closes every screen of the app. */
    public void removeALLActivity() {
        ActivityCollector.finishAll();
    }

    public void showLoadingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            FrameLayout frame = new FrameLayout(this);
            ProgressBar progressBar = new ProgressBar(this);
            frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingDialog.setContentView(frame);
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException ignored) {
                // already unbound
            }
        }
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}
