/*
 * Decodes zlib-compressed binary frames describing a robot's map, path, charge base, walls, areas,
 * spot, pose and room clean plans, keeps the newest object of each kind in fields, and pushes them
 * to a GlobalView for drawing. Commands enter through queueCmd, which runs dispatchCmd on the
 * view's event queue; dispatchCmd picks a handler by command code. parseGlobalInfo reads a leading
 * bitmask and then calls one section parser per bit in fixed order, each consuming bytes only when
 * its bit is set, so the call order must match the stream layout. The room-link, room-enable and
 * chain sections all read the shared cleanPlanInfo, and cmdLocked decides whether stand-alone pose
 * commands are applied.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.a2.bean.AreaListInfo;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.HistoryHeadInfo;
import com.mivevo.a2.bean.MapHeadInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.a2.bean.RoomEnableInfo;
import app.mapapi.ZlibUtil;
import com.mivevo.a2.bean.RobotPoseInfo;
import com.mivevo.a2.bean.SpotInfo;
import com.mivevo.a2.bean.StatusInfo;
import com.mivevo.a2.glview.GlobalView;
import parse.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Each decoded section replaces the matching field and stays there until a later frame with the
 * same mask bit, so a frame lacking a bit leaves the earlier object in place for later reads such
 * as the MemoryMap built in parseGlobalInfo.
 */
public class RobotMapApi {
    private GlobalView view;
    private StatusInfo statusInfo;
    private MapHeadInfo mapHeadInfo;
    /**
     * Stays -1 until a map head or clean plan section arrives; both parsers overwrite it, and
     * within one frame the clean plan is parsed later, so its id is the one that remains.
     */
    private int currentMapHeadId = -1;
    private HistoryHeadInfo historyHeadInfo;
    private RobotChargeInfo chargeInfo;
    private AreaListInfo wallListInfo;
    private AreaListInfo areaListInfo;
    private SpotInfo spotInfo;
    private RobotPoseInfo poseInfo;
    private CleanPlanInfo cleanPlanInfo;
    private RoomEnableInfo roomEnableInfo;
    private CleanRoomChain cleanRoomChain;
    private ApiCallback callback;
    private MapListener listener;
    /**
     * While true, dispatchCmd ignores 4017 pose commands; lockCmd sets it, and unlockCmd or a 4015
     * frame clears it.
     */
    private boolean cmdLocked;
   /**
    * Type 11 reads a 2-byte mask and skips the clean-plan, room-link, room-enable and chain
    * sections; every other value reads a 4-byte mask and parses them.
    */
   private int robotType;

