/*
 * Drives the robot home screen. It binds the layout's views and builds a device panel controller,
 * a mode presenter and a map manager dialog from the device passed in the launching intent. From
 * then on, callbacks from those objects update buttons, status tips and the battery, time and area
 * readouts, mostly by switching a control between clickable at full opacity and unclickable at
 * half opacity. Map management takes two steps: a request to enter it sets a flag, and the next
 * memory map list then builds hidden map views and opens the manage dialog with them. A back press
 * first leaves wall or area editing, then asks to exit the active mode, and only otherwise closes
 * the screen.
 */
package com.quadanex.cleanrobot.atha2.ui.base;

import app.listener.ListenerHolder;
import app.listener.MapActionListener;
import app.dialog.RobotDialogBuilder;
import home.MainHomePresenter;
import app.tellezo.TelleZoDialog;
import app.tellezo.ModePresenter;
import app.robot.ui.DevicePanel;
import app.robot.ui.MapPanel;
import tip.TipResolver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.WorkModeTable;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base for the home screen. It expects a DeviceInfo extra named "deviceInfo": a robot id
 * of zero or less finishes the activity, and a missing or mistyped extra leaves cleanController,
 * modePresenter and mapManager null.
 */
public abstract class BaseHomeActivity extends BaseActivity implements MapPanel,
    ModePresenter.Listener,
    MapActionListener {

  /**
   * Set only in onCreate from the launching intent, and kept only when its robot id is positive.
   */
  protected DeviceInfo deviceInfo;

  /**
   * Created in onCreate as a MainHomePresenter. It stays null when the intent carries no usable
   * device, which is why the lifecycle methods and onBackPressed check it before use.
   */
  protected DevicePanel cleanController;
  protected ModePresenter modePresenter;
  protected TelleZoDialog mapManager;

  /**
   * Holds one hidden GlobalView per memory map, in the same order as the list passed to
   * showManageDialog, so index i of each list refers to the same map. renderMapViews refills it
   * and setRobotVisible(false) empties it.
   */
  List<GlobalView> mapViews = new ArrayList<>();
  /**
   * Set by onMapChange(INTO_MAP_MANEGE) and cleared after every memory map list. Only a list that
   * arrives while it is true opens the manage dialog; any other list is just cached.
   */
  private boolean waitingMapList;
  /**
   * Message 1 shows the note dialog with the text in obj and starts a dismiss timer of arg1
   * milliseconds; message 2 dismisses it. onTimeout is the only sender of message 1, and this
   * callback sends message 2 itself.
   */
  private WeakHandler handler = new WeakHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        String tips = (String) msg.obj;
        int timeout = msg.arg1;
        // The dialog is built once and reused, so title and cancelable are set only on that first
        // build; the text is set on each request.
        if (dialog == null) {
          dialog = new RobotDialogBuilder(BaseHomeActivity.this)
              .create();
          dialog.setTitle(getString(R.string.note)).setMessage(tips).setCancelable(false);
        }
        dialog.setMessage(tips);
        // When the dialog is already showing, a new request does not reshow it but restarts its
        // dismiss timer.
        if (!dialog.isShowing()) {
          dialog.show();
        }
        // Drops any pending dismiss so that only the newest request's timeout counts; otherwise an
        // older, shorter timer could close the dialog early.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, timeout);
      }
      // A dismiss that arrives before any dialog has been built does nothing.
      if (msg.what == 2) {
        if (dialog != null) {
          dialog.dismiss();
        }
      }
      // Returning false lets the message go on to the handler's own handling after this callback.
      return false;
    }
  }
  );
  /**
   * Bound in initViews. Every callback below writes to these views without null checks, so they
   * must be bound before any callback runs.
   */
  protected LinearLayout chargeLayout, cleanLayout, moreLayout;
  protected ImageView chargeImage, cleanImage;
  protected TextView chargeText, cleanText, moreText;
  protected ImageView titleBackImage;
  protected ImageView settingImage;
  protected TextView titleText;
  protected TextView timeText, batteryText, areaNumText;
  protected FrameLayout mapFrame, hideFrame;
  protected RelativeLayout warnLayout;
  protected ImageView warnImage;
  protected TextView warnText;
  protected Button warnButton;
  protected RelativeLayout roomLayout, wallLayout, areaEditLayout;
  protected ImageView areaImage, spotImage, wallImage, powerModeImage, areaEditImage, mapLocationImage, planImage, addImage;
  protected TextView planText, powerModeText;
  protected LinearLayout editLayout, saveLayout, addLayout, planLayout, powerModeLayout, controlLayout;
  protected RelativeLayout errorLayout;
  protected TextView errorTitleText, errorSummaryText;
  /**
   * Built on the first message 1 and reused afterwards; onDestroy dismisses it so that it does not
   * outlive the activity.
   */
  private RobotDialogBuilder dialog;
  protected ImageView errorNextImage;

  /**
   * Asks before applying plan progress while the panel is hidden. Only OK acts: it hides the panel
   * and sends the plan id as progress through stopPlanAndClean, and Cancel only closes the dialog.
   */
  private void showPlanConfirmDialog(final int planId) {
    new RobotDialogBuilder(this)
        .create()
        .setTitle(mContext.getString(R.string.note))
        .setMessage(mContext.getString(
            R.string.clean_plan_set_up_plan_and_stop_tip))
        .setPositiveButton(mContext.getString(R.string.ok),
            view -> stopPlanAndClean(planId, view)).setNegativeButton(
            mContext.getString(R.string.cancel),
            null).show();
  }

  @Override
  public void onBinaryCallBack(byte[] buff) {

  }

  @Override
  public void onPushMessage(String type, String extra) {
    super.onPushMessage(type, extra);
  }

  @Override
  public void onResponse(int type, int code, String data) {
    super.onResponse(type, code, data);
  }

  /**
   * Turns a text view into a single-line marquee that scrolls without end (a repeat limit of -1).
   * Android runs a marquee only on a selected or focused view, so setSelected(true) starts it
   * without needing focus.
   */
  private void setScrollText(TextView view) {
    view.setSingleLine(true);
    view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    view.setFocusable(true);
    view.setMarqueeRepeatLimit(-1);
    view.setFocusableInTouchMode(true);
    view.setSelected(true);
  }

  /**
   * When the activity comes back from stopped, it unbinds itself from the panel before onResume
   * binds it again.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (cleanController != null) {
      cleanController.unbindPanel(this);
    }
  }

  /**
   * Guards the jump to the history map screen while the panel is not visible: OK hides the panel
   * and then opens ActivityHistoryMap. It shows the same message text as the plan confirmation
   * dialog.
   */
  private void showChangeMapToHistoryDialog() {
    new RobotDialogBuilder(this)
        .create()
        .setTitle(mContext.getString(R.string.note))
        .setMessage(mContext.getString(
            R.string.clean_plan_set_up_plan_and_stop_tip))
        .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            cleanController.hidePanel();
            startActivity(new Intent(mContext, ActivityHistoryMap.class));
          }
        }).setNegativeButton(
            mContext.getString(R.string.cancel),
            null).show();
  }

  /**
   * Shows the given message with only an OK button, which opens the device settings screen; there
   * is no cancel path apart from closing the dialog by other means.
   */
  @Override
  public void onMapChanged(int resId) {
    new RobotDialogBuilder(this)
        .create()
        .setTitle(mContext.getString(R.string.note))
        .setMessage(mContext.getString(resId))
        .setPositiveButton(mContext.getString(R.string.ok),
            view -> openDeviceSetting(view)).show();
  }

  /**
   * Sets the start/stop button from the play state. Statuses not listed here leave the button as
   * it was.
   */
  @Override
  public void onMapUpdate(DeviceStatus status) {
    switch (status) {
      case PLAY_STATUS_START:
        cleanImage.setImageResource(R.drawable.home_start);
        cleanText.setText(getString(R.string.home_status_start));
        cleanLayout.setClickable(true);
        cleanLayout.setAlpha(1f);
        cleanText.setAlpha(1f);
        break;
      case PLAY_STATUS_STOP:
        cleanImage.setImageResource(R.drawable.home_stop);
        cleanText.setText(getString(R.string.home_status_stop));
        cleanLayout.setClickable(true);
        cleanLayout.setAlpha(1f);
        cleanText.setAlpha(1f);
        break;
      case PLAY_STATUS_PAUSE:
        cleanImage.setImageResource(R.drawable.home_stop);
        cleanText.setText(getString(R.string.home_status_pause));
        cleanLayout.setClickable(true);
        cleanLayout.setAlpha(1f);
        cleanText.setAlpha(1f);
        break;
      // Not playing shows the gray start icon but keeps the button fully enabled; only
      // PLAY_STATUS_DIS_ENABLE also blocks clicks and dims the button to half opacity.
      case PLAY_STATUS_NOT:
        cleanImage.setImageResource(R.drawable.home_start_gray);
        cleanText.setText(getString(R.string.home_status_start));
        cleanLayout.setClickable(true);
        cleanLayout.setAlpha(1f);
        cleanText.setAlpha(1f);
        break;
      case PLAY_STATUS_DIS_ENABLE:
        cleanImage.setImageResource(R.drawable.home_start_gray);
        cleanText.setText(getString(R.string.home_status_start));
        cleanLayout.setClickable(false);
        cleanLayout.setAlpha(0.5f);
        cleanText.setAlpha(0.5f);
        break;
    }
  }

  /**
   * Enables or disables the power mode button. Both NOT and ENABLE enable it, and the icon stays
   * the same in every case.
   */
  @Override
  public void onMapSync(DeviceStatus status) {
    LogUtils.d("isOnline updatePreferenceButtonStatus ", "" + status);
    switch (status) {
      case PREFERENCE_STATUS_NOT:
      case PREFERENCE_STATUS_ENABLE:
        powerModeImage.setImageResource(R.drawable.home_adjust);
        powerModeLayout.setClickable(true);
        powerModeLayout.setAlpha(1f);
        powerModeText.setAlpha(1f);
        break;
      case PREFERENCE_STATUS_DIS_ENABLE:
        powerModeImage.setImageResource(R.drawable.home_adjust);
        powerModeLayout.setClickable(false);
        powerModeLayout.setAlpha(0.5f);
        powerModeText.setAlpha(0.5f);
        break;
    }
  }

  /**
   * Clears any pending show or dismiss first, so a new timeout replaces the dialog text and its
   * timer instead of queueing behind them. For example, a timeout of 3000 shows the text now and
   * dismisses the dialog 3000 ms later.
   */
  @Override
  public void onTimeout(int resId, long timeout) {
    String message = getString(resId);
    handler.removeMessages(1);
    handler.removeMessages(2);
    Message msg = new Message();
    msg.obj = message;
    // The timeout is narrowed to int for arg1, so values beyond the int range do not survive the
    // cast.
    msg.arg1 = (int) timeout;
    msg.what = 1;
    handler.sendMessage(msg);
  }

  /**
   * Enables or disables the five bottom controls together at one opacity; onCreate calls it with
   * (false, 0.5f) so they start greyed out. For charge, only the image and text are faded, not the
   * layout.
   */
  @Override
  public void setZoom(boolean zoom, float alpha) {
    LogUtils.d("isOnline Home ", zoom + "");
    //控制UI
    moreLayout.setClickable(zoom);
    moreLayout.setAlpha(alpha);
    moreText.setAlpha(alpha);

    chargeLayout.setClickable(zoom);
    chargeImage.setAlpha(alpha);
    chargeText.setAlpha(alpha);

    planLayout.setClickable(zoom);
    planLayout.setAlpha(alpha);
    planText.setAlpha(alpha);

    cleanLayout.setClickable(zoom);
    cleanLayout.setAlpha(alpha);
    cleanText.setAlpha(alpha);

    powerModeLayout.setClickable(zoom);
    powerModeLayout.setAlpha(alpha);
    powerModeText.setAlpha(alpha);
  }

  /**
   * Shows the active charge icon while the robot is heading to the dock or has docked, and the
   * plain icon for any other status.
   */
  @Override
  public void updateChargeIcon(DeviceStatus status) {
    if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
      chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
    } else {
      chargeImage.setImageResource(R.drawable.ic_home_charge);
    }
  }

  /**
   * STOP_CURRENT_MODE stops the presenter's current mode. INTO_MAP_MANEGE sets waitingMapList
   * before starting the panel, so a map list that arrives in response is accepted by
   * onMemoryMapList.
   */
  @Override
  public void onMapChange(DeviceStatus type) {
    if (type == DeviceStatus.STOP_CURRENT_MODE) {
      modePresenter.stopCurrentMode();
    }
    if (type == DeviceStatus.INTO_MAP_MANEGE) {
      waitingMapList = true;
      cleanController.onPanelStart();
    }
  }

  /**
   * Applies the same charge icon rule as updateChargeIcon, then forwards the status to the mode
   * presenter.
   */
  @Override
  public void onMapReady(DeviceStatus status) {
    if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
      chargeImage.setImageResource(R.drawable.ic_home_charge_ed);
    } else {
      chargeImage.setImageResource(R.drawable.ic_home_charge);
    }
    modePresenter.updateStatus(status);
  }

  /**
   * Maps the running clean mode to the title text. All three room variants share one title, and
   * any status not listed blanks the title.
   */
  @Override
  public void onMapStatus(DeviceStatus status) {
    String modeText = "";
    switch (status) {
      case AUTO:
        modeText = getString(R.string.home_mode_auto);
        break;
      case MOPPING:
        modeText = getString(R.string.home_mode_scrubbing);
        break;
      case EDGE:
        modeText = getString(R.string.home_mode_edge);
        break;
      case AREA:
        modeText = getString(R.string.home_mode_area);
        break;
      case TO_POINT_TO_CLEAN:
        modeText = getString(R.string.home_mode_spot);
        break;
      case ROBOT_CLEAN_MODE_ROOM:
        modeText = getString(R.string.home_mode_room_select);
        break;
      case ROBOT_CLEAN_MODE_SCRUBBING_ROOM:
        modeText = getString(R.string.home_mode_room_select);
        break;
      case ROBOT_CLEAN_MODE_EDGE_ROOM:
        modeText = getString(R.string.home_mode_room_select);
        break;
    }
    titleText.setText(modeText);
  }

  /**
   * Enables or disables the map/plan button. The icon is gray in all three cases; only
   * setRobotVisible(true) switches it to the colored icon.
   */
  @Override
  public void onMapError(DeviceStatus status) {
    switch (status) {
      case MAP_STATUS_NOT:
        planImage.setImageResource(R.drawable.home_map_gray);
        planLayout.setClickable(true);
        planLayout.setAlpha(1f);
        planText.setAlpha(1f);
        break;
      case MAP_STATUS_ENABLE:
        planImage.setImageResource(R.drawable.home_map_gray);
        planLayout.setClickable(true);
        planLayout.setAlpha(1f);
        planText.setAlpha(1f);
        break;
      case MAP_STATUS_DIS_ENABLE:
        planImage.setImageResource(R.drawable.home_map_gray);
        planLayout.setClickable(false);
        planLayout.setAlpha(0.5f);
        planText.setAlpha(0.5f);
        break;
    }
  }

  /**
   * The two enabling statuses are handled the same way; only MORE_STATUS_DIS_ENABLE blocks clicks
   * and dims the button.
   */
  @Override
  public void onMapClear(DeviceStatus status) {
    switch (status) {
      case MORE_STATUS_NOT:
        moreLayout.setClickable(true);
        moreLayout.setAlpha(1f);
        moreText.setAlpha(1f);
        break;
      case MORE_STATUS_ENABLE:
        moreLayout.setClickable(true);
        moreLayout.setAlpha(1f);
        moreText.setAlpha(1f);
        break;
      case MORE_STATUS_DIS_ENABLE:
        moreLayout.setClickable(false);
        moreLayout.setAlpha(0.5f);
        moreText.setAlpha(0.5f);
        break;
    }
  }

  /**
   * Puts the charge button in its cancel-charge form: enabled, enabled icon, and a tag recording
   * CHARGE_STATUS_GOING on the text view.
   */
  @Override
  public void highlightRoom(int type) {
    chargeLayout.setClickable(true);
    chargeImage.setAlpha(1f);
    chargeText.setAlpha(1f);
    chargeText.setText(getResources().getString(R.string.home_status_cancel_charge));
    chargeImage.setImageResource(R.drawable.ic_home_charge_enable);
    chargeText.setTag(DeviceStatus.CHARGE_STATUS_GOING);
  }

  /**
   * Puts the charge button in its recharging form: unclickable at half opacity, with the tag set
   * to CHARGE_STATUS_GONE.
   */
  @Override
  public void selectRoom(int type) {
    chargeLayout.setClickable(false);
    chargeImage.setAlpha(0.5f);
    chargeText.setAlpha(0.5f);
    chargeText.setText(getResources().getString(R.string.home_status_recharging));
    chargeImage.setImageResource(R.drawable.ic_home_charge);
    chargeText.setTag(DeviceStatus.CHARGE_STATUS_GONE);
  }

  /**
   * Resets the charge button to its default recharge form, enabled and tagged CHARGE_STATUS_NOT.
   */
  @Override
  public void onRoomLoaded(int type) {
    chargeLayout.setClickable(true);
    chargeImage.setAlpha(1f);
    chargeText.setAlpha(1f);
    chargeText.setText(getResources().getString(R.string.home_status_recharge));
    chargeImage.setImageResource(R.drawable.ic_home_charge);
    chargeText.setTag(DeviceStatus.CHARGE_STATUS_NOT);
  }

  @Override
  public void onFault(int resId) {
    RobotToast.getInstance(this).show(getString(resId));
  }

  @Override
  public void onFinished() {
    super.showTimeOutLoadingDialog();
  }

  /**
   * Fills the battery, time and area readouts. Of the four inputs, mode is not used.
   */
  @Override
  public void markArea(int mode, int area, int battery, int time) {
    //设置电池
    int percentBattery;
    // Two battery encodings are accepted: 100 or more carries the percentage offset by 100, so 145
    // shows 45; below 100 it is a level out of 4, so 3 shows 3 * 100 / 4 = 75.
    if (battery >= 100) {
      percentBattery = battery - 100;
      Log.d("--battery ", "" + percentBattery);
    } else {
      percentBattery = battery * 100 / 4;
      Log.d("--battery ", "" + percentBattery);
    }
    batteryText.setText(String.valueOf(percentBattery));
    //设置时间
    String ttime;
    // A zero time shows "0.0"; other values are padded to two digits, so 7 shows "07".
    if (time == 0) {
      ttime = "0.0";
    } else {
      ttime = String.format(Locale.getDefault(), "%02d", time);
    }
    timeText.setText(ttime);

    //设置面积
    DecimalFormat df = new DecimalFormat("#.0");
    String tarea = df.format(area * 0.01);
    if (area < 95) {
      tarea = MessageFormat.format("0{0}", tarea);
    }
    areaNumText.setText(tarea);
  }

  /**
   * Only true has an effect, setting the panel value to 600; false leaves the panel untouched.
   */
  @Override
  public void setAutoRefresh(boolean refresh) {
    if (refresh) {
      cleanController.setPanelValue(600);
    }
  }

  /**
   * Returns true when the back press has been handled here and false when the caller should close
   * the screen, which happens for null and for any mode not listed.
   */
  protected boolean confirmExitMode(DeviceStatus mode) {
    if (mode == null) {
      return false;
    }
    String message = null;
    switch (mode) {
      case MOPPING:
        message = getString(R.string.home_dialog_exit_mode_scrubbing);
        break;
      case EDGE:
        message = getString(R.string.home_dialog_exit_mode_edge);
        break;
      case AREA:
        message = getString(R.string.home_dialog_exit_mode_area);
        break;
      // Wall and area editing modes exit straight away through the presenter, with no dialog;
      // message stays null, yet the method still returns true.
      case WALL_MODE:
        modePresenter.exitMode(DeviceStatus.WALL_MODE);
        break;
      case AREA_MODE:
        modePresenter.exitMode(DeviceStatus.AREA_MODE);
        break;
      case TO_POINT_TO_CLEAN:
        message = getString(R.string.home_dialog_exit_mode_spot);
        break;
      case ROBOT_CLEAN_MODE_ROOM:
        message = getString(R.string.home_dialog_exit_mode_room);
        break;
      case ROBOT_CLEAN_MODE_SCRUBBING_ROOM:
        message = getString(R.string.home_dialog_exit_mode_room);
        break;
      case ROBOT_CLEAN_MODE_EDGE_ROOM:
        message = getString(R.string.home_dialog_exit_mode_room);
        break;
      case PARTIAL:
        message = getString(R.string.home_dialog_exit_mode_partial);
        break;
      case SPIRAL:
        message = getString(R.string.home_dialog_exit_mode_spiral);
        break;
      default:
        return false;
    }

    // The dialog appears only for modes that set a message. OK runs exitModeAndStop for the
    // captured mode, and Cancel leaves the mode running.
    if (message != null) {
      new RobotDialogBuilder(this)
          .create()
          .setTitle(getString(R.string.note))
          .setMessage(message)
          .setPositiveButton(getString(R.string.ok),
              view -> exitModeAndStop(mode, view)).setNegativeButton(getString(R.string.cancel),
              null).show();
    }
    return true;
  }

  /**
   * Attaches the panel to the map frame and then pauses it. cleanController must already exist, so
   * onCreate calls this last.
   */
  public void initMap() {
    cleanController.showPanelIn(this, mapFrame);
    cleanController.onPanelPause(this);
  }

  /**
   * Inflates the home layout and binds the view fields. Several lookups are kept only in locals.
   */
  @Override
  protected void initViews() {
    setContentView(R.layout.activity_home_aa);
    titleBackImage = (ImageView) findViewById(R.id.title_back);
    settingImage = (ImageView) findViewById(R.id.home_setting_image);
    titleText = (TextView) findViewById(R.id.home_title_text);
    planImage = (ImageView) findViewById(R.id.home_plan_image);
    planText = (TextView) findViewById(R.id.home_plan_text);
    planLayout = (LinearLayout) findViewById(R.id.home_plan_layout);
    mapFrame = (FrameLayout) findViewById(R.id.home_map);
    hideFrame = (FrameLayout) findViewById(R.id.hide_frame_layout);
    timeText = (TextView) findViewById(R.id.home_tv_time);
    batteryText = (TextView) findViewById(R.id.home_battery_text);
    areaNumText = (TextView) findViewById(R.id.home_area_num_text);
    chargeLayout = (LinearLayout) findViewById(R.id.home_charge_layout);
    cleanLayout = (LinearLayout) findViewById(R.id.home_clean_layout);
    powerModeLayout = (LinearLayout) findViewById(R.id.home_power_mode_layout);
    moreLayout = (LinearLayout) findViewById(R.id.home_more_layout);
    chargeImage = (ImageView) findViewById(R.id.home_charge_image);
    cleanImage = (ImageView) findViewById(R.id.home_clean_image);
    powerModeImage = (ImageView) findViewById(R.id.home_power_mode_image);
    ImageView moreImage = (ImageView) findViewById(R.id.home_more_image);
    chargeText = (TextView) findViewById(R.id.home_charge_text);
    cleanText = (TextView) findViewById(R.id.home_clean_text);
    powerModeText = (TextView) findViewById(R.id.home_power_mode_text);
    moreText = (TextView) findViewById(R.id.home_more_text);
    ImageView newVersImage = (ImageView) findViewById(R.id.home_new_version);

    //警告
    warnLayout = (RelativeLayout) findViewById(R.id.home_warn_layout);
    warnImage = (ImageView) findViewById(R.id.home_img_warn);
    warnText = (TextView) findViewById(R.id.home_tv_warn_tip);
    warnButton = (Button) findViewById(R.id.home_warn_button);

    //编辑
    LinearLayout editControlLayout = (LinearLayout) findViewById(R.id.home_right_control_layout);
    roomLayout = (RelativeLayout) findViewById(R.id.home_room_layout);
    RelativeLayout spotLayout = (RelativeLayout) findViewById(R.id.home_spot_layout);
    wallLayout = (RelativeLayout) findViewById(R.id.home_wall_layout);
    areaEditLayout = (RelativeLayout) findViewById(R.id.home_area_edit_layout);
    areaImage = (ImageView) findViewById(R.id.home_area_image);
    spotImage = (ImageView) findViewById(R.id.home_spot_image);
    wallImage = (ImageView) findViewById(R.id.home_wall_image);
    areaEditImage = (ImageView) findViewById(R.id.home_area_edit_image);
    mapLocationImage = (ImageView) findViewById(R.id.home_map_location_image);

    controlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
    editLayout = (LinearLayout) findViewById(R.id.home_edit_layout);
    saveLayout = (LinearLayout) findViewById(R.id.home_save_layout);
    addLayout = (LinearLayout) findViewById(R.id.home_add_layout);
    addImage = (ImageView) findViewById(R.id.home_add_image);
    //错误码
    errorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
    errorTitleText = (TextView) findViewById(R.id.home_error_title_text);
    errorSummaryText = (TextView) findViewById(R.id.home_error_summery_text);
    errorNextImage = (ImageView) findViewById(R.id.home_error_next_image);
    //ACCIDW FONT ，
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/accidwf.ttf");
    timeText.setTypeface(typeface);
    batteryText.setTypeface(typeface);
    areaNumText.setTypeface(typeface);

    setScrollText(warnText);
    setScrollText(warnButton);
  }

  /**
   * Passes the selected mode index straight through to the panel.
   */
  @Override
  public void onIndexChanged(int mode) {
    cleanController.setPanelMode(mode);
  }

  /**
   * First clears every mode flag with index -1, then marks at most one index from 0 to 4, taking
   * the first table that contains type in the order start, edge, zigzag, random, auto. A non-zero
   * type3 is passed on as the flag for both calls.
   */
  @Override
  public void drawArea(int type, int initMode, int type2, int type3) {
    modePresenter.setModeActive(false, -1, type3 != 0);
    // Only the second entry of startModes selects index 0; the other groups are matched by
    // membership in their tables.
    if (WorkModeTable.startModes[1] == type) {
      modePresenter.setModeActive(true, 0, type3 != 0);
    } else if (WorkModeTable.inArray(WorkModeTable.edgeModes, type)) {
      modePresenter.setModeActive(true, 1, type3 != 0);
    } else if (WorkModeTable.inArray(WorkModeTable.zigzagModes, type)) {
      modePresenter.setModeActive(true, 2, type3 != 0);
    } else if (WorkModeTable.inArray(WorkModeTable.randomModes, type)) {
      modePresenter.setModeActive(true, 3, type3 != 0);
    } else if (WorkModeTable.inArray(WorkModeTable.autoModes, type)) {
      modePresenter.setModeActive(true, 4, type3 != 0);
    }
    // The main mode and the sub mode are updated only when their codes appear in initModes and
    // resumeModes; other codes leave the presenter's mode as it was.
    if (WorkModeTable.inArray(WorkModeTable.initModes, initMode)) {
      modePresenter.updateMode(initMode);
    }
    if (WorkModeTable.inArray(WorkModeTable.resumeModes, type2)) {
      modePresenter.updateSubMode(type2);
    }
  }

  /**
   * type2 picks the tip category: 2, 3 and 9 show the warning bar, and 1 shows the error bar. A
   * status of 0 then clears and hides the warning bar whatever the category, so for example (-1,
   * 9, 0) shows nothing.
   */
  @Override
  public void drawRegion(int type, int type2, int status) {
    if (type2 == 2 || type2 == 3 || type2 == 9) {
      warnLayout.setVisibility(View.VISIBLE);
    } else {
      warnLayout.setVisibility(View.GONE);
    }
    if (type2 == 1) {
      errorLayout.setVisibility(View.VISIBLE);
    } else {
      errorLayout.setVisibility(View.GONE);
    }
    if (status == 0) {
      warnText.setText("");
      warnLayout.setVisibility(View.GONE);
    } else {
      switch (type2) {
        case 3: //状态
          showStatusTip(status);
          break;
        case 2: //警告
          showWarningTip(status);
          break;
        case 1: //异常
          showExceptionTip(status);
          break;
        // Category 0 fills the exception texts like category 1, but the earlier visibility step
        // has already hidden the error bar for any type2 other than 1.
        case 0:
          showExceptionTip(status);
          break;
        case 9: //额外
          showExtraTip(status);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Hands the new plan map list to the manager together with the current map head id read from the
   * panel presenter.
   */
  private void updateMapList(List<CleanPlanInfo.MapInfo> maps) {
    mapManager.onMapListChanged(maps, cleanController.getPanelPresenter().getCurrentMapHeadId());
  }

  /**
   * The list is cached locally on every call, whatever the flag or the list's value. It is
   * rendered only when it is non-null and waitingMapList was set, and then this activity is stored
   * in ListenerHolder.current before the views are built on the UI thread.
   */
  @Override
  public void onMemoryMapList(final ArrayList<MemoryMap> memoryMapList) {
    CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(mContext,
        new MemoryMapListCacheA2(memoryMapList, MemoryMapListCacheA2.MapStatus.MapUnChange));
    if (memoryMapList != null) {
      if (waitingMapList) {
        Log.e("BaseHomeActivity", "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);
        ListenerHolder.current = this;
        runOnUiThread(() -> renderMapViews(memoryMapList));
      }
    }
    // The flag is cleared even when nothing is rendered, so each INTO_MAP_MANEGE request opens the
    // manage dialog at most once.
    waitingMapList = false;
  }

  /**
   * Rebuilds the hidden map views from scratch: each memory map gets one tagged GlobalView, added
   * to hideFrame, released right after being attached, and collected into mapViews before both
   * lists go to the manage dialog.
   */
  private void renderMapViews(ArrayList<MemoryMap> memoryMapList) {
    if (hideFrame.getChildCount() != 0) {
      hideFrame.removeAllViews();
    }
    mapViews.clear();
    for (int i = 0; i < memoryMapList.size(); i++) {
      GlobalView mMemoryMapViews = new GlobalView(this);
      mMemoryMapViews.setTag("hideGlobalView");
      hideFrame.addView(mMemoryMapViews);
      mMemoryMapViews.release();
      mapViews.add(mMemoryMapViews);
    }
    mapManager.showManageDialog(memoryMapList, mapViews);
  }

  /**
   * Posts the list to the UI thread; runOnUiThread runs it at once when called on that thread.
   */
  @Override
  public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
    runOnUiThread(() -> updateMapList(mapInfoList));
  }

  @Override
  public void dismissTelleZoDialog() {
    mapManager.hideManageDialog();
  }

  /**
   * While the panel is not visible the user must confirm first, and that confirmation hides the
   * panel before navigating; otherwise the history map screen opens directly.
   */
  @Override
  public void clickTelleZoAddImage() {
    if (!cleanController.isVisible()) {
      showChangeMapToHistoryDialog();
    } else {
      startActivity(new Intent(mContext, ActivityHistoryMap.class));
    }
  }

  @Override
  public void onSyncDone() {
    cleanController.onPanelStart();
  }

  public void showTimeoutTip(int resId) {
    super.showTimeOutLoadingDialog(resId);
  }

  /**
   * Lifecycle calls to the panel are null-checked because onCreate can return without creating it.
   * Pausing calls showPanel, resuming calls bindPanel, and destroying calls onPanelResume.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (cleanController != null) {
      cleanController.showPanel(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (cleanController != null) {
      cleanController.bindPanel(this);
    }
  }

  private void openDeviceSetting(View view) {
    startActivity(new Intent(mContext, ActivityDeviceSetting.class));
  }

  /**
   * The panel is hidden for every mode. Only the three room modes also stop cleaning, finish the
   * panel, clear room selection and refresh statuses, in that order.
   */
  private void exitModeAndStop(DeviceStatus mode, View view) {
    cleanController.hidePanel();
    if (mode == DeviceStatus.ROBOT_CLEAN_MODE_ROOM ||
        mode == DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM ||
        mode == DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM) {
      cleanController.stopCleaning();
      cleanController.finishPanel();
      cleanController.getPanelPresenter().setSelectRoom(false);
      cleanController.updateStatuses();
    }
  }

  /**
   * Sends the plan id as progress with the fixed arguments 0 and 1, the same call onMapScroll
   * makes when the panel is visible.
   */
  private void stopPlanAndClean(final int planId, View view) {
    cleanController.hidePanel();
    cleanController.updateProgress(planId, 0, 1);
  }

  /**
   * Extra tips use the tip background with no icon. The end-task button's visibility is not
   * changed here, so it keeps whatever state an earlier tip gave it.
   */
  protected void showExtraTip(int status) {
    String extra = TipResolver.getExtraTip(this, status);
    warnLayout.setVisibility(View.VISIBLE);
    warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
    warnImage.setVisibility(View.GONE);
    warnText.setText(extra);
  }

  /**
   * Status tips reset the bar to a success icon with no button. Codes 2100 and 2101 then replace
   * the resolved text and bring back an end-task button, which takes focus.
   */
  protected void showStatusTip(int status) {
    String status_tip = TipResolver.getStatusTip(this, status);
    warnImage.setVisibility(View.VISIBLE);
    warnButton.setVisibility(View.GONE);
    warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
    warnImage.setImageResource(R.drawable.icon_success);
    warnText.setText(status_tip);
    //设置中断按钮
    if (status == 2100) { //充电返航
      warnText.setText(getString(R.string.fault_broken_go_home));
      warnButton.setVisibility(View.VISIBLE);
      warnButton.setText(getString(R.string.home_warn_end_task));
      warnButton.requestFocus();
    }
    if (status == 2101) {//返回基站充电
      warnText.setText(getString(R.string.fault_broken_charing));
      warnButton.setVisibility(View.VISIBLE);
      warnButton.setText(getString(R.string.home_warn_end_task));
      warnButton.requestFocus();
    }

  }

  /**
   * The resolver's array carries a title at index 0 and a summary at index 1. The bar becomes
   * clickable, with the status in its tag, when either text is non-empty; otherwise the error bar
   * is hidden.
   */
  protected void showExceptionTip(int status) {
    String[] exception = TipResolver.getExceptionTips(this, status);
    if (exception != null && exception.length > 0
        && (!TextUtils.isEmpty(exception[0]) || !TextUtils.isEmpty(exception[1]))) {
      errorLayout.setClickable(true);
      errorLayout.setTag(status);
      errorNextImage.setImageResource(R.drawable.right_arrow);
      errorNextImage.setVisibility(View.VISIBLE);
      // An empty summary hides the summary line so only the title shows, while both texts are
      // still set.
      if (TextUtils.isEmpty(exception[1])) {
        errorSummaryText.setVisibility(View.GONE);
      } else {
        errorSummaryText.setVisibility(View.VISIBLE);
      }
      errorTitleText.setText(exception[0]);
      errorSummaryText.setText(exception[1]);
    } else {
      errorLayout.setVisibility(View.GONE);
    }
    // these codes show no detail arrow and are not clickable
    switch (status) {
      case 2003:
        errorLayout.setClickable(false);
        errorNextImage.setVisibility(View.GONE);
        break;
      case 512:
        errorLayout.setClickable(false);
        errorNextImage.setVisibility(View.GONE);
        break;
      case 517:
        errorLayout.setClickable(false);
        errorNextImage.setVisibility(View.GONE);
        break;
      case 507:
        errorLayout.setClickable(false);
        errorNextImage.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Warning tips use the warning background and icon with no button, and show the resolver's text
   * for the status.
   */
  protected void showWarningTip(int status) {
    String warnType = TipResolver.getWarningTip(this, status);
    warnImage.setVisibility(View.VISIBLE);
    warnButton.setVisibility(View.GONE);
    warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
    warnImage.setImageResource(R.drawable.icon_warn);
    warnText.setText(warnType);
  }

  protected void startHistoryActivity() {
    startActivity(new Intent(mContext, ActivityHistory.class));
  }

  /**
   * The plan list receives the map id, plan id and power/water settings only when a current clean
   * plan exists; otherwise it opens with no extras.
   */
  protected void startPlanListActivity() {
    Intent intent = new Intent(mContext, ActivityPlanList.class);
    CleanPlanInfo mCleanPlan = cleanController.getCleanPlan();
    if (mCleanPlan != null) {
      intent.putExtra("MapId", mCleanPlan.getMapHeadId());
      intent.putExtra("PlanId", mCleanPlan.getCurrentCleanPlanId());
      intent.putExtra("power_water", cleanController.getSettings());
    }
    startActivity(intent);
  }

  /**
   * Everything after super depends on a DeviceInfo extra. Without one, the activity stays open
   * with no controller, presenters or map.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      Serializable data = intent.getSerializableExtra("deviceInfo");
      if (data instanceof DeviceInfo) {
        deviceInfo = (DeviceInfo) data;
        // A robot id of zero or less closes the activity before any callbacks or presenters are
        // registered.
        if (deviceInfo.getRobotId() <= 0) {
          finish();
          return;
        }
        // Registers this activity for bridge messages and selects the robot natively before the
        // presenters that use it are built.
        com.quadanex.cleanrobot.BridgeService.setMessageCallbackInterface(this);
        com.quadanex.cleanrobot.nativecaller.NativeCaller.SelectedDeviceId(deviceInfo.getRobotId());
        cleanController = new MainHomePresenter(this, deviceInfo);
        modePresenter = new ModePresenter(this).setListener(this);
        mapManager = new TelleZoDialog(this).setListener(this);
        // Starts with the extra tip for status 1 visible and all bottom controls greyed out until
        // later callbacks enable them; initMap comes last because it needs cleanController.
        drawRegion(-1, 9, 1);
        setZoom(false, 0.5f);
        initMap();
      }
    }
  }

  /**
   * Registers this activity as the click listener for every interactive control bound in
   * initViews, so it must run after initViews.
   */
  @Override
  protected void setListeners() {
    super.setListeners();
    titleBackImage.setOnClickListener(this);
    planLayout.setOnClickListener(this);
    settingImage.setOnClickListener(this);
    chargeLayout.setOnClickListener(this);
    powerModeLayout.setOnClickListener(this);
    cleanLayout.setOnClickListener(this);
    moreLayout.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    addLayout.setOnClickListener(this);
    areaImage.setOnClickListener(this);
    spotImage.setOnClickListener(this);
    wallImage.setOnClickListener(this);
    areaEditImage.setOnClickListener(this);
    mapLocationImage.setOnClickListener(this);
    warnButton.setOnClickListener(this);
    errorLayout.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (dialog != null) {
      dialog.dismiss();
    }
    if (cleanController != null) {
      cleanController.onPanelResume(this);
    }
  }

  /**
   * Enables the panel and then reuses the scroll path, passing its own status as the progress
   * value with a scroll status of 0.
   */
  @Override
  public void onMapDrag(int status, int start, int end) {
    cleanController.setPanelEnabled(true);
    onMapScroll(0, status);
  }

  /**
   * Only scroll status 0 acts. A hidden panel asks for confirmation with progress as the plan id;
   * a visible panel applies the progress at once.
   */
  @Override
  public void onMapScroll(int status, int progress) {
    if (status == 0) {
      if (!cleanController.isVisible()) {
        showPlanConfirmDialog(progress);
      } else {
        cleanController.updateProgress(progress, 0, 1);
      }
    }
  }

  /**
   * Without a controller the screen just closes. Otherwise wall or area editing is cancelled
   * first, by resetting the received data to -1, clearing flag 13 or 4 and refreshing statuses,
   * and that press ends there.
   */
  @Override
  public void onBackPressed() {
    if (cleanController == null) {
      super.onBackPressed();
      return;
    }
    DeviceStatus mode = cleanController.getDeviceState();
    boolean isRelease = false;
    if ((mode == DeviceStatus.WALL_MODE) && cleanController.getPanelPresenter().isEdit()) {
      cleanController.onDataReceived(-1);
      cleanController.setFlag(13, false);
      cleanController.updateStatuses();
      isRelease = true;
    }
    if (mode == DeviceStatus.AREA_MODE && cleanController.getPanelPresenter().isEdit()) {
      cleanController.onCodeReceived(-1);
      cleanController.setFlag(4, false);
      cleanController.updateStatuses();
      isRelease = true;
    }
    if (isRelease) {
      return;
    }
    // The state is read again here; the screen closes only when confirmExitMode returns false,
    // meaning no listed mode is active.
    if (!confirmExitMode(cleanController.getDeviceState())) {
      super.onBackPressed();
    }
  }

  /**
   * Hiding the robot releases every hidden map view and empties both hideFrame and mapViews, so
   * the next map list builds them fresh; showing it only switches the plan icon to color.
   */
  @Override
  public void setRobotVisible(boolean visible) {
    if (visible) {
      planImage.setImageResource(R.drawable.home_map);
    } else {
      for (GlobalView v : mapViews) {
        v.release();
      }
      hideFrame.removeAllViews();
      mapViews.clear();
      planImage.setImageResource(R.drawable.home_map_gray);
    }
  }

  /**
   * Closes the base class loading dialog once loading completes.
   */
  @Override
  public void onLoaded() {
    super.dismissLoadingDialog();
  }
}
