/*
 * Renders NameAreaBean entries as rows of a name and an icon, and marks the entries whose checked
 * flag is set. Checked rows get theme blue text and a visible icon. Other rows get gray text and
 * have the icon removed from the layout. The adapter keeps the caller's list by reference, so a
 * change to a bean's checked flag appears the next time that row is bound.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.NameAreaBean;

import java.util.List;

public class AreaRenameAdapter extends BaseAdapter {

    private List<NameAreaBean> areas;
    private Activity activity;
    private LayoutInflater inflater;

    public AreaRenameAdapter(Activity activity, List<NameAreaBean> areas) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the NameAreaBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_area_rename, null);

            holder.renameIcon = convertView.findViewById(R.id.iv_rename_item);
            holder.nameText = convertView.findViewById(R.id.item_rename_text);
            RelativeLayout mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.ll_sound_voice_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing on it.
        holder.nameText.setText("" + areas.get(position).getNameArea());
        // Both branches set the color and the icon visibility, because a recycled row keeps
        // whatever the previous position left on it.
        if (areas.get(position).isChecked()) {
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.theme_blue));
            holder.renameIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.text_gray_title));
            holder.renameIcon.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        ImageView renameIcon;
        TextView nameText;
    }
}
