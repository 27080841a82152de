/*
 * Lists the shares of one robot and lets the user share it under a new name. onCreate reads the
 * robot id from the ShareListRobotId extra, filters the base activity's cached share list down to
 * entries with that id, and toggles between the list and an empty hint. The share button opens a
 * text dialog whose confirm sends setShareDevice with the user id, robot id and typed name; the
 * reply arrives in onResponse as mode 314, which shows a toast and closes the screen.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import app.dialog.RobotThreeDialogBuilder;

import adapter.ShareDevListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListActivity extends BaseActivity implements ShareDevListAdapter.ShareDevListClickListener {

    /**
     * The same list instance is handed to the adapter, so it is filled in place and followed by
     * notifyDataSetChanged.
     */
    private List<ShareDevListBean.ResultBean> shareDevices;

    private ShareDevListAdapter shareDevAdapter;

    /**
     * Read once in onCreate and sent with every share request.
     */
    private int robotId;


    private void onBackClick(View v) {
        onBackPressed();
    }


    private void onShareClick(View v) {
        showShareNameDialog();
    }


    private void showShareNameDialog() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this).create();

        dialog.setTitle(getString(R.string.setting_share_device))
                .setEditHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> onShareNameConfirm(dialog, v), true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    private void onShareNameConfirm(RobotThreeDialogBuilder dialog, View v) {
        // Whitespace-only names trim to empty and get a toast instead of a request.
        String shareName = dialog.getInputText().trim();
        if (TextUtils.isEmpty(shareName)) {
            RobotToast.getInstance(ShareDevListActivity.this)
                    .show(getString(R.string.setting_share_device_name_empty));
        } else {
            Robot.getMasterRequest().setShareDevice(AppCache.uid, robotId, shareName);
        }
    }

    /**
     * 展示分享设备结果
     *
     * @param result code
     */
    private void showShareResult(int result) {
        // Result 0 shows the done message; any other code shows the undone one.
        RobotToast.getInstance(getApplicationContext()).show((result == 0 ?
                getString(R.string.setting_share_devices_done) : getString(R.string.setting_share_devices_undone)));
    }

    /**
     * Row taps from the adapter are accepted but do nothing.
     */
    @Override
    public void onShareClick(ShareDevListBean.ResultBean bean, int position) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dev_list);
        setStatusBarColor(getResources().getColor(R.color.white));

        ImageView ivBack = findViewById(R.id.iv_back_share_dev_list);
        RecyclerView rvDevList = findViewById(R.id.rv_share_dev_list);
        LinearLayout llHint = findViewById(R.id.ll_share_dev_list_none);
        View mBtnShare = findViewById(R.id.btn_share_dev_list);

        ivBack.setOnClickListener(this::onBackClick);
        mBtnShare.setOnClickListener(this::onShareClick);

        rvDevList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        shareDevices = new ArrayList<>();
        shareDevAdapter = new ShareDevListAdapter(getApplicationContext(), shareDevices);
        rvDevList.setAdapter(shareDevAdapter);
        shareDevAdapter.setClickListener(this);

        // Defaults to 0 when the intent lacks the extra, which then matches only shares whose
        // robot id is 0.
        robotId = getIntent().getIntExtra("ShareListRobotId", 0);
        List<ShareDevListBean.ResultBean> shareDeviceList = BaseActivity.getShareDevicesList();
        // A null or empty cache goes straight to the empty hint.
        if (shareDeviceList != null && shareDeviceList.size() > 0) {
            shareDevices.clear();
            for (ShareDevListBean.ResultBean shareDevice : shareDeviceList) {
                if (robotId == shareDevice.getRobotId()) {
                    shareDevices.add(shareDevice);
                }
            }
            shareDevAdapter.notifyDataSetChanged();
            // Entries for other robots are filtered out, so a non-empty cache can still end with
            // the hint.
            if (shareDevices.size() == 0) {
                rvDevList.setVisibility(View.GONE);
                llHint.setVisibility(View.VISIBLE);
            } else {
                llHint.setVisibility(View.GONE);
                rvDevList.setVisibility(View.VISIBLE);

            }
        } else {
            rvDevList.setVisibility(View.GONE);
            llHint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResponse(int mode, int result, String json) {
        super.onResponse(mode, result, json);
        // For mode 314 the toast is queued on the UI thread and finish is called at once; mode 316
        // shows its toast without going through runOnUiThread.
        if (mode == 314) {
            runOnUiThread(() -> showShareResult(result));
            finish();
        } else if (mode == 316) {
            RobotToast.getInstance(getApplicationContext()).show((result == 0 ?
                    getString(R.string.setting_share_devices_msg_y) : getString(R.string.setting_share_devices_msg_n)));
        }
    }
}
