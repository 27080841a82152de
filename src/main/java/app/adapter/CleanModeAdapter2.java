/*
 * Binds ModeInfo entries to rows made of an icon, a label and a "new version" badge. Three
 * independent flags on each ModeInfo drive the row. isEnable chooses the enabled or disabled image
 * and a theme or black text color. isDisable dims both icon and text to 35% opacity. isNewVersion
 * shows or hides the badge. Every flag is written on each bind, so a recycled row carries nothing
 * over from its previous position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;

import java.util.List;

public class CleanModeAdapter2 extends BaseAdapter {

    private Context context;
    private List<ModeInfo> modes;

    public CleanModeAdapter2(Context context, List<ModeInfo> modes) {
        this.context = context;
        this.modes = modes;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_clean_mode, null);
            holder = new ViewHolder();
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.clean_mode_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.clean_mode_image);
            holder.text = (TextView) convertView.findViewById(R.id.clean_mode_text);
            holder.newVersionIcon = (ImageView) convertView.findViewById(R.id.clean_mode_new_version);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModeInfo modeInfo = modes.get(position);
        // isEnable and isDisable are read separately, so both can apply at once. For example,
        // enable true with disable true shows the enabled image in the theme color at alpha 0.35.
        if (modeInfo.isEnable()) {
            holder.icon.setImageResource(modes.get(position).getEnableImageResId());
            holder.text.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            holder.icon.setImageResource(modes.get(position).getDisableImageResId());
            holder.text.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        // Alpha is reset to 1 in the else branch, because a recycled row may still hold 0.35 from
        // a dimmed position.
        if (modeInfo.isDisable()) {
            holder.icon.setAlpha(0.35f);
            holder.text.setAlpha(0.35f);
        } else {
            holder.icon.setAlpha(1f);
            holder.text.setAlpha(1f);
        }
        if (modeInfo.isNewVersion()) {
            holder.newVersionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newVersionIcon.setVisibility(View.GONE);
        }
        // getTextResId is passed to setText(int), so it must be a string resource id and not
        // literal text.
        holder.text.setText(modes.get(position).getTextResId());
        return convertView;
    }

    /**
     * A static nested class, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView icon;
        TextView text;
        ImageView newVersionIcon;
    }
}
