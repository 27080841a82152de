package listener;

import map.render.AreaMap;

/**
 * Told when the user deletes an area of the v2 map view.
 */
public interface AreaListener {
    void onAreaDeleted(AreaMap areaMap);
}
