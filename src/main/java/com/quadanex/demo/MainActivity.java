/*
 * Demo launcher screen for the robot SDK: the user picks an entrance (add a device or open the
 * map) and a server region, fills in user, password and, for the map, SN and device id, and one
 * button starts the matching SDK activity. SDK results come back as EventBus MessageEvents
 * carrying JSON, parsed on the main thread and copied into the text fields that a later map launch
 * reads. The activity registers with the default bus in onCreate and unregisters in onDestroy.
 */
package com.quadanex.demo;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.robotsdk.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private RadioGroup rgEntrance;
    private RadioGroup rgServer;
    private RadioGroup rgLanguage;
    private LinearLayout llSN;
    private LinearLayout llDeviceId;
    private EditText etUser;
    private EditText etPassword;
    private EditText etSN;
    private EditText etDeviceId;
    private EditText etVersion;

    private Button btnEntrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate; the translucent-status flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because setStatusBarColor has no effect without
        // them.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = MainActivity.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Paired with the unregister in onDestroy; the default bus holds a reference to each
        // registered subscriber until it is removed.
        EventBus.getDefault().register(this);

        rgEntrance = findViewById(R.id.rg_entrance);
        rgServer = findViewById(R.id.rg_server);
        rgLanguage = findViewById(R.id.rg_language);
        llSN = findViewById(R.id.ll_sn);
        llDeviceId = findViewById(R.id.ll_device_id);
        etUser = findViewById(R.id.et_user);
        etPassword = findViewById(R.id.et_password);
        etSN = findViewById(R.id.et_sn);
        etDeviceId = findViewById(R.id.et_device_id);
        etVersion = findViewById(R.id.et_version);
        btnEntrance = findViewById(R.id.btn_entrance);

        // INVISIBLE rather than GONE keeps the space of the SN and device id rows in the layout
        // when switching entrance.
        rgEntrance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_add) {
                    llSN.setVisibility(View.INVISIBLE);
                    llDeviceId.setVisibility(View.INVISIBLE);
                } else if (checkedId == R.id.rb_map) {
                    llSN.setVisibility(View.VISIBLE);
                    llDeviceId.setVisibility(View.VISIBLE);
                }
            }
        });

        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        // Reads the checked entrance at click time; if neither rb_add nor rb_map is checked, the
        // click does nothing.
        btnEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rgEntrance.getCheckedRadioButtonId() == R.id.rb_add) {
                    startAddDeviceActivity();
                } else if (rgEntrance.getCheckedRadioButtonId() == R.id.rb_map) {
                    startMapActivity();
                }
            }
        });
    }

    /**
     * Called on the main thread for each posted MessageEvent. The message must be JSON with string
     * keys event and info; info is itself a JSON string that the helper parses again. Unknown
     * event names are ignored, and malformed JSON or a missing key throws inside the try and is
     * only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        String message = event.getMessage();
        Log.e(TAG, "Event message : " + message);
        try {
            JSONObject obj = new JSONObject(message);
            String eventPath = obj.getString("event");
            String info = obj.getString("info");

            // BINDING and UPDATE are handled the same way, both filling the device fields.
            switch (eventPath) {
                case "ScRobotSDK_LOGIN":
                    getUserInfo(info);
                    break;
                case "ScRobotSDK_BINDING":
                    getDeviceInfo(info);
                    break;
                case "ScRobotSDK_UPDATE":
                    getDeviceInfo(info);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both user and user_id in info; if either is missing getString throws before setText,
     * so etUser keeps its old text. user_id is only logged.
     */
    private void getUserInfo(String info) {
        try {

            JSONObject json = new JSONObject(info);
            String user, userId;
            user = json.getString("user");
            userId = json.getString("user_id");
            Log.i(TAG, "user=" + user + ", userId=" + userId);

            etUser.setText(user);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All five keys must be present: a missing one, even alias or ctrlversion which are only
     * logged, throws before any field is set, leaving SN, device id and version unchanged.
     */
    private void getDeviceInfo(String info) {
        try {

            JSONObject json = new JSONObject(info);
            String deviceID, sn, alias, version, ctrlversion;
            deviceID = json.getString("deviceID");
            sn = json.getString("sn");
            alias = json.getString("alias");
            version = json.getString("version");
            ctrlversion = json.getString("ctrlversion");
            Log.i(TAG, "deviceID=" + deviceID + ", sn=" + sn + ", alias=" + alias + ", version=" + version + ", ctrlversion:" + ctrlversion);

            etSN.setText(sn);
            etDeviceId.setText(deviceID);
            etVersion.setText(version);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAddDeviceActivity() {
        String userId = etUser.getText().toString();
        String password  = etPassword.getText().toString();
        // Empty input returns silently. The password is the one the module logs in with.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            return;
        }
        // Maps the checked server to an id: cn 0, eu 1, us 2; with none checked it falls back to
        // 1, the same as eu. startMapActivity repeats this mapping, so change both together.
        int serverId;
        if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_cn) {
            serverId = 0;
        } else if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_eu) {
            serverId = 1;
        } else if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_us) {
            serverId = 2;
        } else {
            serverId = 1;
        }
        // Launches the network configuration flow with the typed user, the server id, the constant
        // 4 and the password.
        ActivityConfigTip.intentToConfigNetworkView(this,  userId, serverId, 4, password);
    }

    private void startMapActivity() {
        String userId = etUser.getText().toString();
        String password  = etPassword.getText().toString();
        String sn = etSN.getText().toString();
        String deviceId = etDeviceId.getText().toString();
        String carry = etVersion.getText().toString();
        // User, password and SN are required. An empty device id is still passed on.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password) || TextUtils.isEmpty(sn)) {
            return;
        }
        int serverId;
        if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_cn) {
            serverId = 0;
        } else if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_eu) {
            serverId = 1;
        } else if (rgServer.getCheckedRadioButtonId() == R.id.rb_server_us) {
            serverId = 2;
        } else {
            serverId = 1;
        }

        // Argument order differs from the add flow: sn and deviceId come before serverId and the
        // constant 4.
        ActivityHome.intentToMapView(this, userId, sn, deviceId, serverId, 4, password);
    }

    /**
     * Unregisters before super.onDestroy so no further event is dispatched to this activity as it
     * is torn down; isRegistered guards the call.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
