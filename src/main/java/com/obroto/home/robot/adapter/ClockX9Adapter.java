package com.obroto.home.robot.adapter;

import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ClockX9Adapter extends BaseQuickAdapter<ScheduleBean, BaseViewHolder> {
    private boolean is24HourFormat;
    HashMap<String, String> roomNames;
    private int allRoomId;

    /**
     * allRoomId is the sum of every partition id. Zero means no rooms are known.
     */
    public ClockX9Adapter(int layoutResId, List<ScheduleBean> data, boolean is24HourFormat, HashMap<String, String> names, List<PartitionBean> rooms) {
        super(layoutResId, data);
        this.is24HourFormat = is24HourFormat;
        roomNames = names;
        if (rooms != null){
            for (PartitionBean partitionBean : rooms){
                allRoomId += partitionBean.getPartitionId();
            }
        }


    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        ScheduleBean bean = data.get(position);
        boolean enable = (byte) bean.getEnable() == 1;

        String time;
        int hour;
        hour = bean.getHour();
        // Same 12-hour display shift as ClockAdapter. The bean's hour is restored further down.
        if (!is24HourFormat && hour > 12)
            bean.setHour(hour - 12);
        time = bean.getHour() < 10 ? "0" + bean.getHour() : "" + bean.getHour();
        if (!is24HourFormat) {
            time = AppUtils.getHourStr(hour, time);
        }

        helper.setText(R.id.tv_time, time + ":" + (bean.getMinutes() < 10 ? "0" + bean.getMinutes() : "" + bean.getMinutes()));
        helper.setSelect(R.id.tv_time, enable);
        // Restores the stored 24-hour value after formatting.
        bean.setHour(hour);
        helper.setText(R.id.tv_week, DataUtils.getScheduleWeek(bean.getWeek()));
        // Room rows are hidden for area plans (type 1) or when no rooms are known.
        helper.setVisible(R.id.text_rooms,(bean.getType() == 1 || allRoomId == 0)  ? false : true);
        helper.setVisible(R.id.tv_rooms,(bean.getType() == 1 || allRoomId == 0) ? false : true);
        // Whole-house plans (type 0) pass the summed id of all rooms. Other types pass the
        // schedule's own room value.
        helper.setText(R.id.tv_rooms, DataUtils.getScheduleRooms(bean.getType() == 0 ? allRoomId : bean.getRoom(), roomNames));
        helper.setSelect(R.id.tv_week, enable);
        helper.setText(R.id.tv_mode_, getModeString(bean));
        int setting = bean.getSetting();
        String text;
        // Settings 2 and 3 have their own text. Setting 1 and any other value fall back to text1.
        switch (setting) {
            case 2:
                text = Utils.getString(R.string.custom_clean_plan_text2);
                break;
            case 3:
                text = Utils.getString(R.string.custom_clean_plan_text3);
                break;
            case 1:
            default:
                text = Utils.getString(R.string.custom_clean_plan_text1);
                break;
        }
        helper.setText(R.id.tv_plan, text);
        helper.setSelect(R.id.image_status, enable);
        helper.addOnClickListener(R.id.image_status);
        helper.addOnClickListener(R.id.iv_delete_schedule);
    }

    private String getModeString(ScheduleBean bean) {
        StringBuilder sb = new StringBuilder();
        String type = "";
        switch (bean.getType()) {
            case 0:
                type = Utils.getString(R.string.clean_the_whole_house);
                break;
            case 1:
                type = Utils.getString(R.string.map_bottom_sheet_clean_area);
                break;
            case 2:
                type = Utils.getString(R.string.map_status_select_room);
                break;
        }
        // Binding writes mode 6 into the bean when the mode is 0.
        if (bean.getMode() == 0){
            bean.setMode(6);
        }
        // Here only X900 leaves out the loop count.
        if (!Utils.isX900()) {
            sb.append(type).append(" | ").append(DataUtils.getScheduleTimes(bean.getLoop()));
        } else {
            sb.append(type);
        }
        return sb.toString();
    }

    /**
     * Replaces the allRoomId total with the sum of the given rooms' ids.
     */
    public void setRooms(List<PartitionBean> rooms){
        if (rooms != null){
            allRoomId = 0;
            for (PartitionBean partitionBean : rooms){
                allRoomId += partitionBean.getPartitionId();
            }
        }
    }
}
