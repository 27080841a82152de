/*
 * Bottom sheet with three text buttons: quick map, create map and cancel. build() creates the
 * Dialog and finds the buttons, so it must be called before show(), dismiss() or any listener
 * setter, all of which use those fields. Every public setter binds with autoDismiss true, so the
 * dialog closes first and the given listener runs afterwards. Show and dismiss events go to a
 * ThreeLineCallback when the listener field holds one.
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
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class ThreeLineDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView cancelButton;

    private TextView createMapButton;
    private TextView quickMapButton;

    private boolean checkTopActivity = true;
    private ThreeLineCallback listener;

    public ThreeLineDialog(Activity activity) {
        this.activity = activity;
    }

    private void onShow(DialogInterface dialogInterface) {
        if (listener != null)
            listener.onShow();
    }

    private ThreeLineDialog bindCreateClick(final View.OnClickListener listener, boolean autoDismiss) {
        createMapButton.setOnClickListener(v -> onCreateClick(autoDismiss, listener, v));
        return this;
    }

    public ThreeLineDialog setCreateListener(final View.OnClickListener listener) {
        return bindCreateClick(listener, true);
    }

    private void onCreateClick(boolean autoDismiss, View.OnClickListener listener, View v) {
        // Only checks that activity is non-null, unlike dismiss(), which also skips a finishing
        // activity. The listener runs after the dialog has started closing, and may be null.
        if (autoDismiss && activity != null) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public ThreeLineDialog build() {
        Window window;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_three_lines, null);
        TextView content = (TextView) view.findViewById(R.id.tv_content_dialog_three_lines);
        quickMapButton = (TextView) view.findViewById(R.id.btn_quick_map_dialog_three_lines);
        createMapButton = (TextView) view.findViewById(R.id.btn_create_map_dialog_three_lines);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel_dialog_three_lines);
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        window = dialog.getWindow();
        // Clearing the decor padding lets the full-width, bottom-gravity window place its content
        // edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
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

    private ThreeLineDialog bindCancelClick(final View.OnClickListener listener, boolean autoDismiss) {
        // The click goes to onCancelClick, which closes the dialog through dismiss().
        cancelButton.setOnClickListener(v -> onCancelClick(listener, v));
        return this;
    }

    public ThreeLineDialog setCancelListener(final View.OnClickListener listener) {
        return bindCancelClick(listener, true);
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs for every dismissal, whether from a button, dismiss() or a cancel.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        if (listener != null)
            listener.dismiss();
    }

    private ThreeLineDialog bindQuickMapClick(final View.OnClickListener listener, boolean autoDismiss) {
        quickMapButton.setOnClickListener(v -> onQuickMapClick(autoDismiss, listener, v));
        return this;
    }

    public ThreeLineDialog setQuickMapListener(final View.OnClickListener listener) {
        return bindQuickMapClick(listener, true);
    }

    /**
     * Same order as the create button: close first, then call the listener if one was given.
     */
    private void onQuickMapClick(boolean autoDismiss, View.OnClickListener listener, View v) {
        if (autoDismiss && activity != null) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * dismiss() is skipped while the activity is finishing, but the listener is still called.
     */
    private void onCancelClick(View.OnClickListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
    private interface ThreeLineCallback {
        void onShow();

        void dismiss();
    }
}
