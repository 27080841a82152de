/*
 * Lists DustTimesBean values in a ListView, showing each count as text and coloring the checked
 * entries. Row views are reused through a holder stored in the view's tag, and both color branches
 * set the color on every bind, so a recycled row never keeps the previous entry's color. The
 * adapter reads the list it was given and never changes it.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.DustTimesBean;

import java.util.List;

public class DustTimesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DustTimesBean> items;
    private Activity activity;

    public DustTimesAdapter(Activity activity, List<DustTimesBean> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position itself boxed as an Integer, not the bean; callers look the bean up in
     * their own list.
     */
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
        DustTimesViewHolder holder;
        View view;
        // On first use of a row the layout is inflated and the holder saved in its tag; later
        // calls get the holder back from the recycled view.
        if (convertView == null) {
            holder = new DustTimesViewHolder();
            view = inflater.inflate(R.layout.item_voice_clean, null);
            holder.timesText = (TextView)view.findViewById(R.id.item_voice_name_text);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_sound_voice_item);

            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (DustTimesViewHolder) convertView.getTag();
        }



        // Concatenating with an empty string turns the count into text, so a count of 5 shows as
        // "5".
        holder.timesText.setText(items.get(position).getTimes() + "");

        // Checked entries get the theme blue and all others the gray title color.
        if (items.get(position).isChecked()) {
            holder.timesText.setTextColor(activity.getResources().getColor(R.color.theme_blue));
        }
        else {
            holder.timesText.setTextColor(activity.getResources().getColor(R.color.text_gray_title));
        }


        return view;
    }
    class DustTimesViewHolder {
        TextView timesText;
    }
}
