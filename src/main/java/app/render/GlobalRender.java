/*
 * Draws a robot cleaner's map with OpenGL ES 2.0 and holds every overlay on it: the grid map,
 * path, robot and navigation markers, virtual-wall and cleaning areas, carpets, furniture, pet
 * objects, navigation points, room labels and door lines. Other threads push data through the
 * update and set methods, which take the shared ReentrantLock that onDrawFrame holds for the whole
 * frame. Positions move between three spaces: screen pixels, GL coordinates through viewMatrix,
 * and map meters through the factor GlobalView.screenResolution / resolution. Areas, furniture and
 * points live in preallocated slot pools that are claimed and freed by flag values rather than
 * added or removed.
 */
package app.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import app.obrevan.AreaMap;
import app.obrevan.AreaOverlay;
import app.obrevan.CarpetMap;
import app.obrevan.FurnitureMap;
import app.obrevan.ChainOverlay;
import app.obrevan.ChargeOverlay;
import app.obrevan.DoorLine;
import app.obrevan.GridMap;
import app.obrevan.MapSpot;
import app.obrevan.PathMapRenderer;
import app.obrevan.PositionSprite;
import app.obrevan.RoomTexture;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.bean.PetProtectionMap;
import com.mivevo.bean.MaterialInfo;
import app.mapapi.BitmapCallback;
import com.mivevo.glview.GlobalView;

