/*
 * Bottom-anchored dialog offering two mopping patterns, each row carrying a title and a
 * description string resource. The index passed to the constructor checks the matching row, and
 * the same items list backs MopAdapter so the click handler can move the checked flag and redraw.
 * Clicks go to one select, one cancel and one confirm listener field. The On*Listener setters
 * adapt their own interfaces into those same fields, and only a tap on the top layout, outside the
 * window or the back key closes the dialog.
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
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MopAdapter;

public class MoppingPatternDialog extends Dialog {
    private MoppingSelectListener selectListener;
    private MoppingConfirmListener confirmListener;
    private MoppingCancelListener cancelListener;
    private int selectedIndex;
    private Window window;
    private List<PlanTimeInfoThree> items = new ArrayList<PlanTimeInfoThree>();
    private PlanTimeInfoThree item;

    public MoppingPatternDialog(Activity activity, int index) {
        super(activity, R.style.Theme_Light_Dialog);
        new ArrayList<Boolean>();
        // Expected to be 0 for the first row or 1 for the second. Any other value leaves both rows
        // unchecked.
        selectedIndex = index;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_mopping, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // Parallel arrays: entry i of itemStrId is the row title resource and entry i of
        // textStrlId is its description resource.
        int[] itemStrId = new int[2];
        int[] textStrlId = new int[2];

        itemStrId[0] = R.string.S_shaped_pattern;
        itemStrId[1] = R.string.Y_shaped_pattern;

        textStrlId[0] = R.string.S_shaped_pattern_text;
        textStrlId[1] = R.string.Mopping_more_finely;

        for (int i = 0; i < 2; i++) {
            item = new PlanTimeInfoThree();
            item.setMop(itemStrId[i]);
            item.setMopText(textStrlId[i]);
            // Example: an index of 1 checks only the second row.
            if (i==selectedIndex) {
                item.setChecked(true);
            }
            items.add(item);
        }

        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.dialog_house_top_layout);
        ListView listView = (ListView) view.findViewById(R.id.dialog_set_mopping_listView);
        TextView negativeButton = (TextView) view.findViewById(R.id.dialog_negative_button_plan);
        TextView positiveButton = (TextView) view.findViewById(R.id.dialog_positive_button_plan);

        final MopAdapter adapter = new MopAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice update: every row is unchecked, the clicked position is checked,
                // and notifyDataSetChanged redraws the list from the modified items.
                for (int i = 0; i < items.size(); i++) {
                    PlanTimeInfoThree petitem = items.get(i);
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
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // Neither confirm nor cancel dismisses the dialog, so the listener decides whether it
        // closes.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSelectListener(MoppingSelectListener listener) {
        selectListener = listener;
    }

    public void setCancelListener(MoppingCancelListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(MoppingConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Stores a method reference in selectListener, so this setter and setSelectListener overwrite
     * each other and the last call wins. Passing null throws a NullPointerException here, because
     * the method reference is bound to the listener.
     */
    public void setOnPatternSelectedListener(OnPatternSelectedListener listener) {
        setSelectListener(listener::onPatternSelected);
    }

    /**
     * Same overwriting and non-null rule as the pattern setter, applied to the cancel listener
     * field.
     */
    public void setOnCancelClickListener(OnCancelClickListener listener) {
        setCancelListener(listener::onCancelClick);
    }

    /**
     * Same overwriting and non-null rule, applied to the confirm listener field.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        setConfirmListener(listener::onConfirmClick);
    }

    public interface OnPatternSelectedListener {
        void onPatternSelected(int pattern);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface MoppingSelectListener {
        void onSelect(int position);
    }

    public interface MoppingCancelListener {
        void onCancel();
    }

    public interface MoppingConfirmListener {
        void onConfirm();
    }
}
