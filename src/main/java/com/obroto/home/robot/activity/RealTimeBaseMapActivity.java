/*
 * Drives a robot's live map screen. It binds the map view, status texts, battery indicator, bottom
 * function sheet and remote-control pad, and implements MapX9Contract.View so BaseMapPresenter can
 * push status codes, map lines, error codes and dialog requests into it. Some updates (area, time,
 * certain redraws, tip and remind dialogs, toasts) are not applied to views directly; they are
 * posted as numbered messages to weakHandler, and several of these first drop pending messages of
 * the same number so only the latest is applied. User actions from clicks, the sheet grid and
 * direction-pad touches mostly become device commands built by AliSkills and sent through
 * mPresenter.setPropertiesWithParams, gated by the presenter's current status code. Three RxJava
 * holders keep the find-robot timeout, the repeating direction command and delayed pause commands,
 * and onDestroy disposes all three.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.airbnb.lottie.LottieAnimationView;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.adapter.MapBottomSheetAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.fragment.AppRemindFragment;
import com.obroto.home.robot.fragment.DialogFragmentUtil;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.fragment.UseTipDialogFragment;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the view-side state shared by the map screens: the current USE_MODE, whether a locate
 * request is active, the pause timestamp, and the dialogs it creates lazily and then reuses.
 */
