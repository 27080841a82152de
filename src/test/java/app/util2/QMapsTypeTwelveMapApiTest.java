/*
 * Checks how app.util2.RobotMapApi.parseGlobalInfo turns zlib map data into listener callbacks.
 * The packed small map must produce one MemoryMap, the saved-map list, the enabled-room set, a
 * robot pose in the renderer and a drawn grid. A pose block arriving with no map head must produce
 * no MemoryMap.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import app.map.GridMap;

import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mapview.render.MapRenderer;
import standin.map.MapFrames;

/**
 * app.util2.RobotMapApi as the type-12 home screens use it, fed with the packed binary map the
 * robot-cloud stand-in builds from stubs/standin/map/small_map.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QMapsTypeTwelveMapApiTest {

    @Test
    public void packedGlobalMapGivesHeadRoomsPoseAndGrid() throws Exception {
        MapFrames map = MapFrames.smallMap();
        // With every room enabled, onRoomEnableInfo is expected to receive all three ids, 10, 11
        // and 12.
        map.roomsEnabled = true; // every room chosen for cleaning
        Context context = RuntimeEnvironment.getApplication();
        RobotMapApi api = new RobotMapApi();
        // The map view is created inside a FrameLayout; getGlobalView below returns it.
        api.attachTo(context, new FrameLayout(context));
        List<MemoryMap> parsed = new ArrayList<>();
        List<List<CleanPlanInfo.MapInfo>> mapLists = new ArrayList<>();
        List<HashSet<Byte>> enabled = new ArrayList<>();
        api.setListener(new RobotMapApi.MapListener() {
            @Override public void onMemoryMap(MemoryMap memoryMap) { parsed.add(memoryMap); }
            @Override public void onParseStart() { }
            @Override public void onParseEnd() { }
        });
        api.setCallback(new RobotMapApi.ApiCallback() {
            @Override public void onFirstCleanListener() { }
            @Override public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) { mapLists.add(list); }
            @Override public void onUpdateCleanPlanList(int id, List<CleanPlanInfo.RoomCleanPlan> list) { }
            @Override public void onRoomEnableNotInfo() { }
            @Override public void onRoomEnableInfo(int mapVersion, int count, HashSet<Byte> set) { enabled.add(set); }
            @Override public void onMemoryMapList(ArrayList<MemoryMap> list) { }
        });

        // The packed payload goes straight in, without the framing and reassembly the other api's
        // tests use.
        api.parseGlobalInfo(map.packedMapPayload());

        // One MemoryMap per parse; its head, rooms and room centres come from the same small map.
        assertEquals(1, parsed.size());
        MemoryMap memoryMap = parsed.get(0);
        assertEquals(7, memoryMap.getMapHeadInfo().getMapHeadId());
        assertEquals(20, memoryMap.getMapHeadInfo().getSizeX());
        List<CleanPlanInfo.CleanRoom> rooms = memoryMap.getCleanPlanInfo().getCleanRoomList();
        assertEquals(3, rooms.size());
        assertEquals("Kitchen", rooms.get(1).getCleanName());
        assertEquals(map.roomCentre(11)[0], rooms.get(1).getX(), 1e-5);
        assertEquals("Upstairs", mapLists.get(0).get(1).getMapName());
        assertEquals(new HashSet<>(Arrays.asList((byte) 10, (byte) 11, (byte) 12)), enabled.get(0));

        // The robot pose reaches the renderer in GL units, and the grid is drawn for real.
        Field field = GlobalView.class.getDeclaredField("renderer");
        // Reflection on the private field renderer of GlobalView; renaming that field breaks this
        // test.
        field.setAccessible(true);
        MapRenderer renderer = (MapRenderer) field.get(api.getGlobalView());
        float k = GlobalView.screenResolution / 0.1f;
        // Only the first two pose values, x and y, are compared, each being metres times k, with k
        // = screenResolution / 0.1.
        assertArrayEquals(new float[]{0.2f * k, -0.2f * k}, Arrays.copyOf(renderer.getRobotPose(), 2), 1e-4f);
        Bitmap grid = api.getGlobalView().getMemoryMapBitmap();
        assertNotNull(grid);
        // Cell (3, 3) is drawn with MODE_COLORS[0].
        assertEquals(GridMap.MODE_COLORS[0], grid.getPixel(3, 3));
    }

    @Test
    public void robotPoseBeforeAnyMapHeadGivesNoMemoryMap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RobotMapApi api = new RobotMapApi();
        api.attachTo(context, new FrameLayout(context));
        List<MemoryMap> parsed = new ArrayList<>();
        api.setListener(new RobotMapApi.MapListener() {
            @Override public void onMemoryMap(MemoryMap memoryMap) { parsed.add(memoryMap); }
            @Override public void onParseStart() { }
            @Override public void onParseEnd() { }
        });
        // The robot's pose alone (mask 0x80): map 7, pose 1, updated, at (0.2, -0.2) facing 0.
        ByteBuffer b = ByteBuffer.allocate(25).order(ByteOrder.nativeOrder());
        // 4 + 4 + 4 + 1 + 4 + 4 + 4 = 25 bytes in native order, read as the comment above lays
        // out.
        b.putInt(0x80).putInt(7).putInt(1).put((byte) 1).putFloat(0.2f).putFloat(-0.2f).putFloat(0f);

        api.parseGlobalInfo(MapFrames.zlib(b.array()));

        // This api has parsed no head yet, so the pose alone must not lead to onMemoryMap.
        assertTrue(parsed.isEmpty());
    }
}
