/*
 * Shows a short notice in a dialog that closes on its own. The constructor builds a padded,
 * centred text view on a white background, and show() queues a delayed dismiss on the window's
 * decor view. A tap on the text or outside the dialog closes it sooner.
 */
package com.quadanex.cleanrobot.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * Short notice that a consumable's usage was reset; it closes itself after a moment or on a tap.
 */
public class ResetSuccessDialog extends Dialog {

    private static final long SHOW_MILLIS = 1500;

    public ResetSuccessDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        TextView text = new TextView(context);
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText(R.string.consumables_reset_success);
        setContentView(text);
        setCanceledOnTouchOutside(true);
        text.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // The isShowing check keeps the timer from dismissing a dialog that a tap already closed
        // within the 1500 ms.
        getWindow().getDecorView().postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
