/*
 * Shows a list of names as rows of the recycle_wifi_item layout, one name per row. The list passed
 * in is kept as is rather than copied, so later changes to it appear once the list view refreshes.
 */
package listadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

/** The names listed in WifiTipDialog (robot hotspots or BLE robots), one row each. */
public class WifiTipListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> items;

    public WifiTipListAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered and inflates a new one only otherwise; either way the
        // text is set again.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.recycle_wifi_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_item_rv_wifi_item)).setText(items.get(position));
        return view;
    }
}
