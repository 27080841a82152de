/*
 * Binds each room's custom cleaning settings to a RecyclerView row with a check icon, the room
 * name, a once/twice label and a summary of mode, suction and water level. The summary depends on
 * the global AppCache.deviceType as well as on the room's own values, so the same data reads
 * differently for different device types. A null or empty room list still produces one row, which
 * shows only the empty placeholder. Taps on a row's body and on its check area both go to one
 * RoomActionListener, which tells them apart by the view id passed as the last argument.
 */
package app.adapter;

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
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.bean.CustomCleanBean;

import java.util.List;

public class CustomCleanAdapter extends RecyclerView.Adapter<CustomCleanAdapter.CustomCleanViewHolder> {
    /**
     * Read at bind time by bindClickListeners, so it must be set before rows are bound for their
     * taps to be reported.
     */
    public RoomActionListener listener;
    private final List<CustomCleanBean.RoomPerBean> rooms;
    private final LayoutInflater inflater;
    private final android.content.Context context;


    public CustomCleanAdapter(Context context, List<CustomCleanBean.RoomPerBean> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }


    public void setListener(RoomActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so that onBindViewHolder can draw the placeholder
        // row.
        if (rooms == null || rooms.size() < 1) {
            return 1;
        }
        return rooms.size();
    }

