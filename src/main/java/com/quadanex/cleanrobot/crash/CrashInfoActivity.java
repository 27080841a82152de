/*
 * Shows a crash screen whose message comes from the "EXCEPTION_MESSAGE" extra of the launching
 * intent. The show-info button is made visible only when that extra is present. Tapping it hides
 * the error layout, puts the message in the detail view and reveals the copy button, which writes
 * the message to the clipboard. Back and the restart button both end in moveTaskToBack(true).
 */
package com.quadanex.cleanrobot.crash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quadanex.cleanrobot.R;

public class CrashInfoActivity extends AppCompatActivity {

    private LinearLayout errorLayout;
    private TextView detailText;
    private String exceptionMessage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color and light-icon flag are set on the window before super.onCreate and
        // setContentView. On releases below API 23 (M), both helpers do nothing.
        applyStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar();
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_crash_info);

        errorLayout = findViewById(R.id.ll_crash_error);
        Button restartButton = findViewById(R.id.btn_app_restart);
        Button showInfoButton = findViewById(R.id.btn_show_exception_info);
        Button crashClipboard = findViewById(R.id.btn_crash_clipboard);
        detailText = findViewById(R.id.tv_crash_detail);

        Intent intent = getIntent();
        // When the extra is missing, exceptionMessage stays null and the show-info button keeps
        // whatever visibility the layout gives it.
        if (intent != null && intent.getStringExtra("EXCEPTION_MESSAGE") != null) {
            exceptionMessage = intent.getStringExtra("EXCEPTION_MESSAGE");
            showInfoButton.setVisibility(View.VISIBLE);
        }
        // Restart is hidden here whatever the intent holds, although its click listener is still
        // attached.
        restartButton.setVisibility(View.GONE);
        restartButton.setOnClickListener(this::onRestartClick);
        showInfoButton.setOnClickListener(v -> {
            showExceptionDetail(crashClipboard,v);
        });

        crashClipboard.setOnClickListener(this::onCopyClick);
    }

    private void showExceptionDetail(Button button, View v) {
        errorLayout.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        detailText.setText(exceptionMessage);
    }

    private void onRestartClick(View view) {
        moveAppToBack();
    }

    private void onCopyClick(View view) {
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies exceptionMessage as plain text under the label "Label", then shows a short toast.
        cm.setPrimaryClip(ClipData.newPlainText("Label", exceptionMessage));
        Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    private void moveAppToBack() {
        moveTaskToBack(true);
    }

    private void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            int vis = decorView.getSystemUiVisibility();
            // ORs the light-status-bar flag into the current visibility bits, so other system UI
            // flags already set are kept. This gives dark icons to suit the white bar.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(vis);
        }
    }

    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Translucent status must be cleared and system-bar background drawing enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
