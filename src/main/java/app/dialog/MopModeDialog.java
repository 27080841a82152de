/*
 * Bottom-anchored dialog for choosing one of three mop modes from a single-choice list. The
 * constructor builds one VibrationInfo per mode name and checks the row whose name equals the
 * passed status string. It shares the items list with VibrationAdapter, which the click handler
 * updates in place. Selection, cancel and confirm go to optional listeners, and only a tap on the
 * top layout, outside the window or the back key closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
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
import com.quadanex.cleanrobot.bean.VibrationInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.VibrationAdapter;

public class MopModeDialog extends Dialog {
    private MopModeSelectListener selectListener;
    private MopModeConfirmListener confirmListener;
    private MopModeCancelListener cancelListener;
    private List<VibrationInfo> items = new ArrayList<VibrationInfo>();
    private Window window;
    /**
     * Reused for every row during construction, so afterwards it refers to the last row created.
     */
    private VibrationInfo item;


    public MopModeDialog(Activity context, String status) {
        super(context, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_dust, null);

        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen and dims the content behind it to half strength.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // This order fixes the positions sent to the select listener: 0 normal, 1 powerful, 2
        // close.
        String statusName[] = new String[3];
        statusName[0] = context.getString(R.string.home_vibration_mop_normal);
        statusName[1] = context.getString(R.string.home_vibration_mop_powerful);
        statusName[2] = context.getString(R.string.home_vibration_mop_close);

        for (int i = 0; i < 3; i++) {
            String name = statusName[i];

            item = new VibrationInfo();

            // Matching compares against the text from the current resources, so status must be
            // that same string. A null or unmatched status leaves every row unchecked.
            if (TextUtils.equals(name, status)) {
                item.setChecked(true);
            }
            item.setStatus(name);
            items.add(item);
        }

        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.dialog_house_top_layout);
        ListView listView = (ListView) view.findViewById(R.id.dialog_set_mopping_listView);
        Button negativeButton = (Button) view.findViewById(R.id.dialog_negative_button_plan);
        Button positiveButton = (Button) view.findViewById(R.id.dialog_positive_button_plan);

        final VibrationAdapter adapter = new VibrationAdapter(context, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> onItemSelected(adapter, parent, view1, position, id));
        negativeButton.setOnClickListener(this::onCancelClick);
        positiveButton.setOnClickListener(this::onConfirmClick);
        topLayout.setOnClickListener(this::onBackgroundClick);
    }

    /**
     * Unchecks all rows, checks the clicked one and redraws the list. It then reports only the
     * position, which callers map back through the order above.
     */
    private void onItemSelected(VibrationAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < items.size(); i++) {
            VibrationInfo petitem = items.get(i);
            petitem.setChecked(false);
            if (position == i) {
                petitem.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelect(position);
        }
    }

    /**
     * Confirm does not dismiss, so the listener must close the dialog if that is wanted.
     */
    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    /**
     * Cancel likewise only notifies and leaves the dialog open.
     */
    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setSelectListener(MopModeSelectListener listener) {
        selectListener = listener;
    }

    public void setCancelListener(MopModeCancelListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(MopModeConfirmListener listener) {
        confirmListener = listener;
    }

    public interface MopModeSelectListener {
        void onSelect(int position);
    }

    public interface MopModeCancelListener {
        void onCancel();
    }

    public interface MopModeConfirmListener {
        void onConfirm();
    }

}
