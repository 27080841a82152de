/*
 * Shows room names as one text row each, reusing rows through a view holder stored in the view's
 * tag. getItem and getItemId return the position rather than the name, so callers read the name
 * from their own list.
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

public class RoomAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> rooms;

    public RoomAdapter(Context context, List<String> rooms) {
        // Only the inflater is kept; the context itself is not needed after construction.
        this.inflater = LayoutInflater.from(context);
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoomHolder roomHolder;
        if (view == null) {
            roomHolder = new RoomHolder();
            // The row is inflated into roomView and assigned to view only after its holder is
            // tagged, so every returned view carries a RoomHolder.
            View roomView = inflater.inflate(R.layout.item_room_list, null);
            roomHolder.nameText = roomView.findViewById(R.id.item_room);
            roomView.setTag(roomHolder);
            view = roomView;
        } else {
            roomHolder = (RoomHolder) view.getTag();
        }
        // The text is set on every call, which covers both newly inflated and recycled rows.
        roomHolder.nameText.setText(rooms.get(i));
        return view;
    }

    class RoomHolder {
        public TextView nameText;
    }
}
