/*
 * Runs the robot's main map screen. It draws map data pushed by the presenter, shows battery,
 * status, area and time, and turns taps and presses into device commands sent through
 * mPresenter.setPropertiesWithParams or IlifeAli.setProperties. Presenter callbacks that touch the
 * UI go through weakHandler, keyed by message code, so updates, dialogs and toasts can be merged,
 * delayed or dropped there. A bottom sheet holds the whole, room and area tabs; the chosen tab is
 * stored in lastChooseMode and sets the MapViewX9 operation type. USE_MODE switches between that
 * sheet and a remote-control panel whose direction buttons are handled in onTouch.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanPartitionDataBean;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.fragment.AppRemindFragment;
import com.obroto.home.robot.fragment.CustomCleanFragment;
import com.obroto.home.robot.fragment.DialogFragmentUtil;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.fragment.UseTipDialogFragment;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.ui.FadingTextView;
import com.obroto.home.robot.ui.error.ErrorView;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.utils.X9Utils;
import com.obroto.home.robot.view.MapViewX9;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseMapX9Activity extends BackBaseActivity<BaseMapPresenter> implements MapX9Contract.View {
    final String TAG = "BaseMapActivity";
    /**
     * Created in initBottomSheet during initView. Handler message 5 uses it without a null check,
     * while the touch-mode observer checks for null first.
     */
    public BottomSheetBehavior mBottomSheetBehavior;
    private boolean isLocation = false;
    private DialogFragmentUtil tipDialog;
    private AppRemindFragment appRemindFragment;

    @BindView(R.id.ll_map_container)
    LinearLayout ll_map_container;
    @BindView(R.id.iv_map_start)
    ImageView iv_map_start;
    @BindView(R.id.v_map)
    MapViewX9 mMapView;
    @BindView(R.id.map_bottom_sheet)
    ConstraintLayout ll_bottom_sheet;
    @BindView(R.id.tv_clean_plan)
    TextView tv_clean_plan;
    @BindView(R.id.tv_status)
    AppCompatTextView tv_status;
    @BindView(R.id.fa_tip_waite_map)
    FadingTextView fa_tip_waite_map;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_point_robot)
    ImageView iv_point_robot;

    @BindView(R.id.iv_along_robot)
    ImageView iv_along_robot;
    @BindView(R.id.tvTips)
    AppCompatTextView tvTips;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_ele)
    TextView tv_ele;
    @BindView(R.id.image_ele)
    ImageView image_ele;
    @BindView(R.id.rl_status)
    View anchorView;// 锚点view
    @BindView(R.id.image_control_back)
    ImageView image_max;
    @BindView(R.id.line_state)
    View line_state;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.errorView)
    ErrorView errorView;
    @BindView(R.id.layout_recharge)
    View layout_recharge;
    @BindView(R.id.iv_recharge_stand)
    ImageView iv_recharge_stand;
    @BindView(R.id.iv_recharge_model)
    ImageView iv_recharge_model;
    // 显示区域清扫
    @BindView(R.id.rb_area)
    TextView rb_area;
    // 显示回充区域图标
    @BindView(R.id.ll_map_recharge)
    LinearLayout ll_map_recharge;
    @BindView(R.id.tv_along_x9)
    TextView tv_along;
    // 区域清扫时设置循环
    @BindView(R.id.iv_loop)
    ImageView iv_loop;
    // 控制模式
    @BindView(R.id.tv_control_x9)
    TextView tv_control_x9;
    // 底部面板展开状态
    @BindView(R.id.iv_extension)
    ImageView iv_extension;
    @BindView(R.id.cl_page_1)
    ConstraintLayout cl_page_1;
    @BindView(R.id.cl_page_2)
    ConstraintLayout cl_page_2;
    // 远程控制
    @BindView(R.id.layout_remote_control)
    View layout_remote_control;
    // 遥控
    @BindView(R.id.image_forward)
    ImageView image_forward;
    @BindView(R.id.image_center)
    ImageView image_center;
    @BindView(R.id.image_left)
    ImageView image_left;
    @BindView(R.id.image_right)
    ImageView image_right;
    // 划区
    @BindView(R.id.rb_room)
    TextView rb_room;
    // 全屋清扫
    @BindView(R.id.rb_all)
    TextView rb_all;
    // 点清扫
    @BindView(R.id.tv_point_x9)
    TextView tv_point;
    @BindView(R.id.layout_point)
    View layout_point;
    // 沿边清扫
    @BindView(R.id.layout_along)
    View layout_along;
    // 开始清扫
    @BindView(R.id.tv_start_x9)
    TextView tv_start;

    /**
     * Wall-clock time of the last onPause, reset to zero by onResume. It is still zero before the
     * first pause, so the first onResume sees a very large gap.
     */
    private long appPauseTime;
    /**
     * Time of the last ACTION_DOWN on a direction button in long-press mode. ACTION_UP subtracts
     * it to decide how long to wait before sending the pause command.
     */
    private long lastDownTime;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_setting;

    @BindView(R.id.rl_top)
    View rl_top;
    @BindView(R.id.fl_control_x9)
    FrameLayout fl_control_x9;
    /**
     * Current screen mode, one of the two constants below. showBottomView reads it to choose the
     * visible panel, and the control and close buttons in onViewClick switch it.
     */
    protected int USE_MODE = USE_MODE_NORMAL;
    public final static int USE_MODE_NORMAL = 1;// 普通模式
    public final static int USE_MODE_REMOTE_CONTROL = 2;// 远程控制模式
    private WeakHandler weakHandler;

    @Override
    public void attachPresenter() {
        super.attachPresenter();

        // Single UI dispatcher for presenter callbacks, one action per code: 1 area text, 2 time
        // text, 3 draw merged coordinates, 5 collapse the sheet, 6 moved-robot dialog, 7
        // app-remind dialog, 8 toast, 9 status text, 10 loop icon. Messages that arrive after the
        // activity is destroyed are dropped, and the callback returns false in every case.
        weakHandler = new WeakHandler(msg -> {
            if (isDestroyed()) return false;
            switch (msg.what) {
                case 1:
                    tv_area.setText((String) msg.obj);
                    break;
                case 2:
                    tv_time.setText((String) msg.obj);
                    break;
                case 3:
                    // msg.obj is the merged list built by drawMap. The current status and checked
                    // room are read when the message is delivered, not when it was posted.
                    mMapView.drawMap((List<Coordinate>) msg.obj, mPresenter.getCurStatus(), mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom());
                    break;
                case 5:
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case 10:
                    upCleanLoopImage();
                    break;
                case 7:
                    // The remind fragment is created lazily and shown only if it is not already
                    // added. A false value dismisses it only while it is added, so repeated calls
                    // with the same value do nothing more.
                    boolean isAppRemind = (boolean) msg.obj;
                    if (isAppRemind) {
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
                case 6://是否显示异常弹窗
                    // Built once and reused afterwards. Its OK button dismisses the dialog and
                    // then reports to the presenter through setAppRemind.
                    if (tipDialog == null) {
                        tipDialog = new DialogFragmentUtil.Builder()
                                .setLayoutId(R.layout.dialog_no_title)
                                .setText(R.id.tv_tip_content, UiUtil.getString(R.string.dialog_content_robot_moved))
                                .setCancelOutSide(false)
                                .addClickLister(R.id.tv_dialog_ok, view -> {
                                    tipDialog.dismiss();
                                    mPresenter.setAppRemind();
                                })
                                .build();
                    }
                    boolean isShowTip = (boolean) msg.obj;
                    // Showing and dismissing happen only while isActivityInteraction is true.
                    // Otherwise the request is dropped, not queued, so a show requested while the
                    // screen is not interactive is lost.
                    if (isActivityInteraction()) {
                        if (isShowTip && !tipDialog.isAdded()) {
                            tipDialog.show(getSupportFragmentManager(), "app_remind");
                        } else if (!isShowTip && tipDialog.isAdded()) {
                            tipDialog.dismiss();
                        }
                    }
                    break;
                case 8:
                    ToastUtils.showToast((String) msg.obj);
                    break;
                case 9:
                    // While the error view is visible, the incoming text is replaced by the
                    // exception string, so the error state outranks ordinary status updates.
                    if (errorView.getVisibility() == View.VISIBLE) {
                        tv_status.setText(getString(R.string.map_aty_exception));
                    } else {
                        tv_status.setText((String) msg.obj);
                    }
                    tv_status.invalidate();
                    tv_status.requestLayout();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Truncated minutes since the last pause. Paused for 200,000 ms gives 200000/1000/60 =
        // 3.33, cast to 3, so data reloads; 170,000 ms gives 2.83, cast to 2, so it does not. On
        // the first resume appPauseTime is still zero, the result is huge, and a reload is
        // triggered.
        int minute = (int) ((System.currentTimeMillis() - appPauseTime) / (float) 1000 / 60);
        appPauseTime = 0;
        if (minute >= 3) {
            LogUtils.d(TAG, "prepare for first or reload history map data");
            mPresenter.prepareToReloadData();
        }
        // Device status, the max-mode button and the device name are refreshed on every resume,
        // whatever the reload check decided.
        mPresenter.getDevStatus();
        updateMaxButton(mPresenter.isMaxMode(), true);
        setDevName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appPauseTime = System.currentTimeMillis();
    }

    @Override
    public void showOtaDialog() {
        UniversalDialog universalDialog = new UniversalDialog();
        // Type-1 dialog with its hint hidden. Only the right button has an action, which opens the
        // OTA update screen.
        universalDialog.setDialogType(1).setTitle(Utils.getString(R.string.ota_update_title)).setHintVisible(View.GONE).setOnRightButtonClck(() -> startActivity(new Intent(getApplicationContext(), OtaUpdateActivity.class)));
        universalDialog.show(getSupportFragmentManager(), "ota_update");
    }

    Animation animation;
    Animation animation_alpha;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_x9_new;
    }

    @Override
    public void initData() {
        super.initData();
        animation = AnimationUtils.loadAnimation(this, R.anim.anims_ni);
        animation.setInterpolator(new LinearInterpolator());//匀速效果
        animation_alpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
    }

    @Override
    public void setDevName() {
        // Uses the nickname when it is non-null and non-empty, otherwise the device name.
        String name = IlifeAli.getInstance().getWorkingDevice().getNickName();
        if (name != null && !name.isEmpty()) {
            tv_title.setText(name);
        } else {
            tv_title.setText(IlifeAli.getInstance().getWorkingDevice().getDeviceName());
        }
    }

    @Override
    public void initView() {
        // replace discards any fragment already in the container and puts a new custom-clean
        // fragment there.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container_view, CustomCleanFragment.class, null)
                .commit();
        setDevName();
        fl_setting.setVisibility(View.VISIBLE);
        // The map starts in plain MAP operation with rooms hidden. updateOperationViewStatue and
        // onClickWorkMenu change this later based on status and tab.
        mMapView.setmOT(MapViewX9.OT.MAP);
        mMapView.setShowRoom(false);
        initBottomSheet();

        if (needShowGuide()) {
            showGuide();
        }
        if (mPresenter.getRobotType().equals("A8s")) {
        } else if (mPresenter.getRobotType().equals("X802")) {
        }

        // The shared dialog used by showBottomDialog. It must exist before any tab or recharge tap
        // reaches that method.
        universalDialog = new UniversalDialog();

        // While the sheet is expanded, a true touch-mode value locks dragging and false unlocks
        // it. In any other sheet state the event is ignored, so the draggable flag keeps its last
        // value.
        LiveEventBus.get("in_touch_mode", Boolean.class).observe(this, value -> {
            if (mBottomSheetBehavior != null) {
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setDraggable(!value);
                }
            }
        });
    }

    /**
     * Two-page guide. The first page highlights the settings button and, as a circle, the start
     * button, each with a relative hint layout. Neither page closes on an outside tap, only
     * through its next button.
     */
    private void showGuide() {
        // 显示引导界面
        NewbieGuide.with(this)
                .setLabel("guide")
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.layer_guide_step, R.id.tv_guide_next)
                        .addHighLight(fl_setting, new RelativeGuide(R.layout.layer_map_setting, Gravity.BOTTOM, 0))
                        .addHighLight(findViewById(R.id.iv_map_start), HighLight.Shape.CIRCLE, new RelativeGuide(R.layout.layer_map_start, Gravity.TOP, 0))
                        .setEverywhereCancelable(false)
                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.layer_guide_step_2, R.id.tv_guide_next2)
                        .setEverywhereCancelable(false)
                )
                .alwaysShow(false)
                .show();
    }

    private void initBottomSheet() {
        // The view is looked up again before the behavior is built; all later uses of
        // mBottomSheetBehavior depend on this having run in initView.
        ll_bottom_sheet = findViewById(R.id.map_bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(ll_bottom_sheet);
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded shows only page 2 and collapsed shows only page 1, with iv_extension's
                // selected flag following the expanded state. Exceptions from the views are
                // ignored.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        try {
                            iv_extension.setSelected(true);
                            cl_page_1.setVisibility(View.INVISIBLE);
                            cl_page_2.setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        try {
                            iv_extension.setSelected(false);
                            cl_page_1.setVisibility(View.VISIBLE);
                            cl_page_2.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    break;
                    // 当BottomSheetBehavior稍微向下拉动时，bottom sheet进入拖动状态
                    case BottomSheetBehavior.STATE_DRAGGING: {
                        try {
                            // For map type 1, any drag snaps the sheet back to collapsed, so it
                            // cannot be opened; for other types the extension arrow toggles when
                            // the drag starts. Both pages become visible during the drag so
                            // onSlide can cross-fade them.
                            if (mPresenter.getRobotBean().getMapType() == 1) {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            } else {
                                iv_extension.setSelected(!iv_extension.isSelected());
                            }
                            cl_page_1.setVisibility(View.VISIBLE);
                            cl_page_2.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // 当处于PEEK和HIDDEN状态时，slideOffset恒为0；
                // 当处于EXPANDED状态时，slideOffset稳定地位于1；
                // 处于其他状态时会在0和1之间变动
                try {
                    // Example: at offset 0.25 page 1 has alpha 0.75 and page 2 has 0.25; halfway,
                    // both are 0.5.
                    cl_page_1.setAlpha(1 - slideOffset);// 将1-slideOffset作为透明度
                    cl_page_2.setAlpha(slideOffset);// 将slideOffset作为透明度
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void updateCleanArea(String area) {
        // Posted so the text is set on the handler's thread. Calls made before attachPresenter are
        // silently dropped because the handler is still null.
        if (weakHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = area;
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void updateCleanTime(String time) {
        if (weakHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = time;
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void updateStatue(String content) {
        // 开启断点续扫时，在状态后追加续扫提示
        if (!content.isEmpty()) {
            String contentStr = "";
            if (mPresenter.getMDevicePropertyBean().getContinueCleanStatus() != null
                    && mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() != null
                    && mPresenter.getMDevicePropertyBean().getContinueCleanSwitch() == 1
                    && mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() != 0) {
                if (mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() == 1) {
                    contentStr = "(" + Utils.getString(R.string.continue_to_sweep) + ")";
                } else {
                    contentStr = "(" + Utils.getString(R.string.continue_to_charging) + ")";
                }
            }


            Message msg = new Message();
            msg.what = 9;
            msg.obj = content + contentStr;
            // Unlike updateCleanArea there is no null check on weakHandler here, so this must not
            // run before attachPresenter.
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void updateAlong(boolean isAlong) {
    }

    @Override
    public void setTestText(String text) {
    }

    @Override
    public void updatePoint(boolean isPoint) {
    }

    @Override
    public void updateCleanTimes(boolean z, int i, int i1) {
    }

    @Override
    public void showCleanPlan(boolean enters) {
        // The plan line is hidden in status 19 and on non-V2 devices, whatever flag was passed.
        int curStatus = mPresenter.getCurStatus();
        if (curStatus == 19) { // 正在进行区域清扫
            enters = false;
        }
        if (!mPresenter.getMDevicePropertyBean().isV2()) {
            enters = false;
        }
        line_state.setVisibility(enters ? View.VISIBLE : View.GONE);
        tv_clean_plan.setVisibility(enters ? View.VISIBLE : View.GONE);
        if (enters) {
            int currentSetting = mPresenter.getMDevicePropertyBean().getCleanSettingsManager().getCurrentSetting();
            // Settings 1 to 3 each pick their own label; any other value falls back to the first
            // label, so an unknown setting reads like setting 1.
            switch (currentSetting) {
                case 1:
                    tv_clean_plan.setText(getString(R.string.custom_clean_plan) + ":" + getString(R.string.custom_clean_plan_text1));
                    break;
                case 2:
                    tv_clean_plan.setText(getString(R.string.custom_clean_plan) + ":" + getString(R.string.custom_clean_plan_text2));
                    break;
                case 3:
                    tv_clean_plan.setText(getString(R.string.custom_clean_plan) + ":" + getString(R.string.custom_clean_plan_text3));
                    break;
                default:
                    tv_clean_plan.setText(getString(R.string.custom_clean_plan) + ":" + getString(R.string.custom_clean_plan_text1));
                    break;
            }
        }
    }

    @Override
    public void showErrorPopup(int code) {
    }

    @Override
    public MapViewX9 getX9MapView() {
        return mMapView;
    }


    @Override
    public MapViewX9 getMapView() {
        return null;
    }

    @Override
    public void cleanMapView() {
        mMapView.clean();
    }

    @Override
    public void setMapViewVisible(boolean isVisible) {
        mMapView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateSlam(int x, int y, int width, int height) {
        mMapView.updateSlam(x, y, width, height);
    }

    @Override
    public void drawGates(List<VirtualWallBean> data) {
        mMapView.getmGateHelper().drawGate(data);
    }

    @Override
    public void drawRooms(List<PartitionBean> data) {
        mMapView.getmRoomHelper().drawRoom(data);
    }

    @Override
    public void invalidMap() {
        mMapView.invalidateUI();
    }

    @Override
    public void drawVirtualWall(String data) {
        mMapView.drawVirtualWall(data);
    }

    @Override
    public void drawForbiddenArea(String data) {
        mMapView.drawForbiddenArea(data);
    }

    @Override
    public void drawCleanArea(String data) {
        mMapView.drawCleanArea(data);
    }

    @Override
    public void drawChargePort(Point point, boolean chargeOk, int angle) {
        mMapView.drawChargePort(point, chargeOk, angle);
    }

    @Override
    public void clearAll(int level) {
    }

    @Override
    public void showTipDialog(boolean show) {
        // 位置移动弹窗
        Message msg = new Message();
        msg.what = 6;
        msg.obj = show;
        // Debounced: pending code-6 messages are removed before posting with a one-second delay,
        // so only the last call within a second takes effect. Example: show(true) followed by
        // show(false) 400 ms later leaves only the false message, and the dialog never appears.
        weakHandler.removeMessages(msg.what);
        weakHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void showAppRemindDialog(boolean isShow) {
        // appRemind弹窗
        Message msg = new Message();
        msg.what = 7;
        msg.obj = isShow;
        // Same one-second debounce as showTipDialog, on code 7, so quick on/off toggling settles
        // on the last value.
        weakHandler.removeMessages(msg.what);
        weakHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void showToast(String error) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = error;
        // Toasts are debounced too: a burst of errors within one second shows only the last text.
        weakHandler.removeMessages(msg.what);
        weakHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void showNewMapDialog() {
    }

    @Override
    public void showNoSaveMapDialog() {
    }

    @Override
    public void hideNewMapDialog() {
    }

    @Override
    public void setBatteryImage(int status, int level) {
        LogUtils.d(TAG, "当前电量：    " + level);
        tv_ele.setText(level + "%");
        // Statuses 9, 11, 16 and 17 use green text and the charging icon set; all others use white
        // text and the plain set. The empty icon applies at level 6 or below, or at 8 or below for
        // the robot and factory types listed. Example: level 7 shows the empty icon on those types
        // but one bar elsewhere, since 7 < 35; level 35 gives two bars and 75 gives full.
        if (status == 9 || status == 11 || status == 16 || status == 17) {
            tv_ele.setTextColor(getResources().getColor(R.color.color_1adb2d));
            if (level <= 6 || ((mPresenter.getRobotType().equals("V9e") || mPresenter.getRobotType().equals("X451") || mPresenter.getFactoryType().equals("X752")) && level <= 8)) {
                image_ele.setImageResource(R.drawable.battery_ing_empty);
            } else if (level < 35) {
                image_ele.setImageResource(R.drawable.battery_ing_1);
            } else if (level < 75) {
                image_ele.setImageResource(R.drawable.battery_ing_2);
            } else {
                image_ele.setImageResource(R.drawable.battery_ing_full);
            }
        } else {
            tv_ele.setTextColor(getResources().getColor(R.color.white));
            if (level <= 6 || ((mPresenter.getRobotType().equals("V9e") || mPresenter.getRobotType().equals("X451") || mPresenter.getFactoryType().equals("X752")) && level <= 8)) {
                image_ele.setImageResource(R.drawable.battery_empty);
            } else if (level < 35) {
                image_ele.setImageResource(R.drawable.battery_1);
            } else if (level < 75) {
                image_ele.setImageResource(R.drawable.battery_2);
            } else {
                image_ele.setImageResource(R.drawable.battery_3);
            }
        }
    }

    @Override
    public void showBottomView() {
        // Normal mode shows the sheet and the map and hides the control panel. Remote mode does
        // the reverse. It makes layout_remote_control visible before calling updateMaxButton,
        // which changes the button only while that layout is visible, so this order matters.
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
                updateMaxButton(mPresenter.isMaxMode(), true);
                setMapViewVisible(false);
                break;
        }
    }

    @Override
    public void showVirtualWallTip() {
    }

    @Override
    public void showVirtualEdit() {
    }

    @Override
    public void hideVirtualEdit() {
    }

    /**
     * One handler for every listed button. Some cases return and others break, but nothing runs
     * after the switch, so the two have the same effect.
     */
    @OnClick({R.id.ll_map_start,
            // 区域清扫
            R.id.iv_loop,
            R.id.fl_top_menu,
            R.id.ll_map_recharge,
            // 虚拟墙
            R.id.ll_map_nogo,
            R.id.tv_along_x9,
            R.id.tv_point_x9,
            R.id.iv_control_close_x9,
            R.id.image_center,
            R.id.tv_appoint,
            R.id.iv_operation_help,
            R.id.tv_control_x9,
            R.id.rb_room,
            R.id.rb_area,
            R.id.rb_all,
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.fl_top_menu:
                startActivity(new Intent(this, SettingX9Activity.class));
                return;
            // Only status 11 stops here. In every other status there is no break, so the center
            // button falls through and runs the full start/stop logic below.
            case R.id.image_center:
                image_center.setSelected(image_center.isSelected());
                if (mPresenter.getCurStatus() == 11) {
                    ToastUtils.showToast(getString(R.string.charging_cannot_nav));
                    return;
                }
            case R.id.ll_map_start: //  开始清扫 点清 沿边清扫
                try {
                    // Checked in order: statuses 4, 5 and 8 send wait mode, 13 sends planning
                    // mode, any working status asks whether to finish or pause (or finishes
                    // directly when pause is unsupported), 11 shows a toast, and only the
                    // remaining statuses reach the map checks. Because of this order, the earlier
                    // statuses never reach the isWork dialog.
                    if (mPresenter.getCurStatus() == 5 || mPresenter.getCurStatus() == 4) { // 点清扫, 沿边清扫 模式 退出
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    } else if (mPresenter.getCurStatus() == 13) {
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    } else if (mPresenter.getCurStatus() == 8) { // 前往充电
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    } else if (mPresenter.isWork(mPresenter.getCurStatus())) { // 工作状态弹窗提示
                        if (mPresenter.isSupportPause()) {
                            UniversalDialog universalDialog = new UniversalDialog();
                            universalDialog.setTitle(Utils.getString(R.string.choose_your_action)).setHintTip(Utils.getString(R.string.please_set_task)).setLeftText(Utils.getString(R.string.finsh_cur_task)).setRightText(Utils.getString(R.string.pause_cur_task)).exchangeBtnBg(true)
                                    .setOnLeftButtonClck(() -> {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                    }).setOnRightButtonClck(() -> {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().enterPauseMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                    }).show(getSupportFragmentManager(), "choose_action");
                        } else {
                            mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                        }
                    } else if (mPresenter.getCurStatus() == 11) {
                        ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.charging_cannot_nav));
                    } else {
                        // The low-power toast is only a warning; the start attempt continues after
                        // it.
                        if (mPresenter.isLowPowerWorker()) {
                            ToastUtils.showToast(getString(R.string.low_power_with_charge));
                        }
                        // Status 12 and continue-clean status 2 resume planning mode directly,
                        // without any saved-map check; a robot that reports no continue-clean
                        // status goes on to the saved-map checks. Any exception thrown in this
                        // branch is caught below and the tap does nothing further.
                        if (mPresenter.getCurStatus() == 12) {
                            enterPlanningMode();
                        } else if (mPresenter.getMDevicePropertyBean().getContinueCleanStatus() != null
                                && mPresenter.getMDevicePropertyBean().getContinueCleanStatus().getStatus() == 2) { // 续扫回充状态
                            enterPlanningMode();
                        } else if (!mPresenter.getMDevicePropertyBean().getSaveMapBean().hasSelectedMapId()) { // 没有选中的地图
                            // Room and area tabs need a saved map, so with no selected map they
                            // stop with a toast. The whole-house tab goes on to the explore
                            // dialog.
                            if (lastChooseMode == R.id.rb_area || lastChooseMode == R.id.rb_room) {
                                ToastUtils.showToast(getString(R.string.map_tip_no_save_map));
                                return;
                            }
                            UniversalDialog universalDialog = new UniversalDialog();
                            universalDialog.setTitle(Utils.getString(R.string.dialog_explore_title)).setHintTip(Utils.getString(R.string.dialog_explore_hint)).exchangeBtnBg(true)
                                    .setLeftText(Utils.getString(R.string.guide_start)).setRightText(Utils.getString(R.string.dialog_explore_right)).setOnLeftButtonClck(() -> {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                    }).setOnRightButtonClck(() -> {
                                        // A new map can be explored and built only in statuses 9
                                        // and 16; any other status gets a toast asking for the
                                        // dock. If the saved-map list is full, a second dialog
                                        // offers the map-selection screen instead, and no command
                                        // is sent.
                                        if (mPresenter.getCurStatus() != 9 && mPresenter.getCurStatus() != 16) {
                                            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
                                        } else {
                                            if (mPresenter.getMDevicePropertyBean().getSaveMapBean().isFullMap()) {
                                                UniversalDialog universalDialog2 = new UniversalDialog();
                                                universalDialog2.setTitle(Utils.getString(R.string.dialog_explore_right)).setHintTip(Utils.getString(R.string.dialog_hint_max_save_map)).setLeftText(Utils.getString(R.string.personal_aty_cancel)).setRightText(Utils.getString(R.string.dialog_del_confirm)).exchangeBtnBg(true).setOnRightButtonClck(() -> {
                                                    Intent intent = new Intent(this, SelectSaveMapNewX9Activity.class);
                                                    startActivity(intent);
                                                }).show(getSupportFragmentManager(), "choose_action_deletemap");
                                                return;
                                            }
                                            // 进入探索并建图
                                            mPresenter.setPropertiesWithParams(AliSkills.get().enterExploreAndPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                        }
                                    }).show(getSupportFragmentManager(), "choose_action");
                        } else if (!mPresenter.getMDevicePropertyBean().getSaveMapBean().isSelectedMapInSaved()) {// 如果没有保存地图 让用户选择
                            // Same guard for the area and room tabs when the selected map is not
                            // among the saved ones.
                            if (lastChooseMode == R.id.rb_area || lastChooseMode == R.id.rb_room) {
                                ToastUtils.showToast(getString(R.string.map_tip_no_save_map));
                                return;
                            }
                            // The highlighted tab and lastChooseMode switch to whole-house before
                            // the save dialog opens.
                            pickerMenu(R.id.rb_all);
                            UniversalDialog universalDialog = new UniversalDialog();
                            universalDialog.setTitle(Utils.getString(R.string.map_new_to_save)).setHintTip(Utils.getString(R.string.map_if_to_save_or_start)).exchangeBtnBg(true).setLeftText(getString(R.string.guide_start)).setRightText(Utils.getString(R.string.to_save)).
                                    setOnLeftButtonClck(() -> {
                                        mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                                    }).setOnRightButtonClck(() -> {
                                        // The save screen used depends on isX900Series.
                                        Intent intent = new Intent(this, mPresenter.isX900Series() ? SelectSaveMapActivity_x9.class : SelectSaveMapActivity.class);
                                        startActivity(intent);
                                    }).show(getSupportFragmentManager(), "choose_action");
                        } else { // 准备 区域 划区
                            if (lastChooseMode == R.id.rb_area) { // 发送 区域清洁
                                // If the map view's area data equals this fixed constant, nothing
                                // is sent and a toast asks the user to set an area first.
                                if (mMapView.getCleanAreaData().equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                                    ToastUtils.showToast(getString(R.string.toast_set_clean_area_first));
                                    return;
                                }
                                CleanAreaDataBean cleanAreaDataBean = new CleanAreaDataBean();
                                cleanAreaDataBean.setAreaData(mMapView.getCleanAreaData());
                                // Area cleaning carries the loop count picked with iv_loop, with
                                // Enable set to 1. The success toast appears only when the
                                // callback reports true; a false or null result shows nothing.
                                cleanAreaDataBean.setCleanLoop(this.cleanLoopTimes);
                                cleanAreaDataBean.setEnable(1);
                                IlifeAli.getInstance().setProperties(cleanAreaDataBean.toJSONObject(), value -> {
                                    if (value != null && value) {
                                        ToastUtils.showToast(getString(R.string.setting_success));
                                    }
                                });

                            } else if (lastChooseMode == R.id.rb_room) { // 设置选择的房间
                                // A selected-room value of 0 stops with the select-room toast.
                                // Otherwise the value is sent as PartitionData with a fixed loop
                                // count of 1, regardless of cleanLoopTimes.
                                if (mMapView.getSelectRoom() == 0) { // 没有选择房间
                                    ToastUtils.showToast(getString(R.string.toast_select_one_room));
                                    return;
                                }
                                CleanPartitionDataBean cleanPartitionDataBean = new CleanPartitionDataBean();
                                cleanPartitionDataBean.Enable = 1;
                                cleanPartitionDataBean.CleanLoop = 1;
                                cleanPartitionDataBean.PartitionData = mMapView.getSelectRoom();
                                IlifeAli.getInstance().setProperties(cleanPartitionDataBean.toJSONObject(), value -> {
                                    if (value != null && value) {
                                        ToastUtils.showToast(getString(R.string.setting_success));
                                    }
                                });
                            } else {
                                // Whole-house tab with a saved, selected map: planning mode starts
                                // directly.
                                enterPlanningMode();
                            }

                        }
                    }
                } catch (Exception exception) {

                }

                break;
            case R.id.ll_map_nogo: // 虚拟墙
                // Blocked with a toast when the selected map is not among the saved ones but has a
                // non-zero id; a zero id lets the editor open. After the editor starts, message 5
                // collapses the sheet 300 ms later.
                if (mPresenter.isVirtualWallOpen()) { // 正在开启虚拟墙
                    if (!mPresenter.getMDevicePropertyBean().getSaveMapBean().isSelectedMapInSaved()) {
                        if (mPresenter.getMDevicePropertyBean().getSaveMapBean().getSelectedMapId() != 0) {
                            ToastUtils.showToast(UiUtil.getString(R.string.map_enter_virtual_tip));
                            return;
                        }
                    }
                    mPresenter.setPropertiesWithParams(AliSkills.get().enterVirtualEditMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    Intent intent = new Intent(this, VirtualWallX9Activity.class);
                    intent.putExtra("virtual_data", mPresenter.getMDevicePropertyBean().getVirtualWall());
                    startActivity(intent);
                    weakHandler.sendEmptyMessageDelayed(5, 300);
                } else {
                    ToastUtils.showToast(UiUtil.getString(R.string.map_enter_virtual_tip));
                }
                return;
            case R.id.ll_map_recharge:
                // In statuses 22 and 23 the user must first confirm finishing the current task.
                // The dialog's right button sends wait mode, and recharge is not started by this
                // tap.
                if (mPresenter.getCurStatus() == 22 || mPresenter.getCurStatus() == 23) {
                    showBottomDialog(R.string.map_aty_recharge);
                } else {
                    mPresenter.enterRechargeMode();
                }
                break;
            case R.id.iv_control_close_x9:
                USE_MODE = USE_MODE_NORMAL;
                // Leaving remote control in statuses 2, 12 or 8 asks the presenter to refresh the
                // status. The empty updateStatue call that follows posts nothing.
                if (mPresenter.getCurStatus() == 2 || mPresenter.getCurStatus() == 12 || mPresenter.getCurStatus() == 8) {
                    mPresenter.refreshStatus();
                }
                updateStatue("");
                showBottomView();
                break;
            case R.id.iv_operation_help:// 使用提示教程
                onOperationHelpClick();
                return;
            case R.id.iv_loop: // 循环区域清扫
                // Cycles the loop count 1 → 2 → 3 → 1; only an exact 3 wraps back to 1.
                if (cleanLoopTimes == 3) {
                    this.cleanLoopTimes = 1;
                } else {
                    this.cleanLoopTimes += 1;
                }
                upCleanLoopImage();
                break;
            case R.id.tv_along_x9: // 沿边清扫
                // interceptOperate shows its own toast when it blocks the action. The low-power
                // toast is only a warning, and the along command is still sent.
                if (!interceptOperate(v)) {
                    if (mPresenter.isLowPowerWorker()) {
                        ToastUtils.showToast(getString(R.string.low_power_with_charge));
                    }
                    mPresenter.enterAlongMode();
                }
                break;
            case R.id.tv_control_x9:
                // Remote mode is set before the remote view is shown, and the empty status update
                // posts nothing.
                USE_MODE = USE_MODE_REMOTE_CONTROL;
                updateStatue("");
                showRemoteView();
                break;
            case R.id.tv_appoint: //预约
                if (mPresenter.getRobotBean().isNewScheduleUi()) {
                    startActivity(new Intent(this, ClockingActivity.class));
                } else {
                    Intent intent = new Intent(this, ClockingActivityX3.class);
                    startActivity(intent);
                }
                return;
            case R.id.tv_point_x9:
                if (!interceptOperate(v)) {
                    if (mPresenter.isLowPowerWorker()) {
                        ToastUtils.showToast(getString(R.string.low_power_with_charge));
                    }
                    mPresenter.enterPointMode();
                }
                break;
            case R.id.rb_room:
            case R.id.rb_area:
            case R.id.rb_all:
                // Tapping the tab that is already chosen does nothing. Room and area tabs need a
                // save-map bean whose selected id is among the saved maps. During work or in
                // status 12, each tab asks to finish the current task instead of switching.
                if (v.getId() == lastChooseMode) return;
                switch (v.getId()) {
                    case R.id.rb_room:
                        if (mPresenter.getMDevicePropertyBean().getSaveMapBean() == null) {
                            ToastUtils.showToast(this, getString(R.string.map_tip_unselected));
                            // This break leaves only the inner switch; the outer break right after
                            // it ends the click.
                            break;
                        }
                        if (!mPresenter.getMDevicePropertyBean().getSaveMapBean().hasSelectedMapId() || !mPresenter.getMDevicePropertyBean().getSaveMapBean().isSelectedMapInSaved()) {
                            ToastUtils.showToast(this, getString(R.string.map_tip_unselected));
                            break;
                        }
                        if (X9Utils.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12) {
                            showBottomDialog(R.string.clock_area_choose_room);
                        } else {
                            onClickWorkMenu(R.id.rb_room, true);
                        }
                        break;
                    case R.id.rb_area:
                        if (mPresenter.getMDevicePropertyBean().getSaveMapBean() == null) {
                            ToastUtils.showToast(this, getString(R.string.map_tip_unselected));
                            break;
                        }
                        if (!mPresenter.getMDevicePropertyBean().getSaveMapBean().hasSelectedMapId() || !mPresenter.getMDevicePropertyBean().getSaveMapBean().isSelectedMapInSaved()) {
                            ToastUtils.showToast(this, getString(R.string.map_tip_unselected));
                            break;
                        }
                        if (X9Utils.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12) {
                            showBottomDialog(R.string.clock_area_clean_area);
                        } else {
                            onClickWorkMenu(R.id.rb_area, true);
                        }
                        break;
                    default:
                        if (X9Utils.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12) {
                            showBottomDialog(R.string.map_aty_all);
                        } else {
                            onClickWorkMenu(R.id.rb_all, true);
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Returns true, after a toast, when point or along cleaning must be refused. Checked in order:
     * statuses 9 or 16 when getBiInInt of the hardware version at 18 is not 1; statuses 11, 8, 19
     * and 20; status 1 only for the one factory type tested, because && binds tighter than ||; and
     * along in status 6 for the robot type tested.
     */
    public boolean interceptOperate(View view) {
        if ((mPresenter.getCurStatus() == 9 || mPresenter.getCurStatus() == 16) && DataUtils.getBiInInt(mPresenter.getMDevicePropertyBean().getHardWareVer(), 18) != 1) {
            toastCanNotOperation(view);
            return true;
        }
        if (mPresenter.getCurStatus() == 11 || mPresenter.getCurStatus() == 8 || mPresenter.getCurStatus() == 19 || mPresenter.getCurStatus() == 20
                || mPresenter.getFactoryType().equals("X901") && mPresenter.getCurStatus() == 1) {
            toastCanNotOperation(view);
            return true;
        }
        if (view.getId() == R.id.tv_along_x9 && mPresenter.getRobotType().equals("A8s") && mPresenter.getCurStatus() == 6) {
            ToastUtils.showToast(getString(R.string.map_aty_can_not_execute));
            return true;
        }
        return false;
    }

    /**
     * Chooses a message by button and status. Statuses without a branch produce no toast. Example:
     * status 16 can be blocked by interceptOperate, yet nothing is shown here.
     */
    public void toastCanNotOperation(View v) {
        int status = mPresenter.getCurStatus();
        switch (v.getId()) {
            case R.id.tv_along_x9:
                if (status == 9 || status == 11) {
                    ToastUtils.showToast(getString(R.string.charge_cannot_along));
                } else if (status == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_along));
                } else if (status == 19) {
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_along));
                } else if (status == 20) {
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_along));
                } else if (status == 1) {
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_along));
                }
                break;
            case R.id.tv_point_x9:
                if (status == 9 || status == 11) {
                    ToastUtils.showToast(getString(R.string.charge_cannot_point));
                } else if (status == 8) {
                    ToastUtils.showToast(getString(R.string.recharge_cannot_point));
                } else if (status == 19) {
                    ToastUtils.showToast(getString(R.string.cleanarea_cannot_point));
                } else if (status == 20) {
                    ToastUtils.showToast(getString(R.string.cleanroom_cannot_point));
                } else if (status == 1) {
                    ToastUtils.showToast(getString(R.string.sleeping_cannot_point));
                }
                break;
        }
    }

    /**
     * Holds the delayed pause commands from onTouch so onDestroy can cancel any that are still
     * pending.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @OnTouch({R.id.image_forward, R.id.image_left, R.id.image_right, R.id.image_control_back})
    public void onTouch(View v, android.view.MotionEvent event) {
        // Two control styles, chosen by isLongPressControl. Without it, each release sends one
        // direction step, or toggles max mode for the back button. With it, pressing starts a
        // repeating command and releasing sends pause.
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                // Only direction buttons get the pressed look; image_control_back never changes
                // its selected state here.
                if (v.getId() != R.id.image_control_back) v.setSelected(true);
                if (!mPresenter.isLongPressControl()) {
                    return;
                }
                if (!mPresenter.isWork(mPresenter.getCurStatus())) {
                    // Any earlier repeater is disposed first, so at most one button streams
                    // commands at a time. In a working status no repeater starts, and the release
                    // later shows a toast instead.
                    if (this.remoteDisposable != null && !this.remoteDisposable.isDisposed()) {
                        this.remoteDisposable.dispose();
                    }
                    // interval(0, 3 s) fires at once and then every three seconds, so a 7-second
                    // hold sends the command at 0, 3 and 6 seconds. The sends run on the io
                    // scheduler.
                    lastDownTime = System.currentTimeMillis();
                    // 长按期间每3秒重发一次方向指令
                    this.remoteDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(aLong -> {
                                LogUtils.d(TAG, "下发方向移动指令");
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
            case android.view.MotionEvent.ACTION_UP:
                if (v.getId() != R.id.image_control_back) v.setSelected(false);
                // Tap mode: direction buttons are refused with a toast while working or charging.
                // The back button toggles max mode except for the one factory type tested.
                if (!mPresenter.isLongPressControl()) {
                    switch (v.getId()) {
                        case R.id.image_control_back:
                            if (!mPresenter.getFactoryType().equals("X901")) {
                                mPresenter.reverseMaxMode();
                            }
                            break;
                        case R.id.image_forward:
                            if (mPresenter.isWork(mPresenter.getCurStatus()) || isCharging()) {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                                break;
                            }
                            mPresenter.setPropertiesWithParams(AliSkills.get().turnForward(IlifeAli.getInstance().getIotId()));
                            break;
                        case R.id.image_left:
                            if (mPresenter.isWork(mPresenter.getCurStatus()) || isCharging()) {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                                break;
                            }
                            mPresenter.setPropertiesWithParams(AliSkills.get().turnLeft(IlifeAli.getInstance().getIotId()));
                            break;
                        case R.id.image_right:
                            if (mPresenter.isWork(mPresenter.getCurStatus()) || isCharging()) {
                                ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                                break;
                            }
                            mPresenter.setPropertiesWithParams(AliSkills.get().turnRight(IlifeAli.getInstance().getIotId()));
                            break;
                    }
                    return;
                }
                // Example of the delay chosen below: a 120 ms tap waits 300 ms before pausing,
                // while a 2-second hold pauses at once. The timer emits on RxJava's computation
                // scheduler.
                long upTime = System.currentTimeMillis();
                long times = upTime - lastDownTime;
                if (this.remoteDisposable != null && !this.remoteDisposable.isDisposed()) {
                    this.remoteDisposable.dispose();
                }
                if (v.getId() == R.id.image_control_back) {
                    if (!mPresenter.getFactoryType().equals("X901")) {
                        mPresenter.reverseMaxMode();
                    }
                } else {
                    // Working or charging statuses stop here with a toast, so no pause is sent for
                    // them.
                    if (mPresenter.isWork(mPresenter.getCurStatus()) || isCharging()) {
                        ToastUtils.showToast(this, getString(R.string.mode_can_operate));
                        return;
                    }
                    // 按下不足300毫秒时延迟发送暂停指令
                    Disposable disposable = Observable.timer(times < 300 ? 300 : 0, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mPresenter.setPropertiesWithParams(AliSkills.get().turnPause(IlifeAli.getInstance().getIotId()));
                        }
                    });
                    mDisposable.add(disposable);
                }
                break;
            // Cancel only stops the repeater and clears the pressed look; unlike ACTION_UP, it
            // sends no pause command.
            case android.view.MotionEvent.ACTION_CANCEL://ACTION_UP之前,因为某些原因上一个操作被取消了(中断)
                if (v.getId() != R.id.image_control_back) v.setSelected(false);
                if (this.remoteDisposable != null && !this.remoteDisposable.isDisposed()) {
                    this.remoteDisposable.dispose();
                }
                break;
        }
    }

    public boolean isCharging() {
        int curStatus = mPresenter.getCurStatus();
        // Statuses 1, 9, 11 and 17 count as charging here, while setBatteryImage uses 9, 11, 16
        // and 17 for its charging look.
        return curStatus == 1 || curStatus == 9 || curStatus == 11 || curStatus == 17;
    }

    public boolean needSend(View v, int id) {
        return v.getId() == id;
    }

    @Override
    public void updateMaxButton(boolean isMany, boolean isClick) {
        int suctionNumber = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSuctionNumber();
        boolean isChange = DataUtils.getBiInInt(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHardWareVer(), 9) == 1;

        // When called from a click and getBiInInt of the hardware version at 9 is 1, the passed
        // flag is replaced by suctionNumber == 100. Example: suction 100 selects the button even
        // if isMany was false. The button only changes while the remote panel is visible.
        if (isClick && isChange) isMany = suctionNumber == 100;
        if (layout_remote_control.getVisibility() == View.VISIBLE) { // 需要显示
            image_max.setSelected(isMany);
        }
    }

    /**
     * Area-cleaning loop count: 1 by default, cycled from 1 to 3 by iv_loop, and overwritten by
     * setLoopCleanCount.
     */
    private int cleanLoopTimes = 1;

    @Override
    public void setLoopCleanCount(int region) {
        // The count is stored at once, but the icon is updated through message 10 on the handler
        // thread. Nothing is posted before attachPresenter.
        this.cleanLoopTimes = region;
        if (weakHandler != null) {
            Message msg = new Message();
            msg.what = 10;
            weakHandler.sendMessage(msg);
        }
    }

    @Override
    public void updateOperationViewStatue(int status) {
        // Statuses not listed default to the whole-house tab. Statuses 2, 7, 8, 9 and 12 keep the
        // last tab, or whole-house if none was chosen yet. Statuses 4, 5, 10, 13, 22 and 23 select
        // 0, which clears all tabs. Status 19 forces area and 20 forces room.
        int selectMode = R.id.rb_all;
        switch (status) {
            case 2:
                selectMode = this.lastChooseMode != 0 ? this.lastChooseMode : R.id.rb_all;
                break;
            case 4:// 沿边清扫
            case 5:// 点清扫
                selectMode = 0;
                break;
            case 12:
                selectMode = this.lastChooseMode != 0 ? this.lastChooseMode : R.id.rb_all;
                break;
            case 7:
                selectMode = this.lastChooseMode != 0 ? this.lastChooseMode : R.id.rb_all;
                break;
            case 8:
            case 9:
                selectMode = this.lastChooseMode != 0 ? this.lastChooseMode : R.id.rb_all;
                break;
            case 13:
                selectMode = 0;
                break;
            case 19:
                selectMode = R.id.rb_area;
                break;
            case 20:// 划区清扫
                selectMode = R.id.rb_room;
                break;
            case 10:
                selectMode = 0;
                break;
            case 22:
            case 23:
                selectMode = 0;
                break;
        }
        // While working or in status 12 the map is view-only. Otherwise the room and area tabs
        // turn on their editing modes, and any other tab leaves the operation type as it was.
        if (X9Utils.isWork(status) || status == 12) {
            mMapView.setmOT(MapViewX9.OT.MAP);
        } else if (selectMode == R.id.rb_room) {
            mMapView.setmOT(MapViewX9.OT.SELECT_ROOM);
        } else if (selectMode == R.id.rb_area) {
            mMapView.setmOT(MapViewX9.OT.CLEAN_AREA);
        }
        mMapView.setWorkMode(status);
        // onClickWorkMenu runs only when the tab is not already highlighted, so repeated status
        // updates do not reset drawn areas or room picks. For 0, isSelectTab clears all highlights
        // first.
        if (!isSelectTab(selectMode)) {
            onClickWorkMenu(selectMode, false);
        }
        if (X9Utils.isWork(status) || status == 12) {
            iv_loop.setEnabled(false);
        } else {
            iv_loop.setEnabled(true);
        }
        // Point is highlighted in statuses 5 and 13, along in status 4.
        tv_point.setSelected(status == 5 || status == 13);
        tv_along.setSelected(status == 4);
    }

    @Override
    public void drawMap(List<Coordinate> bound, List<Coordinate> obstacle, List<Coordinate> wowlou) {
        try {
            if (mPresenter.getRobotType().equals("A8s")) { // A8s 需要绘制清扫路径
                mMapView.setNeedDrawRoad(true);
            }
            // Coordinates are merged in the order obstacle, bound, wowlou. When isX900Series or
            // Utils.isX801 is true, the map is drawn directly on the calling thread. Otherwise it
            // goes through message 3, and removeMessages drops any older frame not yet drawn. Any
            // exception, including a null list passed to addAll, is swallowed.
            if (mPresenter.isX900Series() || Utils.isX801()) {
                List<Coordinate> totalCoordinates = new ArrayList<>();
                totalCoordinates.addAll(obstacle);
                totalCoordinates.addAll(bound);
                totalCoordinates.addAll(wowlou);
                mMapView.drawMap(totalCoordinates, mPresenter.getCurStatus(), mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom());
            } else {
                if (weakHandler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    List<Coordinate> totalCoordinates = new ArrayList<>();
                    totalCoordinates.addAll(obstacle);
                    totalCoordinates.addAll(bound);
                    totalCoordinates.addAll(wowlou);
                    msg.obj = totalCoordinates;
                    weakHandler.removeMessages(3);
                    weakHandler.sendMessage(msg);
                }
            }
        } catch (Exception wf) {

        }

    }

    @Override
    public void drawMap(List<Coordinate> bound, List<Coordinate> obstacle, List<Coordinate> wowlou, Point center) {
        // The robot position is set only for the two robot types tested and only when a center is
        // given.
        if (center != null && (mPresenter.getRobotType().equals("X451") || mPresenter.getRobotType().equals("V9e"))) {
            mMapView.setCurPoint(center);
        }

        if (mPresenter.isX900Series() || Utils.isX801()) {
            List<Coordinate> totalCoordinates = new ArrayList<>();
            totalCoordinates.addAll(obstacle);
            totalCoordinates.addAll(bound);
            totalCoordinates.addAll(wowlou);
            mMapView.drawMap(totalCoordinates, mPresenter.getCurStatus(), mPresenter.getMDevicePropertyBean().getCleanPartitionDataBean().getCheckedRoom());
        } else {
            Message msg = new Message();
            msg.what = 3;
            List<Coordinate> totalCoordinates = new ArrayList<>();
            totalCoordinates.addAll(obstacle);
            totalCoordinates.addAll(bound);
            totalCoordinates.addAll(wowlou);
            msg.obj = totalCoordinates;
            weakHandler.removeMessages(3);
            weakHandler.sendMessage(msg);
        }
    }

    private void onOperationHelpClick() {
        // Creates one tip dialog lazily and shows it only if it is not already added, so repeated
        // taps do not stack copies.
        if (useTipDialogFragment == null) {
            useTipDialogFragment = new UseTipDialogFragment();
        }
        if (!useTipDialogFragment.isAdded()) {
            useTipDialogFragment.show(getSupportFragmentManager(), "use_tip");
        }
    }

    private UseTipDialogFragment useTipDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The robot type is passed to the map view after super.onCreate, and only if the view is
        // bound by then.
        if (mMapView != null) {
            mMapView.setRobotType(mPresenter.getRobotType());
        }
    }

    @Override
    public void setUnconditionalRecreate(boolean bl) {
        mMapView.setUnconditionalRecreate(bl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each subscription is disposed only if it is still active; this stops a running repeater
        // and cancels pending pause commands.
        if (this.findRobotDisposable != null && !this.findRobotDisposable.isDisposed()) {
            this.findRobotDisposable.dispose();
        }
        if (this.remoteDisposable != null && !this.remoteDisposable.isDisposed()) {
            this.remoteDisposable.dispose();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private Disposable remoteDisposable;
    private Disposable findRobotDisposable;

    private UniversalDialog universalDialog;

    /**
     * Clears all three tabs, then highlights id and records it in lastChooseMode. For id 0, or an
     * id with no view, nothing is highlighted and lastChooseMode stays as it was. The
     * tab_select_area event carries true only for the area tab.
     */
    private void pickerMenu(int id) {
        rb_area.setSelected(false);
        rb_room.setSelected(false);
        rb_all.setSelected(false);
        if (id == 0) return;
        View view = findViewById(id);
        if (view != null) {
            lastChooseMode = id;
            view.setSelected(true);
            if (id == R.id.rb_area) {
                LiveEventBus.get("tab_select_area", Boolean.class).post(true);
            } else {
                LiveEventBus.get("tab_select_area", Boolean.class).post(false);
            }
        }
    }

    /**
     * Reports whether the tab with this id is highlighted. When no view matches, it returns true,
     * so the caller skips onClickWorkMenu. Passing 0 also clears all highlights.
     */
    private boolean isSelectTab(int id) {
        if (id == 0) {
            rb_area.setSelected(false);
            rb_room.setSelected(false);
            rb_all.setSelected(false);
        }
        View view = findViewById(id);
        if (view != null) {
            return view.isSelected();
        }
        return true;
    }

    /**
     * Id of the last chosen tab, or 0 until one is picked. The start button, onClickWorkMenu and
     * updateOperationViewStatue all read it.
     */
    private int lastChooseMode = 0;

    /**
     * Applies a tab: highlights it, then sets the map operation type and drawing flags. justShow
     * is true for user taps and false for status-driven updates, and only user taps load the
     * default clean area.
     */
    public void onClickWorkMenu(int id, boolean justShow) {
        int mode = mPresenter.getCurStatus();
        pickerMenu(id);
        // When not working, switching tabs discards earlier room picks and drawn areas; during
        // work they are kept.
        if (!X9Utils.isWork(mode)) { // 非工作状态时清空已选房间和区域
            mMapView.getmRoomHelper().cleanSelectRoom();
            mMapView.getmCleanHelper().cleanAreaPath();
            mMapView.setShowRoom(false);
        }
        if (mPresenter.getMDevicePropertyBean().isV2()) {
            // The loop button shows only on the area tab of V2 devices.
            iv_loop.setVisibility(lastChooseMode == R.id.rb_area ? View.VISIBLE : View.GONE);
        } else {
            iv_loop.setVisibility(View.GONE);
        }
        if (lastChooseMode == R.id.rb_area) {
            if (!X9Utils.isWork(mode)) {
                mMapView.setmOT(MapViewX9.OT.CLEAN_AREA);
                SaveMapBean mSaveMapBean = mPresenter.getMDevicePropertyBean().getSaveMapBean();
                if (mSaveMapBean != null && mSaveMapBean.isSelectedMapInSaved() && justShow) { // 选中的地图已保存时设置默认区域
                    mMapView.getmCleanHelper().setDefaultCleanArea();
                }
            } else {
                mMapView.setmOT(MapViewX9.OT.MAP);
            }
            mMapView.setShowRoom(false);
            mMapView.setDrawRoomWorkMode(false);
            mMapView.setDrawAreaWorkMode(true);
            mMapView.drawAreaMode();
        } else if (lastChooseMode == R.id.rb_room) {
            if (!X9Utils.isWork(mode)) {
                mMapView.setmOT(MapViewX9.OT.SELECT_ROOM);
            } else {
                mMapView.setmOT(MapViewX9.OT.MAP);
            }
            mMapView.setShowRoom(true);
            mMapView.setDrawRoomWorkMode(true);
            mMapView.setDrawAreaWorkMode(false);
            mMapView.drawAreaMode();
        } else {
            mMapView.setmOT(MapViewX9.OT.MAP);
            mMapView.setShowRoom(false);
            mMapView.setDrawRoomWorkMode(false);
            mMapView.setDrawAreaWorkMode(false);
            mMapView.drawAreaMode();
        }
    }

    /**
     * Values outside 1 to 3 keep the single-loop icon.
     */
    private void upCleanLoopImage() {
        int drawableId = R.drawable.selector_ic_clean_loop1;
        switch (this.cleanLoopTimes) {
            case 1:
                drawableId = R.drawable.selector_ic_clean_loop1;
                break;
            case 2:
                drawableId = R.drawable.selector_ic_clean_loop2;
                break;
            case 3:
                drawableId = R.drawable.selector_ic_clean_loop3;
                break;
        }
        iv_loop.setImageResource(drawableId);
    }

    /**
     * Reuses the one dialog created in initView and does nothing while it is already showing. r is
     * a string resource inserted into the warning text. The left button only closes the dialog;
     * the right one sends wait mode, and no tab switch or recharge follows by itself.
     */
    public void showBottomDialog(int r) {
        if (universalDialog.isAdded()) {
            return;
        }
        String hintText = getString(R.string.control_op_warning_in_work, getString(r));
        universalDialog.setTitle(Utils.getString(R.string.choose_your_action)).setHintTip(hintText).setLeftText(getString(R.string.cancel_)).setRightText(getString(R.string.finsh_cur_task)).exchangeBtnBg(true)
                .setOnRightButtonClck(() -> {
                    mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                }).show(getSupportFragmentManager(), "choose_action");
    }
}
