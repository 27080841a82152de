/*
 * Builds room markers from either a Base64 partition blob or a ready list, and gives each one a
 * circular hit area and a tag rectangle in map coordinates. It also tracks which rooms the user
 * has selected. The selection lives in selecRoom, keyed and valued by partition id. drawRoom
 * preselects rooms whose id bits are all set in a roomId mask, and getSelectRoomId folds the
 * selection back into one integer. clickRoomTag applies the current choice mode to each touched
 * room, posts a room_select event and asks the host to redraw.
 */
package com.obroto.home.robot.view.helper.helperx9;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.utils.BitmapUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画房间,房间名，监听选中
 */

public class RoomHelper {
    private final static String TAG = "RoomHelper";
    /**
     * Room list rebuilt and sorted by drawRoom; each room's list position indexes the default tag
     * array.
     */
    List<PartitionBean> rooms;//房间
    /**
     * Icons keyed by default room name, in an orange set here and a white set in the next field,
     * each decoded at 2*radius square.
     */
    private Map<String,Bitmap> roomIcons;
    private Map<String,Bitmap> roomIconsWhite;
    public static final int NONE_CHOICE = -1; //不选
    public static final int MULTIPLE_CHOICE = 0;//多选
    public static final int SINGLE_CHOICE = 1;//单选
    public static final int DOUBLE_CHOICE = 2;//至多选择两个房间
    /**
     * Defaults to 0, which is MULTIPLE_CHOICE, until setChoiceType is called.
     */
    private int choiceType;//选择的方式默认多选

    /**
     * Key and value are both the partition id. SparseIntArray keeps keys ascending, so valueAt(0)
     * is the smallest selected id.
     */
    private SparseIntArray selecRoom;//房间号，对应房间id
    /**
     * When true, clicking the selected room in single mode keeps it selected instead of toggling
     * it off.
     */
    private boolean isCanReselect;//单选时重复点击是否保持选中
    private int radius;//半径
    private int textSize;//文本大小
    private MapViewHost mMapView;

