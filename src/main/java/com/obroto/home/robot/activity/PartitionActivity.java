/*
 * Activity extending BackBaseActivity that reports layout id 0 and has an empty view setup.
 */
package com.obroto.home.robot.activity;

import com.obroto.home.robot.base.BackBaseActivity;

public class PartitionActivity extends BackBaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }
}
