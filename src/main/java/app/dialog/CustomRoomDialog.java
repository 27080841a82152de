/*
 * Shows a dialog with a title, a text input and two buttons, and returns the trimmed input through
 * getText(). build() inflates the layout, caches the views, wraps them in a Dialog and must run
 * before any other method, because every field except activity stays null until then. The negative
 * button closes the dialog by itself. The positive button only forwards to the listener from
 * setPositiveListener, so the caller decides when to dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

/**
 * Custom Room Name Dialog
 */

public class CustomRoomDialog {
    private Activity activity;
    private Dialog dialog;
    private RelativeLayout layout;

    private EditText input;
    private Button positiveButton;
    private TextView title;
    private Button negativeButton;

    /**
     * When false, show() on Android P and later also requires CheckUtil.isTopActivity to report
     * this activity as on top.
     */
    private boolean checkTopActivity = true;

    public CustomRoomDialog(Activity activity) {
        this.activity = activity;
    }

    public CustomRoomDialog build() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_custom_room, null);

        layout = (RelativeLayout) view.findViewById(R.id.dialog_custom_layout);
        negativeButton = (Button) view.findViewById(R.id.dialog_negative_button);
        positiveButton = (Button) view.findViewById(R.id.dialog_positive_button);
        input = (EditText) view.findViewById(R.id.dialog_custom_rename_edit);
        title = (TextView) view.findViewById(R.id.dialog_title_text);

        title.setTextColor(Color.WHITE);
        input.setTextColor(Color.WHITE);

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
        // Width comes from the dialog_width dimension in whole pixels, while the height wraps the
        // content.
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        return this;
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public String getText() {
        // Leading and trailing whitespace is dropped: an input of "  Kitchen " yields "Kitchen",
        // and an input of only spaces yields an empty string.
        return input.getText().toString().trim();
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            // The top-activity test runs only when checkTopActivity is false on P or newer.
            // Otherwise the dialog shows whenever the activity is alive.
            if (!checkTopActivity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                if (!CheckUtil.isTopActivity(activity.getClass().getSimpleName(), activity)) {
                    return;
                }
            }
            dialog.show();
        }
    }

    private void onNegativeClick(View v) {
        dismiss();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public CustomRoomDialog setPositiveListener(final View.OnClickListener listener) {
        // Each call replaces the previous listener. A null listener is accepted, and dispatchClick
        // then ignores the click.
        this.positiveButton.setOnClickListener(v -> dispatchClick(listener, v));
        return this;
    }

    private static void dispatchClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