public abstract class RealTimeBaseMapActivity extends BackBaseActivity<BaseMapPresenter> implements MapX9Contract.View {
    final String TAG = RealTimeBaseMapActivity.class.getSimpleName();
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_setting;
    @BindView(R.id.rl_top)
    View rl_top;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.image_ele)
    ImageView image_ele;
    @BindView(R.id.tv_ele)
    TextView tv_ele;
    @BindView(R.id.layout_point)
    View layout_point;
    @BindView(R.id.layout_along)
    View layout_along;
    @BindView(R.id.layout_recharge)
    View layout_recharge;
    @BindView(R.id.layout_remote_control)
    View layout_remote_control;
    @BindView(R.id.tv_point_x9)
    TextView tv_point;
    @BindView(R.id.tv_along_x9)
    TextView tv_along;
    @BindView(R.id.tv_control_x9)
    TextView tv_control_x9;
    @BindView(R.id.tv_bottom_recharge)
    TextView tv_bottom_recharge;
    @BindView(R.id.image_control_back)
    ImageView image_max;
    @BindView(R.id.image_forward)
    ImageView image_forward;
    @BindView(R.id.image_left)
    ImageView image_left;
    @BindView(R.id.image_right)
    ImageView image_right;
    @BindView(R.id.tv_start_x9)
    TextView tv_start;
    @BindView(R.id.fl_control_x9)
    FrameLayout fl_control_x9;
    @BindView(R.id.ll_map_container)
    LinearLayout ll_map_container;
    @BindView(R.id.map_bottom_sheet)
    LinearLayout ll_bottom_sheet;
    @BindView(R.id.rv_bottom_sheet)
    RecyclerView rv_bottom_sheet;
    @BindView(R.id.v_map)
    MapViewX9 mMapView;
    /**
     * recyclerView信息
     */
    MapBottomSheetAdapter adapter;

    @BindView(R.id.image_center)
    ImageView image_center;


    @BindView(R.id.iv_map_start)
    ImageView iv_map_start;
    @BindView(R.id.iv_extension)
    ImageView iv_extension;
    /**
     * Created in initBottomSheet. Both the sheet callback and handler message 5 call setState on
     * it, so it must exist before either of them runs.
     */
    public BottomSheetBehavior mBottomSheetBehavior;

    @BindView(R.id.rl_status)
    View anchorView;
    /**
     * Created once in initView and then reused; showErrorPopup sets its content again each time it
     * shows it.
     */
    PopupWindow errorPopup;
    Animation animation;
    Animation animation_alpha;

    @BindView(R.id.iv_point_robot)
    ImageView iv_point_robot;
    @BindView(R.id.iv_along_robot)
    ImageView iv_along_robot;
    @BindView(R.id.iv_recharge_model)
    ImageView iv_recharge_model;
    @BindView(R.id.iv_recharge_stand)
    ImageView iv_recharge_stand;
    //定位机器人
    boolean isLocation = false;
    /**
     * Collects the delayed pause commands sent after a direction button is released, so onDestroy
     * can cancel any that are still waiting.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Ten-second timeout that clears the locating state. It is replaced each time locating starts
     * and disposed when locating is turned off.
     */
    Disposable findRobotDisposable;
    @BindView(R.id.start_clean)
    LottieAnimationView start_clean;
    /**
     * Time of the last ACTION_DOWN on a direction button. On release it decides how long to wait
     * before sending the pause command.
     */
    private long lastDownTime;
    /**
     * Repeating direction command started on ACTION_DOWN in long-press mode. It is disposed on
     * release, on cancel, on a new press, or in onDestroy.
     */
    private Disposable remoteDisposable;
    /**
     * Holds USE_MODE_NORMAL or USE_MODE_REMOTE_CONTROL. The remote-control open and close clicks
     * switch it, and showBottomView reads it to choose which panel is visible.
     */
    protected int USE_MODE = USE_MODE_NORMAL;
    public static final int USE_MODE_NORMAL = 1;
    public static final int USE_MODE_REMOTE_CONTROL = 2;
    //设备使用帮助弹框
    private UseTipDialogFragment useTipDialogFragment;
    private AppRemindFragment appRemindFragment;
    private DialogFragmentUtil tipDialog;

    /**
     * Created in attachPresenter. Every method that posts to it relies on attachPresenter having
     * run first: updateCleanArea, updateCleanTime, drawMap, the dialog and toast methods, and the
     * sheet items.
     */
    private WeakHandler weakHandler;

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        // Message numbers: 1 is the area text, 2 the time text, 3 a map redraw with a coordinate
        // list, 5 collapses the bottom sheet, 6 the robot-moved tip dialog, 7 the app-remind
        // dialog, 8 a toast. Any other number reaches default and does nothing.
        weakHandler = new WeakHandler(msg -> {
            //活动已销毁
            if (isDestroyed()) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    tv_area.setText((String) msg.obj);
                    break;
                case 2:
                    tv_time.setText((String) msg.obj);
                    break;
                case 3:
                    // The list cast here is the merged edge, forbid and work list that drawMap
                    // builds before posting message 3.
                    mMapView.drawMap((List<Coordinate>) msg.obj);
                    break;
                case 5:
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case 6:
                    // Built only on first use and then kept. Its OK button dismisses it and asks
                    // the presenter to set the app remind.
                    if (tipDialog == null) {
                        tipDialog = new DialogFragmentUtil.Builder().setLayoutId(R.layout.dialog_no_title)
                                .setText(R.id.tv_tip_content, UiUtil.getString(R.string.dialog_content_robot_moved))
                                .setCancelOutSide(false)
                                .addClickLister(R.id.tv_dialog_ok, v -> {
                                    tipDialog.dismiss();
                                    mPresenter.setAppRemind();
                                })
                                .build();
                    }
                    boolean isShowTip = (boolean) msg.obj;
                    // Acts only while isActivityInteraction is true. Otherwise the request is
                    // dropped, not queued, and the dialog stays as it was.
                    if (isActivityInteraction) {
                        // The isAdded checks stop the same fragment from being shown twice, and
                        // skip dismissing one that is not showing.
                        if (isShowTip && !tipDialog.isAdded()) {
                            tipDialog.show(getSupportFragmentManager(), "app_remind");
                        } else if (!isShowTip && tipDialog.isAdded()) {
                            tipDialog.dismiss();
                        }
                    }
                    break;
                case 7:
                    // Same pattern as message 6 but without the interaction check. The fragment is
                    // created lazily, shown once, and dismissed only if it was created and added.
                    boolean isShowRemind = (boolean) msg.obj;
                    if (isShowRemind) {
                        if (appRemindFragment == null) {
                            appRemindFragment = new AppRemindFragment();
                        }
                        if (!appRemindFragment.isAdded()) {
                            appRemindFragment.show(getSupportFragmentManager(), "appRemind");
                        }
                    } else {
                        if (appRemindFragment != null && appRemindFragment.isAdded()) {
                            appRemindFragment.dismiss();
                        }
                    }
                    break;
                case 8:
                    ToastUtils.showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * 根据应用当前的设备信息刷新标题信息
     */
    @Override
    public void setDevName() {
        // The nickname is preferred; a null or empty nickname falls back to the device name.
        String devNickName = IlifeAli.getInstance().getWorkingDevice().getNickName();
        if (devNickName != null && !devNickName.isEmpty()) {
            tv_title.setText(devNickName);
        } else {
            tv_title.setText(IlifeAli.getInstance().getWorkingDevice().getDeviceName());
        }
    }

    @Override
    public void initView() {

        // The popup starts empty. Content, size and anchor are set each time showErrorPopup
        // displays it.
        errorPopup = new PopupWindow();

        setDevName();
        mMapView.setmOT(MapViewX9.OT.MAP);
        initBottomSheet();

        // For these two robot types, the battery is shown as the percentage text filled in by
        // setBatteryImage instead of the icon.
        if (mPresenter.getRobotType().equals("A8s") || mPresenter.getRobotType().equals("X802")) {//电量
            image_ele.setVisibility(View.GONE);
            tv_ele.setVisibility(View.VISIBLE);
        }
    }

    private void initBottomSheet() {
        // The grid has three columns. The click listener below handles positions 0 to 4, which
        // index into this string array, so the array order must match those cases.
        String[] mapFunction = getResources().getStringArray(R.array.text_map_sheet_function);
        rv_bottom_sheet.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MapBottomSheetAdapter(R.layout.item_map_function, Arrays.asList(mapFunction));
        rv_bottom_sheet.setAdapter(adapter);
        //点击 更多时bottomSheet
        ll_bottom_sheet = findViewById(R.id.map_bottom_sheet);
        // BottomSheetBehavior.from throws unless ll_bottom_sheet is a child of a CoordinatorLayout
        // and carries the bottom sheet behavior in the layout.
        mBottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {//底部导航栏展开、收起的回调
                // Only EXPANDED, COLLAPSED and DRAGGING change anything. The selected state of
                // iv_extension mirrors whether the sheet is open.
                switch (i) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        iv_extension.setSelected(true);//更多选项向下箭头
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        iv_extension.setSelected(false);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // When the robot's map type is 1, any drag is undone by forcing the sheet
                        // back to collapsed, so it cannot be opened by dragging. For other map
                        // types the arrow state flips as the drag begins.
                        if (mPresenter.getRobotBean().getMapType() == 1) {
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            iv_extension.setSelected(!iv_extension.isSelected());//更多选项向下箭头
                        }
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
        // Positions follow the string array order. After a screen is launched, message 5 collapses
        // the sheet 300 or 500 ms later, so the sheet is closed when the user returns.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            switch (position) {
                case 0:
                    // Position 0 first tells the device to enter virtual edit mode. It then opens
                    // the editor with the current virtual wall data and work_mode set to true.
                    if (mPresenter.isVirtualWallOpen()) {
                        mPresenter.setPropertiesWithParams(AliSkills.get()
                                .enterVirtualEditMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                        Intent intent = new Intent(this, VirtualWallX1000Activity.class);
                        intent.putExtra("virtual_data", mPresenter.getMDevicePropertyBean().getVirtualWall());
                        intent.putExtra("work_mode", true);
                        startActivity(intent);
                        weakHandler.sendEmptyMessageDelayed(5, 300);
                    } else {
                        ToastUtils.showToast(UiUtil.getString(R.string.map_enter_virtual_tip));
                    }
                    break;
                case 1:
                    // Positions 1 and 2 do nothing, and show no toast, when canSelectRoomAndArea
                    // returns false.
                    if (mPresenter.canSelectRoomAndArea()) {
                        startActivity(new Intent(this, SelectRoomActivityX1000.class));
                        weakHandler.sendEmptyMessageDelayed(5, 500);
                    }
                    break;
                case 2:
                    if (mPresenter.canSelectRoomAndArea()) {
                        startActivity(new Intent(this, CleanAreaActivityX1000.class));
                        weakHandler.sendEmptyMessageDelayed(5, 500);
                    }
                    break;
                case 3:
                    // Map management opens only for statuses 9, 11, 16 and 17; any other status
                    // shows toast_for_map_management. X802 has its own screen. Otherwise an X900
                    // series robot gets the _x9 screen and any other robot the default one.
                    int mStatus = mPresenter.getCurStatus();
                    if (mStatus == 9 || mStatus == 11 || mStatus == 17 || mStatus == 16) {
                        if (Utils.isX802()) {
                            startActivity(new Intent(this, SelectSaveMapActivity_x802.class));
                        } else {
                            startActivity(new Intent(this, mPresenter.isX900Series() ?
                                    SelectSaveMapActivity_x9.class : SelectSaveMapActivity.class));
                        }
                        weakHandler.sendEmptyMessageDelayed(5, 500);
                    } else {
                        ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_for_map_management));
                    }
                    break;

                case 4:

                    // Position 4 sends 0 while locating is active and 1 otherwise. Only a
                    // successful reply flips isLocation and the icon. If locating is now on, the
                    // ten-second timer starts; if it is now off, any pending timer is cancelled. A
                    // failed reply changes nothing.
                    IlifeAli.getInstance().findDevice(new OnAliSetPropertyResponse() {
                        @Override
                        public void onSuccess(String operationType, int deviceId , int point, int serial) {
                            isLocation = !isLocation;
                            adapter.setLocationIcon(isLocation);
                            if (isLocation) {
                                timerStopFindRobot();
                            } else {
                                if (findRobotDisposable != null && !findRobotDisposable.isDisposed())
                                    findRobotDisposable.dispose();
                            }
                        }

                        @Override
                        public void onFailed(String operationType, int point, int s, String errorMessage) {

                        }
                    }, isLocation ? 0 : 1);


                    break;
            }
        });
    }

    /**
     * 定时停止查找机器人
     */
    final void timerStopFindRobot() {
        // Fires once after 10 s and turns the locate state and icon off on the main thread,
        // because the adapter update touches views. It sends no command to the device.
        findRobotDisposable = Observable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    isLocation = false;
                    adapter.setLocationIcon(false);
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_map_real_time;
    }

    @Override
    public void initData() {
        super.initData();
        // The linear interpolator makes this animation run at a constant rate over its whole
        // duration.
        animation = AnimationUtils.loadAnimation(this, R.anim.anims_ni);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        //淡入淡出的动画
        animation_alpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
    }

    @Override
    public void updateCleanArea(String area) {
        // weakHandler applies message 1 by writing the string into tv_area.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = area;
        weakHandler.sendMessage(msg);
    }

    @Override
    public void updateCleanTime(String time) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = time;
        weakHandler.sendMessage(msg);
    }

    @Override
    public void updateStatue(String s) {
        // An empty string leaves the previous status text on screen.
        if (!s.isEmpty()) {
            tv_status.setText(s);
        }
    }

    @Override
    public MapViewX9 getMapView() {
        return mMapView;
    }

    @Override
    public void cleanMapView() {
        mMapView.clean();
    }

    @Override
    public void setMapViewVisible(boolean visible) {
        mMapView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateSlam(int x1, int y1, int x2, int y2) {
        mMapView.updateSlam(x1, y1, x2, y2);
    }


    @Override
    public void drawGates(List<VirtualWallBean> gates) {
        mMapView.getmGateHelper().drawGate(gates);
    }

    @Override
    public void invalidMap() {
        mMapView.invalidateUI();
    }

    @Override
    public void drawVirtualWall(String virtualWall) {
        mMapView.drawVirtualWall(virtualWall);
    }

    @Override
    public void drawForbiddenArea(String prohibitArea) {
        mMapView.drawForbiddenArea(prohibitArea);
    }

    @Override
    public void drawCleanArea(String shutdownShift) {
        mMapView.drawCleanArea(shutdownShift);
    }

    @Override
    public void drawMap(List<Coordinate> ForbidLine, List<Coordinate> edgeLine, List<Coordinate> workLine) {
        /**
         * 仅A8s需要绘制轨迹
         */
        if (mPresenter.getRobotType().equals("A8s"))
            mMapView.setNeedDrawRoad(true);
        // X900 series and X801 robots draw at once on the calling thread; all other types go
        // through message 3. Both paths merge the lists in the same order: edge lines, then
        // forbidden lines, then work lines. For example, 10 edge, 2 forbid and 50 work entries
        // give one 62-entry list with the edge entries at indexes 0 to 9.
        if (mPresenter.isX900Series() || Utils.isX801()) {
            List<Coordinate> mapLines = new ArrayList<>();
            mapLines.addAll(edgeLine);
            mapLines.addAll(ForbidLine);
            mapLines.addAll(workLine);
            mMapView.drawMap(mapLines);
        } else {
            Message msg = new Message();
            msg.what = 3;
            List<Coordinate> mapLines = new ArrayList<>();
            mapLines.addAll(edgeLine);
            mapLines.addAll(ForbidLine);
            mapLines.addAll(workLine);
            msg.obj = mapLines;
            // Pending redraws are dropped first. If several updates arrive before the handler
            // runs, only the newest list is drawn.
            weakHandler.removeMessages(3);
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void drawMap(List<Coordinate> ForbidLine, List<Coordinate> edgeLine, List<Coordinate> workLine, Point currentPoint) {
        // The current point is applied only when it is not null and the robot type is X451 or V9e;
        // other types ignore it. The lines are then merged and drawn exactly as in the
        // three-argument drawMap.
        if (currentPoint != null) {
            if (mPresenter.getRobotType().equals("X451") || mPresenter.getRobotType().equals("V9e")) {
                mMapView.setCurPoint(currentPoint);
            }
        }
        if (mPresenter.isX900Series() || Utils.isX801()) {
            List<Coordinate> mapLines = new ArrayList<>();
            mapLines.addAll(edgeLine);
            mapLines.addAll(ForbidLine);
            mapLines.addAll(workLine);
            mMapView.drawMap(mapLines);
        } else {
            Message msg = new Message();
            msg.what = 3;
            List<Coordinate> mapLines = new ArrayList<>();
            mapLines.addAll(edgeLine);
            mapLines.addAll(ForbidLine);
            mapLines.addAll(workLine);
            msg.obj = mapLines;
            weakHandler.removeMessages(3);
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void drawChargePort(Point point, boolean currentChargePoint, int angle) {
        mMapView.drawChargePort(point.x, point.y, currentChargePoint);
    }


    @Override
    public void showErrorPopup(int errorCode) {
        // Error code 0 means hide; any other value shows the popup below rl_top. If the popup is
        // already showing, a new nonzero code does not replace its text.
        boolean show = errorCode != 0;
        if (show) {
            if (errorPopup != null && !errorPopup.isShowing()) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_error, null);
                errorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                errorPopup.setContentView(view);
                initErrorPopup(errorCode, view);
                errorPopup.setOutsideTouchable(false);
                // Because the popup is neither focusable nor outside-touchable, a touch outside it
                // does not dismiss it. It closes through its delete icon or a later call with code
                // 0.
                errorPopup.setFocusable(false);
                errorPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // Height is the dp_60 dimension in pixels. getDimension returns a float, and the
                // cast truncates it.
                errorPopup.setHeight((int) getResources().getDimension(R.dimen.dp_60));
                errorPopup.showAsDropDown(rl_top);
            }
        } else {
            if (errorPopup != null && errorPopup.isShowing()) {
                errorPopup.dismiss();
            }
        }
    }

    @Override
    public void showTipDialog(boolean isShowTip) {
        // Any pending message 6 is dropped and the new one is posted with a one-second delay, so
        // calls within a second collapse to the last value. For example, true and then false 200
        // ms apart lead to a single message 6 carrying false.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = isShowTip;
        weakHandler.removeMessages(6);
        weakHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void showAppRemindDialog(boolean isShowRemind) {
        // Same one-second debounce as showTipDialog, here for message 7.
        Message msg = new Message();
        msg.what = 7;
        msg.obj = isShowRemind;
        weakHandler.removeMessages(7);
        weakHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void showToast(String msg) {
        // Toasts are debounced as well: only the last text passed within one second is shown, and
        // earlier ones are discarded.
        Message message = new Message();
        message.what = 8;
        message.obj = msg;
        weakHandler.removeMessages(8);
        weakHandler.sendMessageDelayed(message, 1000);
    }
    private void initErrorPopup(int errorCode, View view) {
        ImageView image_delete = view.findViewById(R.id.image_delete);
        TextView tv_error = view.findViewById(R.id.tv_error);
        // The error text comes from DeviceUtils for this code and robot type. The delete icon only
        // dismisses the popup; a later nonzero showErrorPopup call shows it again.
        tv_error.setText(DeviceUtils.getErrorText(this, errorCode, mPresenter.getRobotType()));
        image_delete.setOnClickListener(v -> {
            if (errorPopup != null)
                errorPopup.dismiss();
        });
    }

    @Override
    public void hideVirtualEdit() {

    }

    @Override
    public void showNewMapDialog() {

    }

    @Override
    public void hideNewMapDialog() {

    }

    @Override
    public void showVirtualEdit() {

    }

    @Override
    public void showOtaDialog() {

    }

    // 记录后台状态时长
    private long appPauseTime;

    @Override
    public boolean isActivityInteraction() {
        // isActivityInteraction is declared in a superclass. Handler message 6 also reads it
        // before showing the tip dialog.
        return isActivityInteraction;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measures the pause in whole minutes. A 200 000 ms pause gives 200 s, then 3.33 min,
        // which truncates to 3 and triggers a reload; 170 s gives 2 and does not. On the first
        // resume appPauseTime is still 0, so the elapsed time is huge and a reload always happens.
        int duration = (int) ((System.currentTimeMillis() - appPauseTime) / 1000f / 60);
        appPauseTime = 0;
        if (duration >= 3) {
            LogUtils.d(TAG, "prepare for first or reload history map data");
            mPresenter.prepareToReloadData();
        }
        // Status, the max button and the title are refreshed on every resume, whatever the pause
        // length, so a nickname changed while away is shown.
        mPresenter.getDevStatus();
        updateMaxButton(mPresenter.isMaxMode(), true);
        setDevName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded for onResume. onResume resets it to 0 after each use.
        appPauseTime = System.currentTimeMillis();
    }

    @Override
    public void showNoSaveMapDialog() {

    }

    @Override
    public void showVirtualWallTip() {

    }

    @Override
    public void updateCleanTimes(boolean updateAnim, int workingTimes, int mode) {
    }

    @Override
    public void updatePoint(boolean isSelect) {

    }

    @Override
    public void updateAlong(boolean isSelect) {

    }

    /**
     * 判断是否在工作或返回充电中
     */
    public boolean isWork(int status) {
        // Thirteen status codes count as working here. The touch and click handlers in this class
        // call mPresenter.isWork, not this method.
        return (status == 3
                || status == 4
                || status == 7
                || status == 5
                || status == 13
                || status == 6
                || status == 19
                || status == 20
                || status == 8
                || status == 22
                || status == 23 || status == 15 || status == 18);
    }

    public boolean isCharging() {
        // Statuses 1, 9, 11 and 17 count as charging here. The direction buttons use this to
        // refuse single-step and pause commands.
        int mStatus = mPresenter.getCurStatus();
        return mStatus == 1
                || mStatus == 9
                || mStatus == 11
                || mStatus == 17;
    }

    public void toastCanNotOperation(View v) {
        // Only the along and point buttons have messages, and only for statuses 1, 8, 9, 11, 19
        // and 20; any other status or button shows nothing. A status 16 that interceptOperate
        // blocks is therefore blocked without a toast.
        int curStatus = mPresenter.getCurStatus();
        switch (v.getId()) {
            case R.id.tv_along_x9:
                if (curStatus == 9 || curStatus == 11) {
                    ToastUtils.showToast(getString(R.string.charge_cannot_along));
                } else if (curStatus == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_along));
                } else if (curStatus == 19) {
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_along));
                } else if (curStatus == 20) {
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_along));
                } else if (curStatus == 1) {
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_along));
                }
                break;
            case R.id.tv_point_x9:
                if (curStatus == 9 || curStatus == 11) {
                    ToastUtils.showToast(getString(R.string.charge_cannot_point));
                } else if (curStatus == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_point));
                } else if (curStatus == 19) {
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_point));
                } else if (curStatus == 20) {
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_point));
                } else if (curStatus == 1) {
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_point));
                }
                break;
        }
    }

    /**
     * 点触，沿边等功能是否可用的统一判断接口
     */
    public boolean interceptOperate(View v) {
        // Statuses 9 and 16 block only when getBiInInt on the hardware version at index 18 is not
        // 1. Statuses 11, 8, 19 and 20 always block, and status 1 blocks only for factory type
        // X901. Example: status 9 with that value equal to 1 is not blocked and moves on to the
        // A8s check below.
        if (((mPresenter.getCurStatus() == 9 || mPresenter.getCurStatus() == 16) &&
                DataUtils.getBiInInt(mPresenter.getMDevicePropertyBean().getHardWareVer(), 18) != 1)
                || mPresenter.getCurStatus() == 11
                || mPresenter.getCurStatus() == 8
                || mPresenter.getCurStatus() == 19
                || mPresenter.getCurStatus() == 20
                || (mPresenter.getFactoryType().equals("X901") && mPresenter.getCurStatus() == 1)
        ) {
            toastCanNotOperation(v);
            return true;
        } else {
            if (v.getId() == R.id.tv_along_x9) { //沿边
                // Along is also refused for A8s while the status is 6, with a generic message.
                if (mPresenter.getRobotType().equals("A8s") && mPresenter.getCurStatus() == 6) {
                    ToastUtils.showToast(getString(R.string.map_aty_can_not_execute));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ButterKnife delivers clicks here only for the listed ids; ids not listed never reach this
     * method.
     */
    @OnClick({R.id.tv_control_x9, R.id.iv_control_close_x9, R.id.iv_operation_help,
            R.id.tv_bottom_recharge, R.id.tv_appoint, R.id.tv_point_x9, R.id.tv_along_x9, R.id.image_center, R.id.ll_map_start, R.id.fl_top_menu})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.fl_top_menu://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_appoint://预约
                // The schedule button opens one of two screens, chosen by the robot bean's
                // isNewScheduleUi flag.
                if (mPresenter.getRobotBean().isNewScheduleUi())
                    startActivity(new Intent(this, ClockingActivity.class));
                else
                    startActivity(new Intent(this, ClockingActivityX3.class));
                break;
            case R.id.tv_bottom_recharge://回充
                mPresenter.enterRechargeMode();
                break;
            case R.id.tv_control_x9://遥控
                // Switching mode only changes USE_MODE and the panels; no device command is sent.
                USE_MODE = RealTimeBaseMapActivity.USE_MODE_REMOTE_CONTROL;
                updateStatue("");
                showRemoteView();
                break;
            case R.id.iv_control_close_x9://关闭遥控
                USE_MODE = RealTimeBaseMapActivity.USE_MODE_NORMAL;
                // Closing the pad asks the presenter to refresh status only for statuses 2, 12 or
                // 8. Other statuses keep the current display.
                if (mPresenter.getCurStatus() == 2
                        || mPresenter.getCurStatus() == 12
                        || mPresenter.getCurStatus() == 8) {
                    mPresenter.refreshStatus();
                }
                updateStatue("");
                showBottomView();
                break;
            case R.id.iv_operation_help://使用帮助
                onOperationHelpClick();
                break;

            case R.id.tv_point_x9://点触
                // A blocked action returns before the low-power check. The low-power toast is only
                // a warning, and the mode command is still sent.
                if (interceptOperate(v)) {
                    return;
                }
            if (mPresenter.isLowPowerWorker()) {
                ToastUtils.showToast(this.getString(R.string.low_power));
            }
                mPresenter.enterPointMode();
                break;
            case R.id.tv_along_x9://沿边
                if (interceptOperate(v)) {
                    return;
                }
                if (mPresenter.isLowPowerWorker()) {
                    ToastUtils.showToast(this.getString(R.string.low_power));
                }
                mPresenter.enterAlongMode();
                break;
            case R.id.image_center://[中心]
                image_center.setSelected(image_center.isSelected());
                // This case has no break. Unless the status is 11, it falls through into the
                // ll_map_start case and behaves like the start button.
                if (mPresenter.getCurStatus() == 11) {
                    ToastUtils.showToast(getString(R.string.charging_cannot_nav));
                    return;
                }

            case R.id.ll_map_start://导航.
                // The start button acts as a toggle chosen by status. Statuses 5 or 4 go to wait
                // mode; 13 goes to planning mode; 8, 22 or 23 go to wait mode. Other working
                // statuses stop or pause, and idle statuses start planning.
                if (mPresenter.getCurStatus() == 5 || mPresenter.getCurStatus() == 4) {
                    //已经处于点触模式和沿边轨迹，则关闭点触、沿边
                    mPresenter.setPropertiesWithParams(AliSkills.get()
                            .enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else if (mPresenter.getCurStatus() == 13) {
                    mPresenter.setPropertiesWithParams(AliSkills.get()
                            .enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else if (mPresenter.getCurStatus() == 8
                        || mPresenter.getCurStatus() == 22
                        || mPresenter.getCurStatus() == 23) {
                    //返回充电中 关闭返回充电指令
                    mPresenter.setPropertiesWithParams(AliSkills.get()
                            .enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else {
                    // If the device supports pause, a dialog lets the user finish the task (wait
                    // mode) or pause it (pause mode). Otherwise the task ends directly with wait
                    // mode.
                    if (mPresenter.isWork(mPresenter.getCurStatus())) {
                        if (mPresenter.isSupportPause()) {
                            new UniversalDialog()
                                    .setTitle(Utils.getString(R.string.choose_your_action))
                                    .setHintTip(Utils.getString(R.string.please_set_task))
                                    .setLeftText(Utils.getString(R.string.finsh_cur_task))
                                    .setRightText(Utils.getString(R.string.pause_cur_task))
                                    .exchangeBtnBg(true)
                                    .setOnLeftButtonClck(() -> {
                                        //不同于暂停状态
                                        mPresenter.setPropertiesWithParams(AliSkills.get()
                                                .enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                    })
                                    .setOnRightButtonClck(() -> {
                                                mPresenter.setPropertiesWithParams(AliSkills.get()
                                                        .enterPauseMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                            }
                                    )
                                    .show(getSupportFragmentManager(), "choose_action");
                        } else {
                            //不同于暂停状态
                            mPresenter.setPropertiesWithParams(AliSkills.get()
                                    .enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                        }
                    } else {
                        // Status 11 cannot start. Every other idle status starts through
                        // enterPlanningMode, after a low-power warning when needed.
                        if (mPresenter.getCurStatus() == 11) {
                            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.charging_cannot_nav));
                        } else {
                            if (mPresenter.isLowPowerWorker()) {
                                ToastUtils.showToast(this.getString(R.string.low_power));
                            }
                            enterPlanningMode();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设备使用帮助tip
     */
    private void onOperationHelpClick() {
        // The fragment is reused between clicks, and the isAdded check stops a second show while
        // it is open.
        if (useTipDialogFragment == null) {
            useTipDialogFragment = new UseTipDialogFragment();
        }
        if (!useTipDialogFragment.isAdded()) {
            useTipDialogFragment.show(getSupportFragmentManager(), "use_tip");
        }
    }

    @OnTouch({R.id.image_forward, R.id.image_left, R.id.image_right, R.id.image_control_back})
    public void onTouch(View v, MotionEvent event) {
        // isLongPressControl selects between two control styles. In single-step style nothing is
        // sent on press and the release sends one step. In long-press style the press starts a
        // repeating command, and the release stops it and sends a pause.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // image_control_back toggles max mode rather than a direction, so it gets no
                // pressed state.
                if (v.getId() != R.id.image_control_back) {
                    v.setSelected(true);
                }
                if (!mPresenter.isLongPressControl()) {
                    return;
                }
                // No repeat starts while the device is working. The long-press release branch then
                // checks the status again on its own.
                if (mPresenter.isWork(mPresenter.getCurStatus())) {
                    return;
                }
                // Any previous repeat is cancelled first, so two directions are never sent at
                // once.
                if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                    remoteDisposable.dispose();
                }
                lastDownTime = System.currentTimeMillis();
                // interval(0, 3 s) sends the first command immediately and then every 3 seconds
                // while the button is held. For example, holding forward for 7 s sends it at 0, 3
                // and 6 s. For image_control_back no case matches, so nothing is sent.
                remoteDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(aLong -> {
                            LogUtils.d(TAG, "下发方向移动指令");
                            switch (v.getId()) {
                                case R.id.image_forward:
                                    mPresenter.setPropertiesWithParams(AliSkills.get()
                                            .turnForward(IlifeAli.getInstance().getIotId()));
                                    break;
                                case R.id.image_left:
                                    mPresenter.setPropertiesWithParams(AliSkills.get()
                                            .turnLeft(IlifeAli.getInstance().getIotId()));
                                    break;
                                case R.id.image_right:
                                    mPresenter.setPropertiesWithParams(AliSkills.get()
                                            .turnRight(IlifeAli.getInstance().getIotId()));
                                    break;
                            }
                        });
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() != R.id.image_control_back) {
                    v.setSelected(false);
                }
                if (!mPresenter.isLongPressControl()) {
                    //非长按控制，抬起时发送单次指令
                    switch (v.getId()) {
                        case R.id.image_control_back:
                            if (!mPresenter.getFactoryType().equals("X901")) {
                                mPresenter.reverseMaxMode();
                            }
                            break;
                        case R.id.image_forward:
                            if (!mPresenter.isWork(mPresenter.getCurStatus()) && !isCharging()) {
                                mPresenter.setPropertiesWithParams(AliSkills.get()
                                        .turnForward(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                            }
                            break;
                        case R.id.image_left:
                            if (!mPresenter.isWork(mPresenter.getCurStatus()) && !isCharging()) {
                                mPresenter.setPropertiesWithParams(AliSkills.get()
                                        .turnLeft(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                            }
                            break;
                        case R.id.image_right:
                            if (!mPresenter.isWork(mPresenter.getCurStatus()) && !isCharging()) {
                                mPresenter.setPropertiesWithParams(AliSkills.get()
                                        .turnRight(IlifeAli.getInstance().getIotId()));
                            } else {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                            }
                            break;
                    }
                    return;
                }
                // The press length is measured before the repeat is disposed.
                long downElapse = System.currentTimeMillis() - lastDownTime;
                if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                    remoteDisposable.dispose();
                }
                if (v.getId() == R.id.image_control_back) {
                    if (!mPresenter.getFactoryType().equals("X901")) {
                        mPresenter.reverseMaxMode();
                    }
                } else if (!mPresenter.isWork(mPresenter.getCurStatus()) && !isCharging()) {
                    // The pause is delayed so it follows the last direction command: a press
                    // shorter than 300 ms waits 300 ms, and a longer one sends at once. Example:
                    // down at t and up at t+120 ms gives 120 < 300, so the pause goes out at about
                    // t+420 ms.
                    Disposable disposable = Observable.timer(downElapse < 300 ? 300 : 0, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mPresenter.setPropertiesWithParams(AliSkills.get().turnPause((IlifeAli.getInstance().getIotId())));
                                }
                            });
                    // Kept in mDisposable so onDestroy can cancel a pause that is still waiting.
                    mDisposable.add(disposable);
                } else {
                    ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops the repeat but, unlike ACTION_UP, sends no pause
                // command.
                if (v.getId() != R.id.image_control_back) {
                    v.setSelected(false);
                }
                if (remoteDisposable != null && !remoteDisposable.isDisposed())
                    remoteDisposable.dispose();
                break;
        }
    }

    public boolean needSend(View v, int id) {
        // Returns true when v is the view with the given id.
        return (v.getId() == id);
    }

    @Override
    public void showBottomView() {
        // Normal mode shows the map and the sheet and hides the pad. Remote-control mode hides the
        // map and the sheet, shows the pad, and syncs the mode highlights and max button from the
        // presenter. Any other USE_MODE value changes nothing.
        switch (USE_MODE) {
            case USE_MODE_NORMAL:
                layout_remote_control.setVisibility(View.GONE);
                fl_control_x9.setVisibility(View.GONE);
                setMapViewVisible(true);
                ll_bottom_sheet.setVisibility(View.VISIBLE);
                break;

            case USE_MODE_REMOTE_CONTROL:
                ll_bottom_sheet.setVisibility(View.GONE);
                fl_control_x9.setVisibility(View.VISIBLE);
                layout_remote_control.setVisibility(View.VISIBLE);
                // updateMaxButton only touches image_max while layout_remote_control is visible,
                // so the pad is made visible before this call.
                updateOperationViewStatue(mPresenter.getCurStatus());
                updateMaxButton(mPresenter.isMaxMode(), true);
                setMapViewVisible(false);
                break;
        }
    }

    @Override
    public void clearAll(int status) {
        isWork(status);
        // Visibility and text colour are reset on every call, so leaving status 6 restores them.
        start_clean.setVisibility(View.VISIBLE);
        tv_status.setTextColor(getResources().getColor(R.color.color_33));
        // The status picks the Lottie file: 9 or 16 charging, 1, 2 or 12 waiting, 3 clean, 5
        // point, 4 along, 8 recharge. Status 6 hides the animation and turns the status text
        // white. Any other status pauses the current animation where it is.
        if (status == 9 || status == 16) {
            //充电
            start_clean.setAnimation("anim/charging.json");
            start_clean.playAnimation();
        } else if (status == 2 || status == 12 || status == 1) {
            start_clean.setAnimation("anim/waiting.json");
            start_clean.playAnimation();
        } else if (status == 3) {
            start_clean.setAnimation("anim/clean.json");
            start_clean.playAnimation();
        } else if (status == 6) {
            start_clean.setVisibility(View.GONE);
            tv_status.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 5) {
            start_clean.setAnimation("anim/point1.json");
            start_clean.playAnimation();
        } else if (status == 4) {
            start_clean.setAnimation("anim/along1.json");
            start_clean.playAnimation();
        } else if (status == 8) {//返回充电图片
            start_clean.setAnimation("anim/recharge1.json");
            start_clean.playAnimation();
        } else {
            start_clean.pauseAnimation();
        }
    }

    @Override
    public void setBatteryImage(int status, int battery) {
        LogUtils.d(TAG, "当前电量：    " + battery);
        // The percentage text is always updated; initView makes it visible for A8s and X802.
        tv_ele.setText(battery + "%");
        // Statuses 9 and 11 use the charging icon set. Thresholds: 6 or less is empty (8 or less
        // for V9e, X451 or factory X752), below 35 shows one bar, below 75 two bars, and anything
        // higher is full. Example: 8% shows empty on V9e but one bar on other types.
        if (status == 9 || status == 11) {
            if (battery <= 6 || ((mPresenter.getRobotType().equals("V9e") || mPresenter.getRobotType().equals("X451") ||
                    mPresenter.getFactoryType().equals("X752")) && battery <= 8)) {
                image_ele.setImageResource(R.drawable.battery_ing_empty);
            } else if (battery < 35) {
                image_ele.setImageResource(R.drawable.battery_ing_1);
            } else if (battery < 75) {
                image_ele.setImageResource(R.drawable.battery_ing_2);
            } else {
                image_ele.setImageResource(R.drawable.battery_ing_full);
            }
        } else {
            if (battery <= 6 || ((mPresenter.getRobotType().equals("V9e") || mPresenter.getRobotType().equals("X451") ||
                    mPresenter.getFactoryType().equals("X752")) && battery <= 8)) {
                image_ele.setImageResource(R.drawable.battery_empty);
            } else if (battery < 35) {
                image_ele.setImageResource(R.drawable.battery_1);
            } else if (battery < 75) {
                image_ele.setImageResource(R.drawable.battery_2);
            } else {
                image_ele.setImageResource(R.drawable.battery_3);
            }
        }

    }

    @Override
    public void updateMaxButton(boolean open, boolean surportState) {
        // When surportState is true and getBiInInt on the hardware version at index 9 is 1, the
        // open argument is ignored and derived from suction: 100 means open, any other number
        // means closed. Example: suction 80 deselects image_max even if open was true.
        int value = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber();
        boolean isD100MaxMode = DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 9) == 1;
        if (surportState && isD100MaxMode) {
            if (value == 100) {
                open = true;
            } else {
                open = false;
            }
        }
        // Nothing changes while the remote-control layout is hidden. showBottomView calls this
        // again after showing it.
        if (layout_remote_control.getVisibility() == View.VISIBLE)
            image_max.setSelected(open);
    }

    @Override
    public void updateOperationViewStatue(int mStatus) {
        // Point stays highlighted for statuses 5 and 13, along for 4 and recharge for 8; every
        // other status clears all three.
        tv_point.setSelected(mStatus == 5 || mStatus == 13);
        tv_along.setSelected(mStatus == 4);
        tv_bottom_recharge.setSelected(mStatus == 8);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view is told the robot type only if binding has already produced it by the end
        // of super.onCreate.
        if (mMapView!=null){
            mMapView.setRobotType(mPresenter.getRobotType());
        }
    }

    @Override
    public void setUnconditionalRecreate(boolean result) {
        mMapView.setUnconditionalRecreate(result);
    }

    @Override
    public void drawSavedMap(SaveMapBean bean) {

    }

    @Override
    public void setTestText(String s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 10 second locate timer, any direction repeat and any pending pause commands
        // once the activity is gone.
        if (null != findRobotDisposable && !findRobotDisposable.isDisposed()) {
            findRobotDisposable.dispose();
        }
        if (null != remoteDisposable && !remoteDisposable.isDisposed()) {
            remoteDisposable.dispose();
        }
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
