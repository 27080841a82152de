/*
 * Bottom-anchored single-choice dialog for picking a room name from seven preset strings. The
 * constructor resolves the names and wraps each in a NameAreaBean for AreaRenameAdapter. Each tap
 * updates selectedName and selectedIndex together and reports the name at once to the name-select
 * listener. The confirm button reports only the index. Neither button closes the dialog; that is
 * left to the listeners, the top area, back, or a touch outside.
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
import com.quadanex.cleanrobot.bean.NameAreaBean;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AreaRenameAdapter;

/**
 * 房间名字
 */
public class RenameAreaDialog extends Dialog {
    /**
     * Index order here is both the list order and the index passed to onConfirm: 0 living room, 1
     * bedroom, 2 toilet, 3 kitchen, 4 balcony, 5 default, 6 custom, by their resource names.
     */
    private String[] names = new String[7];
    /**
     * Null until the first tap.
     */
    private String selectedName;
    private List<NameAreaBean> nameAreas = new ArrayList<>();
    private Window window;
    private NameSelectListener nameSelectListener;
    /**
     * Starts at 0, so confirming without any tap reports the first entry, the living-room name.
     */
    private int selectedIndex;

    private RenameCancelListener cancelListener;
    private RenameConfirmListener confirmListener;

    public RenameAreaDialog(Activity activity) {
        super(activity, R.style.Theme_Light_Dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_area, null);
        TextView dialog_set_title = view.findViewById(R.id.dialog_set_title);
        dialog_set_title.setText(activity.getResources().getString(R.string.Rename));

        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Replaces any existing window flags with FLAG_DIM_BEHIND alone, at half dim, behind the
        // full-screen window.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.5F;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        int deviceType = AppCache.deviceType;
        if (deviceType == 21 ||
                deviceType == 24 ||
                deviceType == 45 ||
                deviceType == 41 ||
                deviceType == 30 ||
                deviceType == 15 ||
                deviceType == 40) {
            names = new String[7];
        }
        names[0] = activity.getString(R.string.clean_plan_living_room);
        names[1] = activity.getString(R.string.clean_plan_bedroom);
        names[2] = activity.getString(R.string.clean_plan_toilet);
        names[3] = activity.getString(R.string.clean_plan_kitchen);
        names[4] = activity.getString(R.string.clean_plan_balcony);
        names[5] = activity.getString(R.string.clean_plan_default);
        names[6] = activity.getString(R.string.clean_plan_custom);

        for (int i = 0; i < names.length; i++) {
            NameAreaBean info = new NameAreaBean();
            info.setNameArea(names[i]);
            nameAreas.add(info);
        }
        RelativeLayout dialog_house_top_layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView dialog_house_map_listview = view.findViewById(R.id.dialog_set_voice_listView);
        TextView dialog_negative_button_plan = view.findViewById(R.id.dialog_negative_button_plan);
        TextView dialog_positive_button_plan = view.findViewById(R.id.dialog_positive_button_plan);
        final AreaRenameAdapter adapter = new AreaRenameAdapter(activity, nameAreas);
        dialog_house_map_listview.setAdapter(adapter);

        dialog_house_map_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry is visited, not just the tapped one, so the entry checked before is
                // cleared. For example, tapping 3 after 1 leaves only 3 checked.
                for (int i = 0; i < nameAreas.size(); i++) {
                    NameAreaBean nameAreaBean = nameAreas.get(i);
                    nameAreaBean.setChecked(false);//先全部清空，再根据情况进行更新，保证子项中每次只能有一个是true的状态
                    if (position == i) {
                        LogUtils.d("TTT_position", position + "");
                        nameAreaBean.setChecked(true);
                        // Name and index are set together, so the name sent below and the index
                        // sent on confirm refer to the same entry.
                        selectedName = nameAreas.get(position).getNameArea();
                        selectedIndex = position;
                    }
                }

                // Refreshes once after the loop, when exactly one entry is checked.
                adapter.notifyDataSetChanged();
                if (nameSelectListener != null) {
                    // Fires on every tap, including a repeat tap on the entry already selected.
                    nameSelectListener.onNameSelected(selectedName);
                }
            }
        });

        dialog_negative_button_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // Passes the index rather than the name; a receiver maps it back through the order of
        // names above.
        dialog_positive_button_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(selectedIndex);
                }
            }
        });

        // Tapping the top area is the only in-dialog control that dismisses.
        dialog_house_top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenameAreaDialog.this.dismiss();
            }
        });

    }

    public interface RenameCancelListener {
        void onCancel();
    }

    public void setOnRenameCancelListener(RenameCancelListener renameCancelListener) {
        this.cancelListener = renameCancelListener;
    }

    public interface RenameConfirmListener {
        void onConfirm(int selectedIndex);
    }

    public void setOnRenameConfirmListener(RenameConfirmListener renameConfirmListener) {
        this.confirmListener = renameConfirmListener;
    }

    public interface NameSelectListener {
        void onNameSelected(String name);
    }

    public void setOnNameSelectListener(NameSelectListener nameSelectListener) {
        this.nameSelectListener = nameSelectListener;
    }
}
