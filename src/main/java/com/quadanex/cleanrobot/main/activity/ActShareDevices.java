/*
 * Hosts three share pages in one fragment container and switches between them with showPage. Tabs
 * 0 and 1 of the TabLayout match pages 0 and 1, while page 2 has no tab and hides the tab bar.
 * Each page fragment is created once and added under its class name as tag; after that it is only
 * shown or hidden, so onCreate can find pages the system re-created. onResume picks the start page
 * from the "DefaultFrag" extra and sends the getShareDevice request, and onResponse turns action
 * results into toasts or a parsed list. A device click in page 0 opens ShareDevListActivity for
 * that robot.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import ui.share.ShareDevFragment;
import ui.share.ShareDevListFragment;
import ui.share.ShareMsgFragment;

public class ActShareDevices extends BaseActivity
        implements ShareDevFragment.OnDeviceClickListener {

    /**
     * Page 0, used by the default case of showPage; this activity is its OnDeviceClickListener.
     */
    private ShareDevFragment deviceListFragment;
    /**
     * Page 1, the second tab.
     */
    private ShareMsgFragment shareDevicesFragment;
    /**
     * Page 2, reached only through showPage(2) and without a tab.
     */
    private ShareDevListFragment shareAcceptFragment;

    private  TextView titleView;
    private TabLayout tabLayout;

    /**
     * The last page passed to showPage; onBackPressed reads it to step back from page 2 to page 0
     * instead of leaving.
     */
    private int pageIndex;
    /**
     * Start page from the "DefaultFrag" extra, set in onResume; it is still 0 when bindViews runs
     * during onCreate.
     */
    private int defaultPage;

    @Override
    public void onClick(View v) {
    }

    private void onBackClick(View v){
        onBackPressed();
    }

    @Override
    public void onResponse(int action, int result, String body) {
        // Action codes not listed below fall to the default case and are ignored here once the
        // base class has seen them.
        super.onResponse(action, result, body);
        switch (action){
            case 314:
                // Toasts go through runOnUiThread so they show on the main thread whatever thread
                // delivers the response.
                runOnUiThread(() -> {
                    showShareDoneToast(result);
                });
                break;
            case 315:
                // Unlike the toast cases, the list is handled on the calling thread.
                handleShareList(result,body);
                break;
            case 316:
                runOnUiThread(() -> {
                    showShareMsgToast(result);
                });
                break;
            default:
                break;
        }
    }

    private void handleShareList(int result, String body) {
        // Only result 0 is parsed; any other code leaves the shown list as it was.
        if(result == 0){
            ShareDevListBean shareDevListBean = new Gson().fromJson(body, ShareDevListBean.class);
            // A body whose result field is null changes nothing.
            if (shareDevListBean.getResult()!=null)
            setShareDevicesList(shareDevListBean.getResult());
        }
    }

    private void showShareDoneToast(int result){
        RobotToast.getInstance(getApplicationContext()).show(result == 0 ?
                getString(R.string.setting_share_devices_done) :
                getString(R.string.setting_share_devices_undone));
    }
    private void showShareMsgToast(int result){
        RobotToast.getInstance(getApplicationContext()).show(result == 0 ?
                getString(R.string.setting_share_devices_msg_done) :
                getString(R.string.setting_share_devices_msg_undone));
    }


    @Override
    public void onBackPressed() {
        if(2 == pageIndex){
            // 返回主页面
            showPage(0);
        }else {
            // Pages 0 and 1 leave the activity the normal way.
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_share_devices);
        setStatusBarColor(getResources().getColor(R.color.white));
        bindViews();
        // Pages the system re-created with the screen come back under their tags; reuse them.
        deviceListFragment = (ShareDevFragment) getSupportFragmentManager().findFragmentByTag(ShareDevFragment.class.getName());
        shareDevicesFragment = (ShareMsgFragment) getSupportFragmentManager().findFragmentByTag(ShareMsgFragment.class.getName());
        shareAcceptFragment = (ShareDevListFragment) getSupportFragmentManager().findFragmentByTag(ShareDevListFragment.class.getName());
        // A restored page 0 needs this activity as its click listener again, just as a newly
        // created one gets it in showPage.
        if (deviceListFragment != null) {
            deviceListFragment.setListener(this);
        }
    }

    private void bindViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back_share_devices);
        back.setOnClickListener(view -> onBackClick(view));

        titleView = (TextView) findViewById(R.id.tv_title_share_devices);
        tabLayout = (TabLayout) findViewById(R.id.tab_share_devices);

        String[] names = {getResources().getString(R.string.setting_share_devices),getResources().getString(R.string.setting_share_devices_accept)};
        // The boolean marks the initially selected tab; because defaultPage is still 0 here, tab 0
        // starts selected and onResume's showPage moves the selection if the extra asks for page
        // 1.
        tabLayout.addTab(tabLayout.newTab().setText(names[0]),defaultPage == 0);
        tabLayout.addTab(tabLayout.newTab().setText(names[1]),defaultPage == 1);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 and 1 equal page numbers, so a tab click shows that page.
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        defaultPage = getIntent().getIntExtra("DefaultFrag", 0);
        // Runs on every resume, so returning from another screen shows the page from the extra
        // again.
        showPage(defaultPage);
        Robot.getMasterRequest().getShareDevice();
    }

    public void showPage(int page){
        // Page 1 maps to tab 1 and every other page to tab 0; for example, showPage(2) gives tab
        // 0, but the next check skips selecting for page 2, whose tab bar is hidden below.
        int tab = page == 1 ? 1 : 0;
        if (page != 2 && tabLayout.getSelectedTabPosition() != tab) {
            // Selecting a tab fires onTabSelected, which calls showPage again with that position;
            // the position now matches the selected tab, so the nested call does not select again
            // and the recursion stops after one level.
            tabLayout.getTabAt(tab).select();
        }
        pageIndex = page;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Every existing page is hidden first, so after commit only the page added or shown below
        // is visible.
        hideAllFragments(ft);
        switch (page){
            // Handles page 0 and any number other than 1 and 2.
            default:
                titleView.setText(getResources().getString(R.string.device_list));
                tabLayout.setVisibility(View.VISIBLE);

                if (deviceListFragment == null){
                    deviceListFragment = new ShareDevFragment(getApplicationContext());
                    deviceListFragment.setListener(this);
                    // The class-name tag is the one onCreate looks up after re-creation.
                    ft.add(R.id.frag_share_devices, deviceListFragment, ShareDevFragment.class.getName());
                }else{
                    ft.show(deviceListFragment);
                }

                break;
            case 1:
                tabLayout.setVisibility(View.VISIBLE);
                if (shareDevicesFragment == null){
                    shareDevicesFragment = new ShareMsgFragment(this);
                    ft.add(R.id.frag_share_devices, shareDevicesFragment, ShareMsgFragment.class.getName());
                }else{
                    ft.show(shareDevicesFragment);
                }
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.setting_share_devices_list));
                tabLayout.setVisibility(View.GONE);

                if (shareAcceptFragment == null){
                    shareAcceptFragment = new ShareDevListFragment(this);
                    // The page lists and shares the robot the intent names under "ShareListRobotId".
                    shareAcceptFragment.setArguments(getIntent().getExtras());
                    ft.add(R.id.frag_share_devices, shareAcceptFragment, ShareDevListFragment.class.getName());
                }else{
                    ft.show(shareAcceptFragment);
                }
                break;
        }
        ft.commit();
    }

    private void hideAllFragments(FragmentTransaction ft){
        if (deviceListFragment != null){
            ft.hide(deviceListFragment);
        }
        if (shareDevicesFragment != null){
            ft.hide(shareDevicesFragment);
        }
        if (shareAcceptFragment != null){
            ft.hide(shareAcceptFragment);
        }
    }

    @Override
    public void onDeviceClick(DeviceInfo info, int position) {
        // A device click opens a separate activity rather than showing page 2 here.
        Intent intent = new Intent(getApplicationContext(),ShareDevListActivity.class);
        intent.putExtra("ShareListRobotId",info.getRobotId());
        startActivity(intent);
    }

}
