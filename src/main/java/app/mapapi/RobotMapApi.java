/*
 * Decodes map data sent by a cleaning robot, keeps each decoded section in a field, and passes the
 * results to a GlobalView for drawing and to registered callbacks for lists such as maps, clean
 * plans, enabled rooms, houses, pets and stored maps. Two zlib-compressed formats are read: a flat
 * binary stream that starts with a bitmask naming the sections that follow, decoded one section at
 * a time from a shared ByteBuffer in a fixed order, and a protobuf MapProto decoded field by
 * field. dispatchMessage routes incoming message codes to these parsers, and queueMessage runs it
 * on the view's event queue. Later steps read the fields set by earlier ones: the room link
 * matrix, room enable flags and house map names all need cleanPlanInfo to be set first. Most of
 * the remaining public methods forward UI and editing state to the view, and many of them do
 * nothing when no view is attached.
 */
package app.mapapi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import app.obrevan.CarpetMap;
import parse.AppLogger;
import app.render.GlobalRender;

import codec.SignUtil;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AIDiscernInfo;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryHeadInfo;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.bean.HouseLinkInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MaterialInfo;
import com.mivevo.bean.MaterialSpInfo;
import com.mivevo.bean.MaterialSpecialInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PetsInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.a2.bean.RoomEnableInfo;
import com.mivevo.bean.RoomHistoryBean;
import com.mivevo.bean.SpotInfo;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import proto.AreaProto;
import proto.ChainPointProto;
import proto.ChargePoseProto;
import proto.FurniturePointProto;
import proto.FurnitureProto;
import proto.HistoryPointProto;
import proto.HouseProto;
import proto.MapBitmapProto;
import proto.MapHeadProto;
import proto.MapInfoProto;
import proto.MapProto;
import proto.NavigationPointProto;
import proto.ObjectProto;
import proto.RobotPoseProto;
import proto.RoomChainProto;
import proto.RoomDataProto;
import proto.RoomMatrixProto;

/**
 * 机器人地图 api接口: 解析地图数据并交给 GlobalView 绘制
 */
public class RobotMapApi {
    private GlobalView globalView;          // 绘制底图GL
    private MapHeadInfo mapHeadInfo;        // 底图数据
    private SpotInfo spotInfo;              // 点位数据
    private RobotPoseInfo robotPoseInfo;    // 机器人位置
    private AreaListInfo areaListInfo;      // 禁区数据
    private AreaListInfo wallListInfo;      // 虚拟墙数据
    private StatusInfo statusInfo;          // 状态信息
    private HistoryHeadInfo historyHeadInfo;// 历史点位数据
    private CleanPlanInfo cleanPlanInfo;    // 清扫计划数据
    /**
     * Set by parseRoomEnable from the binary stream, and set back to null when its decoding
     * throws.
     */
    private RoomEnableInfo roomEnableInfo;
    private RobotChargeInfo chargeInfo;     // 充电点位信息
    private CleanRoomChain cleanRoomChain;  // 清扫通道，门口信息
    /**
     * Rebuilt by parseChain: for each distinct channel value in a room it holds that room's first
     * valid point followed by the last point with that value.
     */
    private List<CleanRoomChain.ChainPoint> chainList;
    /**
     * Deduplicated and sorted chain points that parseRoomChain or parseChain builds from scratch
     * on each call and hands to the view.
     */
    private List<CleanRoomChain.ChainPoint> doorList;
    private Map<Byte, List<Byte>> roomLinkMap; // 房间关系map
    private Map<Byte, List<Byte>> chainLinkMap;
    private PetsInfo petsInfo; // 宠物信息
    private AIDiscernInfo aiDiscernInfo; // AI识别信息
    private AIRelationInfo aiRelationInfo; // 识别关系信息
    private HouseLinkInfo houseLinkInfo; // 户型关系信息
    private MaterialInfo materialInfo ;
    private MaterialSpInfo materialSpInfo ;

    private ApiListener apiListener; // 接口回调
    private MapListCallback mapListListener;
    private ParseCallback parseListener;
    private HouseCallback houseCallback;
    private PetsCallback petsCallback;
    /**
     * Grows by one entry on each call to parseAllGlobalInfoMemory and is passed whole to
     * onMemoryMapList; only clearMemoryMaps empties it, so repeated calls keep adding to it.
     */
    ArrayList<MemoryMap> memoryMaps = new ArrayList<>() ;
    public boolean enabled;
    /**
     * Holds the last payload that getMapBytes returns: the compressed input from parseGlobalInfo
     * when the map head and clean plan bits are both set, or the inflated protobuf bytes from
     * parseGlobalInfoWithType.
     */
    private byte[] mapBytes;
    /**
     * Stays -1 until a map head or clean plan has been parsed; parseMapHead, parseMapHeadInfo and
     * parseCleanPlan each overwrite it.
     */
    private int mapHeadId = -1;
    /**
     * Set by setDeviceType. It chooses a 16-bit or 32-bit mask in parseGlobalInfo, decides which
     * sections are read, and decides whether parseRoomData sends material and room-type data to
     * the view.
     */
    private int deviceType;
    /**
     * For message 4022 with map type 1, true selects the single-map parseAllGlobalInfoMemory and
     * false the multi-map parseAllMemoryMaps.
     */
    private boolean compressedMode;
    /**
     * Taken from the robot status in parseGlobalInfoWithType, where a parameter with the same name
     * holds a separate value.
     */
    private int mapType;

    public static int MAGIC_NUMBER = 32667899;
    public static int DEFAULT_VALUE = 1;

    private static final String Tag = "RobotMapApi";

    /**
     * 解析 地图有效区域
     *
     * @return {中心x, 中心y, 宽, 高}，无有效区域时返回 null
     */
    public int[] computeValidArea(MapHeadInfo map) {
        // Walks the row-major byte grid (index = y * width + x) and tracks the bounding box of the
        // nonzero cells; left and top start at the far edges so that the first hit lowers them.
        int width = map.getSizeX();
        int height = map.getSizeY();
        int left = width;
        int right = 0;
        int top = height;
        int bottom = 0;
        byte[] mapData = map.getMap();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                if (mapData[index] != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        LogUtils.i(Tag, "getValidArea -> left : " + left + ", right : " + right + ", top : " + top + ", bottom : " + bottom);
        // The box must be at least two cells wide and two cells tall. A single nonzero cell, a
        // single row or a single column gives left == right or top == bottom and returns null, and
        // so does an all-zero grid, where left stays at width. Example: hits spanning x 10..30 and
        // y 4..20 give centre (20, 12), width 20 and height 16, because width is right minus left
        // rather than the number of cells.
        if (left < right && top < bottom) {
            // The float division followed by the int cast drops the fraction, so left 3 and right
            // 6 give a centre of 4.
            int x = (int) ((left + right) / 2f);
            int y = (int) ((top + bottom) / 2f);
            int w = right - left;
            int h = bottom - top;
            return new int[]{x, y, w, h};
        } else {
            return null;
        }

    }

    /**
     * Calls the view's redo step and does nothing when no view is attached.
     */
    public void pauseRendering() {
        if (globalView != null) {
            globalView.redo();
        }
    }

    /**
     * Calls the view's endEdit and does nothing when no view is attached.
     */
    public void resumeRendering() {
        if (globalView == null) {
            return;
        }
        globalView.endEdit();
    }

    public void resetMap() {
        LogUtils.i(Tag, "resetMap");
        if (globalView != null) {
            globalView.resetMap();
        }
    }

    public void startDrawing() {
        if (globalView != null) {
            globalView.fitToScreen();
        }
    }

    public void stopDrawing() {
        if (globalView != null) {
            globalView.centerMap();
        }
    }

    public void clearDrawing() {
        if (globalView != null) {
            globalView.clearSelection();
        }
    }

    /**
     * Unlike the list version below, this dereferences globalView directly, so attachToLayout must
     * have run first.
     */
    public float[] getSettingNavigationPose() {
        return globalView.getSettingNavigationPose();
    }

    /**
     * Returns null instead of throwing when no view is attached.
     */
    public List<PointBean> getSettingNavigationPoseMult() {
        return globalView != null ?
                globalView.getSettingNavigationPoseMult() : null;
    }

    /**
     * Needs an attached view; the material list goes to the same view call that parseRoomData and
     * parseMaterialInfo use.
     */
    public void setMaterialList(List<MaterialInfo.Material> mMaterialList) {
        globalView.setAiObjects(mMaterialList);
    }

    public void highlightRooms(List<Integer> roomList) {
        if (globalView != null) {
            globalView.setSelectedRoomIds(roomList);
        }
    }

    public void setCarpetEditMode(boolean enable) {
        if (globalView != null) {
            globalView.setCarpetEdit(enable);
        }
    }

    /**
     * 设置区域可编辑状态
     *
     * @param enable 指示区域是否可编辑的布尔值
     */
    public void setAreaEditMode(boolean enable) {
        if (globalView != null) {
            globalView.setAreaEdit(enable);
        }
    }

    public void setSelectRoomMode(boolean enable) {
        if (globalView != null) {
            globalView.setIsSelectRoom(enable);
        }
    }

    /**
     * 设置是否启用房间编辑功能
     *
     * @param enable true : 开启编辑 false : 关闭编辑
     */
    public void setRoomEditEnabled(boolean enable) {
        if (globalView != null) {
            globalView.setRoomEnableEdit(enable);
        }
    }

    public List<CarpetMap> getCarpetInfo() {
        return globalView.getCarpetInfo();
    }

    /**
     * Needs an attached view, because globalView is dereferenced without a check.
     */
    public int getCleanMode() {
        return globalView.getCleanMode();
    }

    /**
     * Sets the map's clean mode and whether its areas, carpets and furniture are being edited.
     */
    public void setCleanMode(int cleanMode, boolean isEdit) {
        if (globalView != null) {
            globalView.setCleanModeAndEdit(cleanMode, isEdit);
        }
    }

    /**
     * Whether the map carried the robot's AI recognition, so recognised objects can be shown.
     */
    public boolean isAiObjectEnabled() {
        // aiDiscernInfo is assigned only in parseAIDiscern, which parseGlobalInfo calls only for
        // device type 21, and nothing in this class sets it back to null, so once this returns
        // true it keeps returning true.
        return aiDiscernInfo != null;
    }

    /**
     * Draws the map again.
     */
    public void refreshMap() {
        if (globalView != null) {
            globalView.requestRender();
        }
    }

    /**
     * 获取清洁计划信息
     *
     * @return 当前的清洁计划信息对象
     */
    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    /**
     * 获取清洁房间链条信息
     *
     * @return 当前的清洁房间链条对象
     */
    public CleanRoomChain getCleanRoomChain() {
        return cleanRoomChain;
    }

    public int getEventMode() {
        return globalView.getEventMode();
    }

    /**
     * 获取全局视图对象
     *
     * @return GlobalView 对象
     */
    public GlobalView getGlobalView() {
        return globalView;
    }

    public int getMapHeadId() {
        return mapHeadId;
    }

    /**
     * 获取房间链接映射
     *
     * @return 返回一个映射，其中键为房间ID，值为链接到该房间的房间ID
     */
    public Map getRoomLinkMap() {
        // Null until a link matrix has been parsed. parseRoomLink and parseDeviceRoomMatrix clear
        // and refill the same map instance, so callers holding it see later updates.
        return roomLinkMap;
    }

    /**
     * 获取地图类型。
     */
    public int getMapType() {
        return mapType;
    }

    /**
     * Calls the view's beginEdit and does nothing when no view is attached.
     */
    public void refreshView() {
        if (globalView == null) {
            return;
        }
        globalView.beginEdit();
    }

    public boolean isEditing() {
        return globalView != null && globalView.isLocationReady();
    }

    public boolean isAreaEditing() {
        return globalView != null && globalView.hasMapData();
    }

    /**
     * Needs an attached view; the two checks above return false when there is none.
     */
    public boolean isRoomSelected() {
        return globalView.hasSelection();
    }

    /**
     * 销毁视图资源
     */
    public void destroyView() {
        // Any exception from the view's teardown is logged and swallowed. globalView is not set to
        // null, so a later attachToLayout adds this same instance back.
        try {
            if (globalView != null) {
                globalView.destroy();
            }
        } catch (Exception e) {
            LogUtils.e(Tag, "onDestroy  " + e);
        }
    }

    /**
     * Needs an attached view; resetView calls the same relocate step but checks for null first.
     */
    public void releaseResources() {
        globalView.relocate();
    }

    /**
     * 清除链配置
     */
    public void clearChain() {
        // parseRoomChain and parseChain call this before rebuilding chain data, so the view's
        // previous chain state is undone first.
        if (globalView != null) {
            globalView.undo();
        }
    }

    /**
     * 解析 底图
     */
    private void parseMapHead(MapProto map) {
        // Copies the header fields and bitmap from the protobuf into a new MapHeadInfo and sends
        // it straight to the view. A message without a map head leaves the previous mapHeadInfo
        // and mapHeadId as they were.
        if (map.hasMapHead()) {
            MapHeadProto head = map.getMapHead();
            mapHeadInfo = new MapHeadInfo();
            mapHeadId = head.getMapHeadId();
            mapHeadInfo.setmMapHeadId(head.getMapHeadId());
            mapHeadInfo.setmSizeX(head.getSizeX());
            mapHeadInfo.setmSizeY(head.getSizeY());
            mapHeadInfo.setmMinX(head.getMinX());
            mapHeadInfo.setmMinY(head.getMinY());
            mapHeadInfo.setmMaxX(head.getMaxX());
            mapHeadInfo.setmMaxY(head.getMaxY());
            mapHeadInfo.setmResolution(head.getResolution());
            MapBitmapProto mapData = map.getMapBitmap();
            // Without bitmap data the new header has no grid set.
            if (mapData.hasData()) {
                mapHeadInfo.setmMap(mapData.getData().toByteArray());
            }
            if(mapHeadInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseMapHead: --> "+mapHeadInfo.toString());
                    globalView.setMapInfo(mapHeadInfo);
                }
            }

        }
    }

