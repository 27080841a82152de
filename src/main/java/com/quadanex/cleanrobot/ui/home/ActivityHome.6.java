package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.mapapi.RobotMapApi;

public class ActivityHome extends BaseActivity implements OnConnectedListener, NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    private int mCurrentWorkStatus;
    private int mCurrentMode;

    private int mPreviousMode;
    private boolean isGoAIView;
    private boolean mAreaEditMode;
    private boolean isAreaEdit;
    private boolean isOutOfMap;
    private boolean isSelectRoom;

    private Set<Byte> mSelectRoomSet;

    //控件所在布局
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mNoMapLayout;

    private RobotMapApi mRobotMapApi;
    private FrameLayout mHomeMapLayout;
    private ImageView mLocationImage;
    private NetChangeBroadcast mNetChangeBroadcast;


    private void refreshWorkMode(int newState) {
        Log.i("Robot/ActHome", "refreshWorkMode: " + newState + " ,mCurrentMode " + mCurrentMode);
        mNoMapLayout.setVisibility(View.GONE);
        isSelectRoom = false;
        switch (newState) {
            case 0:
                if (mCurrentMode == 10) {
                    isSelectRoom = true;
                    mRobotMapApi.setRoomEditEnabled(true);
                } else if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.invalidateView();
                mRobotMapApi.clearView();
                break;
            case 1:
                if (mCurrentMode == 10) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 10;
                    isSelectRoom = false;
                    mRobotMapApi.showRoomSelection(false);
                    mRobotMapApi.setRoomEditEnabled(false);
                    setWallVisibility();
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setDisplayMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                mCurrentMode = 11;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.invalidateView();
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    break;
                }
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.EXTRA_CONTROL_TYPE, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEditEnabled(false);
                    setWallVisibility();
                    mAreaLayout.setVisibility(View.GONE);
                    mRobotMapApi.setDisplayMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                    break;
                }
                mCurrentMode = 11;
                setCleanModeFlag(11);
                showAllWidget();
                break;
            case 5:
                if (mCurrentMode == 10) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 11;
                    mSelectRoomSet.clear();
                    isSelectRoom = false;
                    mRobotMapApi.resetRoomSelect(true);
                    mRobotMapApi.showRoomSelection(false);
                }
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                mRobotMapApi.setDisplayMode(mCurrentMode, false);
                break;
            case 10:
                mCurrentMode = 11;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 25:
                if (mCurrentMode != 17) {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                if (mCurrentMode == 13) {
                    mCurrentMode = 13;
                    mAreaEditLayout.setVisibility(View.GONE);
                } else {
                    mCurrentMode = 4;
                    if (mAreaEditMode) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                if (mCurrentMode != 16) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                mCurrentMode = 1;
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                    break;
                }
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    String mUser;
    String mPassword;

    private int mRegisterCount;
    private int mResetPasswordCount;
    /**
     * 最大尝试次数
     */
    private int mTime;

    private boolean mIsWorking;

    private final WeakHandler mHandler;

    private void registerJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i("Robot/ActHome", "register --> mRegisterCount: " + mRegisterCount);
                    if (mRegisterCount < mTime) {
                        Robot.getMasterRequest().register(mUser, mPassword, "");
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mRegisterCount += 1;
                    } else {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                        mIsWorking = false;

                    }
                }
            }
        }).start();
    }

    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, mFilter);
    }

    private void resetPasswordJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsWorking) {
                    LogUtils.i("Robot/ActHome", "resetPassword --> mResetPasswordCount: " + mResetPasswordCount);
                    if (mResetPasswordCount < mTime) {
                        String sKey = "RESET_KEY_PLACEHOLDER";
                        String temp = new StringBuilder("#KEY#").append(Utils.getMD5String(sKey + "#" + mUser)).toString();
                        Robot.getMasterRequest().resetSuperPassword(mUser, mPassword, temp);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mResetPasswordCount += 1;
                    } else {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                        mIsWorking = false;
                    }
                }
            }
        }).start();
    }

    private void saveAreaMap() {
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        if (mCurrentMode == 4 && mRobotMapApi.countValidArea(false) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            int[] idArray = new int[wallArray.size()];
            int[] typeArray = new int[wallArray.size()];
            int[] countArray = new int[wallArray.size()];
            int totalPoint = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                totalPoint += (int) wallArray.get(i)[2]; //墙或者区域的点个数
            }
            float[] Datas = new float[totalPoint * 2];

            int index = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                idArray[i] = (int) (wallArray.get(i)[0]);
                typeArray[i] = (int) (wallArray.get(i)[1]);
                countArray[i] = (int) (wallArray.get(i)[2]);
                for (int j = 0; j < countArray[i] * 2; j++) {
                    Datas[index] = wallArray.get(i)[j + 3];
                    index++;
                }
            }
            LogUtils.i("Robot/ActHome", "saveAreaMap -> Area type  =" + Arrays.toString(typeArray));
            LogUtils.i("Robot/ActHome", "saveAreaMap -> Area data  =" + Arrays.toString(Datas));
            showLoadingDialog();
            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            if (mCurrentMode == 4) {
                NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId2(), 1, typeArray, idArray, countArray, Datas, wallArray.size());
            } else {
                NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId2(), 0, typeArray, idArray, countArray, Datas, wallArray.size());
            }

        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
            }
        }
    }

    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActHome", "saveAreaMap isAuto : ");
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        isAreaEdit = false;
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActHome", "getEventMode is EVENT_DRAG");
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> argList = new ArrayList<>();
            for (float[] array : wallArray) {
                float areaId = array[0];
                float areaType = array[1];
                float pointCount = array[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean areaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                areaBean.setID((int) areaId);
                areaBean.setType((int) areaType);
                areaBean.setCount((int) pointCount);

                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int i = 3; i < pointCount * 2 + 3; i++) {
                    point[0] = array[i];
                    point[1] = array[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointBean.setPointX(String.valueOf(point[0]));
                    pointBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointBean);
                }
                areaBean.setPointList(pointList);
                argList.add(areaBean);
            }

            if (mCurrentMode == 4) {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId2(), 0, argList);
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId2(), 0, argList);
            }
        } else {
            if (mCurrentMode == 4) {
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean> argList = new ArrayList<>();
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId2(), 0, argList);
            } else if (mCurrentMode == 13) {
                if (mRobotMapApi.countValidArea(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }
            }
        }
    }

}
