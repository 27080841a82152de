/*
 * Renders SweepRecord items as rows that are either a section header or a cleaning record, chosen
 * by getFlag(). A header row shows only the title time. A record row shows the date, the area
 * scaled from the raw total, and a duration summed over getInfoList(). Both layouts live in one
 * inflated view and are switched by visibility, so a recycled row can change kind.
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

public class SweepRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SweepRecord> records;
    /**
     * The #0.0 pattern keeps at least one integer digit and exactly one decimal, so 12.345 becomes
     * "12.3" and 5 becomes "5.0".
     */
    private DecimalFormat areaFormat;

    public SweepRecordAdapter(Context context, List<SweepRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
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
        RecordHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_record_list, null);
            holder = new RecordHolder();
            // title
            holder.titleLayout = (RelativeLayout) view.findViewById(R.id.record_item_title_layout);
            // Get info
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.record_item_info_layout);
            // title
            holder.titleText = (TextView) view.findViewById(R.id.record_item_title_text);
            // time
            holder.dateText = (TextView) view.findViewById(R.id.record_item_date_text);
            // Area
            holder.areaText = (TextView) view.findViewById(R.id.record_item_area_text);
            // minute
            holder.timeText = (TextView) view.findViewById(R.id.record_item_time_text);
            view.setTag(holder);
        }
        else {
            // A recycled view already carries its holder as the tag, so no lookup is repeated.
            holder = (RecordHolder) view.getTag();
        }
        SweepRecord sweepRecord = records.get(i);
        // Flag 1 marks a header row; any other value, including 0, is drawn as a record.
        if (sweepRecord.getFlag() == 1) {
            // Visibility is set on both layouts in each branch because a recycled view may have
            // shown the other kind of row.
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.titleText.setText(sweepRecord.getTitleTime());
        }
        else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            // area
            String areaStr = "0";
            // The raw area is multiplied by 0.01 before formatting, so 1234 becomes 12.34 and then
            // "12.3m²". A total of zero or less shows the literal "0", not "0.0".
            if (sweepRecord.getTotalArea() > 0) {
                areaStr = areaFormat.format(sweepRecord.getTotalArea() * 0.01);
            }
            // time
            holder.dateText.setText(sweepRecord.getDataTime());
            // Area
            holder.areaText.setText(areaStr + "m\u00B2");
            // minute: a clean time of 0 counts as 1

            int time = 0;
            // The duration is the sum over the record's sub-records. For example, clean times [0,
            // 5, 12] give 1 + 5 + 12 = 18min, and an empty list gives "0min".
            for(SweepRecord sItem : sweepRecord.getInfoList()) {
                int cleanTime = sItem.getCleanTime();
                if (cleanTime == 0) {
                    cleanTime = 1;
                }
                time += cleanTime;
            }
            holder.timeText.setText(time + "min");
        }
        return view;
    }

    class RecordHolder {
        // title
        RelativeLayout titleLayout;
        // Get info
        RelativeLayout infoLayout;
        // title
        TextView titleText;
        // time
        TextView dateText;
        // area
        TextView areaText;
        // minute
        TextView timeText;
    }
}
