/*
 * Builder-style dialog for a device-share request, with an icon, a message, and accept and reject
 * buttons. build() must run first, because it creates the Dialog and finds the views that setIcon,
 * setMessage and the listener setters use. Those setters return this, so calls can be chained
 * before show(). Show and dismiss events of the underlying Dialog are forwarded to a
 * ShareDeviceCallback when the listener field holds one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class ShareDeviceDialog {
    private final Activity activity;
    private Dialog dialog;
    private ImageView icon;
    private TextView message;
    private Button acceptButton;
    private Button rejectButton;

    private boolean checkTopActivity = true;
    private ShareDeviceCallback listener;

    public ShareDeviceDialog(Activity activity) {
        this.activity = activity;
    }

    private void onShow(DialogInterface dialogInterface) {
        if (listener != null)
            listener.onShow();
    }

    public ShareDeviceDialog build() {
        Window window;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_share_dev, null);
        icon = (ImageView) view.findViewById(R.id.iv_dialog_share_dev);
        message = (TextView) view.findViewById(R.id.tv_user_dialog_share_dev);
        acceptButton = (Button) view.findViewById(R.id.btn_accept_dialog_share_dev);
        rejectButton = (Button) view.findViewById(R.id.btn_reject_dialog_share_dev);
        dialog = new Dialog(activity, R.style.MyDialog);
        window = dialog.getWindow();
        // The transparent window background lets only the inflated layout draw. The decor view
        // gets 45 pixels of padding on each side, so the full-width window leaves a margin around
        // the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(45, 0, 45, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is centered, and its width is MATCH_PARENT, so the horizontal padding above
        // decides the visible width.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        // Dismissal through dismiss(), the buttons or a cancel all end here.
        dialog.setOnDismissListener(this::onDismissed);
        dialog.setOnShowListener(this::onShow);
        dialog.setContentView(view);
        return this;
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            if (!checkTopActivity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                if (!CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity)) {
                    return;
                }
            }
            dialog.show();
        }
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private void onDismissed(DialogInterface dialogInterface) {
        if (listener != null)
            listener.dismiss();
    }

    public ShareDeviceDialog setIcon(int id) {
        icon.setImageResource(id);
        return this;
    }

    public ShareDeviceDialog setMessage(String sm) {
        message.setText(sm);
        return this;
    }

    /**
     * With autoDismiss true, the dialog closes before the listener runs. With false, it stays open
     * and the listener must close it. A null listener still allows the dismissal.
     */
    public ShareDeviceDialog setAcceptListener(final View.OnClickListener listener, boolean autoDismiss) {
        acceptButton.setOnClickListener(v -> onAcceptClick(autoDismiss, listener, v));
        return this;
    }

    private void onAcceptClick(boolean autoDismiss, View.OnClickListener listener, View v) {
        // Uses the same finishing check as dismiss(): a finishing activity skips the dismissal,
        // but the listener still runs.
        if (autoDismiss && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Dismisses the dialog, then calls the listener.
     *
     * @param listener Callback when reject button clicked
     */
    public ShareDeviceDialog setRejectListener(final View.OnClickListener listener) {
        rejectButton.setOnClickListener(v -> onRejectClick(listener, v));
        return this;
    }

    /**
     * Always dismisses through dismiss() before calling the listener, so rejecting gives no way to
     * keep the dialog open.
     */
    private void onRejectClick(View.OnClickListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
    public interface ShareDeviceCallback {
        void onShow();

        void dismiss();
    }
}
