/*
 * Feeds a RecyclerView with one row per room, or with a single placeholder row when the room list
 * is null or empty. For real rooms, onBindViewHolder fills in the check icon, the name, the
 * once/twice text and a status line built from sweep mode, suction and water level, then attaches
 * click handlers. Both clickable areas report through the one RoomClickListener callback, and the
 * view id passed with it tells the receiver which area was tapped. Handlers are attached only
 * during binding, so the listener must be set before rows bind for rows to respond.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CustomCleanBean;

import java.util.List;

// 个性化清扫页面 - 房间选择列表适配器
public class RoomCleanAdapter extends RecyclerView.Adapter<RoomCleanAdapter.RoomViewHolder> {
    /**
     * Null until setClickListener is called; while null, bindClicks attaches no handlers.
     */
    public RoomClickListener clickListener;
    /**
     * Held by reference and never changed here; null is allowed and is treated like an empty list.
     */
    private final List<CustomCleanBean.RoomPerBean> rooms;
    private final LayoutInflater inflater;
    private final Context context;

    // 列表点击监听接口
    public interface RoomClickListener {
        void onRoomClick(CustomCleanBean.RoomPerBean room, int position, int viewId);
    }

    public RoomCleanAdapter(Context context, List<CustomCleanBean.RoomPerBean> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(RoomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row still appears; for example, an
        // empty list gives 1 row and three rooms give 3.
        return (rooms == null || rooms.size() < 1) ? 1 : rooms.size();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_customize_clean, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        // Placeholder row: handlers are cleared because a recycled holder may still carry the
        // lambdas from an earlier room bind.
        if (rooms == null || rooms.size() <= 0) {
            holder.itemLayout.setOnClickListener(null);
            holder.checkLayout.setOnClickListener(null);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.timesView.setVisibility(View.INVISIBLE);
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.statusView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored on every bind because this holder may last have been used as
            // the placeholder.
            holder.emptyLayout.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.timesView.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);

            CustomCleanBean.RoomPerBean room = rooms.get(position);
            // Only choose == 1 shows the checked icon; any other value shows it unchecked.
            holder.checkIcon.setImageResource(room.getChoose() == 1 ? R.mipmap.img_check_circle_blue : R.mipmap.img_un_check_circle);
            // An empty or null room name falls back to the generic room text.
            holder.nameView.setText(TextUtils.isEmpty(room.getRoom_name()) ?
                    context.getString(R.string.customize_text_room) :
                    room.getRoom_name());
            // twiceclean == 1 selects the twice text; every other value selects the once text.
            holder.timesView.setText(room.getTwiceclean() == 1 ?
                    R.string.history_clean_twice_new :
                    R.string.history_clean_once_new);
            String mSweepImage = "";
            // Sweep modes 0, 1 and 2 map to labels; any other mode leaves the label empty.
            switch (room.getSweep_mode()) {
                case 0:
                    mSweepImage = context.getString(R.string.sweep_floor);
                    break;
                case 1:
                    mSweepImage = context.getString(R.string.moping);
                    break;
                case 2:
                    mSweepImage = context.getString(R.string.Single_drag);
                    break;
            }
            String mPushContent = "";
            // The suction segment applies only to modes 0 and 1, and only windpower values 0 to 3
            // produce text.
            if (room.getSweep_mode() == 0 || 1 == room.getSweep_mode()) {
                switch (room.getWindpower()) {
                    case 0:
                        mPushContent = " | " + context.getString(R.string.suction_quiet);
                        break;
                    case 1:
                        mPushContent = " | " + context.getString(R.string.home_mode_normal);
                        break;
                    case 2:
                        mPushContent = " | " + context.getString(R.string.mid_range);
                        break;
                    case 3:
                        mPushContent = " | " + context.getString(R.string.suction_strong);
                        break;
                }
            }
            String mMapPurify = "";
            // The water level segment applies only to modes 1 and 2, and only levels 11, 12 and 13
            // produce text.
            if (1 == room.getSweep_mode() || 2 == room.getSweep_mode()) {
                switch (room.getWaterlevel()) {
                    case 11:
                        mMapPurify = " | " + context.getString(R.string.frist_gear);
                        break;
                    case 12:
                        mMapPurify = " | " + context.getString(R.string.Second_gear);
                        break;
                    case 13:
                        mMapPurify = " | " + context.getString(R.string.third_gear);
                        break;
                }
            }
            // The three segments join in order. For example, mode 1 with windpower 2 and water
            // level 12 gives "mopping | mid | second gear", while mode 2 skips the suction segment
            // entirely.
            mPushContent = mSweepImage + mPushContent + mMapPurify;
            holder.statusView.setText(mPushContent);
            // 不可选择的房间隐藏勾选区域
            if (-1 == room.getSelect()) {
                // A select value of -1 removes the check area; every other value shows it.
                holder.checkLayout.setVisibility(View.GONE);
            } else {
                holder.checkLayout.setVisibility(View.VISIBLE);
            }
            bindClicks(holder, position, room);
        }
    }

    private void bindClicks(RoomViewHolder holder, int position, CustomCleanBean.RoomPerBean room) {
        if (clickListener != null) {
            // The lambdas capture the position and room at bind time, so they report the values
            // from the most recent bind.
            holder.itemLayout.setOnClickListener(view -> onItemClick(room, position, holder, view));
            holder.checkLayout.setOnClickListener(view -> onCheckClick(room, position, holder, view));
        }
    }

    private void onItemClick(CustomCleanBean.RoomPerBean room, int position, RoomViewHolder holder, View view) {
        // The item layout's id is passed so the receiver can tell a row tap apart from a tap on
        // the check area.
        clickListener.onRoomClick(room, position, holder.itemLayout.getId());
    }

    private void onCheckClick(CustomCleanBean.RoomPerBean room, int position, RoomViewHolder holder, View view) {
        clickListener.onRoomClick(room, position, holder.checkLayout.getId());
    }

    /**
     * Looks up each child view once at creation so that binding does not search the view tree.
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout emptyLayout;
        ConstraintLayout checkLayout;
        ImageView checkIcon;
        ConstraintLayout itemLayout;
        TextView nameView;
        TextView timesView;
        TextView statusView;
        ImageView arrowIcon;

        RoomViewHolder(View itemView) {
            super(itemView);
            emptyLayout = itemView.findViewById(R.id.ll_empty_customize);
            checkLayout = itemView.findViewById(R.id.cl_item_check_customize_adp);
            checkIcon = itemView.findViewById(R.id.iv_check_customize_adp);
            itemLayout = itemView.findViewById(R.id.cl_item_customize_adp);
            nameView = itemView.findViewById(R.id.tv_room_name_customize_clean);
            timesView = itemView.findViewById(R.id.tv_times_customize_clean);
            statusView = itemView.findViewById(R.id.tv_customize_clean);
            arrowIcon = itemView.findViewById(R.id.iv_into_customize);
        }
    }

}
