package com.obroto.home.robot.view.helper;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.obroto.home.robot.view.helper.helperx9.RoomHelper;

/**
 * What the map helpers (walls, no-go zones, clean area, doors, room split, rooms) need of the map
 * view they edit. MapViewX9 and MapViewX1000 both are one: map units go to bitmap pixels through
 * matrixCoordinateX/Y, and the bitmap goes to the screen through the view matrix.
 */
public interface MapViewHost {

    float matrixCoordinateX(float val);

    float matrixCoordinateY(float val);

    float getRealScare();

    float getBaseScare();

    Matrix getViewMatrix();

    float getIconBitmapWidth();

    boolean isDrawVirtualBoundary();

    RectF getVirtualWallBoundaryRect();

    boolean judgeCoordinateInPartition(int x, int y, int allRoomIds);

    RoomHelper getmRoomHelper();

    Resources getResources();

    void invalidateUI();
}
