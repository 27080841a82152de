/*
 * Drives the clean-mode pop-ups of a home screen: a grid of mode tiles, a bottom sheet with power
 * and water sliders, and confirm dialogs for saving, charging and firmware upgrade. The grid and
 * slider dialogs are inflated on first use, stretched to the display size and then reused; the
 * confirm dialogs are built fresh on each call. Every user choice leaves through the one optional
 * ModeListener, and each send site checks it for null, so with no listener the dialogs still show
 * but report nothing. Stored power and water levels are kept between openings and pushed into the
 * sliders each time the sheet opens.
 */
package app.tellezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import app.adapter.CleanModeAdapter2;
import app.dialog.RobotDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity given here is used for every inflation, string lookup and screen measurement; only
 * showFirmwareUpgradeDialog uses an activity passed to it instead.
 */
public class CleanModePresenter {

    private Activity activity;

    private SeekBar powerSeekBar = null;
    private SeekBar waterSeekBar = null;

    /**
     * Both stay null until their show method first runs, and are then kept and reused for the rest
     * of the presenter's life.
     */
    private Dialog moreDialog;
    private Dialog powerDialog;
    /**
     * Replaced on every rebuildModes call, including the one the constructor makes, so it is
     * already set when showMoreDialog first reads it.
     */
    private CleanModeAdapter2 modeAdapter;

    /**
     * Cleared and refilled in place by rebuildModes; a grid tap reads the entry at the tapped
     * position from this list.
     */
    private List<ModeInfo> modes = new ArrayList<>();

    /**
     * Three parallel tables: entry i of each array describes the same tile, and rebuildModes walks
     * them by this array's length, so all three must keep the same length (ten here) and order.
     */
    private static final int[] disableImageResIds = {
            R.drawable.home_manual,
            R.drawable.home_scrubbing,
            R.drawable.home_mode_random,
            R.drawable.home_edges,
            R.drawable.home_mode_gyro,
            R.drawable.home_area_gray,
            R.drawable.home_twice_disabled,
            R.drawable.home_spiral,
            R.drawable.home_schedule,
            R.drawable.home_records
    };
    private static final int[] enableImageResIds = {
            R.drawable.home_manual,
            R.drawable.home_scrubbing_enabled,
            R.drawable.home_mode_random_selected,
            R.drawable.home_edges_enabled,
            R.drawable.home_mode_gyro_selected,
            R.drawable.home_area,
            R.drawable.home_twice_enabled,
            R.drawable.home_spiral_enabled,
            R.drawable.home_schedule,
            R.drawable.home_records
    };
    private static final int[] textResIds = {
            R.string.home_mode_manual,
            R.string.home_mode_scrubbing,
            R.string.home_mode_random,
            R.string.home_mode_edge,
            R.string.home_mode_gyro,
            R.string.home_mode_area,
            R.string.home_mode_twice,
            R.string.home_mode_spiral,
            R.string.home_mode_schedule,
            R.string.home_mode_records
    };

    /**
     * Water level maps to water slider progress plus 10, power level to power slider progress plus
     * 1.
     */
    private int waterLevel = 10;
    private int powerLevel = 0;
    /**
     * While false, setPowerLevel or setWaterLevel ignores incoming levels. canUpdateWater turns
     * false when a drag starts on the water slider, and both are true again when the power dialog
     * is dismissed.
     */
    private boolean canUpdatePower = true;
    private boolean canUpdateWater = true;

    /**
     * Builds the tile list and adapter with no tile enabled.
     */
    public CleanModePresenter(Activity activity) {
        this.activity = activity;
        initModes();
        // The seek bars are null until showPowerDialog first runs, so these init calls only
        // store the levels.
        initPowerLevel();
        initWaterLevel();
    }

    private void initWaterLevel() {
        setWaterLevel(10);
    }

