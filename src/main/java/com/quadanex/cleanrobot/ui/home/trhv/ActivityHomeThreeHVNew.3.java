package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener  , RoomCleanAdapter.RoomClickListener {

    private static final String TAG = "ActHomeThreeHVNew";

    /**
     * What message 6 signals is an object report that goes unconfirmed for MSG_DELAYED_TIME.
     */
    private static final int MSG_AI_OBJECT_INFO = 6;
    /**
     * Delay in milliseconds, so 8000 is 8 seconds.
     */
    private static final int MSG_DELAYED_TIME = 8000;

    private NetChangeBroadcast netChangeReceiver;
    /**
     * 组件
     */
    private FrameLayout mapContainer;
    private RobotMapApi mapController;
    private ImageView secondaryImage;
    private TabLayout modeTabLayout;
    private TextView titleText2;
    private ImageView areaEditImage;
    private ImageView areaAddImage;
    private ImageView areaSelectImage;

    private LinearLayout areaLayout;
    private TextView statusText;

    private ConstraintLayout rootLayout;
    private LinearLayout bottomPanelLayout;
    private Button actionButton;
    /**
     * Stays -1 until work mode 2 sets it to 0.
     */
    private int workStatus = -1;
    private int currentMode = 12;
    private int defaultMode = 12;
    public int faultCode = 0;

    private boolean editLocked;
    private boolean spotEnabled;
    private boolean areaSelectionActive;

    private LinearLayout chargeLayout;
    private TextView continueText;

    private View bottomBarView;
    private boolean suppressUi;

    private TextView debugScrollText;
    /**
     * Read once from AppCache when the activity is constructed; later changes to AppCache.devsn do
     * not reach this field.
     */
    private String deviceSn = AppCache.devsn;

    private AiObjectInfo aiObjectInfo;

    private boolean firstResumeFlag = true;


    private void lockAtDeviceResponseJava(final int code, String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            int result = jsonObj.get("result").getAsInt();
            Log.v(TAG, "lockAtDeviceResponse: --- 获取控制权回调 " + result);

            // Only a zero code with a zero result counts as success. Every other outcome,
            // including a parse failure, schedules message 5 again after 1 s, except code -1,
            // which schedules it at once.
            if (code == 0 && result == 0) {
                // A pending retry is cancelled so a success is not followed by another control
                // request.
                if (handler.hasMessages(5)) {
                    handler.removeMessages(5);
                }

                JSONObject object = new JSONObject(jsonStr);
                // This re-reads the same "result" through org.json. The cast needs an integer
                // value, and any other type throws into the catch, which schedules a retry.
                int notLine = (int) object.get("result");
                int did = (int) object.get("did");
                // A reply for a different device returns here, and no retry is scheduled.
                if (did != AppCache.did) {
                    return;
                }
                Log.i(TAG, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + notLine);
                // Once online, status, device time, upgrade info and AI state are requested in
                // turn for the cached device.
                if (0 == notLine) {
                    //在线
                    getDeviceStatusJava(AppCache.did);
                    Robot.getMasterRequest().getDeviceTime(AppCache.did);
                    Robot.getMasterRequest().getUpgradePacketInfo(AppCache.did);//用来版本升级判断
                    Robot.getMasterRequest().getAiState(AppCache.did);
                } else {
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (code == -1) {
                handler.sendEmptyMessage(5);
            } else if (code == 17) {
                handler.sendEmptyMessageDelayed(5, 1000);
            } else {
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            handler.sendEmptyMessageDelayed(5, 1000);
        }
    }


    /**
     * 设备下线
     */
    private void offLineResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            // The id of the device that went offline is under "value". Events for other devices
            // are ignored.
            int upDid = jsonObj.get("value").getAsInt();
            if (upDid == AppCache.did) {
                // Widget changes must happen on the UI thread, because this callback may arrive on
                // another thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        //设备未连接
                        deviceSn = "设备下线了，请检查设备网络!!!\n" + deviceSn;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String jsonStr) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(jsonStr).getAsJsonObject();
            int onDid = jsonObj.get("value").getAsInt();
            if (onDid == AppCache.did) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "offLineResponseJava: Exception: " + e);
        }
    }


    private void parseObjectFindData(String message) {
        Response response;
        try {
            // An empty message returns before the timeout is touched, so any earlier timer keeps
            // running.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Gson gson = new Gson();
            response = gson.fromJson(message, Response.class);
            String strInfo = response.getInfo();
            // If info is null, Gson yields null, setConfirm throws and is logged, aiObjectInfo is
            // left null and no timeout is scheduled.
            aiObjectInfo = gson.fromJson(strInfo, AiObjectInfo.class);
            aiObjectInfo.setConfirm(0);

            //超时处理
            Log.e(TAG, "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + aiObjectInfo);
            if (handler.hasMessages(MSG_AI_OBJECT_INFO)) {
                handler.removeMessages(MSG_AI_OBJECT_INFO);
            }
            // Each new object report restarts the 8 s timeout, so it fires only 8 s after the last
            // report.
            handler.sendEmptyMessageDelayed(MSG_AI_OBJECT_INFO, MSG_DELAYED_TIME);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseObjectFindData: ", e);
        }
    }

    private void setAiStateResponse(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int result = (int) object.get("result");
            Log.i(TAG, "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            // On success, both the AI state and the global map are fetched again so the screen
            // shows the new setting.
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.DEFAULT_VALUE, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void refreshWorkMode(int workMode) {
        LogUtils.d(TAG, "TTT_refreshWorkMode-->workMode : " + workMode + ",,mCurrentMode ; " + currentMode + " /faultCode " + faultCode);
        // Busy state is cleared first, so it stays on only for the cases that set it again at
        // their end. Unknown work modes fall to default and change nothing else.
        setBusyState(false);
        switch (workMode) {
            case 0:
                // While editing is locked, this returns before any widget changes, leaving the
                // screen as it was apart from the busy flag.
                if (editLocked) {
                    return;
                }
                // Mode 11 survives this work mode; any other current mode resets to 12 and the
                // room-selection widgets are restored.
                if (currentMode == 11) {
                    currentMode = 11;
                } else {
                    currentMode = 12;
                    //停掉房间选中事件
                    areaSelectImage.setVisibility(View.GONE);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(4);
                mapController.setTouchEnabled(true);
                if (modeTabLayout.getSelectedTabPosition() == 0) {//地图Tab
                    mapController.setMapMode(currentMode, false);
                    if (!spotEnabled) {
                        areaEditImage.setImageResource(R.drawable.home_spot_new);
                    }
                    if (!editLocked) {
                        areaAddImage.setImageResource(R.drawable.home_edit_new);
                    }
                }
                // Tab 1 always forces map mode 31 and dims both edit buttons to 0.2 alpha,
                // whatever the current mode is.
                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    if (mapController.getMapMode() != 31) {
                        mapController.setMapMode(31, false);
                    }
                    //返回按钮保存按钮 置灰
                    areaAddImage.setAlpha(0.2F);
                    areaEditImage.setAlpha(0.2F);
                }

                mapController.clearSelection();
                mapController.refreshMap();
                break;
            case 1:
                if (currentMode == 11) {
                    mapController.setTouchEnabled(false);
                    setTitleModeText(currentMode);
                    mapController.setMapMode(currentMode, false);
                } else {
                    currentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                currentMode = 12;
                workStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mapController.clearSelection();
                // This drops the pending loading-dialog timeout from saveAreaMapJava before
                // leaving for manual control with view extra 3.
                handler.removeMessages(0);
                dismissLoadingDialog();
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 3);
                startActivity(intent);
                break;
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if (currentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (currentMode == 11) {
                    mapController.setTouchEnabled(false);
                    mapController.setMapMode(currentMode, false);
                    setTitleModeText(currentMode);
                } else {
                    currentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;
            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setBusyState(true);
                break;
            case 6:
            case 7:
                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                showWallWidget();
                break;
            case 9:
                bottomPanelLayout.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.VISIBLE);
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                statusText.setText(getString(R.string.home_status_pause));
                continueText.setText(getString(R.string.home_status_continue));
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setBusyState(true);
                break;
            case 11:
                // With fault code 2101 this state is ignored entirely, so the buttons and status
                // view stay as they were.
                if (2101 == faultCode) {
                    return;
                }
                setButtonDisable();
                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                setBusyState(true);
                break;
            case 14:
                if (modeTabLayout.getSelectedTabPosition() == 0) {
                    // The map gets the mode that was current before this case; currentMode only
                    // changes to 3 below.
                    mapController.setMapMode(currentMode, true);//地图Tab
                    bottomPanelLayout.setVisibility(View.VISIBLE);
                    bottomBarView.setVisibility(View.GONE);
                }

                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    mapController.setMapMode(31, false);
                    bottomPanelLayout.setVisibility(View.GONE);
                    bottomBarView.setVisibility(View.VISIBLE);
                }

                currentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                currentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                currentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setBusyState(true);
                break;
            case 25:
                // Mode 17 is kept as is; any other mode becomes 2. The flag is set to 2 either
                // way.
                if (currentMode == 17) {
                    currentMode = 17;
                } else {
                    currentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                currentMode = 2;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                setBusyState(true);
                break;
            case 27:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (currentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                currentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                currentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaCleaningWidget();
                break;
            case 31:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (areaSelectionActive) {
                    areaSelectionActive = false;
                    currentMode = 4;
                    showEditLayout();
                } else {
                    currentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;
            case 32:
                currentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setBusyState(true);
                break;
            case 33:
                currentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                currentMode = 4;
                if (areaSelectionActive) {
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                if (modeTabLayout.getSelectedTabPosition() == 0) {
                    mapController.setMapMode(4, true);//地图Tab
                }
                if (1 == modeTabLayout.getSelectedTabPosition()) {
                    mapController.setMapMode(31, false);
                    areaSelectImage.setVisibility(View.GONE);
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                // Mode 16 is kept as is; any other mode becomes 1. The flag is set to 1 either
                // way.
                if (currentMode == 16) {
                    currentMode = 16;
                } else {
                    currentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (currentMode == 13) {
                    showEditLayout();
                } else if (currentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    currentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                currentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                setBusyState(true);
                break;
            case 39:
                currentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                showNoneWidget();
                // With fault code 2101, the mode and flag are still updated and the widgets
                // hidden, but the play and charge buttons are left untouched.
                if (2101 == faultCode) {
                    return;
                }
                setPlayButton(1);
                setChargeButton(2);
                break;
            case 45:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 46:
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(4);
                setChargeButton(0);
                showWallWidget();
                break;
            case 47:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                setBusyState(true);
                break;
            case 50:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                // Work modes 50, 51, 52 and 55 hide the map and the secondary image, and no case
                // in this method shows them again.
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                currentMode = 10;
                setCleanModeFlag(10);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                break;
            case 52:
                currentMode = 10;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mapContainer.setVisibility(View.GONE);
                secondaryImage.setVisibility(View.GONE);
                setBusyState(true);
                break;
            case 56:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (currentMode == 13) {
                    showEditLayout();
                    break;
                }
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(currentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                setBusyState(true);
                break;
            case 59:
                currentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                currentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;

            default:
                break;
        }
    }




    /**
     * 网络广播注册
     */
    private void registerNetworkReceiver() {
        // The receiver is created once and reused. The listener and filter are set up again on
        // every call.
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadcast();
        }
        netChangeReceiver.setOnNetChangeListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, filter);
    }



    private void saveAreaMapJava() {
        LogUtils.i(TAG, "saveAreaMap isAuto : ");
        if (mapController.getMapData() == null) {
            return;
        }

        // Event mode 1 is a drag still in progress, so saving is skipped until it ends.
        if (mapController.getEventMode() == 1) {
            LogUtils.i(TAG, "getEventMode is EVENT_DRAG");
            return;
        }

        // Mode 4 needs at least one selected area; without one the user is told so and nothing is
        // sent.
        if (currentMode == 4 && mapController.getSelectedAreaCount(false) == 0) {
            RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mapController.getWallArray();
        if (wallArray == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            for (float[] p : wallArray) {
                // 每项: id, type, count, 之后为 count 个点的 x, y
                float id = p[0];
                float type = p[1];
                float count = p[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) count);
                // The buffer is reused for every point, but each value is turned into a String
                // before the next pair overwrites it.
                float[] pointf = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();

                // Each entry of wallArray is laid out as id, type, count, then count x/y pairs, so
                // the array must hold at least 3 + 2 * count values or indexing throws, and
                // nothing here catches it. For count 2 the entry is {id, type, 2, x0, y0, x1, y1},
                // and j visits 3 and 5, reading the pairs (3,4) and (5,6).
                for (int j = 3; j < 3 + 2 * count; j++) {
                    pointf[0] = p[j];
                    // j advances a second time inside the body to step over the y value, so each
                    // pass consumes one full pair.
                    j++;
                    pointf[1] = p[j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(pointf[0]));
                    pointListBean.setPointY(String.valueOf(pointf[1]));
                    pointList.add(pointListBean);
                    // This stops the loop once the last y has been read, before the loop header
                    // advances j again.
                    if (j >= 3 + 2 * count) {
                        break;
                    }
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }

            showLoadingDialog();
            // Message 0 is the timeout for this request's loading dialog; refreshWorkMode case 2
            // removes it and dismisses the dialog.
            handler.sendEmptyMessageDelayed(0, 8000);
            // Only the boolean differs: false when saving areas in mode 4, true for every other
            // mode.
            if (currentMode == 4) {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mapController.getMapId(), 0, wallAndAreaList);
            } else {
                Robot.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mapController.getMapId(), 0, wallAndAreaList);
            }

        } else {
            // With an empty wall array, mode 4 only warns the user, while mode 13 with nothing
            // selected falls back to defaultMode and starts cleaning.
            if (currentMode == 4) {
                RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_at_least));
            } else if (currentMode == 13 && mapController.getSelectedAreaCount(false) == 0) {
                currentMode = defaultMode;
                startClean(mContext);
            }
        }
    }

}
