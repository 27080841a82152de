/*
 * List adapter that shows each map's name, draws the selected map in the theme color and, in edit
 * mode, shows a delete icon on every row. The caller supplies data with setMapInfos and switches
 * modes with setEditMode. Taps on a delete icon go through deleteMap to the registered
 * OnMapDeleteListener as that map's head id. The setters only store values, so rows change on the
 * next getView.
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
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo.MapInfo;

import java.util.List;

public class MapListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MapInfo> mapInfos;
    private OnMapDeleteListener deleteListener;
    private boolean editMode;
    /**
     * Head id of the map drawn in the theme color; getView compares it against each map's
     * getMapHeadId.
     */
    private int selectedMapId;

    public MapListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<MapInfo> getMapInfos() {
        return mapInfos;
    }

    @Override
    public int getCount() {
        if (mapInfos == null) {
            return 0;
        }
        return mapInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MapInfo; callers reach the map through getMapInfos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Rows are recycled: a new row looks its child views up once and caches them in an
        // ItemHolder tag, and a recycled row reads them back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_list, null);
            holder = new ItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_map_name_text);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.item_map_delete_image);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        MapInfo mapInfo = mapInfos.get(position);
        holder.nameText.setText(mapInfo.getMapName());
        if (mapInfo.getMapHeadId() == selectedMapId) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        if (editMode) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        // Set on every bind because recycled rows move between positions; the closure carries this
        // row's current position.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteMap(position);
            }
        });

        return convertView;
    }

    /**
     * Keeps the caller's list by reference and does not refresh the views itself.
     */
    public void setMapInfos(List<MapInfo> mapInfos, int selectedId) {
        this.mapInfos = mapInfos;
        this.selectedMapId = selectedId;
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    public boolean isEditMode() {
        return editMode;
    }

    class ItemHolder {
        TextView nameText;
        ImageView deleteImage;
    }

    /**
     * Passes the map's head id, not its row index, and does nothing when no listener is set.
     */
    private void deleteMap(int position) {
        LogUtils.i("MapListAdapter", "deleteCleanPlan : " + position);
        if (deleteListener != null) {
            MapInfo mapInfo = mapInfos.get(position);
            deleteListener.onDelete(mapInfo.getMapHeadId());
        }
    }

    public void setDeleteListener(OnMapDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnMapDeleteListener {
        void onDelete(int mapHeaderId);
    }


}
