/*
 * Shows sound options as text rows, colouring the row whose SoundBean reports checked in theme
 * blue and the others in grey. The selection state lives in the beans, so the caller changes
 * isChecked and refreshes the list to move the highlight.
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
import com.quadanex.cleanrobot.bean.SoundBean;

import java.util.List;

public class SoundAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<SoundBean> list;

    public SoundAdapter(Activity context, List<SoundBean> list) {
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
        SoundViewHolder holder;
        if (convertView == null) {
            holder = new SoundViewHolder();
            // Inflated only for a new row; the holder kept as the tag caches the name view for
            // later binds.
            convertView = mInflater.inflate(R.layout.item_voice_clean, null);
            holder.nameText = convertView.findViewById(R.id.item_voice_name_text);
            LinearLayout layout = convertView.findViewById(R.id.ll_sound_voice_item);
            convertView.setTag(holder);
        } else {
            holder = (SoundViewHolder) convertView.getTag();
        }
        // Appending an empty string hands setText a String, so a numeric value from getSound is
        // shown as text instead of being taken as a string resource id.
        holder.nameText.setText(list.get(position).getSound()+"");
        // Both branches set a colour because a recycled row may still carry the colour of the
        // other state.
        if (list.get(position).isChecked()){
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        }else {
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_gray_title));
        }

        return convertView;
    }

    class SoundViewHolder {
        TextView nameText;
    }
}
