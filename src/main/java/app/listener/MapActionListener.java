/*
 * Declares the callbacks for area selection, map drags and scrolls, and the editable and
 * robot-visibility switches.
 */
package app.listener;

public interface MapActionListener {
    void onAreaSelected(int x, int y, int areaId);

    void clickTelleZoAddImage();

    void onMapDrag(int dx, int dy, int mapId);

    void setMapEditable(boolean editable);

    void setRobotVisible(boolean visible);

    void onMapScroll(int dx, int dy);

}
