/*
 * Lists vibration options, each row showing a status text. The item marked checked also gets a
 * picker icon and blue text. The checked flag lives on each VibrationInfo, so the caller changes
 * those flags and refreshes the adapter to move the selection.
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
import com.quadanex.cleanrobot.bean.VibrationInfo;

import java.util.List;

public class VibrationAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<VibrationInfo> list;

    public VibrationAdapter(Activity context, List<VibrationInfo> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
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
        VibrationViewHolder holder;
        if (convertView == null) {
            holder = new VibrationViewHolder();
            // Inflated without a parent; the holder kept as the tag caches the name and icon views
            // for reuse.
            convertView = mInflater.inflate(R.layout.item_virbation_mop, null);

            LinearLayout layout = convertView.findViewById(R.id.item_mop_rl_layout);

            holder.nameText = convertView.findViewById(R.id.item_mop_name_text);

            holder.selectIcon = convertView.findViewById(R.id.iv_mop_select);


            convertView.setTag(holder);
        } else  {
            holder = (VibrationViewHolder) convertView.getTag();
        }
        holder.nameText.setText(list.get(position).getStatus());
        // Each branch sets both the icon and the text colour, so a recycled row never mixes the
        // two states.
        if (list.get(position).isChecked()){
            holder.selectIcon.setImageResource(R.drawable.picker);
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        }else {
            // Resource id 0 clears the image, which matters because a recycled row may still show
            // the picker of a checked item.
            holder.selectIcon.setImageResource(0);
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class VibrationViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
