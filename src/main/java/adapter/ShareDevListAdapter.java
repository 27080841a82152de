/*
 * Lists share records, each showing the record's other-party text and an icon chosen by mode type.
 * Tapping a row reports that record and its position through ShareDevListClickListener. The list
 * is held by reference and only read.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

// 设备分享列表适配器
public class ShareDevListAdapter extends RecyclerView.Adapter<ShareDevListAdapter.ShareDevListViewHolder> {
    private final List<ShareDevListBean.ResultBean> items;
    public LayoutInflater inflater;
    public ShareDevListClickListener clickListener;

    // 列表点击监听接口
    public interface ShareDevListClickListener {
        void onShareClick(ShareDevListBean.ResultBean shareDevListResult, int position);
    }

    public ShareDevListAdapter(Context context, List<ShareDevListBean.ResultBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(ShareDevListClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount(){
        return items.size();
    }
    @Override
    public ShareDevListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recycle_share_dev_list, parent, false);
        return new ShareDevListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareDevListViewHolder holder, int position) {
        // With an empty list getItemCount returns 0 and no row binds; the guard keeps items.get
        // from ever running on an empty list.
        if (items.size() <= 0){
            return;
        }
        ShareDevListBean.ResultBean deviceInfo = items.get(position);
        // The record's other field is shown as the row title.
        holder.nameView.setText(deviceInfo.getOther());
        // Types 4 and 9 get device_200s. The listed types and any other type get the default
        // icon.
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
        // Handlers are attached only when a listener is set at bind time, and they capture this
        // record and position.
        bindClick(holder, position, deviceInfo);
    }
    private void bindClick(ShareDevListViewHolder holder, int position, ShareDevListBean.ResultBean deviceInfo) {
        if (clickListener != null) {
            // The whole row layout receives the tap.
            holder.itemLayout.setOnClickListener(view -> onItemClick(deviceInfo, position, view));
        }
    }
    private void onItemClick(ShareDevListBean.ResultBean messageInfo, int position, View view) {
        // Forwards the record captured at bind time, together with its position then.
        clickListener.onShareClick(messageInfo, position);
    }

    /**
     * Caches the row layout, icon and name views found at creation.
     */
    static class ShareDevListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView nameView;

        ShareDevListViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_share_dev_list);
            iconView = itemView.findViewById(R.id.iv_item_share_dev_list);
            nameView = itemView.findViewById(R.id.tv_name_share_dev_list);
        }
    }
}