    public RoomHelper(MapViewHost mapView) {
        mMapView = mapView;
        rooms = new ArrayList<>();
        selecRoom = new SparseIntArray();
        radius = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_16);
        textSize = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_12);

        roomIcons = new HashMap<>();
        // The default room name array needs at least 11 entries, one per icon.
        final String[] names = UiUtil.getStringArray(R.array.default_room_name);
        roomIcons.put(names[0],decodeRoomBitmap(R.drawable.icon_name_living_room_orange));
        roomIcons.put(names[1],decodeRoomBitmap(R.drawable.icon_name_bedroom_orange));
        roomIcons.put(names[2],decodeRoomBitmap(R.drawable.icon_name_restaurant_orange));
        roomIcons.put(names[3],decodeRoomBitmap(R.drawable.icon_name_bathe_orange));
        roomIcons.put(names[4],decodeRoomBitmap(R.drawable.icon_name_study_orange));
        roomIcons.put(names[5],decodeRoomBitmap(R.drawable.icon_name_laundry_orange));
        roomIcons.put(names[6],decodeRoomBitmap(R.drawable.icon_name_play_orange));
        roomIcons.put(names[7],decodeRoomBitmap(R.drawable.icon_name_children_orange));
        roomIcons.put(names[8],decodeRoomBitmap(R.drawable.icon_name_storage_orange));
        roomIcons.put(names[9],decodeRoomBitmap(R.drawable.icon_name_hallway_orange));
        roomIcons.put(names[10],decodeRoomBitmap(R.drawable.icon_name_other_orange));


        roomIconsWhite = new HashMap<>();
        roomIconsWhite.put(names[0],decodeRoomBitmap(R.drawable.icon_name_living_room_white));
        roomIconsWhite.put(names[1],decodeRoomBitmap(R.drawable.icon_name_bedroom_white));
        roomIconsWhite.put(names[2],decodeRoomBitmap(R.drawable.icon_name_restaurant_white));
        roomIconsWhite.put(names[3],decodeRoomBitmap(R.drawable.icon_name_bathe_white));
        roomIconsWhite.put(names[4],decodeRoomBitmap(R.drawable.icon_name_study_white));
        roomIconsWhite.put(names[5],decodeRoomBitmap(R.drawable.icon_name_laundry_white));
        roomIconsWhite.put(names[6],decodeRoomBitmap(R.drawable.icon_name_play_white));
        roomIconsWhite.put(names[7],decodeRoomBitmap(R.drawable.icon_name_children_white));
        roomIconsWhite.put(names[8],decodeRoomBitmap(R.drawable.icon_name_storage_white));
        roomIconsWhite.put(names[9],decodeRoomBitmap(R.drawable.icon_name_hallway_white));
        roomIconsWhite.put(names[10],decodeRoomBitmap(R.drawable.icon_name_other_white));
    }

    /**
     * Uses radius*2 as the target width and height, so radius must already be set; the constructor
     * sets it before decoding.
     */
    private Bitmap decodeRoomBitmap(int resId){
        Resources resources = MyApplication.getInstance().getResources();
        return BitmapUtils.decodeBitmapFromResource(resources,resId,radius*2,radius*2);
    }

    /**
     * 获取选择房间的ID
     * @return
     */
    public int getSelectRoomId() {
        // Sums the selected ids. When ids are distinct bits, the sum equals their bitwise OR:
        // rooms 2 and 8 give 10, which drawRoom reads back as both selected, since (2 & 10) == 2
        // and (8 & 10) == 8.
        int roomId = 0;
        for (int index=0;index<selecRoom.size();index++) {
            roomId += selecRoom.valueAt(index);
        }
        return roomId;
    }

    /**将 String 转行 Binary 再转成10进制
     * @param partition String
     */
    public void drawRoom(String partition,int roomId) {
        int index = 0;
        // Each record is 8 bytes: a 4-byte id, a 2-byte x and a 2-byte y. Trailing bytes short of
        // a full record are dropped by the integer division.
        byte[] bytes = Base64.decode(partition,Base64.DEFAULT);
        int num = bytes.length/8;
        rooms.clear();
        for (int i=0;i<num;i++) {
            //id为4个字节
            byte[] id = {bytes[i*8+0],bytes[i*8+1],bytes[i*8+2],bytes[i*8+3]};
            int pId = DataUtils.bytesToInt(id);
            // A record with id -1 is skipped and gets no room.
            if (pId == -1) {
                continue;
            }
            int start_x = DataUtils.bytesToInt(bytes[i*8+4], bytes[i*8+5]);
            // y is negated as it is read, the same sign flip PointToGoHelper applies to robot
            // points.
            int start_y = -DataUtils.bytesToInt(bytes[i*8+6], bytes[i*8+7]);
            rooms.add(new PartitionBean(pId,start_x,start_y));
            int partRoomId = pId;
            // Preselects a room when every bit of its id is set in roomId, so with roomId 0 only
            // an id of 0 matches. Earlier selections are never cleared here, so these add to them.
            if((partRoomId&roomId) == partRoomId){
                selecRoom.put(partRoomId, partRoomId);
            }
        }
        // Sorting by PartitionBean's natural order fixes which default tag each room gets. The tag
        // array needs at least as many entries as there are rooms.
        Collections.sort(rooms);
        String[] tagDefault = UiUtil.getStringArray(R.array.array_room_tag);
        for (PartitionBean roomBean : rooms) {
            roomBean.setTag(tagDefault[index]);
            index++;
        }
        Path path = new Path();
        if (rooms != null && rooms.size() > 0) {
            for (PartitionBean partitionBean : rooms) {
                // Room coordinates are converted to map coordinates through the host before the
                // hit areas are built.
                int x = (int) mMapView.matrixCoordinateX(partitionBean.getX());
                int y = (int) mMapView.matrixCoordinateY(partitionBean.getY());
                path.addCircle(x, y, radius, Path.Direction.CW);
                // The region starts as the circle's bounding square, and setPath clips the path to
                // it, which gives this room's circular hit area. The same square becomes the tag
                // icon rectangle.
                Region region = new Region(x - radius, y - radius, x + radius, y + radius);
                region.setPath(path, region);
                partitionBean.setRegion(region);
                partitionBean.setTagIcon(new RectF(x-radius,y-radius,x+radius,y+radius));
            }
        }
    }

    /**更新房间位置标签
     * @param tag 标签名称
     */
    public void updateSelectRoomTag(String tag) {
        // tag must not be null. An empty tag restores the default for the room's current list
        // position and marks it as default.
        PartitionBean partitionBean = getSelectRoom();
        if (partitionBean!=null) {
            if (tag.isEmpty()) {
                int index = rooms.indexOf(partitionBean);
                String tagDefault[] = UiUtil.getStringArray(R.array.array_room_tag);
                partitionBean.setTag(tagDefault[index]);
                partitionBean.setTagDefault(true);
            }else {
                partitionBean.setTag(tag);
                partitionBean.setTagDefault(false);
            }
        }

    }

    /**根据房间列表绘制房间
     * @param roomList
     */
    public void drawRoom(List<PartitionBean> roomList,int roomId) {
        int index = 0;
        // A null list keeps the current rooms, which are then re-sorted and get their hit areas
        // rebuilt.
        if (roomList != null) {
            rooms.clear();
            rooms.addAll(roomList);
        }
        Collections.sort(rooms);
        String tagDefault[] = UiUtil.getStringArray(R.array.array_room_tag);
        for (PartitionBean roomBean : rooms) {
            //若没有设置默认标签，则设计为默认
            if (TextUtils.isEmpty(roomBean.getTag())) {
                roomBean.setTag(tagDefault[index]);
            }
            roomBean.setTagDefault(true);
            index++;
        }
        Path path = new Path();
        if (rooms.size() > 0) {
            for (PartitionBean partitionBean : rooms) {
                int partRoomId = partitionBean.getPartitionId();
                // Same bitmask preselection rule as the Base64 variant, also without clearing
                // earlier selections.
                if(( partRoomId&roomId) == partRoomId){
                    selecRoom.put(partRoomId, partRoomId);
                }
                int x = (int) mMapView.matrixCoordinateX(partitionBean.getX());
                int y = (int) mMapView.matrixCoordinateY(partitionBean.getY());
                path.addCircle(x, y, radius, Path.Direction.CW);
                Region region = new Region(x - radius, y - radius, x + radius, y + radius);
                region.setPath(path, region);
                partitionBean.setRegion(region);
                partitionBean.setTagIcon(new RectF(x-radius,y-radius,x+radius,y+radius));
            }
        }
    }

    public void drawRoom(List<PartitionBean> roomList) {
        drawRoom(roomList,0);
    }

    /**解析分区数据绘制房间，不预选房间
     * @param planName
     */

    public void drawRoom(String planName) {
        drawRoom(planName,0);
    }

    public List<PartitionBean> getRooms() {
        return rooms;
    }

    public SparseIntArray getSelecRoom() {
        return selecRoom;
    }

    public int getRadius() {
        return radius;
    }

    public int getTextSize() {
        return textSize;
    }

    /**点击房间图标 进行清扫
     * @param x 屏幕坐标x
     * @param y 屏幕坐标y
     */
    public void clickRoomTag(float x, float y) {
        // Every room under the touch is handled, because the loop does not stop at the first hit;
        // isSelectChanged only records that some room was touched.
        boolean isSelectChanged = false;
        for (PartitionBean partitionBean : rooms) {
            float[] point = getMatrixPoint(x,y);
            // Rooms with a custom-clean area are hit-tested in that area's space, using the touch
            // mapped through the view matrix. Other rooms test the raw touch against the tag icon
            // rescaled by getMatrixIcon.
            boolean isTouch = partitionBean.getCustomClean() == null? getMatrixIcon(partitionBean.getTagIcon()).contains((int) x, (int) y):partitionBean.getCustomClean().contains(point[0],point[1]);
            if (isTouch) {
                isSelectChanged = true;
                int roomKey = partitionBean.getPartitionId();
                if(choiceType == NONE_CHOICE){
                    //不选中任何房间
                    selecRoom.clear();
                }else if (choiceType == SINGLE_CHOICE){
                    // With reselect on, the clicked room always ends up as the only selection;
                    // with it off, a second click on the selected room clears it.
                    if(isCanReselect){
                        selecRoom.clear();
                        selecRoom.put(roomKey, roomKey);
                    }else {
                        if (selecRoom.indexOfKey(roomKey) >= 0) {
                            selecRoom.delete(roomKey);
                        } else {
                            selecRoom.clear();
                            selecRoom.put(roomKey, roomKey);
                        }
                    }
                }else if(choiceType == DOUBLE_CHOICE){
                    if (selecRoom.indexOfKey(roomKey) >= 0) {
                        selecRoom.delete(roomKey);
                    } else {
                        // At most two rooms can be held, so a third is refused with a toast.
                        if(selecRoom.size() == 2){
                            //房间只能选择两个
                            ToastUtils.showToast(UiUtil.getString(R.string.toast_merge_two_area_once));
                        }else if(selecRoom.size() == 1){
                            //只能合并相邻房间
                            PartitionBean selectPartition = getSelectRoom();
                            // The second room is accepted only if all its id bits are in the first
                            // room's surrounding-partition mask. For example, a surround of 12
                            // accepts room 4 or 8 but not 2.
                            if((selectPartition.getSurroundPartition()&roomKey) == roomKey){
                                selecRoom.put(roomKey,roomKey);
                                LogUtils.d(TAG,"房间可以合并---");
                            }else {
                                ToastUtils.showToast(UiUtil.getString(R.string.toast_adjacent_area_merge));
                            }
                        }else {
                            selecRoom.put(roomKey,roomKey);
                        }

                    }
                }else{
                    //多选
                    if (selecRoom.indexOfKey(roomKey) >= 0) {
                        selecRoom.delete(roomKey);
                    } else {
                        selecRoom.put(roomKey,roomKey);
                    }
                }
            }
        }
        // Posts whether any room is still selected, but only when a room was touched; the host
        // redraw below runs on every click.
        if (isSelectChanged) {
            //点击到房间时，发布是否有选中房间的通知
            LiveEventBus.get("room_select", Boolean.class).post(selecRoom.size() > 0);
        }
        mMapView.invalidateUI();
    }
    /**
     * 获取点击的图标位置
     * @return 图标位置矩形
     */
    private RectF getMatrixIcon(RectF curRect) {
        if (curRect == null) {
            return null;
        }
        float[] points = new float[4];
        points[0] = curRect.left;
        points[1] = curRect.top;
        points[2] = curRect.right;
        points[3] = curRect.bottom;
        Matrix matrix = new Matrix();
        matrix.setScale(mMapView.getRealScare(), mMapView.getRealScare(), curRect.centerX(), curRect.centerY());
        matrix.invert(matrix);
        matrix.mapPoints(points);
        return new RectF(points[0], points[1], points[2], points[3]);
    }
    /**
     * 按视图矩阵映射坐标
     * @param x x坐标
     * @param y y坐标
     * @return 坐标数组
     */
    private float[] getMatrixPoint(float x,float y){
        // Maps the touch forward through the view matrix into a fresh array on each call.
        Matrix mViewMatrix = mMapView.getViewMatrix();
        float[] points = new float[2];
        points[0] = x;
        points[1] = y;
        mViewMatrix.mapPoints(points);
        return points;
    }

    public boolean isRoomSelected(int roomKey){
        return selecRoom.indexOfKey(roomKey) >= 0;
    }
    public void setCanReselect(boolean canReselect){
        this.isCanReselect = canReselect;
    }

    public void setChoiceType(int type){
        this.choiceType = type;
    }

    /**
     * Returns the room with the smallest selected id, or null when nothing is selected or that id
     * is not in the current list.
     */
    public PartitionBean getSelectRoom(){
        if(selecRoom.size()>0){
            int key = selecRoom.valueAt(0);
            for(PartitionBean room:rooms){
                if(room.getPartitionId() == key){
                    return room;
                }
            }
        }
        return null;
    }
    /**
     * Adds a selection without checking the choice type or whether the room exists.
     */
    public void putSelectRoom(int key){
        selecRoom.put(key,key);
    }
    public void cleanSelectRoom(){
        selecRoom.clear();
    }

    public Bitmap getRoomBitmap(PartitionBean partitionBean) {
        return null;
    }
}
