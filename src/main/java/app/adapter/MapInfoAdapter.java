/*
 * Lists OrderTaskRsp.MapInfo entries by name and colours the entry whose id equals currentMapId
 * with the theme colour. A null entry in the list is shown as a default map-name string in black.
 * setMaps and setCurrentMapId only store their values, so the list must be refreshed afterwards.
 * Until setMaps is called, getCount reports 0 rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;

import java.util.List;

public class MapInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderTaskRsp.MapInfo> maps;
    /**
     * Defaults to 0, so before setCurrentMapId is called, a map whose id is 0 is the one
     * highlighted.
     */
    private int currentMapId;

    public MapInfoAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMaps(List<OrderTaskRsp.MapInfo> maps) {
        this.maps = maps;
    }

    @Override
    public int getCount() {
        if (maps == null) {
            return 0;
        }
        return maps.size();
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
        MapHolder mapHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_clean_plan_list, null);
            mapHolder = new MapHolder();
            mapHolder.nameText = convertView.findViewById(R.id.item_clean_plan);
            mapHolder.deleteIcon = convertView.findViewById(R.id.item_clean_plan_delete);
            // The delete icon in the shared row layout is hidden once, at inflation. No bind shows
            // it again, so recycled rows keep it hidden.
            mapHolder.deleteIcon.setVisibility(View.GONE);
            convertView.setTag(mapHolder);
        } else {
            mapHolder = (MapHolder) convertView.getTag();
        }
        OrderTaskRsp.MapInfo mapInfo = maps.get(position);
        // A null element gets the default label. For example, [null, mapA] shows the default name
        // first and then mapA's name.
        if (mapInfo == null) {
            mapHolder.nameText.setText(context.getString(R.string.home_map_name));
            mapHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            mapHolder.nameText.setText(mapInfo.getMapName());
            // The comparison is made by id on every bind. With currentMapId 3, only the entry
            // whose getMapId() is 3 turns the theme colour, and every other entry is reset to
            // black.
            if (currentMapId == mapInfo.getMapId()) {
                mapHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
            } else {
                mapHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }
        return convertView;
    }

    public void setCurrentMapId(int currentMapId) {
        this.currentMapId = currentMapId;
    }

    class MapHolder {
        public TextView nameText;
        public ImageView deleteIcon;
    }
}
