/*
 * Shows a full-width dialog with a vertical RecyclerView of SSID strings, a title and a back icon.
 * The dialog registers itself as the adapter's click listener and forwards each row click to the
 * WifiSelectListener. create() builds the views and the dialog and must run before show(); the
 * back icon dismisses the dialog, and the dialog's show and dismiss events are forwarded to the
 * WifiDialogListener when one is held.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WifiListAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

import java.util.List;

/**
 * wifi列表
 */
public class WifiListDialog implements WifiListAdapter.WifiClickListener {

    private final Activity activity;
    private WifiSelectListener selectListener;
    private WifiDialogListener callback;
    private final List<String> wifiList;
    private Dialog dialog;

    /**
     * Starts false, so show() on API 28 and later also requires this activity to be the top one.
     */
    private boolean cancelable = false;

    public WifiListDialog(Activity activity, List<String> data) {
        this.activity = activity;
        this.wifiList = data;
    }

    private void onShow(DialogInterface dialog) {
        if (callback != null) {
            callback.onShown();
        }
    }

    /**
     * Forwards without a null check, so setOnWifiSelectListener must be called before the first
     * row click.
     */
    @Override
    public void onWifiClick(String SSID, int position) {
        selectListener.onWifiSelected(SSID, position);
    }

    public WifiListDialog create() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_wifi_list, null);
        ImageView iv_back_dialog_wifi = view.findViewById(R.id.iv_back_dialog_wifi);
        TextView tv_title_dialog_wifi = view.findViewById(R.id.tv_title_dialog_wifi);
        RecyclerView rv_dialog_wifi = view.findViewById(R.id.rv_dialog_wifi);

        LinearLayoutManager manager = new LinearLayoutManager(activity.getApplicationContext(), RecyclerView.VERTICAL, false);
        rv_dialog_wifi.setLayoutManager(manager);
        // The adapter gets the application context and the list reference passed to the
        // constructor.
        WifiListAdapter adapter = new WifiListAdapter(activity.getApplicationContext(), wifiList);
        rv_dialog_wifi.setAdapter(adapter);
        adapter.setClickListener(this);

        rv_dialog_wifi.setNestedScrollingEnabled(true);

        dialog = new Dialog(activity, R.style.MyDialog);
        Window window = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width and zero horizontal margin lets the
        // content reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);

        iv_back_dialog_wifi.setOnClickListener(this::onBackClick);
        dialog.setOnDismissListener(this::onDismiss);
        dialog.setOnShowListener(this::onShow);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Skips showing when the activity is null or finishing, or, on API 28 and later while not
     * cancelable, when this activity is not the top one.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!cancelable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity)) {
                return;
            }
        }

        dialog.show();
    }

    private void onBackClick(View view) {
        dialog.dismiss();
    }

    /**
     * Runs for every dismiss, including the one from the back icon.
     */
    private void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.dismiss();
        }
    }

    public void setOnWifiSelectListener(WifiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface WifiSelectListener {
        void onWifiSelected(String SSID, int position);
    }

    public interface WifiDialogListener {
        void onShown();

        void dismiss();
    }
}
