/*
 * Adapter for a ListView-style widget that shows clean-mode labels and colours one selected row
 * with the theme text colour. setSelectedPosition only stores the index, so the caller must
 * refresh the list for visible rows to recolour. getItem and getItemId both return the position,
 * not the label.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class CleanModeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> modes;
    /**
     * Defaults to 0, so the first mode is highlighted until this is set; an index outside the list
     * highlights no row.
     */
    private int selectedPosition;

    public CleanModeAdapter(Context content, List<String> modes) {
        this.context = content;
        this.inflater = LayoutInflater.from(context);
        this.modes = modes;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return modes.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CleanModeHolder modeHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params declared in the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_clean_mode_list, null);
            modeHolder = new CleanModeHolder();
            modeHolder.modeText = convertView.findViewById(R.id.item_clean_mode_text);
            // The holder is stored as the view's tag so that a recycled convertView skips
            // findViewById.
            convertView.setTag(modeHolder);
        } else {
            modeHolder = (CleanModeHolder) convertView.getTag();
        }
        modeHolder.modeText.setText(modes.get(position));
        // The colour is set in both branches because a recycled view keeps the colour of the row
        // it last showed.
        if (selectedPosition == position) {
            modeHolder.modeText.setTextColor(context.getResources().getColor(R.color.text_theme));
        } else {
            modeHolder.modeText.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }

    class CleanModeHolder {
        public TextView modeText;
    }
}
