/*
 * Builds the home screen's mode sheets and passes each user choice to one Listener. The grid of
 * eight mode tiles is rebuilt from three parallel resource tables whenever the active mode
 * changes. The power and water sliders keep their last known levels in fields, so the sheet can
 * open later and still show current values. The sheets are created the first time they are shown
 * and reused after that. The firmware prompt is replaced on each call, and the save prompt is a
 * new dialog each time.
 */
package app.tellezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;

import app.adapter.CleanModeAdapter2;
import app.dialog.RobotDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode sheets of the type-12 home screen (BaseHomeActivity), after CleanModePresenter and
 * SpotCleanModePresenter: the mode grid (manual, spot, edge, point, area, clean twice, plans,
 * records), the power and water sliders, and the save, stop and firmware prompts. Every choice
 * goes out through Listener.
 */
public class ModePresenter {

    /**
     * These three tables are read at the same index i. rebuildModes loops over this table's
     * length, so the other two must be at least as long, and they are eight entries here.
     */
    private static final int[] disableImageResIds = {
            R.drawable.home_manual, R.drawable.home_scrubbing,
            R.drawable.home_edges, R.drawable.home_spot_gray,
            R.drawable.home_area_gray, R.drawable.home_twice_disabled,
            R.drawable.home_schedule, R.drawable.home_records
    };
    /**
     * Icons for tiles that are on. The manual, schedule and records tiles use the same image in
     * both tables.
     */
    private static final int[] enableImageResIds = {
            R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
            R.drawable.home_edges_enabled, R.drawable.home_spot,
            R.drawable.home_area, R.drawable.home_twice_enabled,
            R.drawable.home_schedule, R.drawable.home_records
    };
    private static final int[] textResIds = {
            R.string.home_mode_manual, R.string.home_mode_scrubbing,
            R.string.home_mode_edge, R.string.home_mode_spot,
            R.string.home_mode_area, R.string.home_mode_twice,
            R.string.home_mode_schedule, R.string.home_mode_records
    };
    /** position of clean twice in the grid */
    private static final int TWICE = 5;

    private final Activity activity;
    /**
     * The same list instance is cleared and refilled on each rebuild. The grid click handler reads
     * it, so a click always sees the latest tiles.
     */
    private final List<ModeInfo> modes = new ArrayList<>();
    /**
     * A new adapter replaces this one on every rebuild.
     */
    private CleanModeAdapter2 modeAdapter;
    private Listener listener;
    /**
     * Null until showMoreDialog first runs. After that it is kept and shown again.
     */
    private Dialog moreDialog;
    private Dialog powerDialog;
    private SeekBar powerSeekBar;
    private SeekBar waterSeekBar;
    /**
     * The current firmware prompt, kept so the next call can dismiss it before opening another.
     */
    private RobotDialogBuilder firmwareDialog;
    /** power levels from 0, water levels from 10 */
    private int powerLevel = 1;
    /**
     * Water slider progress is this level minus 10: level 12 shows progress 2.
     */
    private int waterLevel = 10;

    public ModePresenter(Activity activity) {
        this.activity = activity;
        // Building the grid here means modeAdapter exists before showMoreDialog can attach it.
        rebuildModes(-1, false);
    }

    public ModePresenter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Marks the mode the robot works in (index into the grid, -1 for none) and whether clean twice
     * is on.
     */
    public void setModeActive(boolean active, int index, boolean twice) {
        // An inactive robot maps to -1, which matches no tile. For example, (false, 3, true) turns
        // on only tile 5 (clean twice), and (true, 3, false) turns on only tile 3.
        rebuildModes(active ? index : -1, twice);
        // The rebuild made a new adapter, so an existing grid must be pointed at it, or it keeps
        // showing the old tile states.
        if (moreDialog != null) {
            ((GridView) moreDialog.findViewById(R.id.dialog_clean_mode_grid_view)).setAdapter(modeAdapter);
        }
    }

    public void updateMode(int level) {
        powerLevel = level;
        // The slider is null until the power sheet is first built. In that case the level is only
        // stored, and showPowerDialog applies it later.
        if (powerSeekBar != null) powerSeekBar.setProgress(level);
    }

    public void updateSubMode(int level) {
        waterLevel = level;
        // Converts the level back to slider progress, matching the +10 offset used when a change
        // is reported.
        if (waterSeekBar != null) waterSeekBar.setProgress(level - 10);
    }

    public void updateStatus(DeviceStatus status) {
        if (listener != null) listener.updateChargeIcon(status);
    }

    /**
     * The robot is busy, so map management cannot open: the user is asked to stop the task first.
     */
    public void stopCurrentMode() {
        if (listener != null) listener.onMapChanged(R.string.clean_plan_set_up_plan_and_stop_tip);
    }

