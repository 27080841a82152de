package app.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.glview.GlobalView;

import java.util.List;
import java.util.Vector;

import app.util2.RobotMapApi;

/**
 * The map of the type-10, -11 and -12 home screens: an app.util2.RobotMapApi and its GL view behind
 * the names the home models use.
 */
public class MapManager {
    private final RobotMapApi mapApi = new RobotMapApi();

    /** Puts the map view into the layout, as its only child. */
    public void init(Context context, FrameLayout layout) {
        mapApi.attachTo(context, layout);
    }

    private GlobalView view() {
        return mapApi.getGlobalView();
    }

    /**
     * Hands a binary map message to the view's render thread: 4015/4016 a global map, 4017 the
     * robot pose, 4019 the charger.
     */
    public void updateMap(int cmd, byte[] data) {
        mapApi.queueCmd(cmd, data);
    }

    /** The view's clean mode, -1 before init. */
    public int getCleanMode() {
        return view() == null ? -1 : mapApi.getCleanMode();
    }

    /** Switches the view to a clean mode and turns its area editing on or off. */
    public void setCleanMode(int cleanMode, boolean edit) {
        mapApi.setOption(cleanMode, edit);
    }

    /** True while the current clean mode has its editing turned on. */
    public boolean isEditing() {
        return view() != null && mapApi.isEdit();
    }

    /** True once a map has been drawn. */
    public boolean isDisplaying() {
        return view() != null && view().isMapLoaded();
    }

    /** The view's touch event mode (1 while a point is being placed). */
    public int getState() {
        return view() == null ? 0 : mapApi.getEventMode();
    }

    /** The clean plan of the map shown, null until one has been parsed. */
    public CleanPlanInfo getCurrentMap() {
        return mapApi.getCleanPlanInfo();
    }

    public int getMapId() {
        return mapApi.getCurrentMapHeadId();
    }

    /** Areas (false) or virtual walls (true) in use on the view. */
    public int getAreaCount(boolean wall) {
        return mapApi.getEditAreaCount(wall);
    }

    /** Rooms of the clean plan; with enabledOnly, only the rooms switched on. */
    public int countRooms(boolean enabledOnly) {
        CleanPlanInfo plan = mapApi.getCleanPlanInfo();
        List<CleanPlanInfo.CleanRoom> rooms = plan == null ? null : plan.getCleanRoomList();
        if (rooms == null) {
            return 0;
        }
        int count = 0;
        for (CleanPlanInfo.CleanRoom room : rooms) {
            if (!enabledOnly || room.getEnable()) {
                count++;
            }
        }
        return count;
    }

    /** Each area as {id, type, point count, x0, y0, ...} in map units. */
    public Vector<float[]> getWallArray() {
        return view() == null ? null : mapApi.getAreaData();
    }

    /** The point the user set on the map (map units), null when none. */
    public float[] getTargetPoint() {
        return view() == null ? null : mapApi.getSettingNavigationPose();
    }

    public void setDrawable(Drawable drawable) {
        mapApi.setBackground(drawable);
    }

    public void pause() {
        mapApi.pauseView();
    }

    public void resume() {
        if (view() != null) {
            view().onResume();
        }
    }

    /** Centres the view on the map again. */
    public void reset() {
        if (view() != null) {
            mapApi.resetView();
        }
    }

    /** Removes the areas drawn on the map. */
    public void clearAll() {
        if (view() != null) {
            mapApi.redraw();
        }
    }

    public void release() {
        mapApi.onDestroy();
    }
}
