/*
 * Lists Wi-Fi network names as plain strings. Tapping a name reports the name and its position
 * through WifiClickListener. The list is held by reference and only read.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.List;

// WIFI连接 - 热点列表适配器
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    private final List<String> items;
    private final LayoutInflater inflater;
    public WifiClickListener clickListener;

    // 列表点击监听接口
    public interface WifiClickListener {
        void onWifiClick(String wifiName, int item);
    }

    public WifiListAdapter(Context context, List<String> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(WifiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_wifi_item, parent, false);
        return new WifiViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        // With an empty list no row binds, since getItemCount returns 0.
        if (items.size() <= 0) {
            return;
        }
        String wifi = items.get(position);
        holder.textView.setText(wifi);
        bindClick(holder, position);
    }

    private void bindClick(WifiViewHolder holder, int position) {
        if (clickListener != null) {
            // The handler captures the position at bind time.
            holder.textView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    private void onItemClick(int position, View view) {
        // Reads the name at tap time rather than bind time, so the result is whatever entry
        // currently sits at the captured position.
        clickListener.onWifiClick(items.get(position), position);
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        WifiViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item_rv_wifi_item);
        }
    }
}
