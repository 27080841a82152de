/*
 * Loads data in a fixed chain, each request started from the previous one's success: the
 * properties first, then the saved map's data packets, then its info packets. Every branch that
 * gets the properties ends in onSaveMapReady. A failure to read the properties only hides the
 * dialog, so onSaveMapBean is never called. Subclasses read propertyBean, saveMapBean and
 * getSaveMapDataBean once onSaveMapBean runs.
 */
package com.obroto.home.robot.activity;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.model.MapX9Model;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

/**
 * 基于当前选中的保存地图进行编辑的页面（划区、选房间、虚拟墙和禁区、预约区域）的基类。
 * <p>
 * initData reads the robot's properties, then the packets of its selected saved map (cells and
 * info), and hands them to onSaveMapBean in propertyBean and saveMapBean. With no map selected the
 * saved map is empty. isX900 is known before initView: the X901 robots, whose data formats differ.
 */
public abstract class BaseSlamMapActivity extends BackBaseActivity {
    private static final String TAG = "BaseSlamMapActivity";
    protected PropertyBean propertyBean;
    /**
     * Starts as an empty map, so subclasses see a non-null bean even before loading ends.
     */
    protected SaveMapBean saveMapBean = new SaveMapBean();
    protected boolean isX900;
    private final MapX9Model model = new MapX9Model();

    @Override
    public void initData() {
        RobotConfigBean.RobotBean robotBean = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        // Decided from the factory type of the working device's product, and an unknown product
        // key counts as not X901. The flag chooses both the property keys and the map parser.
        isX900 = robotBean != null && "X901".equals(robotBean.getFactoryType());
        showLoadingDialog();
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean bean) {
                propertyBean = bean;
                // A selected map id of 0 means no saved map, so no packets are requested.
                int mapId = (int) bean.getSelectedMapId();
                if (mapId == 0) {
                    saveMapBean = new SaveMapBean();
                    onSaveMapReady();
                    return;
                }
                model.queryCurrentSaveMapData(mapId, bean.getSaveMapDataKey(isX900), new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] data) {
                        model.queryCurrentSaveMapDataInfo(mapId, bean.getSaveMapDataInfoKey(isX900), new OnAliResponse<String[]>() {
                            @Override
                            public void onSuccess(String[] info) {
                                saveMapBean = new SaveMapBean(data, info, mapId);
                                onSaveMapReady();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // When only the info request fails, the cells already read are
                                // kept with an empty info array, so the map can still be drawn.
                                saveMapBean = new SaveMapBean(data, new String[0], mapId);
                                onSaveMapReady();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LogUtils.d(TAG, "no saved map data: " + message);
                        // When the data request fails, both arrays are empty, so
                        // getSaveMapDataBean then returns null.
                        saveMapBean = new SaveMapBean(new String[0], new String[0], mapId);
                        onSaveMapReady();
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.d(TAG, "properties failed: " + message);
                hideLoadingDialog();
            }
        });
    }

    private void onSaveMapReady() {
        hideLoadingDialog();
        // The replies can arrive after the user has left the screen, so drawing into a finishing
        // or destroyed activity is skipped.
        if (!isFinishing() && !isDestroyed()) {
            onSaveMapBean();
        }
    }

    /** The cells of the selected saved map with their bounds, or null when there is none. */
    protected MapDataBean getSaveMapDataBean() {
        if (saveMapBean == null || saveMapBean.getMapData() == null || saveMapBean.getMapData().length == 0) {
            return null;
        }
        // The same isX900 flag that chose the query keys picks the parser, so the format read
        // matches the keys used.
        return isX900 ? DataUtils.parseSaveMapDataX9(saveMapBean.getMapData()) : DataUtils.parseSaveMapData(saveMapBean.getMapData());
    }

    /** The properties and the selected saved map are here: draw them. */
    protected abstract void onSaveMapBean();
}
