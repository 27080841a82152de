package com.obroto.home.robot.activity;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.app.MyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The O map tests' start: a signed-in user with one robot of a product, chosen as DeviceActivity chooses it. */
final class OMapsTestKit {

    private OMapsTestKit() {
    }

    /** A robot of this product on the user's account, with a map robot behind it, set as the working device. */
    static MapRobot workingRobot(String productKey, int family) throws Exception {
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("maps@example.com", "secret-123");
        LivingCloud.Device device = LivingCloud.get().bind(account, productKey, "DN" + productKey);
        MapRobot robot = MapRobot.attach(LivingCloud.get(), device.iotId, family);
        AtomicReference<List<DeviceInfoBean>> devices = new AtomicReference<>();
        IlifeAli.getInstance().getDeviceList(new OnAliResponse<List<DeviceInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceInfoBean> data) {
                devices.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        OCoreTestKit.waitFor(() -> devices.get() != null);
        DeviceInfoBean bean = devices.get().get(0);
        // what DeviceActivity does before it opens the map screen of the robot's map type
        IlifeAli.getInstance().setWorkingDevice(bean);
        IlifeAli.getInstance().setRobotType(MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).getRobotType());
        return robot;
    }
}
