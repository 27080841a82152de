/*
 * Presenter for editing per-room cleaning settings of the currently selected saved map. attachView
 * resolves room and map names from the device's three room-info strings. It then requests the
 * saved map points and the map's room, gate and charge-point layout, drawing each as it arrives;
 * the layout callback ends with view.loadPlan. loadPlan1 and loadPlan2 fill the given rooms from
 * the matching clean settings, setCustomClean and setCustomCleanRset write them back and send them
 * with this presenter as the IoT callback, and onResponse reports a 200 reply as saved. resetTemp
 * holds the first setting string loaded, and reset needs it.
 */
package com.obroto.home.robot.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_1;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_2;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.CustomCleanEditContract;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCleanEditPresenter extends BasePresenter<CustomCleanEditContract.View> implements CustomCleanEditContract.Presenter, IoTCallback {

    private HashMap<String, String> roomNames = new HashMap<>();
    private Map<Integer, MapRoomInfoBean> mapNames = new HashMap<>();
    /**
     * Built with true, so getPointList merges points from every map id.
     */
    private final MapCoordinateDataManager mapCoordinateDataManager = new MapCoordinateDataManager(true);

    //存放重置前的数据
    String resetTemp;

    public CustomCleanEditPresenter(CustomCleanEditContract.View view) {
    }

    @Override
    public boolean viewNotNull() {
        return false;
    }

    @Override
    public void attachView(final CustomCleanEditContract.View view) {
        super.attachView(view);
        // Any exception in this setup is caught and dropped, leaving the view as far as it got.
        try {
            final PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
            String t = "";
            // Room infos are tried in the order 1, 2, 3, and the first one parseRoomInfo accepts
            // for the selected map id stops the search; t only records which one succeeded.
            if (DataUtils.parseRoomInfo(String.valueOf(bean.getSaveMapBean().getSelectedMapId()), bean.getMapRoomInfo1(), roomNames, mapNames))
                t = "MapRoomInfo1";
            if (t.isEmpty()) {
                //解析房间信息2
                if (DataUtils.parseRoomInfo(String.valueOf(bean.getSaveMapBean().getSelectedMapId()), bean.getMapRoomInfo2(), roomNames, mapNames))
                    t = "MapRoomInfo2";
            }
            if (t.isEmpty()) {
                //解析房间信息3
                DataUtils.parseRoomInfo(String.valueOf(bean.getSaveMapBean().getSelectedMapId()), bean.getMapRoomInfo3(), roomNames, mapNames);
            }
            view.setMapTime(Utils.generateTime(bean.getSaveMapBean().getSelectedMapId(), TimeUtil.getDateFormFull()));

            // getMapName rebuilds mapNames, replacing what parseRoomInfo put there, so the name
            // lookup below uses the map id from each room info's first field.
            getMapName();
            if (mapNames.get(bean.getSaveMapBean().getSelectedMapId()) != null) {
                view.setMapName(mapNames.get(bean.getSaveMapBean().getSelectedMapId()).getMapName());
            } else {
                view.setMapName(null);
            }
            view.showLoadingDialog();
            // Both requests run asynchronously; roomNames was filled above, before either callback
            // can read it.
            IlifeAli.getInstance().getSaveMapDataX9(bean.getSaveMapBean().getSelectedMapId(), bean.getSaveMapDataKey(true), new OnAliResponse<String[]>() {
                @Override
                public void onSuccess(String[] response) {
                    view.hideLoadingDialog();
                    if (response == null || response.length == 0) {
                        return;
                    }
                    MapDataBean mapDataBean = DataUtils.parseSaveMapDataX9(response);
                    // The view bounds are set before the points are replaced, and all previous
                    // points are cleared so only this map's saved points are drawn.
                    if (mapDataBean == null) return;
                    view.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());
                    mapCoordinateDataManager.cleanAllPoint();
                    mapCoordinateDataManager.getSlamPointList().addAll(mapDataBean.getCoordinates());
                    view.drawMap(mapCoordinateDataManager.getMapData());
                }

                @Override
                public void onFailed(int code, String message) {
                    view.hideLoadingDialog();
                }
            });

            IlifeAli.getInstance().getSaveMapDataInfo(true, bean.getSaveMapBean().getSelectedMapId(), bean.getSaveMapDataInfoKey(true), new OnAliResponse<String[]>() {
                @Override
                public void onSuccess(String[] response) {
                    SaveMapDataInfoBean saveMapDataInfo = DataUtils.parseSaveMapInfo(response, true);
                    if (saveMapDataInfo != null) {
                        // Each room is tagged with its name from roomNames, or with an empty
                        // string when its partition id has no name.
                        for (PartitionBean roomBean : saveMapDataInfo.getRooms()) {
                            String name = roomNames.get(String.valueOf(roomBean.getPartitionId()));
                            roomBean.setTag((name == null) ? "" : name);
                        }
                        view.drawRooms(saveMapDataInfo.getRooms());
                        view.drawGates(saveMapDataInfo.getGates());
                        view.drawChargePort(saveMapDataInfo.getChargePoint(),true,saveMapDataInfo.getChangeDirection());
                        view.loadPlan();
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    view.hideLoadingDialog();
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void loadPlan1(List<PartitionBean> list) {
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (bean.getCleanSettings_1() != null) {
            // resetTemp keeps the first non-empty setting string seen, so later loads of either
            // plan do not replace it.
            if (TextUtils.isEmpty(resetTemp)) {
                resetTemp = bean.getCleanSettings_1().getCustomizeSetting();
            }
            parseCustomSetting(list, bean.getCleanSettings_1().getCustomizeSetting(), false);
        }
    }

    public void loadPlan2(List<PartitionBean> list) {
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (bean.getCleanSettings_2() != null) {
            if (TextUtils.isEmpty(resetTemp)) {
                resetTemp = bean.getCleanSettings_2().getCustomizeSetting();
            }
            parseCustomSetting(list, bean.getCleanSettings_2().getCustomizeSetting(), false);
        }
    }

    private void getMapName() {
        mapNames.clear();
        PropertyBean deviceInfo = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        // Empty room infos are skipped; the index passed along is the info slot, 1 to 3.
        if (!TextUtils.isEmpty(deviceInfo.getMapRoomInfo1())) {
            addMapName(deviceInfo.getMapRoomInfo1(), 1);
        }
        if (!TextUtils.isEmpty(deviceInfo.getMapRoomInfo2())) {
            addMapName(deviceInfo.getMapRoomInfo2(), 2);
        }
        if (!TextUtils.isEmpty(deviceInfo.getMapRoomInfo3())) {
            addMapName(deviceInfo.getMapRoomInfo3(), 3);
        }
    }

    private void addMapName(String mapRoomInfo3, int index) {
        // The decoded text is comma separated: the first field is the map id and the second, if
        // present, the map name, so a decoded 12,Home gives id 12 named Home. A non-numeric first
        // field adds nothing.
        String mapRoomStr = new String(Base64.decode(mapRoomInfo3, Base64.DEFAULT));
        String[] split = mapRoomStr.split(",");
        try {

            int mapId = Integer.parseInt(split[0]);
            MapRoomInfoBean bean = new MapRoomInfoBean();
            bean.setIndex(index);
            bean.setMapId(mapId);
            if (split.length >= 2) {
                bean.setMapName(split[1]);
                bean.setMapRoomStr(mapRoomStr);
            }
            mapNames.put(mapId, bean);
        } catch (NumberFormatException ignored) {
        }
    }

    private void parseCustomSetting(List<PartitionBean> list, String customSetting, boolean reset) {
        // With reset the string is not read: every room in the list gets order 0, time 1, fan
        // power 0x22 and water tank control 1.
        if (reset) {
            for (PartitionBean room : list) {
                room.setRoomOrder(0);
                room.setTime(1);
                room.setFanPower(0x22);
                room.setWaterTankControl(1);
            }
        } else {
            byte[] customData = Base64.decode(customSetting, Base64.DEFAULT);
            // Settings are 15-byte records: bytes 0-3 hold the partition id, and bytes 4 to 7 hold
            // order, time, fan power and water tank control. Record 2 starts at byte 30, so its
            // order is byte 34; a 47-byte string yields 3 records and its last 2 bytes are
            // skipped.
            int size = customData.length / 15;
            for (int i = 0; i < size; i++) {
                int pId = DataUtils.bytesToInt(new byte[]{customData[i * 15], customData[i * 15 + 1], customData[i * 15 + 2], customData[i * 15 + 3]});
                for (PartitionBean room : list) {
                    if (room.getPartitionId() == pId) {
                        // The record offset is stored on the room, and a room changes only when
                        // its partition id appears in the data.
                        room.setStartByteIndex(i * 15);
                        room.setRoomOrder(customData[4 + i * 15]);
                        room.setTime(customData[5 + i * 15]);
                        room.setFanPower(customData[6 + i * 15]);
                        room.setWaterTankControl(customData[7 + i * 15]);
                    }
                }
            }
        }
    }

    private String encodeData(List<PartitionBean> list, String customSetting, boolean reset) {
        // Works on a decoded copy, so records whose id matches no room keep their bytes, and bytes
        // 8 to 14 of each record are never touched.
        byte[] customData = Base64.decode(customSetting, Base64.DEFAULT);
        int size = customData.length / 15;
        for (int i = 0; i < size; i++) {
            int pId = DataUtils.bytesToInt(new byte[]{customData[i * 15], customData[i * 15 + 1], customData[i * 15 + 2], customData[i * 15 + 3]});
            for (PartitionBean room : list) {
                if (room.getPartitionId() == pId) {
                    customData[4 + i * 15] = (byte) room.getRoomOrder();
                    customData[5 + i * 15] = (byte) room.getTime();
                    customData[6 + i * 15] = (byte) room.getFanPower();
                    customData[7 + i * 15] = (byte) room.getWaterTankControl();
                }
                // With reset, each record gets the same defaults parseCustomSetting uses,
                // overwriting the room values; this runs inside the room loop, so an empty list
                // leaves the data unchanged.
                if (reset) {
                    customData[4 + i * 15] = (byte) 0;
                    customData[5 + i * 15] = (byte) 1;
                    customData[6 + i * 15] = (byte) 0x22;
                    customData[7 + i * 15] = (byte) 1;
                }
            }
        }
        // NO_WRAP gives a single base64 line with no line breaks.
        return Base64.encodeToString(customData, Base64.NO_WRAP);
    }

    @Override
    public void setCustomClean(List<PartitionBean> list, boolean isPlan1) {
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        // The settings object from the device info receives the re-encoded string and is then
        // sent; the reply comes back to onResponse.
        if (isPlan1) {
            CleanSettings_1 settings = bean.getCleanSettings_1();
            settings.setCustomizeSetting(encodeData(list, settings.getCustomizeSetting(), false));
            IlifeAli.getInstance().setCleanSettings_1(settings, this);
        } else {
            CleanSettings_2 settings = bean.getCleanSettings_2();
            settings.setCustomizeSetting(encodeData(list, settings.getCustomizeSetting(), false));
            IlifeAli.getInstance().setCleanSettings_2(settings, this);
        }
    }

    @Override
    public void setCustomCleanRset(List<PartitionBean> list, boolean isPlan1) {
        // Same as setCustomClean, but every record is written with the default values.
        PropertyBean bean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (isPlan1) {
            CleanSettings_1 settings = bean.getCleanSettings_1();
            settings.setCustomizeSetting(encodeData(list, settings.getCustomizeSetting(), true));
            IlifeAli.getInstance().setCleanSettings_1(settings, this);
        } else {
            CleanSettings_2 settings = bean.getCleanSettings_2();
            settings.setCustomizeSetting(encodeData(list, settings.getCustomizeSetting(), true));
            IlifeAli.getInstance().setCleanSettings_2(settings, this);
        }
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        // Only a 200 reply marks the edit saved; other codes and onFailure leave the view
        // unchanged.
        if (ioTResponse.getCode() == 200) {
            mView.saved();
        }
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {

    }


    public void reset(List<PartitionBean> list) {
        // Nothing happens until a plan has been loaded. The defaults are applied to the room
        // objects in memory only, and true is then posted on the room_select event.
        if (!TextUtils.isEmpty(resetTemp)) {
            //重置数据
            parseCustomSetting(list, resetTemp, true);
            //重新绑定数据
            LiveEventBus.get("room_select", Boolean.class).post(true);
        }
    }
}
