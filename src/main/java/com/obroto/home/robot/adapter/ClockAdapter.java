package com.obroto.home.robot.adapter;

import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;

import java.util.List;

public class ClockAdapter extends BaseQuickAdapter<ScheduleBean, BaseViewHolder> {
    private boolean is24HourFormat;

    public ClockAdapter(int layoutResId, List<ScheduleBean> data, boolean is24HourFormat) {
        super(layoutResId, data);
        this.is24HourFormat = is24HourFormat;
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        ScheduleBean bean = data.get(position);
        // Only an enable value whose low byte is 1 counts as on.
        boolean enable = (byte) bean.getEnable() == 1;

        String time;
        int hour;
        hour = bean.getHour();
        // In 12-hour mode, hours above 12 are shifted down only for display. For example, 15
        // becomes 3 and shows as "03". Hours 0 to 12 are left as they are.
        if (!is24HourFormat && hour > 12)
            bean.setHour(hour - 12);
        time = bean.getHour() < 10 ? "0" + bean.getHour() : "" + bean.getHour();
        if (!is24HourFormat) {
            // getHourStr gets the original 24-hour value, so the period can be worked out,
            // together with the padded 12-hour text.
            time = AppUtils.getHourStr(hour, time);
        }

        helper.setText(R.id.tv_time, time + ":" + (bean.getMinutes() < 10 ? "0" + bean.getMinutes() : "" + bean.getMinutes()));
        helper.setSelect(R.id.tv_time, enable);
        // Puts the original hour back into the bean, which is the list's own data. The rebind
        // shift above must not leak into the stored schedule.
        bean.setHour(hour);
        helper.setText(R.id.tv_week, DataUtils.getScheduleWeek(bean.getWeek()));
        helper.setSelect(R.id.tv_week, enable);
        helper.setText(R.id.tv_mode_, getModeString(bean));
        helper.setSelect(R.id.image_status, enable);
        helper.addOnClickListener(R.id.image_status);
        helper.addOnClickListener(R.id.iv_delete_schedule);
    }

    private String getModeString(ScheduleBean bean) {
        StringBuilder sb = new StringBuilder();
        String type = "";
        // A type other than 0, 1 or 2 leaves the label empty.
        switch (bean.getType()) {
            case 0:
                type = UiUtil.getString(R.string.clock_area_default);
                break;
            case 1:
                type = UiUtil.getString(R.string.clock_area_clean_area);
                break;
            case 2:
                type = UiUtil.getString(R.string.clock_area_choose_room);
                break;
        }
        // Writes mode 6 into the bean itself when it is 0, so binding changes the data.
        if (bean.getMode() == 0){
            bean.setMode(6);
        }
        // X900 and X660 show only the area type, without the loop count.
        if (!Utils.isX900() && !Utils.isX660()) {
            sb.append(type).append(" | ").append(DataUtils.getScheduleTimes(bean.getLoop()));
        } else {
            sb.append(type);
        }
        return sb.toString();
    }
}
