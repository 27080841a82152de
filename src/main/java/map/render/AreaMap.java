/*
 * Holds one editable map area, either an axis-aligned rectangle stored as eight coordinates in
 * mPose or a line stored as two endpoints, and keeps a set of drawable handles in step with it.
 * initWithPose builds a new shape and initFromServer converts stored coordinates; both set the
 * scale and the minimum length, then push the pose to the handles through updateHandles or
 * updateLineGeometry. hitTest records the grabbed corner in mEditCornerId, which moveSelection
 * then resizes around, while moveEndpoint translates the whole shape. For wall rectangles,
 * placement and resize methods snap edges a fixed margin away from reference points.
 */
package map.render;

import android.content.Context;

import app.util.IdGenerator;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.v2.glview.GlobalView;
import listener.AreaListener;

import java.util.Arrays;

public class AreaMap {

    private boolean mLocked;
    /**
     * Set true by initFromServer; while it is false and mId is still -1, initWithPose draws a
     * fresh random id.
     */
    private boolean mReady;
    /**
     * While false, hitTest reports -1 for every touch; hitting a delete handle sets it false.
     */
    private boolean mEnabled;
    /**
     * Chooses the wall marker set over the corner marker set, the 0.2 rather than 1.0 factor for
     * mMinLength, and whether buildInitialPose snaps to reference points.
     */
    private boolean mIsWall;

    /**
     * Perpendicular offset of the line band, screenResolution times sin and cos of the line angle,
     * set by updateLineGeometry and reused by hitTestLine to find the delete circle.
     */
    private float mOffsetX;
    private float mOffsetY;
    /**
     * Conversion factor between server units and pose units: initFromServer multiplies by
     * screenResolution / scale, and updateHandles multiplies by scale / screenResolution to place
     * handles.
     */
    private float mScale;
    /**
     * Smallest side or line length a corner drag may leave. Example: screenResolution 0.01 and
     * scale 0.05 give 0.01 * 0.2 / 0.05 = 0.04 for walls and 0.2 otherwise.
     */
    private float mMinLength;
    private int mState;
    private Context mContext;
    /**
     * Rectangle order is top-left x,y, bottom-left x,y, bottom-right x,y, top-right x,y, with
     * larger y at the top; a line holds only its two endpoints.
     */
    private float[] mPose;
    private float[] mServerPose; //服务器的数据
    /**
     * Horizontal snap reference for new wall rectangles; resizeWidth replaces it with its
     * argument.
     */
    private float[] mRefPoseA;
    /**
     * Vertical snap reference for new wall rectangles; only initWithPose sets it.
     */
    private float[] mRefPoseB;
    /**
     * Second horizontal snap reference, applied after mRefPoseA so it wins when both are near;
     * adjustHeight replaces it.
     */
    private float[] mRefPoseC;
    private WallLayer mWallDrawer;
    private LineHandleB mRoomDrawer;
    /**
     * Value 2 selects the line code paths and any other value the rectangle paths; initFromServer
     * picks 1 or 2 from the pose length.
     */
    private int mShapeType;
    private CenterHandle mCenterHandle; //中点
    private BottomRightMarker2 mWallPart1;
    private BottomLeftMarker2 mWallPart2;
    private TopLeftMarker mWallPart3;
    private TopRightMarker mWallPart4;
    private BottomRightMarker mCornerPart1;
    private BottomLeftMarker mCornerPart2;
    private CornerHandleA mCornerPart3;
    private CornerHandleB mCornerPart4;
    private PoseLineHandle mPoseLineHandle;
    private PathLayer2 mAnimatedHandle;
    /**
     * Stays -1 until initWithPose generates an id or initFromServer or setId supplies one.
     */
    private int mId = -1;
    /**
     * Set to 0 once a shape is built and to -1 when its delete handle is hit.
     */
    private int mEditState = -1;
    /**
     * Corner grabbed by the last successful hitTest; a miss leaves the old value in place.
     */
    private int mEditCornerId = -1;
    private int mCleanType;
    /**
     * Called from hitTestRectCorner when the rectangle's delete handle is hit.
     */
    private AreaListener mListener;

    public int getShapeType(){
        return this.mShapeType;
    }

