/*
 * Lists CleanOrder entries from SubscribeTask6090 as schedule rows. Each row shows the time, the
 * repeat days, the rooms, the sweep mode, the suction level and the water level, plus an enable
 * switch. getView builds the row from the order and its RoomPer list, then bindListeners attaches
 * click and toggle handlers that report to a PlanThreeActionListener. Rows whose map id differs
 * from AppCache.mCurrentMapId are drawn at half opacity and have their click areas made
 * non-clickable. setOrders swaps the backing list, and the new contents show as rows are next
 * bound.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090.DataBean.CleanOrder;

import java.util.ArrayList;
import java.util.List;

public class PlanThreeListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CleanOrder> orders;
    private PlanThreeActionListener listener;
    public PlanThreeListAdapter(Context context, ArrayList<CleanOrder> orders) {
        this.context = context;
        this.orders = orders;
        context.getResources().getStringArray(R.array.weeks);
    }

    /**
     * Function:
     * 按位格式化 weekday 的低7位，bit0 对应 weeks 数组第一项，
     * 置为1的位代表该天有效。
     */
    private String formatWeekdays(int weekday) {
        StringBuilder  weekdays = new StringBuilder ();
        // Zero returns an empty string without reading the weeks array.
        if (weekday == 0)
            return weekdays.toString();

        // The weeks array needs at least seven entries, because the loop can read indexes 0 to 6.
        String[] allDays = context.getResources().getStringArray(R.array.weeks);
        int tempflag;
        int i;
        // For example, weekday 5 (binary 101) sets bits 0 and 2 and gives allDays[0] + " " +
        // allDays[2] + " ", with a trailing space. Bits above 6 are ignored, so 128 alone gives an
        // empty string.
        for (i = 0; i < 7; i++) {
            tempflag = weekday >> i;
            tempflag = tempflag & 1;    //和1做与运算 0&1 = 0 1&1 = 1
            if (tempflag == 1) {
                weekdays.append(allDays[i]);
                weekdays.append(" ");
            }
        }
        return weekdays.toString();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null or empty orders list makes getView return null; otherwise the row is built
        // normally.
        if (null != orders && orders.size() >= 1) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.plan_list_item_three, null);
                LinearLayout mLinearLayout  = convertView.findViewById(R.id.ll_mode_speed);
                holder.itemLayout = convertView.findViewById(R.id.plan_item_layout);
                holder.switchLayout = convertView.findViewById(R.id.plan_item_switch_layout);
                holder.timeText = convertView.findViewById(R.id.plan_item_time_text);
                holder.mapText = convertView.findViewById(R.id.plan_clean_map_text);
                holder.modeText = convertView.findViewById(R.id.plan_clean_mode_text);
                holder.repeatText = convertView.findViewById(R.id.plan_clean_repeat_text);
                holder.roomText = convertView.findViewById(R.id.plan_clean_room_text);
                holder.waterText = convertView.findViewById(R.id.plan_clean_water_text);
                holder.enableSwitch = convertView.findViewById(R.id.plan_item_switch);
                holder.lineView = convertView.findViewById(R.id.view_line);
                holder.spaceView = convertView.findViewById(R.id.plan_list_space);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last row keeps an invisible spacer that still takes space at the bottom of the
            // list, while every other row removes it. With 3 orders, only position 2 keeps the
            // gap.
            holder.spaceView.setVisibility(position == orders.size() - 1 ? View.INVISIBLE : View.GONE);

            final CleanOrder order = orders.get(position);
            if (order.getEnable() == 1) {
                holder.enableSwitch.setChecked(true);
            } else {
                holder.enableSwitch.setChecked(false);
            }

            holder.timeText.setText(formatTime(order.getDay_time()));
            // The no-repeat label is the default and is shown only when repeat is 0. A repeat
            // value other than 0 or 1 leaves repeatText empty.
            String tempStringRepeat = context.getString(R.string.settings_plan_no_repeat);
            // With repeat 1, weekday 127 (bits 0 to 6 all set) shows the daily label and 62 (bits
            // 1 to 5) the work_daily label. Any other positive value lists the days. A weekday of
            // 0 or less leaves repeatText empty.
            holder.repeatText.setText("");
            if (1 == order.getRepeat()) {
                if (0 < order.getWeekday()) {
                    if(order.getWeekday() == 127){
                        tempStringRepeat = context.getString(R.string.plan_daily);
                    }else if(order.getWeekday() == 62){
                        tempStringRepeat = context.getString(R.string.work_daily);
                    }else{
                        tempStringRepeat = formatWeekdays(order.getWeekday());
                    }
                    holder.repeatText.setText(tempStringRepeat);
                }
            }
            if (0 == order.getRepeat()) {
                holder.repeatText.setText(tempStringRepeat);
            }
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomList = order.getRoomPer();
            Log.i("Robot/", "getView: roomList  " + roomList);
            StringBuilder roomString = new StringBuilder ();
            // Collects room names, each followed by a space. For clean_type 1 only rooms with
            // choose 1 are kept; otherwise every room is kept. For example, room A (choose 1) and
            // room B (choose 0) give "A " under clean_type 1 and "A B " under any other type.
            StringBuffer sb =new StringBuffer();
            // The four texts are cleared first, so a recycled row shows no old values when
            // roomList is null or empty.
            holder.roomText.setText("");
            holder.mapText.setText("");
            holder.modeText.setText("");
            holder.waterText.setText("");
            if(roomList != null){
                if(roomList.size()> 0){
                    for (int i = 0; i <roomList.size() ; i++) {
                        int sweep_mode = roomList.get(i).getSweep_mode();
                        int windpower = roomList.get(i).getWindpower();
                        int waterlevel = roomList.get(i).getWaterlevel();
                        String room_name  = roomList.get(i).getRoom_name();
                        if (order.getClean_type() == 1) {
                            if (roomList.get(i).getChoose() == 1) {
                                sb.append(room_name);
                                sb.append(" ");
                            }
                        }else{
                            sb.append(room_name);
                            sb.append(" ");
                        }

                        // Sweep mode, suction and water level are written inside the loop, so the
                        // last room in the list decides what the row shows. For example, rooms
                        // with windpower 3 and then 0 show the quiet label.
                        if(sweep_mode == 0){
                            // sweep_floor_only is a format string that receives the mode name as
                            // its argument.
                            holder.mapText.setText(context.getString(R.string.sweep_floor_only,context.getString(R.string.sweep_floor)));
                        }else if(sweep_mode == 1){
                            holder.mapText.setText(context.getString(R.string.sweep_floor_only,context.getString(R.string.moping)));
                        }else if(sweep_mode == 2){
                            holder.mapText.setText(context.getString(R.string.sweep_floor_only,context.getString(R.string.mop)));
                        }

                        if(windpower == 0){
                            holder.modeText.setText(context.getResources().getString(R.string.suction_quiet));
                        }else if(windpower == 1){
                            holder.modeText.setText(context.getResources().getString(R.string.home_mode_normal));
                        }else if(windpower == 2){
                            holder.modeText.setText(context.getResources().getString(R.string.mid_range));
                        }else if(windpower == 3){
                            holder.modeText.setText(context.getString(R.string.suction_strong));
                        }

                        // Water levels 11, 12 and 13 map to the three gear labels and show
                        // waterText. Any other value hides waterText.
                        holder.waterText.setVisibility(View.VISIBLE);
                        if(waterlevel ==11){
                            holder.waterText.setText(context.getResources().getString(R.string.frist_gear));
                        }else if(waterlevel ==12 ){
                            holder.waterText.setText(context.getResources().getString(R.string.Second_gear));
                        }else if(waterlevel ==13){
                            holder.waterText.setText(context.getResources().getString(R.string.third_gear));
                        }else{
                            holder.waterText.setVisibility(View.GONE);
                        }


                        SubscribeTask6090.DataBean.CleanOrder.RoomPer roomSettingInfo = roomList.get(i);
                        if (i == 0) {
                            roomString = new StringBuilder (roomSettingInfo.getRoom_name());
                        } else  {
                            roomString.append("-");
                            roomString.append(roomSettingInfo.getRoom_name());
                        }
                    }
                    // clean_type 1 overrides what the loop wrote: mapText becomes the customize
                    // label, and mode, water and divider are hidden. Other types make mode and
                    // divider visible again, which matters for a row recycled from a clean_type 1
                    // order. waterText keeps the visibility the loop gave it.
                    if(1 == order.getClean_type()){
                        holder.mapText.setText(context.getString(R.string.settings_plan_customize));
                        holder.waterText.setVisibility(View.GONE);
                        holder.modeText.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                        // is_global 1 shows the all-rooms label whatever sb holds.
                        if(order.getIs_global() == 1){
                            holder.roomText.setText(context.getResources().getString(R.string.home_clean_plan_all));
                        }else{
                            holder.roomText.setText(sb);
                        }
                    }else{
                        if (order.getIs_global() == 1) {
                            holder.roomText.setText(context.getResources().getString(R.string.home_clean_plan_all));
                        } else {
                            holder.roomText.setText(sb);
                        }
                        holder.modeText.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.VISIBLE);
                    }
                }
            }

            bindListeners(holder, position);

            BaseActivity.mOrderExtInfo.getMapid();

            int tempMapId = order.getMapid();
            // This must run after bindListeners, because setOnClickListener makes a view clickable
            // again. In the other order, dimmed rows for other maps would still take taps.
            if(AppCache.mCurrentMapId == tempMapId){
                holder.itemLayout.setAlpha(1.0f);
                holder.itemLayout.setClickable(true);
                holder.switchLayout.setClickable(true);
            }else {
                holder.itemLayout.setAlpha(0.5f);
                holder.itemLayout.setClickable(false);
                holder.switchLayout.setClickable(false);
            }

            return convertView;
        } else {
            return null;
        }
    }

    public void setOrders(ArrayList<CleanOrder> orders) {
        // Only swaps the reference; rows change when the list widget next binds them.
        this.orders = orders;
    }

    private String formatTime(int dayTime) {
        int hour = dayTime / 60;
        // For example, 75 gives hour 1 and minute 15, which are passed to Utils.getFormatTime.
        int minute = dayTime % 60;
        return Utils.getFormatTime(context, hour, minute);
    }

    static class ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout switchLayout;
        TextView timeText;
        TextView mapText;
        TextView modeText;
        TextView repeatText;
        TextView roomText;
        TextView waterText;
        Switch enableSwitch;
        View lineView;
        View spaceView;
    }

    private void bindListeners(ViewHolder holder, final int position) {
        // Exceptions here are logged under the Robot tag instead of being thrown, so a failure
        // leaves the row without the new handlers.
        try {

            final CleanOrder order = orders.get(position);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                }
            });
            holder.switchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // Toggles in place on the order held in the adapter's list: 0 becomes 1,
                        // and any other value becomes 0. The listener then receives that same
                        // object.
                        int enable = order.getEnable();
                        order.setEnable(enable == 0 ? 1 : 0);
                        listener.onEnableChanged(order);
                    }
                }
            });
        }catch (Exception e){
            Log.e("Robot","setListener: " + e);
        }
    }

    /**
     * Accepts an ActivityPlanListThree and stores it in a PlanThreeActionListener field, so that
     * activity must implement the interface.
     */
    public void setListener(ActivityPlanListThree listener) {
        this.listener = listener;
    }

    /**
     * Clicks report the row position; toggles report the CleanOrder after its enable value has
     * been flipped.
     */
    public interface PlanThreeActionListener{
        void onItemClick(int position);
        void onEnableChanged(CleanOrder order);
    }

}
