package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import app.dialog.RobotDialogBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.adapter.TelleZoPagerAdapter;
import app.adapter.CustomCleanAdapter;
import app.mapapi.RobotMapApi;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {
    private TelleZoPagerAdapter mapPagerAdapter;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private RelativeLayout contentLayout;
    private LinearLayout editHintLayout;
    private ImageView spotIcon;
    private ImageView editIcon;
    private View controlLayout;
    private TextView clickCleanedText;
    private ImageView cleanImage;
    private TabLayout tabLayout;
    private StringBuilder debugBuilder;
    private TextView subtitleText;
    private TextView actionText;
    private RobotMapApi mapController;
    private ImageView stateImage;
    private ConstraintLayout constraintLayout;
    private TextView statusText;
    private ImageView auxImage;
    private String savedString;
    private View cleanActionView;
    private LinearLayout rightControlLayout;
    private RelativeLayout customLayout;
    private RelativeLayout areaEditLayout;
    private int workMode = -1;
    private int cleanMode = 12;
    private int areaSize = 0x0c;
    public int cleanType = 0;
    public int deviceModel = -1;
    private int selectedMapIndex = 0;
    private int errorCode = -1;
    private int playState = 0;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private long lastUpdateTime = 0;
    private int lastCleanPlanId = -1;
    private boolean robotRelocating;
    private boolean selfChecking;
    private boolean rightTouchLocked = false;
    private boolean areaEditMode = false;
    private int selectMode = 0;
    private Set<Byte> selectedRoomIds;
    private Set<Byte> byteSet;
    int pendingOperation = 0;

    /**
     * Handles the map/plan select reply on the UI thread, since it touches dialogs and the pager
     * adapter. A "result" of 0 counts as success; only then is the loading dialog dismissed here.
     */
    private void setMapPlanSelectResponseJava(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                    if (root.get("result").getAsInt() == 0) {
                        dismissLoadingDialog();
                        // pendingOperation 2 is set only by the delete-map dialog. Plan deletes
                        // leave it at 0, so they never remove a map entry.
                        if (pendingOperation == 2) {
                            // Both lists are indexed by selectedMapIndex and are removed from
                            // together so they stay aligned; the index must still point at the
                            // deleted map when this response arrives.
                            mapInfoList.remove(selectedMapIndex);
                            memoryMaps.remove(selectedMapIndex);
                            mapPagerAdapter.notifyDataSetChanged();
                            // With no maps left, the cached "memoryMap" file is removed as well.
                            if (memoryMaps.size() < 1)
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        }
                    }
                    // Reset after any parsed reply, success or not, so a later reply is not taken
                    // as a map delete. It is not reset if parsing throws.
                    pendingOperation = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * playState is stored even for values with no case below, which leave the button unchanged.
     * Status 4 only changes the text and keeps the current image.
     */
    private void setPlayButton(int status) {
        playState = status;
        switch (status) {
            case 0x00:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_start));
                break;
            case 0x01:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_stop));
                break;
            case 0x02:
                cleanImage.setImageResource(R.mipmap.home_start_three);
                actionText.setText(getString(R.string.home_status_pause));
                break;
            case 0x04:
                actionText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    private void setRectAreaPosListener() {
        mapController.setRectAreaPosListener(this::updateUiLater);
    }

    private void setRoomClean(int count, int roomClean) {
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + selectedRoomIds);
        // An empty selection falls back to byteSet for roomClean 2 or 3. Any other value stops
        // here with a toast and sends nothing.
        if (selectedRoomIds.size() < 1) {
            if (3 == roomClean || 2 == roomClean) {
                selectedRoomIds.addAll(byteSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        // For roomClean 1 the chosen rooms are added to byteSet, so a later 2 or 3 request with no
        // selection reuses them.
        if (1 == roomClean) {
            byteSet.addAll(selectedRoomIds);
        }
        // Set iteration order becomes the order of the ids sent, e.g. {3, 5} gives [3, 5].
        byte[] idsArray = new byte[selectedRoomIds.size()];
        int i = 0;
        for (Byte roomId : selectedRoomIds) {
            idsArray[i] = roomId;
            i++;
        }
        Log.e("ActHomeThreeHVNew", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(idsArray));
        Robot.getMasterRequest().setRoomClean(AppCache.did, count, roomClean, idsArray);
        // Room picking on the map is turned off once the request is sent.
        mapController.setRoomSelectEnabled(false);
    }

    private void setSpotDetectListener() {
        mapController.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onWallCoverSpot() {
                // Toasts are posted to the UI thread. The method references point to the private
                // helpers of this listener.
                runOnUiThread(this::showWallCoverSpotToast);
            }

            @Override
            public void onSpotOutOfMap() {
                runOnUiThread(this::showSpotOutOfMapToast);
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }

            private void showWallCoverSpotToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }
        });
    }

    private void setStatusView(int workMode) {
        // Modes 3 and 4 set the charge button on; 0, 1, 2 and 5 set it off. Other modes leave it
        // as it is.
        switch (workMode) {
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;
        }
    }

    private void setWallWidget() {
        // Each flag is cleared before the refresh. With both set, refreshWorkMode runs twice.
        if (selfChecking) {
            selfChecking = false;
            refreshWorkMode(workMode);
        }
        if (robotRelocating) {
            robotRelocating = false;
            refreshWorkMode(workMode);
        }
    }

    private void showAllWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        rightControlLayout.setVisibility(View.VISIBLE);
        customLayout.setVisibility(View.VISIBLE);
        areaEditMode = false;
        areaEditLayout.setVisibility(View.VISIBLE);
        rightTouchLocked = false;
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        // The map edit mode is left on unless selectMode is 0. showAreaWidget turns it off always.
        if (selectMode == 0)
            mapController.setEditMode(cleanMode, false);
        setWallVisibility();
    }

    private void showAreaWidget() {
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        editIcon.setImageResource(R.mipmap.home_edit_new);
        customLayout.setVisibility(View.VISIBLE);
        areaEditMode = false;
        mapController.setEditMode(cleanMode, false);
        setWallVisibility();
    }

    private void showBackChargeDialog() {
        LogUtils.d("ActHomeThreeHVNew", "backCharge--->" + workMode);
        // For these error codes no back-charge command is sent.
        if (errorCode == 2103 || errorCode == 2105 || errorCode == 2101 || errorCode == 2106) {
            return;
        }
        boolean isBackCharging = true;
        String message;
        // In these work modes the robot is taken as already heading to charge, so false is passed
        // and the request cancels instead.
        if (workMode == 5 || workMode == 10 || workMode == 11 ||
                workMode == 12 || workMode == 13 || workMode == 21 ||
                workMode == 26 || workMode == 32 || workMode == 38 ||
                workMode == 47) {
            isBackCharging = false;
            message = getString(R.string.home_dialog_charge_cancel);
        } else {
            message = getString(R.string.home_dialog_charge_ok);
        }
        clickBackChargeJava(isBackCharging);

    }

    private void showDebugText(String deviceInfo) {
        try {
            JsonObject message = new JsonParser().parse(deviceInfo).getAsJsonObject();
            if (null != message.get("ipaddr") && null != message.get("ipaddr").getAsString()) {
                String str = "ipAddress : " + message.get("ipaddr").getAsString();
                if (debugBuilder != null) {
                    // The builder is emptied first so the debug text shows only the IP line.
                    debugBuilder.delete(0, debugBuilder.length());
                }
                setDebugStr(str);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void showDeleteMapDialog(int selectedMapId) {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the requests so the select reply handler removes the map at
                        // selectedMapIndex.
                        pendingOperation = 2;
                        showLoadingDialog();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        // Message 0 is queued 8000 ms later while the loading dialog is showing.
                        weakHandler.sendEmptyMessageDelayed(0, 8000);
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, selectedMapId, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDeletePlanDialog(int planId) {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        weakHandler.sendEmptyMessageDelayed(0, 8000);
                        // The plan is deleted from the map shown now, not from selectedMapIndex.
                        int mapId = mapController.getCurrentMapId();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(ActivityHomeS1.this, ActivityDeviceThreeSetting.class);
                        // The "update" extra is passed to the settings screen along with the
                        // launch.
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showEditLayout() {
        // Edit mode is switched on for every cleanMode. Only 4 (area) and 13 (wall) adjust the
        // layout below.
        mapController.setEditMode(cleanMode, true);
        if (cleanMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            editIcon.setImageResource(R.mipmap.home_edit_cance);
            cleanActionView.setVisibility(View.GONE);
            // Room choices are dropped so they do not carry over into rectangle-area editing.
            selectedRoomIds.clear();
            editHintLayout.setVisibility(View.VISIBLE);
            clickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
            areaEditMode = true;
            spotIcon.setImageResource(R.mipmap.home_spot_grey);
            statusText.setText(getString(R.string.home_title_area_edit));
            // The tabs are dimmed while area editing is active. showAllWidget and showAreaWidget
            // clear areaEditMode but do not restore this alpha.
            tabLayout.setAlpha(0.4f);
        } else if (cleanMode == 13) {
            statusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }
}
