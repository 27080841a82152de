package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;
import app.adapter.TelleZoPagerAdapter;
import command.DeviceCommandDispatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Home screen for the robot in AppCache.did. Requests go out through Robot.getMasterRequest(). The
 * mode numbers in currentMode (12, 4, 11, 13 and the rest) are the same ones switched on in
 * setTitleModeText and showExitModeTipDialog.
 */
public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {
    private TextView titleText, cleanText;
    private ImageView cleanImage;
    private RelativeLayout bottomBar, tipLayout, wallLayout, roomSelectWidget;
    private LinearLayout controlLayout, editLayout ;
    private RelativeLayout areaWidget, areaLayout, areaEditLayout;
    private ImageView tipIcon, addButton;
    /**
     * -1 matches no case in setWallVisibility or showBackChargeDialog. Before the first status
     * arrives, the wall layout is therefore shown and the back-charge dialog offers to return.
     */
    private int workStatus = -1;
    private int chargeStatus = -1;

    /**
     * 12 is titled as the auto mode. showExitModeTipDialog has no case for it, so no exit dialog
     * appears in this mode.
     */
    private int currentMode = 12;
    private int previousMode = 12;
    private TelleZoPagerAdapter mapAdapter2;

    private List<CleanPlanInfo.MapInfo> mapInfoList;

    /**
     * Indexes both mapInfoList and memoryMaps. The delete response removes this same index from
     * both, so the two lists must keep the same order and length.
     */
    private int mapIndex = 0;

    private boolean isRunning;

    private TextView errorTitleText, errorSummaryText;
    private ImageView errorNextImage;
    private int chargeErrorCode = -1;
    /**
     * Holds the last value passed to setPlayButton: 0 start, 1 stop, 2 pause.
     */
    private int playState = 0;
    private int exceptionCode = -1;

    private Set<Byte> selectedRoomIds;

    private boolean pendingWallRefresh;
    private boolean pendingSpotRefresh;
    private boolean loadingPending;
    private RobotMapApi presenter;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    /**
     * 2 marks a pending map deletion. The response handler removes list entries only while it is
     * 2, then resets it to 0 once the result field parses.
     */
    int telleZoStep = 0;

    /**
     * Each request helper shows the time-out loading dialog before it sends the request.
     */
    private void setCleanModeJava(int mode, int cleanRag) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, mode, cleanRag);
    }

    private void setCleanNavigationModeJava(int side, int command, float x, float y) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, side, command, x, y);
    }

    private void setDevicePreferenceJava(int flag, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, flag, value);
    }

    /**
     * A marquee scrolls only while the view is single line, focusable and selected. A repeat limit
     * of -1 makes it scroll forever.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    private void setTwiceEnable(boolean enable) {
        List defaultValues = DeviceCommandDispatcher.getInstance().resetParams();
        defaultValues.add("2");
        if (enable) {
            defaultValues.add("1");
        } else {
            defaultValues.add("0");
        }

        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    /**
     * Only the listed modes get a dialog; any other mode, including 12 and 13, returns at once.
     * Modes 1 and 16 share the scrubbing text, and modes 2 and 17 share the edge text.
     */
    private void showExitModeTipDialog() {
        String tip = "";
        switch (currentMode){
            case 3:
                tip = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 1:
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 11:
                tip = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 4:
                tip = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 2:
            case 17:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 16:
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 15:
                tip = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            default:
                return;
        }

        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                .setMessage(tip).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelGetMapTimer();
                stopClean(ActivityHomeThreeHV.this);
                // The selection has to be emptied here because setRoomClean sends every id still
                // left in selectedRoomIds.
                if(currentMode == 11){
                    // 退出分区模式 设置当前状态为未知
                    workStatus = -1;
                    currentMode = 12;
                    selectedRoomIds.clear();
                }
                // Room-select mode on the map is switched off after leaving any mode, not only
                // mode 11.
                presenter.setSelectRoomMode(false);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 进入编辑模式
    private void showEditLayout() {
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        areaWidget.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);

        // true gives the edit display; showAllWidget and showAreaWidget pass false.
        presenter.setDisplayMode(currentMode, true);

        // Only modes 4 and 13 set an edit title, add-button image and warning. Other modes switch
        // the layouts but keep the previous title.
        if (currentMode == 4) {
            addButton.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (currentMode == 13) {
            addButton.setImageResource(R.drawable.home_wall_add);
            titleText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    /**
     * A mode with no case leaves the title unchanged. Modes 2 and 17 share a title, and so do 1
     * and 16.
     */
    private void setTitleModeText(int mode){
        switch (mode){
            case 12:
                titleText.setText(getString(R.string.home_mode_auto));
                break;
            case 3:
                titleText.setText(getString(R.string.home_mode_spot));
                break;
            case 11:
                titleText.setText(getString(R.string.home_mode_room_select));
                break;
            case 4:
                titleText.setText(getString(R.string.home_mode_area));
                break;
            case 2:
            case 17:
                titleText.setText(getString(R.string.home_mode_edge));
                break;
            case 13:
                titleText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 15:
                titleText.setText(getString(R.string.home_mode_spiral));
                break;
            case 1:
            case 16:
                titleText.setText(getString(R.string.home_mode_scrubbing));
                break;
        }
    }

    // 显示常规模式控件
    private void showAllWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        areaWidget.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        roomSelectWidget.setVisibility(View.GONE);
        wallLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);
        presenter.setDisplayMode(currentMode, false);
        // This must come after wallLayout is made visible above, since it may hide the layout
        // again. Called first, it would be overridden.
        setWallVisibility();
        setTitleModeText(currentMode);
    }
    // 显示扫区模式下控件
    private void showAreaWidget() {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        areaWidget.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        roomSelectWidget.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.VISIBLE);
        presenter.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
        handleWarn(9, 0);
    }

    private void showChangeMapDialog(){
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHV.this);

                        // mapIndex must lie within mapInfoList when the dialog is confirmed; get
                        // throws on an empty list.
                        int mapId = mapInfoList.get(mapIndex).getMapHeadId();

                        showTimeOutLoadingDialog();

                        // This is the same request as the map delete, but the last argument is 1
                        // instead of 2.
                        Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showChangeMapToHistoryDialog(){
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHV.this);

                        startActivity(new Intent(mContext, ActivityHistoryMap.class));

                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showDeviceUpgradeDialog(){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMoreDialog();

                Intent intent = new Intent(ActivityHomeThreeHV.this, ActivityDeviceSetting.class);
                intent.putExtra("update", true);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 删除地图框
    private void showDeleteMapDialog(final int mapId){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before sending, so that the response handler removes the entry at mapIndex.
                telleZoStep = 2;
                showLoadingDialog();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                weakHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId,0,2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }
    // 删除计划框
    private void showDeletePlanDialog(final int pId){
        new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_plan)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoadingDialog();
                weakHandler.sendEmptyMessageDelayed(0, 10 * 1000);

                // A plan delete uses the presenter's current map head id rather than mapIndex, and
                // leaves telleZoStep alone, so its response removes no map entry.
                int memoryMapId = presenter.getMapHeadId2();
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, memoryMapId, pId,2);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 设置地图、计划删除后界面响应
    private void setMapPlanSelectResponseJava(final String jsonData) {
        // The response changes views, lists and the adapter, so it is handled on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(jsonData).getAsJsonObject();
                    // Malformed JSON or a missing "result" field throws and is only printed. The
                    // loading dialog then stays up and telleZoStep keeps its value.
                    int ret = object.get("result").getAsInt();
                    // Only result 0 dismisses the loading dialog here.
                    if (ret == 0) { // 设置成功
                        dismissLoadingDialog();
                        if(telleZoStep == 2){    // 地图删除成功， 更新界面
                            // The same index is removed from both lists to keep them aligned.
                            // mapIndex itself is not moved.
                            mapInfoList.remove(mapIndex);
                            memoryMaps.remove(mapIndex);
                            mapAdapter2.notifyDataSetChanged();
                            // Once the last memory map is removed, the cached "memoryMap" file is
                            // deleted as well.
                            if (memoryMaps.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    telleZoStep = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Statuses 0, 1, 2 and 5 turn the charge button off, and 3 and 4 turn it on. Any other value
     * leaves the button as it was.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;

            case 3:
            case 4:
                setChargeButton(true);
                break;
            default:
                break;
        }
    }

    private void setSpotDetectListener(){
        presenter.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void onSpotCleared() {

            }
        });
    }
    private void setRobotPoseDetectListener() {
        presenter.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onRobotPoseDetected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point));
                    }
                });

            }

        });
    }

    /**
     * The code is stored before any early return, so codes with no text (516, or ones not listed)
     * are still recorded. Clickable bar and arrow are the defaults; 507, 511, 512, 517 and 2003
     * turn both off.
     */
    private void showExceptionTip(int code) {
        exceptionCode = code;
        bottomBar.setClickable(true);
        String title = "";
        String summary = "";
        errorNextImage.setImageResource(R.drawable.right_arrow);
        errorNextImage.setVisibility(View.VISIBLE);
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summary = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summary = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                // 518 also resets the controls: the play button goes to state 0 (start).
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summary = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summary = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summary = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summary = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summary = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summary = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summary = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;

            case 521:
                // Codes 521 to 523 also reset workStatus to -1. setWallVisibility and
                // showBackChargeDialog then treat the status as unknown.
                workStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                workStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                workStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;

            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;

            case 2003:
                title = getString(R.string.fault_title_2003);
                bottomBar.setClickable(false);
                errorNextImage.setVisibility(View.GONE);
                break;
        }

        // Codes with neither title nor summary stop here and leave the bottom bar as it was.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        // The tip layout is hidden while the error bar is showing.
        tipLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summary)) {
            errorSummaryText.setVisibility(View.GONE);
        } else {
            errorSummaryText.setVisibility(View.VISIBLE);
        }
        errorTitleText.setText(title);
        errorSummaryText.setText(summary);
    }

    /**
     * Checks run in this order. Charge error codes 2101, 2103, 2105 and 2106 suppress the dialog
     * entirely. Statuses 10, 11, 26, 28, 38 and 39 offer a pause. Statuses 5, 12, 13, 21 and 32
     * offer a cancel. Anything else offers a return to charge, with backCharge true.
     */
    private void showBackChargeDialog() {
        boolean backCharge = false;
        String message;
        if (chargeErrorCode == 2101
                || chargeErrorCode == 2103
                || chargeErrorCode == 2105
                || chargeErrorCode == 2106) {
            return;
        } else if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            message = getString(R.string.home_dialog_charge_pause);
        } else if (workStatus == 5 || workStatus == 12 ||
                workStatus == 13
                || workStatus == 21
                || workStatus == 32) {
            message = getString(R.string.home_dialog_charge_cancel);
        } else {
            message = getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }
        if (workStatus == 10
                || workStatus == 11
                || workStatus == 26
                || workStatus == 28
                || workStatus == 38
                || workStatus == 39) {
            new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                public void onClick(View v) {
                    pauseClean(ActivityHomeThreeHV.this);
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();

        } else {
            // backCharge is assigned twice, so it is not effectively final and cannot be captured
            // by the anonymous listener without this copy.
            final boolean tmpBackCharge = backCharge;
            new RobotDialogBuilder(this).create().setTitle(getString(R.string.note))
                    .setMessage(message).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                public void onClick(View v) {
                    // workStatus is read at click time, not when the dialog opened. If the status
                    // has changed to 10 or 11 meanwhile, the click pauses instead.
                    if (workStatus == 10 || workStatus == 11) {
                        pauseClean(ActivityHomeThreeHV.this);
                    } else {
                        clickBackChargeJava(tmpBackCharge);
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    /**
     * Values other than 0, 1 and 2 are still stored in playState but leave the image and text
     * unchanged. State 2 reuses the stop icon with the pause text.
     */
    private void setPlayButton(int play) {
        playState = play;
        switch (play) {
            case 1:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_stop));
                break;
            case 0:
                cleanImage.setImageResource(R.drawable.home_start_gray);
                cleanText.setText(getString(R.string.home_status_start));
                break;
            case 2:
                cleanImage.setImageResource(R.drawable.home_stop);
                cleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    /**
     * An empty selection only shows a toast and sends nothing. Otherwise the ids go out in the
     * Set's iteration order, and room editing on the map is then disabled.
     */
    private void setRoomClean(int count, int times) {
        int item = selectedRoomIds.size();
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + selectedRoomIds);
        if (item < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        } else {
            byte[] roomIds = new byte[item];
            Iterator<Byte> iterator = selectedRoomIds.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                roomIds[index++] = iterator.next();
            }
            Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(roomIds));
            Robot.getMasterRequest().setRoomClean(AppCache.did, count, times, roomIds);
            presenter.setRoomEditEnabled(false);
        }
    }

    /**
     * Stretches the dialog to the full display width and height, anchored at the bottom.
     */
    private void setMatchParent(Dialog dialog) {
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = display.getWidth();//设置宽度
        layoutParams.height = display.getHeight();
        window.setAttributes(layoutParams);
    }

    /**
     * The layout is hidden first. It is shown again only when chargeStatus is not 1, workStatus is
     * not 0, 35 or 14, and no wall or spot refresh is pending.
     */
    private void setWallVisibility() {
        wallLayout.setVisibility(View.GONE);
        if (chargeStatus == 1) {

            return;
        }
        if (!(workStatus == 0 || workStatus == 35 || workStatus == 14
                || pendingWallRefresh || pendingSpotRefresh)) {
            wallLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each flag is cleared before refreshWorkMode runs. When both are set, refreshWorkMode runs
     * twice with the same workStatus.
     */
    private void setWallWidget() {
        if (pendingWallRefresh) {
            pendingWallRefresh = false;
            refreshWorkMode(workStatus);
        }
        if (pendingSpotRefresh) {
            pendingSpotRefresh = false;
            refreshWorkMode(workStatus);
        }
    }

}
