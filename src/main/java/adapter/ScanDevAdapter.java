/*
 * Lists scanned BLE devices by name. addItem and clearItems change the list that the caller passed
 * in and notify the RecyclerView. Tapping a named device's icon reports that device and its
 * position through ScanDevClickListener.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import com.clj.fastble.data.BleDevice;

import java.util.List;

// 扫描设备列表适配器
public class ScanDevAdapter extends RecyclerView.Adapter<ScanDevAdapter.ScanDevViewHolder> {
    private final List<BleDevice> devices;
    public LayoutInflater inflater;
    public ScanDevAdapter.ScanDevClickListener clickListener;

    // 列表点击监听接口
    public interface ScanDevClickListener {
        void onScanDevClick(BleDevice device, int position);
    }

    public ScanDevAdapter(Context context, List<BleDevice> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(ScanDevClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount(){
        return devices.size();
    }
    /**
     * 插入Item
     */
    public void addItem(int position, BleDevice remoteDevice) {
        // A negative position appends with a full refresh; for example, addItem(-1, d) adds d at
        // the end, while addItem(0, d) inserts it at the top with an animation.
        if (position >= 0) {
            devices.add(position, remoteDevice);
            notifyItemInserted(position);// 通知演示插入动画
            // Rebinds every row from the insertion point to the end so their captured click
            // positions shift; for example, inserting at 2 into a list that becomes 5 long rebinds
            // rows 2 to 4.
            notifyItemRangeChanged(position, devices.size() - position);// 通知数据与界面重新绑定
        } else {
            devices.add(remoteDevice);
            notifyDataSetChanged();
        }
    }
    /**
     * 清除所有Item
     */
    public void clearItems() {
        // Clears the caller's own list, since the adapter holds it by reference.
        devices.clear();
        notifyDataSetChanged();
    }
    @Override
    public ScanDevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recycle_scan_dev_add, parent, false);
        return new ScanDevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScanDevViewHolder holder, int position) {
        if (devices.size() <= 0){
            return;
        }
        String device = devices.get(position).getName();
        // Devices with an empty or null name show blank text and get no click handler on the icon.
        if (!TextUtils.isEmpty(device)){
            holder.nameView.setText(device);
            bindClick(holder, position, devices.get(position));
        } else {
            holder.nameView.setText("");
            holder.iconView.setOnClickListener(null);
        }
    }

    private void bindClick(ScanDevViewHolder holder, int position, BleDevice device) {
        if (clickListener != null) {
            // Captures the position and device at bind time; later inserts are corrected by the
            // range rebind in addItem.
            holder.iconView.setOnClickListener(view -> onItemClick(device, position, view));
        }
    }

    private void onItemClick(BleDevice device, int position, View view) {
        clickListener.onScanDevClick(device, position);
    }

    static class ScanDevViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        ScanDevViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_recycle_scan_adp);
            iconView = itemView.findViewById(R.id.iv_recycle_scan_adp);
        }
    }
}
