/*
 * Edits a robot's room map. It requests the global map from the robot, feeds the map packets into
 * a RobotMapApi view, and lets the user select rooms to merge, split along a drawn line, rename,
 * classify or give a floor material, then sends the edited plan back through the master request.
 * initViews picks one of two flows from AppCache.deviceType: the area-editor flow (isType300V, set
 * up by initMapView) or the merge/split/naming flow (set up by initMap). The int field mode holds
 * the current editing step and is read by click handlers, room-selection callbacks and server
 * replies. Replies arrive through NetJsonMessage, onPushMessage and onBinaryData. A successful
 * merge or split sets a pending flag and asks for the map again; in the merge/split/naming flow,
 * the next completed map packet clears that flag and closes the loading dialog.
 */
package com.quadanex.cleanrobot.ui.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.bean.PlanRoomInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.RoomClassBean;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtil;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NewSplitUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MaterialInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import com.quadanex.robotsdk.utils.ButtonUtil;
import app.util.IdGenerator;

import app.adapter.AreaEditAdapter;
import app.adapter.RoomAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import app.dialog.RenameAreaDialog;
import app.dialog.RobotDialogBuilder;
import app.dialog.RobotThreeDialogBuilder;
import app.dialog.RoomClassDialog;
import app.listener2.PositionListener;
import app.mapapi.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for binary packets, map API callbacks, GlobalView events and floor-list
 * position changes, so the setup code registers this instance with the master request, the map
 * controller and the floor adapter.
 */
public class ActivityCleanPlan extends BaseActivity implements OnBinaryDataListener, RobotMapApi.ApiListener, RobotMapApi.MaterialCallback, GlobalView.GlobalViewEventListener, PositionListener {
    private View emptyArea;
    private TextView confirmAreaText,cancelAreaText;
    private View listSelectArea, allSelectArea;


    private FrameLayout mapHideContainer, mapContainer;
    private EditText planNameEdit;
    private ImageView nameDeleteImage;

    private  TextView nextText;
    private TextView titleText;
    private TextView tipText;
    private RelativeLayout nameEditLayout;
    private RelativeLayout mergeLayout;
    private RelativeLayout splitLayout;
    private ImageView mergeImage;
    private Button mergeDoneButton;
    private TextView mergeText;
    private TextView splitText;
    private ImageView splitImage;
    private ImageView drawImage;
    private LinearLayout areaFunctionLayout, mergeAreaLayout, splitAreaLayout, renameAreaLayout, materialAreaLayout;

    private RobotMapApi mapController;

    /**
     * mapName starts as the intent's map name and follows the name field. saveCleanPlan300 and
     * savePlanWithRoomType overwrite it with the name stored in the plan's map list.
     * selectedRoomTypeName holds the last name picked in the rename dialog.
     */
    private String mapName,selectedRoomTypeName;
    /**
     * Measured height of the floor-material panel. showBottomPanel sets it, and hideBottomPanel
     * reuses it as the slide distance. It stays 0 until the panel has been shown once.
     */
    private int bottomPanelHeight;
    /**
     * Type code last chosen by setRoomTypeByIndex. It is 0 until a class is picked, and it is
     * passed with setRoomValue for clickedRoomId.
     */
    private int roomTypeCode = 0;
    /**
     * Room that the room-class dialog and its callbacks act on. Room taps set it, and so does
     * initRoomClassData for the first room that has a default name.
     */
    private byte clickedRoomId = 0;

    /**
     * Local map-list cache loaded in initMap. It is null when nothing is cached, and the edit
     * paths check for null before flagging it as changed.
     */
    private MemoryMapListCache memoryMapCache;

    /**
     * Current editing step. 20 is the default view, enterMode lays out merging for 22 and
     * splitting for 23, and switchMode sends 24 and 26 to enterRoomNameMode. It starts at 20 and
     * takes the intent's mode extra.
     */
    private int mode = 20;
    /**
     * Popup list of preset room names shown by showRoomPopupWindow; each of its item handlers
     * dismisses it before renaming.
     */
    private PopupWindow roomPopupWindow;
    private InputMethodManager inputMethodManager;
    /**
     * The eight room classes built by initRoomClassData. Their list order is the index used by
     * setRoomTypeByIndex and getRoomTypeIndex.
     */
    private List<RoomClassBean> roomClasses;
    /**
     * True only for device types 4 and 23 in the merge/split/naming flow. On those devices a room
     * tap in mode 24 opens the preset-name popup instead of the room-class dialog.
     */
    private boolean isTypeDefault;
    /**
     * An intent value of -1 or any other value <= 0 is replaced in initData by IdGenerator's
     * random id. saveNewServerPlan sends this id.
     */
    private int planId = -1;
    /**
     * Sent by saveNewServerPlan. A missing or empty intent value becomes the localized new-plan
     * string.
     */
    private String planName = "new plan";
    /**
     * True for the device types that get the area-editor panel. onBinaryData, NetJsonBinaryMessage
     * and the merge-done button branch on it.
     */
    private boolean isType300V;
    /**
     * Map bytes passed in through the intent. loadCachedGlobalMap replays them into the controller
     * as opcode 4015 when they are non-empty.
     */
    private byte[] cachedGlobalMapData;
    /**
     * setRoomSelect overwrites this on every selection change. Splits, type renames and custom
     * names target it, and it holds 10 until the first selection.
     */
    byte lastSelectedRoomId = 10;

    /*分割*/
    private Bitmap splitBitmap;
    /**
     * Overlay bitmap, canvas and paint, created anew by setupSplitDrawing for each split.
     * splitCanvas stays null until the first split, so callers check it before clearing.
     */
    private Canvas splitCanvas;
    private Paint splitPaint;
    /**
     * Room ids currently selected in the area-editor flow. initMapView's listener keeps them free
     * of duplicates, and their count decides which of merge, split and rename are enabled.
     */
    private List<Byte> selectedRoomIds;
    /**
     * Name last applied through the room-class dialog: either the picked class name or the text
     * typed in its field.
     */
    private String customRoomName;

    /**
     * Floor-material list with materialAdapter wrapped around areaAdapter. Only area-editor
     * devices set it up; floorTypes holds the rows given to the adapter.
     */
    private LRecyclerView materialRecyclerView;
    private AreaEditAdapter areaAdapter;
    private List<AreaEdit> floorTypes;
    private LRecyclerViewAdapter materialAdapter;

    /**
     * Selected room ids as seen by setRoomSelect, which only changes it while the controller is in
     * mode 22 or 23. The merge, split, rename and material actions read it.
     */
    private List<Byte> selectedRoomList;
    /**
     * Per-room copy of id, name, clean state, type and material, filled by loadPlanRooms or
     * initRoomClassData. Type and material edits are made here and read back when the save
     * requests are built.
     */
    private List<PlanRoomInfo> planRooms;
    /**
     * Last room touched in the area-editor flow; the floor-material confirm applies the chosen
     * material to it.
     */
    private byte selectedRoomId;

    float splitTouchDownX;       //触摸屏幕时的x坐标
    float splitTouchDownY;       //触摸屏幕时的y坐标
    float splitTouchUpX;       //释放时的x坐标
    float splitTouchUpY;       //释放时的y坐标

    //绘制线段的起始结束坐标
    float splitLineStartX = 0;
    /**
     * These four split-line endpoints are in map coordinates. setupSplitDrawing fills them only
     * when NewSplitUtil finds a contour line, resetSelection zeroes them, and saveSplitRoom sends
     * whatever values they hold.
     */
    float splitLineStartY = 0;
    float splitLineEndX = 0;
    float splitLineEndY = 0;

    /**
     * Grid-cell ends of the last contour line returned by NewSplitUtil, before they are converted
     * back to map coordinates.
     */
    int splitLeftX, splitLeftY, splitRightX, splitRightY;
    /**
     * Cancel and confirm row shown in place of the area row while a split line is drawn in the
     * area-editor flow.
     */
    private LinearLayout splitFunctionLayout;
    private ImageView splitCancelImage, splitOkImage;
    private boolean isDrawing;
    /**
     * Set after a server-side edit succeeds. onBackPressed on devices other than type 4 then posts
     * an updateMap event before leaving.
     */
    private boolean mapChanged;
    /**
     * Index of the highlighted row in the floor-material list, updated by onPositionChanged. It
     * starts at 0, so confirming without a tap uses the first row.
     */
    private int selectedAreaIndex = 0;

    /**
     * Each flag is true from a merge or split request until a completed map packet arrives. While
     * either is set, NetBinaryMessage forwards opcodes 4015 and 4016 to the controller.
     */
    private boolean pendingMergeSave = false;
    private boolean pendingSplitSave = false;
    /**
     * Set on every resume. In the area-editor flow, the next completed map packet clears it and
     * schedules refreshGlobalMap one second later.
     */
    private boolean refreshOnResume;
    /**
     * Lets the first completed map in the merge/split/naming flow close the initial loading
     * dialog, even with no save pending.
     */
    private boolean firstLoad = true;

    /**
     * A message with what 1 carries a MemoryMap from onMemoryMapList and is rendered into the
     * hidden container. The same handler also runs the delayed panel-hiding and refresh runnables.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                initMapImage(mapHideContainer, (MemoryMap) msg.obj);
            }
            return false;
        }
    });
    /**
     * Subscriptions from initMapImage, kept so that onDestroy can dispose of them.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Sets of room ids that are to become one room each. They are gathered before a merge request
     * and cleared when a new map packet arrives, after merge or split results, and in
     * NetBinaryMessage.
     */
    private List<HashSet<Byte>> mergedRoomGroups;

    /**
     * Every resume asks for the global map again and marks refreshOnResume, so the area-editor
     * flow refreshes once that map arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume = true;
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        // Devices with isTypeDefault get the map-name prompt back as tip text on each resume.
        if (isTypeDefault) {
            tipText.setText(R.string.clean_plan_input_map_name);
        }

    }

    /**
     * For each stored map, copies the name from the first plan map-list entry whose head id equals
     * the map's id, then passes the map to the handler to render a thumbnail. Afterwards the whole
     * list is serialized under the key memoryMap. A null list does nothing.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
        if (list != null) {
            Log.e("Robot/ActCleanPlan", "onMemoryMapList: " + list.size() + " , " + list);
            for (int i = 0; i < list.size(); i++) {
                MemoryMap memoryMap = list.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                if (cleanPlanInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapList = cleanPlanInfo.getMapList();
                    if (mapList != null) {
                        for (int j = 0; j < mapList.size(); j++) {
                            if (mapList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                // A new Message per map, so every map in the list is rendered even when the
                // handler has not yet processed the earlier ones.
                Message msg = new Message();
                msg.obj = memoryMap;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            SerializUtil.serializ(list, this, "memoryMap");
        }
    }

    /**
     * Allocates the selection lists and reads the intent extras. It must run after initViews has
     * bound planNameEdit, because it writes the map name into that field.
     */
    private void initData() {

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mergedRoomGroups = new ArrayList<>();
        selectedRoomList = new ArrayList<>();
        selectedRoomIds = new ArrayList<>();
        planRooms = new ArrayList<>();

        Intent intent = getIntent();
        // The lists are already allocated, so the rest of the screen can use them even without an
        // intent. The name field is then left as inflated.
        if (intent == null) {
            return;
        }
        mode = intent.getIntExtra("mode", 20);
        mapName = intent.getStringExtra("map_name");
        planName = intent.getStringExtra("plan_name");
        planId = intent.getIntExtra("plan_id", -1);
        cachedGlobalMapData = intent.getByteArrayExtra("global_data");

        if (TextUtils.isEmpty(planName)) {
            planName = getString(R.string.clean_plan_new_plan);
        }

        // For example, an intent with no plan_id yields -1, so a random id is used for the new
        // plan.
        if (planId <= 0) {
            planId = IdGenerator.generateRandomId();
        }

        if (TextUtils.isEmpty(mapName)) {
            mapName = getString(R.string.home_new_map);
        }
        // The cursor goes to the end of the prefilled name so the user can append or delete from
        // there.
        planNameEdit.setText(mapName);
        planNameEdit.setSelection(mapName.length());
    }

