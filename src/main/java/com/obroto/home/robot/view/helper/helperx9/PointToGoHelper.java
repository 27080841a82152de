/*
 * Lets the user pick one go-to target on the map view. A click in map coordinates is checked
 * against forbidden areas, virtual walls and the map bounds; if it passes, it is stored and a
 * marker icon is drawn over it. The stored point is shared by onClick, setPointOfRobot, draw and
 * getPointOfRobot, and Integer.MIN_VALUE in both fields means nothing is picked. setEnabled has to
 * turn the helper on before clicks are accepted or anything is drawn, because the marker bitmap
 * only exists while enabled.
 */
package com.obroto.home.robot.view.helper.helperx9;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Region;

import com.obroto.home.robot.R;
import com.obroto.home.robot.executor.AppExecutors;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.BitmapUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

/***************************************************************************************
 * 坐标系的y轴是垂直向下的，与机器人坐标互相转换时需要翻转y轴。
 ***************************************************************************************
 */
public class PointToGoHelper {
    /**
     * Marker icon, decoded only while enabled and recycled on disable; draw skips drawing while it
     * is null.
     */
    private Bitmap pointToGoBitmap = null;
    /**
     * Chosen target in map pixel coordinates, with Integer.MIN_VALUE meaning none. Disabling does
     * not reset it, so re-enabling shows the old point again.
     */
    private final Point downPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private final MapViewX9 mMapView;

    /**
     * Scratch array reused by draw, so mapping the point to screen coordinates allocates nothing
     * per frame.
     */
    private final float[] mapDownPointArray = new float[2];
    private boolean isEnabled = false;

    /**
     * Gates user clicks only; setPointOfRobot still places a point when this is false.
     */
    private boolean isEnabledClick = true;

    private ForbiddenAreaHelper forbiddenHelper;
    private VirtualWallHelper virtualWallHelper;

    public PointToGoHelper(MapViewX9 mapView) {
        mMapView = mapView;
    }

    /***********************************************************************************
     * 外部开关，当其他状态时，禁止进行当前的点击等操作，
     */
    public void setEnabled(boolean enabled) {
        // Runs doSetEnabled on the main thread, where view drawing happens, so the bitmap is
        // decoded or recycled on the same thread that draws it.
        if (AppExecutors.isMainThread()) {
            doSetEnabled(enabled);
        } else {
            AppExecutors.postToMainThread(() -> {
                doSetEnabled(enabled);
            });
        }
    }

    public void setEnabledClick(boolean enabledClick) {
        isEnabledClick = enabledClick;
    }

    private void doSetEnabled(boolean enabled) {
        if (enabled) {
            Resources resources = mMapView.getResources();
            // The icon is decoded at 32dp square in pixels, for example 64x64 at a density of 2.
            int size = resources.getDimensionPixelSize(R.dimen.dp_32);
            pointToGoBitmap = BitmapUtils.decodeBitmapFromResource(resources, R.drawable.ic_point_to_go_location_png, size, size);
        } else {
            if (pointToGoBitmap != null) {
                // isEnabled becomes false in the same call, so draw stops before it can reach the
                // recycled bitmap.
                pointToGoBitmap.recycle();
            }
            pointToGoBitmap = null;
        }
        isEnabled = enabled;
    }

    public void setForbiddenHelper(ForbiddenAreaHelper helper) {
        this.forbiddenHelper = helper;
    }

    public void setVirtualWallHelper(VirtualWallHelper helper) {
        this.virtualWallHelper = helper;
    }

    /**
     * x and y are map coordinates, the same space the region and slam bitmap checks use. A
     * rejected click keeps the previous point.
     */
    public void onClick(int x, int y) {
        if (!isEnabled) {
            return;
        }
        if (!isEnabledClick){
            return;
        }
        if (!isValid(x, y)){
            return;
        }

        downPoint.set(x, y);
        // postInvalidate lets the redraw be requested from any thread.
        mMapView.postInvalidate();
    }

    public void draw(Canvas canvas) {
        if (!isEnabled) {
            return;
        }
        if (pointToGoBitmap == null) {
            return;
        }
        if (downPoint.x == Integer.MIN_VALUE || downPoint.y == Integer.MIN_VALUE) {
            return;
        }
        // Half the icon size, so the icon is centred on the point. A 64px icon at screen point
        // (100, 200) is drawn from (68, 168).
        float startX = pointToGoBitmap.getWidth() / 2.0f;
        float startY = pointToGoBitmap.getHeight() / 2.0f;
        canvas.save();
        // Drops the canvas matrix so the icon keeps its pixel size at any zoom, and moves only the
        // point to screen space with the view matrix.
        canvas.setMatrix(null);
        Matrix matrix = mMapView.getViewMatrix();
        mapDownPointArray[0] = downPoint.x;
        mapDownPointArray[1] = downPoint.y;
        matrix.mapPoints(mapDownPointArray);
        canvas.drawBitmap(pointToGoBitmap, mapDownPointArray[0] - startX, mapDownPointArray[1] - startY, null);
        canvas.restore();
    }

