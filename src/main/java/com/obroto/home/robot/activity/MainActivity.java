/*
 * Keeps the robot list fresh on every resume and every pull-down by asking IlifeAli for the device
 * list. Each reply is copied into one shared list that backs the adapter, and is also handed to
 * the IlifeAli singleton. The reply then decides whether the list or the empty view shows. A tap
 * on a robot checks that the robot is online and that its product key is in the app's robot
 * config. It then records the robot as the working device and starts the map screen that matches
 * the config's map type.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.NewRobotListAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's robots as SettingActivity_X1000 returns to them after a factory reset (the
 * "isFacReset" extra tells that the reset robot has left the account): the list, pulled down to
 * reload; a robot opens its map screen as the device list does, the add cell and the empty view's
 * button add a robot, the person icon opens the personal page.
 */
public class MainActivity extends BaseActivity {

    Button bt_add;
    TextView tv_title;
    TextView tv_notice;
    FrameLayout image_personal;
    SlideRecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout rootView;
    RelativeLayout layout_no_device;

    /**
     * The adapter holds this same list, so loadDevices refills it in place with clear and addAll
     * rather than replacing it.
     */
    private final List<DeviceInfoBean> devices = new ArrayList<>();
    private NewRobotListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_o;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.main_aty_title);
        // The notice shows only when the extra is true; an intent without the extra hides it.
        tv_notice.setVisibility(getIntent().getBooleanExtra("isFacReset", false) ? View.VISIBLE : View.GONE);
        image_personal.setOnClickListener(v -> startActivity(new Intent(this, PersonalActivity.class)));
        bt_add.setOnClickListener(v -> startActivity(new Intent(this, SelectActivity_x.class)));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(layout -> loadDevices());
        adapter = new NewRobotListAdapter(this, devices);
        adapter.setOnItemClickListener((a, view, position) -> {
            // If closeMenu reports true, the tap only closes the open swipe menu and opens no
            // robot.
            if (recyclerView.closeMenu()) {
                return;
            }
            // Positions at or past the end of the list have no robot behind them and are ignored.
            if (position < devices.size()) {
                openDevice(devices.get(position));
            }
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.iv_add_device) {
                startActivity(new Intent(this, SelectActivity_x.class));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the only automatic load; initView does not call it. So the first fetch and every
        // return from the add or personal screens go through here.
        loadDevices();
    }

    private void loadDevices() {
        IlifeAli.getInstance().getDeviceList(new OnAliResponse<List<DeviceInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceInfoBean> data) {
                // The refresh header is finished on both paths so a pull-down never stays
                // spinning.
                refreshLayout.finishRefresh();
                devices.clear();
                devices.addAll(data);
                IlifeAli.getInstance().setmAcUserDevices(data);
                adapter.notifyDataSetChanged();
                // An empty reply shows the no-device view and hides the refresh layout itself, so
                // no pull-down is possible from the empty state. With 0 robots, layout_no_device
                // becomes VISIBLE and refreshLayout GONE; with 1 or more, the reverse.
                layout_no_device.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
                refreshLayout.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the list keeps whatever it showed before.
                refreshLayout.finishRefresh();
                ToastUtils.showErrorToast(MainActivity.this, code);
            }
        });
    }

    /** The robot's map screen by its config's map type, as on the device list. */
    private void openDevice(DeviceInfoBean device) {
        // Only status 1 opens the map; any other value shows the offline toast.
        if (device.getStatus() != 1) {
            ToastUtils.showToast(this, getString(R.string.device_adapter_device_offline));
            return;
        }
        // A product key missing from the config stops here with a toast.
        RobotConfigBean.RobotBean bean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(device.getProductKey());
        if (bean == null) {
            ToastUtils.showToast("this robot is not support.");
            return;
        }
        // The working device must be set before the map screen starts, because that screen reads
        // it for its title and commands.
        IlifeAli.getInstance().setWorkingDevice(device);
        // Map types other than 1 to 4 start nothing and show no message.
        switch (bean.getMapType()) {
            case 1:
                startActivity(new Intent(this, "A8s".equals(bean.getRobotType()) ? MapActivity_X660.class : MapActivity_X8_.class));
                break;
            case 2:
                startActivity(new Intent(this, MapActivity_X801.class));
                break;
            case 3:
                // The robot type is stored only for map type 3, where it also picks between the
                // X802 and X901 screens.
                IlifeAli.getInstance().setRobotType(bean.getRobotType());
                startActivity(new Intent(this, "X802".equals(bean.getRobotType()) ? MapActivity_X802.class : MapActivity_X901.class));
                break;
            case 4:
                startActivity(new Intent(this, MapActivity_W450.class));
                break;
        }
    }
}
