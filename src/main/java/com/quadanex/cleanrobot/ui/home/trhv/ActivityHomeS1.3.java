package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.glview.GlobalView;
import app.adapter.CustomCleanAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.mapapi.RobotMapApi;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {


    private RobotMapApi mapController;
    private FrameLayout objectContainer;
    private View controlEmptyView, maskView;

    private LinearLayout rightControlLayout;
    private TextView statusText;

    private TextView chargeText, actionText;

    private ImageView spotIcon, editIcon, cleanActionImage;
    private LinearLayout planLayout, chargeLayout;
    private LinearLayout editHintLayout;
    private View cleanLayout;
    private ImageView cleanImage, chargeIcon;

    private TextView roomIdsText;

    private StringBuilder debugBuilder;

    private int cleanMode = 12;

    private int areaSize = 12;
    private boolean areaEditing;
    private boolean edgeModeFlag;

    private int workMode = -1;


    public int cleanType = 0;
    public int cleanState;

    private boolean editAfterArea;
    private boolean startCleanPending;

    private AiObjectInfo aiObjectInfo;


    private long lastUpdateTime = 0L;
    private boolean firstLoad = true;
    private boolean dataReady = true;

    private TelleZoPagerAdapter mMapMgrPagerAdapter;
    private int selectMode = 0;

    private NetChangeBroadcast mNetChange;
    String userName, password = "123456";
    private String currentMapId2;
    private int pendingCmd100Retry = 0, pendingCmd104Retry = 0, maxRetryCount = 3;
    private boolean retryEnabled = true;
    private int lockCount;

    private void parseObjectFindData(String json) {
        try {
            if (TextUtils.isEmpty(json)) return;
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            aiObjectInfo = gson.fromJson(response.getInfo(), AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            if (this.weakHandler.hasMessages(6)) {
                this.weakHandler.removeMessages(6);
            }
            this.weakHandler.sendEmptyMessageDelayed(6, 8000L);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }


    private void refreshWorkMode(int workMode) {
        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + workMode +
                ",,mCurrentMode ; " + cleanMode + " /faultCode " + cleanType + ",lastWorkMode==" + cleanState);
        setEditMode(false);
        switch (workMode) {
            case 0:
                if (areaEditing) {
                    return;
                }
                if (cleanMode == 11) {
                    cleanMode = 11;
                } else {
                    cleanMode = 12;
                    editHintLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setPlayButton(0);
                setChargeButton(4);
                mapController.setMapEditable(true);
                if (selectMode == 0) {
                    mapController.setCleanMode(cleanMode, false);
                    if (!edgeModeFlag) {
                        spotIcon.setImageResource(R.mipmap.home_spot_new);
                    }
                    if (!areaEditing) {
                        editIcon.setImageResource(R.mipmap.home_edit_new);
                    }

                }
                if (1 == selectMode) {
                    if (mapController.getCleanMode() != 31) {
                        mapController.setCleanMode(31, false);
                    }
                    editIcon.setImageResource(R.mipmap.home_edit_gray_new);
                    spotIcon.setImageResource(R.mipmap.home_spot_grey);
                }
                mapController.clearEditState();
                mapController.refreshMap();
                break;
            case 1:
                if (cleanMode == 11) {
                    mapController.setMapEditable(false);
                    mapController.setCleanMode(cleanMode, false);
                } else
                    cleanMode = 12;

                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                cleanMode = 12;
                this.workMode = 0;
                setPlayButton(0);
                setChargeButton(4);
                mapController.clearEditState();
                weakHandler.removeMessages(0);
                dismissLoadingDialog();
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.EXTRA_MODE, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 11) {
                    mapController.setMapEditable(false);
                    mapController.setCleanMode(cleanMode, false);
                    break;
                }
                cleanMode = 12;
                showAllWidget();
                break;
            case 5:
            case 12:
                mapController.refreshMap();
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 6:
            case 7:
                cleanMode = 3;
                setPlayButton(2);
                setChargeButton(0);
                editHintLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            case 9:
                editHintLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 3;
                setPlayButton(0);
                setChargeButton(0);
                statusText.setText(getString(R.string.home_status_pause));
                actionText.setText(getString(R.string.home_status_continue));
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setEditMode(true);
                break;
            case 11:
                if (2101 == cleanType) return;
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                setEditMode(true);
                break;
            case 14:
                if (cleanState != 14) {
                    if (selectMode == 0) {
                        mapController.setCleanMode(cleanMode, true);
                        editHintLayout.setVisibility(View.VISIBLE);
                        maskView.setVisibility(View.GONE);
                    }
                    if (1 == selectMode) {
                        mapController.setCleanMode(31, false);
                        editHintLayout.setVisibility(View.GONE);
                        maskView.setVisibility(View.VISIBLE);
                    }
                    cleanMode = 3;
                    setPlayButton(0);
                    setChargeButton(4);
                    showSpotWidget();
                }
                break;
            case 20:
                cleanMode = 15;
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                cleanMode = 15;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 25:
                if (cleanMode == 17) {
                    cleanMode = 17;
                } else {
                    cleanMode = 2;
                }

                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                cleanMode = 2;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setEditMode(true);
                break;
            case 27:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 17) {
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                cleanMode = 2;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 28:
                cleanMode = 2;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                cleanMode = 4;
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                refreshAreaView();
                break;
            case 31:
                if (cleanMode == 13) {
                    showEditLayout();
                } else if (editAfterArea) {
                    editAfterArea = false;
                    cleanMode = 4;
                    showEditLayout();
                } else {
                    cleanMode = 4;
                    showAreaWidget();
                }
                if (selectMode == 0) {
                    mapController.setCleanMode(4, true);
                }
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                cleanMode = 4;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 33:
                cleanMode = 4;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                cleanMode = 4;
                if (cleanState != 35) {
                    if (editAfterArea) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                    if (selectMode == 0) {
                        mapController.setCleanMode(4, true);
                    }
                    if (1 == selectMode) {
                        mapController.setCleanMode(31, false);
                    }
                    setPlayButton(0);
                    setChargeButton(4);
                }
                break;
            case 36:
                if (cleanMode == 16) {
                    cleanMode = 16;
                } else {
                    cleanMode = 1;
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                if (cleanMode == 16) {
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                    break;
                }
                cleanMode = 1;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 38:
                cleanMode = 1;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                setEditMode(true);
                break;
            case 39:
                cleanMode = 1;
                setButtonDisable();
                showNoneWidget();
                if (2101 == cleanType) return;
                setPlayButton(1);
                setChargeButton(2);
                break;
            case 45:
                cleanMode = 9;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 9;
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                setEditMode(true);
                break;
            case 50:
                cleanMode = 10;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                objectContainer.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                cleanMode = 10;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                objectContainer.setVisibility(View.GONE);
                break;
            case 52:
                cleanMode = 10;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                objectContainer.setVisibility(View.GONE);
                setEditMode(true);
                break;
            case 56:
                cleanMode = 9;
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (cleanMode == 13) {
                    showEditLayout();
                    break;
                }
                cleanMode = 9;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setEditMode(true);
                break;
            case 59:
                cleanMode = 9;
                setButtonDisable();
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                cleanMode = 9;
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }


    private void registerJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // retry registration until the limit is reached, then notify the handler
                while (retryEnabled) {
                    LogUtils.i("ActHomeThreeHVNew", "register --> mRegisterCount: " + pendingCmd100Retry);
                    if (pendingCmd100Retry < maxRetryCount) {
                        Robot.getMasterRequest().register(userName, password, "");
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pendingCmd100Retry++;
                    } else {
                        weakHandler.removeMessages(0);
                        weakHandler.sendEmptyMessage(0);
                        retryEnabled = false;
                    }
                }
            }
        }).start();
    }

    private void registerNetworkReceiver() {
        if (mNetChange == null) {
            mNetChange = new NetChangeBroadcast();
        }
        mNetChange.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChange, filter);
    }

    private void resetPasswordJava() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (retryEnabled) {
                    LogUtils.i("ActHomeThreeHVNew", "resetPassword --> mResetPasswordCount: " + pendingCmd104Retry);
                    if (pendingCmd104Retry < maxRetryCount) {
                        String newPassword = "#KEY#" + Utils.getMD5String("SECRET_SALT_PLACEHOLDER#" + userName);
                        Robot.getMasterRequest().resetPassword(userName, password, newPassword);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pendingCmd104Retry++;
                    } else {
                        weakHandler.removeMessages(0);
                        weakHandler.sendEmptyMessage(0);
                        retryEnabled = false;
                    }
                }
            }
        }).start();
    }

    private void saveAreaMapJava() {
        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        if (mapController.getMapData() == null) {
            return;
        }
        if (mapController.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }
        if (cleanMode == 4) {
            int areaSize = mapController.getAreaCount(false);
            if (areaSize == 0) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
                return;
            }
        }

        Vector<float[]> wallArray = mapController.getWallArray();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("ActHomeThreeHVNew", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> areaList = new ArrayList<>();
            // each entry: id, type, point count, then x/y pairs
            for (float[] areaData : wallArray) {
                float areaId = areaData[0];
                float areaType = areaData[1];
                float pointCount = areaData[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean areaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                areaBean.setID((int) areaId);
                areaBean.setType((int) areaType);
                areaBean.setCount((int) pointCount);
                float[] pointArray = new float[2];
                int index = 3;
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                while (index < 3 + pointCount * 2) {
                    pointArray[0] = areaData[index++];
                    pointArray[1] = areaData[index++];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointData =
                            new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointData.setPointX(String.valueOf(pointArray[0]));
                    pointData.setPointY(String.valueOf(pointArray[1]));
                    pointList.add(pointData);
                }
                areaBean.setPointList(pointList);
                areaList.add(areaBean);
            }
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(0, 8000L);
            if (cleanMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mapController.getMapId(), 0, areaList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mapController.getMapId(), 0, areaList);
            }

        } else {
            if (cleanMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (cleanMode == 13) {
                int areaSize = mapController.getAreaCount(false);
                if (areaSize == 0) {
                    cleanMode = this.areaSize;
                    startClean(mContext);
                }
            }
        }
    }

    private void setAreaInfoResult(int result, String response) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = (int) jsonObject.get("result");
                    int did = (int) jsonObject.get("did");
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + cleanMode + ", mCurrentWorkStatus : " + workMode);
                        if (workMode == 25 || workMode == 27) {
                            cleanMode = 2;
                            showWallWidget();
                        } else if (workMode == 14 || workMode == 7 || workMode == 9) {
                            cleanMode = 3;
                            showWallWidget();
                        } else if (workMode == 35 || workMode == 30 || workMode == 31) {
                            cleanMode = 4;
                            editAfterArea = false;
                            showAreaWidget();
                        } else if (workMode == 36 || workMode == 37) {
                            cleanMode = 1;
                            showWallWidget();
                        } else {
                            cleanMode = 12;
                            showAllWidget();
                        }
                        if (selectMode == 0) {
                            mapController.setCleanMode(cleanMode, false);
                        }
                        if (startCleanPending) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeS1.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setButtonDisable() {
            chargeLayout.setClickable(false);
    }

    private void setButtonEnable() {
        chargeLayout.setClickable(true);
        cleanLayout.setClickable(true);
        rightControlLayout.setVisibility(View.VISIBLE);
        chargeText.setAlpha(1f);
        actionText.setAlpha(1f);
        chargeIcon.setAlpha(1f);
        cleanImage.setAlpha(1f);
    }

    private void setChargeButton(boolean enable) {
        if (enable) {
            chargeLayout.setClickable(false);
        } else {
            chargeLayout.setClickable(true);
        }

    }

    private void setCleanModeJava(int mode, int clearType) {
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, clearType);

    }
    private void setCleanNavigationModeJava(int workSelectRoomMode, int allCleanSpot, float pointX, float pointY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, workSelectRoomMode, allCleanSpot, pointX, pointY);
    }

    private void setDebugStr(String str) {
        if (roomIdsText == null) {
            return;
        }
        debugBuilder.append(str).append("\n");
        runOnUiThread(() -> updateRoomIdsText());
    }
}
