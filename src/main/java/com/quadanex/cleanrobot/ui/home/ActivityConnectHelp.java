package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * Help for a robot that shows as offline: the home screens open it from their warning button when
 * that button reads "connect" (R.string.home_warn_connect).
 */
public class ActivityConnectHelp extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_connect_help);
        setTitleName(R.string.connect_help_title);
        TextView stepsText = findViewById(R.id.connect_help_steps);
        StringBuilder steps = new StringBuilder();
        String[] items = getResources().getStringArray(R.array.connect_help_steps);
        for (int i = 0; i < items.length; i++) {
            steps.append(i + 1).append(". ").append(items[i]).append('\n');
        }
        stepsText.setText(steps.toString().trim());
    }

    @Override
    public void onClick(View v) {
    }
}
