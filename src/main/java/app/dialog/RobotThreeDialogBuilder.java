/*
 * Builds a bottom-sheet style dialog from dialog_robot_three, stretched to full width with no
 * decor padding, holding a title, message, edit box and two text buttons. create() must run before
 * any setter, show() or dismiss(), and it forwards the Dialog's show and dismiss events to the
 * listener field when that field is set. Preset edit text is capped at 16 characters, with the
 * cursor placed after it. resetTitle, hideNegativeButton and setPositiveTextColor let a caller
 * adjust the dialog after it has been built.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

/**
 * 自定义带编辑栏Dialog对话框
 */
public class RobotThreeDialogBuilder {

    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private EditText editText;
    private LinearLayout messageLayout;

    private RobotThreeDialogListener listener;
    private boolean cancelable = true;

    public RobotThreeDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs create() first; it reveals the title view as well as setting its text.
     */
    public RobotThreeDialogBuilder setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Skipped when the activity is null or finishing. On API 28 and above, a non-cancelable dialog
     * is also skipped unless CheckUtil.isTopActivity accepts this activity.
     */
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            if (!cancelable && Build.VERSION.SDK_INT >= 28) {
                boolean topActivity = CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity);
                if (!topActivity) {
                    return;
                }
            }
            dialog.show();
        }
    }

    public RobotThreeDialogBuilder create() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_robot_three, null);

        RelativeLayout rootLayout = (RelativeLayout) layout.findViewById(R.id.layout_bg);
        titleView = (TextView) layout.findViewById(R.id.dialog_text_title);
        messageLayout = (LinearLayout) layout.findViewById(R.id.dialog_text_message_layout);
        messageView = (TextView) layout.findViewById(R.id.dialog_text_message);
        negativeButton = (TextView) layout.findViewById(R.id.dialog_negative_button);
        positiveButton = (TextView) layout.findViewById(R.id.dialog_positive_button);
        editText = (EditText) layout.findViewById(R.id.dialog_edit_text);
        // Window attributes are changed right after the Dialog is built and before its content
        // view is set.
        dialog = new Dialog(activity, R.style.MyDialog);
        Window window = dialog.getWindow();
        // Zero decor padding together with full width and bottom gravity lets the content reach
        // both screen edges along the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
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
        // The content view is attached last; the views found above come from this same inflated
        // layout.
        dialog.setContentView(layout);
        return this;
    }

    /**
     * Hides and clears the title, so a builder already set up can show its dialog without one.
     */
    public RobotThreeDialogBuilder resetTitle() {
        titleView.setVisibility(View.GONE);
        titleView.setText("");
        return this;
    }


    public RobotThreeDialogBuilder setEditHint(String hint) {
        editText.setVisibility(View.VISIBLE);
        editText.setHint(hint);
        return this;
    }


    /**
     * 设置Message提示
     */
    public RobotThreeDialogBuilder setMessage(String message) {
        messageLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);

        return this;
    }


    /**
     * 设置确认按钮，点击后对话框直接消失
     */
    public RobotThreeDialogBuilder setPositiveButton(String text, final View.OnClickListener clickListener) {
        return setPositiveButton(text, clickListener, true);
    }

    /**
     * 获取编辑框输入内容
     *
     * @return 编辑框输入内容
     */
    public String getInputText() {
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

    /**
     * 设置确定按钮的颜色
     *
     * @param color 颜色
     */
    public void setPositiveTextColor(int color) {
        // Takes a resolved color value, not a color resource id.
        positiveButton.setTextColor(color);
    }

    /**
     * 隐藏取消按钮
     */
    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Must follow create(). The stored flag drives the top-activity check in show(), and the
     * Dialog's flag governs back-press cancelling.
     */
    public RobotThreeDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        this.dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Replaces all existing input filters with a single length filter; this is separate from the
     * 16-character cap in setEditText.
     */
    public RobotThreeDialogBuilder setMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
        return this;
    }

    public RobotThreeDialogBuilder setEditText(String text) {
        editText.setVisibility(View.VISIBLE);
        // text must be non-null, since its length is read. Text longer than 16 characters is cut
        // to the first 16; for example, a 20-character name keeps indexes 0 to 15.
        if (text.length() > 16) {
            text = text.substring(0, 16);
        }
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {//判断文本框是否有值
            editText.setSelection(text.length());//设置光标位置到文本末端
        }
        return this;
    }

    public RobotThreeDialogBuilder setPositiveButton(String text, final View.OnClickListener clickListener, final boolean dismissOnClick) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With dismissOnClick false the dialog stays open and the listener decides when to
                // call dismiss().
                if (dismissOnClick && activity != null && !activity.isFinishing())
                    dialog.dismiss();
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        return this;
    }

    /**
     * Unlike the positive setter path, visibility is left unchanged; the layout and
     * hideNegativeButton decide whether this button shows.
     */
    public RobotThreeDialogBuilder setNegativeButton(String text, final View.OnClickListener clickListener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the guarded dismiss() first, then calls the optional listener.
                dismiss();
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        return this;
    }


    /**
     * Receives the Dialog's own show and dismiss events, as wired in create().
     */
    public interface RobotThreeDialogListener {
        public abstract void onShow();

        public abstract void dismiss();
    }
}