    public AreaMap(Context context) {
        // Each handle is built with the same context and freed again in release.
        mContext = context;
        mWallPart1 = new BottomRightMarker2(mContext);
        mWallPart2 = new BottomLeftMarker2(mContext);
        mWallPart3 = new TopLeftMarker(mContext);
        mWallPart4 = new TopRightMarker(mContext);
        mCornerPart1 = new BottomRightMarker(mContext);
        mCornerPart2 = new BottomLeftMarker(mContext);
        mCornerPart3 = new CornerHandleA(mContext);
        mCornerPart4 = new CornerHandleB(mContext);
        mCenterHandle = new CenterHandle(mContext);
        mWallDrawer = new WallLayer(mContext);
        mRoomDrawer = new LineHandleB(mContext);
        mPoseLineHandle = new PoseLineHandle(mContext);
        mAnimatedHandle = new PathLayer2(mContext);
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean isWall() {
        return mIsWall;
    }

    public void release() {
        mWallPart1.release();
        mWallPart2.release();
        mWallPart3.release();
        mWallPart4.release();
        mCornerPart1.release();
        mCornerPart2.release();
        mCornerPart3.release();
        mCornerPart4.release();
        mCenterHandle.release();
        mWallDrawer.release();
        mRoomDrawer.release();
        mPoseLineHandle.release();
        mAnimatedHandle.release();
    }

    /**
     * Measures the touch against the four corners and the delete handle, then keeps the nearest;
     * the strict comparison keeps the lower index on a tie.
     */
    private int hitTestRectCorner(float x, float y) {
        double originDis;
        double maxDis = Double.MAX_VALUE;
        int index = -1;

         for (int i = 0; i < 5; i++) {
                if (i == 4) {
                    // delete
                    originDis = Math.sqrt(Math.pow((mPose[4] + mPose[0]) / 2 - x, 2) + Math.pow((mPose[1] + GlobalView.screenResolution * 8) - y, 2));
                } else {
                    originDis = Math.sqrt(Math.pow(mPose[i * 2] - x, 2) + Math.pow(mPose[i * 2 + 1] - y, 2));
                }
                if (maxDis > originDis) {
                    index = i;
                    maxDis = originDis;
                }
            }
        // A hit needs a distance under 0.05 pose units. Example: a touch at (0.52, 0.50) is 0.02
        // from corner 0 at (0.50, 0.50), so it returns 0.
        if (maxDis < 0.05f) {
            // A delete hit disables the area and clears its edit state before notifying the
            // listener.
            if (index == 4) {
                mEnabled = false;
                mEditState = -1;
                if(mListener != null) {
                    mListener.onAreaDeleted(this);
                }
                LogUtils.w("AreaMap", "isInRectCircle delete : " + mId);
                return 4;
            } else {
                mEditCornerId = index;
                LogUtils.i("AreaMap", "isInRectCircle mEditCornerId : " + mEditCornerId);
                return mEditCornerId;
            }
        }

        return -1;
    }

    /**
     * Tests endpoint 0, then endpoint 1, then the delete circle, and returns the first one within
     * 0.05, not the nearest.
     */
    private int hitTestLine(float x, float y) {
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                //delete circle
                float centerX = (mPose[0] + mPose[2]) / 2 - mOffsetX * 8;
                float centerY = (mPose[1] + mPose[3]) / 2 + mOffsetY * 8;

                if (Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2)) < 0.05f) {
                    mEnabled = false;
                    mEditState = -1;
                    LogUtils.i("AreaMap", "isInLineCircle delete");
                    return 4;
                }
            } else {
                //corner circle
                double dis = Math.sqrt(Math.pow(mPose[i * 2] - x, 2) + Math.pow(mPose[i * 2 + 1] - y, 2));

                if (dis < 0.05f) {
                    mEditCornerId = i;
                    LogUtils.i("AreaMap", "isInLineCircle mEditLineCornerId : " + mEditCornerId);
                    return mEditCornerId;
                }
            }
        }

        return -1;
    }

    /**
     * Returns 0 to 3 for a grabbed corner, 4 for a delete, and -1 for a miss or a disabled area.
     */
    public int hitTest(float x, float y) {
        if (!mEnabled) {
            return -1;
        }
        if (mShapeType == 2) {
            return hitTestLine(x, y);
        }
        return hitTestRectCorner(x, y);
    }

    /**
     * The scales go into the markers before the shape is built, because building calls
     * updateHandles, which draws them.
     */
    public void initWithPose(boolean isWall, int shapeType, float scale, float[] pose, float[] posePoint1, float[] posePoint2, float[] posePoint3) {
        if (!mReady && mId == -1) {
            mId = IdGenerator.generateRandomId();
            mReady = false;
        }
        mEditState = 0;

        mIsWall = isWall;
        mShapeType = shapeType;
        mCleanType = 0;
        mScale = scale;
        mRefPoseA = posePoint1;
        mRefPoseB = posePoint2;
        mRefPoseC = posePoint3;

        mWallPart1.setScale(scale);
        mWallPart2.setScale(scale);
        mWallPart3.setScale(scale);
        mWallPart4.setScale(scale);
        mCornerPart1.setScale(scale);
        mCornerPart2.setScale(scale);
        mCornerPart3.setScale(scale);
        mCornerPart4.setScale(scale);
        mCenterHandle.setScale(scale);

        // A line starts with endpoints (x, y + 0.15) and (x - 0.125, y). A rectangle is a 0.16
        // square hanging from the pose: (1.0, 2.0) gives corners (1.0, 2.0), (1.0, 1.84), (1.16,
        // 1.84) and (1.16, 2.0).
        if (mShapeType == 2) {
            setRect(pose[0], pose[1]+0.15f, pose[0]- 0.125f, pose[1]);
        } else {
            float poseX = pose[0];
            float poseY = pose[1];
            float size = 0.16f;
            buildInitialPose(poseX, poseY, poseX + size, poseY - size);
        }

        // Computed after the shape is built; buildInitialPose works out its own wall margin.
        if (mIsWall) {
            mMinLength = GlobalView.screenResolution * 0.2f / mScale;
        } else {
            mMinLength = GlobalView.screenResolution * 1.0f / mScale;
        }

        LogUtils.w("AreaMap", "init mId : " + mId);
    }


    /**
     * Unlike initWithPose, this leaves mRefPoseB as it was and takes the shape type from the
     * length of the pose.
     */
    public void initFromServer(boolean isWall, int id, int cleanType, float[] pose, float scale, float[] posePoint1, float[] posePoint2) {
        mId = id;
        mIsWall = isWall;
        mScale = scale;
        mEditState = 0;
        mCleanType = cleanType;
        mReady = true;
        mLocked = false;

        mRefPoseA = posePoint1;
        mRefPoseC = posePoint2;

        mPose = new float[pose.length];
        mServerPose = new float[pose.length];

        mWallPart1.setScale(scale);
        mWallPart2.setScale(scale);
        mWallPart3.setScale(scale);
        mWallPart4.setScale(scale);
        mCornerPart1.setScale(scale);
        mCornerPart2.setScale(scale);
        mCornerPart3.setScale(scale);
        mCornerPart4.setScale(scale);
        mCenterHandle.setScale(scale);

        // Example: a stored value of 2.0 with scale 0.05 and screenResolution 0.01 becomes 2.0 /
        // 0.05 * 0.01 = 0.4; mServerPose keeps a separate copy of the result.
        for (int i = 0; i < pose.length; i++) {
            mPose[i] = pose[i] / scale * GlobalView.screenResolution;
            mServerPose[i] = mPose[i];
        }

        // Any length other than 8 or 4 leaves mShapeType and the handles unchanged.
        if(mPose.length == 8) {
            mShapeType = 1;
            updateHandles(mPose);
        } else if(mPose.length == 4) {
            mShapeType = 2;
            updateLineGeometry(mPose);
        }

        if (mIsWall) {
            mMinLength = GlobalView.screenResolution * 0.2f / mScale;
        } else {
            mMinLength = GlobalView.screenResolution * 1.0f / mScale;
        }

        LogUtils.i("AreaMap", "initFromServer - > mId : " + mId + ", mIsWall : " + mIsWall+
                ", mCleanType : " + mCleanType + ", mPose : " + Arrays.toString(mPose));
    }

    public int getId() {
        return mId;
    }

    public void reset() {
        // The wall drawer rebuilds its texture where the other drawers reset.
        mWallDrawer.createTexture();
        mRoomDrawer.reset();
        mPoseLineHandle.reset();
        mAnimatedHandle.reset();
        mCenterHandle.reset();
        mWallPart1.reset();
        mWallPart2.reset();
        mWallPart3.reset();
        mWallPart4.reset();
        mCornerPart1.reset();
        mCornerPart2.reset();
        mCornerPart3.reset();
        mCornerPart4.reset();
    }

    /**
     * Needs the eight-value rectangle pose. size undoes the initFromServer conversion, so handle
     * positions are given in the other units.
     */
    public void updateHandles(float[] pose) {
        float size = mScale / GlobalView.screenResolution;
        mWallDrawer.setWallPoints(pose);
        mRoomDrawer.setPoints(pose);
        mPoseLineHandle.setPoints(pose);
        mAnimatedHandle.setPoints(pose);
        // Same delete-handle position that hitTestRectCorner measures against, scaled by size.
        float centerX = (pose[4] + pose[0]) / 2 * size;
        float centerY = (pose[1] + GlobalView.screenResolution * 8) * size;
        mCenterHandle.drawAt(new float[]{
                centerX,
                centerY,
                0
        });

        // Each corner marker gets its corner position and a fixed angle of PI / 2; the room set
        // draws its two bottom corners through drawScaled.
        if (mIsWall) {
            mWallPart3.drawAt(new float[]{
                    pose[0] * size,
                    pose[1] * size,
                    (float) (Math.PI / 2)
            });
            mWallPart2.drawAt(new float[]{
                    pose[2] * size,
                    pose[3] * size,
                    (float) (Math.PI / 2)
            });
            mWallPart1.drawAt(new float[]{
                    pose[4] * size,
                    pose[5] * size,
                    (float) (Math.PI / 2)
            });
            mWallPart4.drawAt(new float[]{
                    pose[6] * size,
                    pose[7] * size,
                    (float) (Math.PI / 2)
            });
        } else {
            mCornerPart3.drawAt(new float[]{
                    pose[0] * size,
                    pose[1] * size,
                    (float) (Math.PI / 2)
            });
            mCornerPart2.drawScaled(new float[]{
                    pose[2] * size,
                    pose[3] * size,
                    (float) (Math.PI / 2)
            });
            mCornerPart1.drawScaled(new float[]{
                    pose[4] * size,
                    pose[5] * size,
                    (float) (Math.PI / 2)
            });
            mCornerPart4.drawAt(new float[]{
                    pose[6] * size,
                    pose[7] * size,
                    (float) (Math.PI / 2)
            });
        }
    }

    /**
     * Here left is the right-side x and right is the bottom y; the array follows the mPose corner
     * order.
     */
    private void buildInitialPose(float poseX, float poseY, float left, float right) {
        float[] pose = new float[]{
                poseX,
                poseY,
                poseX,
                right,
                left,
                right,
                left,
                poseY
        };

        LogUtils.i("AreaMap", "initPose: " + Arrays.toString(pose));

        // For walls, each reference point near the rectangle pushes it so that the nearest
        // vertical or horizontal edge sits minLength away from the point, keeping width and
        // height.
        if (mIsWall) {
            float minLength = GlobalView.screenResolution * 0.2f / mScale;
            float rectWidth = Math.abs(pose[4] - pose[0]);
            float rectHeight = Math.abs(pose[1] - pose[5]);

            int adsorb = nearestCorner(pose, mRefPoseA);
            // A nearest left corner (1 or 2) places the rectangle right of the point. Example: A.x
            // = 1.0, minLength 0.04 and width 0.16 give left 1.04 and right 1.20.
            if (adsorb == 1 || adsorb == 2) {
                pose[0] = mRefPoseA[0] + minLength;
                pose[2] = mRefPoseA[0] + minLength;
                pose[4] = mRefPoseA[0] + minLength + rectWidth;
                pose[6] = mRefPoseA[0] + minLength + rectWidth;
            } else if (adsorb == 3 || adsorb == 4) {
                pose[0] = mRefPoseA[0] - minLength - rectWidth;
                pose[2] = mRefPoseA[0] - minLength - rectWidth;
                pose[4] = mRefPoseA[0] - minLength;
                pose[6] = mRefPoseA[0] - minLength;
            }

            adsorb = nearestCorner(pose, mRefPoseC);
            if (adsorb == 1 || adsorb == 2) {
                pose[0] = mRefPoseC[0] + minLength;
                pose[2] = mRefPoseC[0] + minLength;
                pose[4] = mRefPoseC[0] + minLength + rectWidth;
                pose[6] = mRefPoseC[0] + minLength + rectWidth;
            } else if (adsorb == 3 || adsorb == 4) {
                pose[0] = mRefPoseC[0] - minLength - rectWidth;
                pose[2] = mRefPoseC[0] - minLength - rectWidth;
                pose[4] = mRefPoseC[0] - minLength;
                pose[6] = mRefPoseC[0] - minLength;
            }

            // A nearest top corner (1 or 4) places the rectangle below the point, a bottom corner
            // above it.
            adsorb = nearestCorner(pose, mRefPoseB);
            if (adsorb == 1 || adsorb == 4) {
                pose[1] = mRefPoseB[1] - minLength;
                pose[7] = mRefPoseB[1] - minLength;
                pose[3] = mRefPoseB[1] - minLength - rectHeight;
                pose[5] = mRefPoseB[1] - minLength - rectHeight;
            } else if (adsorb == 2 || adsorb == 3) {
                pose[1] = mRefPoseB[1] + minLength + rectHeight;
                pose[7] = mRefPoseB[1] + minLength + rectHeight;
                pose[3] = mRefPoseB[1] + minLength;
                pose[5] = mRefPoseB[1] + minLength;
            }
        }

        mPose = pose;
        updateHandles(mPose);
        mEditState = 0;
    }

    // Returns 1..4 for the corner nearest to the point if the point lies within the
    // rectangle grown by the wall margin, otherwise 0.
    private int nearestCorner(float[] pose, float[] points) {
        // 0 is returned when the point falls outside the grown rectangle.
        int index = 0;
        float minLength = GlobalView.screenResolution * 0.2f / mScale;
        float pointX = points[0];
        float pointY = points[1];

        // Uses pose[0], pose[1], pose[4] and pose[5] as left, top, right and bottom, each pushed
        // out by the margin.
        if (pointX >= pose[0] - minLength
                && pointY <= pose[1] + minLength
                && pointX <= pose[4] + minLength
                && pointY >= pose[5] - minLength) {
            double minDis;

            // Squared distances are enough because only their order matters.
            double dis1 = Math.pow(pointX - pose[0], 2) + Math.pow(pose[1] - pointY, 2);
            double dis2 = Math.pow(pointX - pose[2], 2) + Math.pow(pointY - pose[3], 2);
            double dis3 = Math.pow(pose[4] - pointX, 2) + Math.pow(pointY - pose[5], 2);
            double dis4 = Math.pow(pose[6] - pointX, 2) + Math.pow(pose[7] - pointY, 2);

            minDis = Math.min(Math.min(Math.min(dis1, dis2), dis3), dis4);

            // On a tie the lower corner number wins.
            if (minDis == dis1) {
                index = 1;
            } else if (minDis == dis2) {
                index = 2;
            } else if (minDis == dis3) {
                index = 3;
            } else if (minDis == dis4) {
                index = 4;
            }
        }
        return index;
    }

    private void setRect(float leftTopX, float leftTopY, float rightBottomX, float rightBottomY) {
        // Line endpoints; updateLineGeometry turns them into the drawn band.
        mPose = new float[]{
                leftTopX,
                leftTopY,
                rightBottomX,
                rightBottomY
        };

        updateLineGeometry(mPose);

        mEditState = 0;
    }

    /**
     * Returns the live array, so callers such as moveEndpoint and the resize methods change mPose
     * in place.
     */
    public float[] getPose() {
        return mPose;
    }

    public void setPose(float[] pose) {
        // Stores the reference itself; later edits through getPose change this array.
        mPose = pose;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getEditState() {
        return mEditState;
    }

    public void setEditState(int state) {
        mEditState = state;
    }

    public int getEditCornerId() {
        return mEditCornerId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getCleanType() {
        return mCleanType;
    }

    public void setReady(boolean ready) {
        mReady = ready;
    }

    public void setServerPose(float[] serverPose) {
        // Stores the reference itself, as setPose does.
        mServerPose = serverPose;
    }

    public void setEditCornerId(int cornerId) {
        mEditCornerId = cornerId;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setListener(AreaListener listener){
        mListener = listener;
    }

    //------------------------------------------------------- animation

    public void startAnimation(int screenWidth, int screenHeight, int action, float delta) {
        // Both cases go to the path layer's drawOrange with the same arguments.
        if (mIsWall) {
            mAnimatedHandle.drawOrange(screenWidth, screenHeight, action, delta);
        } else {
            mAnimatedHandle.drawOrange(screenWidth, screenHeight, action, delta);
        }
    }

    public void stepAnimation(int screenWidth, int screenHeight, int action, float delta) {
        if (mIsWall) {
            mAnimatedHandle.drawWarm(screenWidth, screenHeight, action, delta);
        } else {
            mAnimatedHandle.drawWarm(screenWidth, screenHeight, action, delta);
        }
    }

    //------------------------------------------------------- offset

    public void dragEndpoint(int viewX, int viewY) {
        // Walls go to the wall drawer, other areas to the room line drawer.
        if (mIsWall) {
            mWallDrawer.drawEditWall(viewX, viewY);
        } else {
            mRoomDrawer.drawEditLine(viewX, viewY);
        }
    }

    public void dragHandle(int viewX, int viewY) {
        if (mIsWall) {
            mWallDrawer.drawWall(viewX, viewY);
        } else {
            mRoomDrawer.drawLine(viewX, viewY);
        }
    }

    public void dragCenter(int viewX, int viewY) {
        mCenterHandle.drag(viewX, viewY);
    }

    public void dragRect(int viewX, int viewY) {
        // Only shape type 1 moves the markers; other values draw nothing here.
        if (mShapeType == 1) {
            if (mIsWall) {
                mWallPart3.drag(viewX, viewY);
                mWallPart2.drag(viewX, viewY);
                mWallPart1.drag(viewX, viewY);
                mWallPart4.drag(viewX, viewY);
            } else {
                mCornerPart3.drag(viewX, viewY);
                mCornerPart2.drag(viewX, viewY);
                mCornerPart1.drag(viewX, viewY);
                mCornerPart4.drag(viewX, viewY);
            }
        }
    }

    //------------------------------------------------------- move

    public void moveEndpoint(float[] point, float[] endpoint) {
        // Shifts the whole shape by endpoint minus point.
        float[] pose = getPose();

        if (mShapeType == 2) {
            pose[0] = pose[0] + (endpoint[0] - point[0]);
            pose[1] = pose[1] + (endpoint[1] - point[1]);
            pose[2] = pose[2] + (endpoint[0] - point[0]);
            pose[3] = pose[3] + (endpoint[1] - point[1]);
            updateLineGeometry(pose);
        } else {
            // The rectangle is rebuilt from its left, top, right and bottom values so it stays
            // axis-aligned. Example: a shift of (0.1, -0.05) moves the top-left corner (1.0, 2.0)
            // to (1.1, 1.95).
            float x1 = pose[0] + (endpoint[0] - point[0]);
            float y2 = pose[1] + (endpoint[1] - point[1]);
            float x3 = pose[4] + (endpoint[0] - point[0]);
            float y4 = pose[5] + (endpoint[1] - point[1]);

            pose[0] = x1;
            pose[1] = y2;
            pose[2] = x1;
            pose[3] = y4;
            pose[4] = x3;
            pose[5] = y4;
            pose[6] = x3;
            pose[7] = y2;

            updateHandles(pose);
        }
    }

    /**
     * Resizes around mEditCornerId, so hitTest must have grabbed a corner first.
     */
    public void moveSelection(float[] point, float[] endpoint) {
        float[] pose = getPose();

        if (mShapeType == 2) {
            constrainLineCorner(pose, point, endpoint);
            updateLineGeometry(pose);
        } else {
            constrainRectCorner(pose, point, endpoint);
            // pose and mPose are the same array here, since getPose returns mPose.
            updateHandles(mPose);
        }
    }

    public boolean containsPoint(float x, float y) {
        if (mShapeType == 2) {
            return isOnLine(x, y);
        }
        // Bounds checks use a 0.0001 tolerance so touches exactly on an edge count as inside.
        return (x >= mPose[0] - 0.0001f
                && y <= mPose[1] + 0.0001f
                && x <= mPose[4] + 0.0001f
                && y >= mPose[5] - 0.0001f);
    }

    private void updateLineGeometry(float[] pose) {
        float size = mScale / GlobalView.screenResolution;
        // The angle comes from atan of the slope, so (sin, cos) scaled by screenResolution is an
        // offset across the line. Example: a horizontal line gives offset (0, screenResolution),
        // one unit above and below.
        float diffX = (float) (Math.sin((float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]))));
        float diffY = (float) (Math.cos((float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]))));

        mOffsetX = GlobalView.screenResolution * diffX;
        mOffsetY = GlobalView.screenResolution * diffY;
        float centerX = (pose[0] + pose[2]) / 2 - 8 * mOffsetX;
        float centerY = (pose[1] + pose[3]) / 2 + 8 * mOffsetY;

        float[] points = new float[8];
        // Moves each endpoint to both sides of the line, giving a four-corner band around the
        // segment for the path and wall drawers.
        points[0] = pose[0] - mOffsetX;
        points[1] = pose[1] + mOffsetY;
        points[2] = pose[0] + mOffsetX;
        points[3] = pose[1] - mOffsetY;
        points[4] = pose[2] + mOffsetX;
        points[5] = pose[3] - mOffsetY;
        points[6] = pose[2] - mOffsetX;
        points[7] = pose[3] + mOffsetY;

        mAnimatedHandle.setPoints(points);
        mWallDrawer.setWallPoints(points);

        mCenterHandle.drawAt(new float[]{
                centerX * size,
                centerY * size,
                0
        });
    }

    private void constrainRectCorner(float[] pose, float[] point, float[] endpoint) {
        // Each branch adds the drag delta to the grabbed corner, clamps it so the opposite side
        // stays more than mMinLength away, and copies its x and y into the two corners that share
        // them.
        if (mEditCornerId == 0) {           // dragged state::corner=TOP-LEFT
            pose[0] += endpoint[0] - point[0];
            // Example: pose[4] = 1.16, mMinLength 0.04 and a new x of 1.15 leave a gap of 0.01, so
            // x is set to 1.12.
            pose[0] = pose[4] - pose[0] > mMinLength ? pose[0] : pose[4] - mMinLength;
            pose[1] += endpoint[1] - point[1];
            pose[1] = pose[1] - pose[5] > mMinLength ? pose[1] : pose[5] + mMinLength;
            pose[2] = pose[0];
            pose[7] = pose[1];
        } else if (mEditCornerId == 1) {    // dragged state::corner=BOTTOM-LEFT
            pose[2] += endpoint[0] - point[0];
            pose[2] = pose[6] - pose[2] > mMinLength ? pose[2] : pose[6] - mMinLength;
            pose[3] += endpoint[1] - point[1];
            pose[3] = pose[7] - pose[3] > mMinLength ? pose[3] : pose[7] - mMinLength;
            pose[0] = pose[2];
            pose[5] = pose[3];
        } else if (mEditCornerId == 2) {    // dragged state::corner=BOTTOM-RIGHT
            pose[4] += endpoint[0] - point[0];
            pose[4] = pose[4] - pose[0] > mMinLength ? pose[4] : pose[0] + mMinLength;
            pose[5] += endpoint[1] - point[1];
            pose[5] = pose[1] - pose[5] > mMinLength ? pose[5] : pose[1] - mMinLength;
            pose[3] = pose[5];
            pose[6] = pose[4];
        } else if (mEditCornerId == 3) {    // dragged state::corner=TOP-RIGHT
            pose[6] += endpoint[0] - point[0];
            pose[6] = pose[6] - pose[2] > mMinLength ? pose[6] : pose[2] + mMinLength;
            pose[7] += endpoint[1] - point[1];
            pose[7] = pose[7] - pose[3] > mMinLength ? pose[7] : pose[3] + mMinLength;
            pose[4] = pose[6];
            pose[1] = pose[7];
        }
    }

    private void constrainLineCorner(float[] pose, float[] point, float[] endPoint) {
        if (mEditCornerId == 0) {           // dragged first endpoint
            pose[0] += endPoint[0] - point[0];
            pose[1] += endPoint[1] - point[1];

            // A line shorter than mMinLength has its moved endpoint placed exactly mMinLength from
            // the fixed one along the current direction.
            double dis = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (dis < mMinLength) {
                float slope = (float) (Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2])));
                // atan gives an angle between -PI/2 and PI/2, whose cosine is never negative, so
                // the x order picks the side. Example: fixed (0, 0), moved to (0.1, 0) and
                // mMinLength 0.2 give (0.2, 0).
                if (pose[0] > pose[2]) {
                    pose[0] = pose[2] + mMinLength * (float) Math.cos(slope);
                    pose[1] = pose[3] + mMinLength * (float) Math.sin(slope);
                } else {
                    pose[0] = pose[2] - mMinLength * (float) Math.cos(slope);
                    pose[1] = pose[3] - mMinLength * (float) Math.sin(slope);
                }
            }
        } else if (mEditCornerId == 1) {    // dragged second endpoint
            pose[2] += endPoint[0] - point[0];
            pose[3] += endPoint[1] - point[1];

            double dis = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (dis < mMinLength) {
                float slope = (float) (Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2])));
                if (pose[2] > pose[0]) {
                    pose[2] = pose[0] + mMinLength * (float) Math.cos(slope);
                    pose[3] = pose[1] + mMinLength * (float) Math.sin(slope);
                } else {
                    pose[2] = pose[0] - mMinLength * (float) Math.cos(slope);
                    pose[3] = pose[1] - mMinLength * (float) Math.sin(slope);
                }
            }
        }
    }

    private boolean isOnLine(float x, float y) {
        // Writes the line through both endpoints as lineA * x + lineB * y + lineC = 0.
        float lineA = mPose[3] - mPose[1];
        float lineB = mPose[0] - mPose[2];
        float lineC = mPose[2] * mPose[1] - mPose[0] * mPose[3];

        // A point is on the line only if it lies within 0.05 of the infinite line.
        double originDis = Math.abs(lineA * x + lineB * y + lineC) / Math.sqrt(lineA * lineA + lineB * lineB);
        if (originDis < 0.05f) {
            float disOfPoint = (float) Math.sqrt(Math.pow(mPose[2] - mPose[0], 2) + Math.pow(mPose[3] - mPose[1], 2));
            float disA = (float) Math.sqrt(Math.pow(x - mPose[0], 2) + Math.pow(y - mPose[1], 2));
            float disB = (float) Math.sqrt(Math.pow(x - mPose[2], 2) + Math.pow(y - mPose[3], 2));

            // Bounds the point to an ellipse around the segment that reaches slightly past the
            // endpoints. Example: length 1 and a midpoint touch give 1 < 1.051, true; a point 0.1
            // past an end gives 1.2, false.
            if (disA + disB < Math.sqrt(disOfPoint * disOfPoint + 0.05f * 0.05f) + 0.05f) {
                return true;
            }
        }

        return false;
    }

    //------------------------------------------------------- offset

    public boolean adjustHeight(float[] point) {
        float[] pose = getPose();
        float originHeight = Math.abs(pose[1] - pose[5]);
        mRefPoseC = point;

        float minLength = GlobalView.screenResolution * 0.2f / mScale + 0.05f;
        int adsorb = nearestCorner(pose, point);

        // Example: point y 2.0, margin 0.04 + 0.05 = 0.09, height 0.16 and nearest corner 1 give
        // top 1.91 and bottom 1.75.
        if (adsorb == 1 || adsorb == 4) {
            pose[1] = point[1] - minLength;
            pose[7] = point[1] - minLength;
            pose[3] = point[1] - minLength - originHeight;
            pose[5] = point[1] - minLength - originHeight;
            setPose(pose);
            updateHandles(pose);
            return true;
        } else if (adsorb == 2 || adsorb == 3) {
            pose[1] = point[1] + minLength + originHeight;
            pose[7] = point[1] + minLength + originHeight;
            pose[3] = point[1] + minLength;
            pose[5] = point[1] + minLength;
            setPose(pose);
            updateHandles(pose);
            return true;
        }
        // A point outside the grown rectangle leaves the pose unchanged and returns false.
        return false;
    }

    /**
     * Same vertical snap as adjustHeight with the plain margin, and no reference point is
     * recorded.
     */
    public boolean resizeHeight(float[] point) {
        float[] pose = getPose();
        float originHeight = Math.abs(pose[1] - pose[5]);
        float minLength = GlobalView.screenResolution * 0.2f / mScale;
        int adsorb = nearestCorner(pose, point);

        if (adsorb == 1 || adsorb == 4) {
            pose[1] = point[1] - minLength;
            pose[7] = point[1] - minLength;
            pose[3] = point[1] - minLength - originHeight;
            pose[5] = point[1] - minLength - originHeight;
            setPose(pose);
            updateHandles(pose);
            return true;
        } else if (adsorb == 2 || adsorb == 3) {
            pose[1] = point[1] + minLength + originHeight;
            pose[7] = point[1] + minLength + originHeight;
            pose[3] = point[1] + minLength;
            pose[5] = point[1] + minLength;
            setPose(pose);
            updateHandles(pose);
            return true;
        }
        return false;
    }

    /**
     * Horizontal counterpart that records the point in mRefPoseA; a nearest left corner places the
     * rectangle right of the point.
     */
    public boolean resizeWidth(float[] point) {
        float[] pose = getPose();
        float originWidth = Math.abs(pose[4] - pose[0]);
        mRefPoseA = point;

        float minLength = GlobalView.screenResolution * 0.2f / mScale;
        int adsorb = nearestCorner(pose, point);

        if (adsorb == 1 || adsorb == 2) {
            pose[0] = point[0] + minLength;
            pose[2] = point[0] + minLength;
            pose[4] = point[0] + minLength + originWidth;
            pose[6] = point[0] + minLength + originWidth;
            setPose(pose);
            updateHandles(pose);
            return true;
        } else if (adsorb == 3 || adsorb == 4) {
            pose[0] = point[0] - minLength - originWidth;
            pose[2] = point[0] - minLength - originWidth;
            pose[4] = point[0] - minLength;
            pose[6] = point[0] - minLength;
            setPose(pose);
            updateHandles(pose);
            return true;
        }
        return false;
    }
}
