/*
 * Checks two lookup tables against each other. Each model offered by DeviceUtils must resolve to
 * one robot config bean, reachable by robot type and by product key, with a map type and a face
 * picture. Each error enum other than none must round-trip through its code and have a readable
 * name.
 */
package com.obroto.home.robot.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.ui.error.ErrorEnum;
import com.obroto.home.robot.utils.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The O rules: robot config by product key and the error tables. */
@RunWith(RobolectricTestRunner.class)
public class OCoreRulesTest {

    @Test
    public void everyOfferedModelHasItsConfigAndPicture() {
        RobotConfigBean config = MyApplication.getInstance().readRobotConfig();
        for (String model : DeviceUtils.getSupportDevices()) {
            RobotConfigBean.RobotBean bean = config.getRobotBeanByRt(model);
            assertNotNull(model, bean);
            // The same instance by product key, so robot type and product key point to one bean.
            assertSame(model, bean, config.getRobotBeanByPk(bean.getProductKey()));
            // map type 0: set up and driven through the Q screens (ActivityConfigTip / ActivityHome)
            boolean qRobot = Arrays.asList("A11", "A11 Pro", "M1S").contains(model);
            // The three listed models need map type 0; every other model needs a type from 1 to 4.
            assertTrue(model, qRobot ? bean.getMapType() == 0 : bean.getMapType() >= 1 && bean.getMapType() <= 4);
            // A zero id would mean the picture name resolved to no drawable.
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
                // Code to enum gives back the same constant, so no two constants share a code.
                assertSame(error, ErrorEnum.toErrorEnum(code));
                String name = DeviceUtils.getErrorText(context, code, "X1000");
                // The name must be real text, not just the code number echoed back.
                assertTrue(error.name(), !name.isEmpty() && !name.contains(String.valueOf(code)));
            }
        }
        // Code 0 gives an empty string, while an unmapped 987 falls back to text that carries the
        // number.
        assertEquals("", DeviceUtils.getErrorText(context, 0, "X1000"));
        assertTrue(DeviceUtils.getErrorText(context, 987, "X1000").contains("987"));
    }
}
