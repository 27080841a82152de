/*
 * Shows Wi-Fi network names, one text row for each string in the supplied list. The adapter holds
 * the list by reference, so the caller's later edits appear after a refresh.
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

public class WifiListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> wifiNames;

    public WifiListAdapter(Context context, List<String> wifiNames){
        mInflater = LayoutInflater.from(context);
        this.wifiNames = wifiNames;
    }

    @Override
    public int getCount() {
        // Requires a non-null list from the constructor, since size() is called on it directly.
        return wifiNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the name; the SSID is read from the caller's list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiViewHolder holder;
        // A recycled row reuses the TextView cached in its tag, so only the text is reset on each
        // bind.
        if (convertView == null) {
            holder = new WifiViewHolder();
            convertView = mInflater.inflate(R.layout.item_wifi_list, null);
            holder.nameText = convertView.findViewById(R.id.item_wifi);

            convertView.setTag(holder);
        } else {
            holder = (WifiViewHolder) convertView.getTag();
        }
        String ssid = wifiNames.get(position);
        holder.nameText.setText(ssid);

        return convertView;
    }

    class WifiViewHolder{
        public TextView nameText;
    }

}
