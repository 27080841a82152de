package com.obroto.home.robot.adapter;

import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;

import java.util.List;

/**
 * The fixed daily schedules of the older robots (ClockingActivityX3): one row per weekday slot with
 * its day, its time (in the 12-hour form when the phone uses it) and its on/off switch.
 */
public class ClockAdapterX3 extends BaseQuickAdapter<ScheduleBean, BaseViewHolder> {
    private final boolean is24HourFormat;

    public ClockAdapterX3(int layoutResId, List<ScheduleBean> data, boolean is24HourFormat) {
        super(layoutResId, data);
        this.is24HourFormat = is24HourFormat;
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        ScheduleBean bean = data.get(position);
        boolean enable = bean.getEnable() == 1;
        int hour = bean.getHour();
        int shown = !is24HourFormat && hour > 12 ? hour - 12 : hour;
        String time = shown < 10 ? "0" + shown : "" + shown;
        if (!is24HourFormat) {
            time = AppUtils.getHourStr(hour, time);
        }
        helper.setText(R.id.tv_time, time + ":" + (bean.getMinutes() < 10 ? "0" + bean.getMinutes() : "" + bean.getMinutes()));
        helper.setSelect(R.id.tv_time, enable);
        helper.setText(R.id.tv_week, DataUtils.getScheduleWeek(bean.getWeek()));
        helper.setSelect(R.id.tv_week, enable);
        helper.setSelect(R.id.image_status, enable);
        helper.addOnClickListener(R.id.image_status);
    }
}
