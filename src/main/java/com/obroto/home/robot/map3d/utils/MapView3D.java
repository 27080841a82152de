/*
 * Turns robot map data into a 3D scene. drawMap sorts coordinate records into floor, wall,
 * charge-port and path point lists, recentres them on the midpoint of the bounds given to
 * updateSlam, and hands them to the plane, wall, road and charge objects. draw then renders those
 * objects, plus per-type obstacle models, each frame. Map data that arrives before MatrixState
 * reports its stack ready is stored and replayed by the listener set in the constructor. onCreate
 * issues GL calls and creates the objects, so it must run on the render thread before draw.
 */
package com.obroto.home.robot.map3d.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.aliyun.iot.aep.sdk.bean.ObjectInfoData;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.map3d.MyGLSurfaceView;
import com.obroto.home.robot.map3d.object.ChargeObject;
import com.obroto.home.robot.map3d.object.ModelObject;
import com.obroto.home.robot.map3d.object.PlaneObject;
import com.obroto.home.robot.map3d.object.RoadObject;
import com.obroto.home.robot.map3d.object.WallObject;

import java.util.ArrayList;
import java.util.List;

public class MapView3D {

    MyGLSurfaceView scene;
    private int textureId;
    private WallObject wallObject;//墙体
    private PlaneObject planeObject;//地板
    private ModelObject robotObject;
    private ChargeObject chargeObject;
    /**
     * Obstacle models cached by object type and filled lazily by getObject, so each type's model
     * file is loaded once.
     */
    ArrayMap<Integer, ModelObject> models = new ArrayMap<>();

    /**
     * Map bounds from updateSlam. Their midpoints are subtracted from every converted point, and
     * zero maxima make autoScaling and drawChargePort do nothing.
     */
    private int xMin, xMax, yMin, yMax;
    /**
     * Coordinates held back while the matrix stack is not ready, redrawn by the init listener.
     */
    List<Coordinate> coordinates;
    /**
     * Set once the view has been zoomed to fit the map; draw renders nothing until it is true.
     */
    boolean scaled = false;
    private Bitmap mBitmap;
    MatrixState matrixState;
    /**
     * Heading in degrees of the last path segment, used to turn the robot model.
     */
    float angle;

    List<PointF> roads = new ArrayList<>();
    private RoadObject roadObject;

    /**
     * Gates both the robot model and the path in draw.
     */
    boolean needDrawRoad;
    List<ObjectInfoData> objectInfoData;

    /**
     * Registers for MatrixState's stack init so that a map passed to drawMap too early is drawn
     * once the stack is ready.
     */
    public MapView3D(MyGLSurfaceView scene, MatrixState matrixState) {
        this.matrixState = matrixState;
        this.scene = scene;
        matrixState.setInitStackListener(initState -> {
            Log.e("setInitStackListener", "matrixState");
            if (initState && coordinates != null) {
                drawMap(coordinates);
                Log.e("setInitStackListener", "initState");
            }
        });
    }

    public void onCreate() {
        textureId = loadTexture(scene.getResources(), R.drawable.texture2dshow1);
        chargeId = loadTexture(scene.getResources(), R.drawable.operation_icon_stand);
        planeObject = new PlaneObject();
        wallObject = new WallObject();
        robotObject = new ModelObject(scene, "x1000.obj");
        roadObject = new RoadObject();
        chargeObject = new ChargeObject();
    }

    /**
     * Draws obstacles, walls, the optional robot and path, then the floor and charge icon. Each
     * object that adds a transform is wrapped in push/pop, so the shared matrix is restored for
     * the next one.
     */
    public void draw() {
        if (!scaled) return;
        if (objectInfoData != null) {
            for (ObjectInfoData object : objectInfoData) {
                ModelObject modelObject = getObject(object.getType());
                if (modelObject != null) {
                    matrixState.pushMatrix();
                    matrixState.rotate(90, 1, 0, 0);
                    // Positions are recentred and doubled; after the 90 degree turn about X, the
                    // map's y goes into the Z slot of the translate.
                    matrixState.translate(matrixCoordinateX(object.getPosition().x) * 2, 0,
                            matrixCoordinateY(-object.getPosition().y) * 2);
                    modelObject.draw(matrixState);
                    matrixState.popMatrix();
                }
            }
        }

        wallObject.draw(matrixState);
        if (needDrawRoad) {
            if (robotPosition != null) {
                matrixState.pushMatrix();
                // robotPosition is already recentred; it is doubled like obstacle positions and
                // turned by the path heading plus 180 degrees about Z.
                matrixState.translate(robotPosition.x * 2, robotPosition.y * 2, 0);
                matrixState.rotate(angle + 180, 0, 0, 1);
                robotObject.draw(matrixState);
                matrixState.popMatrix();
            }
            roadObject.draw(matrixState);
        }

        planeObject.draw(matrixState, textureId);
        chargeObject.draw(matrixState, chargeId);
    }