    /**
     * Setup for the merge/split/naming flow. It attaches the controller in mode 20 without
     * editing, registers for binary packets, requests the global map, and installs a room listener
     * whose reaction depends on mode and isTypeDefault.
     */
    private void initMap() {
        mapController = new RobotMapApi();
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.setCleanMode(20, false);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        mapController.setRoomListener(new GlobalView.CleanStateListener() {
            @Override
            public void clickRoomRect(int[] rect, byte roomId, int mapAreaHeight) {
                Log.e("Robot/ActCleanPlan", "clickRoomRect:  roomId " + roomId
                        + " , mMode；"
                        + mode
                        + " , isTypeDefault；"
                        + isTypeDefault);
                // Only taps in mode 24 lead anywhere. isTypeDefault devices get the preset popup
                // at the tapped rect; other devices remember the room and open the room-class
                // dialog.
                if (isTypeDefault) {
                    if (ActivityCleanPlan.this.mode == 24) {
                        ActivityCleanPlan.this.showRoomPopupWindow(rect, roomId, mapAreaHeight);
                    }
                } else {
                    clickedRoomId = roomId;
                    if (mode == 24) {
                        ActivityCleanPlan.this.showRoomClassDialog();
                    }

                }
            }

            @Override
            public void setSelect(byte roomId, boolean select) {
                ActivityCleanPlan.this.setRoomSelect(roomId, select);
                Log.e("Robot/ActCleanPlan", "setSelect:  roomId " + roomId
                        + " , select；"
                        + select);


                // In naming mode, selecting a room turns on mode-24 editing. Deselecting it writes
                // the room's stored name back to the map label.
                if (mode == 24) {
                    Log.i("Robot/ActCleanPlan", "setSelect: --->>> " + mode + " ,"
                            + "roomId " + roomId + " , "
                            + customRoomName);
                    if (select) {
                        mapController.setCleanMode(24, true);
                    } else {

                        String nameRoom = getRoomName(roomId);

                        mapController.setRoomText(nameRoom);

                    }
                }

                // In split mode, tapping a room prepares the drawing overlay for that room and
                // switches the complete and cancel icons from gray to active.
                if (mode == 23) {

                    mapController.setCleanMode(23, false);

                    setupSplitDrawing(roomId);
                    mergeImage.setImageResource(R.drawable.ic_split_complete);
                    splitImage.setImageResource(R.drawable.ic_split_back);
                }

            }
        });
        // On an io thread the cached map bytes are replayed, followed by a one-second pause. The
        // main thread then clears the controller background and calls releaseResources.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                loadCachedGlobalMap();
                sleepCurrentThread(1000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        mapController.setBackground((Drawable) null);
                        mapController.releaseResources();
                    }
                });

        // Read once here. enterMode, savePlan and saveMergeRoom later mark it MapChange and write
        // it back.
        memoryMapCache = CacheMemoryMapUtil.getInstance().getMemoryMapByLocalCache(ActivityCleanPlan.this);
    }

    /**
     * Renders one MemoryMap into a new GlobalView2 added to the given container. The view is fed
     * the map's head and plan data off the main thread, and once it reports a bitmap, ImageLoader
     * stores that bitmap under the device id and map id.
     */
    private void initMapImage(final FrameLayout container, final MemoryMap memoryMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps without head info get no view at all.
                if (memoryMap.getMapHeadInfo() == null) {
                    return;
                }
                final GlobalView2 view = new GlobalView2(mContext);
                container.addView(view);

                Log.i("Robot/ActCleanPlan", "initMapImage: addView" + memoryMap.getMapHeadInfo());
                // On an io thread the view is set up in this order: destroy, z-order, mode 20
                // without editing, head, plan, render request, refresh. The view is then emitted
                // to the main thread.
                Disposable subscribe = Observable.create((ObservableOnSubscribe<GlobalView2>) emitter -> {
                    view.destroy();
                    view.setZOrderOnTop(false);
                    view.setCleanModeAndEdit(20, false);

                    Log.i("Robot/ActCleanPlan", "initMapImage: " + memoryMap.getMapHeadInfo()
                            + " , " + memoryMap.getCleanPlanInfo());

                    view.updateMapHead(memoryMap.getMapHeadInfo());
                    view.updateCleanPlan(memoryMap.getCleanPlanInfo());
                    view.requestRender();
                    view.refreshMap();
                    emitter.onNext(view);

                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(globalView2 -> {
                            setBitmapCallback(memoryMap, globalView2);
                        }, e -> onMapError(e));
                // Kept so that onDestroy can cancel the work if the screen closes mid-render.
                disposables.add(subscribe);
            }

            private void setBitmapCallback(MemoryMap memoryMap, GlobalView2 globalView2) throws Exception {
                // The bitmap callback is installed on the main thread, only after the view has
                // been fed its data.
                globalView2.setBitmapReadyCallbacks(bitmap -> onBitmapReady(memoryMap, bitmap));
            }

            private void onBitmapReady(MemoryMap memoryMap, Bitmap bitmap) {
                Log.i("Robot/ActCleanPlan", "onBitmapReady: ----- " + bitmap);
                // A null bitmap is only logged, so that map keeps whatever thumbnail it had
                // before.
                if (bitmap != null) {
                    new ImageLoader(ActivityCleanPlan.this).saveMemoryBitmap(
                            AppCache.devId, memoryMap.getmMapId(), bitmap);
                } else {
                    Log.i("Robot/ActCleanPlan", "onBitmapReady: bitmap null----- " + bitmap);
                }
            }

            // Errors in rendering are logged by message only, and the map simply gets no new
            // thumbnail.
            private void onMapError(Throwable e) throws Exception {
                Log.d("Robot/ActCleanPlan", "" + e.getMessage());
            }
        });
    }

    /**
     * Blocks whichever thread calls it. An interrupt ends the sleep early and is only printed. The
     * io observables call it, and so does onBinaryData.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opcodes 4015 and 4016 go to the controller only while a merge or split save is pending.
     * Pending merge groups are dropped first, since they refer to the map being replaced.
     */
    @Override
    public void NetBinaryMessage(int opCode, byte[] buffer, int length) {
        super.NetBinaryMessage(opCode, buffer, length);
        if (opCode == 4015 || opCode == 4016) {
            if (pendingSplitSave || pendingMergeSave) {
                mergedRoomGroups.clear();
                mapController.queueMessage(opCode, buffer, 0);
            }
        }
    }

    @Override
    public void NetJsonBinaryMessage(int opCode, String jsonStr, byte[] buffer, int length) {
        super.NetJsonBinaryMessage(opCode, jsonStr, buffer, length);

        // Only the area-editor flow looks at these messages; any parse error is caught and logged.
        if (isType300V) {

            try {

                Gson gson = new Gson();
                Response respLoseRobot = gson.fromJson(jsonStr, Response.class);
                long taskId = respLoseRobot.getInfo().get("taskid").getAsInt();
                Bitmap mapBitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
                LogUtils.i("Robot/ActCleanPlan", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            } catch (Exception e) {
                LogUtils.e("Robot/ActCleanPlan", "get Map Exception", e);
            }
        }
    }

    /**
     * Dispatches JSON replies by opcode. Both handled opcodes close the loading dialog first, then
     * branch on mResponse's result, where 0 means success.
     */
    @Override
    public void NetJsonMessage(int opCode, String jsonStr) {
        super.NetJsonMessage(opCode, jsonStr);

        switch (opCode) {
            // A result of 0 shows a success toast and finishes the screen; anything else leaves
            // the screen open with a failure toast.
            case 3505:

                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    runOnUiThread(() -> showSetSuccess());
                    finish();
                } else {
                    runOnUiThread(() -> showSetFailed());
                }

                break;
            // Runs on the UI thread because it switches icons, shows dialogs and calls native code
            // that the rest of the flow expects on that thread.
            case 3518: {

                dismissLoadingDialog();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            LogUtils.i("Robot/ActCleanPlan", "getGlobalMapDatamk : " + "chengong");
                            // In split mode the overlay is cleared first. Mode 22 only flags the
                            // merge as pending. Either flag lets the next map packet through
                            // NetBinaryMessage and onBinaryData.
                            if (mode == 23) {
                                finishSplit();

                                pendingSplitSave = true;
                            } else if (mode == 22) {

                                pendingMergeSave = true;
                            }
                            LogUtils.i("Robot/ActCleanPlan", "getGlobalMapData : " + RobotMapApi.MAGIC_NUMBER + " " + Integer.toBinaryString(RobotMapApi.MAGIC_NUMBER));
                            // The loading dialog covers the wait. In the merge/split/naming flow,
                            // the next completed map packet closes it.
                            showLoadingDialog();
                            NativeCaller.DeviceMapIDGetGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                        } else {
                            LogUtils.i("Robot/ActCleanPlan", "getGlobalMapDatamk : " + "shibai");
                            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_failed));
                        }
                    }
                });

            }
            break;
        }
    }

    /**
     * Binds every view, shows a timeout loading dialog, reads the intent, then builds one of the
     * two flows based on AppCache.deviceType.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clean_plan);
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        mapHideContainer = (FrameLayout) findViewById(R.id.clean_plan_map_hide);
        mapContainer = (FrameLayout) findViewById(R.id.clean_plan_map);
        planNameEdit = (EditText) findViewById(R.id.clean_plan_name_edit);
        nameDeleteImage = (ImageView) findViewById(R.id.clean_plan_name_delete_image);
        nextText = (TextView) findViewById(R.id.clean_plan_next_text);
        nameEditLayout = (RelativeLayout) findViewById(R.id.clean_plan_name_edit_layout);
        mergeLayout = (RelativeLayout) findViewById(R.id.clean_plan_merge_layout);
        splitLayout = (RelativeLayout) findViewById(R.id.clean_plan_split_layout);
        mergeImage = (ImageView) findViewById(R.id.clean_plan_merge_image);
        mergeDoneButton = (Button) findViewById(R.id.clean_plan_merge_done_button);
        splitImage = (ImageView) findViewById(R.id.clean_plan_split_image);
        drawImage = (ImageView) findViewById(R.id.clean_plan_iv_draw);
        titleText = (TextView) findViewById(R.id.clean_plan_title_text);
        tipText = (TextView) findViewById(R.id.clean_plan_tip_text);
        mergeText = (TextView) findViewById(R.id.clean_plan_merge_text);
        splitText = (TextView) findViewById(R.id.clean_plan_split_text);
        ImageView mask = (ImageView) findViewById(R.id.clean_plan_mask_image);

        areaFunctionLayout = findViewById(R.id.ll_area_function);
        mergeAreaLayout = findViewById(R.id.ll_merge_area);
        splitAreaLayout = findViewById(R.id.ll_split_area);
        renameAreaLayout = findViewById(R.id.ll_rename_area);
        materialAreaLayout = findViewById(R.id.ll_material_area);
        allSelectArea = findViewById(R.id.rl_all_select_area);
        listSelectArea = findViewById(R.id.rl_list_select_area);
        emptyArea = findViewById(R.id.view_empty_area);
        cancelAreaText = findViewById(R.id.tv_cancel_area);
        confirmAreaText = findViewById(R.id.tv_confirm_area);

        materialRecyclerView = findViewById(R.id.list_selet_material);
        areaAdapter = new AreaEditAdapter(this);

        splitFunctionLayout = findViewById(R.id.ll_split_function);
        splitCancelImage = findViewById(R.id.iv_split_cancel);
        splitOkImage = findViewById(R.id.iv_split_ok);


        // Shown before any map request; dismissLoadingDialog closes it once a map or reply
        // arrives.
        showTimeOutLoadingDialog();
        // initData has to come after the view lookups above because it fills planNameEdit.
        initData();

        int deviceType = AppCache.deviceType;
        // The listed device types get the area-editor panel: a title, the merge, split, rename and
        // material row, and the floor-material list. The older merge and split buttons, the name
        // field and the next text are hidden.
        if (deviceType == 21 || deviceType == 24 || deviceType == 30 || deviceType == 45 || deviceType == 41 || deviceType == 15 || deviceType == 40) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.setting_Area_editor);
            areaFunctionLayout.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.GONE);
            mergeLayout.setVisibility(View.GONE);
            nameEditLayout.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            // Set before initMapView, because the map callbacks and onBinaryData branch on this
            // flag.
            isType300V = true;
            initMapView();

            materialRecyclerView.b(R.color.white, R.color.text_black, R.color.text_black, 1);
            materialRecyclerView.a(R.color.white, R.color.text_black, R.color.text_black, 1);

            materialAdapter = new LRecyclerViewAdapter(areaAdapter);

            materialRecyclerView.setAdapter(materialAdapter);
            materialRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            materialRecyclerView.a(0);
            materialRecyclerView.setPullRefreshEnabled(false);
            materialRecyclerView.setLoadMoreEnabled(false);
            // Floor types come from AreaEdit and fill the adapter. onPositionChanged marks exactly
            // one of them as selected.
            floorTypes = AreaEdit.getFlooorType(this);
            areaAdapter.replaceItems(floorTypes);

        } else {
            isType300V = false;
            // Every other device type uses the merge/split/naming flow; only types 4 and 23 also
            // get isTypeDefault.
            isTypeDefault = deviceType == 4 || deviceType == 23;
            areaFunctionLayout.setVisibility(View.GONE);
            splitLayout.setVisibility(View.VISIBLE);
            mergeLayout.setVisibility(View.VISIBLE);
            initMap();
        }
        // Merge, split and rename start disabled at 0.4 alpha. They are enabled by initMapView's
        // listener once rooms are selected, and reset by onPlanDataSet.
        mergeAreaLayout.setEnabled(false);
        splitAreaLayout.setEnabled(false);
        renameAreaLayout.setEnabled(false);

        mergeAreaLayout.setAlpha(0.4f);
        splitAreaLayout.setAlpha(0.4f);
        renameAreaLayout.setAlpha(0.4f);


    }

    @Override
    public void onBackPressed() {

        inputMethodManager.hideSoftInputFromWindow(planNameEdit.getWindowToken(), 0);

        // On device type 4, back from naming (24, 26) or from merge or split (22, 23) returns to
        // mode 20 instead of leaving. Back from any other mode leaves the screen.
        if (AppCache.deviceType == 4) {
            if (mode == 24 || mode == 26) {
                mode = 20;
                switchMode(20);
                if (isType300V) {
                    areaFunctionLayout.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.setting_Area_editor);
                    titleText.setVisibility(View.VISIBLE);
                    splitLayout.setVisibility(View.GONE);
                    mergeLayout.setVisibility(View.GONE);
                    nameEditLayout.setVisibility(View.GONE);
                    nextText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                }
            } else if (mode == 23 || mode == 22) {
                mode = 20;
                switchMode(20);
                if (isType300V) {
                    areaFunctionLayout.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.setting_Area_editor);
                    titleText.setVisibility(View.VISIBLE);
                    splitLayout.setVisibility(View.GONE);
                    mergeLayout.setVisibility(View.GONE);
                    nameEditLayout.setVisibility(View.GONE);
                    nextText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                }
            }
            else {
                super.onBackPressed();
            }
        } else {
            // Devices other than type 4 always leave. If an edit succeeded, they first post an
            // updateMap event so that screens listening on EventBus can reload.
            if (mapChanged) {

                EventBus.getDefault().post(new EventDevsInfo("updateMap", 1));
            }
            super.onBackPressed();
        }

    }


    /**
     * Handles map, location and plan packets from the master request. A null packet is ignored,
     * and so is a packet whose device id differs from AppCache.did.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {


        if (binaryBean == null) {
            return;
        }
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // dataTypes[0] is the packet kind and dataTypes[1] its transfer state. Only
        // PACK_DATA_TRANSMISSION_COMPLETED packets reach the controller.
        BinaryDataType[] dataTypes = binaryBean.getBinaryDataTypes();
        switch (dataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActCleanPlan", " onBinaryData== ：机器人位置信息 " + dataTypes[1]);
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // The last queueMessage argument is 1 for protobuf devices and 0 otherwise.
                    // The map-data branch below uses the same rule.
                    if (AppCache.isProtoBuf) {
                        mapController.queueMessage(4017, binaryBean.getBinaryData(), 1);
                    } else {
                        mapController.queueMessage(4017, binaryBean.getBinaryData(), 0);
                    }

                }


                break;
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActCleanPlan", "onBinaryData  packType  1：地图数据  packNO 0 当前数据传输完成  "
                        + dataTypes[1] + " ,isProtoBuf " + AppCache.isProtoBuf + " ,Type_300V " + isType300V);
                if (isType300V) {
                    // In the area-editor flow, every map packet clears the three selection lists,
                    // complete or not, so no selection carries over to a new map.
                    selectedRoomList.clear();
                    mergedRoomGroups.clear();
                    selectedRoomIds.clear();
                    if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {


                        if (AppCache.isProtoBuf) {
                            mapController.queueMessage(4016, binaryBean.getBinaryData(), 1);
                        } else {
                            mapController.queueMessage(4016, binaryBean.getBinaryData(), 0);
                        }
                        // Only the first completed map after a resume schedules the delayed
                        // refresh; later maps leave refreshOnResume false.
                        if (refreshOnResume) {
                            refreshOnResume = false;
                            handler.postDelayed(() -> refreshGlobalMap(), 1000);
                        }
                    }
                } else {

                    if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        if (AppCache.isProtoBuf) {
                            mapController.queueMessage(4016, binaryBean.getBinaryData(), 1);
                        } else {
                            mapController.queueMessage(4016, binaryBean.getBinaryData(), 0);
                        }

                        // The first completed map, or one that arrives while a split or merge save
                        // is pending, clears those flags, blocks this thread for 2 s and then closes
                        // the loading dialog.
                        if (firstLoad || pendingSplitSave || pendingMergeSave) {
                            pendingSplitSave = false;
                            pendingMergeSave = false;
                            firstLoad = false;
                            mapController.enabled = false;
                            sleepCurrentThread(2000);
                            handler.removeMessages(0);
                            dismissLoadingDialog();
                        }


                    }

                }

                break;

            // For plan packets the flag follows isType300V rather than the protobuf setting: 1 for
            // area-editor devices, 0 for the others.
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.e("Robot/ActCleanPlan", "  onBinaryData== binary:  PACK_TYPE_MAP_DATA_PLAN_ALL   " + dataTypes[1]);

                if (isType300V) {
                    if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mapController.queueMessage(4022, binaryBean.getBinaryData(), 1);
                    }
                } else {
                    if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mapController.queueMessage(4022, binaryBean.getBinaryData(), 0);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Single click dispatcher for every view registered in setListeners.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.clean_plan_name_delete_image:
                planNameEdit.setText("");
                break;
            case R.id.clean_plan_next_text:

                // The next text serves as both Next and Save. While it reads Next, a click enters
                // room naming; after enterRoomNameMode sets it to Save, a click asks for
                // confirmation and then saves the plan.
                if (TextUtils.equals(nextText.getText().toString(), getString(R.string.next))) {
                    enterRoomNameMode();
                } else {
                    // The dialog hides its negative button, so OK, which runs savePlan, is the
                    // only button offered.
                    RobotThreeDialogBuilder builder2=new RobotThreeDialogBuilder(this).create();
                    builder2.hideNegativeButton();
                    builder2
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.setting_edit_room_save_tip))
                            .setPositiveButton(getString(R.string.ok), view -> onSavePlanClick(view))
                            .show();
                }

                break;
            case R.id.clean_plan_merge_layout:
                // In split mode this button acts as Complete and sends the drawn line. Otherwise
                // it asks before entering merge mode 22.
                if (mode == 23) {
                    saveSplitRoom();
                } else
                    showClearTipDialog(22);
                break;
            case R.id.clean_plan_merge_done_button:

                // The area-editor flow sends the selected rooms directly. The other flow first
                // checks the rooms' link lists and builds merge groups.
                if (isType300V) {
                    sendMergeRooms();
                } else {
                    mergeSelectedRooms();
                }

                break;
            // In split mode this button acts as Cancel and discards the drawn line. Otherwise it
            // asks before entering split mode 23.
            case R.id.clean_plan_split_layout:
                if (mode == 23) {
                    finishSplit();
                } else
                    showClearTipDialog(23);
                break;

            // Merge and rename in the area editor both go through the same confirmation dialog,
            // which warns that the edit is saved on the robot.
            case R.id.ll_merge_area: {

                RobotThreeDialogBuilder builder2=new RobotThreeDialogBuilder(this).create();
                builder2.hideNegativeButton();
                builder2
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> onMergeConfirm(view))
                        .show();
                break; }

            case R.id.ll_rename_area:

                RobotThreeDialogBuilder builder=new RobotThreeDialogBuilder(this).create();
                builder.hideNegativeButton();
                builder
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> onRenameConfirm(view))
                        .show();
                break;
            case R.id.ll_material_area:
                // Both the material action and the split action require exactly one room in
                // selectedRoomList; otherwise a toast explains the rule.
                if (selectedRoomList.size() == 1) {
                    loadPlanRooms();
                    showBottomPanel();

                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_area_one_room));
                }
                break;

            case R.id.ll_split_area:
                if (selectedRoomList.size() == 1) {
                    // Split entry: the controller goes to mode 23, the overlay is prepared for the
                    // single selected room, and the cancel/confirm row replaces the area row.
                    mapController.setCleanMode(23, false);
                    setupSplitDrawing(selectedRoomList.get(0));
                    splitFunctionLayout.setVisibility(View.VISIBLE);
                    areaFunctionLayout.setVisibility(View.GONE);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_split_one_room));
                }
                break;

            // Cancel discards the line, clears every room's clean state and both selection lists,
            // and hides the overlay. Nothing is sent.
            case R.id.iv_split_cancel:
                splitFunctionLayout.setVisibility(View.GONE);
                areaFunctionLayout.setVisibility(View.VISIBLE);
                if (splitCanvas != null) {
                    clearSplitCanvas();
                }
                resetSelection();
                drawImage.setVisibility(View.GONE);
                selectedRoomIds.clear();

                break;

            // OK here runs onSplitCancel, which sends the drawn line with saveSplitRoom before
            // restoring the panel.
            case R.id.iv_split_ok: {
                RobotThreeDialogBuilder builder2=new RobotThreeDialogBuilder(this).create();
                builder2.hideNegativeButton();
                builder2
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> onSplitCancel(view))
                        .show();


            }
            break;
            // Tapping the dimmed backdrop or cancel slides the floor panel away without saving
            // anything.
            case R.id.view_empty_area:
            case R.id.tv_cancel_area:
                hideBottomPanel();
                break;
            case R.id.tv_confirm_area: {
                // Returns without action when the index is -1 or the list is empty. The index
                // defaults to 0, so a confirm without a tap applies the first floor type.
                if (selectedAreaIndex == -1 || areaAdapter.getItems() == null || areaAdapter.getItems().size() <= 0) {
                    return;
                }
                int materialId = areaAdapter.getItems().get(selectedAreaIndex).getId();
                // Both the room id and the material id must be positive. The material is pushed to
                // the view and written into planRooms, then the whole plan is saved with
                // saveCleanPlan300.
                if (selectedRoomId > 0 && materialId > 0) {
                    List<MaterialInfo.Material> list = new ArrayList<>();
                    MaterialInfo.Material material = new MaterialInfo.Material();
                    material.setMaterialId((byte) materialId);
                    material.setRoomId(selectedRoomId);
                    list.add(material);
                    mapController.setMaterialList(list);
                    mapController.setRoomValue(selectedRoomId, materialId);

                    // The room type stored here is read from the planRooms entry for
                    // lastSelectedRoomId, which setRoomSelect also keeps up to date.
                    for (PlanRoomInfo info : planRooms) {
                        if (selectedRoomId == info.getRoomId()) {
                            info.setRoomMaterialId(materialId);
                            info.setRoomType(getRoomType(lastSelectedRoomId));
                        }
                    }
                    saveCleanPlan300(mapController.getCleanPlanInfo());

                    hideBottomPanel();
                }
            }
            break;
        }

    }

    /**
     * Builds SelectMapPlanRsp6090 room and wall objects from the plan and sends them with
     * saveCleanPlan300V. Only the first selected room gets the new type and name; every other room
     * is resent as it stands.
     */
    private void savePlanWithRoomType(CleanPlanInfo cleanPlanInfo, String cleanName, int finalMapHeadId, int mRoomType) {

        // Does nothing when no room is selected, so the rename paths only reach the robot while a
        // room selection exists.
        if (selectedRoomIds == null || selectedRoomIds.size() == 0) {
            return;
        }
        byte selectedRoomId = selectedRoomIds.get(0);
        List<CleanPlanInfo.MapInfo> list = cleanPlanInfo.getMapList();
        for (CleanPlanInfo.MapInfo item : list) {
            // The map name is taken from the plan's map-list entry for AppCache.mCurrentMapId. If
            // no entry matches, the previous mapName is kept.
            if (AppCache.mCurrentMapId == item.getMapHeadId()) {
                mapName = item.getMapName();
                break;
            }
        }

        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        List<AreaByteInfo> virtualAreaList = mapController.getAreaByteInfo();

        List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfos = new ArrayList<>();

        List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> virwalls = new ArrayList<>();

        float[] point;
        for (int j = 0; j < cleanRoomList.size(); j++) {

            CleanPlanInfo.CleanRoom item = cleanRoomList.get(j);
            SelectMapPlanRsp6090.SelectMapPlan.RoomInfo bean = new SelectMapPlanRsp6090.SelectMapPlan.RoomInfo();

            bean.setCleanStatus(item.getCleanState());

            // A type of 0 or below leaves the bean's type unset, so a rename without a type change
            // sends no type for that room.
            if (item.getRoomId() == selectedRoomId && mRoomType > 0) {
                bean.setRoomTypeId(mRoomType);
            }
            if (selectedRoomId != 0 && item.getRoomId() == selectedRoomId) {
                bean.setRoomID(selectedRoomId);
            } else {
                bean.setRoomID(item.getRoomId());
            }

            // An empty name leaves the room's stored name in place.
            if (item.getRoomId() == selectedRoomId && !TextUtils.isEmpty(cleanName)) {
                bean.setRoomName(cleanName);
            } else {
                bean.setRoomName(item.getCleanName());
            }

            // Material comes from planRooms. If several entries share the id, the last one wins.
            for (PlanRoomInfo info : planRooms) {
                if (item.getRoomId() == info.getRoomId()) {
                    bean.setRoomMaterialId(info.getRoomMaterialId());
                }
            }

            roomInfos.add(bean);
        }

        // Each virtual area becomes a wall with an empty name and a center of 0,0. Its flat point
        // array is read as x,y pairs, so for example [1,2,3,4] gives the points (1,2) and (3,4).
        for (int i = 0; i < virtualAreaList.size(); i++) {
            AreaByteInfo byteInfo = virtualAreaList.get(i);
            point = byteInfo.getPoint();
            SelectMapPlanRsp6090.SelectMapPlan.Virwall wallBean = new SelectMapPlanRsp6090.SelectMapPlan.Virwall();
            List<SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point> pointList = new ArrayList<>();

            wallBean.setID(byteInfo.getId());
            wallBean.setType(byteInfo.getType());
            wallBean.setCount(byteInfo.getCount());
            wallBean.setName("");
            wallBean.setCenter(new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(0f, 0f));
            float[] values = new float[2];
            for (int j = 0; j < point.length; j++) {
                values[0] = point[j];
                values[1] = point[++j];
                SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point point1 = new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(values[0], values[1]);
                if (j > point.length) {
                    break;
                }
                pointList.add(point1);
            }
            wallBean.setPointList(pointList);
            virwalls.add(wallBean);
        }

        showTimeOutLoadingDialog();
        // The selection is cleared before sending, so a second confirm without a new selection
        // returns at the top check.
        selectedRoomIds.clear();
        // Sent for AppCache.mCurrentMapId, not for the controller's map head id, which
        // saveCleanPlan300 uses.
        Robot.getMasterRequest().saveCleanPlan300V(AppCache.did, AppCache.mCurrentMapId, mapName, virwalls, roomInfos);
    }

    /**
     * Map API callbacks that this screen does not act on.
     */
    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int errorCode) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {

    }

    @Override
    public void onUpdateCleanPlanList(int mapHeadId, List<CleanPlanInfo.RoomCleanPlan> list) {

    }

    @Override
    public void onRoomEnableInfo(int i, int i1, HashSet<Byte> hashSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * Subscriptions are disposed first, so no pending render touches views after they are removed.
     * Then the container is emptied and the controller is destroyed.
     */
    @Override
    protected void onDestroy() {
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
        mapContainer.removeAllViews();
        mapController.destroyView();
        super.onDestroy();
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    /**
     * Push tags: setSaveMap only closes the loading dialog; setPlan and setPlanData6090 read an
     * integer result and handle it on the UI thread; splitRooms and mergeRooms share
     * handleRoomResult.
     */
    @Override
    public void onPushMessage(String tag, String content) {
        super.onPushMessage(tag, content);
        LogUtils.w("Robot/ActCleanPlan", "onPushMessege -> tag : " + tag + ", content : " + content);
        if (TextUtils.equals(tag, "setSaveMap")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "setPlan")) {
            JsonParser jsonParser = new JsonParser();
            // The content must be a JSON object with an integer result field; JsonParser throws on
            // malformed text, and the exception leaves this handler.
            JsonObject object = jsonParser.parse(content).getAsJsonObject();
            int result = object.get("result").getAsInt();
            dismissLoadingDialog();
            runOnUiThread(() -> onSetPlanResult(result));
        } else if (TextUtils.equals(tag, "setPlanData6090")) {
            JsonParser jsonParser = new JsonParser();
            JsonObject object = jsonParser.parse(content).getAsJsonObject();
            int result = object.get("result").getAsInt();
            dismissLoadingDialog();
            runOnUiThread(() -> onPlanDataSet(result));
        } else if (TextUtils.equals(tag, "splitRooms") || TextUtils.equals(tag, "mergeRooms")) {
            handleRoomResult(content);
        }

    }

    /**
     * The floor adapter reports taps through onPositionChanged; every other view here goes through
     * onClick.
     */
    @Override
    protected void setListeners() {
        nameDeleteImage.setOnClickListener(this);
        nextText.setOnClickListener(this);
        mergeLayout.setOnClickListener(this);
        mergeDoneButton.setOnClickListener(this);
        splitLayout.setOnClickListener(this);
        mergeAreaLayout.setOnClickListener(this);
        splitAreaLayout.setOnClickListener(this);
        renameAreaLayout.setOnClickListener(this);
        materialAreaLayout.setOnClickListener(this);
        emptyArea.setOnClickListener(this);
        cancelAreaText.setOnClickListener(this);
        confirmAreaText.setOnClickListener(this);
        areaAdapter.setItemListener(this);
        splitCancelImage.setOnClickListener(this);
        splitOkImage.setOnClickListener(this);
    }

    /**
     * Validates the name field, then lays out merge (22) or split (23). mode is assigned before
     * validation, so a rejected name still leaves mode changed.
     */
    private void enterMode(int mode) {
        mapName = planNameEdit.getText().toString();
        this.mode = mode;
        if (TextUtils.isEmpty(mapName)) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(planNameEdit.getWindowToken(), 0);
        // The limit is 32 bytes in the default charset, not 32 characters. For example, eleven
        // three-byte characters make 33 bytes and are rejected.
        if (mapName.getBytes().length > 32) {
            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
            return;
        }

        if (mode == 22) {
            mergeLayout.setVisibility(View.GONE);

            // The local cache is flagged as changed before the merge starts, so the stored map
            // list is marked stale even if the merge is then abandoned.
            if (memoryMapCache != null) {
                memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(ActivityCleanPlan.this, memoryMapCache);
            }

            NativeCaller.DeviceMapIDGetGlobalMapData(4096);
            areaFunctionLayout.setVisibility(View.GONE);
            mergeDoneButton.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.GONE);
            nameEditLayout.setVisibility(View.GONE);
            nextText.setText("");
            titleText.setText(mapName);
            titleText.setVisibility(View.VISIBLE);
            drawImage.setVisibility(View.GONE);


            tipText.setText(getString(R.string.clean_plan_tip_merge));
            mergeImage.setImageResource(R.drawable.home_merge);
            mergeText.setText(R.string.home_mode_merge);
            splitImage.setImageResource(R.drawable.home_split);
            splitText.setText(R.string.home_mode_split);
            // Merge mode enables editing on the controller so that taps toggle selection. Split
            // mode leaves editing off, and a tap there sets up the drawing overlay instead.
            mapController.setCleanMode(mode, true);

        } else if (mode == 23) {
            areaFunctionLayout.setVisibility(View.GONE);
            mergeLayout.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.VISIBLE);
            mergeDoneButton.setVisibility(View.GONE);
            nameEditLayout.setVisibility(View.GONE);
            nextText.setText("");
            titleText.setText(mapName);
            titleText.setVisibility(View.VISIBLE);
            // Complete and cancel start gray; the room listener in initMap swaps them to active
            // icons once a room is tapped.
            mergeImage.setImageResource(R.drawable.ic_split_complete_gray);
            mergeText.setText(R.string.complete);
            splitImage.setImageResource(R.drawable.ic_split_back_gray);
            splitText.setText(R.string.clean_plan_split_cancle);

            tipText.setText(getString(R.string.clean_plan_tip_split));
            mapController.setCleanMode(mode, false);
        }
    }

    /**
     * Puts the controller in mode 23 without editing and opens the room-type dialog.
     * onRenameConfirm uses it to start a rename.
     */
    private void exitSplitMode() {
        mapController.setCleanMode(23, false);
        showRoomTypeDialog();
    }

    /**
     * Runs on the io thread started in initMap. A missing or empty byte array is skipped, and the
     * plan id is set before the bytes are queued as opcode 4015.
     */
    private void loadCachedGlobalMap() {

        if (cachedGlobalMapData != null && cachedGlobalMapData.length > 0) {
            LogUtils.i("Robot/ActCleanPlan", "updateGlobalMap cacheGlobal : " + cachedGlobalMapData.length);
            mapController.setCleanMode(20, false);
            mapController.setCurrentCleanPlanId(planId);
            mapController.queueMessage(4015, cachedGlobalMapData, 0);
        }
    }

    /**
     * Sends the drawn split line with saveSplitRoom, then returns to the area row, clears the
     * overlay and every selection, and hides the drawing view.
     */
    private void onSplitCancel(View view) {
        saveSplitRoom();
        splitFunctionLayout.setVisibility(View.GONE);
        areaFunctionLayout.setVisibility(View.VISIBLE);
        if (splitCanvas != null) {
            clearSplitCanvas();
        }
        resetSelection();
        drawImage.setVisibility(View.GONE);
        selectedRoomIds.clear();

    }

    /**
     * Setup for the area-editor flow. The controller starts in mode 22 with editing on, so taps
     * toggle selection. The room listener keeps selectedRoomIds and the enabled state of the
     * action row in step.
     */
    private void initMapView() {
        mapController = new RobotMapApi();
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setBlankListener(this);
        mapController.setApiListener(this);
        mapController.setCleanMode(22, true);
        mapController.setRoomListener(new GlobalView.CleanStateListener() {
            @Override
            public void clickRoomRect(int[] rect, byte roomId, int mapAreaHeight) {

            }

            @Override
            public void setSelect(byte roomId, boolean select) {
                // Adding checks contains first, so repeated select callbacks for a room never
                // duplicate it. Removing goes by index so that the Byte value is not taken as a
                // position.
                if (select) {
                    if (!selectedRoomIds.contains(roomId)) {

                        selectedRoomIds.add(roomId);
                    }
                } else {
                    int index = selectedRoomIds.indexOf(roomId);
                    if (index >= 0 && index < selectedRoomIds.size()) {
                        selectedRoomIds.remove(index);
                    }
                }
                // Selection count to actions: 0 disables all three; 1 enables split and rename; 2
                // enables merge only; 3 or more disables all three again.
                if (selectedRoomIds.size() == 0) {

                    mergeAreaLayout.setEnabled(false);
                    splitAreaLayout.setEnabled(false);
                    renameAreaLayout.setEnabled(false);

                    mergeAreaLayout.setAlpha(0.4f);
                    splitAreaLayout.setAlpha(0.4f);
                    renameAreaLayout.setAlpha(0.4f);
                } else if (selectedRoomIds.size() == 1) {

                    mergeAreaLayout.setEnabled(false);
                    splitAreaLayout.setEnabled(true);
                    renameAreaLayout.setEnabled(true);

                    mergeAreaLayout.setAlpha(0.4f);
                    splitAreaLayout.setAlpha(1f);
                    renameAreaLayout.setAlpha(1f);
                } else if (selectedRoomIds.size() == 2) {

                    mergeAreaLayout.setEnabled(true);
                    splitAreaLayout.setEnabled(false);
                    renameAreaLayout.setEnabled(false);

                    mergeAreaLayout.setAlpha(1f);
                    splitAreaLayout.setAlpha(0.4f);
                    renameAreaLayout.setAlpha(0.4f);
                } else if (selectedRoomIds.size() > 2) {

                    mergeAreaLayout.setEnabled(false);
                    splitAreaLayout.setEnabled(false);
                    renameAreaLayout.setEnabled(false);

                    mergeAreaLayout.setAlpha(0.4f);
                    splitAreaLayout.setAlpha(0.4f);
                    renameAreaLayout.setAlpha(0.4f);
                }
                // Every selection change also records the room as the clicked and selected room
                // and updates its clean state through setRoomSelect.
                clickedRoomId = roomId;
                selectedRoomId = roomId;
                setRoomSelect(roomId, select);
            }
        });

        mapController.setAiObjectListener((GlobalView.GlobalViewEventListener) this);

        Robot.getMasterRequest().setOnBinaryDataListener(this);
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        // After a one-second pause on an io thread, the main thread clears the controller
        // background and releases resources, as initMap does.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitDelay(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSubscribeNext(s));
    }

    /**
     * Rebuilds the eight room classes and planRooms from the current plan, copying AI room types
     * into planRooms and the view. Then it opens the class dialog for the first room with a
     * default name, and labels every default-named room after its type.
     */
    private void initRoomClassData() {
        roomClasses = new ArrayList<>();
        planRooms.clear();
        // The order here, bedroom through other, is index 0 to 7. setRoomTypeByIndex maps it to
        // 2001 through 2007 and 2020, and getRoomTypeIndex maps the codes back.
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_bedroom), R.drawable.ic_bedroom_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_dining_room), R.drawable.ic_diningroom_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_bathroom), R.drawable.ic_bathroom_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_hall), R.drawable.ic_hall_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_kitchen), R.drawable.ic_kitchen_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_living_room), R.drawable.ic_livingroom_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.clean_plan_balcony), R.drawable.ic_balcony_white, false));
        roomClasses.add(new RoomClassBean(getString(R.string.dialog_room_class_room_other), R.drawable.ic_room_white, false));

        // Without a plan or rooms the classes still exist but planRooms stays empty, so
        // getRoomType then returns 0 for every room.
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }

        List<CleanPlanInfo.CleanRoom> rooms = cleanPlanInfo.getCleanRoomList();
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom item : rooms) {
            String name = item.getCleanName();
            PlanRoomInfo info = new PlanRoomInfo();
            info.setRoomId(item.getRoomId());
            info.setRoomName(item.getCleanName());
            info.setCleanState(item.getCleanState());

            if (mapController.getAIRelation() != null) {
                List<AIRelationInfo.RoomTypeRef> roomTypeRefs = mapController.getAIRelation().getRoomTypeRefList();
                if (roomTypeRefs != null) {
                    for (int j = 0; j < roomTypeRefs.size(); j++) {
                        AIRelationInfo.RoomTypeRef ref = roomTypeRefs.get(j);
                        if (item.getRoomId() == roomTypeRefs.get(j).getRoomId()) {
                            int mRoomTypeId = roomTypeRefs.get(j).getRoomTypeId();
                            info.setRoomType(mRoomTypeId);
                            // The first AI relation entry for the room sets the type both in
                            // planRooms and on the map view.
                            mapController.setRoomValue(item.getRoomId(), mRoomTypeId);
                            break;
                        }
                    }
                }
            }
            planRooms.add(info);
            Log.i("Robot/ActCleanPlan", "initRoomClassData: ---- " + planRooms);
        }

        // Only the first room with a default name opens the dialog, because of the break.
        for (CleanPlanInfo.CleanRoom cleanRoom : rooms) {
            String cleanName = cleanRoom.getCleanName();
            boolean defaultRoomName = isDefaultRoomName(cleanName);
            Log.i("Robot/ActCleanPlan", "initRoomClassData: ---->>>" + cleanName + ",," + defaultRoomName);
            if (defaultRoomName) {
                clickedRoomId = cleanRoom.getRoomId();
                List<Integer> roomIdList = new ArrayList<>();
                roomIdList.add((int) clickedRoomId);
                showRoomClassDialog();
                break;
            }
        }

        for (PlanRoomInfo info : planRooms) {
            String mRoomName = info.getRoomName();
            boolean defaultRoomName = isDefaultRoomName(mRoomName);
            Log.i("Robot/ActCleanPlan", "initRoomClassData: ---->>>" + mRoomName + ",," + defaultRoomName + "  " + info.getRoomType());
            if (defaultRoomName) {
                String name;
                // For example, type 2005 yields the kitchen string; 0 or any code outside 2001 to
                // 2007 yields the other-room string.
                switch (info.getRoomType()) {

                    case 2001:
                        name = getString(R.string.clean_plan_bedroom);
                        break;
                    case 2002:
                        name = getString(R.string.clean_plan_dining_room);
                        break;
                    case 2003:
                        name = getString(R.string.clean_plan_bathroom);
                        break;
                    case 2004:
                        name = getString(R.string.clean_plan_hall);
                        break;
                    case 2005:
                        name = getString(R.string.clean_plan_kitchen);
                        break;
                    case 2006:
                        name = getString(R.string.clean_plan_living_room);
                        break;
                    case 2007:
                        name = getString(R.string.clean_plan_balcony);
                        break;
                    default:
                        name = getString(R.string.dialog_room_class_room_other);
                        break;


                }


                // The map label and the plan entry's name are both set, so the view and the next
                // save agree.
                mapController.setRoomText(name);

                renameRoom(name, info.getRoomId());

            }
        }
    }

    /**
     * Empty or null names count as default. Otherwise the whole name must be room followed by
     * digits: room3 and room12 match, while Room3, room and myroom3 do not.
     */
    private boolean isDefaultRoomName(String cleanName) {
        if (TextUtils.isEmpty(cleanName)) {
            return true;
        }
        Pattern pattern = Pattern.compile("room[0-9]\\d*$");
        Matcher matcher = pattern.matcher(cleanName);
        return matcher.matches();
    }

    /**
     * Refreshes planRooms from the current plan, taking each room's own type and material; an AI
     * relation entry overrides the type. A null plan leaves planRooms unchanged, and the view is
     * not touched.
     */
    private void loadPlanRooms() {
        if (mapController.getCleanPlanInfo() == null) {
            return;
        }
        planRooms.clear();
        List<CleanPlanInfo.CleanRoom> rooms = mapController.getCleanPlanInfo().getCleanRoomList();
        for (CleanPlanInfo.CleanRoom item : rooms) {
            PlanRoomInfo info = new PlanRoomInfo();
            info.setRoomId(item.getRoomId());
            info.setRoomName(item.getCleanName());
            info.setCleanState(item.getCleanState());
            info.setRoomType(item.getRoomTypeId());
            info.setRoomMaterialId(item.getMaterialId());
            if (mapController.getAIRelation() != null) {
                List<AIRelationInfo.RoomTypeRef> roomTypeRefs = mapController.getAIRelation().getRoomTypeRefList();
                if (roomTypeRefs != null) {
                    for (int j = 0; j < roomTypeRefs.size(); j++) {
                        if (item.getRoomId() == roomTypeRefs.get(j).getRoomId()) {
                            info.setRoomType(roomTypeRefs.get(j).getRoomTypeId());
                            break;
                        }
                    }
                }
            }
            planRooms.add(info);
        }
    }

    private void showSetSuccess() {
        RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
    }

    private void showSetFailed() {
        RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
    }

    /**
     * Runs one second after the first completed map following a resume. It releases controller
     * resources and closes the loading dialog.
     */
    private void refreshGlobalMap() {
        // The refresh is skipped while ButtonUtil blocks this key.
        if (!ButtonUtil.getInstance().isFastDoubleClick(353415)) {
            mapController.releaseResources();
            dismissLoadingDialog();
        }
    }

    /**
     * 合并多个房间
     */

    private void mergeSelectedRooms() {
        // Merge for the merge/split/naming flow. It takes the rooms with clean state above 0,
        // requires at least two of them and a non-empty selection, and keeps only rooms whose link
        // list names another selected room. The merge goes ahead only when every selected room has
        // such a link.
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo == null) return;
        mergedRoomGroups.clear();
        List<CleanPlanInfo.CleanRoom> cleanRooms = cleanPlanInfo.getCleanRoomList();
        List<CleanPlanInfo.CleanRoom> roomList = new ArrayList<>();
        for (int i = 0; i < cleanRooms.size(); i++) {
            CleanPlanInfo.CleanRoom room = cleanRooms.get(i);
            // Clean state above 0 marks a room as selected; setRoomSelect writes 1 or 0.
            if (room.getCleanState() > 0) {
                roomList.add(room);
            }
        }
        if (roomList.size() < 2 || selectedRoomList.size() == 0) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_single));
            return;
        } else {
            // The last selected id is only logged; the merge itself uses every selected room.
            byte selectRoomId = selectedRoomList.get(selectedRoomList.size() - 1);
            LogUtils.i("Robot/ActCleanPlan", "mergeRoom Select end roomId : " + selectRoomId);
        }
        HashSet<Byte> mRooms = new HashSet<>();  //默认set中所有值均不同
        for (CleanPlanInfo.CleanRoom cleanRoom : roomList) {
            List<Byte> linkList = cleanRoom.getLinkRoomList();           //添加合并项
            LogUtils.i("Robot/ActCleanPlan", "mergeRoom room1 : " + cleanRoom.getRoomId() + ", linkList : " + linkList);
            for (CleanPlanInfo.CleanRoom item : roomList) {           //遍历其他项
                // Links are read one way, from each room's own list. For example, if room 1 lists
                // 2 and room 2 lists nothing, both 1 and 2 still enter mRooms.
                if (cleanRoom.getRoomId() != item.getRoomId() && linkList != null) {
                    for (byte linkRoomId : linkList) {
                        if (linkRoomId == item.getRoomId()) {
                            mRooms.add(cleanRoom.getRoomId());
                            mRooms.add(linkRoomId);
                        }
                    }
                }
            }
        }

        // For example, with rooms 1, 2 and 4 selected and only 1 and 2 linked, room 4 is not in
        // mRooms, so the merge is refused.
        boolean isAllInContains = true;
        for (CleanPlanInfo.CleanRoom roomItem : roomList) {
            boolean isRoomIdInMRoomList = false;
            if (mRooms.contains(roomItem.getRoomId())) {     //当前项在list中已经存在
                isRoomIdInMRoomList = true;
            }
            if (!isRoomIdInMRoomList) {            //不存在
                isAllInContains = false;
                break;
            }
        }
        if (!isAllInContains) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_error));
            return;
        }
        // If any existing group shares an id with the new set, the whole set is added to that
        // group; otherwise the set becomes a new group. In practice the list was cleared above, so
        // it is normally added as a new group.
        boolean isChange = false;
        for (HashSet<Byte> curRoomList : mergedRoomGroups) {
            for (Byte item2 : mRooms) {
                if (curRoomList.contains(item2)) {
                    curRoomList.addAll(mRooms);
                    isChange = true;
                }
            }
        }
        if (!isChange) {
            mergedRoomGroups.add(mRooms);
        }
        // Equal groups are reduced to one. Each outer pass removes at most one duplicate before
        // moving on.
        for (int i = 0; i < mergedRoomGroups.size(); i++) {
            for (int j = i + 1; j < mergedRoomGroups.size(); j++) {
                HashSet<Byte> value1 = mergedRoomGroups.get(i);
                HashSet<Byte> value2 = mergedRoomGroups.get(j);
                if (value1.equals(value2)) {
                    LogUtils.w("Robot/ActCleanPlan", "mRoomList remove : " + value2);
                    mergedRoomGroups.remove(j);
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActCleanPlan", "mergeRoom mRoomList : " + mergedRoomGroups.size() + ", " + mergedRoomGroups);
        saveMergeRoom();
    }

    /**
     * Merge for the area-editor flow. It deduplicates the selected rooms, checks that each one
     * borders another selected room using the controller's link map, folds them into
     * mergedRoomGroups, and sends each regrouped group as a byte array through mergeRooms.
     */
    private void sendMergeRooms() {
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRooms = cleanPlanInfo.getCleanRoomList();

        if (cleanRooms != null) {

            if (selectedRoomList != null) {

                //去重
                HashSet<Byte> stringSet = null;
                // The selection is deduplicated and sorted in place, so for example [5, 2, 5]
                // becomes [2, 5]. stringSet keeps the unsorted unique ids for grouping.
                if (selectedRoomList.size() > 0) {
                    stringSet = new HashSet<>(selectedRoomList);
                    selectedRoomList.clear();
                    selectedRoomList.addAll(stringSet);
                    Collections.sort(selectedRoomList);
                }

                // Needs at least two rooms on the map and at least two distinct selected rooms.
                if (cleanRooms.size() < 2 || selectedRoomList.size() < 2) {
                    RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_single));
                    return;
                } else {

                    boolean isNextTo = false;

                    List<Byte> linkedRoomList = new ArrayList<>();
                    Map<Byte, List<Byte>> roomLinkMap = mapController.getRoomLinkMap();
                    List<Byte> linkList = null;
                    List<Byte> roomNumList = null;
                    // A room already paired with an earlier one is skipped. For example, with 2, 5
                    // and 7 selected and links 2:[5], 5:[2], 7:[], room 2 pairs with 5, room 5 is
                    // skipped, and room 7 finds no neighbour, so the merge is refused as
                    // non-adjacent.
                    for (byte roomId1 : selectedRoomList) {
                        if (linkedRoomList.size() > 0 && linkedRoomList.contains(roomId1)) {
                            continue;
                        }
                        linkList = roomLinkMap.get(roomId1);
                        roomNumList = new ArrayList<>();
                        for (byte roomId2 : selectedRoomList) {
                            if (roomId1 == roomId2) continue;
                            if (linkList.contains(roomId2)) {
                                roomNumList.add(roomId2);
                                if (!roomNumList.contains(roomId1)) {
                                    roomNumList.add(roomId1);
                                }
                                linkedRoomList.add(roomId1);
                                linkedRoomList.add(roomId2);

                            }
                        }
                        if (roomNumList.size() <= 1) {
                            isNextTo = false;
                            break;
                        } else {
                            isNextTo = true;
                        }
                    }
                    if (!isNextTo) {
                        RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_adjecent));
                        return;
                    }
                    boolean isContain = false;

                    // If the new set shares any id with an existing group it is added into that
                    // group, otherwise it becomes a group of its own. Equal groups are then
                    // reduced to one.
                    for (HashSet<Byte> curRoomList : mergedRoomGroups) {
                        for (Byte item2 : stringSet) {
                            if (curRoomList.contains(item2)) {
                                curRoomList.addAll(stringSet);
                                isContain = true;
                            }
                        }
                    }
                    if (!isContain) {
                        mergedRoomGroups.add(stringSet);
                    }

                    //去重
                    for (int i = 0; i < mergedRoomGroups.size(); i++) {
                        for (int j = i + 1; j < mergedRoomGroups.size(); j++) {
                            if (mergedRoomGroups.get(i).equals(mergedRoomGroups.get(j))) {
                                mergedRoomGroups.remove(j);
                                break;
                            }
                        }
                    }
                    // The sets become lists so that regroupRoomLists can join groups sharing an
                    // id; each resulting group is one byte array in the request.
                    List<List<Byte>> mergedRoomGroupsList = new ArrayList<>();
                    for (HashSet<Byte> hashSet : mergedRoomGroups) {
                        List<Byte> roomList1 = new ArrayList<>();
                        for (byte roomId : hashSet) {
                            roomList1.add(roomId);
                        }
                        mergedRoomGroupsList.add(roomList1);
                    }
                    List<List<Byte>> mergeNewList = regroupRoomLists(mergedRoomGroupsList);
                    int len = mergeNewList.size();

                    List<byte[]> data = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        List<Byte> roomList = mergeNewList.get(i);
                        int length = roomList.size();
                        byte[] mergedRoomData = new byte[length];
                        for (int j = 0; j < length; j++) {
                            mergedRoomData[j] = roomList.get(j);
                        }
                        data.add(mergedRoomData);
                    }

                    // Setting mode 22 makes the shared result handler treat the reply as a merge.
                    // The loading dialog gets a 20-second timeout.
                    mode = 22;
                    showTimeOutLoadingDialog(20000);
                    selectedRoomIds.clear();
                    Robot.getMasterRequest().mergeRooms(AppCache.did, mapController.getMapHeadId(), data);

                }

            }

        }
    }

    /**
     * Type of the first planRooms entry with this id, or 0 when there is none.
     */
    private int getRoomType(int roomId) {
        if (planRooms != null) {
            for (PlanRoomInfo info : planRooms) {
                if (info.getRoomId() == roomId) {
                    return info.getRoomType();
                }
            }
        }

        return 0;
    }

    /**
     * 重置选择状态
     */

    private void resetSelection() {
        // Clears the clean state of every room in the plan, turns the controller view off, empties
        // selectedRoomList and zeroes the split line. The plan must already be loaded here.
        List<CleanPlanInfo.CleanRoom> roomList = mapController.getCleanPlanInfo().getCleanRoomList();
        for (int i = 0; i < roomList.size(); i++) {
            roomList.get(i).setCleanState((byte) 0);

        }

        mapController.setViewEnabled(false);
        selectedRoomList.clear();

        splitLineStartX = 0;
        splitLineStartY = 0;
        splitLineEndX = 0;
        splitLineEndY = 0;

    }

    /**
     * Validates the name field: it must be non-empty and at most 32 bytes. Then the current plan
     * is saved, through saveCleanPlan300 on device type 21 and saveNewServerPlan on every other
     * type.
     */
    private void savePlan() {
        mapName = planNameEdit.getText().toString();
        if (TextUtils.isEmpty(mapName)) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.clean_plan_input_map_name));
            return;
        }
        if (mapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.name_length_limit));
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(planNameEdit.getWindowToken(), 0);

        // Without a loaded plan nothing is saved and no message is shown.
        CleanPlanInfo cleanPlanInfo = mapController.getCleanPlanInfo();
        if (cleanPlanInfo == null) return;

        int mapHeadId = cleanPlanInfo.getMapHeadId();
        int roomNumber = cleanPlanInfo.getCleanRoomNumber();
        List<CleanPlanInfo.CleanRoom> list = cleanPlanInfo.getCleanRoomList();
        byte[] cleanRoomData = new byte[list.size() * 35];
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            CleanPlanInfo.CleanRoom room = list.get(i);
            byte roomId = room.getRoomId();
            String cleanName = room.getCleanName();
            byte cleanState = room.getCleanState();
            byte[] bytes = cleanName.getBytes();
            position = i * 35;
            cleanRoomData[position] = roomId;
            cleanRoomData[++position] = (byte) bytes.length;
            System.arraycopy(bytes, 0, cleanRoomData, ++position, bytes.length);
            cleanRoomData[position + 32] = cleanState;
            position += 32;
        }


        List<AreaByteInfo> areaByteInfoList = mapController.getAreaByteInfo();
        int size = areaByteInfoList.size();
        LogUtils.e("Robot/ActCleanPlan", "saveCleanPlan wallInfoList : " + areaByteInfoList);
        byte[] virturalRoomData = new byte[size * 92];
        int nIndex = 0;
        for (int i = 0; i < size; i++) {
            AreaByteInfo byteInfo = areaByteInfoList.get(i);
            byte[] id = ByteUtils.getByteArray(byteInfo.getId());
            System.arraycopy(id, 0, virturalRoomData, nIndex, id.length);
            nIndex += id.length;
            byte[] type = ByteUtils.getByteArray(byteInfo.getType());
            System.arraycopy(type, 0, virturalRoomData, nIndex, type.length);
            nIndex += type.length;
            byte[] count = ByteUtils.getByteArray(byteInfo.getCount());
            System.arraycopy(count, 0, virturalRoomData, nIndex, count.length);
            nIndex += count.length;
            float[] point = byteInfo.getPoint();

            for (int j = 0; j < point.length; j++) {
                byte[] t = ByteUtils.getByteArray(point[j]);
                System.arraycopy(t, 0, virturalRoomData, nIndex, t.length);
                nIndex += t.length;

            }

        }

        // The local map-list cache is flagged as changed before the save request goes out.
        if (memoryMapCache != null) {
            memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(ActivityCleanPlan.this, memoryMapCache);
        }

        if (AppCache.deviceType == 21) {
            saveCleanPlan300(cleanPlanInfo);
        } else {
            saveNewServerPlan(cleanPlanInfo);
        }
    }

    /**
     * Handles the setPlanData6090 push. On result 0 it asks for the map again, disables and dims
     * the action row, shows success and marks mapChanged; any other result only shows a failure
     * toast.
     */
    private void onPlanDataSet(int result) {
        if (result == 0) {
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            mergeAreaLayout.setEnabled(false);
            splitAreaLayout.setEnabled(false);
            renameAreaLayout.setEnabled(false);

            mergeAreaLayout.setAlpha(0.4f);
            splitAreaLayout.setAlpha(0.4f);
            renameAreaLayout.setAlpha(0.4f);
            Log.i("Robot/ActCleanPlan", "onPushMessage: mRoomIDSelectList " + selectedRoomIds);
            RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
            mapChanged = true;
        } else {
            RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
        }
    }

    /**
     * Sends one line, the current split endpoints, to split lastSelectedRoomId on the controller's
     * current map head. pendingSplitSave is set up front so that the next map packet is accepted.
     */
    private void saveSplitRoom() {
        LogUtils.i("Robot/ActCleanPlan", "saveSplitRoom");
        pendingSplitSave = true;
        int mapHeadId = mapController.getMapHeadId();
        List<SplitLineDataRsp.SplitLineData.LineBean> lineList = new ArrayList<>();
        SplitLineDataRsp.SplitLineData.LineBean bean = new SplitLineDataRsp.SplitLineData.LineBean();
        bean.setStartX(splitLineStartX);
        bean.setStartY(splitLineStartY);
        bean.setEndX(splitLineEndX);
        bean.setEndY(splitLineEndY);
        lineList.add(bean);
        LogUtils.i("Robot/ActCleanPlan", "saveSplitRoom data : " + mode);
        // Setting mode 23 makes the shared result handler treat the reply as a split.
        mode = 23;
        showTimeOutLoadingDialog(20000);
        Robot.getMasterRequest().splitRooms(AppCache.did, mapHeadId, lastSelectedRoomId, lineList);
    }

    /**
     * Opens the room-class dialog for clickedRoomId, with the class preselected from its stored
     * type and the name field filled with its name, or with its type name when the name is empty.
     */
    private void showRoomClassDialog() {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);


        // roomClasses comes from initRoomClassData, which enterRoomNameMode runs before any
        // mode-24 tap can reach this dialog.
        RoomClassDialog roomDialog = new RoomClassDialog(ActivityCleanPlan.this, roomClasses, getRoomTypeIndex(getRoomType(clickedRoomId)));
        roomDialog.setOnDismissListener(dialog -> onRoomDialogDismiss(dialog));
        EditText nameEdit = roomDialog.getEditText();
        tipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(clickedRoomId)));
        String roomNamePlan = getRoomName(clickedRoomId);
        if (TextUtils.isEmpty(roomNamePlan)) {
            roomNamePlan = getRoomTypeName(getRoomType(clickedRoomId));
        }
        if (!TextUtils.isEmpty(roomNamePlan)) {
            nameEdit.setText(roomNamePlan);
            nameEdit.setSelection(roomNamePlan.length());
        }
        // No does nothing and Yes only shows the keyboard. Picking a class renames the room at
        // once, and the keyboard's Done action applies the typed name.
        roomDialog.setOnNoClickListener(v -> ignoreClick(v))
                .setOnYesClickListener(v -> showKeyboard(nameEdit, v), roomNamePlan)
                .setOnRoomSelectListener(index -> onRoomTypeSelect(nameEdit, index))
                .show();
        nameEdit.setOnEditorActionListener((v, actionId, event) -> onRoomNameEditorAction(nameEdit, roomDialog, v, actionId, event));
    }

    /**
     * Sets mode and lays out the matching view. enterMode and enterRoomNameMode assign mode again
     * themselves.
     */
    private void switchMode(int mode) {
        Log.i("Robot/ActCleanPlan", "toModeView: --->> mode: " + mode);
        this.mode = mode;
        switch (mode) {
            case 20:
                showDefaultView();
                break;

            case 22:
                enterMode(mode);

                break;
            case 23:
                enterMode(mode);
                break;

            case 24:
            case 26:
                enterRoomNameMode();
                break;
        }
    }

    /**
     * Slides the floor panel down by its measured height over 300 ms, then hides it and its
     * backdrop after 500 ms, once the animation has ended.
     */
    public void hideBottomPanel() {
        ObjectAnimator.ofFloat(listSelectArea, "translationY", 0, bottomPanelHeight).setDuration(300).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listSelectArea.setVisibility(View.GONE);
                allSelectArea.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * The panel's height is only known after layout, so a one-shot global layout listener measures
     * it and slides the panel up from that offset to 0.
     */
    public void showBottomPanel() {
        allSelectArea.setVisibility(View.VISIBLE);
        listSelectArea.setVisibility(View.VISIBLE);
        ViewTreeObserver observer = listSelectArea.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listSelectArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bottomPanelHeight = listSelectArea.getHeight();
                ObjectAnimator.ofFloat(listSelectArea, "translationY", bottomPanelHeight, 0).setDuration(500).start();
            }
        });
    }

    /**
     * Requires a loaded plan. Picking the custom name opens a free-text dialog; a confirmed index
     * is turned into a type code and saved.
     */
    public void showRoomTypeDialog() {
        if (mapController.getCleanPlanInfo() == null) {
            return;
        }
        RenameAreaDialog dialog = new RenameAreaDialog(this);
        dialog.show();

        dialog.setOnNameSelectListener(name -> onRoomTypePicked(dialog, name));
        dialog.setOnRenameCancelListener(() -> dialog.dismiss());
        dialog.setOnRenameConfirmListener(curIndex -> onRoomTypeIndexPicked(dialog, curIndex));
    }

    private void onMergeConfirm(View v) {

        sendMergeRooms();
    }

    /**
     * Needs exactly one selected room. planRooms is refreshed from the plan before the type dialog
     * opens, so getRoomType sees current data.
     */
    private void onRenameConfirm(View v) {

        if (planRooms != null && selectedRoomList.size() == 1) {
            loadPlanRooms();
            exitSplitMode();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_rename_one_room));
        }

    }

    /**
     * Errors from clearing the background or releasing resources are logged and do not end the
     * subscription with an error.
     */
    private void onSubscribeNext(String s) throws Exception {

        try {
            mapController.setBackground((Drawable) null);
            mapController.releaseResources();

        } catch (Exception e) {
            Log.e("Robot/ActCleanPlan", "accept: Exception ---> " + e);
        }
    }

    /**
     * Builds one MapRoomInfo per room (id, name, state) and one RobotAreaDataInfo per virtual
     * area, reading the points as x,y pairs. They are sent with planId, planName and mapName
     * through saveCleanPlan.
     */
    private void saveNewServerPlan(CleanPlanInfo cleanPlanInfo) {
        Log.i("Robot/ActCleanPlan", "saveCleanPlan: new Server 新服务器的");
        int mapHeadId = cleanPlanInfo.getMapHeadId();

        List<CleanPlanInfo.CleanRoom> cleanRooms = cleanPlanInfo.getCleanRoomList();

        List<AreaByteInfo> virtualAreaList = mapController.getAreaByteInfo();

        List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> mapRoomInfoList = new ArrayList<>();

        float[] t;
        for (int i = 0; i < cleanRooms.size(); i++) {
            CleanPlanInfo.CleanRoom room = cleanRooms.get(i);
            byte roomId = room.getRoomId();
            String cleanName = room.getCleanName();
            byte cleanState = room.getCleanState();

            SaveCleaPlanRsp.SetPlanData.MapRoomInfo mapRoomInfo = new SaveCleaPlanRsp.SetPlanData.MapRoomInfo(roomId, cleanName, cleanState);

            mapRoomInfoList.add(mapRoomInfo);
        }

        List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> robotAreaDataInfos = new ArrayList<>();

        for (int i = 0; i < virtualAreaList.size(); i++) {
            AreaByteInfo byteInfo = virtualAreaList.get(i);
            int id = byteInfo.getId();
            int type = byteInfo.getType();
            int count = byteInfo.getCount();
            t = byteInfo.getPoint();
            List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData> robotRouteDataList = new ArrayList<>();
            float[] values = new float[2];
            for (int j = 0; j < t.length; j++) {
                values[0] = t[j];
                values[1] = t[++j];
                SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData data = new SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData(values[0], values[1]);
                if (j > t.length) {
                    break;
                }
                robotRouteDataList.add(data);
            }

            SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo areaDataInfo = new SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo(id, type, count, robotRouteDataList);
            robotAreaDataInfos.add(areaDataInfo);

        }

        showTimeOutLoadingDialog();
        Robot.getMasterRequest().saveCleanPlan(AppCache.did, mapHeadId, planId, planName, mapName, mapRoomInfoList, robotAreaDataInfos);
    }

    /**
     * Clearing with PorterDuff CLEAR erases every pixel, including the white tint laid down in
     * setupSplitDrawing, leaving the overlay fully transparent.
     */
    private void clearSplitCanvas() {
        if (splitCanvas != null) {
            splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawImage.setImageBitmap(splitBitmap);
        }
    }

    private void onSavePlanClick(View view) {
        savePlan();
    }

    /**
     * Leaves split drawing: the overlay is cleared, the icons return to gray, every selection is
     * reset, the controller stays in mode 23 without editing, and the drawing view is hidden.
     */
    private void finishSplit() {

        if (splitCanvas != null) {
            clearSplitCanvas();
        }
        mergeImage.setImageResource(R.drawable.ic_split_complete_gray);
        splitImage.setImageResource(R.drawable.ic_split_back_gray);
        resetSelection();
        mapController.setCleanMode(23, false);
        drawImage.setVisibility(View.GONE);
    }

    /**
     * One-second pause on the io thread before the main thread releases the map resources.
     */
    private void emitDelay(ObservableEmitter<String> emitter) throws Exception {
        sleepCurrentThread(1000);
        emitter.onNext("");
    }

    /**
     * Renames every plan entry with this id. The change is local until a save sends the plan.
     */
    private void renameRoom(String cleanName, byte roomId1) {
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (mCleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> mRoomList = mCleanPlanInfo.getCleanRoomList();
        if (mRoomList == null || mRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom item : mRoomList) {
            if (item.getRoomId() == roomId1) {
                item.setCleanName(cleanName);
            }
        }
    }

    /**
     * Sends mergedRoomGroups after regrouping, one byte array per group, with a 20-second loading
     * timeout. pendingMergeSave is set first and the local cache is flagged as changed.
     */
    private void saveMergeRoom() {
        LogUtils.i("Robot/ActCleanPlan", "saveMergeRoom----" + mergedRoomGroups);
        pendingMergeSave = true;
        List<List<Byte>> mergedRoomGroupsList = new ArrayList<>();
        for (HashSet<Byte> hashSet : mergedRoomGroups) {
            List<Byte> roomList = new ArrayList<>();
            for (byte roomid : hashSet) {
                roomList.add(roomid);
            }
            mergedRoomGroupsList.add(roomList);
        }
        // For example, groups {1,2} and {2,3} come back as a single group [1,2,3], so the robot
        // receives one merge for them.
        List<List<Byte>> mergeNewList = regroupRoomLists(mergedRoomGroupsList);

        Log.e("Robot/ActCleanPlan", "saveMergeRoom:   newList = " + mergeNewList.size() + " , " + mergeNewList);
        int len = mergeNewList.size();
        int mapHeadInfo = mapController.getMapHeadId();
        List<byte[]> data = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            List<Byte> roomList = mergeNewList.get(i);
            int length = roomList.size();
            byte[] mergedRoomData = new byte[length];
            for (int j = 0; j < length; j++) {
                mergedRoomData[j] = roomList.get(j);
            }
            data.add(mergedRoomData);
            LogUtils.i("Robot/ActCleanPlan", "saveMergeRoom roomData : " + Arrays.toString(mergedRoomData));
        }
        showTimeOutLoadingDialog(20000);

        if (memoryMapCache != null) {
            memoryMapCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(ActivityCleanPlan.this, memoryMapCache);
        }
        Robot.getMasterRequest().mergeRooms(AppCache.did, mapHeadInfo, data);
    }

    /**
     * Shared handler for split and merge results, told apart by mode. Result 0 succeeds, -1 and
     * 111101 show the split-too-small message, and 111102 fails and reloads the map. Every other
     * result only shows a failure toast.
     */
    private void onSplitResult(int result) {
        if (result == 0) {
            if (mode == 23) {
                finishSplit();
                pendingSplitSave = true;
                RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
                mapChanged = true;
            } else if (mode == 22) {
                pendingMergeSave = true;
                RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
                mapChanged = true;
            }
            // After success both selection lists are emptied, then the global map and every memory
            // map are requested. onMemoryMapList then rebuilds the thumbnails.
            selectedRoomList.clear();
            mergedRoomGroups.clear();
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        } else if (result == -1 || result == 111101) {
            RobotToast.getInstance(this).show(getString(R.string.setting_split_room_small));
        } else if (result == 111102) {
            RobotToast.getInstance(this).show(getString(R.string.set_failed));
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        } else {
            RobotToast.getInstance(this).show(getString(R.string.set_failed));
        }


    }

    /**
     * Turns a dialog index into roomTypeCode: 0 to 6 give 2001 to 2007 and 7 gives 2020. Any other
     * index leaves the previous code, which is then written to every planRooms entry for
     * clickedRoomId.
     */
    private void setRoomTypeByIndex(int index) {
        switch (index) {
            case 0:
                roomTypeCode = 2001;
                break;
            case 1:
                roomTypeCode = 2002;
                break;
            case 2:
                roomTypeCode = 2003;
                break;
            case 3:
                roomTypeCode = 2004;
                break;
            case 4:
                roomTypeCode = 2005;
                break;
            case 5:
                roomTypeCode = 2006;
                break;
            case 6:
                roomTypeCode = 2007;
                break;
            case 7:
                roomTypeCode = 2020;
                break;
        }
        for (int i = 0; i < planRooms.size(); i++) {
            if (clickedRoomId == planRooms.get(i).getRoomId()) {
                planRooms.get(i).setRoomType(roomTypeCode);
            }
        }
    }

    /**
     * Confirming switches to the given mode; Cancel closes the dialog without changing anything.
     */
    private void showClearTipDialog(final int mode) {

        String msg = "";
        if (mode == 22) {
            msg = mContext.getString(R.string.clean_plan_clear_merge_tip);
        } else if (mode == 23) {
            msg = mContext.getString(R.string.clean_plan_clear_split_tip);
        }
        new RobotDialogBuilder(this).create().setTitle(mContext.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchMode(mode);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Closes the loading dialog, reads the integer result from the push content, and handles it on
     * the UI thread.
     */
    private void handleRoomResult(String content) {
        dismissLoadingDialog();
        JsonParser jsonParser = new JsonParser();
        JsonObject object = jsonParser.parse(content).getAsJsonObject();
        int result = object.get("result").getAsInt();
        runOnUiThread(() -> onSplitResult(result));
    }


    /*将含有相同房间的分组合并成一组*/

    public List<List<Byte>> regroupRoomLists(List<List<Byte>> list) {

        // Joins groups that share a room id, working on the given list in place. For each group i,
        // index becomes a later group sharing one of its ids. The two are removed and their union
        // is inserted at the front; one partner is joined per pass.
        Log.e("mergedebug", "saveMergeRoom:   map = " + list.size() + " , " + list);
        for (int i = 0; i < list.size(); i++) {
            List<Byte> group = list.get(i);
            int index = -1;
            for (int j = 0; j < group.size(); j++) {
                int roomId = group.get(j);

                for (int k = i + 1; k < list.size(); k++) {
                    if (containsRoomId(roomId, list.get(k))) {
                        Log.i("mergedebug", "saveMergeRoom:    k: " + k + ", i = " + i);
                        index = k;
                        break;
                    }
                }
            }

            // For example, [[1,2],[3],[2,4]]: at i=0, id 2 is found in the group at index 2, so
            // [2,4] and [1,2] are removed and [1,2,4] is inserted first, giving [[1,2,4],[3]]. At
            // i=1, [3] has no partner.
            if (index >= 0) {
                List<Byte> newList = mergeRoomIds(group, list.get(index));
                Log.i("mergedebug", "saveMergeRoom:    index: " + index + ", i = " + i + " , newList: " + newList);
                // The partner is removed by index before the group is removed by identity, so the
                // partner's position is still correct when it is taken out.
                list.remove(index);
                list.remove(group);
                list.add(0, newList);

            }
        }

        Log.e("mergedebug", "saveMergeRoom: new  map = " + list.size() + " , " + list);
        return list;
    }

    /*合并多个数组，当a数组中有元素与b数组重复，则不加入b数组*/
    public List<Byte> mergeRoomIds(List<Byte> a, List<Byte> b) {
        // Result keeps a in order, then appends each id of b that is not in a. For example, [1,2]
        // and [2,4] give [1,2,4]. Repeats inside b are not filtered.
        List<Byte> c = new ArrayList<>(a);
        for (int i = 0; i < b.size(); i++) {
            if (!containsRoomId(b.get(i), a)) {
                c.add(b.get(i));
            }
        }
        return c;
    }

    /*若a数组包含b*/
    public boolean containsRoomId(int b, List<Byte> a) {
        // Each Byte is unboxed and compared as a number, so ids match by value rather than by
        // object.
        for (int i = 0; i < a.size(); i++) {
            if (b == a.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns to the default step. Split drawing is ended, the merge and split icons and texts are
     * restored, the name field is shown and the title hidden, and the controller is put in the
     * current mode with editing on.
     */
    private void showDefaultView() {

        finishSplit();
        nextText.setText(R.string.next); // 恢复按钮文本为原来的样子
        mergeImage.setImageResource(R.drawable.home_merge);
        mergeText.setText(R.string.home_mode_merge);
        splitImage.setImageResource(R.drawable.home_split);
        splitText.setText(R.string.home_mode_split);
        mergeLayout.setVisibility(View.VISIBLE);
        splitLayout.setVisibility(View.VISIBLE);
        mergeDoneButton.setVisibility(View.GONE);
        nameEditLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        drawImage.setVisibility(View.GONE);

        if (isTypeDefault) {
            tipText.setText(R.string.clean_plan_input_map_name);

        } else {
            tipText.setText(getString(R.string.clean_plan_tip));
        }
        mergeImage.setImageResource(R.drawable.home_merge);
        mapController.setCleanMode(mode, true);
    }

    /**
     * Records the room as lastSelectedRoomId and sets its clean state to 1 or 0. In controller
     * modes 22 and 23 it also keeps selectedRoomList free of duplicates and passes the state to
     * the room's whole merge group.
     */
    private void setRoomSelect(byte roomId, boolean select) {
        lastSelectedRoomId = roomId;
        LogUtils.i("Robot/ActCleanPlan", "setRoomSelect roomId : " + roomId + ", select : " + select);
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (mCleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> mRoomList = mCleanPlanInfo.getCleanRoomList();
        if (mRoomList == null || mRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom item : mRoomList) {
            if (item.getRoomId() == roomId) {

                // Clean state doubles as the selection mark: mergeSelectedRooms treats rooms above
                // 0 as selected, and resetSelection writes 0 to every room.
                item.setCleanState((byte) (select ? 1 : 0));
                if (mapController.getCleanMode() == 22 || mapController.getCleanMode() == 23) {
                    if (select) {
                        if (!selectedRoomList.contains(roomId)) selectedRoomList.add(roomId);
                    } else {
                        int index = selectedRoomList.indexOf(roomId);
                        if (index >= 0 && index < selectedRoomList.size()) {
                            selectedRoomList.remove(index);
                        }
                    }

                    // Grouped rooms are selected and deselected together, so a tap on one room of
                    // a pending merge group changes every room in it.
                    if (mergedRoomGroups.size() > 0) {
                        byte cleanState = (byte) (select ? 1 : 0);
                        linkSelect(cleanState, roomId, mRoomList);
                    }


                }


            }
        }
        LogUtils.i("Robot/ActCleanPlan", "setRoomSelect mRoomSelectList : " + selectedRoomList);
    }

    /**
     * Type code to localized name: 2001 to 2007 give bedroom, dining room, bathroom, hall,
     * kitchen, living room and balcony; any other code gives the other-room name.
     */
    private String getRoomTypeName(int roomType) {
        String name;
        switch (roomType) {
            case 2001:
                name = getString(R.string.clean_plan_bedroom);
                break;
            case 2002:
                name = getString(R.string.clean_plan_dining_room);
                break;
            case 2003:
                name = getString(R.string.clean_plan_bathroom);
                break;
            case 2004:
                name = getString(R.string.clean_plan_hall);
                break;
            case 2005:
                name = getString(R.string.clean_plan_kitchen);
                break;
            case 2006:
                name = getString(R.string.clean_plan_living_room);
                break;
            case 2007:
                name = getString(R.string.clean_plan_balcony);
                break;
            default:
                name = getString(R.string.dialog_room_class_room_other);
                break;
        }
        return name;
    }

    /**
     * Free-text rename for a tapped room. Input is capped at 12 characters, and the name must be
     * non-empty and at most 32 bytes. The rename stays local until the plan is saved.
     */
    private void showRenameDialog(byte roomId) {

        RobotThreeDialogBuilder builder = new RobotThreeDialogBuilder(this).create();
        builder.setTitle(getString(R.string.edit_area_rename))
                .setMaxLength(12)
                .setEditHint(getString(R.string.clean_plan_input_map_name_three))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = builder.getInputText();
                        if (TextUtils.isEmpty(name)) {
                            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_rename));
                            return;
                        }
                        if (name.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }
                        // The dialog stays open after a valid name; only the label and the plan
                        // entry change here.
                        mapController.setRoomText(name);
                        renameRoom(name, roomId);
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Enters naming mode 24, with mode set before the name is validated. The Next text becomes
     * Save so that the next click saves the plan, and initRoomClassData runs the automatic
     * labelling and opens the first class dialog.
     */
    private void enterRoomNameMode() {
        mode = 24;
        mapName = planNameEdit.getText().toString().trim();
        inputMethodManager.hideSoftInputFromWindow(planNameEdit.getWindowToken(), 0);
        if (TextUtils.isEmpty(mapName)) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.clean_plan_input_map_name));
            return;
        }
        if (mapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.name_length_limit));
            return;
        }
        nameEditLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        nextText.setText(getString(R.string.save));
        clearSplitCanvas();
        initRoomClassData();
        drawImage.setVisibility(View.GONE);
        titleText.setText(mapName);


        tipText.setText(getString(R.string.clean_plan_tip_room_name));
        mergeLayout.setVisibility(View.GONE);
        splitLayout.setVisibility(View.GONE);

        mapController.setCleanMode(mode, false);
    }

    /**
     * For each merge group containing the room, writes the given clean state to every room of the
     * group, so the group's rooms change together.
     */
    private void linkSelect(byte state, byte roomId, List<CleanPlanInfo.CleanRoom> mRoomList) {
        for (HashSet<Byte> curRoomList : mergedRoomGroups) {
            boolean isContain = false;
            if (curRoomList.contains(roomId)) {
                isContain = true;
            }
            if (isContain) {
                LogUtils.i("Robot/ActCleanPlan", "linkSelect -> " + curRoomList);
                for (Byte item : curRoomList) {
                    for (CleanPlanInfo.CleanRoom room : mRoomList) {
                        if (room.getRoomId() == item) {
                            room.setCleanState(state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the picked name for the confirm step. Only the custom entry acts at once: it closes
     * this dialog and opens the free-text dialog with type id 999.
     */
    private void onRoomTypePicked(RenameAreaDialog dialog, String name) {
        selectedRoomTypeName = name;
        if (name.equals(getString(R.string.clean_plan_custom))) {
            dialog.dismiss();
            showCustomRoomDialog(lastSelectedRoomId, 999);
        }
    }

    /**
     * The index order differs from setRoomTypeByIndex: 0 living room (2006), 1 bedroom (2001), 2
     * bathroom (2003), 3 kitchen (2005), 4 balcony (2007), 5 other (2020). Any other index keeps
     * code 0, so savePlanWithRoomType leaves the room's type unchanged.
     */
    private void onRoomTypeIndexPicked(RenameAreaDialog dialog, int curIndex) {

        int roomTypeCode = 0;

        switch (curIndex) {
            case 0:
                roomTypeCode = 2006;
                break;

            case 1:
                roomTypeCode = 2001;
                break;

            case 2:
                roomTypeCode = 2003;
                break;

            case 3:
                roomTypeCode = 2005;
                break;

            case 4:
                roomTypeCode = 2007;
                break;

            case 5:
                roomTypeCode = 2020;
                selectedRoomTypeName = getString(R.string.clean_plan_other);

                break;


        }

        // The name comes from the separate name listener, except for index 5, which sets the other
        // name above. The room is relabelled, renamed and saved in that order.
        dialog.dismiss();
        mapController.setRoomText(selectedRoomTypeName);
        renameRoom(selectedRoomTypeName, lastSelectedRoomId);
        savePlanWithRoomType(mapController.getCleanPlanInfo(), selectedRoomTypeName, lastSelectedRoomId, roomTypeCode);

    }

    /**
     * Marks only the tapped row as selected, refreshes the list, and remembers the index for the
     * material confirm.
     */
    @Override
    public void onPositionChanged(int position) {

        for (int i = 0; i < areaAdapter.getItems().size(); i++) {
            areaAdapter.getItems().get(i).setSelect((i == position));
        }
        areaAdapter.notifyDataSetChanged();
        selectedAreaIndex = position;
    }

    /**
     * Handles the setPlan push: result 0 shows success and closes the screen; any other result
     * keeps it open.
     */
    private void onSetPlanResult(int result) {
        if (result == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
            finish();
        } else {
            RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
        }
    }

    /**
     * Prepares a transparent-ready overlay the size of the map container and handles touches on
     * it: a drag draws a raw line, and on release the line is snapped to a room contour through
     * NewSplitUtil.
     */
    private void setupSplitDrawing(int roomId) {

        splitPaint = new Paint();
        splitPaint.setStrokeWidth(6);
        splitPaint.setColor(0xffffb011);

        // The map container must already be laid out, since Bitmap.createBitmap throws for a width
        // or height of 0.
        splitBitmap = Bitmap.createBitmap(mapContainer.getWidth(), mapContainer.getHeight(), Bitmap.Config.ARGB_8888);
        splitCanvas = new Canvas(splitBitmap);
        // A white tint covers the map until the first touch clears it.
        splitCanvas.drawColor(getResources().getColor(R.color.white_a));
        drawImage.setVisibility(View.VISIBLE);
        drawImage.setOnTouchListener(new View.OnTouchListener() {

            float localOrignalXToServe;
            float localOrignalYToServe;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down records the start and clears the overlay; Move redraws the raw line from
                // the start point; Up computes and draws the snapped line. Every event is consumed
                // by returning true.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        clearSplitCanvas();
                        Log.i("info", "clearDrawLine==" + event.getY());
                        localOrignalXToServe = event.getX();
                        localOrignalYToServe = event.getY();
                        splitTouchDownX = localOrignalXToServe;
                        splitTouchDownY = localOrignalYToServe;
                        isDrawing = false;
                        splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        float distance1 = (moveX - splitTouchDownX) * (moveX - splitTouchDownX) + (moveY - splitTouchDownY) * (moveY - splitTouchDownY);
                        distance1 = (float) Math.sqrt(distance1);
                        // Drags shorter than 20 pixels from the start point draw nothing, so a tap
                        // does not leave a dot.
                        if (distance1 < 20.0f) {
                            splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            return true;
                        }
                        Log.i("info", "clearDrawLine1==" + event.getY());
                        splitCanvas.drawLine(localOrignalXToServe, localOrignalYToServe, moveX, moveY, splitPaint);
                        drawImage.setImageBitmap(splitBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        isDrawing = true;
                        splitTouchUpX = event.getX();
                        splitTouchUpY = event.getY();

                        float distance = (splitTouchUpX - splitTouchDownX) * (splitTouchUpX - splitTouchDownX) +
                                (splitTouchUpY - splitTouchDownY) * (splitTouchUpY - splitTouchDownY);
                        distance = (float) Math.sqrt(distance);
                        if (distance < 20.0f) {
                            splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            return true;
                        }

                        // The screen points are converted to map coordinates; a null conversion or
                        // a missing map head ends the gesture without a line.
                        float[] startFloat = mapController.screenToMapPoint(splitTouchDownX, splitTouchDownY);
                        float[] endFloat = mapController.screenToMapPoint(splitTouchUpX, splitTouchUpY);

                        if (startFloat == null
                                || endFloat == null
                                || mapController == null) {
                            return true;
                        }
                        MapHeadInfo mapHead = mapController.getMapHead();
                        if (mapHead == null) {
                            return true;
                        }

                        //拿到起点终点
                        int startX = (int) ((startFloat[0] - mapHead.getMinX()) / mapHead.getResolution());
                        // Map to grid cell is (value - min) / resolution, truncated toward zero.
                        // For example, with minX -10 and resolution 0.5, an x of -7.5 gives cell 5
                        // and -7.3 also gives cell 5.
                        int startY = (int) ((startFloat[1] - mapHead.getMinY()) / mapHead.getResolution());
                        int endX = (int) ((endFloat[0] - mapHead.getMinX()) / mapHead.getResolution());
                        int endY = (int) ((endFloat[1] - mapHead.getMinY()) / mapHead.getResolution());

                        List<CleanPlanInfo.CleanRoom> cleanRoomList = mapController.getCleanPlanInfo().getCleanRoomList();
                        float mapX = 0;
                        float mapY = 0;
                        if (cleanRoomList != null) {
                            for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                                if (roomId == cleanRoom.getRoomId()) {
                                    mapX = cleanRoom.getX();
                                    mapY = cleanRoom.getY();
                                }
                            }
                        }
                        // Grid cell of the room's stored point, passed to the contour search with
                        // the line. 0,0 is used when the room is not in the plan.
                        int bedroomXint = (int) ((mapX - mapHead.getMinX()) / mapHead.getResolution());
                        int bedroomYint = (int) ((mapY - mapHead.getMinY()) / mapHead.getResolution());

                        NewSplitUtil.TPoint tPoint;
                        List<NewSplitUtil.TPoint> pointsList = new ArrayList<>();
                        // The contour points come from the chain of the room being split; with no
                        // matching chain, an empty list is passed.
                        List<CleanRoomChain.RoomChain> chains = mapController.getCleanRoomChain().getmChainList();
                        List<CleanRoomChain.ChainPoint> pointList = null;

                        if (chains != null) {
                            for (CleanRoomChain.RoomChain roomChain : chains) {
                                if (roomId == roomChain.getRoomId()) {
                                    pointList = roomChain.getPointList();
                                    break;
                                }
                            }
                        }

                        if (pointList != null) {
                            for (CleanRoomChain.ChainPoint point : pointList) {
                                int value = point.getValue();
                                // Chain values above 50 or below 0 are replaced by 88 before being
                                // handed to the contour search.
                                value = value > 50 ? 88 : value;
                                value = value < 0 ? 88 : value;

                                tPoint = new NewSplitUtil.TPoint(point.getX(), point.getY(), value);
                                pointsList.add(tPoint);
                            }
                        }
                        int sizeX = mapHead.getSizeX();
                        int sizeY = mapHead.getSizeY();
                        int swtich2 = 1;
                        NewSplitUtil newSplitUtil = new NewSplitUtil();
                        // The search takes the grid size, both ends of the line, the switch value
                        // 1, the chain points and the room's cell, and reports success through
                        // isFlag.
                        NewSplitUtil.TResult result = newSplitUtil.findContourLineT(sizeX, sizeY, startX, startY, endX, endY, swtich2, pointsList, bedroomXint, bedroomYint);
                        splitLeftX = result.getLeft_x();
                        splitLeftY = result.getLeft_y();
                        splitRightX = result.getRight_x();
                        splitRightY = result.getRight_y();

                        // With no contour line the overlay is cleared and the split endpoints keep
                        // their previous values.
                        if (!result.isFlag()) {
                            clearSplitCanvas();
                        } else {

                            // Grid back to map coordinates is cell * resolution + min. For
                            // example, cell 5 with resolution 0.5 and minX -10 gives -7.5.
                            splitLineStartX = splitLeftX * mapHead.getResolution() + mapHead.getMinX();
                            splitLineStartY = splitLeftY * mapHead.getResolution() + mapHead.getMinY();
                            splitLineEndX = splitRightX * mapHead.getResolution() + mapHead.getMinX();
                            splitLineEndY = splitRightY * mapHead.getResolution() + mapHead.getMinY();

                            // The snapped ends are converted with mapToRobotPoint and drawn on the
                            // overlay at the resulting coordinates.
                            float[] start = mapController.mapToRobotPoint(splitLineStartX, splitLineStartY);

                            float[] end = mapController.mapToRobotPoint(splitLineEndX, splitLineEndY);

                            splitCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            splitCanvas.drawLine(start[0], start[1], end[0], end[1], splitPaint);
                            drawImage.setImageBitmap(splitBitmap);
                        }

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Builds SelectMapPlanRsp6090 room beans, with type and material from planRooms, and wall
     * beans, reading area points as x,y pairs. It sends them through saveCleanPlan6090 for the
     * controller's map head, under the name stored in the plan's map list.
     */
    private void saveCleanPlan300(CleanPlanInfo cleanPlanInfo) {
        Log.i("Robot/ActCleanPlan", "saveCleanPlan: new Server 新服务器的");
        int mapHeadId = cleanPlanInfo.getMapHeadId();

        List<CleanPlanInfo.CleanRoom> cleanRooms = cleanPlanInfo.getCleanRoomList();

        List<AreaByteInfo> virtualAreaList = mapController.getAreaByteInfo();

        List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfos = new ArrayList<>();
        List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> virwalls = new ArrayList<>();

        float[] t;
        for (int i = 0; i < cleanRooms.size(); i++) {
            CleanPlanInfo.CleanRoom room = cleanRooms.get(i);
            SelectMapPlanRsp6090.SelectMapPlan.RoomInfo bean = new SelectMapPlanRsp6090.SelectMapPlan.RoomInfo();

            bean.setCleanStatus(room.getCleanState());
            bean.setRoomID(room.getRoomId());
            bean.setRoomName(room.getCleanName());
            // getRoomType returns 0 for rooms missing from planRooms, so those rooms go out with
            // type 0 and no material.
            bean.setRoomTypeId(getRoomType(room.getRoomId()));

            for (PlanRoomInfo info : planRooms) {
                if (room.getRoomId() == info.getRoomId()) {
                    bean.setRoomMaterialId(info.getRoomMaterialId());
                    bean.setRoomTypeId(getRoomType(room.getRoomId()));
                }
            }
            roomInfos.add(bean);

        }


        for (int i = 0; i < virtualAreaList.size(); i++) {
            AreaByteInfo byteInfo = virtualAreaList.get(i);
            t = byteInfo.getPoint();
            SelectMapPlanRsp6090.SelectMapPlan.Virwall wallBean = new SelectMapPlanRsp6090.SelectMapPlan.Virwall();
            List<SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point> pointList = new ArrayList<>();

            wallBean.setID(byteInfo.getId());
            wallBean.setType(byteInfo.getType());
            wallBean.setCount(byteInfo.getCount());
            wallBean.setName("");
            wallBean.setCenter(new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(0f, 0f));
            float[] values = new float[2];
            for (int j = 0; j < t.length; j++) {
                values[0] = t[j];
                values[1] = t[++j];
                SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point point = new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(values[0], values[1]);
                if (j > t.length) {
                    break;
                }
                pointList.add(point);
            }
            wallBean.setPointList(pointList);
            virwalls.add(wallBean);

        }

        showTimeOutLoadingDialog();

        // The map name is taken from the first map-list entry whose head id equals the
        // controller's; with no match, the current mapName is sent.
        List<CleanPlanInfo.MapInfo> list = mapController.getCleanPlanInfo().getMapList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMapHeadId() == mapController.getMapHeadId()) {
                    mapName = list.get(i).getMapName();
                    break;
                }
            }
        }

        Robot.getMasterRequest().saveCleanPlan6090(AppCache.did, mapController.getMapHeadId(), mapName, virwalls, roomInfos);
    }

    /**
     * Shows the preset room names in a focusable popup at the tapped rect, offset by the
     * container's position on screen. Picking a name relabels the room; the custom entry opens the
     * free-text rename.
     */
    private void showRoomPopupWindow(int[] rect, byte roomId, int mapAreaHeight) {
        LogUtils.i("Robot/ActCleanPlan", "showRoomPopupWindow rect : " + Arrays.toString(rect));
        String[] arrays = getResources().getStringArray(R.array.room_name);
        List<String> roomList = new ArrayList<>(Arrays.asList(arrays));
        RoomAdapter adapter = new RoomAdapter(this, roomList);

        View roomView = View.inflate(this, R.layout.layout_room_list, null);
        TextView customText = (TextView) roomView.findViewById(R.id.clean_plan_custom_text);
        ListView listView = (ListView) roomView.findViewById(R.id.clean_plan_room_list);
        listView.setAdapter(adapter);
        customText.setOnClickListener(v -> onCustomNameClick(roomId, v));
        listView.setOnItemClickListener((parent, view, position, id) -> onRoomItemClick(roomList, roomId, parent, view, position, id));
        roomPopupWindow = new PopupWindow(roomView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        roomPopupWindow.setFocusable(true);
        roomPopupWindow.setOutsideTouchable(true);
        roomPopupWindow.setTouchable(true);

        int[] containerLocation = new int[2];
        mapContainer.getLocationOnScreen(containerLocation);

        // When mapAreaHeight is 1, the popup is raised by five item heights. For example, with
        // 48-pixel items, rect[1] 900 becomes 660.
        if (mapAreaHeight == 1) {
            rect[1] = rect[1] - getResources().getDimensionPixelSize(R.dimen.room_item_height) * 5;
        }
        roomPopupWindow.showAtLocation(mapController.getGlobalView(), Gravity.NO_GRAVITY, containerLocation[0] + rect[0], containerLocation[1] + rect[1]);

    }

    /**
     * Closes the popup before the rename dialog so the two are never shown together.
     */
    private void onCustomNameClick(byte roomId, View v) {
        if (roomPopupWindow != null) {
            roomPopupWindow.dismiss();
        }
        showRenameDialog(roomId);
    }

    /**
     * Applies the tapped preset name to both the map label and the plan entry. The change stays
     * local until the plan is saved.
     */
    private void onRoomItemClick(List<String> roomList, byte roomId, AdapterView<?> parent, View view, int position, long id) {

        if (roomPopupWindow != null) {
            roomPopupWindow.dismiss();
        }
        mapController.setRoomText(roomList.get(position));

        renameRoom(roomList.get(position), roomId);

    }

    /**
     * Asks for a free-text room name, capped at 12 characters and trimmed. A blank name keeps the
     * dialog open. A valid name relabels and renames lastSelectedRoomId, then saves with the given
     * type id.
     */
    private void showCustomRoomDialog(byte roomId, int mRoomTypeId) {

        RobotThreeDialogBuilder builder = new RobotThreeDialogBuilder(this).create();
        builder.setTitle(getString(R.string.clean_plan_custom))
                .setMaxLength(12)
                .setEditHint(getString(R.string.please_input_room_name))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = builder.getInputText().trim();
                        if (name.isEmpty()) {
                            RobotToast.getInstance(mContext).show(getString(R.string.room_name_is_not_empty));
                            return;
                        }
                        builder.dismiss();

                        mapController.setRoomText(name);
                        renameRoom(name, lastSelectedRoomId);
                        savePlanWithRoomType(mapController.getCleanPlanInfo(), name, roomId, mRoomTypeId);


                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Restores the tip text with the clicked room's current name, which may have changed while the
     * dialog was open.
     */
    private void onRoomDialogDismiss(DialogInterface dialog) {
        tipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(clickedRoomId)));
    }

    /**
     * Only asks for the soft keyboard when the input method manager reports itself active.
     */
    private void showKeyboard(EditText nameEdit, View v) {
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Sets roomTypeCode from the index first, so the setRoomValue call below receives the newly
     * picked code rather than the previous one.
     */
    private void onRoomTypeSelect(EditText nameEdit, int index) {
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        setRoomTypeByIndex(index);

        customRoomName = roomClasses.get(index).getName();
        mapController.setRoomText(customRoomName);
        mapController.setRoomValue(clickedRoomId, roomTypeCode);
        renameRoom(customRoomName, clickedRoomId);
    }

    /**
     * On Done, a non-empty typed name is applied with the current roomTypeCode and the dialog
     * closes; an empty name only shows a toast. Returning false leaves the default editor handling
     * in place.
     */
    private boolean onRoomNameEditorAction(EditText nameEdit, RoomClassDialog roomDialog, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            customRoomName = nameEdit.getText().toString();
            if (TextUtils.isEmpty(customRoomName)) {
                RobotToast.getInstance(this).show(getString(R.string.dialog_house_name_not_empty));
            } else {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                mapController.setRoomText(customRoomName);
                mapController.setRoomValue(clickedRoomId, roomTypeCode);
                renameRoom(customRoomName, clickedRoomId);
                roomDialog.dismiss();
            }
        }
        return false;
    }

    /**
     * Stored name of the room with this id. An empty string is returned when the plan, its room
     * list or the room is missing.
     */
    private String getRoomName(byte roomId1) {
        CleanPlanInfo mCleanPlanInfo = mapController.getCleanPlanInfo();
        if (mCleanPlanInfo == null) {
            return "";
        }
        List<CleanPlanInfo.CleanRoom> mRoomList = mCleanPlanInfo.getCleanRoomList();
        if (mRoomList == null || mRoomList.isEmpty()) {
            return "";
        }
        for (CleanPlanInfo.CleanRoom item : mRoomList) {
            if (item.getRoomId() == roomId1) {
                return item.getCleanName();
            }
        }
        return "";
    }

    private static void ignoreClick(View v) {
    }

    /**
     * Inverse of setRoomTypeByIndex's codes: 2001 to 2007 give indexes 0 to 6; any other code,
     * including 2020 and 0, gives 7, the other-room class.
     */
    private int getRoomTypeIndex(int roomProfile1) {

        int curIndex = 7;
        switch (roomProfile1) {
            case 2006:
                curIndex = 5;
                break;

            case 2002:
                curIndex = 1;
                break;

            case 2003:
                curIndex = 2;
                break;
            case 2004:
                curIndex = 3;
                break;
            case 2005:
                curIndex = 4;
                break;
            case 2001:
                curIndex = 0;
                break;
            case 2007:
                curIndex = 6;
                break;
            default:
                curIndex = 7;
                break;
        }
        return curIndex;
    }
}
