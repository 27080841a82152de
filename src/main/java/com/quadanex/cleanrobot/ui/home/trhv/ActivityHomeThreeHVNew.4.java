package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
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

import adapter.RoomCleanAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
    GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, RoomCleanAdapter.RoomClickListener {

    private static final String TAG = "ActHomeThreeHVNew";

    private boolean firstResumeFlag = true;
    private boolean restrictedAreaSet = false;
    private boolean areaEditing = false;
    private boolean areaSelectionActive;
    private boolean startCleanPending;
    private boolean relocalizing;
    private boolean selfChecking;

    private TextView titleText2;

    private TextView continueText;

    private ImageView areaSelectImage;

    private ImageView areaAddImage;

    private ImageView areaEditImage;

    private ImageView wallAddIcon;

    private ImageView backIcon;

    private ImageView backIcon2;

    private ImageView rightIcon;

    private ImageView areaIcon;

    private ImageView homeSettingImage;

    private TextView statusText;

    private RelativeLayout areaEditLayout;

    private RelativeLayout editLayout;

    private LinearLayout areaPanel;

    private LinearLayout chargeLayout;

    private LinearLayout modeLayout;

    private LinearLayout cleanCtrlLayout;

    private LinearLayout buttonRow;

    private TextView hintText;

    private List<ModeInfo> cleanModes;

    private Map<Integer,Integer> modeIndexMap;

    /**
     * -1 until the first status is received, so it matches none of the status branches.
     */
    private int workStatus = -1;

    /**
     * 12 is the mode that setAreaInfoResult falls back to for unlisted statuses.
     */
    private int currentMode = 12;
    private int defaultMode = 12;

    public int faultCode = 0;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    /**
     * Read once when the activity is created; later changes to AppCache.devsn are not picked up.
     */
    private String deviceSn = AppCache.devsn;

    private Set<Byte> selectedRoomIds;

    private Set<Byte> lastRoomIds;

    private RobotMapApi mapController;

    private List<CleanPlanInfo.MapInfo> mapInfoList;

    private TelleZoPagerAdapter mapAdapter2;

    private TabLayout modeTabLayout;

    private TextView emptyHint;

    private int selectedMapIndex = 0;

    private TextView debugText;

    private StringBuilder debugBuilder;

    private int backChargeCode = -1;
    private int playState = 0;

    /**
     * 2 marks a pending map deletion; 0 means none.
     */
    int deleteAction = 0;

    /**
     * Runs on the UI thread. Replies whose "did" differs from AppCache.did are dropped. On
     * success, workStatus picks the mode: 25/27 give 2, 14/7/9 give 3, 35/30/31 give 4, 36/37 give
     * 1, and anything else gives 12.
     */
    private void setAreaInfoResult(int planID, String msgBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(msgBody);
                    int result = (int) jsonObject.get("result");
                    int ID = (int) jsonObject.get("did");
                    if (ID != AppCache.did) return;
                    if (result == 0) {
                            LogUtils.e(TAG, "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                            if (workStatus == 25 || workStatus == 27) {
                                currentMode = 2;
                                showWallWidget();
                            } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                                currentMode = 3;
                                showWallWidget();
                            } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                                currentMode = 4;
                                areaSelectionActive = false;
                                showAreaWidget();
                            } else if (workStatus == 36 || workStatus == 37) {
                                currentMode = 1;
                                showWallWidget();
                            } else {
                                currentMode = 12;
                                showAllWidget();
                            }
                            // The map display mode changes only while the first tab is selected,
                            // so other tabs keep their view.
                            if (modeTabLayout.getSelectedTabPosition() == 0) {
                                mapController.setDisplayMode(currentMode, false);
                            }
                            // A pending clean starts only after the area save succeeded and the
                            // widgets were switched.
                            if (startCleanPending) {
                                startClean(mContext);
                            }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_save_failed));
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
        cleanCtrlLayout.setClickable(true);
        buttonRow.setVisibility(View.VISIBLE);
        titleText2.setAlpha(1.0F);
        continueText.setAlpha(1.0F);
        backIcon.setAlpha(1.0F);
        homeSettingImage.setAlpha(1.0F);
    }

    /**
     * true blocks clicks on the charge layout, false allows them.
     */
    private void setChargeButton(boolean flag) {
        if (flag) chargeLayout.setClickable(false);
        else chargeLayout.setClickable(true);
    }

    /**
     * All flags are cleared first, so at most one mode is enabled. A mode missing from
     * modeIndexMap, or one whose index is past the list end, leaves none enabled.
     */
    private void setCleanModeFlag(int mode) {
        clearCleanModeFlag();
        Integer index = modeIndexMap.get(mode);
        if (index != null && index < cleanModes.size()) {
            cleanModes.get(index).setEnable(true);
        }
    }

    private void setCleanModeJava(int model, int mode) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, model, mode);
    }

    private void setCleanNavigationModeJava(int model, int mode, float x, float y) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, model, mode, x, y);
    }

    /**
     * Appends on the calling thread; only setText is posted to the UI thread. Does nothing while
     * debugText is null.
     */
    private void setDebugStr(String message) {
        if (debugText == null) return;
        debugBuilder.append(message).append("\n");
        runOnUiThread(() -> debugText.setText(debugBuilder.toString()));
    }

    /**
     * deleteAction 2 is set only by the map-delete dialog. A successful reply then removes the
     * same index from mapInfoList and memoryMaps, which must stay index-aligned.
     */
    private void setMapPlanSelectResponseJava(String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject clearMapJson = new JsonParser().parse(jsonString).getAsJsonObject();
                    int result = clearMapJson.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        if (deleteAction == 2) {
                        mapInfoList.remove(selectedMapIndex);
                        memoryMaps.remove(selectedMapIndex);
                        mapAdapter2.notifyDataSetChanged();
                        // Once the last map is gone, the cached "memoryMap" file is deleted as
                        // well.
                        if (memoryMaps.size() < 1) {
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        }
                        }
                    }
                    // Resets on any parsed reply, success or not. A parse failure skips this, so
                    // the flag stays set.
                    deleteAction = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * playState is stored for every value, but only 0, 1, 2 and 4 change the view. State 4 changes
     * only the text and keeps the current icon.
     */
    private void setPlayButton(int state) {
        playState = state;
        switch (state) {
            case 1:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                continueText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                continueText.setText(getString(R.string.home_status_pause));
                break;
            case 0:
                homeSettingImage.setImageResource(R.drawable.home_start_three);
                continueText.setText(getString(R.string.home_status_start));
                break;
            case 4:
                continueText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    private void setRectAreaPosListener() {
        mapController.setRectAreaPosListener((GlobalView.RectAreaPosListener) this::setQuietMode2);
    }

    /**
     * With no rooms selected, modes 3 and 2 reuse lastRoomIds. Every other mode shows a toast and
     * sends nothing.
     */
    private void setRoomClean(int model, int mode) {
        Log.i(TAG, "startClean:mSelectRoomSet " + selectedRoomIds);
        if (selectedRoomIds.size() < 1) {
            if (3 == mode || 2 == mode) {
                selectedRoomIds.addAll(lastRoomIds);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        // Mode 1 adds the selection to lastRoomIds, which nothing here clears. Example: selecting
        // {1, 4} in mode 1 adds 1 and 4 and sends them in set iteration order.
        if (1 == mode) {
            lastRoomIds.addAll(selectedRoomIds);
        }
        byte[] selectRooms = new byte[selectedRoomIds.size()];
        int index = 0;
        for (Byte id : selectedRoomIds) {
            selectRooms[index++] = id;
        }
        Log.e(TAG, "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        Robot.getMasterRequest().setRoomClean(AppCache.did, model, mode, selectRooms);
        // Room editing is turned off once the request has gone out.
        mapController.setRoomEditEnabled(false);
    }

    private void setSpotDetectListener() {
        mapController.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onWallCoverSpot() {
                runOnUiThread(() -> showWallCoverSpotToast());
            }

            @Override
            public void onSpotOutOfMap() {
                runOnUiThread(() -> showSpotOutOfMapToast());
            }

            private void showWallCoverSpotToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        });
    }

    /**
     * Statuses 0, 1, 2 and 5 make the charge button clickable, 3 and 4 block it, and other values
     * leave it as it is.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                return;
            case 3:
            case 4:
                setChargeButton(true);
                return;
            default:
        }
    }

    /**
     * Each pending flag triggers its own refresh, so when both are set the mode is refreshed
     * twice.
     */
    private void setWallWidget() {
        if (selfChecking) {
            selfChecking = false;
            refreshWorkMode(workStatus);
        }
        if (relocalizing) {
            relocalizing = false;
            refreshWorkMode(workStatus);
        }
    }

    /**
     * Leaves the area and wall edit states with their flags cleared and icons fully opaque.
     */
    private void showAllWidget() {
        modeLayout.setVisibility(View.VISIBLE);
        areaPanel.setVisibility(View.GONE);
        buttonRow.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        areaSelectImage.setVisibility(View.GONE);
        areaEditing = false;
        areaEditImage.setAlpha(1.0F);
        areaEditLayout.setVisibility(View.VISIBLE);
        restrictedAreaSet = false;
        areaAddImage.setAlpha(1.0F);
        if (modeTabLayout.getSelectedTabPosition() == 0) {
            mapController.setDisplayMode(currentMode, false);
        }
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Unlike showAllWidget, this always updates the map display mode, whatever tab is selected.
     */
    private void showAreaWidget() {
        areaEditImage.setImageResource(R.drawable.home_spot_new);
        areaAddImage.setImageResource(R.drawable.home_edit_new);
        areaSelectImage.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        areaEditing = false;
        areaEditImage.setAlpha(1.0F);
        mapController.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    /**
     * Backcharge codes 2103, 2105, 2101 and 2106 send nothing. Otherwise the listed workStatus
     * values send a cancel (false) and all others a return (true). The command is sent directly;
     * no dialog is shown.
     */
    private void showBackChargeDialog() {
        String str;
        boolean isBack;
        LogUtils.d(TAG, "backCharge--->" + this.workStatus);
        if (this.backChargeCode == 2103
                || this.backChargeCode == 2105
                || this.backChargeCode == 2101
                || this.backChargeCode == 2106) {
            return;
        }
        if (this.workStatus == 5 || this.workStatus == 10 || this.workStatus == 11 || this.workStatus == 12
                || this.workStatus == 13 || this.workStatus == 21 || this.workStatus == 26 || this.workStatus == 32
                || this.workStatus == 38 || this.workStatus == 47) {
            String str2 = getString(R.string.home_dialog_charge_cancel);
            isBack = false;
            str = str2;
        } else {
            String str3 = getString(R.string.home_dialog_charge_ok);
            isBack = true;
            str = str3;
        }
        clickBackChargeJava(isBack);
    }

    /**
     * The builder is emptied first, so only the latest ip address is shown.
     */
    private void showDebugText(String jsonString) {
        try {
            JsonObject debugObj = new JsonParser().parse(jsonString).getAsJsonObject();
            if (debugObj.get("ipaddr") != null && debugObj.get("ipaddr").getAsString() != null) {
                String ipAddress = "ipAddress : " + debugObj.get("ipaddr").getAsString();
                if (debugBuilder != null) {
                    debugBuilder.delete(0, debugBuilder.length());
                }
                setDebugStr(ipAddress);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void showDeleteMapDialog(int index) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must be set before the request so the select-plan reply is treated as a
                        // map deletion.
                        deleteAction = 2;
                        showLoadingDialog();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        // Message 0 is posted after 8000 ms whether or not a reply arrives.
                        handler.sendEmptyMessageDelayed(0, 8000L);
                        // The map index goes in the map argument with plan 0. Plan deletion
                        // instead passes the map head id and the plan index; both use 2 as the
                        // last argument.
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, index, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDeletePlanDialog(int index) {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        handler.sendEmptyMessageDelayed(0, 8000L);
                        // The head id is read when the user confirms, not when the dialog opens.
                        int mapHeadId = mapController.getMapHeadId2();
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, index, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        intent2.putExtra("update", true);
                        startActivity(intent2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Enables editing on the map for the current mode. Mode 4 starts area editing and mode 13
     * starts wall editing; other modes get only the display change.
     */
    private void showEditLayout() {
        mapController.setDisplayMode(currentMode, true);
        int i = currentMode;
        if (i == 4) { // Area edit
            setRectAreaPosListener();
            dismissLoadingDialog();
            areaAddImage.setImageResource(R.drawable.home_edit_cance);
            areaEditing = true;
            // Dimmed to show the area edit icon is inactive while editing.
            areaEditImage.setAlpha(0.3F);
            statusText.setText(getString(R.string.home_title_area_edit));
        } else if (i == 13) {
            wallAddIcon.setImageResource(R.drawable.home_wall_add);
            statusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }
}
