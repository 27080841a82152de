/*
 * Shows a ListView of map entries by name and marks the one whose head id matches the id given to
 * setCurrentMapId with a "current map" label. Rows are recycled through a view holder kept in the
 * row's tag. Drawing the matching row also writes that id into AppCache.mCurrentMapId, so the
 * cache is updated only once that row is actually rendered.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;

public class CurrentMapAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HistoryMapInfo> maps;
    /**
     * Stays 0 until setCurrentMapId is called; a map whose head id is 0 would then count as
     * current.
     */
    private int currentMapId;

    public CurrentMapAdapter(Context context, ArrayList<HistoryMapInfo> maps) {
        this.context = context;
        this.maps = maps;
    }

    /**
     * Takes effect at the next getView pass, so callers need notifyDataSetChanged to redraw rows
     * that are already visible.
     */
    public void setCurrentMapId(int mapId) {
        this.currentMapId = mapId;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurrentMapViewHolder holder;
        View view;
        // A null convertView means no row is available for reuse: a new layout is inflated and its
        // holder stored in the tag, which the else branch reads back.
        if (convertView == null) {
            holder = new CurrentMapViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.history_map_list_item_three, null);
            holder.statusText = (TextView)view.findViewById(R.id.history_tem_current_status_text);
            holder.nameText = (TextView)view.findViewById(R.id.history_map_item_name_text);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (CurrentMapViewHolder)view.getTag();
        }

        HistoryMapInfo mapInfo = maps.get(position);
        long mapId = mapInfo.getmMapHeadId();
        holder.nameText.setText(mapInfo.getmMapName());
        LogUtils.d("HistoryMapListAdapter", "TTT_mMapId--->" + currentMapId);
        // The int id is widened to long for the comparison, so id 7 matches a head id of 7L.
        if (currentMapId == mapId) {
            holder.statusText.setText(context.getResources().getString(R.string.Current_map));
            // Side effect of drawing: the app-wide current map id follows the row that matched.
            AppCache.mCurrentMapId = currentMapId;
            holder.statusText.setVisibility(View.VISIBLE);
        }
        else {
            // Recycled rows may have shown the label before, so it is cleared and hidden on every
            // non-matching row.
            holder.statusText.setText("");
            holder.statusText.setVisibility(View.GONE);
        }
        return view;
    }

    class CurrentMapViewHolder {
        TextView statusText;
        TextView nameText;
    }
}
