/*
 * Shows a back-navigable screen titled with the custom-clean string and hosts a
 * CustomCleanFragment in its container, handing the launching intent's extras to that fragment as
 * its arguments.
 */
package com.obroto.home.robot.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.CustomCleanFragment;

public class CustomCleanActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;


    @Override
    public void initView() {
        tv_title.setText(R.string.custom_clean);
        // Using replace leaves at most one fragment in the container even if initView runs again;
        // null extras give the fragment no arguments.
        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container_view, CustomCleanFragment.class, getIntent().getExtras())
                .commit();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_clean;
    }

}