    /**
     * Every parseX method tests one mask bit and, only when it is set, builds its object from the
     * buffer's current position, advancing it past the section; this one handles bit 0x01.
     */
    private void parseStatusInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x01) > 0) {
            statusInfo = new StatusInfo(buffer);
            LogUtils.i("RobotMapApi", "StatusInfo -> " + statusInfo);
        }
    }

    /**
     * Bit 0x10; walls use the same AreaListInfo type as the area list under bit 0x20, and
     * reportAllInfo tells them apart by passing true for walls.
     */
    private void parseWallListInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x10) > 0) {
            wallListInfo = new AreaListInfo(buffer);
            LogUtils.i("RobotMapApi", "WallListInfo -> " + wallListInfo);
        }
    }

    /**
     * Returns the view's findAreaIndex result, or 0 when no view has been attached yet.
     */
    public int getEditAreaCount(boolean limit) {
        if (view != null) {
            return view.findAreaIndex(limit);
        } else {
            return 0;
        }
    }

    public int getCleanMode() {
        return view.getCleanMode();
    }

    public void setSelectRoom(boolean selectedRoom) {
        if (view != null) {
            view.setIsSelectRoom(selectedRoom);
        }
    }

    public int getEventMode() {
        return view.getEventMode();
    }

    public GlobalView getGlobalView() {
        return view;
    }

    public boolean isEdit() {
        return view.getIsEdit();
    }

    public int getCurrentMapHeadId() {
        return currentMapHeadId;
    }

    /**
     * Returns the view's edit flag, and false when no view exists.
     */
    public boolean isDetecting() {
        if (view != null) {
            return view.getIsEdit();
        }
        return false;
    }

    /**
     * Reports whether the renderer is ready, the same check dispatchCmd uses before applying
     * charge and pose commands; false without a view.
     */
    public boolean isChargeBaseVisible() {
        if (view != null) {
            return view.isRendererReady();
        }
        return false;
    }

    public void unlockCmd() {
        cmdLocked = false;
    }

    public void resetView() {
        view.reLocate();
    }

    public void pauseView() {
        if (view != null) {
            view.onPause();
        }
    }

    public float[] getSettingNavigationPose() {
        return view.getSettingNavigationPose();
    }

    private void parseChargeInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x08) > 0) {
            chargeInfo = new RobotChargeInfo(buffer);
            LogUtils.i("RobotMapApi", "RobotChargeInfo -> " + chargeInfo);
        }
    }

    /**
     * Bit 0x80; the pose goes to the view as soon as it is parsed, and reportAllInfo sends it
     * again for the same mask.
     */
    private void parsePoseInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x80) > 0) {
            poseInfo = new RobotPoseInfo(buffer);
            LogUtils.i("RobotMapApi", "RobotPoseInfo -> " + poseInfo);
            view.updateRobotPosition(poseInfo);
        }
    }

    /**
     * Bit 0x2000; a failing RoomEnableInfo constructor is logged and leaves the field null, which
     * ends handling, and handling also stops when there is no room set or no clean plan yet.
     */
    private void parseRoomEnable(int mask, ByteBuffer buffer) {
        if ((mask & 0x2000) > 0) {
            try {
                roomEnableInfo = new RoomEnableInfo(buffer);
            } catch (Exception e) {
                LogUtils.e("RobotMapApi", "parseRoomEnable Exception : ", e);
                roomEnableInfo = null;
            }
            LogUtils.i("RobotMapApi", "RoomEnableInfo -> " + roomEnableInfo);

            if (roomEnableInfo == null) return;
            HashSet<Byte> enableRooms = roomEnableInfo.getRoomIds();
            if (enableRooms == null) return;
            if (cleanPlanInfo == null) return;
            // An empty set fires onRoomEnableNotInfo and then still falls through to
            // onRoomEnableInfo with that empty set.
            if (enableRooms.size() <= 0) {
                if (callback != null) {
                    callback.onRoomEnableNotInfo();
                }
            }
            if (callback != null) {
                callback.onRoomEnableInfo(roomEnableInfo.getMapHeadId(),roomEnableInfo.getSize(), enableRooms);
            }
            // Each plan room is enabled exactly when its id is in the set; for example, a set {2,
            // 5} over rooms 1, 2, 3 enables room 2 and disables rooms 1 and 3.
            List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
            if (roomList == null || roomList.isEmpty()) return;
            for (CleanPlanInfo.CleanRoom room : roomList) {
                byte roomId = room.getRoomId();
                room.setEnable(enableRooms.contains(roomId));
            }
        }
    }

    /**
     * 区域编辑模式
     */
    public void setAreaEdit(boolean isEdit) {
        if (view != null) {
            view.setAreaEdit(isEdit);
        }
    }

    /**
     * 房间编辑使能
     */
    public void setRoomEnableEdit(boolean isEdit) {
        if (view != null) {
            view.setRoomEnableEdit(isEdit);
        }
    }

    /**
     * Bit 0x1000; reads an n-by-n byte matrix where n is the number of rooms in the current clean
     * plan, row i giving the links of room i in list order.
     */
    private void parseRoomLink(int mask, ByteBuffer buffer) {
        if ((mask & 0x1000) > 0) {
            try {
                List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
                if (roomList == null || roomList.isEmpty()) {
                    LogUtils.i("RobotMapApi", "parseRoomLink roomList : " + roomList);
                    return;
                }
                int size = roomList.size();
                int length = buffer.remaining();
                // With fewer than n*n bytes left, the method logs and returns without reading, so
                // every room keeps the link list it had before.
                if (length < size * size) {

                    LogUtils.e("RobotMapApi", "parseRoomLink error -> size : " + size + ", length : " + length);

                    return;
                }
                CleanPlanInfo.CleanRoom room;
                for (int i = 0; i < size; i++) {
                    room = roomList.get(i);
                    List<Byte> roomIdList = room.getLinkRoomList();
                    // Cleared first so each frame replaces the links instead of appending to them.
                    roomIdList.clear();
                    for (int j = 0; j < size; j++) {
                        // A nonzero byte at row i, column j links room i to room j; for rooms [1,
                        // 2, 3] and rows 010, 101, 010, room 1 links [2], room 2 links [1, 3],
                        // room 3 links [2].
                        byte bLinked = buffer.get();
                        if (bLinked != 0) {
                            byte roomId = roomList.get(j).getRoomId();
                            roomIdList.add(roomId);
                        }
                    }
                    LogUtils.i("RobotMapApi", "parseRoomLink roomId : " + room.getRoomId() + " -> " + roomIdList.toString());
                }
            } catch (Exception e) {
                Log.e("RobotMapApi", "parseRoomLink: Exception--->" + e);
            }
        }
    }

    private void parseSpotInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x40) > 0) {
            spotInfo = new SpotInfo(buffer);
            LogUtils.i("RobotMapApi", "SpotInfo -> " + spotInfo);
        }
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void setAreaEditFlag(boolean limit, int areaCount) {
        if (view != null) {
            view.setAreaSelected(limit, areaCount);
        }
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    /**
     * Releases the view's resources and logs any exception; the view reference itself is kept.
     */
    public void onDestroy() {
        try {
            if (view != null) {
                view.release();
            }
        } catch (Exception e) {
            LogUtils.e("RobotMapApi", "onDestroy  " + e);
        }
    }

    public void lockCmd() {
        cmdLocked = true;
    }


    /**
     * Bit 0x800; a section with no bytes left keeps the previous plan. The plan is stored even
     * without a callback, and with one the callbacks run in a fixed order: onFirstCleanListener
     * only when the plan has rooms, then the map list, then the plan list with the current plan
     * id.
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {
        if ((mask & 0x800) > 0) {
            try {
                if (buffer.remaining() == 0) {
                    LogUtils.i("RobotMapApi", "parseCleanPlan -> null");
                    return;
                }
                cleanPlanInfo = new CleanPlanInfo(buffer);
                LogUtils.i("RobotMapApi", "CleanPlanInfo -> " + cleanPlanInfo);
                // Overrides any id set by the map head parsed earlier in the same frame.
                currentMapHeadId = cleanPlanInfo.getMapHeadId();
                if (callback == null) return;
                if (cleanPlanInfo.getCleanRoomList() != null && cleanPlanInfo.getCleanRoomList().size() > 0) {
                    callback.onFirstCleanListener();
                }
                callback.onUpdateMapList(cleanPlanInfo.getMapList());
                int currentId = cleanPlanInfo.getCurrentCleanPlanId();
                callback.onUpdateCleanPlanList(currentId, cleanPlanInfo.getRoomCleanPlanList());
            } catch (Exception e) {
                Log.e("RobotMapApi", "parseCleanPlan: Exception--> " + e);
            }
        }
    }

    /**
     * Bit 0x04, the history path header; reportAllInfo hands its points to the view.
     */
    private void parseHistoryHeadInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x04) > 0) {
            historyHeadInfo = new HistoryHeadInfo(buffer);
            LogUtils.i("RobotMapApi", "HistoryHeadInfo -> " + historyHeadInfo);
        }
    }

    /**
     * Bit 0x02; besides storing the header this updates currentMapHeadId.
     */
    private void parseMapHeadInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x02) > 0) {
            mapHeadInfo = new MapHeadInfo(buffer);
            LogUtils.i("RobotMapApi", "MapHeadInfo -> " + mapHeadInfo);
            currentMapHeadId = mapHeadInfo.getMapHeadId();
        }
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener listener) {
        if (view != null) {
            view.setRobotPoseDetectListener(listener);
        }
    }

    public Vector<float[]> getAreaData() {
        return view.getAreaData();
    }

    /**
     * 点按
     */
    public void setSpotDetectListener(GlobalView.SpotDetectListener listener) {
        if (view != null) {
            view.setSpotDetectListener(listener);
        }
    }


    /**
     * When at least two flags are given, flags[0] is the expected checksum and flags[1] the
     * expected inflated length, which checkDecompressCode only logs; with fewer flags no check is
     * made.
     */
    public void parseGlobalInfo(byte[] data, int... flags) {
        int code = -1;
        int len = 0;
        if (flags.length > 1) {
            code = flags[0];
            len = flags[1];
        }
        byte [] body = null;

        try {
            body = ZlibUtil.inflate(data);
            // A checksum mismatch returns before any parsing, rendering or listener callback.
            if (flags.length > 1 && checkDecompressCode(code, len, data,body)) return;
        } catch (OutOfMemoryError memoryError) {
            // An OutOfMemoryError during inflation leaves body null, so the method returns at the
            // next check.
            LogUtils.e("RobotMapApi", "parseGlobalInfo OutOfMemoryError", memoryError);
        }
        if (body == null) return;

        Log.e("RobotMapApi", "MainHomePresenter onBinaryCallBack== binary:  parseGlobalInfo zLibDecompress body " + body.length);
        LogUtils.i("RobotMapApi", "parseGlobalInfo bytes.length = " + body.length);
        try {
            // A direct buffer in native byte order, so every multi-byte field is read in the
            // device's own byte order.
            ByteBuffer buffer = ByteBuffer.allocateDirect(body.length).order(ByteOrder.nativeOrder());
            buffer.put(body).position(0);

            int mask;
            if (robotType == 11){
                mask = buffer.getShort();
            }else {
                mask = buffer.getInt();
            }

            LogUtils.w("RobotMapApi", "parseGlobalInfo mask : " + mask + " -> " + Integer.toBinaryString(mask));
            // Sections follow one another in the stream in bit order 0x01 to 0x80, then 0x800 to
            // 0x4000; for example, mask 0x0882 parses only the map head, the pose and the clean
            // plan.
            parseStatusInfo(mask, buffer);
            parseMapHeadInfo(mask, buffer);
            parseHistoryHeadInfo(mask, buffer);
            parseChargeInfo(mask, buffer);
            parseWallListInfo(mask, buffer);
            parseAreaListInfo(mask, buffer);
            parseSpotInfo(mask, buffer);
            parsePoseInfo(mask, buffer);

            // The clean plan is parsed first, so the room link, enable and chain sections use this
            // frame's plan when bit 0x800 is set and the earlier one otherwise.
            if (robotType != 11) {
                parseCleanPlan(mask, buffer);
                parseRoomLink(mask, buffer);
                parseRoomEnable(mask, buffer);
                parseChain(mask, buffer);

                // onParseStart fires only for types other than 11, while onParseEnd below fires
                // for all types, so a type-11 frame reaches the listener as onParseEnd alone.
                if (this.listener != null) {
                    listener.onParseStart();
                }
            }

            reportAllInfo(mask);
            // Uses the stored map head even when this frame's mask lacks bit 0x02, so the listener
            // may get an earlier map together with the current clean plan.
            if (listener != null && mapHeadInfo != null) {
                MemoryMap memoryMap = new MemoryMap(mapHeadInfo.getMapHeadId(), mapHeadInfo.getMap().length);
                memoryMap.setMapHeadInfo(mapHeadInfo);
                memoryMap.setCleanPlanInfo(cleanPlanInfo);
                listener.onMemoryMap(memoryMap);
            }
        } catch (BufferUnderflowException ex) {
            ex.printStackTrace();
            LogUtils.e("RobotMapApi", "parseGlobalInfo Exception", ex);
        } catch (OutOfMemoryError error) {
            LogUtils.e("RobotMapApi", "parseGlobalInfo --->OutOfMemoryError", error);
        }

        // Runs after a caught parse failure as well, but not after the early returns above.
        view.requestRender();
        if (this.listener != null) {
            listener.onParseEnd();
        }
    }

    /**
     * 充电座识别点
     */
    public void setChargeBaseDetectListener(GlobalView.ChargeBaseListener listener) {
        if (view != null) {

            view.setChargeBaseDetectListener(listener);
        }
    }

    public void setMapDataParseListener(AppLogger listener) {
        if (view != null) {

            view.setMapDataParseListener(listener);
        }
    }

    public void setRoomListener(GlobalView.RoomListener listener) {
        if (view != null) {
            view.setRoomListener(listener);
        }
    }

    /**
     * The view is created once and reused; the frame is emptied, and the view is detached from any
     * earlier parent because Android's addView throws for a view that already has a parent.
     */
    public void attachTo(Context context, FrameLayout frameLayout) {
        if (this.view == null) {
            view = new GlobalView(context);
        }
        if (frameLayout.getChildCount() != 0) {
            frameLayout.removeAllViews();
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frameLayout.addView(view);
    }

    /**
     * Without a view the command is dropped; otherwise dispatchCmd and all parsing run on the
     * view's event queue, not the caller's thread, and the array is captured by reference, so
     * changes made to it before the event runs are seen by the parse.
     */
    public void queueCmd(int cmd, final byte[] buffer, int... flags) {
        if (this.view == null) return;
        this.view.queueEvent(new Runnable() {
            @Override
            public void run() {
                RobotMapApi.this.dispatchCmd(cmd, buffer, RobotMapApi.this.view, flags);
            }
        });
    }


    public void setBackground(Drawable d) {
        if (view != null) {
            view.setBackground(d);
        }
    }

    public void setOption(int cleanOption, boolean areaEdit) {
        if (view != null) {
            view.setCleanModeAndEdit(cleanOption, areaEdit);
        }
    }

    public void redraw() {
        if (view != null) {
            view.reset();
        }
    }

    /**
     * Below 10 areas, area editing is turned on with option 1; at 10 or more nothing changes, so
     * callers compare the returned count with the limit, e.g. 9 enables editing and 10 does not.
     */
    public int checkAreaCount(boolean isEditMap) {
        if (view == null) return 0;
        int count = view.findAreaIndex(isEditMap);
        if (count < 10) {
            setAreaEditFlag(isEditMap,1);
            setAreaEdit(true);
        }
        return count;
    }

    /**
     * Same check as checkAreaCount, but the caller chooses the option passed to setAreaEditFlag.
     */
    public int checkAreaCountWith(boolean isEditMap,int cleanOption) {
        if (view == null) return 0;
        int count = view.findAreaIndex(isEditMap);
        if (count < 10) {
            setAreaEditFlag(isEditMap,cleanOption);
            setAreaEdit(true);
        }
        return count;
    }

    /**
     * Routes one queued command by its code; the trailing ints are forwarded unchanged as the
     * checksum flags of the parse methods.
     */
    private void dispatchCmd(int cmd, byte[] buffer, GlobalView globalView, int... codenumResultForMapError) {
        LogUtils.w("RobotMapApi", "parseCMDMsg: cmd = " + cmd + "   , bytes.length = " + buffer.length);

        switch (cmd) {
            // Charge base bytes are applied only once the renderer is ready; an underflow is
            // printed and the command dropped.
            case 4019:
                // charge base position
                if (globalView.isRendererReady()) {
                    try {
                        globalView.updateChargeBytes(buffer);
                    } catch (BufferUnderflowException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4017:
                // robot position
                if (globalView.isRendererReady() && !cmdLocked) {
                    try {
                        // The pose bytes are copied into a native-order buffer, the same layout
                        // parseGlobalInfo uses for the pose section.
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length).order(
                                ByteOrder.nativeOrder());
                        byteBuffer.put(buffer).position(0);
                        globalView.setRobotPose(new RobotPoseInfo(byteBuffer));
                    } catch (BufferUnderflowException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 4015 clears the pose lock and then parses exactly like 4016.
            case 4015:
                cmdLocked = false;
                // fall through
            case 4016:
                try {
                    parseGlobalInfo(buffer, codenumResultForMapError);
                } catch (OutOfMemoryError memoryError) {
                    LogUtils.e("RobotMapApi", "parseGlobalInfo : " + memoryError);
                }
                break;
            // A list of all stored maps; the underflow thrown by its size checks is caught here.
            case 4022:
                // all stored maps
                try {
                    parseAllGlobalInfo(buffer,codenumResultForMapError);
                } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bit 0x4000; it needs a clean plan and a plan whose id equals the current plan id, and when
     * either is missing it returns before reading any chain bytes.
     */
    private void parseChain(int mask, ByteBuffer buffer) {
        if ((mask & 0x4000) > 0) {
            if (cleanPlanInfo == null) {
                return;
            }
            Log.i("RobotMapApi", "parseChain: mCleanPlanInfo +++ ");
            List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> selectRoomList = new ArrayList<>();
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList = cleanPlanInfo.getRoomCleanPlanList();
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = null;
            for (int i = 0; i < roomCleanPlanList.size(); i++) {
                if (roomCleanPlanList.get(i).getRoomCleanPlanId() == cleanPlanInfo.getCurrentCleanPlanId()) {
                    roomCleanPlan = roomCleanPlanList.get(i);
                    break;
                }
            }

            if (roomCleanPlan == null) {
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> roomInfos = roomCleanPlan.getCleanRoomList();
            for (int i = 0; i<roomInfos.size(); i++) {
                CleanPlanInfo.RoomCleanPlan.CleanRoomInfo info = roomInfos.get(i);
                // Only rooms with clean type 1 count as selected.
                if (info.getCleanType()==1) {
                    selectRoomList.add(info);
                }
            }
            Log.e("RobotMapApi", "parseChain: selectRoomList "+selectRoomList.size() +" , "+ selectRoomList.toString());
            cleanRoomChain = new CleanRoomChain(buffer);
            List<CleanRoomChain.RoomChain> roomlist = cleanRoomChain.getmChainList();
            List<CleanRoomChain.ChainPoint> resultDoorPoints = new ArrayList<>();
            List<Byte> doorIds = new ArrayList<>();
            for (int j=0; j<roomlist.size(); j++) {
                CleanRoomChain.RoomChain roomChain = roomlist.get(j);
                for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo roomInfo : selectRoomList) {
                    if (roomInfo.getRoomId() == roomChain.getRoomId()) {
                        LogUtils.i("RobotMapApi", "CleanRoomChain -->" + roomChain);
                        List<CleanRoomChain.ChainPoint> doorPoints = roomChain.getPointList();
                        // The set removes repeats within one room, so a door listed twice in the
                        // same room's chain is not taken as shared.
                        Set<Byte> set = new HashSet<>();
                        for (int k = 0; k < doorPoints.size(); k++) {
                            byte doorId = (byte) doorPoints.get(k).getValue();
                            // Every point of a selected room is kept, including those with value
                            // -1, which are only left out of the shared-door count.
                            resultDoorPoints.add(doorPoints.get(k));
                            set.add(doorId);
                        }
                        Log.i("RobotMapApi", "parseChain: --- " + set);
                        for (Byte doo : set) {
                            if (doo.byteValue() != -1) {
                                doorIds.add(doo);
                            }
                        }
                    }
                }
            }

            Log.e("RobotMapApi", "parseChain: ---<< "+" linkList " + doorIds.toString());

            int count = doorIds.size();
            List<Byte> repeat = new ArrayList<>();
            List<Byte> bothSum = new ArrayList<>();
            // An id is added to repeat on each occurrence after the first; e.g. rooms with doors
            // {3, 4} and {4, -1} give doorIds [3, 4, 4] and repeat [4].
            for (int h=0;h<count;h++) {
                Byte value = doorIds.get(h);
                if (bothSum.contains(value)) {
                    repeat.add(value);
                }
                bothSum.add(value);
            }
            Log.e("RobotMapApi", "parseChain: repeat --> "+repeat);

            // doors shared by more than one selected room are marked with -2
            for (Byte re : repeat) {
                // Points matching a repeated id get -2; with the example above, door 4 becomes -2
                // in both rooms while 3 and -1 stay, and an id repeated twice is simply found
                // already rewritten the second time.
                for (int s=0; s<resultDoorPoints.size(); s++) {
                    if (resultDoorPoints.get(s).getValue() == re.byteValue()) {
                        resultDoorPoints.get(s).setValue((byte)-2);
                    }
                }
            }

            view.setCleanRooms(resultDoorPoints);
        }
    }

    /**
     * Bit 0x20; reportAllInfo passes it to the view with false, the flag that separates it from
     * walls.
     */
    private void parseAreaListInfo(int mask, ByteBuffer buffer) {
        if ((mask & 0x20) > 0) {
            areaListInfo = new AreaListInfo(buffer);
            LogUtils.i("RobotMapApi", "AreaListInfo -> " + areaListInfo);
        }
    }

    /**
     * Sends the view each section whose bit is set in this mask and whose object exists, so stored
     * objects from earlier frames are not sent again.
     */
    public void reportAllInfo(int mask) {
        if ((mask & 0x02) > 0 && mapHeadInfo != null) {
            Log.d("codeResultForMapError:", mapHeadInfo.toString());
            view.setMapHead(mapHeadInfo);
        }
        // Matches the parsing step: type 11 never parses a clean plan, so none is reported.
        if (robotType != 11) {
            if ((mask & 0x800) > 0 && cleanPlanInfo != null) {
                Log.d("codeResultForMapError:", cleanPlanInfo.toString());
                view.updateCleanPlan(cleanPlanInfo);
            }
        }
        if ((mask & 0x04) > 0 && historyHeadInfo != null) {
            Log.d("codeResultForMapError:", historyHeadInfo.toString());
            List<HistoryPoint> pathPoints = historyHeadInfo.getPoints();
            // The points are cleared from the stored history header right after the view receives
            // them.
            view.setPathList(pathPoints);
            historyHeadInfo.clearPoints();
        }

        if ((mask & 0x08) > 0 && chargeInfo != null) {
            Log.d("codeResultForMapError:", chargeInfo.toString());
            view.updateChargePosition(chargeInfo);
        }

        if ((mask & 0x10) > 0 && wallListInfo != null) {
            Log.d("codeResultForMapError:", wallListInfo.toString());
            view.setAreaList(true, wallListInfo);
        }

        if ((mask & 0x20) > 0 && areaListInfo != null) {
            Log.d("codeResultForMapError:", areaListInfo.toString());
            view.setAreaList(false, areaListInfo);
        }

        if ((mask & 0x40) > 0 && spotInfo != null) {
            Log.d("codeResultForMapError:", spotInfo.toString());
            view.updateSpotPosition(spotInfo);
        }

        if ((mask & 0x80) > 0 && poseInfo != null) {
            Log.d("codeResultForMapError:", poseInfo.toString());
            view.updateRobotPosition(poseInfo);
        }
    }


    /**
     * Layout: an int count, then count pairs of (id, length), then count blobs of those lengths in
     * order; each blob starts with its own 4-byte mask, whatever the robot type.
     */
    public void parseAllGlobalInfo(byte[] data, int... flags) {
        int code = -1;
        int len = 0;
        if (flags.length > 1) {
            code = flags[0];
            len = flags[1];
        }
        byte [] body = null;
        try {
            body = ZlibUtil.inflate(data);
            if (flags.length > 1 && checkDecompressCode(code, len, data,body)) return;
        } catch (OutOfMemoryError memoryError) {
            LogUtils.e("RobotMapApi", "parseGlobalInfo OutOfMemoryError", memoryError);
        }
        if (body == null) return;

        ArrayList<MemoryMap> memoryMapList = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.allocateDirect(body.length).order(ByteOrder.nativeOrder());
        buffer.put(body).position(0);
        int mapCount = buffer.getInt();
        Log.e("RobotMapApi", "parseAllGlobalInfo: --------->>>>> mapCount: "+mapCount);
        // Each pair takes 8 bytes, so the count may be at most remaining / 8; e.g. 20 bytes left
        // allow 2 maps. A larger or negative count throws, and dispatchCmd catches that.
        if (mapCount < 0 || mapCount > buffer.remaining() / 8) {
            LogUtils.e("RobotMapApi", "parseAllGlobalInfo error -> mapCount : " + mapCount + ", remaining : " + buffer.remaining());
            throw new BufferUnderflowException();
        }
        int[] mapID = new int[mapCount];
        int[] mapLength = new int[mapCount];
        for (int i = 0; i<mapCount; i++) {
            mapID[i] = buffer.getInt();
            int length = buffer.getInt();
            mapLength[i] = length;
            MemoryMap memoryMap = new MemoryMap(mapID[i],length);
            memoryMapList.add(memoryMap);
        }

        for (int i = 0; i<memoryMapList.size(); i++) {
            MemoryMap map = memoryMapList.get(i);
            int length = map.getmMapLength();
            // A negative length or one past the bytes left throws before any array is allocated.
            if (length < 0 || length > buffer.remaining()) {
                LogUtils.e("RobotMapApi", "parseAllGlobalInfo error -> length : " + length + ", remaining : " + buffer.remaining());
                throw new BufferUnderflowException();
            }
            byte[] bytes = new byte[length];
            buffer.get(bytes,0,length);
            // Each blob gets its own buffer, so a section parser that reads too far throws instead
            // of reading into the next blob.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length).order(
                    ByteOrder.nativeOrder());
            byteBuffer.put(bytes).position(0);
            int mask = byteBuffer.getInt();
            // Only bit 0x0800 is tested here; when set, a map head and then a clean plan follow. A
            // blob whose map head leaves no bytes ends the method there, before onMemoryMapList.
            mask &= 0x0800;
            if (mask > 0) {
                MapHeadInfo mapHeadInfo = new MapHeadInfo(byteBuffer);
                map.setMapHeadInfo(mapHeadInfo);

                if (byteBuffer.remaining() == 0) {
                    LogUtils.i("RobotMapApi", "CleanPlanInfo -> null");
                    return;
                }
                CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(byteBuffer);
                map.setCleanPlanInfo(cleanPlanInfo);
            }
        }

        Log.e("RobotMapApi", "parseAllGlobalInfo: "+ Arrays.toString(mapID) +" , "+Arrays.toString(mapLength));

        if (callback != null ) {
            callback.onMemoryMapList(memoryMapList);
        }
    }


    /**
     * Bounding box of the non-empty map cells.
     *
     * @param mapHeadInfo 地图信息;
     * @return {centerX, centerY, width, height}, or null if there is no such area
     */
    public int[] getValidArea(MapHeadInfo mapHeadInfo) {
        // Scans every cell in row-major order (index y * width + x), keeping the least and
        // greatest x and y of nonzero cells; e.g. cells at (2,1) and (6,5) give {4, 3, 4, 4}.
        // Width and height are spans, so nonzero cells all in one row or one column also give
        // null.
        int mapWidth = mapHeadInfo.getSizeX();
        int mapHeight = mapHeadInfo.getSizeY();
        byte[] mapData = mapHeadInfo.getMap();
        int left, right, top, bottom;
        left = mapWidth;
        right = 0;
        top = mapHeight;
        bottom = 0;
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                // The byte is signed, so negative values count as occupied too.
                int value = mapData[y * mapWidth + x];
                if (value != 0) {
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

        LogUtils.i("RobotMapApi", "getValidArea -> " + "left : " + left
                + ", right : " + right + ", top : " + top + ", bottom : " + bottom);
        if (left < right && top < bottom) {
            return new int[]{(left + right) / 2, (top + bottom) / 2, right - left, bottom - top};
        }
        return null;
    }

    public void setListener(MapListener listener) {
        this.listener = listener;
    }

    public void setEmptyCallback(EmptyCallback emptyCallback) {

    }

    /**
     * Clean plan events come from parseCleanPlan, room enable events from parseRoomEnable and the
     * stored map list from parseAllGlobalInfo; commands sent through queueCmd deliver them on the
     * view's event queue.
     */
    public interface ApiCallback {
        void onFirstCleanListener();

        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList);

        void onUpdateCleanPlanList(int currentRoomCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList);

        void onRoomEnableNotInfo();

        void onRoomEnableInfo(int mapVersion, int enableCount, HashSet<Byte> enableSet);

        void onMemoryMapList(ArrayList<MemoryMap> memoryMapList);
    }

    /**
     * parseGlobalInfo calls onParseStart, then onMemoryMap when a map head exists, then
     * onParseEnd.
     */
    public interface MapListener {
        void onMemoryMap(MemoryMap memoryMap);

        void onParseStart();

        void onParseEnd();
    }

    public interface EmptyCallback {

    }


    /**
     * XORs every inflated byte into one value and returns true when it differs from code; e.g.
     * bytes 0x01, 0x03 give 0x02, so code 2 passes. An empty body gives 0, and the other two
     * arguments are only logged.
     */
    private static boolean checkDecompressCode(int code, int orignalCodeNum, byte [] binary, byte [] body) {

        // XOR checksum over the decompressed bytes
        short actualDataCheck = 0;
        for(byte b : body) {
            // The 0xFF mask stops sign extension, so the sum stays in 0 to 255 and can equal a
            // non-negative code.
            actualDataCheck ^= b & 0xFF;
        }
        Log.e("codeResultForMapError12", " 解压后： 你传给我的 code："+code+"  自己算的code："+actualDataCheck+"   剩余长度： "+binary.length + "  你传给我的解压后长度："+orignalCodeNum + "  解压出来的剩余长度："+ body.length);
        if (code != actualDataCheck) {
            Log.e("codeResultForMapError11", " 错误解压后： 你传给我的 code："+code+"  自己算的code："+actualDataCheck+"   剩余长度： "+binary.length + "  你传给我的解压后长度："+orignalCodeNum + "  解压出来的剩余长度："+ body.length);
        }
        return code != actualDataCheck;
    }
}