    @Override
    public CustomCleanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_customize_clean, parent, false);

        return new CustomCleanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomCleanViewHolder holder, int position) {
        if (rooms == null || rooms.size() <= 0) {
            // Click handlers are cleared because a recycled holder may still carry the handlers of
            // a room row.
            holder.itemLayout.setOnClickListener(null);
            holder.checkLayout.setOnClickListener(null);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.timesText.setVisibility(View.INVISIBLE);
            holder.intoIcon.setVisibility(View.INVISIBLE);
            holder.roomNameText.setVisibility(View.INVISIBLE);
            holder.summaryText.setVisibility(View.INVISIBLE);
            return;
        }
        // Every control is made visible again first, because a recycled holder may last have been
        // the placeholder row.
        holder.emptyLayout.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.VISIBLE);
        holder.timesText.setVisibility(View.VISIBLE);
        holder.intoIcon.setVisibility(View.VISIBLE);
        holder.roomNameText.setVisibility(View.VISIBLE);
        holder.summaryText.setVisibility(View.VISIBLE);
        CustomCleanBean.RoomPerBean roomPerBean = rooms.get(position);

        // A choose value of 1 means checked; any other value shows the empty circle.
        holder.checkIcon.setImageResource(roomPerBean.getChoose() == 1 ? R.mipmap.img_check_circle_blue : R.mipmap.img_un_check_circle);


        // Uses the generic room label when the room has no name.
        holder.roomNameText.setText(TextUtils.isEmpty(roomPerBean.getRoom_name()) ? context.getString(R.string.customize_text_room) : roomPerBean.getRoom_name());
        // A twiceclean value of 1 picks the twice label; any other value picks the once label.
        holder.timesText.setText(roomPerBean.getTwiceclean() == 1 ? R.string.history_clean_twice_new : R.string.history_clean_once_new);
        String sweepModeStr = "";
        // Modes other than 0, 1 and 2 leave the mode text empty.
        switch (roomPerBean.getSweep_mode()) {
            case 0:
                sweepModeStr = context.getString(R.string.sweep_floor);
                break;
            case 1:
                sweepModeStr = context.getString(R.string.moping);
                break;
            case 2:
                sweepModeStr = context.getString(R.string.Single_drag);
                break;
        }
        String windPowerStr = "";
        String twingeGearStr = "";
        // device types 48, 51 and 200 show the suction level without a leading separator
        if (roomPerBean.getSweep_mode() == 0 || 1 == roomPerBean.getSweep_mode()) {
            // Suction is only described in modes 0 and 1; in any other mode, or for an unknown
            // power value, windPowerStr stays empty. For the other device types the " | " prefix
            // places it after the mode text.
            switch (roomPerBean.getWindpower()) {
                case 0:
                    windPowerStr = " | " + context.getString(R.string.suction_quiet);
                    if (AppCache.deviceType == 48 || AppCache.deviceType == 51 || AppCache.deviceType == 200) {
                        windPowerStr = context.getString(R.string.suction_quiet);
                    }
                    break;
                case 1:
                    windPowerStr = " | " + context.getString(R.string.home_mode_normal);
                    if (AppCache.deviceType == 48 || AppCache.deviceType == 51 || AppCache.deviceType == 200) {
                        windPowerStr = context.getString(R.string.home_mode_normal);
                    }
                    break;
                case 2:
                    windPowerStr = " | " + context.getString(R.string.mid_range);
                    if (AppCache.deviceType == 48 || AppCache.deviceType == 51 || AppCache.deviceType == 200) {
                        windPowerStr = context.getString(R.string.mid_range);
                    }
                    break;
                case 3:
                    windPowerStr = " | " + context.getString(R.string.suction_strong);
                    if (AppCache.deviceType == 48 || AppCache.deviceType == 51 || AppCache.deviceType == 200) {
                        windPowerStr = context.getString(R.string.suction_strong);
                    }
                    break;
            }
        }
        // For device types 48, 51 and 200 the water level is shown in every mode; for other types
        // only in modes 1 and 2. Levels other than 11, 12 and 13 add nothing.
        if ((AppCache.deviceType == 48 || AppCache.deviceType == 51 || AppCache.deviceType == 200)) {
            switch (roomPerBean.getWaterlevel()) {
                case 11:
                    twingeGearStr = " | " + context.getString(R.string.frist_gear);
                    break;
                case 12:
                    twingeGearStr = " | " + context.getString(R.string.Second_gear);
                    break;
                case 13:
                    twingeGearStr = " | " + context.getString(R.string.third_gear);
                    break;
            }
        } else {
            if (1 == roomPerBean.getSweep_mode() || 2 == roomPerBean.getSweep_mode()) {
                switch (roomPerBean.getWaterlevel()) {
                    case 11:
                        twingeGearStr = " | " + context.getString(R.string.frist_gear);
                        break;
                    case 12:
                        twingeGearStr = " | " + context.getString(R.string.Second_gear);
                        break;
                    case 13:
                        twingeGearStr = " | " + context.getString(R.string.third_gear);
                        break;
                }
            }
        }
        // The parts shown depend on the device type. Type 41 omits water level, 48 shows suction
        // only, 51 and 200 show suction then water, and others show all three. Example: type 51
        // with suction 1 and water 12 gives the home_mode_normal text, then " | " and the
        // Second_gear text. Another type with mode 1, suction 3 and water 11 gives moping, " | "
        // suction_strong and " | " frist_gear.
        if (AppCache.deviceType == 41) {
            holder.summaryText.setText(sweepModeStr + windPowerStr);
        } else if (AppCache.deviceType == 48) {
            holder.summaryText.setText(windPowerStr);
        } else if (AppCache.deviceType == 51 || AppCache.deviceType == 200) {
            holder.summaryText.setText(windPowerStr + twingeGearStr);
        } else {
            holder.summaryText.setText(sweepModeStr + windPowerStr + twingeGearStr);
        }
        // A select value of -1 hides the check area, so that room cannot be toggled from this row.
        if (-1 == roomPerBean.getSelect()) {
            holder.checkLayout.setVisibility(View.GONE);
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
        }

        // An enable value of 0 means active; any other value disables both tappable areas and dims
        // them to 40% opacity.
        if (roomPerBean.getEnable() == 0) {
            holder.itemLayout.setEnabled(true);
            holder.itemLayout.setAlpha(1.0f);
            holder.checkLayout.setEnabled(true);
            holder.checkLayout.setAlpha(1.0f);
        } else {
            holder.itemLayout.setEnabled(false);
            holder.itemLayout.setAlpha(0.4f);
            holder.checkLayout.setEnabled(false);
            holder.checkLayout.setAlpha(0.4f);
        }
        bindClickListeners(holder, position, roomPerBean);
    }

    /**
     * The bean and position are captured at this bind, so a tap reports the values the row was
     * bound with.
     */
    private void bindClickListeners(CustomCleanViewHolder holder, int position, CustomCleanBean.RoomPerBean roomPerBean) {
        if (listener != null) {
            holder.itemLayout.setOnClickListener(v -> onEditClicked(roomPerBean, position, holder, v));
            holder.checkLayout.setOnClickListener(v -> onCheckClicked(roomPerBean, position, holder, v));
        }
    }

    private void onCheckClicked(CustomCleanBean.RoomPerBean roomPerBean, int position, CustomCleanViewHolder holder, View v) {
        // Passes the check area's view id, so the listener can tell a check toggle from an edit
        // tap.
        this.listener.onRoomAction(roomPerBean, position, holder.checkLayout.getId());
    }

    private void onEditClicked(CustomCleanBean.RoomPerBean roomPerBean, int position, CustomCleanViewHolder holder, View v) {
        // Passes the row body's view id, which marks this as an edit tap rather than a check
        // toggle.
        this.listener.onRoomAction(roomPerBean, position, holder.itemLayout.getId());

    }

    /**
     * Looks up every child view once when the holder is created; binding then changes only
     * visibility and content on these cached references.
     */
    static class CustomCleanViewHolder extends RecyclerView.ViewHolder {
        // 添加空布局的变量
        LinearLayout emptyLayout;
        ConstraintLayout checkLayout;
        ImageView checkIcon;
        ConstraintLayout itemLayout;
        ImageView intoIcon;

        TextView roomNameText;
        TextView timesText;
        TextView summaryText;

        CustomCleanViewHolder(View itemView) {
            super(itemView);
            emptyLayout = itemView.findViewById(R.id.ll_empty_customize);
            checkLayout = itemView.findViewById(R.id.cl_item_check_customize_adp);
            checkIcon = itemView.findViewById(R.id.iv_check_customize_adp);
            itemLayout = itemView.findViewById(R.id.cl_item_customize_adp);
            roomNameText = itemView.findViewById(R.id.tv_room_name_customize_clean);
            timesText = itemView.findViewById(R.id.tv_times_customize_clean);
            summaryText = itemView.findViewById(R.id.tv_customize_clean);
            intoIcon = itemView.findViewById(R.id.iv_into_customize);
        }
    }

    public interface RoomActionListener {
        /**
         * resId is the view id of the tapped area, either the check area or the row body, not a
         * resource to load.
         */
        void onRoomAction(CustomCleanBean.RoomPerBean roomPerBean, int position, int resId);
    }
}
