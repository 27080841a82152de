/*
 * Launch screen that records the device locale, then routes to the device screen or to login. When
 * initSdkInApplication returns true, checkPermission schedules gotoMain one second later.
 * Otherwise the privacy dialog must be accepted first, which starts the SDK and then schedules the
 * same step. gotoMain opens the device activity when already logged in, or else sets the language
 * and starts login. A failed login closes every activity, and onDestroy cancels a pending route.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.framework.utils.SpUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.fragment.PrivacyDialogFragment;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TextUtil;
import com.obroto.home.robot.utils.Utils;

import java.util.Locale;

public class FirstActivity extends BaseActivity {
    private final String TAG = FirstActivity.class.getSimpleName();
    /**
     * The what-code posted by checkPermission and removed in onDestroy; only this code makes the
     * handler call gotoMain.
     */
    private final int GOTOMAIN = 17;

    private PrivacyDialogFragment protocolDialog;

    private WeakHandler handler = new WeakHandler(msg -> {
        if (msg.what == GOTOMAIN) {
            gotoMain();
        }
        return false;
    });

    /**
     * The locale taken in onCreate; configLanguage uses it only once the user is logged in.
     */
    private Locale mBaseLoacl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseLoacl = Locale.getDefault();
        // Language and country are saved under the keys "lan" and "county".
        SpUtil.putString(context, "lan", mBaseLoacl.getLanguage());
        SpUtil.putString(context, "county", mBaseLoacl.getCountry());
        // For example, tapping the launcher icon while the app's task already exists starts this
        // screen on top; it removes itself so the existing task shows instead.
        if (!isTaskRoot()) {
            //非任务栈根部且由桌面启动时关闭当前启动页
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                removeActivity();
            }
        }
        // Android 12 及以上设置启动画面退出监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // On Android 12 and later the system splash view is removed at once, without an exit
            // animation.
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> splashScreenView.remove());
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending route so gotoMain never runs after the screen is destroyed.
        handler.removeMessages(GOTOMAIN);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_first;
    }

    @Override
    public void initData() {
        // Saves flags under fixed keys for other screens to read; "flavor" is always "china".
        SpUtils.put(this, "isIlife", Utils.isIlife());
        SpUtils.put(this,"flavor", "china");
        SpUtils.put(this, "isChinaW450", Utils.isChinaW450(context));
    }

    @Override
    public void initView() {
        if (MyApplication.getInstance().initSdkInApplication()) {
            checkPermission();
        } else {
            showProtocolDialog();
        }
    }

    private void checkPermission() {
        // Only schedules gotoMain after 1000 ms; no check of its own runs here.
        handler.sendEmptyMessageDelayed(GOTOMAIN, 1000);
    }

    public void gotoMain() {
        if (IlifeAli.getInstance().isLogin()) {
            startActivity(new Intent(FirstActivity.this, AppUtils.getDeviceActivity()));
            removeActivity();
        } else {
            configLanguage();
            startLogin();
        }
    }

    /**
     * 登录
     */
    private void  startLogin() {
        IlifeAli.getInstance().login(new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Runs again after login: isLogin is now true, so the locale saved in onCreate is
                // used.
                configLanguage();
                Intent intent=new Intent(FirstActivity.this, AppUtils.getDeviceActivity());
                startActivity(intent);
                removeActivity();
            }

            @Override
            public void onFailed(int code, String desc) {
                //若登录失败则默认退出app
                LogUtils.d(TAG, "登录失败------------");
                removeALLActivity();
            }
        });
    }

    private void showProtocolDialog() {
        // The dialog is built once and reused; the isAdded check stops it from being shown twice.
        if (protocolDialog == null) {
            protocolDialog = new PrivacyDialogFragment();
            // Declining the agreement finishes this screen without starting the SDK.
            protocolDialog.setOnLeftButtonClck(this::finish);
            protocolDialog.setOnRightButtonClck(() -> {
                //同意协议后初始化 SDK
                MyApplication.getInstance().initSdkChinaW450();
                configLanguage();
                // Saves the agreement under "key_agree_protocol".
                SpUtils.saveBoolean(FirstActivity.this,"key_agree_protocol",true);
                checkPermission();
            });
        }
        if (!protocolDialog.isAdded()) {
            protocolDialog.show(getSupportFragmentManager(), "protocol");
        }
    }

    private UniversalDialog zacoProtocolDialog;

    /**
     * Builds a new dialog of type 5 on each call, with three tip texts each indented by four tabs.
     * Agreeing repeats the same steps as the privacy dialog. Declining dismisses it, calls
     * beforeFinish and removes this screen. The protocol link opens ProtocolActivity.
     */
    public void showZacoProtocolDialog() {
        String protocolTip1 = TextUtil.generateTip1();
        String protocolTip2 = TextUtil.generateTip2();
        zacoProtocolDialog = new UniversalDialog();
        zacoProtocolDialog.setDialogType(5).setTitle(Utils.getString(R.string.user_agreement))
                .setHintTip1("\t\t\t\t" + protocolTip1)
                .setHintTip2("\t\t\t\t" + protocolTip2)
                .setHintTip3("\t\t\t\t" + Utils.getString(R.string.protocol_hint_tip_3))
                .setRightText(Utils.getString(R.string.ali_register_text_agree))
                .setLeftText(Utils.getString(R.string.ali_register_text_disagree))
                .setOnProtocolClick(() -> startActivity(new Intent(context, ProtocolActivity.class)))
                .setOnRightButtonClck(() -> {
                    //同意协议后初始化 SDK
                    MyApplication.getInstance().initSdkChinaW450();
                    configLanguage();
                    SpUtils.saveBoolean(this, "key_agree_protocol", true);
                    checkPermission();
                })
                .setOnLeftButtonClck(() -> {
                    zacoProtocolDialog.dismiss();
                    beforeFinish();
                    removeActivity();
                })
                .show(getSupportFragmentManager(), "protocol");
    }

    //配置阿里语言
    private void configLanguage() {
        // Not logged in, or no saved locale: the current default is used and the flag is false.
        // Logged in with the onCreate locale saved: that locale is used and the flag is true.
        Locale locale = !IlifeAli.getInstance().isLogin() || mBaseLoacl == null ? Locale.getDefault() : mBaseLoacl;
        LanguageUtil.setAliLanguage(this, locale, IlifeAli.getInstance().isLogin() && mBaseLoacl != null);
    }
}