    /**
     * Shows the mode grid, building and sizing the dialog on the first call only.
     */
    public void showMoreDialog() {
        if (moreDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_more_max, null);
            GridView gridView = v.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(modeAdapter);
            gridView.setOnItemClickListener(this::onModeItemClick);
            // Any touch that reaches the dialog itself rather than one of its views closes it;
            // returning false leaves the event otherwise unhandled.
            moreDialog = new Dialog(activity, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    this.dismiss();
                    return false;
                }
            };
            moreDialog.setContentView(v);
            moreDialog.setCanceledOnTouchOutside(true);
            moreDialog.setCancelable(true);
            fitDialogToScreen(moreDialog);
        }
        modeAdapter.notifyDataSetChanged();
        // A call while the grid is already up only refreshes the adapter instead of showing the
        // dialog twice.
        if (moreDialog.isShowing() == false) {
            moreDialog.show();
        }
    }

    /**
     * Opens the power and water sheet, building both sliders and their handlers the first time,
     * and tells the listener the sheet is visible.
     */
    public void showPowerDialog() {
        if (powerDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_power_mode, null);
            //初始化吸力滑竿
            powerSeekBar = v.findViewById(R.id.plan_setting_power_seek_bar);
            powerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Closing the sheet also runs onPowerDialogDismissed, which lifts any block on
                    // outside level updates.
                    powerDialog.dismiss();
                    if (listener != null) {
                        // Type 1 is power; the reported level is progress plus 1, so the leftmost
                        // position reports 1 and progress 3 reports 4.
                        listener.onLevelChanged(1, seekBar.getProgress() + 1);
                    }
                }
            });

            //初始化水量滑竿
            waterSeekBar = v.findViewById(R.id.plan_setting_water_seek_bar);
            waterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                // Water level updates from outside stay blocked until the dialog is dismissed.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    canUpdateWater = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    powerDialog.dismiss();
                    if (listener != null) {
                        // Type 2 is water; progress plus 10, so progress 0 reports 10 and progress
                        // 5 reports 15.
                        listener.onLevelChanged(2, seekBar.getProgress() + 10);
                    }
                }
            });
            powerDialog = new Dialog(activity, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    this.dismiss();
                    return false;
                }
            };
            powerDialog.setContentView(v);
            powerDialog.setCanceledOnTouchOutside(true);
            powerDialog.setCancelable(true);
            fitDialogToScreen(powerDialog);
            // Registered once on the reused dialog, so it fires on every close, whether from a
            // slider release, the back key, an outside touch or the touch handler above.
            powerDialog.setOnDismissListener(this::onPowerDialogDismissed);
        }
        // Restores the stored levels into the sliders before showing; each call does nothing while
        // its update flag is false.
        setPowerLevel(powerLevel);
        setWaterLevel(waterLevel);
        powerDialog.show();
        if (listener != null) {
            // Paired with onPowerDialogVisible(false), which the dismiss listener sends.
            listener.onPowerDialogVisible(true);
        }
    }

    private void initPowerLevel() {
        setPowerLevel(0);
    }

    private void initModes() {
        // A type of -1 skips the enabling step, so every tile starts disabled.
        rebuildModes(false, -1);
    }

    /**
     * Ignored while water updates are blocked. Before the power dialog has been built the level is
     * only stored, and the dialog shows it when first opened. Level 10 maps to progress 0.
     */
    public void setWaterLevel(int level) {
        if (!canUpdateWater) {
            return;
        }
        // Stored even before any slider exists so showPowerDialog can restore it on first opening.
        waterLevel = level;
        if (waterSeekBar != null) {
            waterSeekBar.setProgress(level - 10);
        }
    }

    /**
     * Recreates every tile as disabled, then sets the tile at index type to isChargeUpdate; a
     * negative type changes none. For example rebuildModes(true, 3) leaves only the fourth tile
     * (the edge mode here) enabled, while rebuildModes(false, 3) leaves all ten disabled. A
     * non-negative type must be below 10.
     */
    public void rebuildModes(boolean isChargeUpdate, int type) {
        modes.clear();
        for (int i = 0; i < disableImageResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImageResIds[i]);
            modeInfo.setEnableImageResId(enableImageResIds[i]);
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            modes.add(modeInfo);
        }
        if (type >= 0 && modes.size() > 0) {
            modes.get(type).setEnable(isChargeUpdate);
        }
        // A new adapter is created over the same list object on every call.
        modeAdapter = new CleanModeAdapter2(activity, modes);
    }

    /**
     * Asks before saving: WALL_MODE and AREA_MODE get their own tip, any other status an empty
     * message. OK reports true and Cancel false to onSaveResult, each with the same status.
     */
    public void showSaveConfirm(DeviceStatus status) {
        RobotDialogBuilder dialog = (new RobotDialogBuilder(activity)).create();
        String msg = "";
        if (status == DeviceStatus.WALL_MODE) {
            msg = activity.getString(R.string.home_save_wall_tip);
        } else if (status == DeviceStatus.AREA_MODE) {
            msg = activity.getString(R.string.home_save_area_tip);
        }
        dialog.setTitle(activity.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.ok), v -> this.onSaveConfirmed(status, v))
                .setNegativeButton(activity.getString(R.string.cancel), v -> this.onSaveCancelled(status, v))
                .show();
    }

    /**
     * Power counterpart of setWaterLevel: ignored while power updates are blocked, otherwise
     * stored and, once the slider exists, shown as level minus 1, so level 1 is progress 0.
     */
    public void setPowerLevel(int level) {
        if (!canUpdatePower) {
            return;
        }
        powerLevel = level;
        if (powerSeekBar != null) {
            powerSeekBar.setProgress(level - 1);
        }
    }

    /**
     * Runs on each close of the power sheet; resetting both flags here is what ends a block
     * started by dragging the water slider.
     */
    private void onPowerDialogDismissed(DialogInterface dialog) {
        canUpdatePower = true;
        canUpdateWater = true;
        if (listener != null) {
            listener.onPowerDialogVisible(false);
        }
    }

    private void onModeItemClick(AdapterView<?> arg0, View arg1,
                                 int position, long id) {

        // Logs every tap through EventBus as a LogMessage first, even when no listener is set.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + position));
        // With no listener the grid stays open and the tap goes no further.
        if (listener != null) {
            moreDialog.dismiss();
            // position indexes modes directly, so grid order must match list order.
            listener.onModeSelected(position, modes.get(position));
        }
    }

    private void onSaveCancelled(DeviceStatus status, View v) {
        if (listener != null) {
            listener.onSaveResult(false, status);
        }
    }

    /**
     * Holds the latest firmware prompt so a new call or the OK handler can dismiss it.
     */
    private RobotDialogBuilder firmwareDialog;

    /*
     * 固件升级提示对话框
     * force为true的时候，只有确定按钮
     */
    public void showFirmwareUpgradeDialog(final Activity activity, boolean force) {
        // An earlier prompt goes through dismiss before the field is overwritten.
        if (firmwareDialog != null) {
            firmwareDialog.dismiss();
        }
        // Builds the prompt, its strings and the later Intent from the activity argument, not the
        // presenter's field.
        firmwareDialog = (new RobotDialogBuilder(activity)).create();
        firmwareDialog.setTitle(activity.getResources().getString(R.string.note))
                .setMessage(activity.getResources().getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(activity.getResources().getString(R.string.ok), v -> onFirmwareUpgradeOk(activity, v))
                .setCancelable(!force);
        // A forced prompt is marked not cancelable and gets no Cancel button, leaving OK as its
        // only button.
        if (!force) {
            firmwareDialog.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        }
        firmwareDialog.show();
    }

    /**
     * Dismisses the prompt, then opens ActivityDeviceSetting with the boolean extra "update" set
     * to true.
     */
    private void onFirmwareUpgradeOk(Activity activity, View v) {
        firmwareDialog.dismiss();
        Intent intent = new Intent(activity,
                ActivityDeviceSetting.class);
        intent.putExtra("update", true);
        activity.startActivity(intent);
    }

    private void onSaveConfirmed(DeviceStatus status, View v) {
        if (listener != null) {
            listener.onSaveResult(true, status);
        }
    }

    /**
     * Offers to stop or start charging by status: CHARGE_STATUS_GOING or CHARGE_STATUS_GONE gets
     * the cancel message and choice 0, any other status the confirm message and choice 1. Only OK
     * reports the choice; Cancel has no handler.
     */
    public void showChargeDialog(DeviceStatus status) {
        int chooseResult;
        String msg;
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            msg = activity.getString(R.string.home_dialog_charge_cancel);
            chooseResult = 0;
        } else {
            msg = activity.getString(R.string.home_dialog_charge_ok);
            chooseResult = 1;
        }

        RobotDialogBuilder dialog = (new RobotDialogBuilder(activity)).create();
        dialog.setTitle(activity.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.ok), v -> this.onChargeChoice(chooseResult, v))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
        // Set after show and fired on any dismissal, sending onChargeResult with the status the
        // dialog was opened for, whichever way it closed.
        dialog.getDialog().setOnDismissListener(dia -> this.onChargeDialogDismissed(status, dia));
    }

    private void onChargeChoice(int result, View v) {
        if (listener != null) {
            listener.onChargeChoice(result);
        }
    }

    private void onChargeDialogDismissed(DeviceStatus status, DialogInterface dialog) {
        if (listener != null) {
            listener.onChargeResult(status);
        }
    }

    /**
     * Anchors the window at the bottom and sets its width and height to the full display size from
     * Display.getSize, so the sheet spans the screen and its layout places the content.
     */
    private void fitDialogToScreen(Dialog dialog) {
        // 全部显示
        Display d = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Point point = new Point();
        d.getSize(point);
        params.width = point.x;
        params.height = point.y;
        dialogWindow.setAttributes(params);
    }

    /**
     * Passes a new charge status on to the screen's charge button.
     */
    public void onChargeStatusChanged(DeviceStatus status) {
        if (listener != null) {
            listener.onChargeResult(status);
        }
    }

    /**
     * Null until setModeListener is called; every send site checks it first.
     */
    private ModeListener listener;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CleanModePresenter setModeListener(ModeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks the host screen implements to receive every choice made in these dialogs.
     */
    public interface ModeListener {
        void onModeSelected(int position, ModeInfo info);

        void onChargeResult(DeviceStatus status);

        void onSaveResult(boolean ok, DeviceStatus status);

        /**
         * type 1 is power, starting at 1; type 2 is water, starting at 10. progress carries the
         * converted level, not the raw slider position.
         */
        void onLevelChanged(int type, int progress);

        void onPowerDialogVisible(boolean show);

        /**
         * 0 when the prompt offered to stop during CHARGE_STATUS_GOING or CHARGE_STATUS_GONE,
         * otherwise 1.
         */
        void onChargeChoice(int chooseResult);
    }
}
