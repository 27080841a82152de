/*
 * Shows room cleaning plans in a list, where each row holds a plan name and a delete icon. The
 * host supplies the plans and the selected plan id through setPlans, switches delete mode on or
 * off, and registers a PlanDeleteListener. getView reads all three to choose each row's label,
 * icon visibility and text colour. Tapping a delete icon maps the row position back to its plan
 * and reports only the plan id, so the listener has to do the removal and refresh the list.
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
import com.mivevo.bean.CleanPlanInfo;

import java.util.List;

public class CleanPlanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<CleanPlanInfo.RoomCleanPlan> plans;

    private PlanDeleteListener deleteListener;
    private boolean isDeleteMode;
    /**
     * Id of the highlighted plan; getView compares each plan's getRoomCleanPlanId against it.
     */
    private int selectedPlanId;

    public CleanPlanAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference as given. Neither this nor the other setters notify the
     * view, so the caller must refresh the list afterwards for a change to show.
     */
    public void setPlans(List<CleanPlanInfo.RoomCleanPlan> list, int selectedRoomCleanPlan) {
        this.plans = list;
        this.selectedPlanId = selectedRoomCleanPlan;
    }

    public List<CleanPlanInfo.RoomCleanPlan> getPlans() {
        return plans;
    }

    @Override
    public int getCount() {
        if (plans == null) {
            return 0;
        }
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder;
        if (convertView == null) {
            holder = new PlanViewHolder();
            // Inflated only when no recycled row is offered; the holder stored as the tag lets
            // later binds skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_clean_plan_list, null);
            holder.nameText = convertView.findViewById(R.id.item_clean_plan);
            holder.deleteIcon = convertView.findViewById(R.id.item_clean_plan_delete);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }
        final CleanPlanInfo.RoomCleanPlan plan = plans.get(position);
        // A null entry or a plan with id 1 is labelled with the fixed "all" string instead of a
        // plan name.
        if (plan == null || plan.getRoomCleanPlanId() == 1){
            holder.nameText.setText(context.getString(R.string.home_clean_plan_all));
        }else {
            holder.nameText.setText(plan.getPlanName());
        }
        if (isDeleteMode){
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // A null entry also gets the theme colour, so it looks the same as the selected plan.
        if (plan == null || plan.getRoomCleanPlanId()== selectedPlanId){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
        }else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        // The click handler is replaced on every bind, so a recycled row always deletes the
        // position it now shows.
        holder.deleteIcon.setOnClickListener(v -> onDeleteClicked(position, v));

        return convertView;
    }

    public void setSelectedPlanId(int selectedPlanId) {
        this.selectedPlanId = selectedPlanId;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    private void onDeleteClicked(int position, View v) {
        deletePlan( position);
    }

    /**
     * Only logs when no listener is set or the entry at that position is null.
     */
    private void deletePlan(int position) {
        LogUtils.i("CleanPlanListAdapter", "deleteCleanPlan : " + position);
        if (deleteListener !=null){
            CleanPlanInfo.RoomCleanPlan plan = plans.get(position);
            if (plan != null) {
                deleteListener.onPlanDelete(plan.getRoomCleanPlanId());
            }
        }
    }

    public void setDeleteListener(PlanDeleteListener listener) {
        this.deleteListener = listener;
    }

    // 定义删除回调的接口
    public interface PlanDeleteListener {
        void onPlanDelete(int roomCleanPlanId); // 传递要删除的清洁计划ID
    }

    class PlanViewHolder{
        public TextView nameText;
        public ImageView deleteIcon;
    }
}
