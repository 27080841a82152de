/*
 * Decides on the UI thread whether the map area shows the animated waiting text, the clickable
 * tips text, or neither. The choice depends on whether the map view exists and is empty, the
 * device work mode, a sync flag and the device's saved-map state. The constructor reads the
 * current work mode, subscribes to "WorkMode" bus events for the activity's lifecycle, and builds
 * the tips text once. Each event stores the new mode and re-runs requestMapData(false). Tips
 * appear only after a 500 ms timer held in tipTimer, which every later request disposes first.
 * Subclasses supply enterExploreAndPlanningMode, which runs when a "quickly" link in the tips is
 * tapped.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.facebook.react.bridge.UiThreadUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.ui.FadingTextView;
import com.obroto.home.robot.utils.SpanNewUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.utils.X9Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * This helper is used to update vMap component visible.
 */
public abstract class HomeX9MapVisibleHelper {

    private static final String TAG = HomeX9MapVisibleHelper.class.getSimpleName();
    private final FragmentActivity activity;

    private MapViewX9 vMap;
    private AppCompatTextView tvTips;
    private FadingTextView fa_tip_waite_map;

    /**
     * Latest device work mode, written by the bus callback and by requestMapData, and read again
     * inside the delayed tip check.
     */
    private int workMode = -1;

    /**
     * Pending 500 ms delay before the tips are revealed; it is disposed at the start of every
     * request run.
     */
    private Disposable tipTimer;

    public HomeX9MapVisibleHelper(FragmentActivity activity, MapViewX9 vMap, AppCompatTextView tvTips, FadingTextView fa_tip_waite_map) {
        this.activity = activity;
        // Uses getActivity() as the lifecycle owner, so the activity field must already be set
        // when this runs.
        registerEventBus();
        this.vMap = vMap;
        this.tvTips = tvTips;
        this.fa_tip_waite_map = fa_tip_waite_map;
        this.workMode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        // The tips text is built once for the unselected-map case; later calls only change its
        // visibility.
        configTips(false);
    }

    /**
     * Shows the waiting indicator or the map tips depending on the map and work state.
     */
    public void requestMapData(boolean isSync) {
        // The device's current mode replaces any value stored earlier by the bus callback.
        workMode = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getWorkMode();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels an earlier delayed reveal so that tips scheduled under an old state
                // cannot appear after the state has changed.
                if (tipTimer != null) {
                    tipTimer.dispose();
                }
                if (vMap != null) {
                    if (vMap.isEmptyMap()) {
                        // An empty map while the robot is working means map data is expected, so
                        // the waiting text is shown instead of tips.
                        if (X9Utils.isWork(workMode)) {
                            // start() runs only when the text is not yet visible, so repeated
                            // calls do not restart the animation.
                            if (fa_tip_waite_map.getVisibility() != View.VISIBLE) {
                                fa_tip_waite_map.start();
                                fa_tip_waite_map.setVisibility(View.VISIBLE);
                            }
                            tvTips.setVisibility(View.GONE);
                        } else {
                            // During a sync the map is still on its way, so the waiting text is
                            // shown even though the robot is not working.
                            if (isSync) {
                                if (fa_tip_waite_map.getVisibility() != View.VISIBLE) {
                                    fa_tip_waite_map.start();
                                    fa_tip_waite_map.setVisibility(View.VISIBLE);
                                }
                                tvTips.setVisibility(View.GONE);
                            } else if (IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSaveMapBean() == null) {
                                fa_tip_waite_map.stop();
                                fa_tip_waite_map.setVisibility(View.GONE);
                                tipTimer = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(aLong -> UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The conditions are checked again when the timer fires.
                                        // For example, if a map arrives 300 ms after scheduling,
                                        // isEmptyMap() is false at 500 ms and the tips stay
                                        // hidden.
                                        if (!activity.isFinishing() && !activity.isDestroyed() && vMap.isEmptyMap() && !X9Utils.isWork(workMode) && fa_tip_waite_map.getVisibility() != View.VISIBLE) {
                                            tvTips.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }));
                            } else if (!IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getSaveMapBean().hasSelectedMapId()) {
                                fa_tip_waite_map.stop();
                                fa_tip_waite_map.setVisibility(View.GONE);
                                tipTimer = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(aLong -> UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!activity.isFinishing() && !activity.isDestroyed() && vMap.isEmptyMap() && !X9Utils.isWork(workMode) && fa_tip_waite_map.getVisibility() != View.VISIBLE) {
                                            tvTips.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }));
                            }
                        }

                    } else {
                        // A map with content needs neither hint, so both are hidden.
                        fa_tip_waite_map.stop();
                        fa_tip_waite_map.setVisibility(View.GONE);
                        tvTips.setVisibility(View.GONE);
                    }
                } else {
                    // With no map view, the screen can only wait, so the waiting text is shown.
                    if (fa_tip_waite_map.getVisibility() != View.VISIBLE) {
                        fa_tip_waite_map.start();
                        fa_tip_waite_map.setVisibility(View.VISIBLE);
                    }
                    tvTips.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Each "WorkMode" Integer event stores the mode and re-evaluates the hints without the sync
     * flag. Delivery is tied to the activity's lifecycle.
     */
    public void registerEventBus() {
        LiveEventBus.get("WorkMode", Integer.class).observe(getActivity(), workMode -> {
            this.workMode = workMode;
            requestMapData(false);
        });
    }


    /**
     * Builds the tvTips rich text. The flag chooses the map-not-created wording or the
     * map-not-selected wording. Every link is drawn in the same color resource without underline.
     */
    private void configTips(boolean isUnCreated) {
        final int clickedColor = getActivity().getResources().getColor(R.color.color_2A82E4);
        SpanNewUtils spanNewUtils = SpanNewUtils.with(tvTips);
        if (isUnCreated) {
            spanNewUtils.append(Utils.getString(R.string.map_tip_uncreated)).appendLine();

            spanNewUtils.append(Utils.getString(R.string.map_tip_uncreated_using_quickly_1));
            spanNewUtils.append(Utils.getString(R.string.key_quickly)).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    enterExploreAndPlanningMode();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(clickedColor);
                    ds.setUnderlineText(false);
                }
            });
            spanNewUtils.append(Utils.getString(R.string.map_tip_uncreated_using_quickly_2));
        } else {
            spanNewUtils.append(Utils.getString(R.string.map_tip_unselected)).appendLine();
            spanNewUtils.append(Utils.getString(R.string.map_tip_uncreated_using_quickly_1));
            // The map-management link opens the saved-map selection screen.
            spanNewUtils.append(Utils.getString(R.string.key_map_management)).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getActivity().startActivity(new Intent(getActivity(), SelectSaveMapActivity_x9.class));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(clickedColor);
                    ds.setUnderlineText(false);
                }
            });
            spanNewUtils.append(Utils.getString(R.string.map_tip_unselected_using_map_management_2));
            spanNewUtils.append(Utils.getString(R.string.key_quickly)).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    enterExploreAndPlanningMode();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(clickedColor);
                    ds.setUnderlineText(false);
                }
            });
            spanNewUtils.append(Utils.getString(R.string.map_tip_unselected_using_quickly_1));
        }

        // Finishes the span builder that was bound to tvTips through with().
        spanNewUtils.create();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Subclass hook run from every "quickly" link in the tips.
     */
    public abstract void enterExploreAndPlanningMode();
}
