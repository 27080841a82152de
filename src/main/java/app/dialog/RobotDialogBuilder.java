/*
 * Builds a general alert dialog from dialog_robot with an optional title, message, edit box and
 * two buttons. create() inflates the layout, creates the Dialog and forwards its show and dismiss
 * events to the RobotDialogListener. Every other method, except the listener setter, uses what
 * create() assigned, so the call order is create(), then setters, then show(). Each section keeps
 * the visibility the layout gives it until setTitle, setMessage or an edit setter reveals it.
 * show() and dismiss() do nothing when the activity is null or finishing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

/**
 * 自定义带编辑栏Dialog对话框
 */
public class RobotDialogBuilder {

    private Activity activity;

    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private EditText editText;
    private LinearLayout messageLayout;
    private LinearLayout rootLayout;

    private RobotDialogListener listener;

    /**
     * Mirrors the value given to setCancelable; show() reads it to decide whether to run the
     * top-activity check.
     */
    private boolean cancelable = true;

    public RobotDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until create() has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Reads the dialog directly, so create() must have run.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // On API 28 and above, a non-cancelable dialog appears only when
            // CheckUtil.isTopActivity accepts this activity's simple class name; otherwise show()
            // returns quietly.
            if (!cancelable && Build.VERSION.SDK_INT >= 28) {
                boolean topActivity = CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity);
                if (!topActivity) {
                    return;
                }
            }
            dialog.show();
        }
    }

    public RobotDialogBuilder create() {
        // Inflated with no parent, which is why the root's layout params are set explicitly
        // further down.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_robot, null);

        rootLayout = (LinearLayout) layout.findViewById(R.id.layout_bg);
        titleView = (TextView) layout.findViewById(R.id.dialog_text_title);
        messageLayout = (LinearLayout) layout.findViewById(R.id.dialog_text_message_layout);
        messageView = (TextView) layout.findViewById(R.id.dialog_text_message);
        negativeButton = (Button) layout.findViewById(R.id.dialog_negative_button);
        positiveButton = (Button) layout.findViewById(R.id.dialog_positive_button);
        editText = (EditText) layout.findViewById(R.id.dialog_edit_text);

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });

        // getDimensionPixelOffset truncates the dimension to whole pixels. That value becomes the
        // fixed root width, while the height wraps the content.
        int count = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(
                count,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(LayoutParams);

        return this;
    }


    public RobotDialogBuilder setEditHint(String hint) {
        editText.setVisibility(View.VISIBLE);
        editText.setHint(hint);
        return this;
    }


    /**
     * 设置Message提示
     */
    public RobotDialogBuilder setMessage(String message) {
        // Reveals the whole message container, not only the text view.
        messageLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);

        return this;
    }


    /**
     * 设置标题
     */
    public RobotDialogBuilder setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        return this;
    }

    /**
     * 设置确认按钮，点击后对话框直接消失
     */
    public RobotDialogBuilder setPositiveButton(String text, final View.OnClickListener clickListener) {
        // Delegates with dismissOnClick true, so the dialog closes before the listener runs.
        return setPositiveButton(text, clickListener, true);
    }

    /**
     * 获取编辑框输入内容
     *
     * @return 编辑框输入内容
     */
    public String getInputText() {
        // Trims leading and trailing whitespace; input of only spaces yields an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * dialog消失
     */
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public void setDialogListener(RobotDialogListener listener) {

        // Only show or dismiss events after this call reach the new listener; passing null stops
        // forwarding.
        this.listener = listener;
    }

    /**
     * Must follow create(). It stores the flag for show() and applies it to the Dialog, so back
     * presses follow it too.
     */
    public RobotDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        this.dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Replaces all existing input filters with one length filter; for example, 8 stops input at 8
     * characters.
     */
    public RobotDialogBuilder setMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
        return this;
    }

    public RobotDialogBuilder setEditText(String text) {
        editText.setVisibility(View.VISIBLE);
        editText.setText(text);
        // Only non-empty text shows the cursor and takes focus; null or empty text leaves both
        // unchanged.
        if (!TextUtils.isEmpty(text)) {//判断文本框是否有值
            editText.setCursorVisible(true);
            editText.requestFocus();
        }
        return this;
    }

    public RobotDialogBuilder setPositiveButton(String text, final View.OnClickListener clickListener, final boolean dismissOnClick) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With dismissOnClick false the dialog stays open, so the listener can check the
                // input before closing it through dismiss().
                if (dismissOnClick && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        return this;
    }

    public RobotDialogBuilder setNegativeButton(String text, final View.OnClickListener clickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the guarded dismiss() first, then calls the optional listener.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        return this;
    }


    /**
     * Receives the Dialog's own show and dismiss events, as wired in create().
     */
    public interface RobotDialogListener {
        public abstract void onShow();

        public abstract void dismiss();
    }
}
