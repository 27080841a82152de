/*
 * Checks RobotMapApi against the payloads MapFrames builds from smallMap(). Most payloads are
 * first split into 64-byte frames and passed through the shared MapParseCommon parser. The rebuilt
 * bytes are then dispatched into the api, under 4015 for the global map and 4022 for the saved-map
 * list. setUp gives each test a fresh api on a FrameLayout, a listener that keeps every saved-map
 * list in memoryMaps, and a 1080 x 1920 surface. Tests read the results through getters, the grid
 * bitmap and, by reflection, the renderer. Most tests call loadGlobalMap first, because the
 * map-dependent calls need a parsed head.
 */
package app.mapapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.obrevan.GridMap;
import app.obrevan.PathMapRenderer;
import app.render.GlobalRender;

import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.MapParseCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.map.MapFrames;

/**
 * RobotMapApi as the home screens use it, fed with the binary frames the robot-cloud stand-in
 * sends for stubs/standin/map/small_map.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QMapsRobotMapApiTest {
    /**
     * Builds the payloads and gives the expected values, such as roomCentre, that the assertions
     * compare against.
     */
    private MapFrames map;
    private RobotMapApi api;
    /**
     * One entry per onMemoryMapList call, so its size counts deliveries; JUnit makes a new test
     * instance per test, so it starts empty each time.
     */
    private final List<ArrayList<MemoryMap>> memoryMaps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        map = MapFrames.smallMap();
        Context context = RuntimeEnvironment.getApplication();
        api = new RobotMapApi();
        api.attachToLayout(context, new FrameLayout(context));
        api.setApiListener(new RobotMapApi.ApiListener() {
            @Override public void onRoomEnableInfo(int mapId, int enabledCount, HashSet<Byte> roomList) { }
            @Override public void onRoomEnableNotInfo() { }
            @Override public void onFirstCleanListener() { }
            @Override public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) { }
            @Override public void onUpdateCleanPlanList(int defaultId, List<CleanPlanInfo.RoomCleanPlan> list) { }
            @Override public void onMemoryMapList(ArrayList<MemoryMap> list) {
                memoryMaps.add(list);
            }
        });
        // The surface the GL thread would report: 1080 x 1920 pixels.
        new GlobalRender(context).onSurfaceChanged(null, 1080, 1920);
    }

    /** Sends the payload through MapParseCommon in 64-byte packets and returns what it hands over. */
    private BinaryBean receive(byte[] payload, int packType) {
        // MapParseCommon is a singleton, so the listener is replaced on every call and only this
        // call's beans land in received.
        List<BinaryBean> received = new ArrayList<>();
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setOnBinaryDataListener(received::add);
        List<byte[]> frames = MapFrames.frames(payload, packType, "robot-1", 1059, 5, 64);
        // More than one frame is required so that the parser really has to join packets, not just
        // pass one through.
        assertTrue(frames.size() > 1);
        for (byte[] frame : frames) {
            parser.filterMessageToContent(frame);
        }
        // Exactly one bean proves that all the frames were joined into a single message.
        assertEquals(1, received.size());
        return received.get(0);
    }

    private void loadGlobalMap() throws Exception {
        BinaryBean bean = receive(map.globalMapPayload(), MapFrames.PACK_MAP);
        assertEquals(BinaryDataType.PACK_TYPE_MAP_DATA, bean.getBinaryDataTypes()[0]);
        // The joined bytes go in as a 4015 message; every later getter reads the state this call
        // builds.
        api.dispatchMessage(4015, bean.getBinaryData(), api.getGlobalView(), 1);
    }

    private GlobalRender renderer() throws Exception {
        // Reflection on the private field mRender; renaming that field in GlobalView breaks these
        // tests.
        Field field = GlobalView.class.getDeclaredField("mRender");
        field.setAccessible(true);
        return (GlobalRender) field.get(api.getGlobalView());
    }

    @Test
    public void globalMapFromFramesGivesRoomsAreasPoseAndGrid() throws Exception {
        loadGlobalMap();

        // The head must match the small map: 20 x 12 cells at 0.1 m each, with the origin offsets
        // checked below.
        MapHeadInfo head = api.getMapHead();
        assertEquals(7, head.getMapHeadId());
        assertEquals(20, head.getSizeX());
        assertEquals(12, head.getSizeY());
        assertEquals(0.1f, head.getResolution(), 1e-6);
        assertEquals(-1.0f, head.getMinX(), 1e-6);
        assertEquals(0.6f, head.getMaxY(), 1e-5);

        List<CleanPlanInfo.CleanRoom> rooms = api.getCleanPlanInfo().getCleanRoomList();
        assertEquals(3, rooms.size());
        String[] names = {"Living room", "Kitchen", "Bedroom"};
        for (int i = 0; i < 3; i++) {
            CleanPlanInfo.CleanRoom room = rooms.get(i);
            // Rooms keep payload order with ids 10, 11 and 12, so index i pairs with id 10 + i and
            // with names[i].
            assertEquals(10 + i, room.getRoomId());
            assertEquals(names[i], room.getCleanName());
            float[] centre = map.roomCentre(10 + i);
            assertEquals(centre[0], room.getX(), 1e-5);
            assertEquals(centre[1], room.getY(), 1e-5);
        }
        List<CleanPlanInfo.MapInfo> mapList = api.getCleanPlanInfo().getMapList();
        assertEquals(7, mapList.get(0).getMapHeadId());
        assertEquals("Home", mapList.get(0).getMapName());
        assertEquals("Upstairs", mapList.get(1).getMapName());
        // The kitchen touches both other rooms; living room and bedroom meet at row 4.
        assertEquals(Arrays.asList((byte) 10, (byte) 12), api.getRoomLinkMap().get((byte) 11));
        assertEquals(Arrays.asList((byte) 11, (byte) 12), api.getRoomLinkMap().get((byte) 10));

        // The virtual wall and the forbidden area reach the view in map units.
        assertEquals(1, api.getSelectedCount(true));
        // Areas are counted with false and virtual walls with true; the map brings one of each.
        assertEquals(1, api.getSelectedCount(false));
        List<AreaByteInfo> walls = api.getAreaByteInfo();
        assertEquals(1, walls.size());
        assertEquals(1, walls.get(0).getId());
        // Only the first four floats are compared: the wall's two end points in metres, from
        // (-0.4, 0.3) to (-0.1, 0.3).
        assertArrayEquals(new float[]{-0.4f, 0.3f, -0.1f, 0.3f}, Arrays.copyOf(walls.get(0).getPoint(), 4), 1e-5f);

        // The carpet comes in as a carpet quad, its corners in GL units.
        List<app.obrevan.CarpetMap> carpets = api.getCarpetInfo();
        assertEquals(1, carpets.size());
        assertEquals(3, carpets.get(0).getId());
        // g converts metres to GL units using the head's 0.1 m resolution, so a corner at 0.2 m is
        // expected at 0.2 * g. Index 5 is the y of the third corner in the x, y pairs.
        float g = GlobalView.screenResolution / 0.1f;
        assertEquals(0.2f * g, carpets.get(0).getPose()[0], 1e-4f);
        assertEquals(-0.5f * g, carpets.get(0).getPose()[5], 1e-4f);

        // Robot pose and charger reach the renderer in GL units.
        float k = GlobalView.screenResolution / 0.1f;
        GlobalRender render = renderer();
        // The robot sits at (0.2, -0.2) m, so its GL position is each coordinate times k.
        assertArrayEquals(new float[]{0.2f * k, -0.2f * k}, render.getRobotPosition(), 1e-4f);
        assertEquals(-0.7f * k, render.getNavigationPoint()[0], 1e-4f);
        // The path starts at its first point.
        Field wallLayer = GlobalRender.class.getDeclaredField("wallLayer");
        // The path is read from the private pointData list of the renderer's wallLayer; both field
        // names are tied to those classes.
        wallLayer.setAccessible(true);
        Field pointData = PathMapRenderer.class.getDeclaredField("pointData");
        pointData.setAccessible(true);
        List<?> path = (List<?>) pointData.get(wallLayer.get(render));
        // The list is flat; 15 or more entries is read as at least five points of three floats
        // each, with x and y first.
        assertTrue(path.size() >= 5 * 3);
        assertEquals(-0.7f * k, (Float) path.get(0), 1e-4f);
        assertEquals(-0.3f * k, (Float) path.get(1), 1e-4f);

        // The grid draws for real: room, wall and unknown cells get their colours.
        assertTrue(api.getGlobalView().hasMapData());
        // One pixel per grid cell, so the width equals sizeX (20), and pixel (x, y) is cell (x,
        // y).
        Bitmap grid = api.getGlobalView().getMemoryMapBitmap();
        assertEquals(20, grid.getWidth());
        assertEquals(GridMap.ROOM_COLORS[0], grid.getPixel(3, 3));
        assertEquals(GridMap.ROOM_COLORS[1], grid.getPixel(12, 9));
        // The wall and unknown cells are compared against raw ARGB ints, not against named
        // constants.
        assertEquals(-11573632, grid.getPixel(1, 1));
        assertEquals(-1643794, grid.getPixel(0, 0));
    }

    /** GLES20 that keeps the vertex count of each glDrawArrays call. */
    @Implements(GLES20.class)
    public static class DrawCalls extends ShadowGLES20 {
        /**
         * Static, so it is shared by every test run with this shadow; each measurement clears it
         * first.
         */
        static final List<Integer> counts = new ArrayList<>();

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Only the vertex count is recorded; nothing is drawn.
            counts.add(count);
        }
    }

    /** The doors between the map's rooms become door lines, which a frame draws as dashes. */
    @Test
    @Config(shadows = DrawCalls.class)
    public void doorLinesOfTheMapDraw() throws Exception {
        loadGlobalMap();
        DrawCalls.counts.clear();
        // First frame with the parsed map, door chains included; its number of draw calls becomes
        // the baseline.
        renderer().onDrawFrame(null);
        int withDoors = DrawCalls.counts.size();
        DrawCalls.counts.clear();
        // After updateChains(null), a second frame must make fewer glDrawArrays calls; the missing
        // calls are the door dashes.
        renderer().updateChains(null);
        renderer().onDrawFrame(null);
        assertTrue(withDoors > DrawCalls.counts.size());
    }

    @Test
    public void savedMapListGivesEachMapWithItsRooms() throws Exception {
        BinaryBean bean = receive(map.savedMapsPayload(), MapFrames.PACK_PLAN_ALL);
        // The saved-map list arrives as a 4022 message; the listener should fire once with both
        // maps.
        api.dispatchMessage(4022, bean.getBinaryData(), api.getGlobalView(), 1);

        assertEquals(1, memoryMaps.size());
        List<MemoryMap> maps = memoryMaps.get(0);
        assertEquals(2, maps.size());
        // getmMapId is the map's id; the first map is 7 ("Home") and the second is 8 ("Upstairs").
        assertEquals(7, maps.get(0).getmMapId());
        assertEquals("Home", maps.get(0).getMapName());
        assertEquals(8, maps.get(1).getmMapId());
        assertEquals("Upstairs", maps.get(1).getMapName());
        assertEquals(8, maps.get(1).getMapHeadInfo().getMapHeadId());
        assertEquals(3, maps.get(1).getCleanPlanInfo().getCleanRoomList().size());
        assertEquals(1, maps.get(1).getAreaListInfo().getAreaCount());
    }

    @Test
    public void savedMapThumbnailViewDrawsTheSavedGrid() throws Exception {
        BinaryBean bean = receive(map.savedMapsPayload(), MapFrames.PACK_PLAN_ALL);
        api.dispatchMessage(4022, bean.getBinaryData(), api.getGlobalView(), 1);
        // A separate GlobalView2 is given only the saved head of map 8, which is enough to produce
        // its grid bitmap.
        GlobalView2 thumbnail = new GlobalView2(RuntimeEnvironment.getApplication());
        thumbnail.updateMapHead(memoryMaps.get(0).get(1).getMapHeadInfo());
        Bitmap grid = thumbnail.getMemoryMapBitmap();
        assertEquals(GridMap.ROOM_COLORS[2], grid.getPixel(12, 3));
        assertEquals(-11573632, grid.getPixel(1, 1));
    }

    @Test
    public void damagedPayloadLeavesTheMapUntouched() throws Exception {
        byte[] payload = map.globalMapPayload();
        // A payload cut in half must fail to parse without setting a head, so getMapHead stays
        // null.
        api.dispatchMessage(4015, Arrays.copyOf(payload, payload.length / 2), api.getGlobalView(), 1);
        assertNull(api.getMapHead());
        // Six bytes that are not zlib data must not reach onMemoryMapList.
        byte[] notZlib = new byte[]{1, 2, 3, 4, 5, 6};
        api.dispatchMessage(4022, notZlib, api.getGlobalView(), 0);
        assertTrue(memoryMaps.isEmpty());
    }

    @Test
    public void mapThatLostAPacketIsNotHandedOver() throws Exception {
        List<BinaryBean> received = new ArrayList<>();
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setOnBinaryDataListener(received::add);
        List<byte[]> frames = MapFrames.frames(map.globalMapPayload(), MapFrames.PACK_MAP, "robot-1", 1059, 5, 64);
        // Dropping the second frame leaves the message incomplete, and the parser must hand over
        // nothing.
        frames.remove(1);
        for (byte[] frame : frames) {
            parser.filterMessageToContent(frame);
        }
        assertTrue(received.isEmpty());
    }

    @Test
    public void screenAndMapPointsRoundTrip() throws Exception {
        loadGlobalMap();
        // The view centre is the map origin at the default zoom.
        float[] centre = api.screenToMapPoint(540, 960);
        assertEquals(0f, centre[0], 1e-4f);
        assertEquals(0f, centre[1], 1e-4f);
        float[] screen = api.mapToRobotPoint(0.2f, -0.2f);
        // For (0.2, -0.2) m the screen point lies right of and below the centre, so screen y grows
        // as map y falls.
        assertTrue(screen[0] > 540 && screen[1] > 960);
        float[] back = api.screenToMapPoint(screen[0], screen[1]);
        assertEquals(0.2f, back[0], 1e-4f);
        assertEquals(-0.2f, back[1], 1e-4f);
    }

    @Test
    public void areaCheckAddsAnAreaUntilTenExist() throws Exception {
        loadGlobalMap();
        // The map already holds one area. The first check returns 1 and the count becomes 2; eight
        // more calls (i = 2 to 9) bring it to 10. At 10 a call returns 10 and adds nothing.
        assertEquals(1, api.checkValidArea(false));
        assertEquals(2, api.getSelectedCount(false));
        for (int i = 2; i < 10; i++) {
            api.checkValidArea(false);
        }
        assertEquals(10, api.getSelectedCount(false));
        assertEquals(10, api.checkValidArea(false));
        assertEquals(10, api.getSelectedCount(false));
        // Virtual walls are counted apart from areas.
        assertEquals(1, api.getSelectedCount(true));
    }

    @Test
    public void robotsWallMovedThenClearedIsBackInPlace() throws Exception {
        loadGlobalMap();
        api.setCleanMode(13, true);
        // The robot's wall (-0.4..-0.1 at y 0.3) is dragged 0.2 m up, then the drawing is cleared.
        float[] from = api.mapToRobotPoint(-0.25f, 0.3f);
        float[] to = api.mapToRobotPoint(-0.25f, 0.5f);
        View view = api.getGlobalView();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share the down time t, with event times t, t + 50 and t + 100, which
        // makes one drag gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // Index 4 of the first area entry is the y of its first corner; after the drag it must
        // read 0.5.
        assertEquals(0.5f, api.getAreaData().get(0)[4], 1e-3f);

        api.clearDrawing();
        // The wall is stored as four corners, each end point twice; the entry's floats 3 to 10
        // must be back at the original 0.3 m line.
        float[] wall = {-0.4f, 0.3f, -0.4f, 0.3f, -0.1f, 0.3f, -0.1f, 0.3f};
        assertArrayEquals(wall, Arrays.copyOfRange(api.getAreaData().get(0), 3, 11), 1e-4f);
    }

    @Test
    public void highlightedRoomsAreMarkedOnTheGrid() throws Exception {
        loadGlobalMap();
        api.setSelectRoomMode(true);
        api.highlightRooms(Arrays.asList(11));
        Bitmap grid = api.getGlobalView().getMemoryMapBitmap();
        int kitchen = grid.getPixel(12, 9);
        assertTrue(kitchen != GridMap.ROOM_COLORS[1]);
        assertEquals(GridMap.ROOM_COLORS[0], grid.getPixel(3, 3));
        assertEquals(GridMap.ROOM_COLORS[2], grid.getPixel(12, 3));
    }

    @Test
    public void savedMapWithOnlyItsHeadKeepsTheHead() throws Exception {
        // One saved map, id 9, whose body holds only a map head (mask 0x2) with a 2 x 2 grid.
        ByteBuffer body = ByteBuffer.allocate(48).order(ByteOrder.nativeOrder());
        // Native byte order, as the parser reads it: mask 0x2, id 9, two more ints, then a 2 x 2
        // size. Next come five floats and four zero bytes, 24 + 20 + 4 = 48 bytes in all.
        body.putInt(0x2).putInt(9).putInt(1).putInt(0).putInt(2).putInt(2);
        body.putFloat(-1f).putFloat(-1f).putFloat(-0.8f).putFloat(-0.8f).putFloat(0.1f).put(new byte[4]);
        // The list header is 12 bytes (one map, id 9, body length 48), followed by the 48-byte
        // body.
        ByteBuffer list = ByteBuffer.allocate(12 + 48).order(ByteOrder.nativeOrder());
        list.putInt(1).putInt(9).putInt(48).put(body.array());
        // 4022 data is zlib-compressed here, the form the damaged-payload test shows plain bytes
        // are refused for.
        api.dispatchMessage(4022, MapFrames.zlib(list.array()), api.getGlobalView(), 0);

        assertEquals(1, memoryMaps.size());
        // A body holding only a head still yields a MemoryMap whose head id is 9.
        assertEquals(9, memoryMaps.get(0).get(0).getMapHeadInfo().getMapHeadId());
    }
}