    /**
     * 解析 机器人位置
     */
    private void parseRobotPose(MapProto map) {
        // A message without a pose keeps the previous robotPoseInfo, and the view is not updated.
        if (map.hasRobotPose()) {
            RobotPoseProto robotPose = map.getRobotPose();
            LogUtils.i(Tag, "parseRobotPoseInfo: " + robotPose);
            robotPoseInfo = new RobotPoseInfo();
            robotPoseInfo.setX(robotPose.getX());
            robotPoseInfo.setY(robotPose.getY());
            robotPoseInfo.setPhi(robotPose.getPhi());
            robotPoseInfo.setPoseId(robotPose.getPoseId());
            // The update flag is narrowed to a byte, which keeps only its low 8 bits.
            robotPoseInfo.setUpdate((byte) robotPose.getUpdate());
            if(robotPoseInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseRobotPoseInfo --> "+robotPoseInfo.toString());
                    globalView.updateRobotPose(robotPoseInfo);
                }
            }
        }
    }

    /**
     * 解析 历史轨迹
     */
    private void parseDeviceHistoryPose(MapProto map) {
        // Rebuilds the trail from scratch for each message that has history. Each point's flag is
        // narrowed to a byte, and the points reach the view through setCarpetList.
        if (map.hasHistory()) {
            historyHeadInfo = new HistoryHeadInfo();
            historyHeadInfo.setPoseId(map.getHistory().getPoseId());
            List<HistoryPointProto> historyPose = map.getHistory().getPointList();
            if (historyPose != null) {
                List<HistoryPoint> list = new ArrayList<>();
                HistoryPoint point;
                for (HistoryPointProto g : historyPose) {
                    point = new HistoryPoint();
                    point.setX(g.getX());
                    point.setY(g.getY());
                    point.setFlag((byte) g.getFlag());
                    list.add(point);
                }
                historyHeadInfo.setPoints(list);
            }
            if(historyHeadInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseDeviceHistoryPoseInfo: --> "+historyHeadInfo.toString());
                    List<HistoryPoint> points = historyHeadInfo.getPoints();
                    globalView.setCarpetList(points);
                    historyHeadInfo.getPointNumber();

                }
            }
        }
    }


    /**
     * 解析 充电点
     */
    private void parseChargePose(MapProto map) {
        // Sends the charge point to the view as soon as it is decoded; a message without one keeps
        // the previous chargeInfo.
        if (map.hasChargePose()) {
            ChargePoseProto chargePose = map.getChargePose();
            chargeInfo = new RobotChargeInfo();
            chargeInfo.setX(chargePose.getX());
            chargeInfo.setY(chargePose.getY());
            chargeInfo.setPhi(chargePose.getPhi());
            if(chargeInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseChargePoseInfo: --> "+chargeInfo.toString());
                    globalView.updateChargePosition(chargeInfo);
                }
            }
        }
    }


    /**
     * 解析 墙 数据
     */
    private void parseWallData(MapProto map) {
        // Protobuf list getters return an empty list when the field is absent, not null, so this
        // branch runs for every message and an empty wall list replaces the previous one.
        List<AreaProto> wallList = map.getWallList();
        if (wallList != null) {
            wallListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();

            for (AreaProto areaInfo : wallList) {
                AreaListInfo.AreaDataInfo dataInfo = new AreaListInfo.AreaDataInfo();
                dataInfo.setmId(areaInfo.getId());
                dataInfo.setmType(areaInfo.getType());
                // Points are split into two parallel arrays of length count, one for X and one for
                // Y, which is the layout AreaDataInfo stores.
                int count = areaInfo.getPointCount();
                float[] mX = new float[count];
                float[] mY = new float[count];
                for (int i = 0; i < count; i++) {
                    mX[i] = areaInfo.getPoint(i).getX();
                }
                for (int i = 0; i < count; i++) {
                    mY[i] = areaInfo.getPoint(i).getY();
                }
                dataInfo.setmX(mX);
                dataInfo.setmY(mY);
                dataInfo.setmCount(count);
                areaInfoList.add(dataInfo);
            }
            wallListInfo.setAreaCount(areaInfoList.size());
            wallListInfo.setAreaInfoList(areaInfoList);
            if(wallListInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseWallDataInfo --> "+wallListInfo.toString());
                    globalView.setAreaList(true, wallListInfo);
                }
            }
        }
    }

    /**
     * 解析 区域 数据
     */
    private void parseAreaData(MapProto map) {
        // Same conversion as parseWallData, but the result is stored in areaListInfo and sent to
        // the view with false instead of true.
        List<AreaProto> areaList = map.getAreaList();
        if (areaList != null) {
            areaListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();
            int i;
            float[] mX;
            float[] mY;
            int count;
            for (AreaProto areaInfo : areaList) {
                AreaListInfo.AreaDataInfo dataInfo = new AreaListInfo.AreaDataInfo();
                dataInfo.setmId(areaInfo.getId());
                dataInfo.setmType(areaInfo.getType());
                count = areaInfo.getPointCount();
                mX = new float[count];
                for (i = 0; i < count; i++) {
                    mX[i] = areaInfo.getPoint(i).getX();
                }
                mY = new float[count];
                for (i = 0; i < count; i++) {
                    mY[i] = areaInfo.getPoint(i).getY();
                }

                dataInfo.setmX(mX);
                dataInfo.setmY(mY);
                dataInfo.setmCount(count);
                areaInfoList.add(dataInfo);
            }
            areaListInfo.setAreaCount(areaInfoList.size());
            areaListInfo.setAreaInfoList(areaInfoList);
            if(areaListInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseAreaDataInfo --> "+areaListInfo.toString());
                    globalView.setAreaList(false, areaListInfo);
                }
            }

        }
    }

    /**
     * 解析 导航点
     */
    private void parseDeviceNavigationPoints(MapProto map) {
        List<NavigationPointProto> settingNavPose = map.getNavigationPointList();
        // Unlike walls and areas, an empty point list skips the update, so the view keeps its
        // previous navigation points.
        if (settingNavPose != null && map.getNavigationPointCount() > 0) {
            LogUtils.i(Tag, "parseDeviceNavigationPointDataInfo: " + settingNavPose);
            List<PointBean> pointBeanList = new ArrayList<>();
            for (int i = 0; i < settingNavPose.size(); i++) {
                NavigationPointProto navigationdevicePoint = settingNavPose.get(i);
                PointBean pointBean = new PointBean();
                pointBean.setX(navigationdevicePoint.getX());
                pointBean.setY(navigationdevicePoint.getY());
                pointBean.setPointId(navigationdevicePoint.getPointId());
                pointBean.setPhi(navigationdevicePoint.getPhi());
                pointBean.setPointType(navigationdevicePoint.getPointType());
                pointBean.setStatus(navigationdevicePoint.getStatus());
                pointBeanList.add(pointBean);
            }
            if(globalView != null){
                LogUtils.i(Tag,"parseDeviceNavigationPointDataInfo --> "+pointBeanList.toString());
                globalView.setNavigationPoses(pointBeanList);
            }

        }
    }


    /**
     * 解析 房间通道
     */
    private void parseRoomChain(MapProto map) {
        List<RoomChainProto> roomChainList = map.getRoomChainList();
        if (roomChainList == null) return;
        // Undoes the view's current chain state before the new chain is built.
        clearChain();
        cleanRoomChain = new CleanRoomChain();
        List<CleanRoomChain.RoomChain> roomChain = new ArrayList<>();
        // Every point is stamped with its chain's room id as a byte; x and y are narrowed to
        // shorts and the channel value to a byte.
        for (RoomChainProto roomChainInfo : roomChainList) {
            List<ChainPointProto> mChainList = roomChainInfo.getPointList();
            CleanRoomChain.RoomChain roomChain1 = new CleanRoomChain.RoomChain();
            List<CleanRoomChain.ChainPoint> chainPoints = new ArrayList<>();
            for (int i = 0; i < mChainList.size(); i++) {
                CleanRoomChain.ChainPoint chainPoint = new CleanRoomChain.ChainPoint();
                ChainPointProto chainInfo = roomChainInfo.getPoint(i);
                chainPoint.setX((short) chainInfo.getX());
                chainPoint.setY((short) chainInfo.getY());
                chainPoint.setValue((byte) chainInfo.getValue());
                chainPoint.setRoomId((byte) roomChainInfo.getRoomId());
                chainPoints.add(chainPoint);
            }
            roomChain1.setRoomId(roomChainInfo.getRoomId());
            roomChain1.setPointList(chainPoints);
            roomChain.add(roomChain1);
        }

        cleanRoomChain.setmRoomCount(roomChain.size());
        cleanRoomChain.setmChainList(roomChain);
        if (cleanRoomChain == null) return;
        doorList = new ArrayList<>();
        List<CleanRoomChain.ChainPoint> list2 = new ArrayList<>();
        for (int i = 0; i < roomChain.size(); i++) {
            List<CleanRoomChain.ChainPoint> list1 = roomChain.get(i).getPointList();
            int size = list1.size();
            // 旋转点集合，直到首位为 -1
            for (int j = 0; j < size; j++) {
                // Rotates each room's list in place, moving the head to the tail, until a point
                // with value -1 is first, for at most size moves. Example: values [3, 3, -1, 5]
                // become [-1, 5, 3, 3]. With no -1 present, size moves bring the list back to its
                // original order.
                CleanRoomChain.ChainPoint item = list1.get(0);
                if (item.getValue() == -1) {
                    break;
                }
                list1.remove(0);
                list1.add((size - 1), item);
            }
            // After rotation, points with value -1 are dropped and the rest are appended to list2,
            // which collects every room's points in room order.
            for (int j = 0; j < size; j++) {
                CleanRoomChain.ChainPoint item = list1.get(j);
                if (item.getValue() != -1) {
                    list2.add(item);
                }

            }
        }

        int len = list2.size();
        if (len > 1) {
            Set<Byte> set = new HashSet<>();
            for (CleanRoomChain.ChainPoint m : list2
            ) {
                set.add((byte) m.getValue());
            }
            Log.i(Tag, "updateChain: --->> set: " + set);
            Iterator<Byte> data = set.iterator();
            List<CleanRoomChain.ChainPoint> sameValuePoints;
            while (data.hasNext()) {
                byte item = data.next();
                sameValuePoints = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    if (item == list2.get(i).getValue()) {
                        sameValuePoints.add(list2.get(i));
                    }
                }
            }
        }
        int value = -1;
        int roomId = -1;
        // value and roomId carry over from room to room because list2 is flat. Example: points
        // (value 2, room 1), (2, 1), (2, 3), (4, 3) keep the first, third and fourth.
        for (int i = 0; i < list2.size(); i++) {
            CleanRoomChain.ChainPoint chainPoint = list2.get(i);
            // 去重: 通道值或房间变化时加入
            if (value != chainPoint.getValue() || (value == chainPoint.getValue() && chainPoint.getRoomId() != roomId)) {
                doorList.add(chainPoint);
                value = chainPoint.getValue();
                roomId = chainPoint.getRoomId();
            }
        }
        // Relies on ChainPoint's natural ordering, which that class defines.
        Collections.sort(doorList);
        Log.e(Tag, "parseDeviceRoomChainDataInfo: ---<< mDoorList " + doorList.toString());

        if (globalView != null) {
             globalView.setCleanRoomChain(doorList);
        }

    }

    /**
     * 解析 房间
     */
    private void parseRoomData(MapProto map) {
        // Turns each protobuf room into four records: a clean-plan room, a material entry, a
        // room-type reference and a per-room settings bean. Only the clean-plan rooms, materials
        // and room types are stored or passed on.
        List<RoomDataProto> roomInfos = map.getRoomDataList();
        if (roomInfos != null) {
            materialInfo = new MaterialInfo();
            aiRelationInfo = new AIRelationInfo();
            List<AIRelationInfo.RoomTypeRef> roomTypeList = new ArrayList<>();
            List<MaterialInfo.Material> materials = new ArrayList<>();
            List<CleanPlanInfo.CleanRoom> cleanRooms = new ArrayList<>();
            List<RoomHistoryBean> roomHistoryBeans = new ArrayList<>();
            HashSet<Byte> mEnabledRooms = new HashSet<>();
            for (RoomDataProto item : roomInfos) {

                LogUtils.i(Tag, "parseRoomData: ---" + item);

                //房间
                CleanPlanInfo.CleanRoom room = new CleanPlanInfo.CleanRoom();
                room.setRoomId((byte) item.getRoomId());
                room.setCleanName(item.getRoomName());
                room.setCleanState((byte) item.getCleanState());
                room.setmX(item.getCenter().getX());
                room.setmY(item.getCenter().getY());
                room.setMaterialId(item.getMaterialId());
                // Only an enable value of exactly 1 counts as enabled. Every other value,
                // including 0, leaves the room disabled and out of the set reported to
                // onRoomEnableInfo.
                room.setEnable(item.getEnable() == 1);
                cleanRooms.add(room);
                if(item.getEnable() == 1){
                    mEnabledRooms.add(room.getRoomId());
                }

                //房间材质
                MaterialInfo.Material material = new MaterialInfo.Material();
                material.setMaterialId((byte) item.getMaterialId());
                material.setRoomId((byte) item.getRoomId());
                materials.add(material);
                //房间类型
                AIRelationInfo.RoomTypeRef typeRef = new AIRelationInfo.RoomTypeRef();
                typeRef.setRoomId((byte) item.getRoomId());
                typeRef.setRoomTypeId(item.getRoomTypeId());
                roomTypeList.add(typeRef);

                //房间数据
                RoomHistoryBean roomHistoryBean = new RoomHistoryBean();
                roomHistoryBean.setRoomId(item.getRoomId());
                roomHistoryBean.setRoomName(item.getRoomName());
                roomHistoryBean.setCleanMode(item.getCleanSetting().getCleanMode());
                roomHistoryBean.setWaterLevel(item.getCleanSetting().getWaterLevel());
                roomHistoryBean.setWindPower(item.getCleanSetting().getWindPower());
                roomHistoryBean.setTwiceClean(item.getCleanSetting().getTwiceClean());
                roomHistoryBeans.add(roomHistoryBean);
            }
            // Relies on parseAllMapInfo having run earlier in the same pass, because it creates
            // the cleanPlanInfo that these rooms are written into next to its map list.
            cleanPlanInfo.setmCleanRoomNumber(cleanRooms.size());
            cleanPlanInfo.setmCleanRoomList(cleanRooms);
            if(cleanPlanInfo != null){
                if(globalView != null){
                    LogUtils.i(Tag,"parseRoomData: --> "+cleanPlanInfo.toString());
                    globalView.updateCleanPlan(cleanPlanInfo);
                }
            }
            materialInfo.setMaterialList(materials);
            // For device types other than 15 and 40, material and room-type data are sent to the
            // view and the enable callback fires. For those two types the objects are still built
            // and kept in the fields.
            if(deviceType != 15 && deviceType != 40){
                if(materialInfo != null){
                    if(globalView != null){
                        LogUtils.i(Tag,"parseRoomData: --> "+materialInfo.toString());
                        globalView.setAiObjects(materialInfo.getMaterialList());
                    }
                }
            }
            aiRelationInfo.setRoomTypeRefList(roomTypeList);
            if(deviceType != 15 && deviceType != 40){
                if(aiRelationInfo != null){
                    if(globalView != null){
                        LogUtils.i(Tag,"parseRoomData: --> "+aiRelationInfo.toString());
                        globalView.setRoomTypeList(aiRelationInfo.getRoomTypeRefList());
                    }
                }
                if(apiListener != null){
                    // Reports the current mapHeadId, which parseMapHead sets earlier in the pass
                    // when the message has a map head, together with the number of enabled rooms.
                    apiListener.onRoomEnableInfo(getMapHeadId(), mEnabledRooms.size(), mEnabledRooms);
                }
            }
        }
    }


    /**
     * 解析 地图列表
     */
    private void parseAllMapInfo(MapProto map) {
        // Replaces cleanPlanInfo on every call with a new object that holds only the map list, so
        // rooms from the previous message are dropped until parseRoomData adds this message's
        // rooms.
        List<MapInfoProto> mapList = map.getMapInfoList();
        LogUtils.d(Tag,"TTT_list33--->"+mapList.toString());
        cleanPlanInfo = new CleanPlanInfo();
        List<CleanPlanInfo.MapInfo> mapInfoList = new ArrayList<>();
        for(MapInfoProto mapInfo : mapList){
            CleanPlanInfo.MapInfo mapInfo1 = new CleanPlanInfo.MapInfo();
            mapInfo1.setmMapHeadId(mapInfo.getMapId());
            mapInfo1.setMapName(mapInfo.getMapName());
            mapInfoList.add(mapInfo1);
        }
        cleanPlanInfo.setmMapList(mapInfoList);
        if(cleanPlanInfo != null){
            if(globalView != null){
                LogUtils.i(Tag,"parseAllMapInfo: --> "+cleanPlanInfo.toString());
                globalView.updateCleanPlan(cleanPlanInfo);
            }
        }
        LogUtils.i(Tag,"parseAllMapInfo: --> "+cleanPlanInfo.toString());
        if(cleanPlanInfo != null){
            // Both listeners receive the same list instance.
            if(mapListListener != null){
                mapListListener.onMapListUpdated(cleanPlanInfo.getMapList());
            }
            if(apiListener != null){
                apiListener.onUpdateMapList(cleanPlanInfo.getMapList());
            }
        }
    }

    /**
     * Returns false only when the decoded pets section leaves a nonzero length remainder. A set
     * bit with an exhausted buffer counts as success, and the previous petsInfo is kept.
     */
    private boolean parsePets(int mask, ByteBuffer buffer) {
        if ((mask & 0x20000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parsePetsInfo -> null");
                return true;
            }
            petsInfo = new PetsInfo(buffer);
            LogUtils.i(Tag, "parsePetsInfo: --->>> " + petsInfo);
            if (petsInfo.getLengthRemaining() != 0) {
                LogUtils.e(Tag, "parsePetsInfo ->  CheckSum  error !!!! 数据出错了  CheckSum: " + petsInfo.getLengthRemaining());
                return false;
            }
            if (petsCallback != null) {
                petsCallback.onPetsInfo(petsInfo.getPetIds());
            }
        }
        return true;
    }

    /**
     * 解析 作业计划
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {

        // An empty buffer leaves the previous cleanPlanInfo in place. mapHeadId is overwritten
        // with the plan's map id, so getMapHeadId reflects whichever of map head or clean plan
        // was parsed last. Without an apiListener the method stops right after storing the plan.
        if ((mask & 0x800) > 0) {
            // Any exception during decoding is logged and swallowed, and the buffer position stays
            // wherever decoding stopped, so the sections after it read from that point.
            try {
                if (buffer.remaining() == 0) {
                    LogUtils.i(Tag, "parseCleanPlan -> null");
                    return;
                }

                cleanPlanInfo = new CleanPlanInfo(buffer);

                LogUtils.i(Tag, "CleanPlanInfo -> " + cleanPlanInfo);
                mapHeadId = cleanPlanInfo.getMapHeadId();
                if (apiListener == null) return;
                if (cleanPlanInfo.getCleanRoomList() != null && cleanPlanInfo.getCleanRoomList().size() > 0) {
                    apiListener.onFirstCleanListener();
                }
                apiListener.onUpdateMapList(cleanPlanInfo.getMapList());
                int cleanPlanId = cleanPlanInfo.getCurrentCleanPlanId();
                apiListener.onUpdateCleanPlanList(cleanPlanId, cleanPlanInfo.getRoomCleanPlanList());
            } catch (Exception e) {
                LogUtils.i(Tag, "parseCleanPlan: Exception--> " + e);
            }
        }
    }

    /**
     * 解析 房间使能信息
     */
    private void parseRoomEnable(int mask, ByteBuffer buffer) {
        // Must follow parseCleanPlan, because the enabled set is written onto that plan's rooms.
        // If the constructor throws, roomEnableInfo is cleared and nothing below runs.
        if ((mask & 0x2000) > 0) {
            try {
                roomEnableInfo = new RoomEnableInfo(buffer);
            } catch (Exception e) {
                LogUtils.e(Tag, "parseRoomEnable Exception : ", e);
                roomEnableInfo = null;
            }
            LogUtils.i(Tag, "RoomEnableInfo -> " + roomEnableInfo);
            if (roomEnableInfo == null) return;

            HashSet<Byte> mEnabledRooms = roomEnableInfo.getRoomIds();
            if (mEnabledRooms == null || cleanPlanInfo == null) return;
            // An empty set fires onRoomEnableNotInfo and then still fires onRoomEnableInfo with
            // the empty set.
            if (mEnabledRooms.size() <= 0) {
                if (apiListener != null) {
                    apiListener.onRoomEnableNotInfo();
                }
            }
            if (apiListener != null) {
                apiListener.onRoomEnableInfo(roomEnableInfo.getMapHeadId(), roomEnableInfo.getSize(), mEnabledRooms);
            }
            List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
            if (roomList == null || roomList.isEmpty()) return;
            boolean enabled;
            // Every room in the plan is rewritten: rooms whose id is in the set become enabled and
            // all others disabled, so a room missing from the set is switched off.
            for (CleanPlanInfo.CleanRoom room : roomList) {
                enabled = mEnabledRooms.contains(room.getRoomId());
                room.setEnable(enabled);
            }
        }
    }

    /**
     * Like the other simple binary sections, the constructor decodes from the shared buffer at its
     * current position. This call must therefore keep its fixed place in parseGlobalInfo's
     * sequence, and the view is only updated later by applyParsedData.
     */
    private void parseAreaList(int mask, ByteBuffer buffer) {

        if ((mask & 0x20) > 0) {
            areaListInfo = new AreaListInfo(buffer);
            LogUtils.i(Tag, "AreaListInfo -> " + areaListInfo);
        }
    }


    private void parseWallList(int mask, ByteBuffer buffer) {
        if ((mask & 0x10) > 0) {
            wallListInfo = new AreaListInfo(buffer);
            LogUtils.i(Tag, "WallListInfo -> " + wallListInfo);
        }
    }


    public void setApiListener(ApiListener listener) {
        this.apiListener = listener;
    }

    public void setMapListListener(MapListCallback listener) {
        this.mapListListener = listener;
    }

    /**
     * Must be set before parseGlobalInfo runs, because deviceType decides the mask width and which
     * sections are read; an attached view receives the same two values.
     */
    public void setDeviceType(int deviceType,boolean compressed) {
        this.deviceType = deviceType;
        this.compressedMode = compressed;
        if (globalView != null) {
            globalView.setRoomSubType(deviceType,compressed);
        }

    }

    /**
     * Mask bit 0x4; the points reach the view through setCarpetList in applyParsedData.
     */
    private void parseHistoryHead(int mask, ByteBuffer buffer) {

        if ((mask & 0x4) > 0) {
            historyHeadInfo = new HistoryHeadInfo(buffer);
            LogUtils.i(Tag, "HistoryHeadInfo -> " + historyHeadInfo);
        }
    }


    /**
     * 解析 房间连接矩阵
     */
    private void parseRoomLink(int mask, ByteBuffer buffer) {
        // Reads an N by N byte matrix, where N is the number of rooms in cleanPlanInfo; row j
        // belongs to room j and column i to room i, and any nonzero byte links room j to room i.
        // Example: rooms [5, 7] with bytes 0 1 1 0 link room 5 to [7] and room 7 to [5].
        if ((mask & 0x1000) > 0) {
            try {
                // With no clean plan parsed, this dereference throws and the catch below logs it,
                // so the section is skipped without reading any matrix bytes.
                List<CleanPlanInfo.CleanRoom> rooms = cleanPlanInfo.getCleanRoomList();
                if (rooms == null || rooms.isEmpty()) {
                    LogUtils.i(Tag, "parseRoomLink roomList : " + rooms);
                    return;
                }
                int size = rooms.size();
                int len = buffer.remaining();
                // Gives up without reading anything when fewer than N*N bytes remain; bytes beyond
                // N*N are left in the buffer for the next section.
                if (len < size * size) {
                    LogUtils.e(Tag, "parseRoomLink error -> size : " + size + ", length : " + len);
                    return;
                }
                if (roomLinkMap == null) {
                    roomLinkMap = new HashMap<>();
                }
                roomLinkMap.clear();
                List<Byte> list;
                CleanPlanInfo.CleanRoom room;
                CleanPlanInfo.CleanRoom linkRoom;
                for (int j = 0; j < size; j++) {
                    room = rooms.get(j);
                    // The room's own link list is cleared and refilled, and that same list object
                    // is stored in roomLinkMap, so the room and the map always show the same
                    // links.
                    list = room.getLinkRoomList();
                    list.clear();
                    for (int i = 0; i < size; i++) {
                        byte value = buffer.get();
                        if (value == 0) continue;
                        linkRoom = rooms.get(i);
                        list.add(linkRoom.getRoomId());
                    }
                    roomLinkMap.put(room.getRoomId(), list);
                    LogUtils.i(Tag, "parseRoomLink roomId : " + room.getRoomId() + " -> " + list.toString());
                }
            } catch (Exception e) {
                LogUtils.i(Tag, "parseRoomLink: Exception--->" + e);
            }
        }
    }

    /**
     * 解析 房间通道 (字节流)
     */
    private void parseChain(int mask, ByteBuffer buffer) {
        // Byte-stream version of parseRoomChain. It decodes a CleanRoomChain from the buffer, then
        // rotates, filters and deduplicates each room's points into doorList in the same way, and
        // it also fills chainList. It does nothing until a clean plan has been parsed.
        if ((mask & 0x4000) > 0) {
            try {
                Log.i(Tag, "parseChain: mCleanPlanInfo  ");
                if (cleanPlanInfo == null) {
                    return;
                }
                Log.i(Tag, "parseChain: mCleanPlanInfo +++ ");
                clearChain();
                cleanRoomChain = new CleanRoomChain(buffer);
                List<CleanRoomChain.RoomChain> roomChains = cleanRoomChain.getmChainList();
                chainList = new ArrayList<>();
                if (chainLinkMap == null) {
                    chainLinkMap = new HashMap<>();
                }
                chainLinkMap.clear();
                doorList = new ArrayList<>();
                doorList.clear();
                chainList.clear();
                // These persist across rooms, so deduplication compares each point with the last
                // point kept from any earlier room.
                int value = -1;
                int roomId = -1;
                for (int i = 0; i < roomChains.size(); i++) {
                    List<CleanRoomChain.ChainPoint> points = roomChains.get(i).getPointList();
                    List<CleanRoomChain.ChainPoint> validPoints = new ArrayList<>();
                    int size = points.size();
                    // 旋转点集合，直到首位为 -1
                    for (int j = 0; j < size && points.get(0).getValue() != -1; j++) {
                        CleanRoomChain.ChainPoint item = points.get(0);
                        points.remove(0);
                        points.add(size - 1, item);
                    }
                    for (int j = 0; j < size; j++) {
                        if (points.get(j).getValue() != -1) {
                            validPoints.add(points.get(j));
                        }
                    }
                    int count = validPoints.size();
                    // For each distinct value among a room's valid points, chainList gets two
                    // entries: the room's first valid point and the last point with that value.
                    // Example: values [2, 2, 4] add (p0, p1) for value 2 and (p0, p2) for value 4,
                    // in HashSet order. A room with a single valid point adds nothing.
                    if (count > 1) {
                        validPoints.get(0).getValue();
                        Set<Byte> set = new HashSet<>();
                        for (CleanRoomChain.ChainPoint point : validPoints) {
                            set.add((byte) point.getValue());
                        }
                        for (Byte key : set) {
                            List<CleanRoomChain.ChainPoint> group = new ArrayList<>();
                            for (int j = 0; j < count; j++) {
                                if (key.byteValue() == validPoints.get(j).getValue()) {
                                    group.add(validPoints.get(j));
                                }
                            }
                            Log.i(Tag, "updateChain: --->> list: " + group);
                            chainList.add(validPoints.get(0));
                            chainList.add(group.get(group.size() - 1));
                        }
                    }
                    Log.i(Tag, "parseChain: ---<< tempList " + validPoints.toString());
                    for (int j = 0; j < validPoints.size(); j++) {
                        CleanRoomChain.ChainPoint chainPoint = validPoints.get(j);
                        if (value != chainPoint.getValue() || (value == chainPoint.getValue() && chainPoint.getRoomId() != roomId)) {
                            doorList.add(chainPoint);
                            value = chainPoint.getValue();
                            roomId = chainPoint.getRoomId();
                        }
                    }
                }
                Collections.sort(doorList);
                Log.e(Tag, "parseChain: ---<< mList " + doorList.toString());
                if (globalView != null) {
                    globalView.setCleanRoomChain(doorList);
                }
            } catch (Exception e) {
                Log.e(Tag, "parseChain: --->>> " + e);
            }
        }
    }


    /**
     * Builds the house list from the protobuf and always reports it to houseCallback when one is
     * set.
     */
    private void parseHouseInfo(MapProto map) {
        List<HouseProto> houseInfos = map.getHouseList();

        if (houseInfos == null) return;
        houseLinkInfo = new HouseLinkInfo();
        List<HouseLinkInfo.House> houseList = new ArrayList<>();
        for (HouseProto item : houseInfos) {
            HouseLinkInfo.House house = new HouseLinkInfo.House();
            house.setId(item.getHouseId());
            house.setHouseName(item.getHouseName());
            house.setMapCount(item.getMapCount());
            int count = item.getMapEntryCount();
            List<HouseLinkInfo.HouseMapEntry> mapList = new ArrayList<>();
            for (int j = 0; j < count; j++) {
                HouseLinkInfo.HouseMapEntry mapEntry = new HouseLinkInfo.HouseMapEntry();
                int id = item.getMapEntry(j).getMapId();
                mapEntry.setMapId(id);
                String mapName = item.getMapEntry(j).getMapName();
                // A map entry with an empty name takes the name of the map in cleanPlanInfo's map
                // list that has the same id. If there is no such map, the entry keeps its empty
                // name.
                if (cleanPlanInfo != null && TextUtils.isEmpty(mapName)) {
                    List<CleanPlanInfo.MapInfo> mapInfos = cleanPlanInfo.getMapList();
                    for (int k = 0; k < mapInfos.size(); k++) {
                        CleanPlanInfo.MapInfo mapInfo = mapInfos.get(k);
                        if (id == mapInfo.getMapHeadId()) {
                            mapName = mapInfo.getMapName();
                            break;
                        }
                    }
                }
                mapEntry.setMapName(mapName);
                mapList.add(mapEntry);
            }
            house.setMapList(mapList);
            houseList.add(house);
        }
        if (houseLinkInfo != null) {
            houseLinkInfo.setHouseCount(houseList.size());
            houseLinkInfo.setHouseList(houseList);
            LogUtils.i(Tag, "parsHouseInfo: " + houseLinkInfo.toString());
            if (houseCallback != null) {
                houseCallback.onHouseInfo(houseLinkInfo.getHouseList());
            }
        }
    }

    /**
     * Returns false only when the decoded house section leaves a nonzero length remainder;
     * houseCallback hears about the houses only when that check passes.
     */
    private boolean parseHouseLink(int mask, ByteBuffer buffer) {
        boolean result = true;
        if ((mask & 0x400000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parseHouseLink -> null");
                return true;
            }

            houseLinkInfo = new HouseLinkInfo(buffer);
            LogUtils.i(Tag, "parseHouseLink: --->>> " + houseLinkInfo);
            if (houseLinkInfo != null) {
                if (houseLinkInfo.getLengthRemaining() != 0) {
                    LogUtils.e(Tag, "parseHouseLink ->  CheckSum  error !!!! 数据出错了 CheckSum: " + houseLinkInfo.getLengthRemaining());
                    result = false;
                } else {
                    if (houseCallback != null) {
                        houseCallback.onHouseInfo(houseLinkInfo.getHouseList());
                    }
                }
            } else {
                LogUtils.i(Tag, "parseHouseLink: --->>>mHouseLinkInfo null  ");
            }
        }
        return result;
    }

    /**
     * Protobuf path for one recorded map: it inflates the data, decodes MapProto and runs the
     * protobuf section parsers without house info, mapType or mapBytes. parseAllMapInfo must come
     * before parseRoomData, which writes rooms into the plan it creates, and parseRoomData must
     * come before the matrix step, which reads those rooms.
     */
    public void parseGlobalInfoRecord(byte[] data ) {
        if(data == null){
            return;
        }
        byte[] bytes;
        try {
            bytes = ZlibUtil.inflate(data);
        } catch (Exception e) {
            LogUtils.e(Tag, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }
        if(bytes == null){
            return;
        }
        LogUtils.i(Tag, "parseGlobalInfoRecord bytes.length = " + bytes.length);
        try {
            MapProto map = MapProto.parseFrom(bytes);
            float robotAngle = map.getRobotStatus().getAngle();
            LogUtils.i(Tag, "parseGlobalInfoRecord  angle = " + robotAngle);
            parseMapHead(map);
            parseAllMapInfo(map);
            parseDeviceHistoryPose(map);
            parseChargePose(map);
            parseRobotPose(map);
            parseWallData(map);
            parseAreaData(map);
            parseDeviceNavigationPoints(map);
            parseRoomData(map);
            parseDeviceRoomMatrix(map);
            parseRoomChain(map);
            parseObjectData(map, false);
            parseFurnitureData(map);
            if(globalView != null){
                globalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(Tag, "parseGlobalInfo:    " + e);
        }
    }

    /**
     * 解析 全局
     */
    public void parseGlobalInfo(byte[] data) {
        SignUtil.process(data);
        byte[] bytes = null;
        try {
            // Only OutOfMemoryError is caught here, so any other exception from inflate reaches
            // the caller; dispatchMessage also catches only OutOfMemoryError.
            bytes = ZlibUtil.inflate(data);
        } catch (OutOfMemoryError e) {
            LogUtils.e(Tag, "parseGlobalInfo OutOfMemoryError", e);
        }
        if(bytes == null){
            return;
        }

        LogUtils.i(Tag, "parseGlobalInfo bytes.length = " + bytes.length);

        // The inflated bytes are copied into a direct buffer in the device's native byte order,
        // and the position is reset to 0 so that reading starts with the mask.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        int mask;
        // 这些设备类型的掩码为16位
        if (deviceType == 3 || deviceType == 10 || deviceType == 11 || deviceType == 12 || deviceType == 13 || deviceType == 14) {
            // getShort sign-extends, so a 16-bit mask with its top bit set becomes a negative int;
            // the (mask & bit) > 0 tests still work for every bit below 0x8000.
            mask = buffer.getShort();
        } else {
            mask = buffer.getInt();
        }
        // mapBytes keeps the compressed input rather than the inflated bytes, and only when the
        // message has both a map head and a clean plan.
        if ((mask & 0x2) > 0 && (mask & 0x800) > 0) {
            mapBytes = data;
        }
        LogUtils.w(Tag, "parseGlobalInfo mask : " + mask + " -> " + Integer.toBinaryString(mask));
        LogUtils.w(Tag, "parseGlobalInfo buffer : " + buffer.toString());
        LogUtils.w(Tag, "parseGlobalInfo deviceType : " + deviceType);
        // The order of calls must match the order of sections in the stream: status, map head,
        // history, charge point, walls, areas, spots, robot pose and clean plan, then the room
        // sections and the type-21 sections. Each parser reads only when its mask bit is set.
        try {
            parseStatus(mask, buffer);
            parseMapHeadInfo(mask, buffer);
            parseHistoryHead(mask, buffer);
            // 充电位置
            parseChargeInfo(mask, buffer);
            // 虚拟墙
            parseWallList(mask, buffer);
            // 禁区
            parseAreaList(mask, buffer);
            parseSpot(mask, buffer);
            parseRobotPoseInfo(mask, buffer);
            parseCleanPlan(mask, buffer);
            // These three read the rooms of the clean plan decoded just above, and they are
            // skipped entirely for the device types that use a 16-bit mask.
            if (deviceType != 3 && deviceType != 10 && deviceType != 11 && deviceType != 12 && deviceType != 13 && deviceType != 14) {
                parseRoomLink(mask, buffer);
                parseRoomEnable(mask, buffer);
                parseChain(mask, buffer);
            }
            // If any type-21 section fails its length check, the method returns at once, so
            // applyParsedData, the render request and onParseEnd are all skipped for that message.
            if (deviceType == 21) {
                if (!parsePets(mask, buffer)) {
                    return;
                }
                if (!parseAIDiscern(mask, buffer)) {
                    return;
                }
                if (!parseAIRelation(mask, buffer)) {
                    return;
                }
                if (!parseHouseLink(mask, buffer)) {
                    return;
                }
                if (!parseMaterialInfo(mask, buffer)) {
                    return;
                }
                if (!parseMaterialSp(mask, buffer)) {
                    return;
                }
            }
            // onParseStart and onParsed wrap applyParsedData. onParseEnd comes after the render
            // request, outside the try, so it also runs after a caught exception.
            if (parseListener != null) {
                parseListener.onParseStart();
            }

            applyParsedData(mask);
            if (parseListener != null) {
                parseListener.onParsed();
            }

        } catch (Exception e) {
            LogUtils.e(Tag, "parseGlobalInfo Exception", e);
        } catch (OutOfMemoryError e) {
            LogUtils.e(Tag, "parseGlobalInfo --->OutOfMemoryError", e);
        }
        // Needs an attached view; applyParsedData and parseRobotPoseInfo also dereference
        // globalView without a check.
        globalView.requestRender();
        if (parseListener != null) {
            parseListener.onParseEnd();
        }


    }

    /**
     * Runs dispatchMessage on the view's event queue and drops the message when no view is
     * attached. The lambda captures the array reference, so changes made to it before the queued
     * task runs are seen by the parser.
     */
    public void queueMessage(int msgType, byte[] data, int mapType) {
        if (globalView == null) {
            return;
        }
        globalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(msgType, data, RobotMapApi.this.globalView, mapType);
            }
        });
    }

    /**
     * Routes by message code: 4015 and 4016 go to the full-map parsers, 4017 to a robot pose, 4019
     * to a charge point and 4022 to stored maps; other codes are ignored. For full maps, mapType 1
     * or 2 selects the protobuf parser and any other value the mask-based one.
     */
    public void dispatchMessage(int mask, byte[] data, GlobalView mapView, int mapType) {
        switch (mask) {
            case 4015:
            case 4016:
                try {
                    if (mapType == 1 || mapType == 2) {
                        parseGlobalInfoWithType(data, mapType);
                    } else {
                        parseGlobalInfo(data);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtils.e(Tag, "parseGlobalInfo : " + e);
                }
                break;
            case 4017:
                // Pose and charge updates are dropped until the view has map data.
                if (mapView.hasMapData()) {
                    ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
                    buffer.put(data).position(0);
                    mapView.refreshRobotPose(new RobotPoseInfo(buffer));
                }
                break;
            case 4019:
                if (mapView.hasMapData()) {
                    mapView.setChargeInfoFromBytes(data);
                }
                break;
            case 4022:
                // Map type 1 uses protobuf stored-map parsing, single-map or multi-map depending
                // on compressedMode; every other type uses the mask-based parseMemoryMapList.
                if (mapType == 1) {
                    if (compressedMode) {
                        parseAllGlobalInfoMemory(data);
                    } else {
                        parseAllMemoryMaps(data);
                    }
                } else {
                    parseMemoryMapList(data);
                }
                break;
        }
    }

    /**
     * Sends to the view the sections flagged in mask, taken from the fields; only bits 0x2 through
     * 0x80 and 0x800 are handled. Each field is null-checked but globalView is not, so a view must
     * be attached.
     */
    public void applyParsedData(int mask) {
        if ((mask & 0x2) > 0) {
            if (mapHeadInfo != null) {
                globalView.setMapInfo(mapHeadInfo);
            }
        }

        if ((mask & 0x800) > 0) {
            if (cleanPlanInfo != null) {
                globalView.updateCleanPlan(cleanPlanInfo);
            }
        }
        if ((mask & 0x4) > 0) {

            if (historyHeadInfo != null) {
                List<HistoryPoint> points = historyHeadInfo.getPoints();
                globalView.setCarpetList(points);
                historyHeadInfo.getPointNumber();
            }
        }

        if ((mask & 0x8) > 0) {
            if (chargeInfo != null) {
                globalView.updateChargePosition(chargeInfo);
            }

        }

        if ((mask & 0x10) > 0) {
            if (wallListInfo != null) {
                globalView.setAreaList(true, wallListInfo);
            }

        }

        if ((mask & 0x20) > 0) {
            if (areaListInfo != null) {
                globalView.setAreaList(false, areaListInfo);
            }

        }

        if ((mask & 0x40) > 0) {
            if (spotInfo != null) {
                // Spots are added to the view's navigation poses rather than replacing them.
                globalView.addNavigationPose(spotInfo);
            }

        }

        if ((mask & 0x80) > 0) {
            if (robotPoseInfo != null) {
                globalView.updateRobotPose(robotPoseInfo);
            }

        }
    }

    private void parseSpot(int mask, ByteBuffer buffer) {
        if ((mask & 0x40) > 0) {
            spotInfo = new SpotInfo(buffer);
            LogUtils.i(Tag, "SpotInfo -> " + spotInfo);
        }
    }

    private void parseStatus(int mask, ByteBuffer buffer) {
        if ((mask & 0x1) > 0) {
            statusInfo = new StatusInfo(buffer);
            LogUtils.i(Tag, "StatusInfo -> " + statusInfo);
        }
    }

    private void parseMapHeadInfo(int mask, ByteBuffer buffer) {
        if ((mask & 2) > 0) {
            mapHeadInfo = new MapHeadInfo(buffer);
            LogUtils.i(Tag, "MapHeadInfo -> " + mapHeadInfo);
            // Updates mapHeadId as soon as the header is decoded; a clean plan section later in
            // the same stream overwrites it.
            mapHeadId = mapHeadInfo.getMapHeadId();
        }
    }

    private void parseRobotPoseInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x80) > 0) {
            robotPoseInfo = new RobotPoseInfo(buffer);
            LogUtils.i(Tag, "RobotPoseInfo -> " + robotPoseInfo);
            // Unlike the other binary sections, the pose goes to the view at once and
            // applyParsedData sends it again. This needs an attached view.
            globalView.updateRobotPose(robotPoseInfo);
        }
    }

    private void parseChargeInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x8) > 0) {
            chargeInfo = new RobotChargeInfo(buffer);
            LogUtils.i(Tag, "RobotChargeInfo -> " + chargeInfo);
        }
    }

    /**
     * Protobuf path for map types 1 and 2. Compared with parseGlobalInfoRecord, it also keeps the
     * inflated bytes in mapBytes, records the robot status map type, parses house info, and skips
     * the charge point and robot pose for map type 2.
     */
    public void parseGlobalInfoWithType(byte[] data, int mapType) {
        if (data == null || data.length < 1) {
            return;
        }
        LogUtils.i(Tag, "parseGlobalInfo data.length = " + data.length);
        byte[] bytes;
        try {
            bytes = ZlibUtil.inflate(data);
        } catch (Exception e) {
            LogUtils.e(Tag, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }
        if (bytes == null || bytes.length < 1) return;
        LogUtils.i(Tag, "parseGlobalInfo bytes.length = " + bytes.length);
        try {
            mapBytes = bytes;
            MapProto map = MapProto.parseFrom(bytes);
            int mapTypeL = map.getMapType();
            LogUtils.i(Tag, "parseGlobalInfo:  MapType= " + mapTypeL);
            float robotAngle = map.getRobotStatus().getAngle();
            this.mapType = map.getRobotStatus().getMapType();
            LogUtils.i(Tag, "parseGlobalInfo:     angle= " + robotAngle);
            parseMapHead(map);
            parseAllMapInfo(map);
            parseDeviceHistoryPose(map);
            // Tests the parameter, which shadows the field assigned just above.
            if(mapType != 2) {
                parseChargePose(map);
                parseRobotPose(map);
            }
            parseWallData(map);
            parseAreaData(map);
            parseDeviceNavigationPoints(map);
            parseRoomData(map);
            parseDeviceRoomMatrix(map);
            parseRoomChain(map);
            parseObjectData(map, false);
            parseFurnitureData(map);
            parseHouseInfo(map);
            // For device type 21, the inflated protobuf bytes are also read as a binary stream: a
            // 32-bit mask from the first four bytes, then the room link matrix from the bytes
            // after it if that mask has bit 0x1000.
            if(deviceType == 21){
                ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                buffer.put(bytes).position(0);
                int mask = buffer.getInt() ;
                parseRoomLink(mask, buffer);
            }

            if (globalView != null) {
                globalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(Tag, "parseGlobalInfo:    " + e);
        }
    }

    /**
     * 解析 房间连接矩阵 (protobuf)
     */
    private void parseDeviceRoomMatrix(MapProto map) {
        // Protobuf form of the room link matrix: a flat N by N array read row by row with a
        // running index, where N is the room count in cleanPlanInfo. Unlike parseRoomLink, each
        // row gets a new list and the rooms' own link lists are left unchanged.
        RoomMatrixProto roomMatrix = map.getRoomMatrix();
        if (roomMatrix.hasData()) {
            byte[] data = roomMatrix.getData().toByteArray();

            LogUtils.i(Tag, "parseDeviceRoomMatrix: " + Arrays.toString(data));
            if (cleanPlanInfo == null || data == null || data.length < 1) return;
            List<CleanPlanInfo.CleanRoom> rooms = cleanPlanInfo.getCleanRoomList();
            if (rooms == null || rooms.isEmpty()) {
                LogUtils.i(Tag, "parseRoomLink roomList : null");
                return;
            }
            int size = rooms.size();
            // The product is computed as a long so that a very large room count cannot overflow
            // and pass the check; bytes beyond N*N are ignored.
            if ((long) size * size > data.length) {
                LogUtils.e(Tag, "parseDeviceRoomMatrix error -> size : " + size + ", length : " + data.length);
                return;
            }
            if (roomLinkMap == null) {
                roomLinkMap = new HashMap<>();
            }
            roomLinkMap.clear();
            List<Byte> list;
            CleanPlanInfo.CleanRoom room;
            CleanPlanInfo.CleanRoom linkRoom;
            int index = 0;
            Set<Byte> set = new HashSet<>();
            for (int j = 0; j < size; j++) {
                room = rooms.get(j);
                list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    byte value = data[index];
                    set.add(value);
                    if (value != 0) {
                        linkRoom = rooms.get(i);
                        list.add(linkRoom.getRoomId());
                    }
                    index++;
                }
                roomLinkMap.put(room.getRoomId(), list);
                LogUtils.i(Tag, "parseDeviceRoomMatrix roomId : " + room.getRoomId() + " -> " + list.toString());
            }

        }
    }

    /**
     * Rebuilds the recognised-object list from the protobuf. An existing aiRelationInfo is reused,
     * keeping its room types, and only its object list is replaced; both callers pass refresh as
     * false.
     */
    private void parseObjectData(MapProto map, boolean refresh) {
        List<ObjectProto> objectList = map.getObjectList();
        if (objectList != null) {
            if (aiRelationInfo == null) {
                aiRelationInfo = new AIRelationInfo();
            }
            List<AIObject> objectInfoList = new ArrayList<>();
            List<AIObject> list = new ArrayList<>();
            AIObject objectInfoMaterial;
            for (ObjectProto object : objectList) {
                objectInfoMaterial = new AIObject();
                objectInfoMaterial.setX(object.getX());
                objectInfoMaterial.setY(object.getY());
                objectInfoMaterial.setId(object.getId());
                objectInfoMaterial.setConfirm((byte) object.getConfirm());
                objectInfoMaterial.setCustomName(object.getCustomName());
                objectInfoMaterial.setImageUrl(object.getImageUrl());
                objectInfoMaterial.setTypeId(object.getTypeId());
                objectInfoList.add(objectInfoMaterial);
                list.add(objectInfoMaterial);
            }
            aiRelationInfo.setAiObjectList(list);
            LogUtils.i(Tag, "parseObjectDataInfo: " + list);

            if (globalView != null) {
                globalView.setAiObjectList(aiRelationInfo.getAiObjectList(),aiRelationInfo.getObjectCount());
                globalView.setObjectData(objectInfoList, refresh, 0f);
            }

        }

    }

    /**
     * Turns each furniture entry's id, type id and outline points into a MaterialSpecialInfo and
     * sends the whole list to the view at once.
     */
    private void parseFurnitureData(MapProto map) {
        List<FurnitureProto> list = map.getFurnitureList();
        if (list != null) {
            LogUtils.i(Tag, "parsFurnitureDataInfo: " + list.toString());
            MaterialSpecialInfo materialSp = new MaterialSpecialInfo();
            List<MaterialSpecialInfo> roomTypeList = new ArrayList<>();
            List<MaterialSpInfo.Pose> poseList;
            for (FurnitureProto roomType : list) {
                materialSp = new MaterialSpecialInfo();
                materialSp.setId(roomType.getId());
                materialSp.setTypeId(roomType.getTypeId());
                List<FurniturePointProto> roomTypeItemList = roomType.getPointList();
                poseList = new ArrayList<>();
                for (int i = 0; i < roomTypeItemList.size(); i++) {
                    FurniturePointProto item = roomType.getPoint(i);
                    MaterialSpInfo.Pose pose = new MaterialSpInfo.Pose();
                    pose.setX(item.getX());
                    pose.setY(item.getY());
                    poseList.add(pose);
                }
                materialSp.setPoseList(poseList);
                roomTypeList.add(materialSp);
                materialSp.getTypeId();
            }
            LogUtils.i(Tag, "parsFurnitureDataInfo:--- " + roomTypeList.toString());
            if (globalView != null) {
                globalView.setMaterialSpecialList(roomTypeList);
            }

        }
    }

    /**
     * 地图数据回调
     */
    public interface ApiListener {

        /**
         * @param mapId        地图ID
         * @param enabledCount 使能房间数
         * @param roomList     使能房间ID集合
         */
        void onRoomEnableInfo(int mapId, int enabledCount, HashSet<Byte> roomList);

        /**
         * Fired by parseRoomEnable when the decoded enabled set is empty, just before
         * onRoomEnableInfo is called with that empty set.
         */
        void onRoomEnableNotInfo();

        /**
         * Fired by parseCleanPlan when the decoded plan lists at least one room.
         */
        void onFirstCleanListener();

        /**
         * Receives the map list both from the binary clean plan and from the protobuf map list.
         */
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> list);

        /**
         * defaultId is the plan's current clean plan id.
         */
        void onUpdateCleanPlanList(int defaultId, List<CleanPlanInfo.RoomCleanPlan> list);

        /**
         * parseAllGlobalInfoMemory passes the accumulated memoryMaps field; the other two
         * stored-map parsers pass a list built fresh for that call.
         */
        void onMemoryMapList(ArrayList<MemoryMap> memoryMaps);


    }

    public interface MaterialCallback {
    }

    public interface EmptyCallback {
    }

    public interface MapListCallback {
        void onMapListUpdated(List<CleanPlanInfo.MapInfo> list);
    }


    public interface ParseCallback {
        /**
         * Called by parseGlobalInfo just before applyParsedData.
         */
        void onParseStart();

        /**
         * Called only when applyParsedData returns without throwing.
         */
        void onParsed();

        /**
         * Called after the render request, including after a caught exception, but not when a
         * type-21 length check ends the parse early.
         */
        void onParseEnd();
    }


    public interface HouseCallback {
        /**
         * Receives houses from parseHouseInfo, and from parseHouseLink when its length check
         * passes.
         */
        void onHouseInfo(List<HouseLinkInfo.House> list);
    }

    public interface PetsCallback {
        /**
         * Called by parsePets with the pet ids once the pets section passes its length check.
         */
        void onPetsInfo(List<Integer> ids);
    }

    public void setEmptyListener(EmptyCallback callback) {
    }

    public void setBlankListener(MaterialCallback callback) {

    }
     /**
      * Needs an attached view, because globalView is dereferenced without a check.
      */
     public void setCustomCleanRooms(List< CustomCleanBean.RoomPerBean > rooms,int planId){
        globalView.setCustomCleanRooms(rooms,planId);
     }

    public void setCurrentCleanPlanId(int planId) {
        if (globalView != null) {
            globalView.setCurrentCleanPlanId(planId);
        }
    }

    public void reserveHook() {

    }


    public void reserveHookAlt() {
    }


    /**
     * Returns the compressed or the inflated form depending on which parser stored it last, or
     * null if neither has run.
     */
    public byte[] getMapBytes() {
        return mapBytes;
    }

    public void setViewEnabled(boolean enabled){
        if(globalView != null){
            globalView.setDeleteMode(enabled);
        }
    }

    public void setItemEnabled(int index, boolean enable) {
        if (globalView != null) {
            globalView.setItemEnabled(index, enable);
        }
    }

    /**
     * Needs an attached view; setValueForRoom below takes the same two values in the opposite
     * order.
     */
    public void setRoomValue(byte roomId, int value) {
        globalView.setRoomTypeAt(roomId, value);
    }

    public void setValueForRoom(int value, byte roomId) {
        globalView.setRoomCleanTime(value, roomId);
    }

    public void setBackground(Drawable drawable) {
        if (globalView != null) {
            globalView.setBackground(drawable);
        }
    }

    public void resetView() {
        if (globalView != null) {
            globalView.relocate();
        }
    }

    public void clearView() {
        if (globalView != null) {
            globalView.clearMap();
        }
    }

    public Vector<float[]> getAreaData() {
        return globalView.getAreaData();
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return globalView.getAreaByteInfo();
    }

    public void setObjectData(boolean custom, int confirm, Vector<Integer> ids, Vector<Integer> typeIds, Vector<float[]> coords) {
        if (globalView != null) {
            globalView.setAreaData(custom, confirm, ids, typeIds, coords);
        }
    }

    /**
     * Returns 0 when no view is attached.
     */
    public int getSelectedCount(boolean wall) {
        if (globalView != null) {
            return globalView.getSelectedCount(wall);
        }
        return 0;
    }

    /**
     * Returns the view's selected count for walls or areas. When that count is below 10, it also
     * switches the view to area detection with select mode 1 and turns area editing on.
     */
    public int checkValidArea(boolean wall) {
        if (globalView == null) return 0;
        int count = globalView.getSelectedCount(wall);
        if (count < 10) {
            setAreaDetect(wall, 1);
            setAreaEditMode(true);
        }
        return count;
    }

    /**
     * Same as checkValidArea, but passes the caller's select mode instead of 1.
     */
    public int checkValidAreaWithMode(boolean forbidden, int selectMode) {
        if (globalView == null) return 0;
        int count = globalView.getSelectedCount(forbidden);
        if (count < 10) {
            setAreaDetect(forbidden, selectMode);
            setAreaEditMode(true);
        }
        return count;
    }


    /**
     * Creates the view on the first call and reuses it afterwards. The layout's existing children
     * are all removed first, leaving the view as its only child, and most other methods depend on
     * this having run.
     */
    public void attachToLayout(Context context, FrameLayout layout) {
       if(globalView  == null){
           globalView = new GlobalView(context);
       }

        if(layout.getChildCount() != 0){
            layout.removeAllViews();
        }
        layout.addView(globalView);
    }


    /**
     * Returns null when no view is attached; mapToRobotPoint below does the same with the view's
     * screenToMap.
     */
    public float[] screenToMapPoint(float x, float y) {
        return globalView != null ? globalView.screenToMapPoint(x, y) : null;
    }

    public float[] mapToRobotPoint(float x, float y) {
        return globalView != null ? globalView.screenToMap(x, y) : null;
    }


    /**
     * Same contract as parseHouseLink, but the check uses getLengthDelta; when it passes, the
     * material list goes to the view.
     */
    private boolean parseMaterialInfo(int mask, ByteBuffer buffer) {
        boolean result = true;
        if ((mask & 0x800000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parseMatericalInfo -> null");
                return true;
            }
            materialInfo = new MaterialInfo(buffer);
            LogUtils.i(Tag, "parseMatericalInfo: --->>> " + materialInfo);
            if (materialInfo != null) {
                if (materialInfo.getLengthDelta() != 0) {
                    LogUtils.e(Tag, "parseMatericalInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + materialInfo.getLengthDelta());
                    result = false;
                } else {
                    if (globalView != null) {
                        globalView.setAiObjects(materialInfo.getMaterialList());
                    }
                }
            } else {
                LogUtils.i(Tag, "parseMatericalInfo: --->>>parseMatericalInfo null  ");
            }
        }
        return result;
    }

    /**
     * Same contract as parseMaterialInfo; when the check passes, the texture list goes to the
     * view's setVWallList.
     */
    private boolean parseMaterialSp(int mask, ByteBuffer buffer) {
        boolean result = true;
        if ((mask & 0x1000000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parseMatericalSpInfo -> null");
                return true;
            }
            materialSpInfo = new MaterialSpInfo(buffer);
            LogUtils.i(Tag, "parseMatericalSpInfo: --->>> " + materialSpInfo);
            if (materialSpInfo != null) {
                if (materialSpInfo.getLengthDelta() != 0) {
                    LogUtils.e(Tag, "parseMatericalSpInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + materialSpInfo.getLengthDelta());
                    result = false;
                } else {
                    if (globalView != null) {
                        globalView.setVWallList(materialSpInfo.getTextureList());
                    }
                }
            } else {
                LogUtils.i(Tag, "parseMatericalSpInfo: --->>>parseMatericalInfo null  ");
            }
        }
        return result;
    }

    public MapHeadInfo getMapHead(){
        return mapHeadInfo;
    }

    public AIRelationInfo getAIRelation() {
        return aiRelationInfo;
    }

    /**
     * Replaces aiRelationInfo when the bit is set. When the length check passes, room types and
     * recognised objects go to the view together.
     */
    private boolean parseAIRelation(int mask, ByteBuffer buffer) {
        boolean result = true;
        if ((mask & 0x200000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parseAIRelation -> null");
                return true;
            }
            aiRelationInfo = new AIRelationInfo(buffer);
            LogUtils.i(Tag, "parseAIRelation: --->>> " + aiRelationInfo);
            if (aiRelationInfo != null) {
                if (aiRelationInfo.getLengthRemaining() != 0) {
                    LogUtils.e(Tag, "parseAIRelation ->  CheckSum  error !!!! 数据出错了CheckSum: " + aiRelationInfo.getLengthRemaining());
                    result = false;
                } else {
                    if (globalView != null) {
                        globalView.setRoomTypeList(aiRelationInfo.getRoomTypeRefList());
                        globalView.setAiObjectList(aiRelationInfo.getAiObjectList(),aiRelationInfo.getObjectCount());
                    }
                }
            } else {
                LogUtils.i(Tag, "parseAIRelation: --->>>mAIRelationInfo null  ");
            }
        }
        return result;
    }

    /**
     * Keeps the recognition data without touching the view; isAiObjectEnabled only checks whether
     * it has been set.
     */
    private boolean parseAIDiscern(int mask, ByteBuffer buffer) {
        if ((mask & 0x100000) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(Tag, "parseAIDiscern -> null");
                return true;
            }
            aiDiscernInfo = new AIDiscernInfo(buffer);
            LogUtils.i(Tag, "parseAIDiscern: --->>> " + aiDiscernInfo);
            if (aiDiscernInfo.getLengthRemaining() != 0) {
                LogUtils.e(Tag, "parseAIDiscern ->  CheckSum  error !!!! 数据出错了  CheckSum: " + aiDiscernInfo.getLengthRemaining());
                return false;
            }
        }
        return true;
    }

    public void setAiObjectListener(GlobalView.AiObjectListener aiObjectListener) {
        if (globalView != null) {
            globalView.setOnAiObjectListener(aiObjectListener);
        }
    }

    public void setRoomListener(GlobalView.RoomListener roomListener) {
        if (globalView != null) {
            globalView.setRoomListener(roomListener);
        }
    }

    public void setRoomSelection(Set<Byte> ids, int type) {
        if (globalView != null) {
            globalView.setCustomRoomSelect(ids, type);
        }
    }


    public void setSpotDetectListener(GlobalView.SpotDetectListener spotDetectListener) {
        if (globalView != null) {
            globalView.setSpotDetectListener(spotDetectListener);
        }
    }


    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener chargeBaseDetectListener) {
        if (globalView != null) {
            globalView.setChargeBaseDetectListener(chargeBaseDetectListener);
        }
    }

    public void setRectAreaPosListener(GlobalView.RectAreaPosListener rectAreaPosListener) {
        if (globalView != null) {
            globalView.setRectAreaPosListener(rectAreaPosListener);
        }
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener robotPoseDetectListener) {
        if (globalView != null) {
            globalView.setRobotPoseDetectListener(robotPoseDetectListener);
        }
    }

    public void setMapDataParseListener(AppLogger mapDataParseListener) {
        if (globalView != null) {
            globalView.setMapDataParseListener(mapDataParseListener);
        }
    }

    public void setAreaDetect(boolean isForbidden, int selectMode) {
        if (globalView != null) {
            globalView.setAreaMode(isForbidden, selectMode);
        }
    }

    public void setDeleteVWallRectListener(GlobalView.DeleteVWallRectListener listener) {
        if (globalView != null) {
            globalView.setDeleteVWallRectListener(listener);
        }
    }
    public void setCloseArea(GlobalRender.CleanListener listener) {

        if (globalView != null) {
            globalView.setCloseArea(listener);

        }
    }

    public void setRoomText(String triggerRoomText) {
        globalView.setRoomText(triggerRoomText);
    }

    /**
     * The raw data holds a 32-bit map count, then for each map a 32-bit id, a 32-bit length and
     * that many bytes of zlib-compressed protobuf. Each map becomes a MemoryMap holding its
     * compressed bytes, header, room plan and walls.
     */
    public void parseAllMemoryMaps(byte[] data) {
        try {
            if(data != null && data.length > 0){
                ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
                buffer.put(data).position(0);
                int mapCount = buffer.getInt();
                LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: --------->>>>>  data.length:   " + data.length + ", mapCount: " + mapCount);
                // This local list shadows the field, so the maps parsed here are not added to
                // memoryMaps.
                ArrayList<MemoryMap> memoryMaps = new ArrayList<>() ;
                for (int i = 0; i <mapCount; i++) {
                    MemoryMap memoryMap = new MemoryMap();
                    int mapId = buffer.getInt();
                    int mapLength = buffer.getInt();
                    LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: mapId  " + mapId+" , mapLength "+ mapLength);
                    // A negative or too-long length ends the whole parse without calling the
                    // listener, so the maps decoded before it are dropped.
                    if (mapLength < 0 || mapLength > buffer.remaining()) {
                        LogUtils.e(Tag, "parseAllGlobaInfo_AllMemory: invalid mapLength " + mapLength + ", remaining " + buffer.remaining());
                        return;
                    }
                    byte[] mapData = new byte[mapLength];
                    buffer.get(mapData, 0, mapLength);
                    memoryMap.setmMapData(mapData);
                    byte[] bytes;
                    bytes = ZlibUtil.inflate(mapData);
                    LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + bytes.length);
                    MapProto map = MapProto.parseFrom(bytes);
                    float robotAngle = map.getRobotStatus().getAngle();
                    LogUtils.i(Tag, "parseAllGlobaInfo:     angle= " + robotAngle);
                    MapHeadInfo mapHeadInfo = buildMapHead(map);
                    CleanPlanInfo cleanPlanInfo = buildCleanPlan(map);
                    // buildCleanRooms fills the plan from buildCleanPlan in place and returns it,
                    // so cleanPlanInfo and cleanRooms are the same object.
                    CleanPlanInfo cleanRooms = buildCleanRooms(map, cleanPlanInfo);
                    LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " + mapHeadInfo.toString());
                    if(cleanRooms != null){
                        LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanRooms.toString());
                        List<CleanPlanInfo.MapInfo> mapList = cleanRooms.getMapList();
                        for (CleanPlanInfo.MapInfo mapInfo :mapList){
                            // The name first comes from the plan's map entry with a matching id;
                            // applyHouseNames then overwrites it if a house lists that id.
                            if(mapInfo.getMapHeadId() == mapId){
                                memoryMap.setMapName(mapInfo.getMapName());
                                break;
                            }
                        }
                    }
                    memoryMap.setmMapId(mapId);
                    memoryMap = applyHouseNames(map, memoryMap);
                    // buildAreaList reads the message's wall list, so the walls are what this map
                    // stores as its area list.
                    AreaListInfo areaListInfo = buildAreaList(map);
                    LogUtils.i(Tag, "parseWallDataInfo_AllMemory  : areaListInfo  " + areaListInfo.toString());
                    memoryMap.setmMapLength(mapLength);
                    memoryMap.setMapHeadInfo(mapHeadInfo);
                    memoryMap.setCleanPlanInfo(cleanRooms);
                    LogUtils.i(Tag, "parseWallDataInfo_AllMemory  : cleanPlanInfo  " + cleanRooms.toString());
                    memoryMap.setAreaListInfo(areaListInfo);
                    memoryMaps.add(memoryMap);
                    LogUtils.i(Tag, "parseWallDataInfo_AllMemory22  : memoryMap  " + memoryMap.toString());
                }
                if (apiListener != null) {
                    apiListener.onMemoryMapList(memoryMaps);
                }
            }

        } catch (Exception e) {
            LogUtils.e(Tag, "parseGlobalInfo uncompress Exception-->>", e);
        }
    }

    /**
     * The data is inflated and then holds a 32-bit count, that many id and length pairs, and each
     * map's bytes one after another. Each map is a mask-led section stream, and only its header
     * (0x2) and clean plan (0x800) are decoded. Only OutOfMemoryError is caught here.
     */
    public void parseMemoryMapList(byte[] data)  {
        byte[] bytes;
        try {
            bytes = ZlibUtil.inflate(data);
        }catch (OutOfMemoryError e){

            LogUtils.e(Tag, "parseGlobalInfo OutOfMemoryError", e);
            bytes = null;
        }
        if(bytes == null){
            return;
        }
        ArrayList<MemoryMap> memoryMapsM = new ArrayList<>() ;
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        if(buffer.remaining() <= 0){
            return;
        }
        int count = buffer.getInt();
        // count is capped at remaining / 8 because each id and length pair takes 8 bytes; for
        // example, 20 bytes after the count allow at most 2 entries.
        if (count < 0 || count > buffer.remaining() / 8) {
            LogUtils.e(Tag, "parseMemoryMapList: invalid count " + count + ", remaining " + buffer.remaining());
            return;
        }
        int[] id = new int[count];
        int[] length = new int[count];
        for (int i = 0; i <count; i++) {
            id[i] = buffer.getInt();
            length[i] = buffer.getInt();
            memoryMapsM.add(new MemoryMap(id[i],length[i]));
        }
        int mapCount = memoryMapsM.size();
        for (int i = 0; i < mapCount; i++) {
             MemoryMap memoryMap = memoryMapsM.get(i);
             int len = memoryMap.getmMapLength();
            if (len < 0 || len > buffer.remaining()) {
                LogUtils.e(Tag, "parseMemoryMapList: invalid length " + len + ", remaining " + buffer.remaining());
                return;
            }
            byte[] mapData = new byte[len];
            buffer.get(mapData, 0, len);
            ByteBuffer buf = ByteBuffer.allocateDirect(mapData.length).order(ByteOrder.nativeOrder());
            buf.put(mapData).position(0);
            if(buf.remaining() <= 0){
                return;
            }
            // Each map's mask is read as 32 bits whatever the device type.
            int mask = buf.getInt();
            if ((mask & 0x2) > 0) {
                MapHeadInfo mapHeadInfo = new MapHeadInfo(buf);
                memoryMapsM.get(i).setMapHeadInfo(mapHeadInfo);
            }
            if ((mask & 0x800) > 0) {
                // An empty buffer after a set clean plan bit abandons the whole list without
                // calling the listener.
                if (buf.remaining() == 0) {
                    LogUtils.i(Tag, "CleanPlanInfo -> null");
                    return;
                }
                CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(buf);
                memoryMapsM.get(i).setCleanPlanInfo(cleanPlanInfo);
            }
        }
        LogUtils.i(Tag, "parseAllGlobaInfo: "+ Arrays.toString(id)+" , "+Arrays.toString(length));
        if (apiListener != null) {
            apiListener.onMemoryMapList(memoryMapsM);
        }
    }

    public void clearMemoryMaps() {
        memoryMaps.clear();
    }

    /**
     * Reads the same fields as parseMapHead, but only returns them and leaves mapHeadId, the field
     * and the view unchanged; returns null when the message has no map head.
     */
    private MapHeadInfo buildMapHead(MapProto map) {
        MapHeadInfo mapHeadInfo = null;
        if (map.hasMapHead()) {
            MapHeadProto head = map.getMapHead();
            mapHeadInfo = new MapHeadInfo();
            mapHeadInfo.setmMapHeadId(head.getMapHeadId());
            mapHeadInfo.setmSizeX(head.getSizeX());
            mapHeadInfo.setmSizeY(head.getSizeY());
            mapHeadInfo.setmMinX(head.getMinX());
            mapHeadInfo.setmMinY(head.getMinY());
            mapHeadInfo.setmMaxX(head.getMaxX());
            mapHeadInfo.setmMaxY(head.getMaxY());
            mapHeadInfo.setmResolution(head.getResolution());
            MapBitmapProto mapData = map.getMapBitmap();
            if (mapData.hasData()) {
                mapHeadInfo.setmMap(mapData.getData().toByteArray());
            }
        }
        return mapHeadInfo;
    }

    private CleanPlanInfo buildCleanPlan(MapProto map) {
        List<MapInfoProto> mapList = map.getMapInfoList();
        CleanPlanInfo cleanPlanInfo = null;
        if (mapList != null) {
            cleanPlanInfo = new CleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapInfoList = new ArrayList<>();
            for (MapInfoProto mapInfo : mapList) {
                CleanPlanInfo.MapInfo mapInfo1 = new CleanPlanInfo.MapInfo();
                mapInfo1.setmMapHeadId(mapInfo.getMapId());
                mapInfo1.setMapName(mapInfo.getMapName());
                mapInfoList.add(mapInfo1);
            }
            // The map count is narrowed to a byte, which keeps its low 8 bits.
            cleanPlanInfo.setmCleanMapNumber((byte) mapInfoList.size());
            cleanPlanInfo.setmMapList(mapInfoList);
            LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanPlanInfo.toString());
        }
        return cleanPlanInfo;
    }

    /**
     * Writes the room list into the given plan and returns that same object. Unlike parseRoomData,
     * it records each room's type id and sets no enable flags.
     */
    private CleanPlanInfo buildCleanRooms(MapProto map, CleanPlanInfo clean) {
        CleanPlanInfo cleanPlanInfo = null;
        List<RoomDataProto> roomInfos = map.getRoomDataList();
        if (roomInfos != null) {
            cleanPlanInfo = clean;
            List<CleanPlanInfo.CleanRoom> cleanRooms = new ArrayList<>();
            for (RoomDataProto item : roomInfos) {
                CleanPlanInfo.CleanRoom room = new CleanPlanInfo.CleanRoom();
                room.setRoomId((byte) item.getRoomId());
                room.setCleanName(item.getRoomName());
                room.setCleanState((byte) item.getCleanState());
                room.setMaterialId(item.getMaterialId());
                room.setRoomTypeId(item.getRoomTypeId());
                room.setmX(item.getCenter().getX());
                room.setmY(item.getCenter().getY());
                cleanRooms.add(room);
            }
            cleanPlanInfo.setmCleanRoomNumber(cleanRooms.size());
            cleanPlanInfo.setmCleanRoomList(cleanRooms);
        }
        return cleanPlanInfo;
    }

    /**
     * Converts the message's wall list, not its area list, in the same way as parseWallData, but
     * returns the result without storing it or touching the view.
     */
    private AreaListInfo buildAreaList(MapProto map) {
        List<AreaProto> areaList = map.getWallList();
        AreaListInfo areaListInfo = null;
        if (areaList != null) {
            areaListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();

            for (AreaProto areaInfo : areaList) {
                AreaListInfo.AreaDataInfo dataInfo = new AreaListInfo.AreaDataInfo();
                dataInfo.setmId(areaInfo.getId());
                dataInfo.setmType(areaInfo.getType());
                int count = areaInfo.getPointCount();
                float[] mX = new float[count];
                float[] mY = new float[count];
                for (int i = 0; i < count; i++) {
                    mX[i] = areaInfo.getPoint(i).getX();
                }
                for (int i = 0; i < count; i++) {
                    mY[i] = areaInfo.getPoint(i).getY();
                }
                dataInfo.setmX(mX);
                dataInfo.setmY(mY);
                dataInfo.setmCount(count);
                areaInfoList.add(dataInfo);
            }
            areaListInfo.setAreaCount(areaInfoList.size());
            areaListInfo.setAreaInfoList(areaInfoList);
        }
        return areaListInfo;
    }

    /**
     * Checks every house for an entry whose map id matches. The break leaves only the inner loop,
     * so a later house that lists the same id overwrites both names; the same object is returned.
     */
    private MemoryMap applyHouseNames(MapProto map, MemoryMap memoryMap) {
        List<HouseProto> houseList = map.getHouseList();
        if (houseList != null) {
            for (HouseProto item : houseList) {
                int count = item.getMapEntryCount();
                for (int j = 0; j < count; j++) {
                    int id = item.getMapEntry(j).getMapId();
                    if (id == memoryMap.getmMapId()) {
                        memoryMap.setHouseName(item.getHouseName());
                        memoryMap.setMapName(item.getMapEntry(j).getMapName());
                        break;
                    }

                }
            }
        }
        return memoryMap;
    }

    /**
     * Handles one compressed protobuf map. It builds a MemoryMap as parseAllMemoryMaps does for
     * each entry, but takes the id from the map header, adds the result to the memoryMaps field,
     * refreshes house info and reports the whole accumulated list.
     */
    public void parseAllGlobalInfoMemory(byte[] data) {
        try {
            // 解压失败(内存不足)时沿用原始数据
            byte[] bytes = data;
            try {
                bytes = ZlibUtil.inflate(data);
            }  catch (OutOfMemoryError e) {
                LogUtils.e(Tag, "parseGlobalInfo OutOfMemoryError", e);
            }
            if(bytes == null){
                return;
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            buffer.put(bytes).position(0);
            LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory 3 : --------->>>>>  data.length:   " + bytes.length + ", mapCount: " + 1);
            MemoryMap memoryMap = new MemoryMap();
            LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + bytes.length);
            MapProto map = MapProto.parseFrom(bytes);
            float robotAngle = map.getRobotStatus().getAngle();
            LogUtils.i(Tag, "parseAllGlobaInfo:     angle= " + robotAngle);

            MapHeadInfo mapHeadInfo = buildMapHead(map);
            CleanPlanInfo cleanPlanInfo = buildCleanPlan(map);
            CleanPlanInfo cleanRooms = buildCleanRooms(map, cleanPlanInfo);
            LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " + mapHeadInfo.toString());
            if(cleanRooms != null){
                LogUtils.i(Tag, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanRooms.toString());
                List<CleanPlanInfo.MapInfo> mapList = cleanRooms.getMapList();
                for (CleanPlanInfo.MapInfo mapInfo :mapList){
                    // The message must contain a map head: with a null header the log call above
                    // already throws, the catch below logs it, and nothing is added.
                    if(mapInfo.getMapHeadId() == mapHeadInfo.getMapHeadId()){
                        memoryMap.setMapName(mapInfo.getMapName());
                        break;
                    }
                }
            }
            memoryMap.setmMapId(mapHeadInfo.getMapHeadId());
            memoryMap = applyHouseNames(map, memoryMap);
            AreaListInfo areaListInfo = buildAreaList(map);
            LogUtils.i(Tag, "parseWallDataInfo_AllMemory33  : areaListInfo  " + areaListInfo.toString());
            memoryMap.setMapHeadInfo(mapHeadInfo);
            memoryMap.setCleanPlanInfo(cleanRooms);
            LogUtils.i(Tag, "parseWallDataInfo_AllMemor333   : cleanPlanInfo  " + cleanRooms.toString());
            memoryMap.setAreaListInfo(areaListInfo);
            memoryMaps.add(memoryMap);
            parseHouseInfo(map);
            LogUtils.i(Tag, "parseWallDataInfo_AllMemory  : memoryMap  " + memoryMap.toString());
            if (apiListener != null) {
                apiListener.onMemoryMapList(memoryMaps);
            }
        } catch (Exception e) {
            LogUtils.e(Tag, "parseGlobalInfo uncompress Exception-->>", e);
        }
    }

    /**
     * Needs an attached view at call time. The update runs later on the view's event queue and is
     * followed by a render request there.
     */
    public void queueRoomSelection(List<Byte> roomIds) {
        globalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                globalView.setMaterialList(roomIds);
                globalView.requestRender();
            }
        });
    }
}
