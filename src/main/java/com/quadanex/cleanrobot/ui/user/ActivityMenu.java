/*
 * Runs the user settings menu. It shows the stored mobile number and avatar, opens the password,
 * language, help, about and device-sharing screens, persists the map display switch, and handles
 * logout. Logout goes through a confirmation dialog and a request via Robot.getMasterRequest, and
 * onResponse routes the reply to onLogoutResponse, which clears the session and opens the login
 * screen. Server replies carrying a new avatar URL start a download on a plain thread, and the
 * decoded bitmap is kept in avatarBitmap and passed to avatarHandler for display. Returning from
 * the language screen with RESULT_OK makes this screen restart itself.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import app.dialog.RobotDialogBuilder;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class ActivityMenu extends BaseActivity {
    private RelativeLayout languageLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout helpLayout, aboutLayout, logoutLayout;
    private ImageView avatarImage;
    private Bitmap avatarBitmap;
    private Switch beautyMapSwitch;
    private Disposable requestDisposable;
    private Disposable uploadDisposable;
    /**
     * Built once per instance from AppCache.uid as it stands when the activity is created, and
     * used as the file name of the saved avatar copy.
     */
    private final String avatarFileName = "200S_" + AppCache.uid + ".jpg";


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.menu_user_avatar_image == viewId) {
            onAvatarClick();
        } else if (R.id.menu_modify_password_layout == viewId) {
            // 修改密码
            startActivity(new Intent(this, ActivityChangePassword.class));
        } else if (R.id.menu_change_language_layout == viewId) {
            // 切换语言
            startActivityForResult(new Intent(this, ActivityLanguage.class), 1);
        } else if (R.id.menu_help_layout == viewId) {
            // 帮助中心
            startActivity(new Intent(this, ActivityHelp.class));
        } else if (R.id.menu_about_layout == viewId) {
            // 关于
            startActivity(new Intent(this, ActivityAbout.class));
        }else if (R.id.menu_logout_layout == viewId) {
            // 登出
            showLogoutDialog();
        }else if (viewId == R.id.rl_menu_share_devices){
            // 分享设备
            startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
        }
    }

    @Override
    protected void initViews() {
        // On Android 5.0 and later the status bar becomes transparent and the layout is drawn
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int opt = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(opt);
        }
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_menu);
        setTitleName(R.string.setting_title);

        // Posts a run-log entry on the default EventBus marking that the user screen opened.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$用户界面"));

        passwordLayout = (RelativeLayout) findViewById(R.id.menu_modify_password_layout);
        languageLayout = (RelativeLayout) findViewById(R.id.menu_change_language_layout);
        helpLayout = findViewById(R.id.menu_help_layout);
        aboutLayout = findViewById(R.id.menu_about_layout);
        logoutLayout = findViewById(R.id.menu_logout_layout);
        TextView userNameText = findViewById(R.id.menu_user_name_text);
        avatarImage = findViewById(R.id.menu_user_avatar_image);
        findViewById(R.id.setting_map_beauty);
        beautyMapSwitch = findViewById(R.id.setting_map_beauty_switch);
        // The name line shows the cached mobile number.
        userNameText.setText(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile"));
        loadAvatar();
        initExtraViews();
    }

    @Override
    protected void setListeners() {
        avatarImage.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        findViewById(R.id.rl_menu_share_devices).setOnClickListener(this);
        // Each toggle stores the state as a boolean under "beau_map" in the "beau_map" preferences
        // and shows a matching toast.
        beautyMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this,"beau_map","beau_map",true);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.open_beau_map));
                }else {
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this,"beau_map","beau_map",false);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.close_beau_map));
                }
            }
        });
    }

    private void initExtraViews() {

    }

    /**
     * Receives messages from the download thread: 1 shows avatarBitmap, and 2 marks a failed
     * download and does nothing.
     */
    private final WeakHandler avatarHandler = new WeakHandler(msg -> {
        switch (msg.what) {
            case 1:
                avatarImage.setImageBitmap(avatarBitmap);
                break;
            case 2:
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * Runs on a worker thread. If the cache folder has a file named after the URL's last path
     * segment, that file is decoded. Otherwise the image is downloaded, and on success it is shown
     * and written as a quality-60 JPEG named avatarFileName. Any exception is only printed.
     */
    private void downloadAvatar(String avatarUrl) {
        try {
            File file = new File(getCacheDirPath(), getFileName(avatarUrl));
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    avatarBitmap = BitmapFactory.decodeStream(in);
                }
                // A cached file that fails to decode gives a null bitmap, and message 1 is still
                // sent.
                avatarHandler.sendEmptyMessage(1);
            } else {
                avatarBitmap = ImageLoader.downloadBitmap(avatarUrl);
                // A null download sends message 2 and nothing is written to the cache.
                if (avatarBitmap == null) {
                    avatarHandler.sendEmptyMessage(2);
                } else {
                    avatarHandler.sendEmptyMessage(1);
                    saveBitmap(getCacheDirPath() + "/" + avatarFileName, avatarBitmap, 60);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAvatarAsync(final String avatarUrl) {
        // Each call starts a new thread, and nothing joins or cancels it.
        new Thread(() -> downloadAvatar(avatarUrl)).start();
    }

    private void loadAvatar() {
        String photoUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
        // Glide shows user_avatar when the cached URL is null (fallback) or when loading fails
        // (error).
        Glide.with(this).load(photoUrl).fallback(R.drawable.user_avatar).error(R.drawable.user_avatar).into(avatarImage);
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses the external cache when shared storage is mounted and the internal cache otherwise.
     */
    private String getCacheDirPath() {
        return isExternalStorageMounted() ? getExternalCacheDir().getPath() : getCacheDir().getPath();
    }

    /**
     * Compresses the bitmap to JPEG at the given quality (0 to 100) into pathName, replacing any
     * existing file. IOExceptions are printed and swallowed.
     */
    public static void saveBitmap(String pathName, Bitmap bitmap, int quality) {
        File f;
        FileOutputStream fOut;
        try {
            f = new File(pathName);
            fOut = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last slash, so "img/u/7.jpg" gives "7.jpg". With no slash,
     * lastIndexOf returns -1, so the whole string comes back.
     */
    public String getFileName(String avatarUrl) {
        return avatarUrl.substring(avatarUrl.lastIndexOf("/") + 1);
    }

    private static void onAvatarUploadFailed() {

    }

    /**
     * Runs the base handling first and stops when mResponse is null. Type 2037 with result 0
     * stores the returned avatar_url as the cached userImage, and any other result calls
     * onAvatarUploadFailed on the main thread. Type 2038 with result 0 downloads the returned
     * avatar when it is non-empty and differs from the cached one.
     */
    @Override
    public void NetMessage(int messageType, int robotId, String messageInfo, byte[] data, int res) {
        super.NetMessage(messageType, robotId, messageInfo, data, res);
        if (mResponse == null) {
            return;
        }
        switch (messageType) {
            case 2037:
                if (mResponse.getResult() == 0) {
                    String photoUrl = mResponse.getInfo().get("avatar_url").getAsString();
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "userImage", photoUrl);
                } else {
                    runOnUiThread(ActivityMenu::onAvatarUploadFailed);
                }
                break;
            case 2038:
                if (mResponse.getResult() == 0) {
                    String photoUrl = mResponse.getInfo().get("avatar_url").getAsString();
                    String oPhotoUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                    if (TextUtils.isEmpty(photoUrl)) {
                        return;
                    }
                    if (!TextUtils.equals(oPhotoUrl, photoUrl)) {
                        downloadAvatarAsync(photoUrl);
                    }
                }
                break;
        }
    }

    /**
     * Logs every reply, then routes it by command: 102 logout, 109 avatar path, 110 user icon, 318
     * remote update.
     */
    @Override
    public void onResponse(int cmd, int result, String resp){
        super.onResponse(cmd, result, resp);
        Log.e("ActivityMenu", "onResponse: cmd: " + cmd + " , result: " + result + ", " + resp);
        switch (cmd){
            case 102:
                onLogoutResponse(result, resp);
                break;
            case 109:
                onAvatarUrlResponse(result, resp);
                break;
            case 110:
                onUserIconResponse(result, resp);
                break;
            case 318:
                onRemoteUpdate(resp);
                break;
        }
    }

    private void onRemoteUpdate(String json){
    }

    /**
     * The loading dialog is dismissed first in both cases. Success clears native device and user
     * info, blanks the saved session id and token, then opens LoginAct and finishes this screen.
     * Failure shows a toast on the main thread.
     */
    protected void onLogoutResponse(final int result, String json){
        dismissLoadingDialog();
        LogUtils.i(ActivityMenu.class.getSimpleName(), "logoutResponseJava");
        try {
            if (result == 0){
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                SharedPreferenceUtil.saveToCache(this, "user_info", "sessionid", "");
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                startActivity(new Intent(this,LoginAct.class));
                finish();
            } else {
                runOnUiThread(this::showLogoutFailed);
            }
        }catch (Exception e){
            Log.e("ActivityMenu", "logoutResponse: -->>Exception "+ e);
        }
    }

    /**
     * On success, reads the "result" string from the JSON and prefixes it with
     * Constants.HTTP_SERVER_URL to form the full URL. The image is downloaded when that URL
     * differs from the cached userImage. Malformed JSON lands in the catch and is only logged.
     */
    protected void onAvatarUrlResponse(final int result, String json){
        if (result == 0) {
            try {
                dismissLoadingDialog();
                LogUtils.i(ActivityMenu.class.getSimpleName(), "getUserIconJava: " + json);
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(json);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String value = jsonObject.get("result").getAsString();
                String photoUrl = Constants.HTTP_SERVER_URL+value;
                String oPhotoUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                if (TextUtils.isEmpty(photoUrl)) {
                    return;
                }
                if (!TextUtils.equals(oPhotoUrl, photoUrl)) {
                    downloadAvatarAsync(photoUrl);
                }
            } catch (Exception e) {
                Log.e("ActivityMenu", "logoutResponse: -->>Exception "+ e);
            }
        }
    }

    /**
     * On success, only dismisses the loading dialog and logs the JSON.
     */
    protected void onUserIconResponse(final int result, String json){
        if (result == 0) {
            try {
                dismissLoadingDialog();
                LogUtils.i(ActivityMenu.class.getSimpleName(), "getUserIconJava: "+ json);
            } catch (Exception e) {
                Log.e("ActivityMenu", "logoutResponse: -->>Exception "+ e);
            }
        }
    }

    private void showLogoutFailed() {
        RobotToast.getInstance(this).show(mContext.getString(R.string.login_user_logout_failed));
    }

    /**
     * Shows a loading dialog with a timeout and sends the logout request with the saved userId, or
     * -1 when none is stored. The reply arrives as command 102.
     */
    private void logout(){
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().logout(SharedPrefUtil.getFromCache(this,"user_info","userId",-1));
    }

    private void showLogoutDialog() {
        // Confirming calls onLogoutConfirmed, which starts logout, and the cancel button is given
        // no listener.
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.login_sure_quit))
                .setPositiveButton(getResources().getString(R.string.ok), this::onLogoutConfirmed)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void onAvatarClick() {
    }

    private void onLogoutConfirmed(final View v) {
        logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(ActivityMenu.class.getSimpleName(), "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Only a language change (request 1) that returned RESULT_OK is handled. The result is
        // passed on to this screen's caller, and the screen is finished and restarted without
        // animation so it is rebuilt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    startActivity(new Intent(mContext, ActivityMenu.class));
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null and isRecycled checks cover the case where no avatar was loaded and stop a
        // second recycle. The bitmap is recycled before the base teardown runs.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        super.onDestroy();
        // Disposes any pending work held in either disposable.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }

        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
    }
}
