/*
 * Shows mop options from PlanTimeInfoThree beans as rows with a name, a subtitle and a selection
 * icon. A checked bean gets a grey rounded background, a blue icon and theme text color. An
 * unchecked bean gets no background, a black icon and black text. The icon also depends on the
 * row's position: index 0 uses the s icon pair and every other index uses the y pair, so the order
 * of the list decides which icon each option gets.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

public class MopAdapter extends BaseAdapter {

    private List<PlanTimeInfoThree> items;
    private Activity activity;
    private LayoutInflater inflater;

    public MopAdapter(Activity activity, List<PlanTimeInfoThree> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the PlanTimeInfoThree bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mop_clean, null);

            holder.itemLayout = convertView.findViewById(R.id.ll_all_item);
            LinearLayout layout = convertView.findViewById(R.id.item_mop_rl_layout);
            holder.nameText = convertView.findViewById(R.id.item_mop_name_text);
            holder.subNameText = convertView.findViewById(R.id.item_mop_name_text2);
            holder.selectIcon = convertView.findViewById(R.id.iv_mop_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position).getMop());
        holder.subNameText.setText(items.get(position).getMopText());
        if (items.get(position).isChecked()) {
            holder.itemLayout.setBackgroundResource(R.drawable.btn_corner_sharp_grey);
            // For example, position 0 checked shows img_mop_dialog_s_blue, and position 1 checked
            // shows img_mop_dialog_y_blue.
            holder.selectIcon.setImageResource(position == 0 ? R.mipmap.img_mop_dialog_s_blue : R.mipmap.img_mop_dialog_y_blue);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.theme_color_s1));
        } else {
            // A resource id of 0 clears the background, which removes the grey drawable a recycled
            // checked row may still carry.
            holder.itemLayout.setBackgroundResource(0);
            // Position 0 unchecked shows img_mop_dialog_s_black, and any later position shows
            // img_mop_dialog_y_black.
            holder.selectIcon.setImageResource(position == 0 ? R.mipmap.img_mop_dialog_s_black : R.mipmap.img_mop_dialog_y_black);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class ViewHolder {
        View itemLayout;
        TextView nameText;
        TextView subNameText;
        ImageView selectIcon;
    }
}
