/*
 * Loads the working device's selected saved map for a custom-clean screen and passes it to the
 * view. attachView first fills a room-name table from the device's room info slots, then starts
 * two asynchronous requests: one for map coordinates and one for rooms, gates and the charge
 * point. The room-name table is filled synchronously before either request starts, so the second
 * callback can tag rooms from it. loadPlan1 and loadPlan2 decode a Base64 custom setting from one
 * of two clean settings and copy per-room values into the rooms they are given.
 */
package com.obroto.home.robot.presenter;

import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.CustomCleanFragmentContract;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.utils.DataUtils;

import java.util.HashMap;
import java.util.List;

public class CustomCleanFragmentPresenter extends BasePresenter<CustomCleanFragmentContract.View>
        implements CustomCleanFragmentContract.Presenter, IoTCallback {


    /**
     * Maps a partition id, as a string, to a room name; filled in attachView and read in the
     * map-info callback.
     */
    private HashMap<String, String> roomNames = new HashMap<>();
    /**
     * Holds the slam points that are drawn; it is cleared and refilled on each successful map-data
     * response.
     */
    protected MapCoordinateDataManager mapCoordinateDataManager = new MapCoordinateDataManager(true);

    /**
     * The view argument is not kept here; the callbacks use the view set through attachView.
     */
    public CustomCleanFragmentPresenter(CustomCleanFragmentContract.View view) {
    }

    @Override
    public boolean viewNotNull() {
        return false;
    }

    @Override
    public void setSuction(int water) {

    }

    @Override
    public void setWater(int water) {

    }

    @Override
    public void setCleanSettingsManager(int mode) {

    }


    @Override
    public void attachView(CustomCleanFragmentContract.View view) {
        super.attachView(view);

        // Any exception thrown in this block is caught and ignored, and nothing is drawn after it.
        try {
            PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();

            // Room names may be stored in any of the three room info slots
            long mapId = propertyBean.getSelectedMapId();
            // Slots are tried in order and the search stops at the first one parseRoomInfo reports
            // success for.
            boolean getRoom = DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo1(), roomNames);
            if (!getRoom) getRoom = DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo2(), roomNames);
            if (!getRoom) DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo3(), roomNames);

            // Only the map-data callback (either outcome) and a map-info failure hide this dialog;
            // a map-info success leaves it alone.
            view.showLoadingDialog();
            IlifeAli.getInstance().getSaveMapDataX9(propertyBean.getSaveMapBean().getSelectedMapId()
                    , propertyBean.getSaveMapDataKey(true), new OnAliResponse<String[]>() {
                        @Override
                        public void onSuccess(String[] strings) {
                            view.hideLoadingDialog();
                            // A null or empty reply leaves the previously drawn map in place; the
                            // dialog is already hidden.
                            if (strings == null || strings.length == 0) return;

                            MapDataBean mapDataBean = DataUtils.parseSaveMapDataX9(strings);
                            if(mapDataBean == null) return;

                            view.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());

                            // Old points are cleared first, so a reload replaces the map instead
                            // of appending to it.
                            mapCoordinateDataManager.cleanAllPoint();
                            mapCoordinateDataManager.getSlamPointList().addAll(mapDataBean.getCoordinates());
                            view.drawMap(mapCoordinateDataManager.getMapData());
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            view.hideLoadingDialog();
                        }
                    });

            IlifeAli.getInstance().getSaveMapDataInfo(true, propertyBean.getSaveMapBean().getSelectedMapId()
                    , propertyBean.getSaveMapDataInfoKey(true), new OnAliResponse<String[]>() {
                        @Override
                        public void onSuccess(String[] strings) {
                            SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(strings, true);
                            if (saveMapDataInfoBean != null) {
                                // Each tag is looked up by partition id as a string, so partition
                                // 3 reads key "3"; a missing name becomes an empty tag.
                                for (PartitionBean room : saveMapDataInfoBean.getRooms()) {
                                    String name = roomNames.get(String.valueOf(room.getPartitionId()));
                                    room.setTag(name == null ? "" : name);
                                }
                                view.drawRooms(saveMapDataInfoBean.getRooms());
                                view.drawGates(saveMapDataInfoBean.getGates());
                                view.drawChargePort(saveMapDataInfoBean.getChargePoint(), true, saveMapDataInfoBean.getChangeDirection());
                                // The setting comes from the device info read when attachView ran.
                                view.setCurrentSetting(propertyBean.getCleanSettingsManager().getCurrentSetting());
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            // Hides the dialog even if the map-data request is still pending.
                            view.hideLoadingDialog();
                        }
                    });
        } catch (Exception e) { }
    }

    /**
     * Does nothing when the first clean settings are null; rooms absent from the setting keep
     * their current values.
     */
    public void loadPlan1(List<PartitionBean> rooms) {
        PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (propertyBean.getCleanSettings_1() != null){
            String settings = propertyBean.getCleanSettings_1().getCustomizeSetting();
            parseCustomSetting(rooms, settings);
        }
    }

    public void loadPlan2(List<PartitionBean> rooms) {
        PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        if (propertyBean.getCleanSettings_2() != null){
            String settings = propertyBean.getCleanSettings_2().getCustomizeSetting();
            parseCustomSetting(rooms, settings);
        }
    }

    // Each room entry is 15 bytes: 4-byte partition id, then order, time, fan power and water tank control
    private void parseCustomSetting(List<PartitionBean> rooms, String settings) {
        // A null setting decodes to zero bytes, so no room is changed.
        if(settings == null) settings = "";
        byte[] customSettings = Base64.decode(settings, Base64.DEFAULT);

        // Bytes left over after the last full 15-byte entry are ignored; for example, 47 bytes
        // give 3 entries and bytes 45 and 46 go unread.
        int regionNumber = customSettings.length / 15;

        for (int i = 0; i < regionNumber; i++){
            byte[] region = new byte[4];
            // Entry i starts at i * 15; for example, entry 2 has its id in bytes 30 to 33, order
            // at 34, time 35, fan power 36 and water at 37, and bytes 38 to 44 are not read.
            int startByte = i * 15;

            region[0] = customSettings[startByte];
            region[1] = customSettings[startByte + 1];
            region[2] = customSettings[startByte + 2];
            region[3] = customSettings[startByte + 3];
            int id = DataUtils.bytesToInt(region);

            // Every room whose id matches is updated and records where its entry starts; entries
            // that match no room are skipped.
            for (PartitionBean room : rooms){
                if (room.getPartitionId() == id){
                    room.setStartByteIndex(startByte);
                    room.setRoomOrder(customSettings[startByte + 4]);
                    room.setTime(customSettings[startByte + 5]);
                    room.setFanPower(customSettings[startByte + 6]);
                    room.setWaterTankControl(customSettings[startByte + 7]);
                }
            }
        }
    }

    /**
     * Neither IoTCallback method does anything, so any response delivered to this presenter
     * through them has no effect.
     */
    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {

    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {

    }
}
