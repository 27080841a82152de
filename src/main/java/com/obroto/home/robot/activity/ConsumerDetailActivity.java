/*
 * Shows one part's remaining life and lets the user reset it. The part index from the intent picks
 * the name, picture and tip from three parallel arrays, and show draws the percent from a
 * MaintenanceBean through ConsumesActivity. Reset rereads Maintenance, zeroes that part's hours
 * and writes the whole bean back, redrawing only after the robot accepts.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.bean.MaintenanceBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.ToastUtils;

/**
 * One consumable (the part in ConsumesActivity.KEY_PART): its life left and when to change it.
 * Reset, after the user confirms, tells the robot the part is new (its hours back to 0 in the
 * Maintenance property).
 */
public class ConsumerDetailActivity extends BackBaseActivity {

    /**
     * Parallel arrays indexed by part kind in the order PART_SIDE_BRUSH, PART_MAIN_BRUSH,
     * PART_FILTER; the part must be 0..2 to index them.
     */
    static final int[] NAMES = {R.string.consume_side_brush, R.string.consume_main_brush, R.string.consume_filter};
    static final int[] TIPS = {R.string.consume_side_brush_tip, R.string.consume_main_brush_tip, R.string.consume_filter_tip};
    static final int[] IMAGES = {R.drawable.icon_consume_side_brush, R.drawable.icon_consume_main_brush, R.drawable.icon_consume_filter};

    TextView title;
    ImageView iv_consumer;
    TextView tv_consumer;
    ProgressBar pb_consumer;
    TextView consumer_percent;
    TextView tv_consumer_detail_tip;
    Button btn_reset_consumer;

    private int part;

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumer_detail;
    }

    @Override
    public void initView() {
        // A missing extra falls back to the side brush.
        part = getIntent().getIntExtra(ConsumesActivity.KEY_PART, ConsumesActivity.PART_SIDE_BRUSH);
        title.setText(NAMES[part]);
        tv_consumer.setText(NAMES[part]);
        iv_consumer.setImageResource(IMAGES[part]);
        tv_consumer_detail_tip.setText(TIPS[part]);
        pb_consumer.setMax(100);
        show(ConsumesActivity.maintenance());
    }

    private void show(MaintenanceBean bean) {
        // E.g. a side brush with 50 of its 200 hours used shows 75%.
        int left = ConsumesActivity.percentLeft(bean, part);
        pb_consumer.setProgress(left);
        consumer_percent.setText(left + "%");
    }

    public void onClick(View view) {
        new UniversalDialog().setDialogType(1)
                .setTitle(getString(R.string.main_aty_tips))
                .setHintTip(getString(R.string.consume_reset_tip))
                .setOnRightButtonClck(this::reset)
                .show(getSupportFragmentManager(), "reset_consumer");
    }

    private void reset() {
        // Read fresh rather than kept from initView, so the other parts' hours are sent back as
        // last reported.
        MaintenanceBean bean = ConsumesActivity.maintenance();
        switch (part) {
            case ConsumesActivity.PART_SIDE_BRUSH:
                bean.SideBrush = 0;
                break;
            case ConsumesActivity.PART_MAIN_BRUSH:
                bean.MainBrush = 0;
                break;
            // default covers PART_FILTER and any other value.
            default:
                bean.Filter = 0;
                break;
        }
        showLoadingDialog();
        IlifeAli.getInstance().setProperties(bean.toJSONObject(), success -> {
            hideLoadingDialog();
            ToastUtils.showSettingSuccess(success);
            if (success) {
                // Redraws from the local bean, which reads 100% for the reset part, without
                // waiting for a new report.
                show(bean);
            }
        });
    }
}
