package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanPlanAdapter;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Home screen activity that receives network, map, room-selection, connection, binary-data and
 * AI-object callbacks through the interfaces it implements.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private RobotMapApi presenter;
    /**
     * Index into memoryMaps of the highlighted map; updatePointLayout highlights no dot if it is
     * out of range.
     */
    private int selectedMapIndex = 0;

    /**
     * Both statuses stay -1 until a report sets them, so no status branch below matches until
     * then.
     */
    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Starts at 11, the same mode that stopClean and setAreaInfoResult use as their fallback.
     */
    private int currentMode = 11;
    private int areaCleanFlag = -1;
    private boolean fakeCleanPaused;
    private int lastMode = 11;
    private boolean areaCleanPending;
    private boolean stateFlag;

    private RelativeLayout bottomBar, bottomBarLayout;
    private LinearLayout bottomLayout, cleanPlanLayout2, addLayout, chargeLayout;
    private LinearLayout cleanCtrlLayout, buttonLayout2, buttonLayout3, buttonLayout5;
    private ImageView mapPlanIcon, forbidIcon, areaImage, buttonIcon2, buttonIcon3, areaEditImage, mapLocationImage, chargeIcon;
    private TextView chargeText, mapNameText, cleanCountText;
    private Button warnButton;
    private ImageView aiObjectShowImage;
    private List<AIObjectBean> aiObjects = new ArrayList<>();
    private CleanPlanAdapter planAdapter;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    /**
     * Marker size in pixels, used to place the marker above its AI object; with 50 and 100 the
     * marker shifts 25 left and 100 up.
     */
    private int markerWidth = 50;
    private int markerHeight = 100;
    private Set<Byte> selectedRoomIds;

    @Override
    protected void setListeners() {
        mapPlanIcon.setOnClickListener(this);
        forbidIcon.setOnClickListener(this);
        bottomBarLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanCtrlLayout.setOnClickListener(this);
        buttonLayout2.setOnClickListener(this);
        buttonLayout3.setOnClickListener(this);
        buttonLayout5.setOnClickListener(this);
        cleanPlanLayout2.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        areaImage.setOnClickListener(this);
        buttonIcon2.setOnClickListener(this);
        buttonIcon3.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        mapLocationImage.setOnClickListener(this);
        warnButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        cleanCountText.setOnClickListener(this);
        aiObjectShowImage.setOnClickListener(this);
    }

    @Override
    public void setSelect(byte areaId, boolean isSelect) {

        // Backed by a set, so selecting a room twice keeps one entry, and deselecting an absent
        // room does nothing.
        if (isSelect) {
            selectedRoomIds.add(areaId);
        } else {
            selectedRoomIds.remove(areaId);
        }
        Log.e("Robot/ActivityHomeTHA", "setSelect:   " + selectedRoomIds);
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    public void stopClean(Context context) {
        LogUtils.i("Robot/ActivityHomeTHA", "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);

        List<String> clearCleanCommands = DeviceCommandDispatcher.getInstance().newParamList();
        clearCleanCommands.add("" + AppCache.did);
        clearCleanCommands.add("0");
        // Each current mode sends its own stop code, and any unlisted mode falls back to the code
        // used for mode 11.
        switch (currentMode) {
            case 1: {
                setCleanModeJava(2, 0);
            }
            break;
            case 11: {
                setCleanModeJava(0, 0);
            }
            break;
            case 4: {
                setCleanModeJava(6, 0);
            }
            break;
            case 15: {
                setCleanModeJava(5, 0);
            }
            break;
            case 3: {
                clearCleanCommands.add("1100");
                clearCleanCommands.add("1100");
                // Mode 3 is the only mode that stops through the navigation call, which takes the
                // current map head id.
                setCleanNavigationModeJava(presenter.getMapHeadId2(), 0, 1100.0f, 1100.0f);
            }
            break;
            case 2: {
                setCleanModeJava(1, 0);
            }
            break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * Clears the old dots first, then adds one dot per memory map so rebuilding never duplicates
     * them.
     */
    public void updatePointLayout() {
        bottomLayout.removeAllViews();
        int mapSize = memoryMaps.size();
        for (int i = 0; i < mapSize; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = null;
            int size = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == selectedMapIndex) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            bottomLayout.addView(imageView, layoutParams);
        }
    }

    private void setAreaInfoResult() {
        // Switches to the UI thread because the branches below change widgets.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a zero result changes the mode; any other result leaves the screen as it
                // was.
                if (mResponse.getResult() == 0) {
                    LogUtils.e("Robot/ActivityHomeTHA", "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                    // Map the reported work status onto a clean mode
                    if (workStatus == 25 || workStatus == 27) {
                        currentMode = 2;
                        showWallWidget();
                    } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                        currentMode = 3;
                        showWallWidget();
                    } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                        currentMode = 4;
                        // Only the area-clean status group clears the pending area-clean flag.
                        areaCleanPending = false;
                        showAreaWidget();
                    } else if (workStatus == 36 || workStatus == 37) {
                        currentMode = 1;
                        showWallWidget();
                    } else {
                        currentMode = 11;
                        showAllWidget();
                    }
                    // The display mode is set before any restart, so startClean sees the new
                    // currentMode.
                    presenter.setDisplayMode(currentMode, false);
                    if (fakeCleanPaused) {
                        startClean(mContext);
                    }
                }
            }
        });
    }

    private void resetPlanListView(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        planAdapter.notifyDataSetChanged();
    }

    private void addCleanPlan(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        // Checks run in this order: memory maps must be enabled (a missing setting counts as
        // enabled), area cleaning must be flagged 1, and at most 5 plans may exist; a null plan
        // list passes the limit check.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        List<CleanPlanInfo.RoomCleanPlan> plans = planAdapter.getPlans();
        if (plans != null && plans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }

        // Leaves delete mode before opening the editor so the list is back in normal mode when the
        // dialog closes.
        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        startCleanPlanActivity(mapNameText.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    private void clearMapBitmap(String mapName) throws Exception {
        presenter.setBackgroundDrawable((Drawable) null);
    }

    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (aiObjects == null || aiObjectBean == null) {
            return;
        }
        // Only the first entry with a matching id moves, so ids are expected to be unique.
        for (int i = 0; i < aiObjects.size(); i++) {
            AIObjectBean aiObjectBean1 = aiObjects.get(i);
            if (aiObjectBean1.getId() == aiObjectBean.getId()) {
                aiObjectBean1.setX(aiObjectBean.getX());
                aiObjectBean1.setY(aiObjectBean.getY());
                aiObjectBean1.getImageView().setX(aiObjectBean.getX());
                aiObjectBean1.getImageView().setY(aiObjectBean.getY());
                // Centers the marker over the object and lifts it by its height; an object at
                // (200, 300) puts the marker at (175, 200).
                aiObjectBean1.getMarkerView().setX(aiObjectBean.getX() - (markerHeight - markerWidth) / 2);
                aiObjectBean1.getMarkerView().setY(aiObjectBean.getY() - markerHeight);
                return;
            }
        }
    }

    private void showPlanEditView(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        recyclerView.setVisibility(View.GONE);
        plans2Layout.setVisibility(View.VISIBLE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
    }

    private void setChargeButton(int status) {
        // An unknown status leaves the button unchanged.
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 1:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 2:
                chargeIcon.setImageResource(R.drawable.home_stop);
                chargeText.setText(getString(R.string.home_status_pause));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 3:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                // Status 3 shows the recharge label but disables the button and dims it to half
                // opacity.
                chargeLayout.setClickable(false);
                chargeIcon.setAlpha(0.5f);
                chargeText.setAlpha(0.5f);
                break;
            case 4:
                // Status 4 resolves to 3 while chargeStatus is 1 and to 0 otherwise; neither
                // target recurses, so this goes one level deep.
                if (chargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
            default:
                break;
        }
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] data) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            // Without a plan, the screen receives an empty name and plan id -1.
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    private void saveMapBitmap(MemoryMap finalMemoryMap, Bitmap b) {
        Log.i("Robot/ActivityHomeTHA", "onBitmapReady: ----- " + b);
        if (b != null) {
            // The bitmap is stored under the device id and this map's id; a null bitmap is only
            // logged.
            new ImageLoader(this).saveMemoryBitmap(AppCache.devId, finalMemoryMap.getmMapId(), b);
        } else {
            Log.i("Robot/ActivityHomeTHA", "onBitmapReady: bitmap null----- " + b);
        }
    }

    private void refreshCacheMap(ObservableEmitter emitter) throws Exception {
        updateCacheMapView();
        // Blocks the calling thread for 2 s after the update before emitting, so this must not run
        // on the UI thread.
        sleepCurrentThread(2000L);
        emitter.onNext("");
    }

    private void onCleanModeClick(AdapterView<?> adapterView, View view, int position, long rowid) {
        clickCleanMode(position);
    }

    private void onDeletePlanClick(LinearLayout recyclerView, LinearLayout plans2Layout, int position) {
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);
    }

    private void onPlanConfirmClick(LinearLayout recyclerView, LinearLayout plans2Layout, View view) {
        // In delete mode, confirm opens the all-plans screen instead of sending a plan selection.
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            plans2Layout.setVisibility(View.GONE);
            startCleanPlanAllActivity(mapNameText.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            // Message 0 is queued on uiHandler 10 s after the loading dialog appears, whether or
            // not a reply arrives first.
            uiHandler.sendEmptyMessageDelayed(0, 10 * 1000L);
            int mapId = presenter.getMapHeadId2();
            // The confirm path always selects plan id 1, unlike an item click, which sends the
            // clicked plan's own id.
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    private void onPlanItemClick(LinearLayout recyclerView, LinearLayout plans2Layout, AdapterView<?> adapterView, View view, int position, long rowid) {
        LogUtils.i("Robot/ActivityHomeTHA", "onItemClick : " + position);
        // In delete mode, tapping a plan opens it for editing instead of selecting it on the
        // robot.
        if (planAdapter.isDeleteMode()) {
            planAdapter.setDeleteMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            plans2Layout.setVisibility(View.GONE);
            // position indexes planAdapter.getPlans() directly and must be within that list.
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = (CleanPlanInfo.RoomCleanPlan) planAdapter.getPlans().get(position);
            startCleanPlanActivity(mapNameText.getText().toString(), roomCleanPlan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            uiHandler.sendEmptyMessageDelayed(0, 10 * 1000L);
            int mapId = presenter.getMapHeadId2();
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = (CleanPlanInfo.RoomCleanPlan) planAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, roomCleanPlan.getRoomCleanPlanId(), 1);
        }
    }

    private void onPlanDialogCancel(LinearLayout recyclerView, LinearLayout plans2Layout, DialogInterface dialog) {
        // Cancelling always leaves delete mode and restores the normal list before the dialog
        // closes.
        planAdapter.setDeleteMode(false);
        recyclerView.setVisibility(View.VISIBLE);
        plans2Layout.setVisibility(View.GONE);
        dismissCleanPlanDialog();
    }
}