    /**
     * Returns the cached model for an obstacle type, creating and caching it on the first request.
     */
    private ModelObject getObject(int type) {
        if (models.get(type) == null) {
            String name = null;
            switch (type) {
                case 1:
                    name = "shoes.obj";
                    break;
                case 2:
                    name = "socks.obj";
                    break;
                case 5:
                    name = "bottle.obj";
                    break;
                case 6:
                    name = "trash.obj";
                    break;
                case 9:
                    name = "wires.obj";
                    break;
                case 10:
                    name = "plant.obj";
                    break;
                case 11:
                    name = "towel.obj";
                    break;
                case 12:
                    name = "vase.obj";
                    break;
                case 13:
                    name = "book.obj";
                    break;
            }
            models.put(type, new ModelObject(scene, name));
        }
        return models.get(type);
    }

    /**
     * Creates a GL texture from a drawable decoded without density scaling, so its pixel size is
     * kept, and gives it trilinear mipmap filtering. Returns 0 if no texture name is generated, or
     * if the bitmap cannot be decoded, in which case the generated name is deleted.
     */
    private int loadTexture(final Resources resources, final int resourceID) {
        final int[] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] == 0) {
            return 0;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        mBitmap = BitmapFactory.decodeResource(resources, resourceID, options);
        if (mBitmap == null) {
            GLES20.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }

        // Bind to the texture in Open GL.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        // Set filtering.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
        // Mipmaps are generated after the image upload because the min filter samples mipmap
        // levels.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // The pixels now live in the GL texture, so the bitmap's memory can be released.
        mBitmap.recycle();

        // Unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }

    public void setCharge(PointF chargePortPoint) {
        if (chargePortPoint != null && chargeObject != null) {
            chargeObject.setMapData(chargePortPoint);
        }
    }

    /**
     * Texture name for the charge-port icon, 0 if loading failed.
     */
    private int chargeId;

    /**
     * Passes the path to the road object and derives the robot heading from its last two points;
     * for example, (0,0) then (1,1) gives 45 degrees. roadList must be non-null because its size
     * is read.
     */
    public void setRoad(List<PointF> roadList) {
        if (roadObject != null) {
            roadObject.setMapData(roadList);
            if (roadList.size() > 1) {
                angle = GetAngleOfLineBetweenTwoPoints(roadList.get(roadList.size() - 2)
                        , roadList.get(roadList.size() - 1));
            }
        }
    }

    public void setPlane(List<PointF> planeList) {
        if (planeList != null && planeObject != null) {
            // Exceptions from the plane object are swallowed, so a bad floor list does not stop
            // walls, path and charge port from being set.
            try {
                planeObject.setMapData(planeList);
            } catch (Exception ignored) {
            }
        }
    }

    public void setWall(List<PointF> wallList) {
        if (wallList != null && wallObject != null) {
            wallObject.setMapData(wallList);
        }
    }

    public void setObjectList(List<ObjectInfoData> objectList) {
        objectInfoData = objectList;
    }

    /**
     * Splits one batch of coordinates into layers. Points beyond 1500 on X or Y are skipped, and
     * each kept point is recentred with y negated. An empty list clears the scene, and null is
     * ignored.
     */
    public void drawMap(List<Coordinate> newCoordinates) {
        if (newCoordinates == null) {
            return;
        }
        if (!matrixState.isInitStack()) {
            coordinates = newCoordinates;
            return;
        }
        if (newCoordinates.size() > 0) {
            List<PointF> planeCoordinates = new ArrayList<>();
            List<PointF> wallCoordinates = new ArrayList<>();
            List<PointF> roadList = new ArrayList<>();
            PointF chargePortPoint = null;
            // True while inside a path run; an out-of-range point resets it so the next coil point
            // opens a fresh segment.
            boolean isStart = false;
            for (int i = 0; i < newCoordinates.size(); i++) {
                Coordinate coordinate = newCoordinates.get(i);
                if (coordinate == null) {
                    continue;
                }
                if (coordinate.getX() > 1500 || coordinate.getY() > 1500) {
                    isStart = false;
                    continue;
                }
                float x = matrixCoordinateX(coordinate.getX());
                float y = matrixCoordinateY(coordinate.getY());
                int type = coordinate.getType();
                if (type == 2) {// 类型2按类型11处理
                    type = 11;
                }
                switch (type) {
                    case TYPE_WALL_TOF: //wall coordinate
                    case TYPE_WALL_RADAR:
                        wallCoordinates.add(new PointF(x, -y));
                        break;
                    case TYPE_CHARGE_PORT://charge port coordinate
                        chargePortPoint = new PointF(x, -y);
                        break;
                    case TYPE_ROAD://以下是道路坐标
                        // The path list holds segment endpoint pairs, so an unmatched start is
                        // dropped before a road point opens a new segment. Consecutive road points
                        // therefore keep only the last one as the start.
                        if (roadList.size() % 2 != 0) {
                            roadList.remove(roadList.size() - 1);
                        }
                        roadList.add(new PointF(x, -y));
                        isStart = true;
                        break;
                    // Example: road D, then coils E and F, give [D,E,E,F,F]. Each coil point
                    // closes the open segment and opens the next one, and the trailing F is
                    // dropped at the end if nothing follows it.
                    case TYPE_CHECK_COIL:
                        // 中间点同时作为上一段的终点和下一段的起点
                        if (!isStart) {
                            if (roadList.size() % 2 != 0) {
                                roadList.remove(roadList.size() - 1);
                            }
                            isStart = true;
                        } else {
                            roadList.add(new PointF(x, -y));
                        }
                        roadList.add(new PointF(x, -y));
                        break;

                    default:
                        // Unhandled types up to 10 are ignored; types 11 and above, including the
                        // remapped type 2, are floor cells.
                        if (type <= 10) {
                            break;
                        }
                        planeCoordinates.add(new PointF(x, -y));
                        break;
                }
            }

            // An unmatched final start point would leave an incomplete segment, so it is dropped;
            // the last remaining point becomes the robot position.
            if (roadList.size() % 2 != 0) {
                roadList.remove(roadList.size() - 1);
            }
            if (roadList.size() > 0) {
                robotPosition = roadList.get(roadList.size() - 1);
            }


            setPlane(planeCoordinates);
            setWall(wallCoordinates);
            setRoad(roadList);
            setCharge(chargePortPoint);
            autoScaling();
            scene.requestRender();
        } else {
            clean();
        }
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    /**
     * Zooms once per map by moving the view back by twice the larger side of the bounds. Example:
     * x 0..400 and y 0..300 give translateVMatrix(800).
     */
    public void autoScaling() {
        if (scaled) {
            return;
        }
        if (xMax == 0 || yMax == 0) {
            return;
        }
        // 地图范围的宽和高
        float cx = Math.abs((float) xMax - xMin);
        float cy = Math.abs((float) yMax - yMin);
        if (matrixState != null && matrixState.isInitStack()) {
            matrixState.translateVMatrix(Math.max(cx, cy) * 2);
            scaled = true;
        }
    }

    /**
     * Shifts x so the bounds' midpoint becomes 0, using integer division. Example: xMin 0, xMax
     * 401 gives a shift of 200, so 300 maps to 100.
     */
    public float matrixCoordinateX(float x) {
        return xMin + xMax != 0 ? x - ((xMin + xMax) / 2) : x;
    }

    public float matrixCoordinateY(float y) {
        return yMin + yMax != 0 ? y - ((yMin + yMax) / 2) : y;
    }

    /**
     * New bounds apply only to points converted afterwards; objects already set keep their old
     * centring.
     */
    public void updateSlam(int xMin, int xMax, int yMin, int yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    //以下是道路相关方法
    public static float GetAngleOfLineBetweenTwoPoints(PointF p1, PointF p2) {
        float xDiff = p2.x - p1.x;
        float yDiff = p2.y - p1.y;
        return (float) (Math.atan2(yDiff, xDiff) * (180 / Math.PI));
    }

    /**
     * Coordinate type codes matched by drawMap and drawRoadMapX9; type 2 is remapped to 11 before
     * matching.
     */
    private static final int TYPE_WALL_TOF = -2;
    private static final int TYPE_WALL_RADAR = 1;
    private static final int TYPE_CHARGE_PORT = 3;
    private static final int TYPE_ROAD = -1;
    private static final int TYPE_CHECK_COIL = 5;


    /**
     * Bounds are zeroed even when the stack is not ready. Otherwise every layer is emptied, the
     * charge point is parked at (9999, 9999), and scaled is cleared, so draw stays blank until the
     * next autoScaling.
     */
    public void clean() {
        updateSlam(0, 0, 0, 0);
        if (!matrixState.isInitStack())
            return;
        planeObject.setMapData(new ArrayList<>());
        wallObject.setMapData(new ArrayList<>());
        roadObject.setMapData(new ArrayList<>());
        chargeObject.setMapData(new PointF(9999, 9999));
        objectInfoData = new ArrayList<>();
        scaled = false;
        matrixState.setInitStack();
        roads.clear();
    }

    public void drawChargePort(int chargeX, int chargeY, boolean mIsFindChargeStation) {
        if (xMax == 0 && yMax == 0) {
            return;
        }
        // Here y is recentred first and then negated.
        PointF chargePortPoint = new PointF(matrixCoordinateX(chargeX), -matrixCoordinateY(chargeY));
        setCharge(chargePortPoint);
    }

    private PointF robotPosition;

    /**
     * Path-only variant of drawMap with the same range filter, pairing and robot position; walls,
     * floor and charge port are left untouched. When the stack is not ready, it does not store the
     * list and clears roads instead.
     */
    public void drawRoadMapX9(List<Coordinate> newCoordinates) {
        if (newCoordinates == null) {
            return;
        }
        boolean initStack = matrixState.isInitStack();
        if (newCoordinates.size() > 0 && initStack) {
            List<PointF> roadList = new ArrayList<>();
            boolean isStart = false;
            for (int i = 0; i < newCoordinates.size(); i++) {
                Coordinate coordinate = newCoordinates.get(i);
                if (coordinate == null) {
                    continue;
                }
                if (coordinate.getX() > 1500 || coordinate.getY() > 1500) {
                    isStart = false;
                    continue;
                }
                float x = matrixCoordinateX(coordinate.getX());
                float y = matrixCoordinateY(coordinate.getY());
                int type = coordinate.getType();
                if (type == 2) {// 类型2按类型11处理
                    type = 11;
                }
                switch (type) {
                    case TYPE_ROAD: //以下是道路坐标
                        if (roadList.size() % 2 != 0) {
                            roadList.remove(roadList.size() - 1);
                        }
                        roadList.add(new PointF(x, -y));
                        isStart = true;
                        break;
                    case TYPE_CHECK_COIL:
                        // 中间点同时作为上一段的终点和下一段的起点
                        if (!isStart) {
                            if (roadList.size() % 2 != 0) {
                                roadList.remove(roadList.size() - 1);
                            }
                            isStart = true;
                        } else {
                            roadList.add(new PointF(x, -y));
                        }
                        roadList.add(new PointF(x, -y));
                        break;
                }

            }

            if (roadList.size() % 2 != 0) {
                roadList.remove(roadList.size() - 1);
            }
            if (roadList.size() > 0) {
                robotPosition = roadList.get(roadList.size() - 1);
            }
            setRoad(roadList);
            scene.requestRender();
        } else {
            roads.clear();
        }
    }

    public void setNeedDrawRoad(boolean needDrawRoad) {
        this.needDrawRoad = needDrawRoad;
    }
}
