/*
 * Collects the home network name and password for binding and passes them on. onResume reads the
 * phone's current network on every return, which covers coming back from the system Wi-Fi
 * settings, and fills in a remembered password for that name. Next checks that a name exists,
 * stores or clears the remembered password, and starts ConnectRobotWifActivity with both values
 * under EXTRA_SSID and EXTRA_PASSWORD.
 */
package com.obroto.home.robot.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;

/**
 * The home Wi-Fi the robot will join: the network the phone is on (or one chosen in the system
 * settings) and its password, remembered per network when asked. Next opens ConnectRobotWifActivity.
 */
public class ConnectHomeWifiActivity extends BackBaseActivity {

    /**
     * Intent keys that ConnectRobotWifActivity reads for the network and its password.
     */
    public static final String EXTRA_SSID = "ssid";
    public static final String EXTRA_PASSWORD = "password";

    ImageView image_show;
    TextView tv_ssid;
    EditText et_pass;
    TextView tv_title;
    Button bt_next;
    RadioButton rb_wifi_password;
    FrameLayout fl_wifi_password;
    RadioGroup rg_password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_home_wifi;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.connect_home_wifi_title);
        et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String ssid = currentSsid();
        tv_ssid.setText(ssid);
        String saved = SpUtils.getSpString(this, "wifi_password_" + ssid);
        // A remembered password fills the field only when it is empty, so typed text is kept; with
        // no network the key read is wifi_password_ with nothing after it.
        if (!TextUtils.isEmpty(saved) && TextUtils.isEmpty(et_pass.getText())) {
            et_pass.setText(saved);
            rb_wifi_password.setChecked(true);
        }
    }

    /** The network the phone is on, or "" when it is on none. */
    private String currentSsid() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Both forms of Android's unknown-network marker count as no network.
        if (ssid == null || ssid.contains(WifiManager.UNKNOWN_SSID) || ssid.equals("<unknown ssid>")) {
            return "";
        }
        // Android wraps the name in quotes when it is valid UTF-8, e.g. "Home" with quotes becomes
        // Home.
        return ssid.replace("\"", "");
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_show_pass) {
            image_show.setSelected(!image_show.isSelected());
            // The eye toggle picks plain or masked text from its own selected state.
            et_pass.setTransformationMethod(image_show.isSelected()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // text.
            et_pass.setSelection(et_pass.getText().length());
        } else if (id == R.id.rl_select_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (id == R.id.bt_next) {
            String ssid = tv_ssid.getText().toString().trim();
            if (TextUtils.isEmpty(ssid)) {
                ToastUtils.showToast(this, getString(R.string.connect_home_wifi_choose));
                return;
            }
            String password = et_pass.getText().toString();
            // With remember unchecked an empty string is stored, which overwrites any password
            // kept for this network.
            SpUtils.saveString(this, "wifi_password_" + ssid, rb_wifi_password.isChecked() ? password : "");
            // The password is passed untrimmed and may be empty.
            startActivity(new Intent(this, ConnectRobotWifActivity.class)
                    .putExtra(EXTRA_SSID, ssid).putExtra(EXTRA_PASSWORD, password));
        }
    }
}
