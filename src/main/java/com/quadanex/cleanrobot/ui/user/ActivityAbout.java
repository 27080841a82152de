/*
 * Runs the About screen: it shows the app version, the selected server and the size of the local
 * upload-log folder, and reacts to taps on its rows. Rows open the protocol screen, the app-update
 * flow, the website or a server picker, or start a manual log upload through EventBus, or clear
 * the log cache after confirmation. The size label doubles as state: the text "0B" is set after
 * clearing or in showLogText, and it is checked before offering to clear. Choosing a different
 * server rewrites the stored server settings, drops the logged-in user and the device list, and
 * returns to the login screen. Five taps on the logo toggle a stored debug flag.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import app.dialog.RobotDialogBuilder;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityAbout extends BaseActivity {
    private RelativeLayout protocolLayout;
    private RelativeLayout appUpdateLayout;
    private RelativeLayout websiteLayout;
    private RelativeLayout selectServerLayout;
    private ImageView logoImage;

    private View uploadLogLayout;
    private View uploadLogLine;
    private View clearLogCacheLayout;
    private View clearLogCacheLine;
    private TextView logCacheSizeText;
    /**
     * Holds three label-plus-value lines built from cached project settings; fillInfoItems
     * overwrites the initial labels.
     */
    private String[] infoItems;

    /**
     * Counts logo taps toward the five-tap debug toggle and is reset to zero after each toggle.
     */
    private int logoClickCount;

    /**
     * Built lazily and reused while shown; dismissServerDialog drops it, so the next open rebuilds
     * it with the selection current at that time.
     */
    private AlertDialog serverDialog;

    /**
     * Maps a stored host to its position in UrlInfo.HOSTS_JAVA by exact string match. Empty or
     * unknown hosts fall back to index 0, so the first entry acts as the default.
     */
    private int getServerIndex(String server) {
        if (TextUtils.isEmpty(server)) {
            return 0;
        }

        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(server, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 清除本地文件缓存提示
     */
    private void showClearCacheDialog() {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.clear_cache_file)+ "?")
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lists the files in the private uploadLog directory; getDir creates that
                        // directory if it does not exist.
                        List<File> files = FileU.getFiles(getDir("uploadLog", MODE_PRIVATE).getAbsolutePath());
                        // With no files, nothing is deleted, the label stays as it is and no toast
                        // is shown.
                        if(files.size() > 0){
                            for (int i = 0; i < files.size(); i++) {
                                files.get(i).delete();
                            }

                            MessageLogManager.creatLogFile(ActivityAbout.this, 0);
                            // The label is reset to "0B", the exact text onClick compares against
                            // to show the no-cache toast instead of this dialog.
                            ActivityAbout.this.logCacheSizeText.setText("0B");

                            RobotToast.getInstance(ActivityAbout.this).show(ActivityAbout.this.getString(R.string.cache_delet_success));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    private void dismissServerDialog() {
        // Only a dialog that is showing is dismissed and forgotten; if it is hidden or the
        // activity is finishing, the cached instance is kept.
        if (serverDialog != null && serverDialog.isShowing() && !isFinishing()) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    private void fillInfoItems() {
        infoItems[0] = "厂商编号：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "factoryIdSF", "1059");
        infoItems[1] = "Project Type：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "projectTypeSF", "android-ILIFE_robot");
        infoItems[2] = "WiFi前缀：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "wifiPrefixSF", "ILIFE");
    }

    private void showServerDialog() {
        // The current index and host are read once, when the dialog is built, and captured by the
        // click listener; a fresh dialog is built after a choice or cancel dismisses the old one.
        if (serverDialog == null) {
            String[] servers = getResources().getStringArray(R.array.server_name);
            String currentServer = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            int index = getServerIndex(currentServer);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(servers, index, (dialog, which) -> {
                onServerSelected(index, currentServer, dialog, which);
            });
            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> {
                onServerCancel(dialog, which);
            });
            serverDialog = builder.create();
        }
        // Prevents showing the same dialog twice on repeated taps.
        if (!serverDialog.isShowing()) {
            serverDialog.show();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
        setTitleName(R.string.about_title);

        TextView version = (TextView) findViewById(R.id.about_version_text);
        TextView serverTxt = (TextView) findViewById(R.id.tv_server);
        protocolLayout = (RelativeLayout) findViewById(R.id.about_user_protocol_layout);
        appUpdateLayout = (RelativeLayout) findViewById(R.id.about_app_update_layout);
        websiteLayout = (RelativeLayout) findViewById(R.id.about_website_layout);
        selectServerLayout = (RelativeLayout) findViewById(R.id.about_select_server_layout);
        logoImage = (ImageView) findViewById(R.id.about_logo_image);

        uploadLogLayout = findViewById(R.id.upload_log_layout);
        uploadLogLine = findViewById(R.id.upload_log_line);
        clearLogCacheLayout = findViewById(R.id.clear_log_cache_layout);
        clearLogCacheLine = findViewById(R.id.clear_log_cache_line);
        logCacheSizeText = (TextView) findViewById(R.id.log_cache_size_tv);

        String ver = getAppVersion(this);
        // getAppVersion can return an empty string or a null versionName; only null is skipped,
        // which leaves the layout's own text.
        if (ver != null) {
            version.setText(ver);
        }

        String[] servers = getResources().getStringArray(R.array.server_name);
        String currentServer = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // Uses the same lookup as the server dialog, so the label shows the entry at the stored
        // host's index, or the first entry when none is stored.
        int index = getServerIndex(currentServer);
        serverTxt.setText(servers[index]);

        infoItems = new String[]{"厂商编号", "Project Type", "WiFi前缀"};
        fillInfoItems();

        // The upload and clear-cache rows are made visible unconditionally, and the size label is
        // filled with the total size of the upload-log folder.
        uploadLogLayout.setVisibility(View.VISIBLE);
        uploadLogLine.setVisibility(View.VISIBLE);
        clearLogCacheLayout.setVisibility(View.VISIBLE);
        String cacheSize = FileU.getFileLength(getDir("uploadLog", MODE_PRIVATE).getAbsolutePath());
        logCacheSizeText.setText(cacheSize);
        clearLogCacheLine.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (R.id.about_user_protocol_layout == key) {
            startActivity(new Intent(this, ActivityProtocol.class));
        } else if (R.id.about_app_update_layout == key) {
            startUpdateAppActivity();
        } else if (R.id.upload_log_layout == key) {
            // The upload is not done here: a LogMessage is posted on the default EventBus for
            // whichever subscriber handles manual uploads, while a timed loading dialog is shown.
            showTimeOutLoadingDialog(1000 * 10);
            EventBus.getDefault().post(new LogMessage("manual_upload_message", 1));
        } else if (R.id.clear_log_cache_layout == key) {
            // The label text decides, not the folder itself: "0B" means there is nothing to clear.
            if(logCacheSizeText.getText().toString().equals("0B")){
                RobotToast.getInstance(this).show(getString(R.string.no_cache));
            }else{
                showClearCacheDialog();
            }
        } else if (R.id.about_website_layout == key) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Opens the site named by the about_website string in whatever app handles ACTION_VIEW
            // for that URI.
            Uri contentUrl = Uri.parse(getString(R.string.about_website));
            intent.setData(contentUrl);
            startActivity(intent);
        } else if (R.id.about_select_server_layout == key) {
            showServerDialog();
        } else if (R.id.about_logo_image == key) {
            // Pre-increment makes the fifth tap trigger. For example, taps 1 to 4 only count, tap
            // 5 flips the flag and resets the counter, and tap 10 flips it back.
            if (++logoClickCount == 5) {
                boolean switchVal = SharedPreferenceUtil.getFromCache(this, "robot_communication_log",
                        "robot_communication_log", false);
                if (switchVal) {
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log",
                            "robot_communication_log", false);
                    RobotToast.getInstance(this).show(getString(R.string.close_debug_mode));
                } else {
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log",
                            "robot_communication_log", true);
                    RobotToast.getInstance(this).show(getString(R.string.open_debug_mode));
                }
                logoClickCount = 0;
            }
        }
    }

    @Override
    protected void setListeners() {
        protocolLayout.setOnClickListener(this);
        appUpdateLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        selectServerLayout.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        uploadLogLayout.setOnClickListener(this);
        clearLogCacheLayout.setOnClickListener(this);

        // Returning true consumes long presses, so releasing one does not also fire onClick and
        // add a logo tap.
        logoImage.setOnLongClickListener(v -> {
            return true;
        });
    }

    @Override
    protected void showLogText() {
        super.showLogText();
        // runOnUiThread lets this method be called from any thread while the label is still
        // changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityAbout.this.logCacheSizeText.setText("0B");            }
        });
    }

    /**
     * 获取当前App版本号
     */
    public String getAppVersion(Context context) {
        PackageManager packageManager;
        PackageInfo packInfo;
        String version = "";
        packageManager = context.getPackageManager();
        try {
            // Flag 0 asks only for basic package info; a NameNotFoundException leaves the empty
            // default.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void onServerSelected(int currentIndex, String currentServer, DialogInterface dialog, int which) {
        LogUtils.i("ActivityAbout", "ServerIndex : " + which);
        dismissServerDialog();
        // Out-of-range positions and reselecting the current server do nothing. The log line
        // records the newly chosen server.
        if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length && which != currentIndex) {
            String server = UrlInfo.HOSTS_JAVA[which];
            EventBus.getDefault().post(new LogMessage("run_log_message",
                    Utils.getCurrentTime() + "用户选择服务器 " + server + "\n", 2));
            switchServer(server);
        }
    }

    private void onServerCancel(DialogInterface dialog, int which) {
        dismissServerDialog();
    }

    private void switchServer(String server) {
        // The host is stored under both serverUrl and serverUrlJava, and Constants.WS_SERVER_URL
        // and HTTP_SERVER_URL are emptied, before any session data is touched.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", server);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", server);
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";

        // Then the stored user, the device-list cache, the in-memory devices and the token are
        // cleared, native code gets an empty user and the new host, and the login screen is opened
        // with CLEAR_TOP while this activity finishes.
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        BridgeService.sDevices.clear();
        NativeCaller.SetUserInfo(0, "");
        NativeCaller.SetServerHost(server, server);

        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(mContext, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
