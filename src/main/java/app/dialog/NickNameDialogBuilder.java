/*
 * Builds and shows a nickname-entry dialog with a title, an edit box and two buttons, inflated
 * from dialog_robot_nick_name. A caller constructs it with an activity, calls create() to inflate
 * the layout and build the Dialog, then chains setters, and finally calls show(). Every setter and
 * show() use views or the dialog that only create() assigns, so create() must come first. The
 * dialog's own show and dismiss events are forwarded to the listener field whenever it is
 * non-null.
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
public class NickNameDialogBuilder {

    private Activity activity;

    private Dialog dialog;
    private TextView titleView;
    private Button negativeButton;
    private Button positiveButton;
    private EditText editText;
    private LinearLayout rootLayout;

    private NickNameDialogListener listener;
    private boolean cancelable = true;

    public NickNameDialogBuilder(Activity activity) {
        this.activity = activity;
    }


    /**
     * Does nothing when the activity is null or finishing, so a late call during teardown is
     * simply ignored.
     */
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // On API 28 and above, a non-cancelable dialog is shown only if
            // CheckUtil.isTopActivity accepts this activity's simple class name; otherwise the
            // call returns without showing anything.
            if (!cancelable && Build.VERSION.SDK_INT >= 28) {
                boolean topActivity = CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity);
                if (!topActivity) {
                    return;
                }
            }
            dialog.show();
        }
    }

    /**
     * Call once before any setter, show() or dismiss(). It inflates the layout with no parent,
     * keeps the views the setters need, and hooks the dialog's show and dismiss events to the
     * listener.
     */
    public NickNameDialogBuilder create() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_robot_nick_name, null);

        rootLayout = (LinearLayout) layout.findViewById(R.id.layout_bg);
        titleView = (TextView) layout.findViewById(R.id.dialog_text_title);
        LinearLayout messageLayout = (LinearLayout) layout.findViewById(R.id.dialog_text_message_layout);
        TextView messageView = (TextView) layout.findViewById(R.id.dialog_text_message);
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
        // The dialog_width dimension, rounded to whole pixels, becomes a fixed root width, and the
        // height wraps its content. FrameLayout params suit the frame that hosts a dialog's
        // content view.
        int count = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(
                count,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(LayoutParams);

        return this;
    }


    /**
     * Makes the edit box visible as well as setting its hint, so a hint alone is enough to show
     * the field.
     */
    public NickNameDialogBuilder setEditHint(String hint) {
        editText.setVisibility(View.VISIBLE);
        editText.setHint(hint);
        return this;
    }


    /**
     * 设置标题
     */
    public NickNameDialogBuilder setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        return this;
    }

    /**
     * dialog消失
     */
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取编辑框输入内容
     *
     * @return 编辑框输入内容
     */
    public String getInputText() {
        // Leading and trailing whitespace is removed, so input made only of spaces comes back as
        // an empty string.
        return editText.getText().toString().trim();
    }


    /**
     * Replaces all existing input filters with one length filter; for example, maxLength 10 stops
     * typed or pasted text beyond 10 characters.
     */
    public NickNameDialogBuilder setMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
        return this;
    }

    public NickNameDialogBuilder setEditText(String text) {
        editText.setVisibility(View.VISIBLE);
        editText.setText(text);
        // Empty or null text leaves focus and cursor as they were.
        if (!TextUtils.isEmpty(text)) {//判断文本框是否有值
            editText.setCursorVisible(true);
            editText.requestFocus();
        }
        return this;
    }

    public NickNameDialogBuilder setPositiveButton(String text, final View.OnClickListener clickListener, final boolean dismissOnClick) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss happens before the caller's listener runs. With dismissOnClick false
                // the dialog stays open, so the listener can check the input and close it later
                // through dismiss().
                if (dismissOnClick && activity != null && !activity.isFinishing())
                    dialog.dismiss();
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        return this;
    }

    public NickNameDialogBuilder setNegativeButton(String text, final View.OnClickListener clickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always closes through the guarded dismiss() first, then calls the listener,
                // which may be null.
                dismiss();
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        return this;
    }

    public interface NickNameDialogListener {
        public abstract void onShow();

        public abstract void dismiss();
    }
}
