/*
 * Base map screen for a cleaning robot. It binds the 2D MapViewX1000 and a Map3DRenderer on a
 * GLSurfaceView, and the presenter (BaseMapPresenterX1000) pushes map, status, battery and error
 * data into them through the MapX1000Contract.View callbacks. Area and time text, the moved-robot
 * prompt, and map redraws on the non-X900, non-X801 path are posted to a WeakHandler and applied
 * on its thread; a newer map redraw or prompt replaces a pending one. User input goes the other
 * way: bottom-sheet items, buttons and the remote-control pad are checked against the presenter's
 * current status code and become AliSkills commands. The screen switches between a normal mode and
 * a remote-control mode held in USE_MODE, and onDestroy releases the timers, the delayed status
 * thread and the error popup.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.BatteryStateInfo;
import com.aliyun.iot.aep.sdk.bean.ObjectInfoData;
import com.aliyun.iot.aep.sdk.bean.SoundLocate;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.adapter.MapBottomSheetAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapX1000Contract;
import com.obroto.home.robot.fragment.DialogFragmentUtil;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.fragment.UseTipDialogFragment;
import com.obroto.home.robot.map3d.Map3DRenderer;
import com.obroto.home.robot.map3d.MyGLSurfaceView;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.BaseMapPresenterX1000;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX1000;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseMapX1000Activity extends BackBaseActivity<BaseMapPresenterX1000> implements MapX1000Contract.View{


    /**
     * Log tag passed to every LogUtils call in this class.
     */
    final String TAG = "BaseMapActivity";
    @BindView(R.id.switch_3d)
    ImageView switch_3d;
    @BindView(R.id.iv_map_start)
    ImageView iv_map_start;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_setting;

    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.rl_top)
    View rl_top;
    @BindView(R.id.rl_status)
    View anchorView;

    @BindView(R.id.map_bottom_sheet)
    LinearLayout ll_bottom_sheet;

    @BindView(R.id.ll_map_container)
    LinearLayout ll_map_container;

    @BindView(R.id.iv_extension)
    ImageView iv_extension;

    @BindView(R.id.rv_bottom_sheet)
    RecyclerView rv_bottom_sheet;

    /**
     * GL view for the 3D map. initView gives it an OpenGL ES 3 context and the renderer below.
     */
    @BindView(R.id.gl_map3d)
    MyGLSurfaceView glSurfaceView;

    /**
     * Set in initView. Several callbacks (cleanMapView, drawChargePort, drawRoadMapX9, drawObject
     * and the MSG_INVALID handler) use it without a null check, so they rely on initView having
     * run first.
     */
    protected Map3DRenderer renderer;

    @BindView(R.id.tv_start_x9) TextView tv_start;
    @BindView(R.id.tv_point_x9) TextView tv_point;
    @BindView(R.id.tv_along_x9) TextView tv_along;
    @BindView(R.id.image_ele) ImageView image_ele;
    @BindView(R.id.image_ele2) ImageView image_ele2;
    @BindView(R.id.tv_ele2) TextView tv_ele2;
    @BindView(R.id.tv_bottom_recharge) TextView tv_bottom_recharge;

    @BindView(R.id.tv_angle) TextView tv_angle;

    @BindView(R.id.layout_remote_control) View layout_remote_control;

    @BindView(R.id.image_control_back) ImageView image_control_back;
    @BindView(R.id.tv_control_x9) TextView tv_control_x9;


    @BindView(R.id.fl_control_x9)  FrameLayout fl_control_x9;
    @BindView(R.id.tv_ele) TextView tv_ele;
    @BindView(R.id.layout_recharge) View layout_recharge;
    @BindView(R.id.layout_point) View layout_point;
    @BindView(R.id.layout_along)  View layout_along;
    @BindView(R.id.iv_recharge_stand)  ImageView iv_recharge_stand;
    @BindView(R.id.iv_recharge_model)  ImageView iv_recharge_model;
    @BindView(R.id.image_left) ImageView image_left;
    @BindView(R.id.image_right) ImageView image_right;
    @BindView(R.id.image_forward) ImageView image_forward;
    @BindView(R.id.image_center) ImageView image_center;
    @BindView(R.id.tv_p2p)  TextView tv_p2p;
    @BindView(R.id.iv_point_robot)  ImageView iv_point_robot;
    @BindView(R.id.iv_along_robot)  ImageView iv_along_robot;
    @BindView(R.id.ll_angle) LinearLayout ll_angle;
    @BindView(R.id.sk_angle) AppCompatSeekBar sk_angle;


    /**
     * 用于显示故障的弹窗
     */
    PopupWindow errorPopup;

    /**
     * The two values that USE_MODE can take. showBottomView and updateStatue switch their layout
     * and text color on it.
     */
    public static final int USE_MODE_NORMAL = 1;//普通模式

    public static final int USE_MODE_REMOTE_CONTROL = 2;//遥控器模式

    /**
     * Starts in normal mode. The tv_control_x9 click sets remote mode and the iv_control_close_x9
     * click sets it back.
     */
    protected int USE_MODE = USE_MODE_NORMAL;

    /**
     * Controller for ll_bottom_sheet, created in initBottomSheet. MSG_WORK_MODE uses it to
     * collapse the sheet after another screen has been opened.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    MapBottomSheetAdapter adapter;

    @BindView(R.id.v_map)
    MapViewX1000 mMapView;


    /**
     * Message codes handled by the WeakHandler callback built in attachPresenter.
     */
    private static final int MSG_MAP_AREA = 1;
    private static final int MSG_MAP_TIME = 2;
    private static final int MSG_INVALID = 3;

    private static final int MSG_WORK_MODE = 5;
    private static final int MSG_PROMPT_TIP = 6;

    /**
     * Pending 10-second timer that clears the find-robot state. It is disposed when finding is
     * switched off and in onDestroy.
     */
    Disposable findRobotDisposable;//定时停止寻找机器人

    /**
     * Whether a find-robot request is active. It flips only in the onSuccess callback of
     * findDevice and picks the argument of the next request.
     */
    boolean isLocation = false;

    /**
     * Thread started in each onResume that repeats the status query after 3 s. onDestroy
     * interrupts it and sets the field to null.
     */
    Thread secondGetDevStatus;


    Animation animation;
    Animation animation_alpha;
    /**
     * Null until attachPresenter runs, so updateCleanArea, updateCleanTime, showTipDialog, drawMap
     * and the bottom-sheet clicks that post to it must not be called earlier.
     */
    private WeakHandler weakHandler;
    /**
     * Repeating subscription that resends a direction command while a remote-control arrow is
     * held. Only one exists at a time: it is disposed before a new one starts and on release,
     * cancel and destroy.
     */
    private Disposable remoteDisposable;

    /**
     * Built once on the first MSG_PROMPT_TIP and reused afterwards, so it is never shown twice at
     * the same time.
     */
    private DialogFragmentUtil tipDialog;
    private UseTipDialogFragment useTipDialogFragment;
    private UniversalDialog universalDialog;//对话框


    /**
     * Keeps showOtaDialog to a single dialog for each activity instance.
     */
    boolean isShownOtaDialog = false;//OTA对话框是否已经显示了


    /**
     * Creates the message handler after the base presenter setup. Each case runs on the handler's
     * thread and the callback returns false for every message.
     */
    @Override
    public void attachPresenter() {
        super.attachPresenter();
        //处理消息
        weakHandler = new WeakHandler(msg -> {
            // Messages delayed by up to 1 s can arrive after the activity is destroyed, so they
            // are dropped here instead of touching released views.
            if (isDestroyed())
                return false;
            switch (msg.what){
                case MSG_MAP_AREA:
                    tv_area.setText((String)msg.obj);
                    break;
                case MSG_MAP_TIME:
                    tv_time.setText((String)msg.obj);
                    break;
                case MSG_INVALID:
                    // The same coordinate list is drawn on the 2D view, with the checked rooms and
                    // selected map id taken from the presenter's property bean, and on the 3D
                    // renderer.
                    mMapView.drawMapWithCheckRoom((List<Coordinate>) msg.obj,mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom(),mPresenter.getMDevicePropertyBean().getSelectedMapId());
                    renderer.drawMap((List<Coordinate>) msg.obj);
                    break;
                case MSG_WORK_MODE:
                    // Sent 300 or 500 ms after a bottom-sheet item opens another screen, so the
                    // sheet is folded when the user returns.
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case MSG_PROMPT_TIP:

                    // The dialog and its click listener are created on first use only; later
                    // prompts reuse the same instance.
                    if (tipDialog==null) {
                        tipDialog= new  DialogFragmentUtil.Builder()
                                .setLayoutId(R.layout.dialog_no_title)
                                .setText(R.id.tv_tip_content,UiUtil.getString(R.string.dialog_content_robot_moved))
                                .setCancelOutSide(false)
                                .addClickLister(R.id.tv_dialog_ok,view -> {
                                    tipDialog.dismiss();
                                    // The OK button closes the dialog and reports the
                                    // acknowledgement to the presenter through setAppRemind.
                                    mPresenter.setAppRemind();
                                })
                                .build();
                    }

                    // The dialog is shown only while the activity is interactive and not already
                    // showing it. A prompt that arrives while not interactive is dropped, not
                    // queued.
                    if(isActivityInteraction && !tipDialog.isAdded()) {
                        tipDialog.show(getSupportFragmentManager(), "app_remind");
                    }

                    break;
                default:
                    break;
            }
            return false;
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isActivityInteraction() {
        return isActivityInteraction;
    }


    /**
     * Shows the loading dialog on every start, including each return from a screen opened from
     * here.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showLoadingDialog();

    }

    /**
     * Time of the last onPause in milliseconds. It is 0 before the first pause and is reset to 0
     * on each resume.
     */
    private long appPauseTime;

    @Override
    protected void onResume() {
        super.onResume();

        //计算时间
        int leaveTimeMin = (int) ((System.currentTimeMillis() - appPauseTime) / 1000.0F / 60.0F);

        // Cleared so that a resume not preceded by onPause is treated like a first start.
        appPauseTime = 0;

        //超过3分钟
        if (leaveTimeMin >= 3) {
            LogUtils.d(TAG, "准备第一次或重新加载历史地图数据");

            mPresenter.prepareToReloadData();//准备地图数据
        }

        // The status is queried now and again 3 s later by the thread below, which runs the second
        // query off the main thread.
        mPresenter.getDevStatus();
        secondGetDevStatus = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    // An interrupt during the sleep throws InterruptedException and skips the
                    // second query. This check also skips it when onDestroy has already cleared
                    // the field.
                    if (secondGetDevStatus != null && !secondGetDevStatus.isInterrupted()) {
                        mPresenter.getDevStatus();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        secondGetDevStatus.start();

        // isUi is true, so on devices that report strong-suction support the button state comes
        // from the device's suction number, not from the presenter flag.
        updateMaxButton(mPresenter.isMaxMode(),true);
        setDevName();

        // Paired with setDeviceDataClose in onPause, so the device data stream is configured on
        // each resume and closed on each pause.
        IlifeAli.getInstance().setDeviceDataUpSpeed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by the next onResume to decide whether the map data must be reloaded.
        appPauseTime = System.currentTimeMillis();
        IlifeAli.getInstance().setDeviceDataClose();
    }

    @Override
    public void showOtaDialog(){
        // After the first call, later OTA notifications for this activity instance are ignored,
        // even if the user dismissed the dialog.
        if (isShownOtaDialog){
            return;
        }
        new UniversalDialog().setDialogType(1).setTitle(Utils.getString(R.string.ota_update_title)).setHintVisible(View.GONE).setOnRightButtonClck(() -> startActivity(new Intent(getApplicationContext(), OtaUpdateActivity.class))).show(getSupportFragmentManager(),"ota_update");
        isShownOtaDialog = true;


    }

    @Override
    public void initData() {
        super.initData();
        // Both animations are loaded once here. The first gets a linear interpolator so it runs at
        // constant speed.
        animation = AnimationUtils.loadAnimation(this, R.anim.anims_ni);//加载动画
        animation.setInterpolator(new LinearInterpolator());

        animation_alpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
    }

    @Override
    public void setDevName() {
        // An empty or missing nickname falls back to a fixed model label.
        String nickName = IlifeAli.getInstance().getWorkingDevice().getNickName();
        if (nickName==null || nickName.isEmpty()){
            tv_title.setText("X1000");
        }else {
            tv_title.setText(nickName);
        }
    }



    @Override
    public void initView() {
        // GLSurfaceView requires the client version before setRenderer and the render mode after
        // it, so these calls keep this order.
        glSurfaceView.setEGLContextClientVersion(3);
        renderer = new Map3DRenderer(glSurfaceView);
        glSurfaceView.setRenderer(renderer);
        // In RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, which is why the 3D
        // switch calls it explicitly.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.setTouchListener(renderer.getTouchEventListener());

        // Created empty. showErrorPopup fills its content and size each time it is shown.
        errorPopup = new PopupWindow();

        setDevName();

        fl_setting.setVisibility(View.VISIBLE);

        mMapView.setmOT(MapViewX1000.OT.MAP);
        initBottomSheet();

        // The two-page guide highlights the settings button and the start button. It is shown only
        // when needShowGuide returns true.
        if (needShowGuide()){
            showGuide();
        }
    }

    private void showGuide() {
        // alwaysShow(false) makes NewbieGuide record the "guide" label after the first display and
        // skip it later. Neither page can be closed by tapping outside; only the next buttons
        // close it.
        NewbieGuide.with(this)//设置页面 Activity 或者 Fragment
                .setLabel("guide")
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.layer_guide_step, R.id.tv_guide_next)//引导页布局，点击跳转下一页或者消失引导层的控件id
                        .addHighLight(fl_setting, new RelativeGuide(R.layout.layer_map_setting,  Gravity.BOTTOM,0))
                        .addHighLight(findViewById(R.id.iv_map_start), HighLight.Shape.CIRCLE,new RelativeGuide(R.layout.layer_map_start, Gravity.TOP,0))
                        .setEverywhereCancelable(false)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.layer_guide_step_2, R.id.tv_guide_next2)//引导页布局，点击跳转下一页或者消失引导层的控件id
                        .setEverywhereCancelable(false)
                )
                .alwaysShow(false)
                .show();
    }



    private void initBottomSheet() {
        // The item order in the string array fixes the click positions handled below: 0 virtual
        // wall, 1 room selection, 2 clean area, 3 map management, 4 find robot. The grid has three
        // columns.
        String[] functionNames = getResources().getStringArray(R.array.text_map_sheet_function);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        rv_bottom_sheet.setLayoutManager(layoutManager);
        adapter = new MapBottomSheetAdapter(R.layout.item_map_function,Arrays.asList(functionNames));
        rv_bottom_sheet.setAdapter(adapter);
        /**
         * 获取底部sheet的控制器
         */
        ll_bottom_sheet = findViewById(R.id.map_bottom_sheet);
        // The behavior is taken from the freshly looked-up sheet view, which is the same view the
        // @BindView field refers to.
        mBottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:

                        break;
                    // With map type 1 any drag snaps the sheet back to collapsed, so it cannot be
                    // opened. Otherwise the arrow icon flips at the start of the drag.
                    case BottomSheetBehavior.STATE_DRAGGING:
                        if (mPresenter.getRobotBean().getMapType() == 1) {
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            iv_extension.setSelected(!iv_extension.isSelected());
                        }

                        break;
                    // Final states set the arrow explicitly, which corrects any flip made while
                    // dragging.
                    case BottomSheetBehavior.STATE_EXPANDED:
                        iv_extension.setSelected(true);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        iv_extension.setSelected(false);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Each case checks the presenter's current status first. Screens that edit rooms, areas,
        // walls or maps are opened only when the robot is not busy.
        adapter.setOnItemClickListener((sheetAdapter, view, position) -> {
            switch (position) {
                case 1://房间选择
                    // Working states and status 12 are treated as busy. Instead of opening the
                    // screen, the user is asked whether to end the current task.
                    if (mPresenter.isWork(mPresenter.getCurStatus())||12==mPresenter.getCurStatus()) {
                        showBottomDialog(R.string.map_status_select_room);
                    } else {
                        if (mPresenter.canSelectRoomAndArea()) {
                            startActivity(new Intent(this, SelectRoomActivityX1000.class));
                            // The collapse is delayed so that it happens after the new screen has
                            // started.
                            weakHandler.sendEmptyMessageDelayed(MSG_WORK_MODE, 500);
                        }
                    }
                    break;
                case 2://清扫面积
                    if (mPresenter.isWork(mPresenter.getCurStatus())||12==mPresenter.getCurStatus()) {
                        showBottomDialog(R.string.map_hua_qu_qing_jie);

                    } else {
                        if (mPresenter.canSelectRoomAndArea()) {
                            startActivity(new Intent(this, CleanAreaActivityX1000.class));
                            weakHandler.sendEmptyMessageDelayed(MSG_WORK_MODE, 500);
                        }
                    }
                    break;
                case 0://虚拟墙
                    // For status 1 or 16 an interruptSleep request is sent before the virtual-wall
                    // check, whether or not the editor is then opened.
                    if (mPresenter.getCurStatus()==1 || mPresenter.getCurStatus()==16){
                        IlifeAli.getInstance().interruptSleep(null);
                    }

                    // When virtual walls are off, only a toast explains how to enable them and no
                    // command is sent.
                    if(mPresenter.isVirtualWallOpen()) {

                        boolean isWork = mPresenter.isWork(mPresenter.getCurStatus());

                        // The robot is put into virtual-wall edit mode before the editor opens.
                        // The editor receives the current wall data and whether the robot was
                        // working.
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterVirtualEditMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));


                        Intent intent = new Intent(this, VirtualWallX1000Activity.class);
                        intent.putExtra("virtual_data", mPresenter.getMDevicePropertyBean().getVirtualWall());

                        intent.putExtra("work_mode", isWork);
                        startActivity(intent);

                        weakHandler.sendEmptyMessageDelayed(MSG_WORK_MODE, 300);
                    }else{
                        ToastUtils.showToast(UiUtil.getString(R.string.map_enter_virtual_tip));
                    }
                    break;

                case 3://地图管理

                    // This return leaves only the click lambda; no further case runs.
                    if (mPresenter.isWork(mPresenter.getCurStatus())||12==mPresenter.getCurStatus()) {
                        showBottomDialog(R.string.map_bottom_sheet_select_map);
                        return;
                    }

                    // Map management opens only for statuses 2, 1, 9, 11, 17 and 16; every other
                    // status shows a toast. The X900 series uses the _x9 screen.
                    if (mPresenter.getCurStatus() == 2
                            || mPresenter.getCurStatus() == 1
                            || mPresenter.getCurStatus() == 9
                            || mPresenter.getCurStatus() == 11
                            || mPresenter.getCurStatus() == 17
                            || mPresenter.getCurStatus() == 16) {
                        startActivity(new Intent(this,mPresenter.isX900Series()? SelectSaveMapActivity_x9.class:SelectSaveMapActivity.class));
                        weakHandler.sendEmptyMessageDelayed(MSG_WORK_MODE, 500);
                    } else {
                        ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_for_map_management));
                    }


                    break;
                case 4://寻找机器人

                    // The request argument is 1 when finding is off and 0 when it is on. Only
                    // onSuccess changes isLocation; on failure the flag and icon keep their state.
                    IlifeAli.getInstance().findDevice(new OnAliSetPropertyResponse() {
                        @Override
                        public void onSuccess(String iotId, int identifier, int code, int messageId) {
                            isLocation = !isLocation;
                            adapter.setLocationIcon(isLocation);
                            // Switching on starts the 10 s auto-stop timer; switching off cancels
                            // a pending one.
                            if (isLocation) {
                                //10s停止
                                timerStopFindRobot();
                            } else {
                                if (findRobotDisposable != null && !findRobotDisposable.isDisposed()) {
                                    findRobotDisposable.dispose();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String iotId, int identifier, int code, String message) {

                        }
                    }, isLocation ? 0 : 1);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * One dialog instance is reused for all busy warnings. stringid names the blocked action
     * inside the control_op_warning_in_work text.
     */
    public void showBottomDialog(int stringid) {
        if (universalDialog==null){
            universalDialog = new UniversalDialog();
        }

        // A second tap while the dialog is showing does nothing, so no second copy is added to the
        // fragment manager.
        if (universalDialog.isAdded()){
            return;
        }

        String content = getString(R.string.control_op_warning_in_work, getString(stringid));

        // Confirming sends enterWaitMode for the working device; cancel only closes the dialog.
        universalDialog.setTitle(Utils.getString(R.string.choose_your_action)).setHintTip(content).setLeftText(getString(R.string.cancel_)).setRightText(getString(R.string.finsh_cur_task)).exchangeBtnBg(true).setOnRightButtonClck(() -> mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()))).show(getSupportFragmentManager(),"choose_action");
    }

    /**
     *准备关闭寻找定位
     */
    final void timerStopFindRobot(){
        // The timer fires once after 10 s and resets only the local flag and icon on the main
        // thread. It sends no stop request to the device.
        findRobotDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    isLocation = false;
                    adapter.setLocationIcon(false);
                });
    }

    @Override
    public void updateCleanArea(String area) {
        // Posted instead of set directly, so the presenter may call this from any thread; the
        // TextView is updated by the handler.
        Message message = new Message();
        message.what = MSG_MAP_AREA;
        message.obj = area;
        weakHandler.sendMessage(message);
    }

    @Override
    public void updateCleanTime(String time) {
        Message message = new Message();
        message.what = MSG_MAP_TIME;
        message.obj = time;
        weakHandler.sendMessage(message);
    }

    @Override
    public void updateStatue(String status) {
        // Color is applied before the empty check. updateStatue("") therefore only recolors the
        // status text for the current mode and keeps the old text.
        if (USE_MODE ==USE_MODE_REMOTE_CONTROL){
            tv_status.setTextColor(getResources().getColor(R.color.color_00));
        }else{
            tv_status.setTextColor(getResources().getColor(R.color.color_33));
        }
        if (!status.isEmpty()) {

            String postfix = "";
            // The suffix is added only when continue-clean is switched on (switch value 1) and its
            // status exists and is not 0.
            if (mPresenter.getMDevicePropertyBean().getContinueCleanStatus() != null
                    && mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() != null
                    && mPresenter.getMDevicePropertyBean().getContinueCleanSwitch() == 1
                    && mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() != 0
            ) {
                // Status 1 appends the continue_to_sweep text; any other non-zero status appends
                // continue_to_charging. For example, status text "Cleaning" becomes "Cleaning(" +
                // sweep text + ")".
                postfix = mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() == 1 ? "(" + Utils.getString(R.string.continue_to_sweep) + ")" : "(" + Utils.getString(R.string.continue_to_charging) + ")";
            }
            tv_status.setText(status + postfix);


        }
    }

    @Override
    public MapViewX1000 getMapView() {
        return mMapView;
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void clearAll(int curStatus) {

    }


    @Override
    public void cleanMapView() {
        // Clears both the 2D view and the 3D renderer so the two map views stay in step.
        mMapView.clean();
        renderer.clean();
    }

    @Override
    public void updateSlam(int x, int y, int impact,int mode) {
        // Both targets are null-checked, so SLAM updates that arrive before the views exist are
        // dropped.
        if (mMapView!=null) {
            mMapView.updateSlam(x, y, impact,mode);
        }

        if (renderer!=null) {
            renderer.updateSlam(x, y, impact,mode);

        }
    }

    @Override
    public void drawGates(List<VirtualWallBean> wallBeans) {
        mMapView.getmGateHelper().drawGate(wallBeans);//绘制闸门
    }

    @Override
    public void invalidMap() {
       mMapView.invalidateUI();
    }


    @Override
    public void drawVirtualWall(String decode) {
        mMapView.drawVirtualWall(decode);
    }

    @Override
    public void drawForbiddenArea(String decode) {
        mMapView.drawForbiddenArea(decode);
    }

    @Override
    public void drawCleanArea(String decode) {
        mMapView.drawCleanArea(decode);
    }

    @Override
    public void drawChargePort(int x, int y, boolean isSet) {
        mMapView.drawChargePort(x, y, isSet);
        // The charge-port position goes to both map views with the same coordinates and set flag.
        renderer.drawChargePort(x, y, isSet);
    }

    @Override
    public void drawChargePort(Point sequence, boolean point, int p2pPath) {
        // Only the point's x and y and the point flag are forwarded; p2pPath is not used here.
        mMapView.drawChargePort(sequence.x, sequence.y, point);
        renderer.drawChargePort(sequence.x, sequence.y, point);
    }

    @Override
    public void showErrorPopup(int errorCode) {
        // Any non-zero code shows the popup; zero dismisses it. While the popup is showing a new
        // non-zero code does not rebuild it, so the first error text stays until it is dismissed.
        boolean isError = errorCode != 0;
        if (isError) {
            if (errorPopup != null && !errorPopup.isShowing()) {

                View popView = LayoutInflater.from(this).inflate(R.layout.layout_popup_error, null);

                errorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                errorPopup.setContentView(popView);
                initErrorPopup(errorCode, popView);
                // Touches outside do not close the popup and it takes no focus; it closes only on
                // error code 0, on its delete icon or in onDestroy.
                errorPopup.setOutsideTouchable(false);
                errorPopup.setFocusable(false);
                errorPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // Full width, 60 dp high, anchored below the top bar rl_top.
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
    public void showTipDialog() {
        // Any pending prompt is removed before the new one is queued. Calls within 1 s of each
        // other therefore produce a single dialog, 1 s after the last call.
        Message message = new Message();
        message.what = MSG_PROMPT_TIP;
        weakHandler.removeMessages(MSG_PROMPT_TIP);
        weakHandler.sendMessageDelayed(message,1000);
    }

    private void initErrorPopup(int errorCode, View v) {
        ImageView deleteImage = v.findViewById(R.id.image_delete);
        TextView textview = v.findViewById(R.id.tv_error);

        // The message text is chosen by DeviceUtils from the error code and the presenter's robot
        // type.
        textview.setText(DeviceUtils.getErrorText(this,errorCode,mPresenter.getRobotType()));
        // The delete icon dismisses the popup; the next non-zero code shows it again.
        deleteImage.setOnClickListener(view -> {
            if (errorPopup != null) {
                errorPopup.dismiss();
            }
        });
    }



    @Override
    public void showBottomView() {
        // Normal mode shows the bottom sheet and hides both remote-control layouts. Remote mode
        // hides the sheet, shows the pad and refreshes the mode buttons and the suction button
        // from the presenter's current state.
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
                updateOperationViewStatue(mPresenter.getCurStatus());
                updateMaxButton(mPresenter.isMaxMode(),true);
                setMapViewVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing in this class, so the setMapViewVisible calls in showBottomView change nothing
     * here.
     */
    @Override
    public void setMapViewVisible(boolean visible) {

    }

    @Override
    public void setTestText(String test) {

    }

    /**
     * 更新电量
     *
     * @param status
     * @param batteryStateInfo
     */
    @Override
    public void setBatteryImage(int status, BatteryStateInfo batteryStateInfo) {

        // A null state leaves both battery widgets unchanged.
        if (batteryStateInfo!=null) {

            LogUtils.d(TAG,"当前1电量：    "+batteryStateInfo.getValue().getBatteryPower_1()+"当前1电量：    "+batteryStateInfo.getValue().getBatteryPower_2());

            // State 1 hides the first battery icon; any other state shows it with a rounded
            // percentage.
            if (batteryStateInfo.getValue().getBatteryState_1() != 1){
                image_ele.setVisibility(View.VISIBLE);
                // The level is rounded up to the next multiple of 5 unless it already is one: 42
                // gives 45, 40 stays 40, 0 stays 0, and 99 gives 100.
                int percent = (batteryStateInfo.getValue().getBatteryPower_1()/5)*5+5;
                if (batteryStateInfo.getValue().getBatteryPower_1()%5==0){
                    percent = batteryStateInfo.getValue().getBatteryPower_1();
                }

                // Caps values above 100, for example 101, which rounds to 105 and is shown as 100.
                if (percent>100){
                    percent = 100;
                }


                tv_ele.setText(""+percent);
                // For statuses 9, 11 and 16 the battery_ing drawables are used; other statuses use
                // the plain battery drawables with the same thresholds.
                if (status == 9 || status == 11 || status == 16) {
                    // The level must exceed 6, or exceed 8 for the three robot or factory types
                    // listed. A level of 7 on one of those types shows the empty icon, while other
                    // types show level-1.
                    if (batteryStateInfo.getValue().getBatteryPower_1() > 6 && (!(mPresenter.getRobotType().equals("V9e")||mPresenter.getRobotType().equals("X451")||mPresenter.getFactoryType().equals("X752")) || batteryStateInfo.getValue().getBatteryPower_1() > 8)) {
                        // Bands: below 35 shows the first level, 35 to 74 the second, and 75 or
                        // more the full icon.
                        if (batteryStateInfo.getValue().getBatteryPower_1() < 35) {
                            image_ele.setImageResource(R.drawable.battery_ing_1);
                        } else if (batteryStateInfo.getValue().getBatteryPower_1() < 75) {
                            image_ele.setImageResource(R.drawable.battery_ing_2);
                        } else {
                            image_ele.setImageResource(R.drawable.battery_ing_full);
                        }
                    } else {
                        image_ele.setImageResource(R.drawable.battery_ing_empty);
                    }

                } else {
                    if (batteryStateInfo.getValue().getBatteryPower_1() > 6 && (!(mPresenter.getRobotType().equals("V9e")||mPresenter.getRobotType().equals("X451")||mPresenter.getFactoryType().equals("X752")) || batteryStateInfo.getValue().getBatteryPower_1() > 8)) {
                        if (batteryStateInfo.getValue().getBatteryPower_1() < 35) {
                            image_ele.setImageResource(R.drawable.battery_1_x1000);
                        } else if (batteryStateInfo.getValue().getBatteryPower_1() < 75) {
                            image_ele.setImageResource(R.drawable.battery_2_x1000);
                        } else {
                            image_ele.setImageResource(R.drawable.battery_3_x1000);
                        }
                    } else {
                        image_ele.setImageResource(R.drawable.battery_empty);
                    }
                }
            } else {
                image_ele.setVisibility(View.GONE);
            }

            // The second battery repeats the same rounding, cap and icon rules on image_ele2 and
            // tv_ele2.
            if (batteryStateInfo.getValue().getBatteryState_2() != 1){
                image_ele2.setVisibility(View.VISIBLE);
                int percent2 = (batteryStateInfo.getValue().getBatteryPower_2()/5)*5+5;
                if (batteryStateInfo.getValue().getBatteryPower_2()%5==0){
                    percent2 = batteryStateInfo.getValue().getBatteryPower_2();
                }

                if (percent2>100){
                    percent2 = 100;
                }

                tv_ele2.setText(""+percent2);

                if (status == 9 || status == 11 || status == 16) {
                    if (batteryStateInfo.getValue().getBatteryPower_2() > 6 && (!(mPresenter.getRobotType().equals("V9e")||mPresenter.getRobotType().equals("X451")||mPresenter.getFactoryType().equals("X752")) || batteryStateInfo.getValue().getBatteryPower_2() > 8)) {
                        if (batteryStateInfo.getValue().getBatteryPower_2() < 35) {
                            image_ele2.setImageResource(R.drawable.battery_ing_1);
                        } else if (batteryStateInfo.getValue().getBatteryPower_2() < 75) {
                            image_ele2.setImageResource(R.drawable.battery_ing_2);
                        } else {
                            image_ele2.setImageResource(R.drawable.battery_ing_full);
                        }
                    } else {
                        image_ele2.setImageResource(R.drawable.battery_ing_empty);
                    }

                } else {
                    if (batteryStateInfo.getValue().getBatteryPower_2() > 6 && (!(mPresenter.getRobotType().equals("V9e")||mPresenter.getRobotType().equals("X451")||mPresenter.getFactoryType().equals("X752")) || batteryStateInfo.getValue().getBatteryPower_2() > 8)) {
                        if (batteryStateInfo.getValue().getBatteryPower_2() < 35) {
                            image_ele2.setImageResource(R.drawable.battery_1_x1000);
                        } else if (batteryStateInfo.getValue().getBatteryPower_2() < 75) {
                            image_ele2.setImageResource(R.drawable.battery_2_x1000);
                        } else {
                            image_ele2.setImageResource(R.drawable.battery_3_x1000);
                        }
                    } else {
                        image_ele2.setImageResource(R.drawable.battery_empty);
                    }
                }
            } else {
                image_ele2.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Every click, except the toasts and the screens it opens, is sent through the presenter or
     * AliSkills. The same status codes as in updateOperationViewStatue decide which command a
     * button sends.
     */
    @OnClick({R.id.tv_p2p, R.id.tv_along_x9, R.id.voice_1, R.id.voice_2, R.id.voice_3, R.id.voice_4, R.id.image_center, R.id.tv_control_x9, R.id.tv_point_x9,R.id.iv_control_close_x9, R.id.fl_top_menu, R.id.iv_operation_help, R.id.switch_3d, R.id.tv_bottom_recharge, R.id.tv_appoint,R.id.ll_map_start})
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.fl_top_menu:
                startActivity(new Intent(this, SettingActivity_X1000.class));
                break;
            case R.id.iv_control_close_x9:
                // Leaving remote control refreshes the presenter status only for statuses 2, 12
                // and 8, then recolors the status text and swaps the layout back.
                USE_MODE=USE_MODE_NORMAL;
                if (mPresenter.getCurStatus()==2||mPresenter.getCurStatus()==12||mPresenter.getCurStatus()==8){
                    mPresenter.refreshStatus();
                }
                updateStatue("");
                showBottomView();
                break;

            case R.id.iv_operation_help:
                onOperationHelpClick();
                break;
            case R.id.switch_3d:
                // Switching to 3D resets the 3D translation, asks for a frame (the render mode
                // only draws on request) and redraws the map before hiding the 2D view. Switching
                // back only shows the 2D view.
                if (mMapView.getVisibility() == View.VISIBLE) {
                    renderer.resetTranslate();
                    glSurfaceView.requestRender();
                    renderer.reDrawMap();
                    switch_3d.setSelected(true);
                    mMapView.setVisibility(View.GONE);
                } else {
                    switch_3d.setSelected(false);
                    mMapView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_control_x9:
                // Remote mode is set before updateStatue so the text takes the remote-mode color.
                USE_MODE=USE_MODE_REMOTE_CONTROL;
                updateStatue("");
                showRemoteView();
                break;
            case R.id.image_center:
                image_center.setSelected(image_center.isSelected());
                // During status 11 the center button only shows a toast. For any other status it
                // has no break and falls through to the start-button handling below.
                if (mPresenter.getCurStatus() == 11) {
                    ToastUtils.showToast(getString(R.string.charging_cannot_nav));
                    return;
                }
                //不在充电时继续按开始按钮处理
            case R.id.ll_map_start:

                // Statuses 5 and 4, which mark the point and along-edge buttons, send wait mode to
                // stop; 13 sends planning mode; 8, 22 and 23 also send wait mode.
                if (mPresenter.getCurStatus()== 5||mPresenter.getCurStatus()== 4) {
                   mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                }
                else if (mPresenter.getCurStatus()==13){
                    mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                } else if (mPresenter.getCurStatus()==8||mPresenter.getCurStatus()==22 ||mPresenter.getCurStatus()== 23){
                    mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                }else {

                    // A working robot is stopped. If pausing is supported, a dialog offers
                    // "finish" (wait mode, left button) or "pause" (pause mode, right button).
                    if (mPresenter.isWork(mPresenter.getCurStatus())) {
                        if (mPresenter.isSupportPause()) {
                            new UniversalDialog().setTitle(Utils.getString(R.string.choose_your_action)).setHintTip(Utils.getString(R.string.please_set_task)).setLeftText(Utils.getString(R.string.finsh_cur_task)).setRightText(Utils.getString(R.string.pause_cur_task)).exchangeBtnBg(true).setOnLeftButtonClck(() -> mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()))).setOnRightButtonClck(() -> mPresenter.setPropertiesWithParams(AliSkills.get().enterPauseMode(IlifeAli.getInstance().getWorkingDevice().getIotId()))).show(getSupportFragmentManager(),"choose_action");
                        } else {
                            mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                        }
                    } else {
                        // When idle, status 11 blocks starting a new plan with a toast.
                        if (mPresenter.getCurStatus() == 11) {
                            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.charging_cannot_nav));
                            return;
                        }

                        // Low power only shows a warning; planning mode is still entered.
                        if (mPresenter.isLowPowerWorker()){
                            ToastUtils.showToast(getString(R.string.low_power));
                        }
                        enterPlanningMode();

                    }
                }
                break;
            case R.id.voice_1:
                // Each voice button passes its own fixed code to sendVoice.
                mPresenter.sendVoice(67);
                break;
            case R.id.voice_2:
                mPresenter.sendVoice(68);
                break;
            case R.id.voice_3:
                mPresenter.sendVoice(69);
                break;
            case R.id.voice_4:
                mPresenter.sendVoice(70);
                break;
            case R.id.tv_appoint:
                // The schedule screen depends on whether the robot bean uses the new schedule UI;
                // the return skips the older screen.
                if(mPresenter.getRobotBean().isNewScheduleUi()){
                    startActivity(new Intent(this, ClockingActivity.class));
                    return;
                }
                startActivity(new Intent(this, ClockingActivityX3.class));
                    break;

            case R.id.tv_point_x9:
                // interceptOperate shows the matching toast itself when it blocks, so this case
                // only returns.
                if (interceptOperate(v)) return;

                if (mPresenter.isLowPowerWorker()){
                    ToastUtils.showToast(getString(R.string.low_power));
                }
                // Like the start button, low power gives a warning but does not stop the mode
                // change.
                mPresenter.enterPointMode();

                break;
            case R.id.tv_along_x9:
                if (interceptOperate(v)) return;
                if (mPresenter.isLowPowerWorker()){
                    ToastUtils.showToast(getString(R.string.low_power));
                }
                mPresenter.enterAlongMode();
                break;
            case R.id.tv_bottom_recharge:
                mPresenter.enterRechargeMode();
                break;
            case R.id.tv_p2p:
                // The current selected state of the button is passed to the presenter, which
                // decides the new P2P state. Working or charging-like statuses block it with a
                // toast.
                boolean selected = tv_p2p.isSelected();
                if (mPresenter.isWork(mPresenter.getCurStatus())||isCharging()){
                    ToastUtils.showToast(this,getString(R.string.mode_can_operate));
                }else{
                    mPresenter.enterP2PMode(selected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拦截对任务的操作
     * @param v
     */
    public boolean interceptOperate(View v) {
        // Blocks point and along-edge modes for statuses 9, 11, 8, 19 and 20, and for status 1
        // only on the X901 factory type. It returns true after showing the reason.
        if (mPresenter.getCurStatus() == 9 ||mPresenter.getCurStatus()==11 ||mPresenter.getCurStatus()==8||mPresenter.getCurStatus()==19||mPresenter.getCurStatus()==20||(mPresenter.getFactoryType().equals("X901") &&mPresenter.getCurStatus()==1)) {
            toastCanNotOperation(v);
            return true;
        }
        return false;
    }

    public void toastCanNotOperation(View v) {

        // Chooses the reason text per button and status. For a status with no branch, no toast is
        // shown.
        int status = mPresenter.getCurStatus();

        switch (v.getId()) {
            case R.id.tv_point_x9://定点
                // Statuses 9 and 11 share one message. The status 1 branch is reached only on the
                // factory type that interceptOperate blocks for status 1.
                if (status == 9 || status == 11)
                    ToastUtils.showToast(getString(R.string.charge_cannot_point));
                else if (status == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_point));
                }else if(status == 19){
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_point));
                }else if(status == 20){
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_point));
                }else if(status == 1){
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_point));
                }

                break;
            case R.id.tv_along_x9://沿边
                if (status == 9 || status == 11)
                    ToastUtils.showToast(getString(R.string.charge_cannot_along));
                else if (status == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_along));
                }else if(status == 19){
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_along));
                }else if(status == 20){
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_along));
                }else if(status == 1){
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_along));
                }
                break;
        }
    }

    /**
     * The pad works in two styles chosen by isLongPressControl: holding an arrow streams commands
     * until release, which then sends pause; otherwise one command is sent on release.
     * image_control_back only toggles suction in either style.
     */
    @OnTouch({R.id.image_forward, R.id.image_left, R.id.image_right, R.id.image_control_back})
    public void onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed look is set before the busy check, so it also appears when
                        // no command is sent.
                        v.setSelected(true);

                        if (mPresenter.isLongPressControl()) {
                            // While working, holding an arrow starts no stream; the release branch
                            // then shows the mode_can_operate toast.
                            if (mPresenter.isWork(mPresenter.getCurStatus())) {
                                return;
                            }
                            // Ends a stream left from a previous press so that only one runs.
                            if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                                remoteDisposable.dispose();
                            }
                            // interval(0, 3 s) emits at once and then every 3 s, and each tick is
                            // handled on the IO scheduler. The back button has no case here, so
                            // holding it sends nothing.
                            remoteDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                                    .observeOn(Schedulers.io())
                                    .subscribe(l -> {
                                        LogUtils.d(TAG,"下发方向移动指令");
                                        switch (v.getId()) {
                                            case R.id.image_forward:
                                                mPresenter.setPropertiesWithParams(AliSkills.get().turnForward(IlifeAli.getInstance().getIotId()));
                                                break;
                                            case R.id.image_left:
                                                mPresenter.setPropertiesWithParams(AliSkills.get().turnLeft(IlifeAli.getInstance().getIotId()));
                                                break;
                                            case R.id.image_right:
                                                mPresenter.setPropertiesWithParams(AliSkills.get().turnRight(IlifeAli.getInstance().getIotId()));
                                                break;
                                        }

                                    });
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release in long-press style the stream ends first, so the pause
                        // command cannot be followed by another direction command.
                        v.setSelected(false);
                        if (mPresenter.isLongPressControl()) {
                            //取消订阅
                            if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                                remoteDisposable.dispose();
                            }

                            // Releasing the back button toggles max suction and sends no pause.
                            if (v.getId() == R.id.image_control_back) {
                                mPresenter.reverseMaxMode();//处理吸力事件
                                return;
                            }

                            // The pause command is sent only when the robot is neither working nor
                            // in one of isCharging's statuses.
                            if (mPresenter.isWork(mPresenter.getCurStatus()) ||isCharging()) {
                                ToastUtils.showToast(this,getString(R.string.mode_can_operate));
                            } else {
                                mPresenter.setPropertiesWithParams(AliSkills.get().turnPause(IlifeAli.getInstance().getIotId()));
                            }

                        } else {
                            // Tap style sends one movement command on release, under the same
                            // working and charging checks.
                            switch (v.getId()) {
                                case R.id.image_forward:
                                    if (mPresenter.isWork(mPresenter.getCurStatus()) ||isCharging()) {
                                        ToastUtils.showToast(this,getString(R.string.mode_can_operate));
                                    } else {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().turnForward(IlifeAli.getInstance().getIotId()));
                                    }
                                    break;
                                case R.id.image_left:
                                    if (mPresenter.isWork(mPresenter.getCurStatus()) ||isCharging()) {
                                        ToastUtils.showToast(this,getString(R.string.mode_can_operate));
                                    } else {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().turnLeft(IlifeAli.getInstance().getIotId()));
                                    }
                                    break;
                                case R.id.image_right:
                                    if (mPresenter.isWork(mPresenter.getCurStatus()) ||isCharging()) {
                                        ToastUtils.showToast(this,getString(R.string.mode_can_operate));
                                    } else {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().turnRight(IlifeAli.getInstance().getIotId()));
                                    }
                                    break;
                                case R.id.image_control_back:
                                    mPresenter.controlBack();//处理吸力事件
                                    break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture stops the stream and clears the pressed look, but
                        // sends no pause command.
                        v.setSelected(false);
                        if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
                            remoteDisposable.dispose();
                        }
                        break;
                    default:
                        break;
                }
    }



    /**
     * 判断是不是遥控工作
     * @return
     */
    public boolean isCharging() {
        // True for statuses 1, 9, 11 and 17. The remote pad and P2P button use it, with isWork, to
        // refuse movement.
        int status = mPresenter.getCurStatus();
        return status == 1|| status == 9 ||status == 11|| status == 17 ;
    }

    @Override
    public void updateMaxButton(boolean isMax,boolean isUi) {
        // The suction number and hardware version come from the working device's info, not from
        // the presenter.
        int suctionStatus = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber();
        // getBiInInt extracts the value at position 9 of the hardware version; 1 means the device
        // supports strong suction.
        int status = DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(),9);
        boolean isSupportStrongVacuum = status==1;
        // For a UI refresh on a supported device the argument is replaced: a suction number of 100
        // selects the button and any other value clears it, whatever isMax was.
        if (isUi && isSupportStrongVacuum) {
            if (suctionStatus==100){
                isMax = true;
            }else {
                isMax = false;
            }
        }
        // The button state is applied only while the remote pad is visible; showBottomView
        // refreshes it when the pad appears.
        if (layout_remote_control.getVisibility()==View.VISIBLE) {
            image_control_back.setSelected(isMax);
        }
    }

    @Override
    public void updateOperationViewStatue(int curStatus) {
        // Selection mirrors the status codes that the start button stops: 5 or 13 for point, 4 for
        // along-edge and 8 for recharge.
        tv_point.setSelected(curStatus == 5||curStatus == 13);
        tv_along.setSelected(curStatus == 4);
        tv_bottom_recharge.setSelected(curStatus == 8);
    }

    @Override
    public void drawMap(List<Coordinate> middleList, List<Coordinate> headList, List<Coordinate> tailList) {
        // Outside the X900 series and X801, the merged list is posted and a pending redraw is
        // removed first, so a burst of updates draws only the newest. Otherwise both views are
        // drawn directly on the calling thread.
        if (!mPresenter.isX900Series() && !Utils.isX801()) {
            Message message = new Message();
            message.what = MSG_INVALID;
            List<Coordinate> coordinates = new ArrayList<>();
            coordinates.addAll(headList);
            coordinates.addAll(middleList);
            coordinates.addAll(tailList);
            message.obj = coordinates;
            weakHandler.removeMessages(MSG_INVALID);
            weakHandler.sendMessage(message);
        } else {
            // Segments are merged in the order head, middle, tail in both branches.
            List<Coordinate> coordinates = new ArrayList<>();
            coordinates.addAll(headList);
            coordinates.addAll(middleList);
            coordinates.addAll(tailList);
            if (mMapView != null) {
                mMapView.drawMapWithCheckRoom(coordinates, mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom(), mPresenter.getMDevicePropertyBean().getSelectedMapId());
            }
            if (renderer != null) {
                renderer.drawMap(coordinates);
            }
        }
    }

    @Override
    public void drawMap(List<Coordinate> middleList, List<Coordinate> headList, List<Coordinate> tailList, Point point) {
        // The current point is forwarded to the 2D view only for the two robot types checked and
        // only when it is not null.
        if (point != null && (mPresenter.getRobotType().equals("X451") || mPresenter.getRobotType().equals("V9e"))) {
            mMapView.setCurPoint(point);
        }
        if (!mPresenter.isX900Series() && !Utils.isX801()) {
            Message message = new Message();
            message.what = MSG_INVALID;
            List<Coordinate> coordinates = new ArrayList<>();
            coordinates.addAll(headList);
            coordinates.addAll(middleList);
            coordinates.addAll(tailList);
            message.obj = coordinates;
            weakHandler.removeMessages(MSG_INVALID);
            weakHandler.sendMessage(message);
        } else {
            List<Coordinate> coordinates = new ArrayList<>();
            coordinates.addAll(headList);
            coordinates.addAll(middleList);
            coordinates.addAll(tailList);
            // Unlike the three-list overload, this branch does not null-check the views.
            mMapView.drawMapWithCheckRoom(coordinates, mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom(), mPresenter.getMDevicePropertyBean().getSelectedMapId());
            renderer.drawMap(coordinates);
        }
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void updateAlong(boolean selected) {

    }

    @Override
    public void updatePoint(boolean selected) {

    }

    /**
     * One help dialog instance is created lazily and reused.
     */
    private void onOperationHelpClick() {

        if (useTipDialogFragment==null){
            useTipDialogFragment = new UseTipDialogFragment();
        }

        // Skipped while the dialog is already added, so repeated taps do not stack copies.
        if (!useTipDialogFragment.isAdded()) {
            useTipDialogFragment.show(getSupportFragmentManager(), "use_tip");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map view receives the presenter's robot type once the base onCreate has run, if the
        // view is present.
        if (mMapView!=null){
            mMapView.setRobotType(mPresenter.getRobotType());
        }

    }

    @Override
    public void setUnconditionalRecreate(boolean unconditionalRecreate) {
        // Passes the flag straight to the 2D map view.
        mMapView.setUnconditionalRecreate(unconditionalRecreate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are disposed so their callbacks cannot reach this destroyed activity.
        if (findRobotDisposable !=null && !findRobotDisposable.isDisposed()){
            findRobotDisposable.dispose();
        }
        if (remoteDisposable != null && !remoteDisposable.isDisposed()) {
            remoteDisposable.dispose();
        }
        // Interrupting wakes the sleeping thread, and clearing the field makes its check skip the
        // second status query.
        if (secondGetDevStatus != null) {
            secondGetDevStatus.interrupt();
            secondGetDevStatus = null;
        }
        // The popup is dismissed and dropped, so any later showErrorPopup call does nothing.
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    @Override
    public void drawRoadMapX9(List<Coordinate> coordinateList) {
        // The route goes to both the 2D view and the 3D renderer.
        mMapView.drawRoadMapX9(coordinateList);
        renderer.drawRoadMapX9(coordinateList);
    }


    @Override
    public void drawObject(List<ObjectInfoData> infoDataList) {
        // Object data is used only by the 3D renderer.
        renderer.setObjectList(infoDataList);
    }

    @Override
    public void setSoundLocate(SoundLocate soundLocate) {
        // The sound direction value is used directly as the progress of the angle seek bar.
        sk_angle.setProgress(soundLocate.getValue().getSoundDir());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_x1000;
    }

    /**
     * This and the following overrides do nothing in this class.
     */
    @Override
    public void hideNewMapDialog() {

    }

    @Override
    public void updateCleanTimes(boolean first, int x, int y) {

    }

    @Override
    public void showVirtualEdit() {

    }

    @Override
    public void hideVirtualEdit() {

    }

    @Override
    public void showVirtualWallTip() {

    }

    @Override
    public void showNewMapDialog() {

    }
}
