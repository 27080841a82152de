/*
 * Runs the 3D map's OpenGL frame cycle and turns touch gestures into camera changes. The surface
 * callbacks set up a MatrixState that MapView3D also holds: light, viewport, frustum and camera.
 * Each frame clears the buffers, enables depth testing and alpha blending, then hands drawing to
 * MapView3D. The touch listener pans, zooms, spins and tilts that same MatrixState once it is
 * registered on MyGLSurfaceView. Map data is forwarded to MapView3D but held back while a finger
 * is down; reDrawMap replays the last data afterwards.
 */
package com.obroto.home.robot.map3d;

import android.opengl.GLES20;

import com.aliyun.iot.aep.sdk.bean.ObjectInfoData;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.map3d.utils.MapView3D;
import com.obroto.home.robot.map3d.utils.MatrixState;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Map3DRenderer implements BaseRenderer {

    private MatrixState matrixState;
    private MapView3D mapView3D;
    /**
     * Sum of the accepted tilt steps; onTouchRotationAxis keeps it strictly between -75 and 0.
     */
    private float rotationAxisTotal = 0;
    /**
     * Set through onPressing; while true, drawMap only stores new data.
     */
    boolean pressing = false;

    public MyGLSurfaceView mGLSurfaceView;
    /**
     * Last list given to drawMap, kept so reDrawMap can draw it once the finger lifts.
     */
    private List<Coordinate> mapData = null;

    /**
     * The MatrixState made here is passed to MapView3D, so touch-driven camera changes and
     * MapView3D's drawing use the same matrices.
     */
    public Map3DRenderer(MyGLSurfaceView gLSurfaceView) {
        this.mGLSurfaceView = gLSurfaceView;
        matrixState = new MatrixState();
        mapView3D = new MapView3D(gLSurfaceView, matrixState);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        mapView3D.onCreate();
        matrixState.setInitStack();
        matrixState.setLightLocation(500f, 0f, 500f);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The cast avoids integer division: 1080x1920 gives 0.5625, so the frustum spans
        // -0.5625..0.5625 across and -1..1 up, with near 1 and far 10000.
        float ratio = (float) width / height;
        matrixState.setProjectFrustum(-ratio, ratio, -1, 1, 1, 10000);
        // Eye at z=30 looking at the origin with y up; this runs on every size change, so the
        // camera returns to this view.
        matrixState.setCamera(0, 0, 30, 0, 0, 0, 0, 1, 0);
        // Clears MapView3D's scaled flag after each size change.
        resetScale();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glLineWidth(3f);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Both depth and color are cleared every frame, because the depth test enabled below would
        // otherwise compare against the previous frame.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Source-alpha blending lets parts with alpha below 1 mix with what is already drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mapView3D.draw();
    }

    MyGLSurfaceView.OnTouchEventListener touchEventListener = new MyGLSurfaceView.OnTouchEventListener() {
        // Rotates the drag by the map's current spin angle so panning follows the finger after
        // rotation, and scales it by 5; at 90°, disX=1 and disY=0 give cos=0 and sin=1, so the
        // translation is (0, 5).
        @Override
        public void onTouchMove(float disX, float disY) {
            //移动
            matrixState.translate(((float) Math.cos(Math.toRadians(matrixState.getRotate())) * disX * 5) - (((float) Math.sin(Math.toRadians(matrixState.getRotate())) * 5 * disY)),
                    ((float) Math.cos(Math.toRadians(matrixState.getRotate())) * disY * 5) + (((float) Math.sin(Math.toRadians(matrixState.getRotate())) * 5 * disX)), 0);

        }

        // m is the change in finger spacing (old minus new), so it is positive when the fingers
        // pinch together.
        @Override
        public void onTouchScale(float m) {
            //放大缩小
            matrixState.translateVMatrix(m);
        }

        // Spins about the z axis, which is the plane the map is laid out in.
        @Override
        public void onTouchRotation(float r) {
            //旋转
            matrixState.rotate((r), 0, 0, 1);
        }

        // Tilts about a horizontal axis turned by the current spin, so the tilt direction stays
        // tied to the rotated map.
        @Override
        public void onTouchRotationAxis(float v) {
            //倾斜
            rotationAxisTotal += v;
            // A step is kept only if the new total stays inside (-75, 0); otherwise it is undone
            // below. From 0, v=+2 gives 2 and is rejected; from -70, v=-10 gives -80 and is
            // rejected, so the total stays -70.
            if (rotationAxisTotal < 0 && rotationAxisTotal > -75) {
                // The axis (cos r, sin r, 0) is the x axis turned by the spin angle r.
                matrixState.rotate(v, (float) Math.cos(Math.toRadians(matrixState.getRotate())), (float) Math.sin(Math.toRadians(matrixState.getRotate())), 0);
            } else {
                rotationAxisTotal -= v;
            }
        }

        @Override
        public void onPressing(boolean pressing) {
            // Qualified with the outer class because the parameter hides the field.
            Map3DRenderer.this.pressing = pressing;
        }

    };

    public MyGLSurfaceView.OnTouchEventListener getTouchEventListener() {
        return touchEventListener;
    }

    public void resetTranslate() {
        if (matrixState != null) {
            matrixState.resetTranslate();
        }
    }

    /**
     * The list is always stored; it is drawn now only if no finger is down, otherwise reDrawMap
     * draws it later.
     */
    public void drawMap(List<Coordinate> mapData) {
        this.mapData = mapData;
        if (!pressing) {
            mapView3D.drawMap(mapData);
        }
    }

    /**
     * Does nothing before the first drawMap or while a finger is still down.
     */
    public void reDrawMap() {
        if (!pressing && mapData != null) {
            mapView3D.drawMap(mapData);
        }
    }

    public void clean() {
        mapView3D.clean();
    }

    public void resetScale() {
        mapView3D.setScaled(false);
    }

    public void updateSlam(int x, int y, int chargeX, int chargeY) {
        mapView3D.updateSlam(x, y, chargeX, chargeY);
    }

    public void drawChargePort(int x, int y, boolean directionUp) {
        mapView3D.drawChargePort(x, y, directionUp);
    }

    public void drawRoadMapX9(List<Coordinate> mapData) {
        mapView3D.drawRoadMapX9(mapData);
    }

    public void setObjectList(List<ObjectInfoData> objectInfoDataList) {
        mapView3D.setObjectList(objectInfoDataList);

    }

    public void setNeedDrawRoad(boolean isDraw) {
        mapView3D.setNeedDrawRoad(isDraw);
    }
}
