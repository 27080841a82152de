/*
 * Lists the user's devices, each with a nickname, a share status and a type icon. The status comes
 * from matching each device against the share records that BaseActivity.getShareDevicesList()
 * returns, read fresh on every bind. Tapping a row reports the device and its position through
 * ShareDevClickListener.
 */
package adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

// 设备分享列表适配器
public class ShareDevAdapter extends RecyclerView.Adapter<ShareDevAdapter.ShareDevViewHolder> {
    /**
     * Held by reference; the adapter only reads it.
     */
    private final List<DeviceInfo> devices;
    public LayoutInflater inflater;
    public ShareDevClickListener clickListener;
    private final Context context;

    // 列表点击监听接口
    public interface ShareDevClickListener {
        void onDeviceClick(DeviceInfo device, int position);
    }

    public ShareDevAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(ShareDevClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount(){
        return devices.size();
    }

    @Override
    public ShareDevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recycle_share_dev, parent, false);
        return new ShareDevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareDevViewHolder holder, int position) {
        if (devices.size() <= 0){
            return;
        }
        DeviceInfo device = devices.get(position);
        holder.nameView.setText(device.getNickname());
        // The status is done when a share record has this device's user id as inviter and the same
        // robot id. The loop stops at the first match, and each non-matching record before it
        // writes the undone text. The text and colour are reset first; only the done case sets the theme colour.
        List<ShareDevListBean.ResultBean> shareDevicesList = BaseActivity.getShareDevicesList();
        // Restores the colour captured when the holder was created, because a recycled holder may
        // still show the theme colour from a done row.
        holder.statusView.setTextColor(holder.defaultStatusColors);
        // With an empty share list the loop does not run, so this undone text and the default
        // colour are the final state.
        holder.statusView.setText(context.getResources().getString(R.string.setting_share_devices_undone));
        for(ShareDevListBean.ResultBean result : shareDevicesList){
            if(device.getUserId() == result.getInviterId() && device.getRobotId() == result.getRobotId() ){
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_theme));
                holder.statusView.setText(context.getResources().getString(R.string.setting_share_devices_done));
                break;
            } else {
                holder.statusView.setText(context.getResources().getString(R.string.setting_share_devices_undone));
            }
        }
        // Types 4 and 9 get device_200s. The listed types and any other type get the default
        // icon.
        switch (device.getDeviceType()) {
            case 4:
            case 9:
                holder.iconView.setImageResource(R.drawable.device_200s);
                break;
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 23:
            case 24:
            case 30:
                holder.iconView.setImageResource(R.mipmap.img_device_default);
                break;
            default:
                holder.iconView.setImageResource(R.mipmap.img_device_default);
                break;
        }
        // Handlers are attached only when a listener is set at bind time.
        bindClick(holder, position, device);
    }

    private void bindClick(ShareDevViewHolder holder, int position, DeviceInfo device) {
        if (clickListener != null) {
            // Only the whole-row layout is clickable.
            holder.itemLayout.setOnClickListener(view -> onItemClick(device, position, view));
        }
    }

    private void onItemClick(DeviceInfo device, int position, View view) {
        clickListener.onDeviceClick(device, position);
    }

    static class ShareDevViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        ImageView iconView;
        TextView nameView;
        TextView statusView;
        /**
         * Captured from the inflated layout at creation, so later binds can undo the theme colour.
         */
        ColorStateList defaultStatusColors;

        ShareDevViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_item_share_dev);
            iconView = itemView.findViewById(R.id.iv_item_share_dev);
            nameView = itemView.findViewById(R.id.tv_name_share_dev);
            statusView = itemView.findViewById(R.id.tv_status_share_dev);
            defaultStatusColors = statusView.getTextColors();
        }
    }
}
