/*
 * Bottom-anchored dialog for choosing one of four dust times values (30, 60, 90, 120) from either
 * a list or a wheel. The constructor builds one DustTimesBean per value, marks the one matching
 * the passed value and gives the same items list to the adapter. Both selection handlers therefore
 * change the checked flags in place, refresh the list and report to the select listener. Cancel
 * and confirm only notify their listeners and leave dismissal to the caller, while tapping the top
 * layout dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.DustTimesBean;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.views.CycleWheelView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DustTimesAdapter;

public class DustTimesDialog extends Dialog {
    private DustTimesSelectListener selectListener;
    private DustTimesConfirmListener confirmListener;
    private DustTimesCancelListener cancelListener;
    private CycleWheelView wheel;
    /**
     * Index into items of the preselected value: for dustTimes 90 it becomes 2.
     */
    private int selectedIndex;
    private Window window;

    private List<DustTimesBean> items = new ArrayList<DustTimesBean>();

    /**
     * dustTimes is a value (30, 60, 90 or 120), not an index. If it matches none of them,
     * selectedIndex stays 0, and the wheel starts at the first entry.
     */
    public DustTimesDialog(Activity activity, int dustTimes) {
        super(activity, R.style.Theme_Light_Dialog);

        int[] times = new int[4];

        selectedIndex = 0;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_dust_times, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        // The window is stretched to the whole screen and dims what lies behind it to half
        // strength.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        // Both a touch outside the window and the back key cancel the dialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        times[0] = 30;
        times[1] = 60;
        times[2] = 90;
        times[3] = 120;

        // Example: with dustTimes 60, only i = 1 matches, so selectedIndex becomes 1 and only the
        // second bean starts checked. A value such as 45 matches nothing, and no bean starts
        // checked.
        for (int i = 0; i < 4; i++) {
            int time = times[i];
            DustTimesBean petitem = new DustTimesBean();
            petitem.setTimes(time);
            if (time == dustTimes) {
                selectedIndex = i;
                petitem.setChecked(true);
            }
            items.add(petitem);
        }

        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.dialog_house_top_layout);
        ListView listView = (ListView) view.findViewById(R.id.dialog_set_voice_listView);
        TextView negativeButton = (TextView) view.findViewById(R.id.dialog_negative_button_plan);
        TextView positiveButton = (TextView) view.findViewById(R.id.dialog_positive_button_plan);

        final DustTimesAdapter adapter = new DustTimesAdapter(activity, items);
        listView.setAdapter(adapter);
                listView.setOnItemClickListener((parent, view1, position, id) -> onItemSelected(adapter, parent, view1, position, id));
        negativeButton.setOnClickListener(this::onCancelClick);
        positiveButton.setOnClickListener(this::onConfirmClick);
        topLayout.setOnClickListener(this::onBackgroundClick);

        // Looked up through the dialog's window, which already holds the inflated view.
        wheel = (CycleWheelView) findViewById(R.id.cycleWheelView);
        List<String> labels = new ArrayList<>();
        // Labels are i * 30 for i from 1 to 4, giving "30", "60", "90", "120" in the same order as
        // items, so a wheel position equals an items index.
        for (int i = 1; i <= 4; i++) {
            labels.add(i * 30 + "");
        }
        wheel.setSelection(selectedIndex);
        wheel.setLabels(labels);
        wheel.setAlphaGradual(0.5f);
        wheel.setCycleEnable(true);
        try {
            // If setting the visible size fails, the error is only printed and construction
            // continues.
            wheel.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        wheel.setOnWheelItemSelectedListener((position, label) -> onWheelSelected(adapter, position, label));
    }

    private void onItemSelected(DustTimesAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        // Every flag is cleared and then only the clicked row is set, so at most one bean stays
        // checked before the list is redrawn.
        for (int i = 0; i < items.size(); i++) {
            DustTimesBean petitem = items.get(i);
            petitem.setChecked(false);
            if (position == i) {
                LogUtils.d("TTT_position", position + "");
                petitem.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            // The name passed here is String.valueOf of the bean, while the wheel path passes its
            // label text, such as "90".
            selectListener.onSelect(position, String.valueOf(items.get(position)));
        }
    }

    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Same single-choice update as a list click, driven by the wheel. A position past the last
     * item would leave every row unchecked.
     */
    private void onWheelSelected(DustTimesAdapter adapter, int position, String name) {
        for (int i = 0; i < items.size(); i++) {
            DustTimesBean petitem = items.get(i);
            petitem.setChecked(false);
            if (position == i) {
                petitem.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelect(position, name);
        }
    }

    /**
     * Handlers read the listener fields at event time, so the most recent setter call wins, and
     * null silences that event.
     */
    public void setSelectListener(DustTimesSelectListener listener) {
        selectListener = listener;
    }

    public void setCancelListener(DustTimesCancelListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(DustTimesConfirmListener listener) {
        confirmListener = listener;
    }

    public interface DustTimesSelectListener {
        void onSelect(int position, String name);
    }

    public interface DustTimesCancelListener {
        void onCancel();
    }

    public interface DustTimesConfirmListener {
        void onConfirm();
    }

}
