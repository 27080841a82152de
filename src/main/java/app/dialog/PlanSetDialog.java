/*
 * Bottom-anchored dialog that lets the user tick days of the week for a plan. The constructor
 * decodes the week bitmask into seven PlanTimeInfoThree entries, one per day string resource, and
 * hands that list to a PlanTimeAdapter. Taps toggle entries in place, so the list always shows the
 * current choice. Both buttons pass that same list to the save listener before calling the cancel
 * or confirm listener. Neither button closes the dialog; closing is left to the listeners, the top
 * area, back, or a touch outside.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PlanTimeAdapter;

/**
 * 设置时间
 */
public class PlanSetDialog extends Dialog {
    /**
     * The adapter is built on this list, so flipping an entry's checked flag here is what the
     * adapter redraws.
     */
    private List<PlanTimeInfoThree> timeInfos = new ArrayList<>();
    private PlanTimeInfoThree selectedItem;

    private PlanSaveListener saveListener;
    private PlanCancelListener cancelListener;
    private PlanConfirmListener confirmListener;
    private Window window;

    /**
     * week is a bitmask: when bit i is set, entry i starts checked. Entries follow the order of
     * intWeek, beginning with the Sunday string.
     */
    public PlanSetDialog(Activity activity, int week) {
        super(activity, R.style.Theme_Light_Dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_plan, null);

        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces any existing window flags with FLAG_DIM_BEHIND alone, which
        // gives a half-strength dim behind the full-screen window.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5F;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        int[] intWeek = new int[]{R.string.plan_week_sun, R.string.plan_week_mon, R.string.plan_week_tue,
                R.string.plan_week_wed, R.string.plan_week_thu, R.string.plan_week_fri, R.string.plan_week_sat};
        String weekSun = activity.getString(R.string.plan_week_sun);
        String weekMon = activity.getString(R.string.plan_week_mon);
        String weekTue = activity.getString(R.string.plan_week_tue);
        String weekWed = activity.getString(R.string.plan_week_wed);
        String weekThu = activity.getString(R.string.plan_week_thu);
        String weekFri = activity.getString(R.string.plan_week_fri);
        String weekSat = activity.getString(R.string.plan_week_sat);

        Log.i("TAG", "PlanSetDialog: " + week);

        for (int i = 0; i < intWeek.length; i++) {
            PlanTimeInfoThree info = new PlanTimeInfoThree();
            // The entry stores the string resource id, not the resolved text.
            info.setTime(intWeek[i]);
            // Shift binds tighter than &, so this tests bit i of week. For example, week 5 (binary
            // 101) checks entries 0 and 2, and week 0 leaves all seven unchecked.
            info.setChecked((1 << i & week) > 0);
            timeInfos.add(info);
        }

        Log.i("TAG", "PlanSetDialog: " + timeInfos);

        RelativeLayout dialog_house_top_layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView dialog_house_map_listview = view.findViewById(R.id.dialog_house_map_listview);
        Button dialog_negative_button_plan = view.findViewById(R.id.dialog_negative_button_plan);
        Button dialog_positive_button_plan = view.findViewById(R.id.dialog_positive_button_plan);
        final PlanTimeAdapter adapter = new PlanTimeAdapter(activity, timeInfos);
        dialog_house_map_listview.setAdapter(adapter);

        dialog_house_map_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the entry at the tapped position flips and the others keep their state, so
                // several days can be checked at once.
                for (int i = 0; i < timeInfos.size(); i++) {
                    selectedItem = timeInfos.get(i);
                    if (position == i) {
                        LogUtils.d("TTT_positon-->", position + ",,,i==" + i);
                        selectedItem.setChecked(!selectedItem.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        dialog_negative_button_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Even the cancel button reports the current ticks to the save listener before
                // onCancel runs.
                if (saveListener != null) {
                    saveListener.onSave(timeInfos);
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        dialog_positive_button_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveListener != null) {
                    saveListener.onSave(timeInfos);
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // The top area is the only in-dialog control that calls dismiss.
        dialog_house_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanSetDialog.this.dismiss();
            }
        });

    }

    /**
     * Receives the dialog's own list object, so later taps change what the receiver holds.
     */
    public interface PlanSaveListener {
        void onSave(List<PlanTimeInfoThree> timeInfos);
    }

    public void setOnSaveListener(PlanSaveListener planSaveListener) {
        this.saveListener = planSaveListener;
    }

    public interface PlanCancelListener {
        void onCancel();
    }

    public interface PlanConfirmListener {
        void onConfirm();
    }

    public void setOnCancelListener(PlanCancelListener planCancelListener) {
        this.cancelListener = planCancelListener;
    }

    public void setOnConfirmListener(PlanConfirmListener planConfirmListener) {
        this.confirmListener = planConfirmListener;
    }

}
