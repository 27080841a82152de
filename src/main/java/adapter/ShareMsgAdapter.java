/*
 * Lists share messages, each naming the robot and showing either a pending action or a final
 * accept or reject text. Status 0 shows the clickable status view; statuses 1 and 2 hide it and
 * show the done text instead. Tapping the status view reports the message and its position through
 * ShareMsgClickListener.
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
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

// 设备分享消息列表适配器
public class ShareMsgAdapter extends RecyclerView.Adapter<ShareMsgAdapter.ShareMsgViewHolder> {
    private final List<ShareDevListBean.ResultBean> items;
    public LayoutInflater inflater;
    public ShareMsgClickListener clickListener;
    /**
     * Used to resolve the accept and reject strings.
     */
    private final Context context;
    // 列表点击监听接口
    public interface ShareMsgClickListener {
        void onMsgClick(ShareDevListBean.ResultBean deviceInfo, int position);
    }
    public ShareMsgAdapter(Context context, List<ShareDevListBean.ResultBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(ShareMsgClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount(){
        return items.size();
    }
    @Override
    public ShareMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recycle_share_msg, parent, false);
        return new ShareMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareMsgViewHolder holder, int position) {
        if (items.size() <= 0){
            return;
        }
        ShareDevListBean.ResultBean deviceInfo = items.get(position);
        // Falls back to the robot id when the nickname is empty; for example, an empty nickname
        // with robot id 1024 shows "1024".
        holder.nameView.setText(TextUtils.isEmpty(deviceInfo.getRobotNickName()) ? String.valueOf(deviceInfo.getRobotId()) : deviceInfo.getRobotNickName());
        // 0:待处理, 1:同意, 2:拒绝
        if(deviceInfo.getStatus() == 0){
            holder.statusView.setVisibility(View.VISIBLE);
            holder.doneView.setVisibility(View.GONE);
        } else if (1 == deviceInfo.getStatus()){
            holder.doneView.setVisibility(View.VISIBLE);
            holder.doneView.setText(context.getResources().getString(R.string.setting_share_devices_msg_y));
            holder.statusView.setVisibility(View.GONE);
        } else if (2 == deviceInfo.getStatus()){
            holder.doneView.setVisibility(View.VISIBLE);
            holder.doneView.setText(context.getResources().getString(R.string.setting_share_devices_msg_n));
            holder.statusView.setVisibility(View.GONE);
        }
        // Types 4 and 9 get device_200s. The listed types, which include 19, and any other type
        // get the default icon.
        switch (deviceInfo.getModeType()) {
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
            case 19:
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
        bindClick(holder, position, deviceInfo);
    }

    private void bindClick(ShareMsgViewHolder holder, int position, ShareDevListBean.ResultBean deviceInfo) {
        if (clickListener != null) {
            // Only the status view is clickable, and it is visible only for pending messages, so
            // taps come from status 0 rows.
            holder.statusView.setOnClickListener(view -> onItemClick(deviceInfo, position, view));
        }
    }

    /**
     * Forwards the message and position captured at bind time.
     */
    private void onItemClick(ShareDevListBean.ResultBean deviceInfo, int position, View view) {
        clickListener.onMsgClick(deviceInfo, position);
    }

    static class ShareMsgViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView statusView;
        TextView doneView;

        ShareMsgViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_share_msg);
            nameView = itemView.findViewById(R.id.tv_name_share_msg);
            statusView = itemView.findViewById(R.id.tv_status_share_msg);
            doneView = itemView.findViewById(R.id.tv_status_done_share_msg);
        }
    }
}
