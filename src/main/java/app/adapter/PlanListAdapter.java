/*
 * Lists scheduled cleaning tasks as rows showing start time, cleaning mode, map name and an enable
 * switch. Row clicks, long clicks and switch taps are passed on to a PlanActionListener. getView
 * fills the holder from the task at the position, looks up the map name in the list supplied
 * through setMapInfos, and then calls bindListeners to attach handlers that capture that position.
 * The switch handler flips the task's enable field in place before notifying the listener, so the
 * adapter's list and the listener hold the same changed object.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.MapInfo;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.TaskList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes the owner makes show on the next bind; getCount calls size()
     * on it directly.
     */
    private ArrayList<TaskList> tasks;
    /**
     * Null until setMapInfos is called; while it is null, every row shows the default map name.
     */
    private List<MapInfo> mapInfos;
    private PlanActionListener listener;
    public PlanListAdapter(Context context, ArrayList<TaskList> tasks) {
        this.context = context;
        this.tasks = tasks;
        context.getResources().getStringArray(R.array.plan_weeks);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so tasks are reached through the position passed to the
        // listener instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_list_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.plan_item_layout);
            holder.switchLayout = (RelativeLayout) convertView.findViewById(R.id.plan_item_switch_layout);
            holder.timeText = (TextView) convertView.findViewById(R.id.plan_item_time_text);
            holder.mapText = (TextView) convertView.findViewById(R.id.plan_clean_map_text);
            holder.modeText = (TextView) convertView.findViewById(R.id.plan_clean_mode_text);
            holder.enableSwitch = (Switch) convertView.findViewById(R.id.plan_item_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TaskList task = tasks.get(position);
        // Any enable value other than 1 shows the switch off.
        if (task.getEnable() == 1) {
            holder.enableSwitch.setChecked(true);
        } else {
            holder.enableSwitch.setChecked(false);
        }

        holder.timeText.setText(formatTime(task.getDayTime()));
        task.getRoomInfo();

        // Modes 0, 1, 2 and 10 map to the auto, edge, scrubbing and secondary labels, each shown
        // as "label: mode name" through MessageFormat.
        if (task.getCleanMode() == 0) {
            holder.modeText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_mode), context.getString(R.string.home_mode_auto)));
        }

        if (task.getCleanMode() == 1) {
            holder.modeText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_mode), context.getString(R.string.home_mode_edge)));
        }

        if (task.getCleanMode() == 2) {
            holder.modeText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_mode), context.getString(R.string.home_mode_scrubbing)));
        }

        if (task.getCleanMode() ==10) {
            holder.modeText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_mode), context.getString(R.string.home_mode_secondary)));
        }

        // The first MapInfo whose id equals the task's map id supplies the name. An empty name, a
        // null list or an empty list falls back to the default map name. If no id matches, the
        // default map name is shown.
        holder.mapText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_map), context.getString(R.string.home_map_name)));
        if(mapInfos!=null && mapInfos.size()>0){
            for(MapInfo info : mapInfos){
                if(info.getMapId() == task.getMapId()){
                    if(TextUtils.isEmpty(info.getMapName())){
                        holder.mapText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_map), context.getString(R.string.home_map_name)));
                    }else{
                        holder.mapText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_map), info.getMapName()));
                    }
                    break;
                }
            }
        }else{
            holder.mapText.setText(MessageFormat.format("{0}: {1}", context.getString(R.string.plan_clean_map), context.getString(R.string.home_map_name)));
        }

        // Listeners are attached again on every bind, because a recycled row's old handlers
        // captured the position it showed before.
        bindListeners(holder, position);

        return convertView;
    }

    public void setMapInfos(List<MapInfo> mapInfos) {
        // Takes effect on the next bind of each row.
        this.mapInfos = mapInfos;
    }

    /**
     * Splits a minute count into hours and minutes; for example, 510 gives hour 8 and minute 30,
     * which Utils.getFormatTime turns into display text.
     */
    private String formatTime(int dayTime) {
        int hour = dayTime / 60;
        int minute = dayTime % 60;
        return Utils.getFormatTime(context, hour, minute);
    }


    class ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout switchLayout;
        TextView timeText;
        TextView mapText;
        TextView modeText;
        Switch enableSwitch;
    }

    private void bindListeners(ViewHolder holder, final int position) {
        // The handlers below capture this task and position as they are at bind time.
        final TaskList task = tasks.get(position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so a normal click does not also fire
                // when it ends.
                return true;
            }
        });

        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Toggles only while a listener is set: 0 becomes 1, and any other value
                    // becomes 0, so 2 also becomes 0.
                    int enable = task.getEnable();
                    task.setEnable(enable == 0 ? 1 : 0);
                    listener.onEnableChanged(task);
                }
            }
        });
    }

    public void setListener(PlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks report the row position; switch changes report the TaskList after its enable value
     * has already been flipped.
     */
    public interface PlanActionListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onEnableChanged(TaskList task);
    }
}
