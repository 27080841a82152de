package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.bean.MaintenanceBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * The robot's consumables (from the settings), from its Maintenance property: how many hours the
 * side brush, roll brush and filter have worked and how much of their life is left. The robot
 * reports no HEPA filter or filter holder, so those rows stay hidden. A row opens its detail, where
 * the part can be reset after a change.
 */
public class ConsumesActivity extends BackBaseActivity {

    /** Part kinds, in the row order; the detail screen gets one as KEY_PART. */
    public static final int PART_SIDE_BRUSH = 0;
    public static final int PART_MAIN_BRUSH = 1;
    public static final int PART_FILTER = 2;
    public static final String KEY_PART = "consumer_part";
    /** The life of each part in hours, in the row order. */
    static final int[] LIFE_HOURS = {200, 300, 150};

    ProgressBar pb_side;
    ProgressBar pb_roll;
    ProgressBar pb_filter;
    ProgressBar pb_hepa_filter;
    ProgressBar pb_filter_support;
    TextView tv_percent_side;
    TextView tv_percent_roll;
    TextView tv_percent_filter;
    TextView tv_percent_hepa_filter;
    TextView tv_percent_filter_support;
    TextView tv_top_title;
    TextView tv_roll;
    TextView tv_tips;
    ImageView image_bianshua;
    ImageView image_mianshua;
    ImageView image_filter;
    TextView tv_time_usage_1;
    TextView tv_time_usage_2;
    TextView tv_time_usage_3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumes;
    }

    @Override
    public void initView() {
        tv_top_title.setText(R.string.setting_aty_consume);
        findViewById(R.id.rl_hepa_filter).setVisibility(View.GONE);
        findViewById(R.id.rl_filter_support).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        show(maintenance());
    }

    /** The working robot's Maintenance property as last read (all zero when it never reported one). */
    static MaintenanceBean maintenance() {
        Object value = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().get("Maintenance");
        return value == null ? new MaintenanceBean() : PropertyBean.bean(value, MaintenanceBean.class);
    }

    /** Hours a part has worked, by kind. */
    static int usedHours(MaintenanceBean bean, int part) {
        switch (part) {
            case PART_SIDE_BRUSH:
                return bean.SideBrush;
            case PART_MAIN_BRUSH:
                return bean.MainBrush;
            default:
                return bean.Filter;
        }
    }

    /** The share of the part's life left, 0–100 %. */
    static int percentLeft(MaintenanceBean bean, int part) {
        int life = LIFE_HOURS[part];
        int left = life - usedHours(bean, part);
        return Math.max(0, Math.min(100, left * 100 / life));
    }

    private void show(MaintenanceBean bean) {
        showPart(bean, PART_SIDE_BRUSH, pb_side, tv_percent_side, tv_time_usage_1);
        showPart(bean, PART_MAIN_BRUSH, pb_roll, tv_percent_roll, tv_time_usage_2);
        showPart(bean, PART_FILTER, pb_filter, tv_percent_filter, tv_time_usage_3);
        tv_tips.setText(R.string.consume_tips);
    }

    private void showPart(MaintenanceBean bean, int part, ProgressBar bar, TextView percent, TextView usage) {
        int left = percentLeft(bean, part);
        bar.setMax(100);
        bar.setProgress(left);
        percent.setText(left + "%");
        usage.setText(getString(R.string.consume_time_usage, usedHours(bean, part), LIFE_HOURS[part]));
    }

    public void onClick(View view) {
        int part;
        switch (view.getId()) {
            case R.id.rl_side:
                part = PART_SIDE_BRUSH;
                break;
            case R.id.rl_roll:
                part = PART_MAIN_BRUSH;
                break;
            case R.id.rl_filter:
                part = PART_FILTER;
                break;
            default:
                return;
        }
        startActivity(new Intent(this, ConsumerDetailActivity.class).putExtra(KEY_PART, part));
    }
}