    /**
     * Checks run in a fixed order: forbidden areas, then virtual walls, then map bounds. The first
     * failure shows its own toast and stops, so one click gives at most one toast.
     */
    private boolean isValid(int x, int y) {
        if (!isValidOfForbidden(x, y)) {
            return false;
        } else if (!isValidOfVirtualWall(x, y)) {
            return false;
        } else {
            return isValidOfInMap(x, y);
        }

    }

    /***********************************************************************************
     * 判断该点是否在禁区的范围内，若在则告知Invalid，否则Valid
     */
    private boolean isValidOfForbidden(int x, int y) {
        if (forbiddenHelper == null) {
            return true;
        }

        // Walks the list from the end and returns on the first blocking area. Items with state 3
        // are skipped and never block a point.
        for (int i = forbiddenHelper.getFbdBeans().size() - 1; i >= 0; i--) {
            VirtualWallBean curItem = forbiddenHelper.getFbdBeans().get(i);
            if (curItem.getState() == 3) {
                continue;
            }
            Region region = curItem.getBoundaryRegion();
            if (region != null && region.contains(x, y) ) {
                if (curItem.getType() != 1){//只有禁区才报错
                    /*************************************************************
                     * 定点前往在禁区区域内点击，请重新选择点位。
                     * Toast only once.
                     *************************************************************
                     */
                    ToastUtils.showToast(UiUtil.getString(R.string.point_to_go_warning_in_forbidden_area));
                    return false;
                }
            }
        }
        return true;
    }

    /***********************************************************************************
     * 判断该点是否在虚拟墙的范围内，若在则告知Invalid，否则Valid
     */
    private boolean isValidOfVirtualWall(int x, int y) {
        if (virtualWallHelper == null) {
            return true;
        }

        // Same scan as for forbidden areas, but any containing wall rejects the point, whatever
        // its type.
        for (int i = virtualWallHelper.getVwBeans().size() - 1; i >= 0; i--) {
            VirtualWallBean curItem = virtualWallHelper.getVwBeans().get(i);
            if (curItem.getState() == 3) {
                continue;
            }
            Region region = curItem.getBoundaryRegion();
            if (region != null && region.contains(x, y)) {
                /*************************************************************
                 * 定点前往在虚拟墙区域内点击，请重新选择点位。
                 * Toast only once.
                 *************************************************************
                 */
                ToastUtils.showToast(UiUtil.getString(R.string.point_to_go_warning_in_virtual_wall));
                return false;
            }
        }
        return true;
    }

    /***********************************************************************************
     * 判断该点是否在地图的范围内，若不在则告知Invalid，否则Valid
     */
    private boolean isValidOfInMap(int x, int y) {
        /*************************************************************
         * Toast only once.
         *************************************************************
         */
        if (x < 0 || y < 0 || x > mMapView.getNeedWidth() || y > mMapView.getNeedHeight()) {
            ToastUtils.showToast(UiUtil.getString(R.string.point_to_go_warning_out_of_map));
            return false;
        }
        Bitmap bitmap = mMapView.getSlamBitmap();
        if (bitmap == null) {
            return true;
        }
        // A point inside the map size but outside the slam bitmap is accepted without a pixel
        // test, which also keeps getPixel from being called out of range.
        if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return true;
        }
        // A pixel value of 0 (fully transparent) counts as outside the mapped area.
        if (bitmap.getPixel(x, y) == 0) {
            /*************************************************************
             * 定点前往在墙以外区域内点击，请重新选择点位。
             * Toast only once.
             *************************************************************
             */
            ToastUtils.showToast(UiUtil.getString(R.string.point_to_go_warning_out_of_map));
            return false;
        }
        return true;
    }

    /**
     * Maps the stored point back through the host and negates y. Call it only once isClickedPoint
     * returns true, otherwise the sentinel values are converted.
     */
    public Point getPointOfRobot() {
        int x = Math.round(mMapView.reMatrixCoordinateX(downPoint.x));
        int y = -Math.round(mMapView.reMatrixCoordinateY(downPoint.y));
        return new Point(x, y);
    }
    //判断是否有点
    public boolean isClickedPoint(){
        if (downPoint.x != Integer.MIN_VALUE && downPoint.y != Integer.MIN_VALUE) {
            return true;
        }
        return false;
    }

    /***********************************************************************************
     * 机器人坐标转换为地图坐标，y需要变号
     */
    public void setPointOfRobot(Point point) {
        if (point == null) {
            return;
        }
        float x = point.x;
        // Skips validation and both enabled flags, so a point from the robot is shown even while
        // clicks are off. Robot point (10, 20) is mapped from (10, -20), and getPointOfRobot
        // reverses this.
        float y = -point.y;

        int left = Math.round(mMapView.matrixCoordinateX(x));
        int bottom = Math.round(mMapView.matrixCoordinateY(y));

        downPoint.set(left, bottom);
        mMapView.postInvalidate();
    }

}