    /**
     * Leaving a wall or area edit asks whether to save it; either answer ends the edit.
     */
    public void exitMode(DeviceStatus mode) {
        // WALL_MODE gets the wall prompt, and any other status gets the area prompt.
        String msg = activity.getString(mode == DeviceStatus.WALL_MODE ? R.string.home_save_wall_tip : R.string.home_save_area_tip);
        new RobotDialogBuilder(activity).create()
                .setTitle(activity.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.ok), v -> finishEdit(true, mode))
                .setNegativeButton(activity.getString(R.string.cancel), v -> finishEdit(false, mode))
                .show();
    }

    private void finishEdit(boolean save, DeviceStatus mode) {
        if (listener != null) listener.onSaveResult(save, mode);
    }

    public void showMoreDialog() {
        if (moreDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_more_max, null);
            GridView gridView = v.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(modeAdapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // The sheet closes before the choice is reported.
                moreDialog.dismiss();
                // The grid position indexes modes directly, because the tiles are in table order.
                if (listener != null) listener.onModeItemClick(position, modes.get(position));
            });
            moreDialog = bottomSheet(v);
        }
        // Runs on every show, so tile changes made while the sheet was hidden appear.
        modeAdapter.notifyDataSetChanged();
        if (!moreDialog.isShowing()) moreDialog.show();
    }

    public void showPowerDialog() {
        if (powerDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_power_mode, null);
            powerSeekBar = v.findViewById(R.id.plan_setting_power_seek_bar);
            waterSeekBar = v.findViewById(R.id.plan_setting_water_seek_bar);
            // Type 1 is power with no offset. Type 2 is water with offset 10, so water progress 3
            // is reported as level 13.
            powerSeekBar.setOnSeekBarChangeListener(new LevelListener(1, 0));
            waterSeekBar.setOnSeekBarChangeListener(new LevelListener(2, 10));
            powerDialog = bottomSheet(v);
            // Runs on every close, whether from a slider release, an outside tap or a tap on the
            // sheet, so the listener always hears that the sheet is hidden.
            powerDialog.setOnDismissListener(d -> {
                if (listener != null) listener.onPowerDialogVisible(false);
            });
        }
        // Both sliders are reset from the stored levels on each show.
        powerSeekBar.setProgress(powerLevel);
        waterSeekBar.setProgress(waterLevel - 10);
        powerDialog.show();
        if (listener != null) listener.onPowerDialogVisible(true);
    }

    /**
     * force leaves only the OK button.
     */
    public void showUpgradeDialog(Activity activity, boolean force) {
        // Closing the previous prompt first leaves at most one firmware prompt open.
        if (firmwareDialog != null) firmwareDialog.dismiss();
        firmwareDialog = new RobotDialogBuilder(activity).create();
        firmwareDialog.setTitle(activity.getString(R.string.note))
                .setMessage(activity.getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(activity.getString(R.string.ok), v -> {
                    firmwareDialog.dismiss();
                    Intent intent = new Intent(activity, ActivityDeviceSetting.class);
                    // Opens device settings with the extra "update" set to true.
                    intent.putExtra("update", true);
                    activity.startActivity(intent);
                })
                .setCancelable(!force);
        if (!force) firmwareDialog.setNegativeButton(activity.getString(R.string.cancel), null);
        firmwareDialog.show();
    }

    private void rebuildModes(int activeIndex, boolean twice) {
        modes.clear();
        for (int i = 0; i < disableImageResIds.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disableImageResIds[i]);
            info.setEnableImageResId(enableImageResIds[i]);
            info.setTextResId(textResIds[i]);
            // A tile is on if it is the active mode, and the clean twice tile is also on whenever
            // twice is set.
            info.setEnable(i == activeIndex || (i == TWICE && twice));
            modes.add(info);
        }
        modeAdapter = new CleanModeAdapter2(activity, modes);
    }

    private Dialog bottomSheet(View content) {
        // Any touch that reaches the dialog itself closes the sheet, in addition to outside taps.
        Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                dismiss();
                return false;
            }
        };
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = window.getAttributes();
            // The sheet sits at the bottom of the screen and spans the full display width.
            window.setGravity(Gravity.BOTTOM);
            params.width = size.x;
            window.setAttributes(params);
        }
        return dialog;
    }

    /** Reports the slider's level (progress plus offset) when it is released. */
    private class LevelListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The level type passed to onLevelChanged: 1 for power, 2 for water.
         */
        private final int type;
        /**
         * Added to the slider progress to give the reported level.
         */
        private final int offset;

        LevelListener(int type, int offset) {
            this.type = type;
            this.offset = offset;
        }

        /**
         * Changes while dragging are ignored. Only the final position on release is reported.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing either slider closes the whole sheet, and the dismiss listener then
            // reports it as hidden.
            powerDialog.dismiss();
            if (listener != null) listener.onLevelChanged(type, seekBar.getProgress() + offset);
        }
    }

    /**
     * The host activity implements this interface to receive every choice and prompt result from
     * the sheets.
     */
    public interface Listener {
        void onModeItemClick(int position, ModeInfo info);

        void onSaveResult(boolean save, DeviceStatus status);

        void onPowerDialogVisible(boolean showing);

        /**
         * type is 1 for power and 2 for water. level already includes the slider offset.
         */
        void onLevelChanged(int type, int level);

        /**
         * Shows the tip text resId.
         */
        void onMapChanged(int resId);

        void updateChargeIcon(DeviceStatus status);

        /**
         * true asks the robot to sync its map before the next map request.
         */
        void setAutoRefresh(boolean refresh);
    }
}
