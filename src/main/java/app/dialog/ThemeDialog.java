/*
 * Wraps a Dialog that holds a title, a message, an optional input field and two buttons, shown
 * centered at a fixed width or full width at the bottom. create() must run first, because it
 * inflates the views and builds the dialog that every setter, show(), dismiss() and getInput()
 * use. Each setter returns this for chaining, and setting a title, a message, a hint or input text
 * turns that part VISIBLE. Show and dismiss events of the underlying dialog are forwarded to the
 * ThemeDialogListener when one is held.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

/**
 * 系统弹窗样式
 */
public class ThemeDialog {
    private ThemeDialogListener listener;
    private final Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private LinearLayout messageLayout;
    private EditText inputEdit;
    /**
     * true：表示对话框居中显示
     */
    private final boolean centered;

    /**
     * Defaults to true; when false, show() adds a top-activity check on API 28 and later.
     */
    private boolean cancelable = true;

    public ThemeDialog(Activity activity, boolean centered) {
        this.activity = activity;
        this.centered = centered;
    }

    private void onShow(DialogInterface dialog) {
        if (listener != null) {
            listener.onShown();
        }
    }

    public ThemeDialog create() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_robot_theme, null);
        titleView = view.findViewById(R.id.tv_theme_dialog_title);
        messageLayout = view.findViewById(R.id.ll_theme_dialog_msg);
        messageView = view.findViewById(R.id.tv_theme_dialog_msg);
        negativeButton = view.findViewById(R.id.tv_theme_dialog_negative);
        positiveButton = view.findViewById(R.id.tv_theme_dialog_positive);
        inputEdit = view.findViewById(R.id.et_theme_dialog);
        ConstraintLayout clDialog = view.findViewById(R.id.cl_dialog_theme);

        // Centered dialogs take the width from the dialog_theme_width dimension; bottom dialogs
        // span the full width and get the cornered background.
        dialog = new Dialog(activity, R.style.MyDialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (centered) {//弹框居中显示
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_theme_width);
        } else {//弹框底部显示
            clDialog.setBackgroundResource(R.drawable.shape_background_dialog_corner_three);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);

        dialog.setOnDismissListener(this::onDismiss);
        dialog.setOnShowListener(this::onShow);
        dialog.setContentView(view);
        return this;
    }

    public ThemeDialog setMessage(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }

    public ThemeDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ThemeDialog setHint(String hint) {
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.setHint(hint);
        return this;
    }

    /**
     * Leading and trailing spaces are removed, so "  guest " returns "guest".
     */
    public String getInput() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Skips showing when the activity is null or finishing; for a non-cancelable dialog on API 28
     * and later it also skips unless this activity is the top one, as judged by CheckUtil.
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

    public ThemeDialog setPositiveButton(String title, View.OnClickListener listener) {
        return setPositiveButtonWithDismiss(title, listener, true);
    }

    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialog.dismiss();
    }

    private void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * Stores the flag for show() and passes it to the dialog, so back presses and outside taps
     * follow it.
     */
    public ThemeDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
        return this;
    }

    public ThemeDialog setInputText(String text) {
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.setText(text);
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setSelection(text.length());
        }
        return this;
    }

    /**
     * @param title          确认按钮文本
     * @param clickListener  点击监听
     * @param shouldDisMdiss 点击后是否自动关闭dialog
     * @return 当前实例
     */
    public ThemeDialog setPositiveButtonWithDismiss(String title, View.OnClickListener clickListener, boolean shouldDisMdiss) {
        if (!title.isEmpty()) {
            positiveButton.setText(title);
        }

        positiveButton.setOnClickListener(view -> {
            // The dismiss happens before the caller's listener runs, and is skipped while the
            // activity is finishing.
            if (shouldDisMdiss && activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
        return this;
    }

    public ThemeDialog setNegativeButton(String title, View.OnClickListener clickListener) {
        if (!title.isEmpty()) {
            negativeButton.setText(title);
        }

        // dismiss() applies its own guard for a finishing activity before the caller's listener
        // runs.
        negativeButton.setOnClickListener(view -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });

        return this;
    }

    /**
     * onShown and dismiss are called from the dialog's show and dismiss listeners that create()
     * registers.
     */
    public interface ThemeDialogListener {
        void onShown();

        void dismiss();
    }
}
