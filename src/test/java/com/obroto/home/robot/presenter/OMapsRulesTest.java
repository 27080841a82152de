/*
 * Checks the map rules behind the O robot screens under Robolectric with native graphics.
 * Presenters decode property JSON and base64 cell blocks into Coordinate lists. A laid-out
 * MapViewX9 turns touch events into walls, no-go zones, room picks and go-to points. Presenters
 * talk to a java.lang.reflect.Proxy view that logs each call as its method name followed by its
 * arguments, so the tests assert on the calls rather than on a real screen. The helpers at the
 * bottom build a shared X802 map, turn map points into screen points through the view's own
 * matrix, and encode shape lists as bytes; mapView and the W450 test set the working device on the
 * IlifeAli singleton, which is process-wide state.
 */
package com.obroto.home.robot.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.contract.MapW450Contact;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.model.bean.MapCoordinateDataManager;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;
import com.obroto.home.robot.view.helper.helperx9.RoomHelper;
import com.obroto.home.robot.view.helper.helperx9.VirtualWallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The rules the O map jobs rest on: map decoding from property values, screen <-> map, wall/zone validity, room merge/split. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OMapsRulesTest {

    // ---------------------------------------------------------------- decoding property values

    @Test
    public void realTimeMapCellsAndTheRobotShareOneFrameAndARepeatedCellIsReplaced() {
        // Each entry is a view method's name followed by its arguments, in call order.
        List<Object[]> calls = new ArrayList<>();
        MapX8Presenter presenter = new MapX8Presenter();
        presenter.mView = view(calls);
        // Fresh empty lists and a fresh property bean, so the counts checked below come only from
        // the packets parsed here.
        presenter.pointList = new ArrayList<>();
        presenter.slamPointList = new ArrayList<>();
        presenter.roadPointList = new ArrayList<>();
        presenter.mGateBeans = new ArrayList<>();
        presenter.mDevicePropertyBean = new PropertyBean();
        presenter.robotType = "A80 Plus";
        presenter.selectedUnit = "m²";
        presenter.curStatus = 6;
        // records of x, y (robot frame), status: a cell at (10, -3), one of status 0 (no cell), the first again as an obstacle
        byte[] records = ByteBuffer.allocate(15).putShort((short) 10).putShort((short) -3).put((byte) 1)
                .putShort((short) 4).putShort((short) 4).put((byte) 0)
                .putShort((short) 10).putShort((short) -3).put((byte) 2).array();
        // the robot stands on that cell: x in the high half, y in the low half
        int pose = (10 << 16) | (-3 & 0xFFFF);
        // Each record is 5 bytes (short x, short y, status byte), so 15 bytes hold three. For the
        // pose, 10 << 16 = 0x000A0000 and -3 & 0xFFFF = 0xFFFD, which OR to 0x000AFFFD.
        presenter.parseRealTimeData("{\"MapData\":\"" + Base64.encodeToString(records, Base64.NO_WRAP)
                + "\",\"CleanArea\":1250,\"CleanTime\":125,\"CurrentPiont\":" + pose + "}");
        // Three records give one cell: the status-0 record adds none, and the second (10, -3)
        // replaces the first instead of adding to the list.
        assertEquals(1, presenter.pointList.size());
        Coordinate cell = presenter.pointList.get(0);
        // Type 2 is the status of the later record, so the replacement keeps the newest status.
        assertEquals(2, cell.getType());
        // Takes the last drawMap call that has four arguments (five entries with the name). Its
        // fourth argument, at index 4, is the robot point.
        Object[] drawn = calls.stream().filter(c -> c[0].equals("drawMap") && c.length == 5).reduce((a, b) -> b).get();
        // The drawn robot point equals the stored cell's coordinates, whatever transform the cells
        // get, so the pose and the cells land in one frame.
        assertEquals(new Point(cell.getX(), cell.getY()), drawn[4]);
        // CleanTime 125 is expected to reach the screen as "2min".
        assertTrue(calls.stream().anyMatch(c -> c[0].equals("updateCleanTime") && "2min".equals(c[1])));
        // an empty value adds no cell
        presenter.parseRealTimeData("{\"MapData\":\"\",\"CleanArea\":0,\"CleanTime\":0,\"CurrentPiont\":0}");
        assertEquals(1, presenter.pointList.size());
    }

    @Test
    public void aLiveSlamBlockIsWalkedLineByLineFromItsCornerAsTheSavedMapIs() {
        MapX901Presenter presenter = new MapX901Presenter();
        presenter.mapCoordinateDataManager = new MapCoordinateDataManager(true);
        // type 0, left 100, top 20, 3 cells a line; runs: room 11 x4, forbidden (3) x1, obstacle (1) x1
        byte[] block = {0, 0, 0, 100, 0, 20, 0, 3, 11, 4, 3, 1, 1, 1};
        // The block passed below with 1 ends up listed ahead of this one, which is passed with 2.
        presenter.parseRealTimeX9(2, bytes(block));
        List<Coordinate> cells = presenter.mapCoordinateDataManager.getPointList();
        // Cells run three per line with y going -20, -19, -18, and each next line is one x lower.
        // The single forbidden cell takes (99, -19) but is absent from the list. The obstacle
        // keeps type 1 at (99, -18).
        assertEquals("[100,-20,11, 100,-19,11, 100,-18,11, 99,-20,11, 99,-18,1]", text(cells));
        // the saved map of the same packet lies on the same cells
        assertEquals(text(cells), text(DataUtils.parseSaveMapDataX9(new String[]{Base64.encodeToString(block, Base64.NO_WRAP)}).getCoordinates()));
        // another block adds to the map; a block of another data type adds nothing
        presenter.parseRealTimeX9(1, bytes(new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 11, 1}));
        // Only its leading byte, 1 in place of 0, differs from the header layout of the accepted
        // blocks.
        presenter.parseRealTimeX9(3, bytes(new byte[]{1, 0, 0, 0, 0, 0, 0, 3, 11, 4}));
        // substring(1) drops the opening bracket, so the expected text is the new cell (0, 0, 11)
        // put ahead of the earlier five.
        assertEquals("[0,0,11, " + text(cells).substring(1), text(presenter.mapCoordinateDataManager.getPointList()));
    }

    @Test
    public void aW450CleaningAnAreaShowsItsStateBeforeTheAreaIsKnown() {
        DeviceInfoBean device = new DeviceInfoBean();
        device.setProductKey("pkW450");
        // The working device lives on the IlifeAli singleton, so it is set before the presenter
        // runs.
        IlifeAli.getInstance().setWorkingDevice(device);
        List<Object[]> calls = new ArrayList<>();
        MapW450Presenter presenter = new MapW450Presenter();
        // The W450 contract gets the same recording proxy as the X9 one.
        presenter.mView = view(MapW450Contact.View.class, calls);
        presenter.mDevicePropertyBean = new PropertyBean();
        // status 19: cleaning an area, while no area property has come in yet
        presenter.setStatus(19, 80);
        // Together with the next check: the status alone turns the region state on, and without
        // area data no area is drawn.
        assertTrue(calls.stream().anyMatch(c -> c[0].equals("updateRegionCleanStatue") && c[1].equals(true)));
        assertFalse(calls.stream().anyMatch(c -> c[0].equals("drawCleanArea")));
    }

    // ---------------------------------------------------------------- screen <-> map

    @Test
    public void aTapOnTheDrawnMapGivesTheRobotPointUnderItAndOffTheMapIsRefused() {
        MapViewX9 map = mapView(false);
        map.setmOT(MapViewX9.OT.MAP);
        map.getPointToGoHelper().setEnabled(true);
        // the user has dragged the map
        tap(map, 300, 500, 360, 540);
        // Read from the rendered pixels after the drag, so the taps below hit where the map now is
        // rather than an assumed offset.
        Rect room = paintedRoom(map);
        // the rooms' top-left cell is map (-20, -10): robot (-20, 10) (y up)
        tap(map, room.left + 1, room.top + 1);
        Point picked = map.getPointToGoHelper().getPointOfRobot();
        // A tolerance of one cell absorbs rounding between pixels and cells.
        assertTrue(picked.toString(), Math.abs(picked.x + 20) <= 1 && Math.abs(picked.y - 10) <= 1);
        // 30 px right of the last room pixel lies off the map.
        tap(map, room.right + 30, room.centerY());
        assertEquals(UiUtil.getString(R.string.point_to_go_warning_out_of_map), ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the earlier point in place.
        assertEquals(picked, map.getPointToGoHelper().getPointOfRobot());
    }

    // ---------------------------------------------------------------- walls and no-go zones

    @Test
    public void wallsAndZonesOutsideTheBoundaryOrTooShortAreRefusedAndThePointToGoAvoidsThem() {
        // Unlike the tap test, this map is built with the virtual boundary drawn.
        MapViewX9 map = mapView(true);
        VirtualWallHelper walls = map.getmVirtualWallHelper();
        // shapes(8, …) is one wall from (-15, 0) to (-5, 0). shapes(17, …) is a zone of type 0
        // with corners (10, 5), (15, 5), (15, 2) and (10, 2), in the robot frame with y up.
        walls.setVirtualWall(shapes(8, new int[]{-15, 0, -5, 0}));
        map.getmForbiddenHelper().setForbiddenArea(shapes(17, new int[]{0, 10, 5, 15, 5, 15, 2, 10, 2}));
        // Both loaded shapes sit within the map's x range of -20 to 20, so neither check trips.
        assertFalse(walls.checkBeyondBoundary() || map.getmForbiddenHelper().checkIsBeyondBoundary());
        map.setmOT(MapViewX9.OT.VIRTUAL_WALL);
        // Drags along map y 8, one of 3 units (x 5 to 8) and one of 10 units (x 5 to 15). The
        // count reaches 2 only after the longer one.
        gesture(map, 5, 8, 8, 8);
        assertEquals(1, walls.getVwBeans().size());
        gesture(map, 5, 8, 15, 8);
        assertEquals(2, walls.getVwBeans().size());
        // a point on a wall or in a no-go zone is refused
        map.setmOT(MapViewX9.OT.MAP);
        map.getPointToGoHelper().setEnabled(true);
        // Map (-10, 0) lies on the wall from x -15 to -5; flipping y makes no difference at 0.
        gesture(map, -10, 0);
        assertEquals(UiUtil.getString(R.string.point_to_go_warning_in_virtual_wall), ShadowToast.getTextOfLatestToast());
        // Map (12, -3) is robot (12, 3), inside the zone's x 10 to 15 and y 2 to 5.
        gesture(map, 12, -3);
        assertEquals(UiUtil.getString(R.string.point_to_go_warning_in_forbidden_area), ShadowToast.getTextOfLatestToast());
        // Neither refused tap counts as a picked point.
        assertFalse(map.getPointToGoHelper().isClickedPoint());
        // what reaches past the boundary (100 units round the map) stops the save
        walls.setVirtualWall(shapes(8, new int[]{0, 0, 150, 0}));
        map.getmForbiddenHelper().setForbiddenArea(shapes(17, new int[]{0, 130, 5, 135, 5, 135, 2, 130, 2}));
        assertTrue(walls.checkBeyondBoundary());
        assertTrue(map.getmForbiddenHelper().checkIsBeyondBoundary());
    }

    // ---------------------------------------------------------------- rooms

    @Test
    public void savedRoomsMergeOnlyWithANeighbourTwoAtATimeAndASplitMustCrossARoom() {
        // SaveMapDataInfo: rooms 1, 2, 4 in a row, 2 next to 1 and 4
        ByteBuffer rooms = ByteBuffer.allocate(26).put((byte) 8).put((byte) 3);
        // Each buffer is 2 header bytes plus three 8-byte records. A room record is an int id and
        // two shorts for the room's point; a neighbour record is an int id and an int value.
        ByteBuffer sides = ByteBuffer.allocate(26).put((byte) 10).put((byte) 3);
        // Rows are id, map x of the room's point, and neighbour value. 5 is the sum of room 2's
        // neighbour ids 1 and 4, and 2 is the id of the single neighbour of rooms 1 and 4.
        int[][] room = {{1, -15, 2}, {2, 0, 5}, {4, 15, 2}};
        for (int[] r : room) {
            rooms.putInt(r[0]).putShort((short) r[1]).putShort((short) 0);
            sides.putInt(r[0]).putInt(r[2]);
        }
        SaveMapDataInfoBean info = DataUtils.parseSaveMapInfo(new String[]{
                Base64.encodeToString(rooms.array(), Base64.NO_WRAP), Base64.encodeToString(sides.array(), Base64.NO_WRAP)}, true);
        // Index 1 is room 2, the second record, with neighbour value 5.
        assertEquals(5, info.getRooms().get(1).getSurroundPartition());
        // An empty room string makes the whole parse return null rather than a partial info.
        assertNull(DataUtils.parseSaveMapInfo(new String[]{"", "AQID"}, true));

        MapViewX9 map = mapView(false);
        RoomHelper helper = map.getmRoomHelper();
        helper.drawRoom(info.getRooms());
        map.setmOT(MapViewX9.OT.MERGE_ROOM);
        helper.setChoiceType(RoomHelper.DOUBLE_CHOICE);
        // Map x -15 is in room 1 and x 15 in room 4, which are not neighbours, so the second pick
        // is refused.
        gesture(map, -15, 0);
        gesture(map, 15, 0);
        assertEquals(UiUtil.getString(R.string.toast_adjacent_area_merge), ShadowToast.getTextOfLatestToast());
        // Room 2 at x 0 joins room 1, which stays selected through the refusal; adding room 4 as a
        // third is then refused.
        gesture(map, 0, 0);
        gesture(map, 15, 0);
        assertEquals(UiUtil.getString(R.string.toast_merge_two_area_once), ShadowToast.getTextOfLatestToast());
        // 3 = 1 + 2, the ids of the two selected rooms.
        assertEquals(3, helper.getSelectRoomId());

        // split (rooms 1 | 2 at x = 0): a line whose ends stay in the rooms gives no door, one that crosses room 1 does
        map.setmOT(MapViewX9.OT.SEGMENT_ROOM);
        // A tap at x 0, on the border of rooms 1 and 2, gives no gate.
        gesture(map, 0, 0);
        assertFalse(map.getmSegmentHelper().isGateEffective());
        // reset clears the first attempt, so the next tap is judged alone.
        map.getmSegmentHelper().reset();
        // x -10 lies inside room 1.
        gesture(map, -10, 0);
        assertTrue(map.getmSegmentHelper().isGateEffective());
    }

    // ---------------------------------------------------------------- the map view as the screens hold it

    /** An X802's laid-out map of rooms 1 (cells 11, x -20..-1) and 2 (cells 12, x 0..20), y -10..10, as the presenters hand it over. */
    private static MapViewX9 mapView(boolean boundary) {
        DeviceInfoBean device = new DeviceInfoBean();
        device.setProductKey("pkX802");
        // The product key is set process-wide before the view is built.
        IlifeAli.getInstance().setWorkingDevice(device);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapViewX9 map = new MapViewX9(activity, Robolectric.buildAttributeSet().build());
        map.setRobotType("X802");
        map.setDrawVirtualBoundary(boundary);
        activity.setContentView(map, new ViewGroup.LayoutParams(720, 1200));
        // Measured and laid out at exactly 720 x 1200 px, so screen positions repeat from test to
        // test.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 1200);
        List<Coordinate> cells = new ArrayList<>();
        // 41 columns by 21 rows make 861 cells: x < 0 is type 11 and x >= 0 is type 12.
        for (int x = -20; x <= 20; x++) {
            for (int y = -10; y <= 10; y++) {
                cells.add(new Coordinate(x, y, x < 0 ? 11 : 12));
            }
        }
        // The bounds go in before the cells and match the loop's x -20 to 20 and y -10 to 10.
        map.updateSlam(-20, 20, -10, 10);
        map.drawMapX9(cells);
        // One draw, so the map is painted before any touch or pixel check.
        render(map);
        return map;
    }

    private static Bitmap render(MapViewX9 map) {
        Bitmap screen = Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(screen));
        return screen;
    }

    /** Where the view paints the rooms' colours on screen. */
    private static Rect paintedRoom(MapViewX9 map) {
        Bitmap screen = render(map);
        int room1 = map.getResources().getColor(UiUtil.getColor("pt_1")), room2 = map.getResources().getColor(UiUtil.getColor("pt_2"));
        Rect box = null;
        // Scans all 864,000 pixels. A pixel counts only on an exact ARGB match with either room
        // colour, so blended edge pixels are left out.
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getPixel(x, y) == room1 || screen.getPixel(x, y) == room2) {
                    // Starts a zero-size box at the first match, and union then grows it. The
                    // result stays null if no pixel matches.
                    box = box == null ? new Rect(x, y, x, y) : box;
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    /** A finger on the screen where the view draws these map points (y down): down on the first, moved through the rest, up. */
    private static void gesture(MapViewX9 map, float... mapPoints) {
        // Cloned so the caller's varargs array is not overwritten.
        float[] p = mapPoints.clone();
        for (int i = 0; i < p.length; i += 2) {
            // Each pair goes through matrixCoordinateX/Y. The whole array then goes through the
            // view matrix in one mapPoints call, which reads it as interleaved x, y pairs.
            p[i] = map.matrixCoordinateX(p[i]);
            p[i + 1] = map.matrixCoordinateY(p[i + 1]);
        }
        map.getViewMatrix().mapPoints(p);
        // The first pair is the down point; the remaining pairs become moves.
        tap(map, p[0], p[1], Arrays.copyOfRange(p, 2, p.length));
    }

    private static void tap(MapViewX9 map, float x, float y, float... moves) {
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < moves.length; i += 2) {
            // x and y are reassigned, so the up comes at the last move, or at the down point when
            // there are no moves.
            touch(map, MotionEvent.ACTION_MOVE, x = moves[i], y = moves[i + 1]);
        }
        touch(map, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(MapViewX9 map, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        map.onTouchEvent(event);
        event.recycle();
    }

    /** The robot's list of one shape (X900 form: a count byte, a type byte for areas, x, y pairs with y up). */
    private static String shapes(int record, int[] values) {
        // The buffer is 1 + record bytes: the count byte, then one record. For 17, the first value
        // is a byte and the other eight are shorts (1 + 16 bytes); for 8, there are four shorts.
        ByteBuffer out = ByteBuffer.allocate(1 + record).put((byte) 1);
        for (int i = 0; i < values.length; i++) {
            if (record == 17 && i == 0) {
                out.put((byte) values[i]);
            } else {
                out.putShort((short) values[i]);
            }
        }
        return Base64.encodeToString(out.array(), Base64.NO_WRAP);
    }

    private static List<Byte> bytes(byte[] data) {
        List<Byte> list = new ArrayList<>();
        for (byte b : data) {
            list.add(b);
        }
        return list;
    }

    private static String text(List<Coordinate> cells) {
        // Each cell becomes "x,y,type", and List.toString joins them as "[a, b, …]", the form the
        // expected strings use.
        return cells.stream().map(c -> c.getX() + "," + c.getY() + "," + c.getType()).collect(Collectors.toList()).toString();
    }

    /** The screen as the presenter sees it: records each call, interacting. */
    private static MapX9Contract.View view(List<Object[]> calls) {
        return view(MapX9Contract.View.class, calls);
    }

    private static <V> V view(Class<V> contract, List<Object[]> calls) {
        // Every method of the contract is logged by name and arguments into calls.
        return contract.cast(Proxy.newProxyInstance(contract.getClassLoader(), new Class[]{contract}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
            call.addAll(Arrays.asList(args == null ? new Object[0] : args));
            calls.add(call.toArray());
            Class<?> type = method.getReturnType();
            // Return defaults by type: boolean gets true, int 0, float 0f and long 0L; any other
            // return type gets null.
            return type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : type == long.class ? (Object) 0L : null;
        }));
    }
}
