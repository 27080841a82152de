/*
 * Lists voice packs with a name and a label on each row. The label reads "using" for the selected
 * pack and "use" for the others, and shows a progress percentage when the pack's progress is
 * nonzero. Row taps go to a VoiceTypeClickListener with the row position; the host updates the
 * beans and refreshes the list.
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
import com.quadanex.cleanrobot.bean.VoiceTypeBean;

import java.util.List;

public class VoiceTypeAdapter extends BaseAdapter {
    private Context context;
    private VoiceTypeClickListener listener;
    private List<VoiceTypeBean> voiceTypes;

    public VoiceTypeAdapter(Context context, List<VoiceTypeBean> voiceTypes) {
        this.context = context;
        this.voiceTypes = voiceTypes;
    }

    @Override
    public int getCount() {
        // Requires a non-null list from the constructor, since size() is called on it directly.
        return voiceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so item data must come from the host's own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (voiceTypes == null || voiceTypes.size() < 1) {
            return null;
        }
        VoiceTypeViewHolder holder;
        if (convertView == null) {
            holder = new VoiceTypeViewHolder();
            // The inflater is fetched from the context for each new row rather than being kept in
            // a field.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_voice_type, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.voice_item_layout);
            holder.useText = (TextView) convertView.findViewById(R.id.voice_use_text);
            convertView.setTag(holder);
        } else {
            holder = (VoiceTypeViewHolder) convertView.getTag();
        }
        VoiceTypeBean bean = voiceTypes.get(position);
        holder.nameText.setText(bean.getName());
        // The listener field is read when the tap happens, so a listener set after binding still
        // gets the click; with none set the tap is ignored.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoiceTypeAdapter.this.listener != null) {
                    VoiceTypeAdapter.this.listener.onItemClick(position);
                }
            }
        });
        // Both branches set text, colour and selected state, so a recycled row never keeps the
        // previous pack's look.
        if (bean.isSelect()) {
            holder.useText.setText(context.getString(R.string.device_voice_setting_using));
            holder.useText.setTextColor(context.getResources().getColor(R.color.white));
            holder.itemLayout.setSelected(true);
        } else {
            holder.useText.setText(context.getString(R.string.device_voice_setting_use));
            holder.useText.setTextColor(context.getResources().getColor(R.color.theme_color_s1));
            holder.itemLayout.setSelected(false);
        }

        // A nonzero progress replaces the label text but keeps the colour chosen above; progress
        // 45 shows "45%". At zero the use/using text stays.
        if(bean.getProgress() != 0){
            holder.useText.setText(bean.getProgress() + "%");
        }

        return convertView;
    }

    public void setOnItemClickListener(VoiceTypeClickListener listener) {
        this.listener = listener;
    }

    static class VoiceTypeViewHolder {
        TextView nameText;
        TextView useText;
        RelativeLayout itemLayout;
    }

    public interface VoiceTypeClickListener {
        void onItemClick(int position);
    }
}