import app.util.IdGenerator;
import app.util3.ShaderUtils2;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlobalRender implements GLSurfaceView.Renderer {

    private static final String TAG = "Robot/GlobalRender";
    /**
     * Size in pixels of the last surface passed to onSurfaceChanged. These fields are static, so
     * every instance and caller reads the same values; the coordinate conversions use them to
     * strip the margin that the square viewport adds around the visible view.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * The larger of viewWidth and viewHeight, which is also the side of the square GL viewport.
     * The screen and GL conversions treat this many pixels as the span of the -1..1 range.
     */
    public static int maxViewSize;
    private static final int vertexShaderRes = R.raw.map_vertex, fragmentShaderRes = R.raw.map_fragment;
    private Context context;
    /**
     * Program handle and attribute/uniform locations set by initProgram. They belong to the GL
     * context that was current when the surface was created and are fetched again on every
     * onSurfaceCreated.
     */
    private int program, positionLocation, coordinateLocation, colorLocation, matrixLocation, pointSizeLocation;
    /**
     * Texture names created on the GL thread in onSurfaceCreated. A value of 0 means the bitmap
     * could not be decoded, because loadTexture then returns 0. All of them are deleted again in
     * releaseResources.
     */
    private int protectionTexture, petTexture, chairTexture, shitTexture, shoeTexture, sockTexture, wireTexture, wuziTexture, regionTexture,
                identifyTexture, weightScaleTexture, carpetTexture, scaleTexture, deleteTexture, furnitureSelectTexture,
                bedTexture, sofaTexture, nightstandTexture, fridgeTexture, tableTexture, washingMachineTexture,toiletTexture;
    /**
     * Set by detectCarpetPress and detectFurniturePress. drawCarpets and drawFurniture show
     * outlines and corner handles only while the matching flag is set, and updateCarpetList leaves
     * the lists untouched while carpetSelected is true.
     */
    private boolean carpetSelected, furnitureSelected;
    private GridMap mapData;
    private ChainOverlay doorChain;
    private PathMapRenderer wallLayer;
    private ChargeOverlay navigationLayer;
    private PositionSprite robotLayer;
    private MapSpot pointLayer;
    private AreaOverlay outlineLayer;
    /*行走区域*/
    private List<AreaMap> roomAreas;
    /*虚拟墙区域*/
    private List<AreaMap> wallAreas;
    /*地毯规划*/
    private List<CarpetMap> carpetMaps;
    /*宠物保护*/
    private List<PetProtectionMap> petObjects = new ArrayList<>();
    /*家具规划*/
    private List<FurnitureMap> furnitureList;
    /*选中的家具*/
    private FurnitureMap selectedFurniture;
    /*选中的地毯*/
    private CarpetMap selectedCarpet;

    /*导航点*/
    private List<MapSpot> navigationPoints;
    /*门槛*/
    private List<DoorLine> doorLines;
    /*可清扫的房间*/
    private List<RoomTexture> cleanRooms;
    /*选中的区域*/
    private AreaMap selectedArea;

    /**
     * Guards the scene data shared between the GL thread, which holds it for all of onDrawFrame,
     * and the threads calling the setters. It is reentrant, so updateAreaData can call
     * resetAreaList, which locks again, while already holding it.
     */
    private ReentrantLock lock;

    /**
     * Scale-then-translate matrix rebuilt by updateViewMatrix. It is copied into mvpMatrix each
     * frame, and its inverse is used to turn taps into GL coordinates.
     */
    public float[] viewMatrix; // 视图矩阵
    // 地图缩放、平移与旋转
    private float mapScale = 1.6f, translateX = 0f, translateY = 0f, rotation = 0f;
    /**
     * Map meters per grid cell, replaced by updateMapData. A meter value becomes GL units by
     * multiplying with GlobalView.screenResolution / resolution; with 0.05 that factor is 20 times
     * screenResolution, and dividing by it goes back to meters.
     */
    private float resolution = 0.05f; // 实际扫描的分辨率

    private boolean carpetHidden = false;   /*规划区域是否隐藏*/
    private boolean areaEditing = false;    /*是否处于区域编辑状态*/
    /**
     * Shift added to both coordinates of a new area's start pose by computeNavOffset, so areas
     * created one after another at an unchanged map pose are staggered instead of stacked.
     * resetAreaList sets it back to 0.
     */
    private float navOffset = 0f;
    /**
     * The pose computeNavOffset saw last; a new pose equal to it makes the offset grow instead of
     * restart.
     */
    private float[] lastPose = new float[2];
    private boolean areaVisible = false;  /*是否显示区域*/
    private boolean roomSelecting;
    private int cleanMode;              /*清扫模式*/
    /**
     * Robot position in GL units, written by setRobotPosition and handed to new areas in addArea
     * and updateAreaData.
     */
    private float[] robotPosition = new float[2];
    private float[] robotDirection = new float[2];
    /**
     * Navigation pose with all three components scaled to GL units by setNavigationPoint; passed
     * to new areas together with the robot pose.
     */
    private float[] navigationPose = new float[3];

    /**
     * Per-frame copy of viewMatrix that is uploaded to the shader, so one frame uses one matrix
     * for all of its layers.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * When set, onDrawFrame reads the whole frame back into a Bitmap after drawing and hands it to
     * this callback, on the GL thread and while the lock is held.
     */
    private BitmapCallback renderListener;

    private CleanListener listener;

    /**
     * Callbacks from the touch handling: onSpotDeleted fires when a tap lands within 0.3 m of a
     * point slot, and onAreaPressed fires when detectAreaPressIndex finds hit index 0.
     */
    public interface CleanListener {
        void onSpotDeleted();

        void onAreaPressed();
    }

    public void setCleanListener(CleanListener listener) {
        this.listener = listener;
    }

    public GlobalRender(Context context) {

        this.context = context;
        // The view matrix is built first so that the screen and map conversions work before the
        // first frame is drawn.
        updateViewMatrix();
        mapData = new GridMap(context);
        wallLayer = new PathMapRenderer(context);
        doorChain = new ChainOverlay(context);
        robotLayer = new PositionSprite(context);
        navigationLayer = new ChargeOverlay(context);
        pointLayer = new MapSpot(context);
        outlineLayer = new AreaOverlay(context);

        /*清扫区域*/
        roomAreas = new ArrayList<>();
        // Ten room-area slots are allocated up front. Each gets its list position as index, and
        // later code claims a slot only when its flag is -1.
        for (int i = 0; i < 10; i++) {
            AreaMap areaMap = new AreaMap(context);
            areaMap.setIndex(i);
            roomAreas.add(areaMap);
        }

        carpetMaps = new ArrayList<>();

        /*虚拟墙区域*/
        wallAreas = new ArrayList<>();
        // Ten virtual-wall slots, handled the same way as the room slots. Once all ten are
        // occupied, addArea and updateAreaData find no free slot and add nothing.
        for (int i = 0; i < 10; i++) {
            AreaMap areaMap = new AreaMap(context);
            areaMap.setIndex(i);
            wallAreas.add(areaMap);
        }

        /*家具*/
        furnitureList = new ArrayList<>();
        // Thirty furniture slots. A selected corner id of -1 marks a slot as free;
        // resetFurnitureList writes that value and updateCarpetList looks for it.
        for (int i = 0; i < 30; i++) {
            FurnitureMap furniture = new FurnitureMap(context);
            furniture.setLayerIndex(i);
            furnitureList.add(furniture);
        }

        /*点清*/
        navigationPoints = new ArrayList<>();
        // Ten point slots. State is set to the slot index, so the slot with state 0 is the first
        // one created, and flag -1 marks a slot as free.
        for (int i = 0; i < 10; i++) {
            MapSpot pointMap = new MapSpot(context);
            pointMap.setState(i);
            pointMap.setFlag(-1);
            navigationPoints.add(pointMap);

        }
        cleanRooms = new ArrayList<>();
        doorLines = new ArrayList<>();

        lock = new ReentrantLock();
    }

    /**
     * 设置是否显示区域
     *
     * @param visible
     */
    public void setAreaVisible(boolean visible) {
        this.areaVisible = visible;
    }

    public void clearNavigationSelection() {
        // Takes only occupied slots (flag 0) out of edit mode; free slots are left as they are.
        for (int i = 0; i < navigationPoints.size(); i++) {
            if (navigationPoints.get(i).getFlag() == 0) {
                navigationPoints.get(i).setEditing(false);
            }
        }
    }

    public float[] getNavigationPoint() {
        return navigationPose;
    }

    public float[] getSpotPose() {
        return pointLayer.getPose();
    }

    /**
     * Builds a new list each call, with one PointBean per slot whose flag is 0, in slot order and
     * with the positions as stored in the slot.
     */
    public List<com.mivevo.bean.PointBean> getActiveNavigationPoints() {
        List<com.mivevo.bean.PointBean> pointList = new ArrayList<>();
        for (int i = 0; i < navigationPoints.size(); i++) {
            MapSpot pointMap = navigationPoints.get(i);
            if (pointMap.getFlag() == 0) {
                pointList.add(new com.mivevo.bean.PointBean(pointMap.getPosX(), pointMap.getPosY()));
            }
        }

        return pointList;
    }

    public int countValidNavigationPoints() {
        int count = 0;
        for (int i = 0; i < navigationPoints.size(); i++) {
            MapSpot pointMap = navigationPoints.get(i);
            // Occupied slots still at the 1100/1100 position that updateNavigationPointList writes
            // when it clears a slot are not counted. For example, a flag-0 slot at (1100, 1100)
            // adds nothing, while one at (1100, 3) counts.
            if (pointMap.getFlag() == 0 && (pointMap.getPosX() != 1100 || pointMap.getPosY() != 1100)) {
                count++;
            }

        }
        return count;
    }

    /**
     * Counts the slots of the chosen pool (walls when isWall is true, rooms otherwise) whose flag
     * is not -1, that is, the slots in use.
     */
    public int countAreaCount(boolean isWall) {
        List<AreaMap> areaMaps = getAreas(isWall);
        int count = 0;
        for (int i = 0; i < areaMaps.size(); i++) {
            AreaMap areaMap = areaMaps.get(i);
            if (areaMap.getFlag() != -1) {
                count++;
            }

        }
        return count;
    }

    /*是否存在已修改的区域*/
    public boolean hasEditedArea() {
        for (AreaMap areaMap : getAreaList(cleanMode)) {
            // By Java precedence the test reads ((flag == -1 && !initialized) || !flagged). The
            // method therefore returns true for the first slot that is flagged and either occupied
            // or initialized; it scans the room pool in mode 4 and the wall pool otherwise.
            if (areaMap.getFlag() == -1 && !areaMap.isInitialized() || !areaMap.isFlagged()) {
                continue;
            }
            return true;
        }
        return false;
    }

    public void resetAreaList() {
        // Clears only the room pool; wall slots are reset through the list overload, for example
        // from updateAreaData.
        resetAreaList(roomAreas);
    }

    private List<AreaMap> getAreas(boolean isWall) {
        return isWall ? wallAreas : roomAreas;
    }

    /**
     * Puts every slot of the given pool back to the free state under the lock: flag and clean type
     * -1, not initialized, no saved original pose.
     */
    public void resetAreaList(List<AreaMap> areaMaps) {
        lock.lock();
        for (int i = 0; i < areaMaps.size(); i++) {
            AreaMap areaMap = areaMaps.get(i);
            areaMap.setFlag(-1);
            areaMap.setCleanTypeId(-1);
            areaMap.setInitialized(false);
            areaMap.setOriginalPose(null);
        }
        // The stagger offset is restarted so the next area created after a reset begins exactly at
        // its computed pose.
        navOffset = 0;
        lock.unlock();
    }


    public void clearAreaSelection() {
        // Takes every occupied area out of edit mode. It works on the room pool in mode 4 and on
        // the wall pool in every other mode.
        for (int i = 0; i < getAreaList(cleanMode).size(); i++) {
            AreaMap areaMap = getAreaList(cleanMode).get(i);
            if (areaMap.getFlag() != -1) {
                areaMap.setEnabled(false);
            }

        }
    }

    /*恢复区域到初始位置*/
    public void restoreArea() {
        LogUtils.i(TAG, "restoreArea");
        // Slots with a saved original pose come back as occupied (flag 0) at that pose. All other
        // slots, including ones added since, are freed with flag -1, and every slot leaves edit
        // mode.
        for (AreaMap areaMap : getAreaList(cleanMode)) {
            areaMap.setEnabled(false);
            if (areaMap.isInitialized() && areaMap.getOriginalPose() != null) {
                areaMap.setFlag(0);
                // A copy is handed over so that later drags of the area do not change the saved
                // original array, which keeps repeated restores returning to the same place.
                float[] pose = new float[areaMap.getOriginalPose().length];
                System.arraycopy(areaMap.getOriginalPose(), 0, pose, 0, areaMap.getOriginalPose().length);
                areaMap.setPose(pose);
                areaMap.updatePose(pose);
                continue;
            }
            areaMap.setFlag(-1);
        }
    }

    /**
     * Frees every furniture slot in the given list under the lock by clearing its selected corner
     * id, id, wall flag and saved pose.
     */
    public void resetFurnitureList(List<FurnitureMap> list) {
        lock.lock();
        for (int i = 0; i < list.size(); i++) {
            FurnitureMap areaMap = list.get(i);
            areaMap.setSelectedCornerId(-1);
            areaMap.setId(-1);
            areaMap.setWall(false);
            areaMap.setOriginalPose(null);
        }
        lock.unlock();
    }

    /**
     * Asks each slot in order for a corner under the point. A positive result selects that slot's
     * furniture and is returned. A result of 0 clears the slot's corner id, drops the selection,
     * lowers navOffset by 0.05 and returns 0. If no slot answers, the method returns -1.
     */
    public int selectFurnitureAt(float v, float v1) {
        for (int i = 0; i < getFurnitureList().size(); i++) {
            FurnitureMap furniture = getFurnitureList().get(i);
            int id = furniture.findCornerAt(v, v1);
            if (id > 0) {
                selectedFurniture = furniture;
                furniture.setVisible(true);
                return id;
            } else if (id == 0) {
                furniture.setSelectedCornerId(-1);
                navOffset -= 0.05f;
                selectedFurniture = null;
                return id;
            }

        }
        return -1;
    }

    /**
     * Works like selectFurnitureAt but for carpets: a positive corner id selects the carpet and
     * sets its wall flag, and a 0 result removes that carpet from the list by id.
     */
    public int selectCarpetAt(float x, float y) {
        for (CarpetMap carpet : carpetMaps) {
            int id = carpet.findCornerAt(x, y);
            if (id > 0) {
                selectedCarpet = carpet;
                carpet.setWall(true);
                return id;
            }
            if (id == 0) {
                // The method returns right after the removal, so the for-each over carpetMaps does
                // not go on over a list that has just changed.
                deleteCarpetById(carpet.getId());
                selectedCarpet = null;
                return id;
            }
        }
        return -1;
    }

    private List<FurnitureMap> getFurnitureList() {
        return furnitureList;
    }

    public List<CarpetMap> getCarpetMaps() {
        return carpetMaps;
    }

    /**
     * Counts the furniture slots in use, that is, those whose selected corner id is not -1.
     */
    public int getFurnitureCount() {
        int count = 0;
        for (FurnitureMap furniture : getFurnitureList()) {
            if (furniture.getSelectedCornerId() != -1) {
                count++;
            }
        }
        return count;
    }

    public void clearFurnitureSelection() {

        for (int i = 0; i < getFurnitureList().size(); i++) {
            FurnitureMap furniture = getFurnitureList().get(i);
            if (furniture.getSelectedCornerId() != -1) {
                furniture.setActive(false);
            }

        }
    }

    public void resetFurnitureSelection() {
        resetFurnitureList(furnitureList);
    }

    /**
     * Each object's release runs before the list is emptied, so nothing is dropped without being
     * released first.
     */
    public void clearPetObjects() {
        if (petObjects != null) {
            for (int i = 0; i < petObjects.size(); i++) {
                PetProtectionMap petProtectionMap = petObjects.get(i);
                petProtectionMap.release();

            }
            petObjects.clear();
        }
    }

    public void clearCarpets() {

        if (carpetMaps != null) {
            for (int i = 0; i < carpetMaps.size(); i++) {
                CarpetMap carpet = carpetMaps.get(i);
                carpet.release();

            }
            carpetMaps.clear();
        }
    }

    /**
     * Clears the pose of pointLayer. After a tap near a point, isDeleteSpot makes this field refer
     * to that slot, so the call then clears that slot's pose.
     */
    public void clearNavigationPoints() {
        lock.lock();
        pointLayer.clearPose();
        lock.unlock();
    }

    public void resetDoorChain() {
        lock.lock();
        doorChain.hide();
        lock.unlock();
    }

    public void disableAllRooms() {
        for (RoomTexture room : cleanRooms) {
            room.setEnabled(false);
        }
    }

    /**
     * Switches the grid map to the current clean mode and removes the selection colouring of every
     * known room's cells. The rooms' checked flags are not changed.
     */
    public void resetRoomSelection() {
        lock.lock();
        Log.e(TAG, "resetSelectRoom: ---- " + cleanRooms.size());
        mapData.setMode(cleanMode);
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            mapData.applyCellType(cleanRoom.getRoomId(), false);

        }
        lock.unlock();
    }

    /**
     * Unchecks every room and applies isSelect to each room's grid cells, so passing true colours
     * them all while the list shows none checked.
     */
    public void resetRoomSelectionFlag(boolean isSelect) {
        lock.lock();
        LogUtils.i(TAG, "resetSelectRoom: ---- " + cleanRooms.size());
        mapData.setMode(cleanMode);
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture room = cleanRooms.get(i);
            room.setChecked(false);
            mapData.applyCellType(room.getRoomId(), isSelect);


        }
        lock.unlock();
    }

    public void setRoomSelectionSet(Set<Byte> roomIdSet) {
        lock.lock();
        // The lock is released before the early return on a null set, because the method returns
        // without reaching the unlock at its end.
        if (roomIdSet == null) {
            lock.unlock();
            return;
        }
        LogUtils.i(TAG, "setMapSelectRoom: ---- " + cleanRooms.size());
        LogUtils.i(TAG, "resetSelectRoom: ---- mRoomSet " + roomIdSet);
        // A room ends up checked only when its id is in the set; all other rooms are unchecked.
        // For example, the set {2, 5} leaves rooms 2 and 5 checked.
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture room = cleanRooms.get(i);
            room.setChecked(false);
            Iterator<Byte> iter = roomIdSet.iterator();
            while (iter.hasNext()) {
                byte roomId = iter.next();
                if (room.getRoomId() == roomId) {
                    room.setChecked(true);
                    break;
                }

            }
        }
        lock.unlock();
    }

    public void clearRoomSelectionSet(Set<Byte> roomIdSet) {
        lock.lock();
        if (roomIdSet == null) {
            lock.unlock();
            return;
        }
        Log.e(TAG, "setMapSelectRoom: ---- " + cleanRooms.size());
        Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + roomIdSet);
        mapData.setMode(cleanMode);
        // Every room is unchecked, and the grid cells of rooms whose id is in the set are also
        // reset, after the grid was switched to the current clean mode.
        for (RoomTexture room : cleanRooms) {
            room.setChecked(false);
            for (Byte roomId : roomIdSet) {
                if (room.getRoomId() == roomId.byteValue()) {
                    room.setChecked(false);
                    mapData.applyCellType(roomId.byteValue(), false);
                    Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + roomId);
                    break;
                }
            }
        }
        lock.unlock();
    }

    public void setCarpetSelected(boolean isSelected) {
        this.carpetSelected = isSelected;
    }

    public void setCarpetHidden(boolean isHidden) {
        this.carpetHidden = isHidden;
    }

    /**
     * Example: when the map pose stays the same over several calls, the offset goes 0, 0.05, 0.10
     * and so on; after about ten such calls it passes 0.5 and starts again at 0. Any change of
     * pose sets it straight back to 0.
     */
    private float[] computeNavOffset() {
        float[] pose = getMapPose();
        // Both values come from getMapPose, which locks reentrantly; coordinates are compared
        // exactly, so a pose that differs only slightly still counts as a new one.
        if (pose[0] == lastPose[0] && pose[1] == lastPose[1]) {
            navOffset += 0.05f;
            if (navOffset > 0.5f) {
                navOffset = 0;
            }
        } else {
            navOffset = 0;
        }
        float[] offsetPose = new float[2];
        offsetPose[0] = pose[0] + navOffset;
        offsetPose[1] = pose[1] + navOffset;
        // The array reference itself is kept, not a copy of its values.
        lastPose = pose;
        return offsetPose;
    }

    private void initProgram() {
        // Compiles and links the raw shader resources. All later draw calls pass these locations
        // to the layers, so this must run on the GL thread before any drawing.
        program = ShaderUtils2.loadProgram(context.getResources(), vertexShaderRes,
                fragmentShaderRes);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");  /* 获取顶点着色器中 aPosition 属性的位置 */
        coordinateLocation = GLES20.glGetAttribLocation(program, "aCoordinate");
        colorLocation = GLES20.glGetAttribLocation(program, "aColor");
        pointSizeLocation = GLES20.glGetUniformLocation(program, "aPointSize");
        matrixLocation = GLES20.glGetUniformLocation(program, "aMatrix");  /*  获取顶点着色器中 aMatrix 属性的位置 */
    }

    /**
     * Builds identity, then scale by mapScale on x and y, then translation. The rotation field
     * plays no part in this matrix.
     */
    public void updateViewMatrix() {
        // 计算视图矩阵（模型视图投影矩阵）
        if (viewMatrix == null) {
            viewMatrix = new float[16];
        }
        Matrix.setIdentityM(viewMatrix, 0); // 单位矩阵
        Matrix.scaleM(viewMatrix, 0, mapScale, mapScale, 1.0f); // 应用缩放
        // translateM multiplies on the right, so the translation gets scaled by mapScale; dividing
        // by mapScale here cancels that. For example, translateX 0.1 shifts the picture by 0.1 *
        // screenResolution in clip space at any zoom.
        Matrix.translateM(viewMatrix, 0, translateX * GlobalView.screenResolution / mapScale,
                translateY * GlobalView.screenResolution / mapScale, 0); // 应用位移
    }

    public void resetViewMatrix() {
        // Back to the default zoom of 1.6 with no pan.
        mapScale = 1.6f;
        translateX = 0f;
        translateY = 0f;
        updateViewMatrix();
    }


    private boolean isInMapCell(float x, float y) {
        // Returns whatever GridMap.isSpotOutOfMap reports for the GL point. The placement checks
        // below treat a true result from all five sample points as the reason to reject a point.
        return mapData.isSpotOutOfMap(x, y);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The GL context is new here, so every GL object from an old context has to be built
        // again. The lock keeps the setters from touching layers while they are being rebuilt.
        lock.lock();
        LogUtils.i(TAG, "onSurfaceCreated");
        // Background colour for glClear, given as 0..255 RGB values divided by 255.
        GLES20.glClearColor(230 / 255f, 234 / 255f, 238 / 255f, 1.0f);
        initProgram();
        wallLayer.initShaderHandles();
        robotLayer.init();
        navigationLayer.init();
        pointLayer.init();

        outlineLayer.uploadTexture();

        // Area slots are reset rather than replaced, so the pools keep their size and indices
        // across surface recreation.
        for (AreaMap areaMap : roomAreas) {
            areaMap.reset();
        }

        for (AreaMap areaMap : wallAreas) {
            areaMap.reset();
        }

        // Carpets and furniture release their GL resources here; the objects stay in their lists.
        for (CarpetMap carpet : carpetMaps) {
            carpet.release();
        }

        for (MapSpot pointMap : navigationPoints) {
            pointMap.init();
        }

        for (FurnitureMap furniture : furnitureList) {
            furniture.release();
        }

        // Textures are uploaded last, after the program and the layer setup, all on this GL
        // thread.
        loadPetTexture();
        loadObjectTextures();
        loadFurnitureTextures();

        lock.unlock();

    }


    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The static fields get the real surface size; the locals declared below shadow them only
        // inside this method.
        viewWidth = width;
        viewHeight = height;
        LogUtils.i("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + viewWidth + "   ,mHeight  " + viewHeight);
        if (viewWidth >= viewHeight) {
            maxViewSize = viewWidth;
        } else {
            maxViewSize = viewHeight;
        }
        LogUtils.i(TAG, "onSurfaceChanged width : " + width + ", height : " + height);
        // The viewport becomes a square of side max(width, height), centred on the surface.
        // Example: for 1080 x 1920 it is 1920 x 1920 at x = (1080 - 1920) / 2 = -420, so 420 px of
        // the square sit off each side and the map is never stretched.
        int viewXPos = 0, viewYPos = 0, viewWidth = width, viewHeight = height;
        if (viewWidth < viewHeight) {
            viewWidth = viewHeight;
            viewXPos = (width - height) / 2;
        } else if (viewHeight < viewWidth) {
            viewHeight = viewWidth;
            viewYPos = (height - width) / 2;
        }
        GLES20.glViewport(viewXPos, viewYPos, viewWidth, viewHeight); // 设置 OpenGL 视图的大小
    }

    //     协调，同步，有序的清扫地图------清扫地图的顺序 地面地图----->地毯规划------->虚拟墙------->规划区域
    @Override
    public void onDrawFrame(GL10 gl10) {
        // The whole frame is drawn under the lock, so data updates from other threads never show
        // half applied. Draw order sets stacking: map, carpets, virtual walls, furniture, charge
        // marker, doors, robot, pet objects, areas and points, then room labels.
        lock.lock();
        // 1.地面地图
        // 1.1 清除屏幕
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); // 清除颜色和深度缓冲区
        // The matrix is copied once per frame, so every layer in this frame is drawn with the same
        // transform.
        System.arraycopy(viewMatrix, 0, mvpMatrix, 0, mvpMatrix.length);
        GLES20.glUseProgram(program); // 激活使用指定的着色器程序
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0); // 更新视图矩阵到着色器
        mapData.draw(positionLocation, coordinateLocation); // 绘制地图

        // 2.地毯规划
        drawCarpets();

        // 3.虚拟墙
        if (cleanMode < 20 || cleanMode == 31) {
            // The path layer is drawn only in modes below 20 and in mode 31, and it receives the
            // matrix and zoom directly.
            wallLayer.draw(viewMatrix, positionLocation, pointSizeLocation, mapScale);
        }
        drawFurniture();
        // 4.清扫区域
        GLES20.glUseProgram(program); // 激活使用指定的着色器程序
        // The program and matrix uniform are set again here because the path and furniture layers
        // draw in between, and the following draws must not rely on the state those layers leave
        // behind.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0); // 更新视图矩阵到着色器

        navigationLayer.draw(positionLocation, coordinateLocation);
        for (DoorLine line : doorLines) {
            line.draw(positionLocation, coordinateLocation);
        }

        // The robot marker shows in modes below 20 and in modes 26 and 31.
        if (cleanMode < 20 || cleanMode == 26 || cleanMode == 31) {
            robotLayer.draw(positionLocation, coordinateLocation);
        }

        drawPetObjects();
        drawNavigationPoints();

        Log.i("info", "onDrawFrameonDrawFrame==" + "onDrawFrame");
        drawRoomTextures();
        if (renderListener != null) {
            // The read-back uses the full surface size from the static fields, not the square
            // viewport, and it runs every frame while the callback is set.
            Bitmap bitmap = readPixelsBitmap(0, 0, viewWidth, viewHeight, gl10);
            renderListener.onBitmapReady(bitmap);
        }
        lock.unlock();
    }


    /*地毯规划*/
    private void drawCarpets() {
        //  地毯规划
        GLES20.glUseProgram(program);
        // The matrix uniform is uploaded before the carpet loop so the carpet geometry uses this
        // frame's view.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        for (int i = 0; i < carpetMaps.size(); i++) {
            CarpetMap carpet = carpetMaps.get(i);
            carpet.setFurnitureTexture(positionLocation, coordinateLocation, carpetTexture);
            // Every carpet gets its texture; only the active carpet, and only while carpetSelected
            // is set, also gets an outline, a start-corner delete icon and an end-corner scale
            // icon.
            if (carpetSelected) {
                if (carpet.isActive()) {
                    carpet.setOutline(positionLocation, colorLocation, pointSizeLocation, mapScale);
                    carpet.setStartCornerTexture(positionLocation, coordinateLocation, deleteTexture);
                    carpet.setEndCornerTexture(positionLocation, coordinateLocation, scaleTexture);

                }
            }


        }

    }

    private void drawFurniture() {

        // In mode 32 only slots in use are drawn. In every other mode all thirty slots go through
        // the draw calls, free ones included.
        if (furnitureList != null) {
            for (int i = 0; i < furnitureList.size(); i++) {
                FurnitureMap furniture = furnitureList.get(i);
                if (furniture.getSelectedCornerId() == -1 && cleanMode == 32) {
                    continue;
                }

                // The furniture type id picks a texture for ids 1511 to 1517; any other id, and
                // 1511 itself, use the table texture.
                int texture = furniture.getTypeId() == 1511 ? tableTexture : furniture.getTypeId() == 1512 ? sofaTexture : furniture.getTypeId() == 1513 ? bedTexture : furniture.getTypeId() == 1514 ? toiletTexture : furniture.getTypeId() == 1515 ? nightstandTexture : furniture.getTypeId() == 1516 ? fridgeTexture : furniture.getTypeId() == 1517 ? washingMachineTexture : tableTexture;
                furniture.setFurnitureTexture(positionLocation, coordinateLocation, texture);
                // Outline, rotate handle and corner icons are drawn only for the active item while
                // furnitureSelected is set.
                if (furnitureSelected) {
                    if (furniture.isActive()) {
                        furniture.setOutline(positionLocation, colorLocation, pointSizeLocation, mapScale);
                        furniture.setStartCornerTexture(positionLocation, coordinateLocation, deleteTexture);
                        furniture.setRotateTexture(positionLocation, coordinateLocation);
                        furniture.setEndCornerTexture(positionLocation, coordinateLocation, furnitureSelectTexture);

                    }
                }
            }
        }
    }

    private void drawNavigationPoints() {

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);  /*更新 uniform 变量（uniform variable）的值*/
        // Modes 20 to 27 skip the wall areas but go on; modes 28 and 30, and mode 31 with carpets
        // hidden, draw nothing more here; every other mode draws the wall areas first.
        if (cleanMode >= 20 && cleanMode <= 27) {

        } else if (cleanMode == 28 || cleanMode == 30) {
            return;
        } else if (cleanMode == 31 && carpetHidden) { /*并且隐藏*/
            return;
        } else {
            drawAreas(wallAreas, true);
        }

        // Room areas are drawn only in modes 4 and 13, after the wall areas.
        if (cleanMode == 4 || cleanMode == 13) {
            drawAreas(roomAreas, false);
        }

        // Point slots are drawn only in modes 3 and 13, and free slots (flag -1) are skipped.
        if (cleanMode == 3 || cleanMode == 13) {
            GLES20.glUseProgram(program); // 激活使用指定的着色器程序
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0); // 更新视图矩阵到着色器

            for (int i = 0; i < navigationPoints.size(); i++) {
                MapSpot pointMap = navigationPoints.get(i);
                if (pointMap.getFlag() != -1) {
                    pointMap.draw(positionLocation, coordinateLocation, colorLocation, pointSizeLocation, mapScale, regionTexture, deleteTexture);
                }

            }
        }

    }


    /*房间渲染*/
    private void drawRoomTextures() {
        Log.i(TAG, "drawRoomTexture: mCleanMode: " + cleanMode);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        // The scale is set again each frame so that label size follows the current zoom.
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            cleanRoom.setScale(mapScale);
            cleanRoom.draw(positionLocation, coordinateLocation, cleanMode);
        }
    }

    private void drawPetObjects() {
        // Pet objects are drawn only in modes below 20.
        if (cleanMode < 20 && petObjects != null) {

            for (PetProtectionMap petProtectionMap : petObjects) {
                // The protection id picks the texture; any id not listed below keeps the default
                // identify texture.
                int texture = identifyTexture;
                if (petProtectionMap.getProtectionId() == 1011) {
                    texture = shitTexture;
                } else if (petProtectionMap.getProtectionId() == 1004) {
                    texture = chairTexture;
                } else if (petProtectionMap.getProtectionId() == 1001) {
                    texture = sockTexture;
                } else if (petProtectionMap.getProtectionId() == 1002 || petProtectionMap.getProtectionId() == 1012) {
                    texture = shoeTexture;
                } else if (petProtectionMap.getProtectionId() == 1003) {
                    texture = wireTexture;
                } else if (petProtectionMap.getProtectionId() == 1006 || petProtectionMap.getProtectionId() == 1007) {
                    texture = petTexture;
                } else if (petProtectionMap.getProtectionId() == 1000) {
                    texture = identifyTexture;
                } else if (petProtectionMap.getProtectionId() == 1017) {
                    texture = weightScaleTexture;
                }
                petProtectionMap.draw(positionLocation, coordinateLocation, texture);

            }
        }
    }


    public float[] screenToMapPoint(float x, float y) {
        // Taps are turned into GL coordinates first, then divided by the meters-to-GL factor. With
        // resolution 0.05, a GL value of 20 * screenResolution becomes 1 m.
        float[] f = screenToGlPoint(x, y);

        float x1 = f[0] * resolution / GlobalView.screenResolution;
        float y1 = f[1] * resolution / GlobalView.screenResolution;
        return new float[]{x1, y1};
    }

    public float[] screenToGlPoint(float x, float y) {
        // Pixels are moved into the square viewport and then mapped to -1..1, with y flipped.
        // Example: maxViewSize 1920 and viewWidth 1080 give a margin of 420; x = 540 becomes (540
        // + 420) / 1920 * 2 - 1 = 0, the centre.
        float viewX = ((x + (maxViewSize - viewWidth) / 2.0f) / maxViewSize) * 2 - 1;
        float viewY = 1 - ((y + (maxViewSize - viewHeight) / 2.0f) / maxViewSize) * 2;
        float[] temp = new float[16];
        // Inverting the view matrix undoes zoom and pan. With mapScale 1.6 and no pan, clip x 0.8
        // becomes GL x 0.5.
        Matrix.invertM(temp, 0, viewMatrix, 0);
        float coverX = temp[0] * viewX + temp[4] * viewY + temp[8] * 0 + temp[12] * 1;
        // Only the x and y rows are evaluated, since z is 0 and w is 1 for a 2D point.
        float coverY = temp[1] * viewX + temp[5] * viewY + temp[9] * 0 + temp[13] * 1;
        return new float[]{coverX, coverY};
    }

    /*将地图上的坐标转换成屏幕上的坐标*/
    public int[] toScreenPoint(float x, float y) {
        // The inverse of screenToGlPoint. It applies viewMatrix, then maps -1..1 back to view
        // pixels minus the viewport margin. The result is truncated to int.
        float[] viewX = new float[16];
        System.arraycopy(viewMatrix, 0, viewX, 0, 16);
        float coverX = viewX[0] * x + viewX[4] * y + viewX[8] * 0 + viewX[12] * 1;
        float coverY = viewX[1] * x + viewX[5] * y + viewX[9] * 0 + viewX[13] * 1;
        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + coverX + ", coverY : " + coverY);
        // This undoes the viewport margin used in screenToGlPoint. Example: clip x 0 with
        // maxViewSize 1920 and viewWidth 1080 gives 960 - 420 = 540.
        int glX = (int) ((coverX + 1.0f) * maxViewSize / 2 - ((maxViewSize - viewWidth) / 2.0f));
        int glY = (int) ((1 - coverY) * maxViewSize / 2 - ((maxViewSize - viewHeight) / 2.0f));
        return new int[]{glX, glY};
    }

    /*将地图实际坐标转换成屏幕上的坐标*/
    public float[] mapToScreenPoint(float x, float y) {
        // Map meters are scaled into GL units, then transformed by the view matrix and mapped to
        // view pixels as in toScreenPoint, but the result is kept as floats.
        float glX = x * GlobalView.screenResolution / resolution;
        float glY = y * GlobalView.screenResolution / resolution;
        float[] temp = new float[16];
        System.arraycopy(viewMatrix, 0, temp, 0, 16);
        float coverX = temp[0] * glX + temp[4] * glY + temp[8] * 0 + temp[12] * 1;
        float coverY = temp[1] * glX + temp[5] * glY + temp[9] * 0 + temp[13] * 1;
        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + coverX + ", coverY : " + coverY);
        return new float[]{(coverX + 1.0f) * maxViewSize / 2 - ((maxViewSize - viewWidth) / 2.0f),
                (1 - coverY) * maxViewSize / 2 - ((maxViewSize - viewHeight) / 2.0f)};
    }

    /**
     * Tests a GL point against the occupied wall slots and returns at the first slot that contains
     * it.
     */
    private boolean isInWall(float x, float y) {
        for (int i = 0; i < wallAreas.size(); i++) {
            AreaMap areaMap = wallAreas.get(i);
            if (areaMap.getFlag() == -1) {
                continue;
            }
            // off is 0.20 m in GL units; lineOff is one hundredth of that and widens the bounding
            // box of line walls.
            float off = GlobalView.screenResolution * 0.20f / resolution;
            float lineOff = 0.01f * off;
            float[] pose = areaMap.getPose();
            LogUtils.i(TAG, "isSpotInWall: areaMap.getType()" + areaMap.getType() + Arrays.toString(pose));
            if (areaMap.getType() == 2) {
                /*距离中心的大小*/
                LogUtils.i(TAG, "isSpotInWall: off  " + lineOff);
                // These four branches cover endpoints that differ in both x and y. A line whose
                // endpoints share an x or a y value matches none of them, and its test fails.
                if (pose[0] > pose[2] && pose[1] > pose[3]) {
                    if (x >= pose[2] - lineOff && x <= pose[0] + lineOff && y >= pose[3] - lineOff && y <= pose[1] + lineOff) {
                        LogUtils.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] > pose[2] && pose[1] < pose[3]) {
                    if (x >= pose[2] - lineOff && x <= pose[0] + lineOff && y >= pose[1] - lineOff && y <= pose[3] + lineOff) {
                        LogUtils.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] < pose[2] && pose[1] > pose[3]) {
                    if (x >= pose[0] - lineOff && x <= pose[2] + lineOff && y >= pose[3] - lineOff && y <= pose[1] + lineOff) {
                        LogUtils.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                } else if (pose[0] < pose[2] && pose[1] < pose[3]) {
                    if (x >= pose[0] - lineOff && x <= pose[2] + lineOff && y >= pose[1] - lineOff && y <= pose[3] + lineOff) {
                        LogUtils.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                        return true;
                    }
                }

                LogUtils.i(TAG, "isSpotInWall: TYPE_LINE false  ");
            } else {
                // Other wall types are tested as a box that uses pose[0..1] as left/top and
                // pose[4..5] as right/bottom, grown by off on every side.
                if (x >= pose[0] - off && x <= pose[4] + off && y <= pose[1] + off && y >= pose[5] - off) {
                    return true;
                }
            }

        }

        return false;
    }

    private boolean isInMapPose(float[] pose) {
        // Forwards the pose array to GridMap.hasObstacleInArea and returns its answer unchanged.
        return mapData.hasObstacleInArea(pose);
    }

    /**
     * Places a point at the map pose instead of at a tap. It returns 2 when there is no map pose
     * or when every sampled square point makes isInMapCell true, 1 when the pose lies in a wall,
     * and 0 otherwise, including when an existing point near it was removed.
     */
    public int coverNavigationPoint() {
        /*判断是否在area区域*/
        float[] mapPose = getMapPose();
        if (mapPose == null) {
            return 2;
        }
        if (isDeleteSpot(mapPose[0], mapPose[1])) {
            Log.e(TAG, "coverNavigationPointNew: 点在了点上");
            return 0;
        }
        if (isInWall(mapPose[0], mapPose[1])) {
            return 1;
        }

        // The GL pose is turned into meters with heading pi/2, for which the square corner
        // rotation below is the identity.
        float[] pose = {mapPose[0] * resolution / GlobalView.screenResolution, mapPose[1] * resolution / GlobalView.screenResolution, (float) (90 * Math.PI / 180)};
        float[] rectPose = computeCarpetCorners(pose);
        if (rectPose != null) {
            // Checks the four corners of a square two meters wide around the point and its centre,
            // which is the midpoint of corners 0 and 2.
            boolean rectContains = isInMapCell(rectPose[0], rectPose[1]) && isInMapCell(rectPose[2], rectPose[3]) && isInMapCell(rectPose[4], rectPose[5]) && isInMapCell(rectPose[6], rectPose[7]) && isInMapCell((rectPose[0] + rectPose[4]) / 2, (rectPose[1] + rectPose[3]) / 2);
            if (!rectContains) {
                Log.e(TAG, "coverNavigationPointNew: 点在了  外面" + countValidNavigationPoints());
                for (MapSpot pointMap : navigationPoints) {
                    // Only the slot with state 0 (the first slot created) is used; all others
                    // leave edit mode. The loop stops at the first state-0 slot it reaches.
                    if (pointMap.getState() != 0) {
                        pointMap.setEditing(false);
                        continue;
                    }
                    pointMap.setFlag(0);
                    pointMap.setEditing(true);
                    pointMap.setResolution(resolution);


                    float[] mapPose1 = {mapPose[0] * resolution / GlobalView.screenResolution, mapPose[1] * resolution / GlobalView.screenResolution, (float) (90 * Math.PI / 180)};
                    pointMap.updatePose(mapPose1);
                    break;
                }
                return 0;

            } else {
                Log.i(TAG, "coverNavigationPointNew: 地图外面");
                return 2;
            }
        }

        return 0;

    }


    /*计算矩形框的4个角的位置*/
    private float[] computeCarpetCorners(float[] finalPos) {

        // Returns four corners as x,y pairs in GL units: a square with half-side of one meter,
        // centred on finalPos and turned by finalPos[2] - pi/2. It never returns null.
        float distance = GlobalView.screenResolution / resolution;
        /*矩形框的4个角的位置*/
        float[] rectVertors = new float[8];
        float[] tmp = new float[]{-1 * distance, 1 * distance, -1 * distance, -1 * distance, 1 * distance, -1 * distance, 1 * distance, 1 * distance};
        // This is a 2D rotation matrix in row order. For a heading of pi/2 the angle is 0, giving
        // cos 1 and sin 0, so the corners stay axis-aligned.
        float[] rotateM = new float[]{(float) Math.cos(finalPos[2] - Math.PI / 2), -(float) Math.sin(finalPos[2] - Math.PI / 2), (float) Math.sin(finalPos[2] - Math.PI / 2), (float) Math.cos(finalPos[2] - Math.PI / 2)};
        for (int i = 0; i < 4; i++) {
            // finalPos is in meters, so multiplying by distance (GL units per meter) puts the
            // centre into GL units. Example: centre (1, 2) m gives corner 0 at (distance * 0,
            // distance * 3).
            rectVertors[2 * i] = tmp[2 * i] * rotateM[0] + tmp[2 * i + 1] * rotateM[1] + finalPos[0] * distance;
            rectVertors[2 * i + 1] = tmp[2 * i] * rotateM[2] + tmp[2 * i + 1] * rotateM[3] + finalPos[1] * distance;
        }
        return rectVertors;
    }


    /*新增导航点*/
    public int addNavigationPoint(float screenPosX, float screenPosY, boolean isSingle) {
        // The tap is turned into GL coordinates here; the return codes are the same as in
        // coverNavigationPoint: 0 handled, 1 in a wall, 2 rejected.
        float[] glPoint = screenToGlPoint(screenPosX, screenPosY);
        /*判断是否在area区域*/
        float[] mapPose = glPoint;
        if (mapPose == null) {
            return 2;
        }
        // A tap within 0.3 m of an existing point removes that point and ends the call with 0
        // instead of adding a new one.
        if (isDeleteSpot(mapPose[0], mapPose[1])) {
            LogUtils.i(TAG, "coverNavigationPointNew: 点在了点上");
            return 0;
        }
        if (isInWall(mapPose[0], mapPose[1])) {
            return 1;
        }

        float[] pose = {mapPose[0] * resolution / GlobalView.screenResolution, mapPose[1] * resolution / GlobalView.screenResolution, (float) (90 * Math.PI / 180)};
        float[] rectPose = computeCarpetCorners(pose);
        if (rectPose != null) {
            boolean rectContains = isInMapCell(rectPose[0], rectPose[1]) && isInMapCell(rectPose[2], rectPose[3]) && isInMapCell(rectPose[4], rectPose[5]) && isInMapCell(rectPose[6], rectPose[7]) && isInMapCell((rectPose[0] + rectPose[4]) / 2, (rectPose[1] + rectPose[3]) / 2);
            if (!rectContains) {
                LogUtils.i(TAG, "coverNavigationPointNew: 点在了  外面" + countValidNavigationPoints());
                // In single mode the first free slot is claimed and set to edit mode, and every
                // slot before it leaves edit mode. When all ten slots are in use, nothing is added
                // and 0 is still returned.
                if (isSingle) {
                    if (countValidNavigationPoints() > 11) {
                        return 0;
                    }
                    for (MapSpot pointMap : navigationPoints) {
                        LogUtils.i(TAG, "coverNavigationPointNew:  pointMap " + pointMap);
                        if (pointMap.getFlag() == -1) {
                            pointMap.setFlag(0);
                            pointMap.setEditing(true);
                            pointMap.setResolution(resolution);


                            float[] mapPose1 = {mapPose[0] * resolution / GlobalView.screenResolution, mapPose[1] * resolution / GlobalView.screenResolution, (float) (90 * Math.PI / 180)};
                            pointMap.updatePose(mapPose1);
                            break;
                        } else {
                            pointMap.setEditing(false);
                            continue;
                        }

                    }
                } else {
                    // In the other mode the state-0 slot is moved to the tap each time, so at most
                    // one point is placed this way.
                    for (MapSpot pointMap : navigationPoints) {
                        if (pointMap.getState() != 0) {
                            pointMap.setEditing(false);
                            continue;
                        }
                        pointMap.setFlag(0);
                        pointMap.setEditing(true);
                        pointMap.setResolution(resolution);


                        float[] mapPose1 = {mapPose[0] * resolution / GlobalView.screenResolution, mapPose[1] * resolution / GlobalView.screenResolution, (float) (90 * Math.PI / 180)};
                        pointMap.updatePose(mapPose1);
                        break;
                    }
                }


                return 0;

            } else {
                LogUtils.i(TAG, "coverNavigationPointNew: 地图外面");
                return 2;
            }
        }
        return 0;
    }

    /**
     * 设置选中房间在网格地图上的状态
     *
     * @param onLayer
     * @param arrowIndex
     */
    public void setRoomSelectedByte(byte onLayer, int arrowIndex) {
        // Colours the room's cells on the grid map as selected.
        mapData.applyCellType(onLayer, true); // 更新网格地图
    }

    /*设置选择房间状态*/
    public boolean toggleRoomSelecting() {

        // Flips the enabled flag of the first selected room and returns its new value; with no
        // selected room the result is true.
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture r = cleanRooms.get(i);
            if (r.isSelected()) {
                r.setEnabled(!r.isEnabled());
                return r.isEnabled();
            }

        }

        return true;

    }

    /**
     * Clears every room's selected flag, then selects the first room whose label hitTest returns
     * corners, and returns those corners, or null when no label was hit.
     */
    public float[] selectRoomAtPoint(float cX, float cY) {
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture r = cleanRooms.get(i);
            r.setSelected(false);
        }

        float[] labelCorners = null;
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            float[] ints = cleanRoom.hitTest(cX, cY);
            if (ints != null) {
                cleanRoom.setSelected(true);
                labelCorners = ints;
                break;
            }

        }

        return labelCorners;
    }

    /**
     * Looks up the room id at the given point in the grid, folds it into the range of room ids,
     * and marks the first room with that id as selected.
     */
    public int selectRoomIdAt(float[] point2) {
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture r = cleanRooms.get(i);
            r.setSelected(false);
        }
        /*用户选中的地图上的id*/
        int roomId = mapData.selectRoomId(point2);
        LogUtils.i(TAG, "selectRoomId: ---->>> id: " + roomId);
        // Example: a grid id of 63 becomes 13, and -70 becomes -(-70 + 50) = 20; ids between -59
        // and 59 are kept as they are.
        if (roomId >= 60) {
            roomId = roomId - 50;
        } else if (roomId >= -109 && roomId <= -60) {
            roomId = -(roomId + 50);

        }

        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture r = cleanRooms.get(i);
            LogUtils.i(TAG, "selectR-->>> id: " + (int) r.getRoomId());
            if (r.getRoomId() == roomId) {
                r.setSelected(true);
                break;
            }
        }
        return roomId;

    }

    /**
     * Flips the checked flag of the selected room and returns it; false when no room is selected.
     */
    public boolean toggleSelectedRoom() {
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture r = cleanRooms.get(i);
            if (r.isSelected()) {
                r.setChecked(!r.isChecked());
                return r.isChecked();
            }

        }

        return false;

    }

    public boolean isRoomSelecting() {
        return roomSelecting;
    }

    public void setRoomSelecting(boolean isOpen) {
        this.roomSelecting = isOpen;
    }

    public void setCleanMode(int mode) {
        this.cleanMode = mode;
    }


    public void setRotation(float angle) {
        this.rotation = angle;
    }

    public void addRotation(float delta) {
        // Keeps the angle in (-180, 180]. Example: 170 + 30 gives (560 % 360) = 200, which is
        // above 180 and becomes -160. The +360 keeps the modulo positive as long as rotation +
        // delta is above -360.
        float rotationDeg = (rotation + delta + 360) % 360;
        rotation = rotationDeg;
        if (rotationDeg > 180) {
            rotation = rotationDeg - 360;
        }
    }

    public void setMapScale(float scale) {
        mapScale = scale;
    }

    public void setTranslateX(float x) {
        this.translateX = x;
    }

    public void setTranslateY(float y) {
        this.translateY = y;
    }

    public float getRotation() {
        return rotation;
    }

    public float[] getRobotPosition() {
        return robotPosition;
    }

    public float[] getRobotDirection() {
        return robotDirection;
    }

    public float getMapScale() {

        return mapScale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    /**
     * The bounds come from GridMap under the lock so they are not read while updateMapData
     * replaces the map.
     */
    public float[] getMapSize() {
        lock.lock();
        float[] areaBounds = mapData.getValidAreaBounds();
        lock.unlock();
        return areaBounds;
    }

    public Bitmap getMapBitmap() {
        lock.lock();
        Bitmap bitmap = mapData.getBitmap();
        lock.unlock();
        return bitmap;
    }

    /**
     * @param robotPose 机器人在地图上的位置
     */
    public void setRobotPosition(float[] robotPose) {
        lock.lock();
        // The GL-unit copy serves new areas; the marker layer itself gets the unscaled pose.
        robotPosition[0] = robotPose[0] * GlobalView.screenResolution / resolution;
        robotPosition[1] = robotPose[1] * GlobalView.screenResolution / resolution;
        robotLayer.drawPosition(robotPose);
        lock.unlock();
    }

    /**
     * @param point 导航点在地图上的位置
     */
    public void setNavigationPoint(float[] point) {

        lock.lock();
        // Every component, including the third, is scaled by the meters-to-GL factor into the
        // stored pose, while the marker layer gets the unscaled values.
        navigationPose[0] = point[0] * GlobalView.screenResolution / resolution;
        navigationPose[1] = point[1] * GlobalView.screenResolution / resolution;
        navigationPose[2] = point[2] * GlobalView.screenResolution / resolution;
        navigationLayer.updatePosition(point);
        lock.unlock();
    }

    public void addPathPoint(float[] point) {
        lock.lock();
        wallLayer.updatePose(point);
        lock.unlock();
    }

    public void updatePath(List<HistoryPoint> pathList) {
        lock.lock();
        wallLayer.updateHistoryPath(pathList);
        lock.unlock();
    }

    public void updateRoomInfo(List<MaterialInfo.Material> roomList) {
        lock.lock();
        mapData.updateRooms(roomList);
        lock.unlock();
    }

    public boolean isMapLoaded() {
        return mapData.hasMap();
    }

    protected int loadTexture(Bitmap bitmap) {
        // Uploads a bitmap as a 2D texture on the current GL context and returns its name. A null
        // or recycled bitmap gives 0, which GL treats as no texture; the bitmap can be recycled
        // afterwards because its pixels now sit in the texture.
        int[] textureHandle = new int[1];
        // 首先检查bitmap是否有效
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        // 创建Texture对象
        GLES20.glGenTextures(1, textureHandle, 0);
        // 绑定Texture对象
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        // 设置纹理参数
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Nearest filtering keeps icon pixels sharp when scaled, and repeat wrapping lets texture
        // coordinates beyond 0..1 tile, for example for the carpet pattern.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // 载入位图到Texture对象
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // 返回Texture ID
        return textureHandle[0];
    }

    /**
     * 加载宠物纹理
     */
    public void loadPetTexture() {
        Resources res = context.getResources();
        Bitmap tmpBitmap;
        // Each icon is decoded, uploaded and then recycled, so the Java-side pixel memory is freed
        // once the texture holds the image.
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.img_pet_protection, null);
        protectionTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
    }

    /**
     * 加载物体纹理
     */
    public void loadObjectTextures() {
        Resources res = context.getResources();
        Bitmap tmpBitmap;
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_pets, null);
        petTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_chair, null);
        chairTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_shit, null);
        shitTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_shoe, null);
        shoeTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_sock, null);
        sockTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_wire, null);
        wireTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_wuzi, null);
        wuziTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.map_area_region,
                null);
        regionTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_object_identify_other,
                null);
        identifyTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }

        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.img_ai_weight_scale,
                null);
        weightScaleTexture = loadTexture(tmpBitmap);


        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.img_carpet_texture,
                null);
        carpetTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }

        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.map_area_scale,
                null);
        scaleTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }

        tmpBitmap = BitmapFactory.decodeResource(res, R.drawable.map_delete,
                null);
        deleteTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }

        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_furniture_select,
                null);
        furnitureSelectTexture = loadTexture(tmpBitmap);
    }

    /**
     * Loads one texture per furniture type; drawFurniture chooses among them by type id.
     */
    public void loadFurnitureTextures() {
        Resources res = context.getResources();
        Bitmap tmpBitmap;
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_bed_dark, null);
        bedTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_sofa_dark, null);
        sofaTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_curboard_dark, null);
        nightstandTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_fridge_dark, null);
        fridgeTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_table_dark,
                null);
        tableTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_washing_dark,
                null);
        washingMachineTexture = loadTexture(tmpBitmap);
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }

        tmpBitmap = BitmapFactory.decodeResource(res, R.mipmap.ai_toliet_dark,
                null);
        toiletTexture = loadTexture(tmpBitmap);

        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
    }

    /**
     * Returns true only when an area is selected, it has a pose, and GridMap.hasObstacleInArea
     * reports false for that pose.
     */
    public boolean isCurrentAreaInvalid() {
        if (selectedArea != null) {
            if (selectedArea.getPose() != null) {
                return !isInMapPose(selectedArea.getPose());
            }
        }
        return false;
    }

    /**
     * Must run on the GL thread with the context current, since it ends with GL calls. A texture
     * name of 0 passed to glDeleteTextures is ignored by GL.
     */
    public void releaseResources() {
        if (mapData != null) {
            mapData.release();
        }
        if (robotLayer != null) {
            robotLayer.release();
        }
        if (navigationLayer != null) {
            navigationLayer.release();
        }
        if (roomAreas != null) {
            for (AreaMap areaMap : roomAreas) {
                if (areaMap != null) {
                    areaMap.release();
                }
            }
        }
        if (wallAreas != null) {
            for (AreaMap areaMap : wallAreas) {
                if (areaMap != null) {
                    areaMap.release();
                }
            }
        }
        if (carpetMaps != null) {
            for (CarpetMap carpet : carpetMaps) {
                if (carpet != null) {
                    carpet.release();
                }
            }
        }
        GLES20.glDeleteTextures(1, new int[]{protectionTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{petTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{chairTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{shitTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{shoeTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{sockTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{wireTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{wuziTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{regionTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{identifyTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{weightScaleTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{carpetTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{scaleTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{deleteTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{furnitureSelectTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{bedTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{sofaTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{nightstandTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{fridgeTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{tableTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{washingMachineTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{toiletTexture}, 0);

    }


    /**
     * Only the first enabled, occupied wall slot of type 1 decides the result; enabled slots of
     * other types are passed over, and with no such slot the result is false.
     */
    public boolean isPoseInArea(float[] pose) {
        for (AreaMap areaMap : wallAreas) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            if (areaMap.isEnabled() && areaMap.getType() == 1) {
                return areaMap.isInEditRangeC(pose);
            }

        }


        return false;
    }

    /**
     * The first enabled, occupied wall slot of type 1, 2 or 3 decides: boxes of type 1 and 3 use
     * isInEditRangeA, lines of type 2 use isNearLine.
     */
    public boolean isPoseInWallArea(float[] pose) {
        for (AreaMap areaMap : wallAreas) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            if (areaMap.isEnabled() && (areaMap.getType() == 1 || areaMap.getType() == 3)) {
                return areaMap.isInEditRangeA(pose);
            }
            if (areaMap.isEnabled() && areaMap.getType() == 2) {
                return areaMap.isNearLine(pose);
            }
        }
        return false;
    }

    /**
     * Same selection as isPoseInWallArea, but boxes are tested with isInEditRangeB.
     */
    public boolean isPoseOnWallArea(float[] pose) {
        for (AreaMap areaMap : wallAreas) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            if (areaMap.isEnabled() && (areaMap.getType() == 1 || areaMap.getType() == 3)) {
                return areaMap.isInEditRangeB(pose);
            }
            if (areaMap.isEnabled() && areaMap.getType() == 2) {
                return areaMap.isNearLine(pose);
            }
        }
        return false;
    }

    /**
     * Nothing is drawn unless areas are visible. Each occupied slot draws its handles plus either
     * a line view (walls) or an icon (rooms); the edit graphics are added only when editing is on
     * and the slot is enabled.
     */
    private void drawAreas(List<AreaMap> areaMaps, boolean isWall) {
        LogUtils.i(TAG, "drawArea: " + isWall + " ,mIsShowArea " + areaVisible + " , " + areaEditing);

        if (areaVisible) {
            for (AreaMap areaMap : areaMaps) {
                if (areaMap.getFlag() == -1) {
                    continue;
                }
                areaMap.updateHandles(positionLocation, coordinateLocation, colorLocation, pointSizeLocation, mapScale);
                if (isWall) {
                    // Wall lines receive the view matrix and program, and may draw with their own
                    // state; every other layer relies on the uniform set before it.
                    areaMap.updateLineView(viewMatrix, program, matrixLocation, positionLocation, pointSizeLocation, mapScale);

                } else {
                    areaMap.updateIcon(positionLocation, colorLocation, pointSizeLocation, mapScale);
                }

                if (areaEditing) {
                    if (areaMap.isEnabled()) {
                        areaMap.updateWallLayers(positionLocation, coordinateLocation);
                        areaMap.updateWallIcon(positionLocation, colorLocation, pointSizeLocation, mapScale);
                        if (!isWall) {
                            areaMap.moveCenterView(positionLocation, coordinateLocation);
                        }
                        // Walls also draw an angle handle; both kinds draw the centre handle and
                        // the size handle.
                        if (isWall) {
                            areaMap.moveCenterView(positionLocation, coordinateLocation);
                            areaMap.updateAngleView(positionLocation, coordinateLocation);
                        }
                        areaMap.setViewSize(positionLocation, coordinateLocation);
                    }

                }
            }
        }
    }


    public void ignoreFlag(boolean isSelect) {
    }

    public void ignoreIndex(int li) {
    }

    /**
     * Removes carpets with a matching id; any exception during the loop is logged and not thrown.
     * The int overload below does the same for int ids.
     */
    public void deleteCarpetById(long id) {
        try {
            for (int i = 0; i < carpetMaps.size(); i++) {
                CarpetMap carpet = carpetMaps.get(i);
                if (carpet.getId() == id) {
                    carpetMaps.remove(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteCarpetById:  Exception " + e);
        }
    }

    public void deleteCarpetById(int id) {
        try {
            for (int i = 0; i < carpetMaps.size(); i++) {
                CarpetMap carpet = carpetMaps.get(i);
                if (carpet.getId() == id) {
                    carpetMaps.remove(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteCarpetById:  Exception " + e);
        }
    }

    public void resetWallLayer() {
        wallLayer.hide();
    }


    /**
     * Converts the GL tap to meters and looks for an occupied point slot within 0.3 m of it. On a
     * hit, the listener is told, every slot leaves edit mode, pointLayer is pointed at that slot,
     * and a flag-0 slot is freed and true is returned.
     */
    private boolean isDeleteSpot(float distanceX, float distanceY) {
        /*判断是否在航点跟点之间 pose 是屏幕上的坐标*/
        float coverX = distanceX * resolution / GlobalView.screenResolution;
        float coverY = distanceY * resolution / GlobalView.screenResolution;
        LogUtils.i(TAG, "isDeleteSpot: ---x " + distanceX + " ,y: " + distanceY);
        LogUtils.i(TAG, "isDeleteSpot: ---x " + resolution / GlobalView.screenResolution);
        LogUtils.i(TAG, "isDeleteSpot: --   " + navigationPoints);

        for (MapSpot pointMap : navigationPoints) {

            LogUtils.i(TAG, "isSpotInSpot: " + pointMap.toString());
            if (pointMap.getFlag() == -1) {
                continue;
            }

            float[] floats = pointMap.getRobotPosition();
            float poseX = floats[0];
            float poseY = floats[1];
            LogUtils.i(TAG, "coverNavigationPointNew: isDeleteSpot  poseX " + poseX + ",  " + poseY);
            // Plain Euclidean distance in meters. Example: a slot at (1.0, 1.0) and a tap at (1.2,
            // 1.1) give about 0.22, which counts as a hit.
            double sqrt = Math.sqrt((Math.pow(poseX - coverX, 2) + Math.pow(poseY - coverY, 2)));
            if (sqrt < 0.3) {
                Log.i(TAG, "isDeleteSpot: --->>点击旗帜 getIsEdit=" + pointMap.isEditing());
                Log.i("info", "isDeleteSpot: --->>点击旗帜33" + listener);
                if (listener != null) {
                    listener.onSpotDeleted();
                }
                for (MapSpot pointMap1 : navigationPoints) {
                    pointMap1.setEditing(false);
                }
                pointLayer = pointMap;
                // Only a slot with flag 0 is removed and ends the scan. A hit on a slot with
                // another flag goes on to the next slot.
                if (pointMap.getFlag() == 0) {
                    pointMap.setFlag(-1);
                    pointMap.setEditing(false);
                    return true;
                }

            }
            pointMap.setEditing(false);
        }
        return false;

    }

    /**
     * Runs hitTest on the occupied slots of the current pool and selects the first one that
     * reports an index of 0 or more, marking it flagged. Index 0 also calls onAreaPressed. With no
     * hit the result is -1 and the selection is left unchanged.
     */
    public int detectAreaPressIndex(float x, float y) {
        int index = -1;
        boolean isPressPoint = false;
        AreaMap areaMap1 = null;
        /*选中的区域*/
        for (AreaMap areaMap : getAreaList(cleanMode)) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            index = areaMap.hitTest(x, y);
            if (index < 0) {
                continue;
            } else {
                isPressPoint = true;
                areaMap1 = areaMap;
                break;
            }
        }
        if (isPressPoint) {
            selectedArea = areaMap1;
            selectedArea.setFlagged(true);
            if (index == 0) {
                if (listener != null) {
                    listener.onAreaPressed();
                }
            }
            return index;
        }
        return -1;

    }

    /**
     * First pass: a tap inside the area already being edited keeps it selected, with its corner id
     * cleared so later drags move the whole area. Second pass: every occupied slot leaves edit
     * mode, and the first slot containing the tap is enabled and selected.
     */
    public boolean detectAreaPress(float x, float y) {
        /*首先判断是否点击了正在编辑的区域*/
        for (AreaMap areaMap : getAreaList(cleanMode)) {
            if (areaMap.getFlag() != -1 && areaMap.isEnabled() && areaMap.isInsideArea(x, y)) {
                areaMap.setEditCornerId(-1);
                selectedArea = areaMap;
                return true;
            }
        }

        /*再判断是否点击了其他区域*/
        boolean isPressPoint = false;
        for (AreaMap areaMap : getAreaList(cleanMode)) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            areaMap.setEditCornerId(-1);
            areaMap.setEnabled(false);
            // Once a hit is found, the remaining slots are only disabled. In mode 4, areas whose
            // clean type is not 0 cannot be picked by a tap.
            if (isPressPoint || ((cleanMode == 4) && areaMap.getCleanType() != 0)) {
                continue;
            }
            if (areaMap.isInsideArea(x, y)) {
                isPressPoint = true;
                areaMap.setEnabled(true);
                selectedArea = areaMap;
            }
            LogUtils.i(TAG, "detectPressPoint index : " + areaMap.getIndex() + ", isPressPoint : " + isPressPoint + ", mIsEdit : " + areaMap.isEnabled());
        }
        return isPressPoint;
    }

    /**
     * Acts only in mode 30, and clears the current carpet selection in every mode. All carpets are
     * deactivated first, then the first carpet containing the point becomes active and selected,
     * with corner id -1 so updateCarpetPose drags the whole carpet.
     */
    public boolean detectCarpetPress(float x, float y) {
        selectedCarpet = null;
        carpetSelected = false;
        if (cleanMode == 30) {
            LogUtils.i(TAG, "detectPressPointCarpet: " + carpetMaps);
            for (CarpetMap carpet : carpetMaps) {
                LogUtils.i(TAG, "detectPressPoint:ObreVan ------>>>> id " + carpet.getId() + " , " + carpet.isActive());
                carpet.setEditCornerId(-1);
                carpet.setActive(false);
            }
            for (CarpetMap carpet : carpetMaps) {
                if (carpet.containsPoint(x, y)) {
                    carpet.setEditCornerId(-1);
                    carpet.setActive(true);
                    carpetSelected = true;
                    selectedCarpet = carpet;
                    LogUtils.i(TAG, "detectPressPoint: ObreVan------>>>> 点击了  " + carpet.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors detectCarpetPress for furniture, but acts only in mode 32.
     */
    public boolean detectFurniturePress(float x, float y) {
        selectedFurniture = null;
        furnitureSelected = false;
        if (cleanMode == 32) {
            Log.i(TAG, "detectPressPointCarpet: " + furnitureList);
            for (FurnitureMap furniture : furnitureList) {
                Log.i(TAG, "detectPressPoint:ObreVan ------>>>> id " + furniture.getId() + " , " + furniture.isActive());
                furniture.setEditCornerId(-1);
                furniture.setActive(false);
            }
            for (FurnitureMap furniture : furnitureList) {
                if (furniture.containsPoint(x, y)) {
                    furniture.setEditCornerId(-1);
                    furniture.setActive(true);
                    furnitureSelected = true;
                    selectedFurniture = furniture;
                    Log.i(TAG, "detectPressPoint: ObreVan------>>>> 点击了  " + furniture.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mode 4 works on the room pool; every other mode works on the wall pool.
     */
    private List<AreaMap> getAreaList(int mCleanMode) {
        if (mCleanMode == 4) {
            return roomAreas;
        }
        return wallAreas;
    }

    /**
     * Corner 3 is left alone; corners 0 and 2 change the shape through dragPose; any other id,
     * including -1 for the whole area, moves it through offsetPose.
     */
    public void editAreaCorner(float[] dx, float[] dy) {
        if (selectedArea == null) {
            return;
        }
        selectedArea.setFlagged(true);
        LogUtils.i(TAG, "editAreaMap: getEditCornerId  " + selectedArea.getEditCornerId());
        if (selectedArea.getEditCornerId() == 3) {
            // 旋转角不处理
        } else if (selectedArea.getEditCornerId() == 0 || selectedArea.getEditCornerId() == 2) {
            selectedArea.dragPose(dx, dy);
        } else {
            selectedArea.offsetPose(dx, dy);
        }
    }

    /**
     * A corner id of 0 or more reshapes the carpet through moveRect; a negative id, as set by
     * detectCarpetPress, moves the whole carpet.
     */
    public void updateCarpetPose(float[] dx, float[] dy) {
        lock.lock();
        if (selectedCarpet == null) {
            lock.unlock();
            return;
        }
        selectedCarpet.setWall(true);
        if (selectedCarpet.getEditCornerId() >= 0) {
            selectedCarpet.moveRect(dx, dy);
        } else {
            /*模板偏移*/
            selectedCarpet.dragFurniture(dx, dy);
        }

        lock.unlock();
    }

    /**
     * Moves the selected furniture by the drag deltas under the lock and makes it visible; without
     * a selection it does nothing.
     */
    public void moveFurniture(float[] dx, float[] dy) {

        lock.lock();
        if (selectedFurniture == null) {
            lock.unlock();
            return;
        }
        selectedFurniture.setVisible(true);
        selectedFurniture.dragFurniture(dx, dy);

        lock.unlock();

    }

    /**
     * Takes all occupied slots of the pool out of edit mode, then claims the first free slot as a
     * new area in edit mode. When the pool of ten is full, nothing is added.
     */
    public void addArea(boolean isWall, int cleanType) {
        LogUtils.i(TAG, "addAreaRect -> mResolution : " + resolution + ", mRobotPose : " + Arrays.toString(robotPosition));
        lock.lock();
        for (AreaMap areaMap : getAreas(isWall)) {
            if (areaMap.getFlag() != -1) {
                areaMap.setEnabled(false);
            }
        }
        LogUtils.d(TAG, "mTranslate : " + translateX + ", " + translateY);
        for (AreaMap areaMap : getAreas(isWall)) {
            if (areaMap.getFlag() == -1) {

                // The start pose comes from computeNavOffset, so adding several areas without
                // moving the map staggers each new one by a further 0.05 on both axes.
                areaMap.initNew(isWall, cleanType, resolution, computeNavOffset(), robotPosition,
                        robotDirection, navigationPose);

                areaMap.setEnabled(true);
                areaMap.setFlagged(true);
                break;
            }
        }
        LogUtils.d(TAG, "addAreaRect : " + getAreas(isWall));
        lock.unlock();
    }


    /*解析区域数据*/
    public void updateAreaData(boolean isWall, int clean_count,
                               Vector<Integer> clean_region_list, Vector<Integer> cleanMode_list, Vector<float[]> vertex_list) {

        // Server data is ignored while the user is editing areas, so an edit in progress is not
        // overwritten.
        if (isAreaEdit()) {
            LogUtils.i(TAG, "updateAreaData isAreaEdit, return !");
            return;
        }
        lock.lock();
        try {
        List<AreaMap> areaMaps = getAreas(isWall);
        resetAreaList(areaMaps);

        // Regions are loaded only when the count is positive and the id and vertex lists have the
        // same size. cleanMode_list is read at the same indices and must be at least as long.
        if (clean_count > 0 && clean_region_list != null && vertex_list != null && clean_region_list.size() == vertex_list.size()) {

            for (int index = 0; index < clean_region_list.size(); index++) {
                /*区域ID*/
                int clean_region_id = clean_region_list.get(index);
                /*清扫模式*/
                int cleanType = cleanMode_list.get(index);
                /*顶点坐标*/
                float[] points = vertex_list.get(index);
                LogUtils.i(TAG, "updateAreaData -> areaType : " + cleanType);
                LogUtils.i(TAG, "updateAreaData -> pose : " + Arrays.toString(points));
                // Each region takes the next free slot; regions beyond the ten slots are dropped.
                for (AreaMap areaMap : areaMaps) {
                    if (areaMap.getFlag() == -1) {
                        areaMap.initFromServer(isWall, clean_region_id, cleanType, points, resolution, robotPosition, navigationPose);
                        break;
                    }
                }
            }

        }
        } finally {
            lock.unlock();
        }

    }

    /**
     * The room list is rebuilt from scratch under the lock. Each room's centre is converted from
     * meters to GL units for its name label, and its id and enabled flag are copied over.
     */
    public void updateCleanRooms(List<CleanPlanInfo.CleanRoom> cleanRoomList) {

        lock.lock();
        int size = cleanRoomList.size();
        cleanRooms.clear();
        for (int i = 0; i < size; i++) {
            RoomTexture room = new RoomTexture(context);
            room.setResolution(resolution);
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            String cleanName = cleanRoom.getCleanName();
            float x = cleanRoom.getX() * GlobalView.screenResolution / resolution;
            float y = cleanRoom.getY() * GlobalView.screenResolution / resolution;

            float[] point = {x, y};
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName + ", point : " + Arrays.toString(point) + " ,isSelectRoom++ =" + roomSelecting);
            room.setRoomId(cleanRoom.getRoomId());
            room.setEnabled(cleanRoom.getEnable());
            /*房间区域的名称 房间中心点的位置*/
            room.setNamePosition(point, cleanName);
            cleanRooms.add(room);
        }
        lock.unlock();

    }

    public void updateNavigationPointList(List<com.mivevo.bean.PointBean> pointBeanList) {
        lock.lock();
        /*清空导航点*/
        for (MapSpot pointMap : navigationPoints) {
            // Occupied slots are freed and moved to 1100/1100, the position
            // countValidNavigationPoints ignores.
            if (pointMap.getFlag() != -1) {
                pointMap.setFlag(-1);
                pointMap.setPosX(1100f);
                pointMap.setPosY(1100f);
            }

        }

        // Each incoming point claims the next free slot with its position in meters and heading
        // pi/2; points beyond the ten slots are dropped.
        for (int i = 0; i < pointBeanList.size(); i++) {
            com.mivevo.bean.PointBean pointBean = pointBeanList.get(i);
            for (MapSpot pointMap : navigationPoints) {
                if (pointMap.getFlag() == -1) {
                    pointMap.setFlag(0);
                    pointMap.setResolution(resolution);
                    float[] pose = {pointBean.getX(), pointBean.getY(), (float) (90 * Math.PI / 180)};
                    pointMap.updatePose(pose);
                    break;
                }

            }
        }
        LogUtils.i(TAG, "updateNavigationPointList: " + navigationPoints);
        lock.unlock();


    }

    public void updateMatericalSpInfo(List<com.mivevo.bean.MaterialSpInfo.MaterialTexture> matericalList) {
        lock.lock();
        LogUtils.i(TAG, "updateMatericalSpInfo: matericalList " + matericalList);
        // An empty or null list clears all carpets; the lock is released before the early return.
        if (matericalList == null || matericalList.size() == 0) {
            clearCarpets();
            lock.unlock();
            return;
        }
        clearCarpets();
        for (int i = 0; i < matericalList.size(); i++) {
            com.mivevo.bean.MaterialSpInfo.MaterialTexture materialTexture = matericalList.get(i);
            // Only entries of type 1550 become carpets. Each such entry with a chain list clears
            // the list again, so the carpets come from the last matching entry; a matching entry
            // without chains clears all carpets.
            if (materialTexture.getTypeId() == 1550) {
                List<com.mivevo.bean.MaterialSpInfo.MaterialChain> chainList = materialTexture.getChainList();
                if (chainList != null) {
                    carpetMaps.clear();
                    for (int j = 0; j < chainList.size(); j++) {
                        CarpetMap carpet = new CarpetMap(context);
                        com.mivevo.bean.MaterialSpInfo.MaterialChain materialChain = chainList.get(j);
                        carpet.setId(materialChain.getChainId());
                        List<com.mivevo.bean.MaterialSpInfo.Pose> poseList1 = materialChain.getPoseList();
                        // Pose objects are flattened into x,y pairs in meters, which
                        // initFromServer receives together with the current resolution.
                        float[] pose = new float[poseList1.size() * 2];
                        for (int k = 0; k < poseList1.size(); k++) {
                            pose[2 * k] = poseList1.get(k).getX();
                            pose[2 * k + 1] = poseList1.get(k).getY();
                        }
                        carpetMaps.add(carpet);
                        carpet.initFromServer(carpet.getId(), pose, resolution);
                        LogUtils.i(TAG, "updateMatericalSpInfo: " + Arrays.toString(pose));

                    }
                } else {
                    clearCarpets();
                }
            }
        }
        LogUtils.i(TAG, "updateMatericalSpInfo: " + carpetMaps);
        lock.unlock();

    }

    public void updateCarpetList(List<com.mivevo.bean.MaterialSpecialInfo> materialList) {
        lock.lock();
        LogUtils.i(TAG, "updateMatericalSpInfo:ObreVan matericalList " + materialList);
        if (materialList == null || materialList.size() == 0) {
            clearCarpets();
            lock.unlock();
            return;
        }
        // While a carpet is selected for editing, the update is skipped so the user's changes stay
        // in place. Otherwise carpets and every furniture slot are cleared first.
        if (!carpetSelected) {
            clearCarpets();
            List<FurnitureMap> furnitureSlots = getFurnitureList();
            Log.i(TAG, "updateMatericalSpInfo001: " + furnitureSlots.size());
            resetFurnitureList(furnitureSlots);
            for (int i = 0; i < materialList.size(); i++) {
                com.mivevo.bean.MaterialSpecialInfo materialSpecialInfo = materialList.get(i);
                // Entries of type 1550 with at least one pose become carpets; every other type
                // with poses fills the next free furniture slot.
                if (materialSpecialInfo.getTypeId() == 1550) {
                    List<com.mivevo.bean.MaterialSpInfo.Pose> poseList = materialSpecialInfo.getPoseList();
                    if (poseList != null) {
                        CarpetMap carpet = new CarpetMap(context);
                        carpet.setId(materialSpecialInfo.getId());
                        carpet.setCleanType(materialSpecialInfo.getTypeId());
                        if (poseList.size() > 0) {
                            float[] pose = new float[poseList.size() * 2];
                            Log.i(TAG, "updateMatericalSpInfo: poseList " + poseList.size());
                            for (int j = 0; j < poseList.size(); j++) {
                                pose[2 * j] = poseList.get(j).getX();
                                pose[2 * j + 1] = poseList.get(j).getY();
                            }
                            carpetMaps.add(carpet);
                            carpet.initFromServer(carpet.getId(), pose, resolution);
                            Log.i(TAG, "updateMatericalSpInfo: " + Arrays.toString(pose));

                        }
                    }
                } else {
                    /*家具*/
                    List<com.mivevo.bean.MaterialSpInfo.Pose> poseList1 = materialSpecialInfo.getPoseList();
                    if (poseList1 != null && poseList1.size() > 0) {
                        float[] pose1 = new float[poseList1.size() * 2];
                        for (int j = 0; j < poseList1.size(); j++) {
                            pose1[2 * j] = poseList1.get(j).getX();
                            pose1[2 * j + 1] = poseList1.get(j).getY();
                        }

                        for (FurnitureMap furniture : furnitureSlots) {
                            Log.i(TAG, "updateMatericalSpInfo112: " + furniture.getSelectedCornerId());
                            if (furniture.getSelectedCornerId() == -1) {
                                // The generated id uses poses 3 and 0, so furniture entries need
                                // at least four poses.
                                furniture.initFromServer(materialSpecialInfo.getId(), materialSpecialInfo.getTypeId(), pose1, resolution, IdGenerator.generate(poseList1.get(3).getX(), poseList1.get(3).getY(), poseList1.get(0).getX(), poseList1.get(0).getY()));
                                break;
                            }
                        }
                    }
                }
            }
        }
        LogUtils.i(TAG, "updateMatericalSpInfo:mObreVanList " + carpetMaps);
        lock.unlock();
    }

    /**
     * Exports each furniture slot that is in use or has its wall flag set as 11 values: id, type,
     * a 0, then four corners in meters. Pose must therefore hold at least eight values.
     */
    public Vector<Object[]> getFurnitureDataVectors() {
        Vector<Object[]> objects = new Vector<>();
        for (FurnitureMap furniture : getFurnitureList()) {
            if (furniture.getSelectedCornerId() == -1 && !furniture.isWall()) {
                continue;
            }
            Object[] data = new Object[11];
            float[] pose = furniture.getPose();
            Long mapId = furniture.getId();
            data[0] = mapId;
            data[1] = furniture.getTypeId();
            data[2] = 0;
            for (int i = 0, m = 3; i < 8; i++) {
                data[m] = pose[i] * resolution / GlobalView.screenResolution;
                m++;
            }
            LogUtils.i(TAG, "furnitureMap_list : " + Arrays.toString(data));
            objects.add(data);
        }
        return objects;
    }

    /*宠物保护*/
    public void updatePetProtectonData(List<com.mivevo.bean.AIObject> petObjects1, boolean isEditPoint, float editAngle) {
        lock.lock();
        LogUtils.i(TAG, "updatePetProtectonData: petObjects " + petObjects1);
        // A null or empty list removes all pet objects; otherwise the objects are rebuilt from the
        // list and placed in one pass under the lock.
        if (petObjects1 == null || petObjects1.size() == 0) {
            clearPetObjects();
            lock.unlock();
            return;
        }
        clearPetObjects();
        for (int i = 0; i < petObjects1.size(); i++) {
            com.mivevo.bean.AIObject aiObject = petObjects1.get(i);
            PetProtectionMap petProtectionMap = new PetProtectionMap(context);
            petProtectionMap.setMode(aiObject.getId());
            petProtectionMap.setProtectionId(aiObject.getTypeId());
            petProtectionMap.setX(aiObject.getX());
            petProtectionMap.setY(aiObject.getY());
            petObjects.add(petProtectionMap);

        }
        LogUtils.i(TAG, "updatePetProtectonData: " + petObjects);
        updatePetPositions(isEditPoint, editAngle);
        lock.unlock();
    }

    public void updatePetPositions(boolean isEditPoint, float editAngle) {
        // Positions are pushed again with the current resolution and heading pi/2, so this also
        // serves to refresh placement after the map resolution changes.
        for (PetProtectionMap petProtectionMap : petObjects) {
            petProtectionMap.setResolution(resolution);
            petProtectionMap.updatePose(new float[]{petProtectionMap.getX(), petProtectionMap.getY(), (float) (90 * Math.PI / 180)}, isEditPoint, editAngle);
        }
    }

    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> roomPers, int mode) {
        // The lock is released on both the normal path and the exception path. Each room receives
        // the settings of every entry with a matching room id; mode 1 is passed on as a flag.
        try {
            lock.lock();
            Log.i(TAG, "setRoomCleanPerference: " + roomPers);
            for (int i = 0; i < cleanRooms.size(); i++) {
                RoomTexture r = cleanRooms.get(i);
                for (int j = 0; j < roomPers.size(); j++) {
                    CustomCleanBean.RoomPerBean p = roomPers.get(j);
                    if (r.getRoomId() == p.getRoom_id()) {
                        r.setCleanPreference(p.getSweep_mode(), p.getWindpower(), p.getWaterlevel(),
                                mode == 1, p.getTwiceclean() == 1, p.getChoose() == 1);

                        r.setChosen(p.getChoose() == 1);
                    }
                }
            }
            lock.unlock();
        } catch (Exception ex) {
            lock.unlock();
            LogUtils.e(TAG, "setRoomCleanPerference error: " + roomPers);
        }
    }

    /**
     * Sets the cleaning sequence on the first room with the given id; unknown ids change nothing.
     */
    public void setRoomSequence(int sequence, byte roomId) {
        List<RoomTexture> rooms = cleanRooms;
        if (rooms == null) {
            return;
        }
        for (RoomTexture room : rooms) {
            if (room != null && room.getRoomId() == roomId) {
                room.setSequence(sequence);
                break;
            }
        }
    }

    public void updateCleanPlanSelect(List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRooms1) {
        lock.lock();
        LogUtils.i(TAG, "updateCleanPlanSelect");
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            for (int j = 0; j < cleanRooms1.size(); j++) {
                CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo = cleanRooms1.get(j);
                if (cleanRoom.getRoomId() == cleanRoomInfo.getRoomId()) {
                    LogUtils.i(TAG, "cleanRoom.getCleanType : " + (int) cleanRoomInfo.getCleanType());
                    break;
                }
            }
        }
        lock.unlock();
    }

    public void setRoomSelection(List<Byte> cleanRoomList) {
        lock.lock();
        // Both methods forward the room id list to the grid map; only setRoomSelection takes the
        // lock.
        mapData.applyCleanTypeFilter(cleanRoomList);
        lock.unlock();
    }

    public void updateRoomSelection(List<Byte> cleanRoomList) {
        mapData.markCleanedCells(cleanRoomList);
    }

    /*设置选择房间*/
    public void selectRoomsByIdList(List<Integer> selectedIds) {
        // Checks every room whose id is in the list and colours its grid cells as selected.
        lock.lock();
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            for (int selectedId : selectedIds) {
                if (cleanRoom.getRoomId() == selectedId) {
                    cleanRoom.setChecked(true);
                    updateGridMap(selectedId, true);
                    break;
                }
            }

        }
        lock.unlock();
    }

    public void updateGridMap(int id, boolean flag) {

        // The grid mode is set before cells are coloured, and any exception is logged instead of
        // thrown.
        mapData.setMode(cleanMode);
        try {
            for (int i = 0, count = cleanRooms.size(); i < count; i++) {
                RoomTexture cleanRoom = cleanRooms.get(i);
                if (id == cleanRoom.getRoomId()) {
                    mapData.applyCellType(cleanRoom.getRoomId(), flag);
                }

            }
        } catch (Exception e) {
            LogUtils.i(TAG, "updateGridMap:---->>> " + e);
        }

    }

    /**
     * The rectangle comes from GridMap under the lock; it can be null, which the point placement
     * in coverNavigationPoint handles.
     */
    public float[] getMapPose() {
        lock.lock();
        float[] areaRect = mapData.getValidAreaRect();
        lock.unlock();
        return areaRect;

    }

    public void stopAreaEdit() {
        // Tells the selected area to recompute its centre after an edit ends.
        if (selectedArea != null) {
            selectedArea.updateCenter();
        }
    }

    public void setAreaEditing(boolean isEdit) {
        this.areaEditing = isEdit;
    }

    public boolean isAreaEdit() {
        return areaEditing;
    }

    public boolean isFurnitureSelected() {
        return furnitureSelected;
    }

    public void setFurnitureSelected(boolean furnitureSelected) {
        this.furnitureSelected = furnitureSelected;
    }

    public void setDeviceType(int deviceType, boolean isProtobuf) {
        LogUtils.i(TAG, "setDeviceType: " + deviceType + ",isProtobuf==" + isProtobuf);
        GridMap gridMap = mapData;
        if (gridMap != null) {
            gridMap.setDeviceType(deviceType, isProtobuf);
        }
    }

    /**
     * Each exported row is id, area type, point count, then coordinates in meters. Slots that are
     * free and were never loaded are skipped; slots that were loaded but are now freed report
     * count 0, marking them as removed.
     */
    public Vector<float[]> getAreaDataVectors() {
        Vector<float[]> floats = new Vector<>();
        float[] tempF = null;
        int getCount = 4;

        for (AreaMap areaMap : getAreaList(cleanMode)) {
            if (areaMap.getFlag() == -1 && !areaMap.isInitialized()) {
                continue;
            }
            getCount = (areaMap.getFlag() == -1 && areaMap.isInitialized()) ? 0 : 4;
            tempF = new float[getCount * 2 + 3];
            int areaType = 1;
            float pose[] = null;
            // A line (type 2) is sent as four points by repeating each endpoint: (a, b) to (c, d)
            // becomes a,b,a,b,c,d,c,d, exported as type 2. Type 3 is exported as 6, and everything
            // else as 1.
            if (areaMap.getType() == 2) {
                pose = new float[8];
                float[] areaPose = areaMap.getPose();
                pose[0] = areaPose[0];
                pose[1] = areaPose[1];
                pose[2] = areaPose[0];
                pose[3] = areaPose[1];
                pose[4] = areaPose[2];
                pose[5] = areaPose[3];
                pose[6] = areaPose[2];
                pose[7] = areaPose[3];
                LogUtils.i(TAG, "getAreaData: " + Arrays.toString(pose));
                areaType = 2;
            } else if (areaMap.getType() == 3) {
                pose = areaMap.getPose();
                areaType = 6;
            } else {
                pose = areaMap.getPose();
                areaType = 1;
            }

            tempF[0] = (float) areaMap.getMapId();
            tempF[1] = areaType;/*区域类型*/
            tempF[2] = getCount;/*位置有几个*/

            /*每两个点一个坐标*/
            for (int i = 0, m = 0; i < getCount * 2; i++) {
                // Pose values are in GL units; dividing by the factor turns them into meters.
                tempF[3 + m] = pose[i] * resolution / GlobalView.screenResolution;
                m++;
            }


            LogUtils.i(TAG, "tempF : " + Arrays.toString(tempF));
            floats.add(tempF);

        }


        return floats;
    }


    public List<AreaByteInfo> getAreaInfoList() {
        List<AreaByteInfo> areaInfos = new ArrayList<>();

        for (AreaMap areaMap : getAreaList(cleanMode)) {
            if (areaMap.getFlag() == -1 && !areaMap.isInitialized()) {
                continue;
            }
            AreaByteInfo areaInfo = new AreaByteInfo();
            // A removed slot gets count 0; any other slot gets 2 for lines and 4 otherwise. Every
            // pose value, converted to meters, is copied into the info object's point array.
            int v = (areaMap.getFlag() == -1 && areaMap.isInitialized()) ? 0 : 4;
            if (areaMap.getFlag() != -1 || !areaMap.isInitialized()) {
                v = areaMap.getType() == 2 ? 2 : 4;

            }
            areaInfo.setId(areaMap.getMapId());
            areaInfo.setType(areaMap.getCleanType());
            areaInfo.setCount(v);
            float[] point = areaInfo.getPoint();

            for (int i = 0, m = 0; i < areaMap.getPose().length; i++) {
                point[m] = areaMap.getPose()[i] * resolution / GlobalView.screenResolution;
                m++;
            }
            areaInfos.add(areaInfo);


        }


        return areaInfos;
    }

    /**
     * Returns the id of the first selected room, or 0 when none is selected.
     */
    public byte getSelectedRoomId() {
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            if (cleanRoom.isSelected()) {
                return cleanRoom.getRoomId();
            }

        }
        return 0;
    }

    public void setSelectedRoomName(String name) {
        for (int i = 0; i < cleanRooms.size(); i++) {
            RoomTexture cleanRoom = cleanRooms.get(i);
            if (cleanRoom.isSelected()) {
                cleanRoom.setName(name);
                return;
            }
        }

    }

    public void setBitmapCallback(BitmapCallback mapListener) {
        this.renderListener = mapListener;
    }

    private Bitmap readPixelsBitmap(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        // glReadPixels fills rows from the bottom up as RGBA bytes. The loop turns rows upside
        // down and builds the ARGB ints that Bitmap expects. A GL error gives null instead of a
        // bitmap.
        int size = width * height;
        int[] pixels = new int[size];
        int[] flippedPixels = new int[size];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        ((Buffer) buffer).position(0);
        try {
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
            // 上下翻转并交换红蓝通道
            for (int row = 0; row < height; row++) {
                int srcOffset = row * width;
                int dstOffset = (height - row - 1) * width;
                for (int col = 0; col < width; col++) {
                    int pixel = pixels[srcOffset + col];
                    // Alpha and green stay where they are while the red and blue bytes swap
                    // places. Example: 0xFF332211 becomes 0xFF112233.
                    flippedPixels[dstOffset + col] = pixel & 0xff00ff00 | pixel << 16 & 0xff0000 | pixel >> 16 & 0xff;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(flippedPixels, width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * Replaces the grid map and hands the new resolution to every layer under the lock, so no
     * frame is drawn with a mix of old and new scales.
     */
    public void updateMapData(int rawWidth, int rawHeight, float survey_minx, float survey_miny, float survey_maxx,
                              float survey_maxy, float mapResolution, byte[] mapData1) {

        lock.lock();

        float scaleFactor = GlobalView.screenResolution / mapResolution;
        float[] outlinePoints = new float[8];
        // The outline corners are max/max, max/min, min/min, then min/max, each scaled into GL
        // units with the new resolution.
        outlinePoints[0] = survey_maxx * scaleFactor;
        outlinePoints[1] = survey_maxy * scaleFactor;
        outlinePoints[2] = survey_maxx * scaleFactor;
        outlinePoints[3] = survey_miny * scaleFactor;
        outlinePoints[4] = survey_minx * scaleFactor;
        outlinePoints[5] = survey_miny * scaleFactor;
        outlinePoints[6] = survey_minx * scaleFactor;
        outlinePoints[7] = survey_maxy * scaleFactor;
        outlineLayer.updatePose(outlinePoints);
        mapData.setMode(cleanMode);
        mapData.updateGlobalMap(rawWidth, rawHeight, survey_minx, survey_miny, survey_maxx, survey_maxy, mapResolution, mapData1);
        wallLayer.setResolution(mapResolution);
        robotLayer.setResolution(mapResolution);
        navigationLayer.setResolution(mapResolution);
        pointLayer.setResolution(mapResolution);

        for (AreaMap areaMap : roomAreas) {
            areaMap.setScale(mapResolution);
        }
        for (AreaMap areaMap : wallAreas) {
            areaMap.setScale(mapResolution);
        }
        // The field changes only after all layers are updated; conversions that run later in this
        // method would still use the old resolution.
        resolution = mapResolution;
        lock.unlock();

    }

    /**
     * Hides the map, path, doors and markers without freeing them, so later updates can show them
     * again.
     */
    public void resetMap() {
        LogUtils.i(TAG, "resetMap");
        lock.lock();
        mapData.hide();
        wallLayer.hide();
        /*门槛*/
        doorChain.hide();
        robotLayer.hide();
        navigationLayer.hide();
        lock.unlock();
    }

    public void updateChains(List<CleanRoomChain.ChainPoint> chains) {
        lock.lock();
        // The door list is taken from the chain layer and redrawn each frame. Lines are 0.8 wide
        // in modes 20 and above and 0.6 in lower modes.
        doorChain.onUpdated(cleanMode);
        doorChain.setResolution(resolution);
        doorChain.updateChains(chains);

        doorLines = doorChain.getChains();
        LogUtils.i(TAG, "updateChain: mDoorLineList   " + doorLines.toString());
        float lineWidth = cleanMode >= 20 ? 0.8f : 0.6f;

        for (DoorLine line : doorLines) {
            line.updateDoorLine(line.getDoorStartX(), line.getDoorStartY(), line.getDoorEndX(), line.getDoorEndY(), lineWidth);
        }
        lock.unlock();
    }


}
