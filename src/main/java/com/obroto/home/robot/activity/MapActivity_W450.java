/*
 * MapW450Presenter gets the robot's status and map data and calls back through the
 * MapW450Contact.View methods below to redraw the map, the figures, the buttons and the panels.
 * Taps go through onViewClick and onStartClick, and the remote control goes through onTouch. Each
 * sends a property command built by AliSkills through the presenter. The bottom bar, the remote
 * control and the clean-area editor take turns at the bottom of the screen. showBottomView brings
 * the bar back only when neither of the other two is open. A drawn area frame is turned into robot
 * coordinates by areaData. One PopupWindow is reused for every error.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapW450Contact;
import com.obroto.home.robot.fragment.CleanPlanningDialogFragment;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.MapW450Presenter;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.CleanAreaView;
import com.obroto.home.robot.view.MapViewX9;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * W450 的地图页：实时地图、清扫时间面积和状态，开始/暂停、回充、回到起点、定点清扫、遥控，
 * 划区清扫（在地图上框出一块区域）以及清洁计划（清洁和烘干次数）。
 * <p>
 * The W450 draws the map with its axes swapped: a map point (x, y) is the robot's (-y, -x), so the
 * clean area's corners go back to the robot as (-y, -x) too.
 */
public class MapActivity_W450 extends BackBaseActivity<MapW450Presenter> implements MapW450Contact.View {
    LinearLayout ll_map_container;
    View rl_top;
    View anchorView;
    TextView tv_time;
    TextView tv_area;
    TextView tv_title;
    TextView tv_start;
    TextView tv_clean_area;
    TextView tv_status;
    TextView tv_point;
    ImageView image_ele;
    TextView tv_control_x9;
    FrameLayout fl_setting;
    View layout_remote_control;
    MapViewX9 mMapView;
    FrameLayout fl_control;
    ImageView image_center;
    ImageView image_max;
    ImageView image_forward;
    ImageView image_left;
    ImageView image_right;
    LinearLayout ll_clean_planning;
    ImageView iv_clean1;
    ImageView iv_clean2;
    ImageView iv_clean3;
    ImageView iv_dry1;
    ImageView iv_dry2;
    ImageView iv_dry3;
    ImageView iv_clean_finish;
    ImageView iv_dry_finish;
    LinearLayout ll_clean_area;
    LinearLayout ll_bottom;
    CleanAreaView cav_clean_area;
    View layout_point;
    ImageView iv_point_robot;
    TextView tv_back_to_starting_point;
    TextView tv_w450_charge_base_nav;

