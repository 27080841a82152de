package com.quadanex.cleanrobot.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * Tells the user that the robot is learning the photographed object; it closes when tapped
 * outside or with back.
 */
public class TrainingDialog extends Dialog {

    public TrainingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        TextView text = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xffffffff);
        text.setText(R.string.ai_training_dialog_text);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
