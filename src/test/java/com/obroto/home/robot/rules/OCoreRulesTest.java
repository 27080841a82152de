package com.obroto.home.robot.rules;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.ui.error.ErrorEnum;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The O rules: robot config by product key, the error tables, how properties are written and read back. */
@RunWith(RobolectricTestRunner.class)
public class OCoreRulesTest {

    @Test
    public void everyOfferedModelHasItsConfigAndPicture() {
        RobotConfigBean config = MyApplication.getInstance().readRobotConfig();
        for (String model : DeviceUtils.getSupportDevices()) {
            RobotConfigBean.RobotBean bean = config.getRobotBeanByRt(model);
            assertNotNull(model, bean);
            assertSame(model, bean, config.getRobotBeanByPk(bean.getProductKey()));
            // map type 0: set up and driven through the Q screens (ActivityConfigTip / ActivityHome)
            boolean qRobot = Arrays.asList("A11", "A11 Pro", "M1S").contains(model);
            assertTrue(model, qRobot ? bean.getMapType() == 0 : bean.getMapType() >= 1 && bean.getMapType() <= 4);
            assertNotEquals(model, 0, UiUtil.getDrawable(DeviceUtils.getFaceImageAndName(bean)[0]));
        }
        assertEquals("X1000", config.getRobotBeanByPk("pkX1000").getFactoryType());
    }

    @Test
    public void everyErrorCodeHasItsName() {
        Context context = RuntimeEnvironment.getApplication();
        for (ErrorEnum error : ErrorEnum.values()) {
            if (error != ErrorEnum.none) {
                int code = error.provider.getErrorCode();
                assertSame(error, ErrorEnum.toErrorEnum(code));
                String name = DeviceUtils.getErrorText(context, code, "X1000");
                assertTrue(error.name(), !name.isEmpty() && !name.contains(String.valueOf(code)));
            }
        }
        assertEquals("", DeviceUtils.getErrorText(context, 0, "X1000"));
        assertTrue(DeviceUtils.getErrorText(context, 987, "X1000").contains("987"));
    }

    @Test
    public void savedMapIdsRoundTrip() {
        List<Integer> ids = Arrays.asList(1700000000, 0, 42);
        assertEquals(ids, DataUtils.decodeSaveMapId(DataUtils.encodeSaveMapId(ids)));
    }

    @Test
    public void whatIsWrittenIsReadBack() throws Exception {
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("rules@home.example", "secret1");
        LivingCloud.Device device = LivingCloud.get().bind(account, "pkX1000", "X1000-1");
        DeviceInfoBean robot = new DeviceInfoBean();
        robot.setIotId(device.iotId);
        robot.setProductKey(device.productKey);
        IlifeAli.getInstance().setWorkingDevice(robot);

        AtomicReference<String> answer = new AtomicReference<>();
        IlifeAli.getInstance().waterControl(2, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String apiPath, int operation, int value, int result) {
                answer.set(apiPath + " " + operation + " " + value + " " + result);
            }

            @Override
            public void onFailed(String apiPath, int operation, int code, String message) {
                answer.set("failed " + code);
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals("/thing/properties/set 2 2 200", answer.get());

        JSONObject items = new JSONObject();
        items.put("MaxMode", 1);
        AtomicReference<Boolean> taken = new AtomicReference<>();
        IlifeAli.getInstance().setProperties(items, taken::set);
        waitFor(() -> taken.get() != null);
        assertTrue(taken.get());

        AtomicReference<String> read = new AtomicReference<>();
        IlifeAli.getInstance().getProperties(read::set);
        waitFor(() -> read.get() != null);
        PropertyBean properties = PropertyBean.fromProperties(JSONObject.parseObject(read.get()));
        assertTrue(properties.isMaxMode());
        assertEquals(2, properties.getWaterLevel());
        assertEquals(1, device.properties.get("MaxMode"));
    }
}