    private PopupWindow errorPopup;
    /**
     * The mode last reported by updateCleanLoop, handed to the planning dialog; it is 0 until the
     * first report arrives.
     */
    private int cleanMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_w450;
    }

    @Override
    public void attachPresenter() {
        mPresenter = new MapW450Presenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        // Created once here; showErrorPopup only refills and shows it, and onDestroy dismisses it.
        errorPopup = new PopupWindow();
        mMapView.setRobotType("W450");
        mMapView.setmOT(MapViewX9.OT.MAP);
        // The remote control, the area editor, the point panel and the planning panel all start
        // hidden. The planning panel appears only once updateCleanLoop reports.
        layout_remote_control.setVisibility(View.GONE);
        ll_clean_area.setVisibility(View.GONE);
        layout_point.setVisibility(View.GONE);
        ll_clean_planning.setVisibility(View.GONE);
        setDevName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is asked again on each resume, and the name is set again so a rename made in the
        // settings shows at once.
        mPresenter.getDevStatus();
        setDevName();
    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_top_menu) {
            startActivity(new Intent(this, SettingActivity450.class));
        } else if (id == R.id.tv_start || id == R.id.image_center) {
            onStartClick();
        } else if (id == R.id.tv_clean_area) {
            // The area editor cannot be opened while the robot works.
            if (mPresenter.isWork(mPresenter.getCurStatus())) {
                ToastUtils.showToast(getString(R.string.map_aty_can_not_execute));
                return;
            }
            ll_bottom.setVisibility(View.GONE);
            ll_clean_area.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_cancel_clean_area) {
            ll_clean_area.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_save_clean_area) {
            // The frame is converted and sent, and the panels swap back at once without waiting
            // for the robot's answer.
            mPresenter.sendCleanArea(areaData(cav_clean_area.getAreaRect()));
            ll_clean_area.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_point) {
            mPresenter.enterPointMode();
        } else if (id == R.id.tv_control) {
            ll_bottom.setVisibility(View.GONE);
            layout_remote_control.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_control_close) {
            layout_remote_control.setVisibility(View.GONE);
            // With the remote control now GONE, the bottom bar returns unless the area editor is
            // open.
            showBottomView();
            mPresenter.refreshStatus();
        } else if (id == R.id.tv_back_to_starting_point) {
            mPresenter.returnToStarting();
        } else if (id == R.id.tv_w450_charge_base_nav) {
            mPresenter.enterRechargeMode();
        } else if (id == R.id.iv_edit_clean_planning) {
            // The dialog opens on the last mode the robot reported.
            new CleanPlanningDialogFragment(cleanMode).show(getSupportFragmentManager(), "clean_planning");
        }
    }

    /** Starts a planned clean; while working, offers to finish or (where the robot can) pause. */
    private void onStartClick() {
        String iotId = IlifeAli.getInstance().getWorkingDevice().getIotId();
        int status = mPresenter.getCurStatus();
        // Statuses 5, 8, 22 and 23 go straight to wait mode without the dialog. Status 5 is also
        // the one that shows the point panel in setCurrentBottom.
        if (status == 5 || status == 8 || status == 22 || status == 23) {
            mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(iotId));
        } else if (mPresenter.isWork(status)) {
            // Without pause support, any working status only ends the task.
            if (mPresenter.isSupportPause()) {
                new UniversalDialog()
                        .setTitle(Utils.getString(R.string.choose_your_action))
                        .setHintTip(Utils.getString(R.string.please_set_task))
                        .setLeftText(Utils.getString(R.string.finsh_cur_task))
                        .setRightText(Utils.getString(R.string.pause_cur_task))
                        .exchangeBtnBg(true)
                        .setOnLeftButtonClck(() -> mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(iotId)))
                        .setOnRightButtonClck(() -> mPresenter.setPropertiesWithParams(AliSkills.get().enterPauseMode(iotId)))
                        .show(getSupportFragmentManager(), "choose_action");
            } else {
                mPresenter.setPropertiesWithParams(AliSkills.get().enterWaitMode(iotId));
            }
        } else if (status == 11) {
            ToastUtils.showToast(getString(R.string.charging_cannot_nav));
        } else {
            // Low power only warns; the planning command is still sent.
            if (mPresenter.isLowPowerWorker()) {
                ToastUtils.showToast(getString(R.string.low_power));
            }
            mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(iotId));
        }
    }

    /** The remote control: a direction while pressed, stop on release. */
    public void onTouch(View v, MotionEvent event) {
        String iotId = IlifeAli.getInstance().getIotId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed button is marked selected until release, so it looks held while the
                // robot moves.
                v.setSelected(true);
                int id = v.getId();
                if (id == R.id.image_forward) {
                    mPresenter.setPropertiesWithParams(AliSkills.get().turnForward(iotId));
                } else if (id == R.id.image_left) {
                    mPresenter.setPropertiesWithParams(AliSkills.get().turnLeft(iotId));
                } else if (id == R.id.image_right) {
                    mPresenter.setPropertiesWithParams(AliSkills.get().turnRight(iotId));
                } else if (id == R.id.image_control_back) {
                    mPresenter.setPropertiesWithParams(AliSkills.get().turnBack(iotId));
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also sends pause, so the robot is not left driving when the
            // touch is taken away.
            case MotionEvent.ACTION_CANCEL:
                v.setSelected(false);
                mPresenter.setPropertiesWithParams(AliSkills.get().turnPause(iotId));
                break;
            default:
                break;
        }
    }

    /**
     * The frame drawn on the map, as the robot's area: its four corners (top left, top right,
     * bottom right, bottom left on the map) in robot coordinates, 2 bytes each, Base64.
     */
    String areaData(RectF frame) {
        // The frame's rectangle is in the CleanAreaView's own pixels. The difference between the
        // two views' screen positions moves it into the map view's pixels. For example, with the
        // frame view at screen (100, 300) and the map at (0, 200), dx = 100 and dy = 100, so a
        // frame left of 20 becomes 120.
        int[] frameAt = new int[2];
        int[] mapAt = new int[2];
        cav_clean_area.getLocationOnScreen(frameAt);
        mMapView.getLocationOnScreen(mapAt);
        float dx = frameAt[0] - mapAt[0], dy = frameAt[1] - mapAt[1];
        // Eight floats hold four x, y pairs, in the corner order the method comment gives.
        float[] corners = {frame.left + dx, frame.top + dy, frame.right + dx, frame.top + dy,
                frame.right + dx, frame.bottom + dy, frame.left + dx, frame.bottom + dy};
        Matrix toBitmap = new Matrix();
        // The inverse view matrix undoes the map's zoom and pan, turning view pixels into bitmap
        // pixels. If the matrix cannot be inverted, invert returns false and toBitmap stays the
        // identity.
        mMapView.getViewMatrix().invert(toBitmap);
        toBitmap.mapPoints(corners);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < corners.length; i += 2) {
            // Each bitmap point is turned into map units by mMapView and rounded to whole units.
            int mapX = Math.round(mMapView.reMatrixCoordinateX(corners[i]));
            int mapY = Math.round(mMapView.reMatrixCoordinateY(corners[i + 1]));
            // For example, map (10, -30) goes to the robot as (30, -10).
            int robotX = -mapY, robotY = -mapX;
            // Each value is written high byte first as 16 bits, so -10 becomes 0xFF 0xF6. Values
            // outside -32768 to 32767 lose their upper bits. Four corners of 4 bytes each give 16
            // bytes, which NO_WRAP encodes as 24 Base64 characters with no line break.
            out.write((robotX >> 8) & 0xFF);
            out.write(robotX & 0xFF);
            out.write((robotY >> 8) & 0xFF);
            out.write(robotY & 0xFF);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ------------------------------------------------------------------ MapW450Contact.View

    @Override
    public void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint, Point fixChargePosition) {
        // A null charge position leaves the current point as it was.
        if (fixChargePosition != null) {
            mMapView.setCurPoint(fixChargePosition);
        }
        drawMap(coordinates, mapWalls, regionPoint);
    }

    @Override
    public void drawMap(List<Coordinate> coordinates, List<Coordinate> mapWalls, List<Coordinate> regionPoint) {
        // Walls are merged into a new list, and the region points are copied, before posting. The
        // drawing therefore uses the lists as they were at the call, whatever the caller later
        // does to its own.
        List<Coordinate> map = new ArrayList<>(coordinates);
        map.addAll(mapWalls);
        List<Coordinate> road = new ArrayList<>(regionPoint);
        // runOnUiThread runs the drawing at once on the UI thread, and posts it to that thread
        // from any other thread.
        runOnUiThread(() -> mMapView.drawMapW450(map, road));
    }

    @Override
    public void cleanMapView() {
        mMapView.clean();
    }

    @Override
    public void updateSlam(int xMin, int xMax, int yMin, int yMax) {
        mMapView.updateSlam(xMin, xMax, yMin, yMax);
    }

    @Override
    public void drawChargePort(int x, int y, boolean display) {
        mMapView.drawChargePort(x, y, display);
    }

    @Override
    public void showBottomView() {
        // A status update must not cover the remote control or the area editor, so the bar returns
        // only when both are hidden.
        if (layout_remote_control.getVisibility() != View.VISIBLE && ll_clean_area.getVisibility() != View.VISIBLE) {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCurrentBottom() {
        // The point panel shows only for status 5 and hides for every other status.
        layout_point.setVisibility(mPresenter.getCurStatus() == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBatteryImage(int status, int battery) {
        // Statuses 9 and 11 use the charging icons. The bands are: 6 or less is empty, 7 to 34 one
        // bar, 35 to 74 two bars, 75 and up full. For example, battery 50 with status 9 gives
        // battery_ing_2.
        boolean charging = status == 9 || status == 11;
        int icon;
        if (battery <= 6) {
            icon = charging ? R.drawable.battery_ing_empty : R.drawable.battery_empty;
        } else if (battery < 35) {
            icon = charging ? R.drawable.battery_ing_1 : R.drawable.battery_1;
        } else if (battery < 75) {
            icon = charging ? R.drawable.battery_ing_2 : R.drawable.battery_2;
        } else {
            icon = charging ? R.drawable.battery_ing_full : R.drawable.battery_full;
        }
        image_ele.setImageResource(icon);
    }

    @Override
    public void updateCleanLoop(int currentMode, int currentCleanCnt, int cleanLoopCnt, int currentDryCnt, int dryLoopCnt) {
        cleanMode = currentMode;
        ll_clean_planning.setVisibility(View.VISIBLE);
        ImageView[] clean = {iv_clean1, iv_clean2, iv_clean3};
        ImageView[] dry = {iv_dry1, iv_dry2, iv_dry3};
        // There are always three slots per row. The loop counts decide which slots show, and the
        // done counts decide which are selected. With cleanLoopCnt 2 and currentCleanCnt 1, clean1
        // is visible and selected, clean2 is visible and not selected, and clean3 is gone. Counts
        // above 3 show all three.
        for (int i = 0; i < 3; i++) {
            clean[i].setVisibility(i < cleanLoopCnt ? View.VISIBLE : View.GONE);
            clean[i].setSelected(i < currentCleanCnt);
            dry[i].setVisibility(i < dryLoopCnt ? View.VISIBLE : View.GONE);
            dry[i].setSelected(i < currentDryCnt);
        }
        // A finish mark is selected only when some loops are planned and all are done; with 0
        // planned it is never selected.
        iv_clean_finish.setSelected(cleanLoopCnt > 0 && currentCleanCnt >= cleanLoopCnt);
        iv_dry_finish.setSelected(dryLoopCnt > 0 && currentDryCnt >= dryLoopCnt);
    }

    @Override
    public void updateCleanTime(String time) {
        // Time and area may arrive off the UI thread, so both texts are set through runOnUiThread.
        runOnUiThread(() -> tv_time.setText(time));
    }

    @Override
    public void updateCleanArea(String area) {
        runOnUiThread(() -> tv_area.setText(area));
    }

    @Override
    public void drawCleanArea(float[] area) {
        mMapView.drawCleanAreaW450(area);
        // The area is set first and the map is then invalidated to draw it.
        mMapView.invalidateUI();
    }

    @Override
    public void updateStatue(String msg) {
        // An empty message keeps the previous status text.
        if (!msg.isEmpty()) {
            tv_status.setText(msg);
        }
    }

    @Override
    public void updateRegionCleanStatue(boolean isUpdate) {
        tv_clean_area.setSelected(isUpdate);
        // When the area clean is no longer running, the drawn area is cleared by passing null.
        if (!isUpdate) {
            mMapView.drawCleanAreaW450(null);
        }
    }

    @Override
    public void invalidMap() {
        mMapView.invalidateUI();
    }

    @Override
    public void setDevName() {
        String nickName = IlifeAli.getInstance().getWorkingDevice().getNickName();
        // A null or empty nickname falls back to the device name.
        tv_title.setText(nickName != null && !nickName.isEmpty() ? nickName : IlifeAli.getInstance().getWorkingDevice().getDeviceName());
    }

    @Override
    public MapViewX9 getMapView() {
        return mMapView;
    }

    @Override
    public boolean isActivityInteraction() {
        return isActivityInteraction;
    }

    @Override
    public void updateStartStatue(boolean isWork, String msg) {
        tv_start.setText(msg);
        tv_start.setSelected(isWork);
        image_center.setSelected(isWork);
    }

    @Override
    public void showErrorPopup(int code) {
        // Code 0 means no error and dismisses the popup. A nonzero code only fills and shows the
        // popup when it is not already showing, so a new code arriving while one is shown keeps
        // the first text.
        if (code != 0) {
            if (!errorPopup.isShowing()) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_error, null);
                ((TextView) view.findViewById(R.id.tv_error)).setText(DeviceUtils.getErrorText(this, code, mPresenter.getRobotType()));
                view.findViewById(R.id.image_delete).setOnClickListener(v -> errorPopup.dismiss());
                errorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                errorPopup.setContentView(view);
                // The popup neither takes focus nor closes on outside touches, so the screen under
                // it keeps working until the delete icon is tapped.
                errorPopup.setOutsideTouchable(false);
                errorPopup.setFocusable(false);
                errorPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                errorPopup.setHeight((int) getResources().getDimension(R.dimen.dp_60));
                // Full width, 60dp high, hung just below the top bar.
                errorPopup.showAsDropDown(rl_top);
            }
        } else if (errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is destroyed so its window is not left
        // attached to a finished activity.
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
        super.onDestroy();
    }
}
