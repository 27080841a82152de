/*
 * Renders one detail row per SweepRecord with its date, area, duration and a localised clean-mode
 * label. The label depends on two fields: getCleanType() picks the mode, and when
 * getSweepOrMopping() is above 20, that value minus 21 picks a sweep_floor, moping or mop suffix.
 * There are no header rows here, and the duration comes straight from getCleanRate().
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.DecimalFormat;
import java.util.List;

public class SweepRecordDetailAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<SweepRecord> records;
    private final DecimalFormat areaFormat;
    /**
     * Needed to resolve every mode label from string resources while binding.
     */
    private final Context context;

    public SweepRecordDetailAdapter(Context context, List<SweepRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.context = context;
        // Same #0.0 pattern as the record list, giving one decimal place.
        areaFormat = new DecimalFormat("#0.0");
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup view1) {
        DetailHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_record_list_three, null);
            holder = new DetailHolder();

            holder.infoLayout = view.findViewById(R.id.record_item_info_layout);
            holder.dateText = view.findViewById(R.id.record_item_date_text);
            holder.areaText = view.findViewById(R.id.record_item_area_text);
            holder.timeText = view.findViewById(R.id.record_item_time_text);
            holder.modeText = view.findViewById(R.id.record_item_clean_mode);
            view.setTag(holder);
        }
        else {
            holder = (DetailHolder) view.getTag();
        }
        // Each row is one record; the position maps directly to the list index.
        SweepRecord sweepRecord = records.get(i);

            // The info layout is made visible on every bind because this adapter has no header
            // kind to switch to.
            holder.infoLayout.setVisibility(View.VISIBLE);
            // area
            String areaStr = "0";
            // Uses the same scaling as the record list. For example, 250 becomes 2.5 and then
            // "2.5m²", while zero or less shows "0".
            if (sweepRecord.getTotalArea() > 0) {
                areaStr = areaFormat.format(sweepRecord.getTotalArea() * 0.01);
            }
            // time
            holder.dateText.setText(sweepRecord.getDataTime());
            // getCleanRate() is printed as minutes unchanged, with no adjustment for zero, so 0
            // shows "0min".
            holder.timeText.setText(sweepRecord.getCleanRate() + "min");
            // Area
            holder.areaText.setText(areaStr + "m\u00B2");

            // The clean type selects the label prefix in both branches below.
            int mode = sweepRecord.getCleanType();
            // values above 20 carry the sweep / mop setting
            if (sweepRecord.getSweepOrMopping() >20) {
                // The name starts as the plain auto label and keeps it for any mode not matched
                // below. For example, mode 14 with getSweepOrMopping() 22 shows home_mode_auto.
                String name = context.getString(R.string.home_mode_auto);
                // Maps 21 to 0 (sweep_floor) and 22 to 1 (moping). Any other value above 20, such
                // as 23 or 30, falls through to the mop suffix.
                int setModel = sweepRecord.getSweepOrMopping() - 21;
                // Modes 0 and 8 share the auto prefix. This is the only prefix joined to its
                // suffix with a space; the spot, edge, area, room and twice labels below are
                // concatenated directly.
                if(mode == 0 || mode == 8){
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_auto) + " " + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_auto) + " " + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_auto) + " " + context.getString(R.string.mop);
                    }
                }else if(mode == 4){
                    // Modes 4, 6, 10, 13 and 16 ignore setModel and get a fixed label.
                    name = context.getString(R.string.home_mode_failure_low_power);
                }else if(mode == 5 || mode == 3){
                    // Both 5 and 3 use the spot prefix. For example, mode 3 with
                    // getSweepOrMopping() 21 gives setting_history_spot followed by sweep_floor.
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_spot) + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_spot) + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_spot) + context.getString(R.string.mop);
                    }
                }else if(mode == 6){
                    name = context.getString(R.string.home_mode_spiral);
                }else if(mode == 7){
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_edge) + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_edge) + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_edge) + context.getString(R.string.mop);
                    }
                } else if(mode == 9){
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_area) + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_area) + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_area) + context.getString(R.string.mop);
                    }
                }else if(mode == 10){
                    name = context.getString(R.string.home_mode_Quick_mapping);
                }else if(mode == 11 || mode == 15){
                    // Modes 11 and 15 share the room prefix.
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_room) + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_room) + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_room) + context.getString(R.string.mop);
                    }
                }else if(mode == 12){
                    // Mode 12 uses the twice prefix with the same three-way suffix choice.
                    if(setModel == 0){
                        name = context.getString(R.string.setting_history_twice) + context.getString(R.string.sweep_floor);
                    }else if(setModel == 1){
                        name = context.getString(R.string.setting_history_twice) + context.getString(R.string.moping);
                    }else{
                        name = context.getString(R.string.setting_history_twice) + context.getString(R.string.mop);
                    }
                }else if(mode == 13){
                    name = context.getString(R.string.setting_carpet_pressurization);
                }else if(mode == 16){
                    name = context.getString(R.string.setting_history_custom);
                }
                // The computed name is written once here, covering every branch above including
                // the unmatched default.
                holder.modeText.setText(name);
            }else{
                // When getSweepOrMopping() is 20 or below, each mode maps to a single label with
                // no suffix. Both 3 and 5 show the spot label, and 11 and 15 share the
                // area-cleaning label. Mode 8 gets its own scrubbing label here, although the
                // branch above groups it with auto.
                if(mode == 0 ){
                    holder.modeText.setText(context.getString(R.string.home_mode_auto));
                }else if(mode == 4){
                    holder.modeText.setText(context.getString(R.string.home_mode_failure_low_power));
                }else if(mode == 5){
                    holder.modeText.setText(context.getString(R.string.home_mode_spot));
                }else if(mode == 3){
                    holder.modeText.setText(context.getString(R.string.home_mode_spot));
                }else if(mode == 6){
                    holder.modeText.setText(context.getString(R.string.home_mode_spiral));
                }else if(mode == 7){
                    holder.modeText.setText(context.getString(R.string.home_mode_edge));
                }else if(mode == 8){
                    holder.modeText.setText(context.getString(R.string.home_mode_scrubbing));
                }else if(mode == 9){
                    holder.modeText.setText(context.getString(R.string.home_mode_area));
                }else if(mode == 10){
                    holder.modeText.setText(context.getString(R.string.home_mode_Quick_mapping));
                }else if(mode == 11 || mode == 15){
                    holder.modeText.setText(context.getString(R.string.setting_Area_cleaning));
                }else if(mode == 12){
                    holder.modeText.setText(context.getString(R.string.history_clean_twice_new));
                }else if(mode == 13){
                    holder.modeText.setText(context.getString(R.string.setting_carpet_pressurization));
                }else if(mode == 16){
                    holder.modeText.setText(context.getString(R.string.setting_history_custom));
                }else{
                    // Any unlisted type, such as 14 or a negative value, falls back to the auto
                    // label, so the text is always overwritten on a recycled row.
                    holder.modeText.setText(context.getString(R.string.home_mode_auto));
                }
            }

        return view;
    }

    /**
     * Holds the views that are rebound on each call.
     */
    class DetailHolder {
        // Get info
        RelativeLayout infoLayout;
        // mode
        TextView modeText;
        // time
        TextView dateText;
        // area
        TextView areaText;
        // minute
        TextView timeText;
    }
}
