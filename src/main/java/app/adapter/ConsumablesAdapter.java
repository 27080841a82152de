/*
 * Lists consumable parts, each with an image, a name, a remaining-life percentage and a remaining
 * time. getView derives the remaining time and the percentage from each item's total and used
 * time. It writes both back onto that ConsumablesInfo before showing them, so the shared items
 * hold up-to-date values only for rows that have been drawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.List;

public class ConsumablesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ConsumablesInfo> consumables;

    public ConsumablesAdapter(Context context, List<ConsumablesInfo> consumables) {
        this.context = context;
        this.consumables = consumables;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (consumables == null) {
            return 0;
        }
        return consumables.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumablesViewHolder holder;
        if (convertView == null) {
            holder = new ConsumablesViewHolder();
            convertView = mInflater.inflate(R.layout.item_consumables_list, null);

            holder.imageView = convertView.findViewById(R.id.item_consumables_image);
            holder.percentageText = convertView.findViewById(R.id.item_consumables_percentage_text);
            holder.nameText = convertView.findViewById(R.id.item_consumables_name_text);
            holder.summaryText = convertView.findViewById(R.id.item_consumables_summery_text);
            convertView.setTag(holder);
        } else {
            holder = (ConsumablesViewHolder) convertView.getTag();
        }
        ConsumablesInfo consumable = consumables.get(position);
        int totalTime = consumable.getTotalTime();
        int usageTime = consumable.getUsageTime();

        // Clamped at zero so an over-used part shows 0 rather than a negative time.
        int reaminingTime = totalTime - usageTime;
        if (reaminingTime <= 0){
            reaminingTime = 0;
        }
        // Floor of the remaining share: a total of 200 and usage of 50 give 150/200*100 = 75%.
        // With a total of 0 the remaining time is also 0, so the float division yields NaN and the
        // int cast turns it into 0%.
        int percentage = (int) Math.floor((float)reaminingTime/(float)totalTime * 100);

        // Written back onto the item so that other code reading the list sees the same values this
        // row displays.
        consumable.setRemainingTime(reaminingTime);
        consumable.setPercentage(percentage);
        holder.imageView.setImageResource(consumable.getResId());
        holder.nameText.setText(consumable.getName());
        holder.percentageText.setText(percentage + "%");
        // The remaining time fills the format argument of the consumables_remaining_time string,
        // which sets how it is worded.
        holder.summaryText.setText(context.getString(R.string.consumables_remaining_time, reaminingTime));

        return convertView;
    }

    class ConsumablesViewHolder{
        ImageView imageView;
        TextView percentageText;
        TextView nameText;
        TextView summaryText;
    }
}
