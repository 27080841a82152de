/*
 * Shows the support screen, where two buttons open the app-feedback and other-support screens and
 * a top-bar menu opens the feedback record list. Each time the screen resumes, it asks the
 * IlifeAli service for a red-dot flag and swaps the menu icon to match.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

public class SupportActivity extends BackBaseActivity {

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;
    @BindView(R.id.image_menu)
    ImageView image_menu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_support;
    }


    @Override
    public void initView() {
        tv_title.setText(R.string.personal_aty_support);
        // Making the menu frame visible exposes the feedback-record entry that onClick handles.
        fl_top_menu.setVisibility(View.VISIBLE);
    }

    /**
     * One handler serves all three bound views, and the switch picks the target screen by the
     * clicked view's id.
     */
    @OnClick({R.id.btn_app, R.id.btn_other,R.id.fl_top_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_app:
                startActivity(new Intent(this, SupportAppActivity.class));
                break;
            case R.id.btn_other:
                startActivity(new Intent(this, NewSupportOtherActivity.class));
                break;
            case R.id.fl_top_menu:
                startActivity(new Intent(this, FeedbackRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only on creation, so the icon is refreshed after
        // returning from the feedback record screen. On failure the icon keeps whatever it last
        // showed.
        IlifeAli.getInstance().getRedDotStatus(new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A true flag picks the icon with the dot, and false picks the plain one.
                image_menu.setImageResource(data?R.drawable.icon_feedback_record_dot:R.drawable.icon_feedback_record);

            }

            @Override
            public void onFailed(int erroCode, String errormsg) {

            }
        });
    }
}
