package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.map.MapFrames;

/**
 * MapManager as the type-10/11/12 home models drive it: the map message goes to the view's render
 * thread, and the models read the parsed map and the edit state back.
 */
@RunWith(RobolectricTestRunner.class)
public class QMapsMapManagerTest {

    @Test
    public void aGlobalMapSentToTheViewIsReadBackByTheModels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MapManager map = new MapManager();
        map.init(context, new FrameLayout(context));
        map.updateMap(4016, MapFrames.smallMap().packedMapPayload());
        long end = System.currentTimeMillis() + 10000;
        while (map.getCurrentMap() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(7, map.getMapId());
        assertEquals(3, map.countRooms(false));

        assertFalse(map.isEditing());
        map.setCleanMode(5, true);
        assertEquals(5, map.getCleanMode());
        assertTrue(map.isEditing());
        map.setCleanMode(5, false);
        assertFalse(map.isEditing());
        map.release();
    }
}
