/*
 * Shows a non-cancelable dialog that lists strings in a ListView and has positive and negative
 * buttons. create() inflates the views, builds the dialog and attaches the list adapter, and it
 * must run before the listener setters, refresh(), isShowing() and show(). A list item click or a
 * negative click dismisses the dialog before calling the caller's listener, while a positive click
 * only calls its listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

import java.util.List;

import listadapter.WifiTipListAdapter;

public class WifiTipDialog {
    private Activity activity;
    private Button negativeButton;
    private Button positiveButton;
    private LinearLayout listLayout;
    private ListView listView;
    private List<String> items;
    private Dialog dialog;
    private WifiTipListAdapter adapter;


    public WifiTipDialog(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Asks the adapter to redraw, for use after the items it shows have changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other dialogs, the top-activity check here applies on API 28 and later whatever
     * the cancel setting, and show() returns without showing when it fails.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity)){
                return;
            }
        }

        dialog.show();
    }

    public WifiTipDialog create() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_tip_wifilist, null);
        listLayout = view.findViewById(R.id.dialog_wifi_list_layout);
        listView = view.findViewById(R.id.dialog_wifi_list_view);
        negativeButton = view.findViewById(R.id.dialog_negative_button);
        positiveButton = view.findViewById(R.id.dialog_positive_button);

        dialog = new Dialog(activity,R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Back presses and outside taps cannot close this dialog, so it closes only through its
        // buttons, item clicks or the caller.
        dialog.setCancelable(false);

        adapter = new WifiTipListAdapter(activity,items);

        listView.setAdapter(adapter);
        // The list area takes its width from the dialog_width dimension and its height from its
        // content.
        int wifilistlayout_width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        listLayout.setLayoutParams(new FrameLayout.LayoutParams(wifilistlayout_width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }


    /**
     * The positive button leaves the dialog open; the caller's listener decides whether to dismiss
     * it.
     */
    public WifiTipDialog setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public WifiTipDialog setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Dismisses first, unless the activity is finishing, and then passes the click
                // details on unchanged.
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }

                if (listener != null) {
                    listener.onItemClick(adapterView, view, position, l);
                }
            }
        });
        return this;
    }

    public WifiTipDialog setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same dismiss-then-notify order as an item click.
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }

                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }
}
