/*
 * Edits one name, picked by the rename type in the intent, and saves it to the cloud. initData
 * reads the type, which defaults to the robot, and the optional map bean. initView fills in the
 * title and the current name. The top-right menu trims and checks the text, then save sends it
 * through the matching cloud call. Every callback ends in done, which hides the loading dialog and
 * closes the screen only on success. A map is renamed by rewriting its comma-separated room text
 * and storing that text Base64-encoded under a per-map property key.
 */
package com.obroto.home.robot.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UserUtils;

import java.nio.charset.StandardCharsets;

/**
 * Renames what the "rename_type" extra names: the working robot ({@link #TYPE_ROBOT_NAME}, from
 * the settings and robot info), a saved map ({@link #TYPE_MAP_NAME}, with its MapRoomInfoBean in
 * "RENAME_INFO", from the map lists) or the signed-in user ({@link #TYPE_USER_NAME}, from the
 * personal page). The top-right button saves and closes the screen once the cloud has the name.
 */
public class RenameActivity extends BackBaseActivity {

    public static final int TYPE_ROBOT_NAME = 1;
    public static final int TYPE_MAP_NAME = 2;
    public static final int TYPE_USER_NAME = 3;
    public static final String KEY_RENAME_TYPE = "rename_type";
    public static final String KEY_RENAME_INFO = "RENAME_INFO";
    /**
     * Passed to UserUtils.setInputFilter in initView to cap the length of the field.
     */
    static final int MAX_LENGTH = 20;

    EditText et_rename;
    TextView title;
    ImageView iv_back;
    ImageView iv_finish;
    ImageView iv_clear;
    View fl_top_menu;

    private int renameType;
    private MapRoomInfoBean mapRoomInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    public void initData() {
        // If the extra is absent, the screen renames the robot.
        renameType = getIntent().getIntExtra(KEY_RENAME_TYPE, TYPE_ROBOT_NAME);
        // Null when no map was passed; initView then shows an empty name, and save returns without
        // making a call.
        mapRoomInfo = (MapRoomInfoBean) getIntent().getSerializableExtra(KEY_RENAME_INFO);
    }

    @Override
    public void initView() {
        UserUtils.setInputFilter(et_rename, MAX_LENGTH);
        fl_top_menu.setVisibility(View.VISIBLE);
        String name;
        switch (renameType) {
            case TYPE_MAP_NAME:
                title.setText(R.string.rename_map_title);
                name = mapRoomInfo == null ? "" : mapRoomInfo.getMapName();
                break;
            case TYPE_USER_NAME:
                title.setText(R.string.rename_user_title);
                name = LoginBusiness.getUserInfo() == null ? "" : LoginBusiness.getUserInfo().userNick;
                break;
            default:
                title.setText(R.string.rename_robot_title);
                // The nickname comes first; when it is empty, the device name stands in, as
                // SettingActivity also shows it.
                name = IlifeAli.getInstance().getWorkingDevice().getNickName();
                if (TextUtils.isEmpty(name)) {
                    name = IlifeAli.getInstance().getWorkingDevice().getDeviceName();
                }
                break;
        }
        // Covers a null user nick or a null map name, so the field always gets a string.
        et_rename.setText(name == null ? "" : name);
        // Puts the cursor after the last character so typing appends to the current name.
        et_rename.setSelection(et_rename.getText().length());
    }

    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                beforeFinish();
                removeActivity();
                break;
            case R.id.image_clear:
                et_rename.setText("");
                break;
            case R.id.image_menu:
                // Trimmed, so text of only spaces counts as empty and is rejected with a toast
                // before any loading dialog opens.
                String name = et_rename.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(this, getString(R.string.rename_empty));
                    return;
                }
                save(name);
                break;
        }
    }

    private void save(String name) {
        // The dialog opened here is closed either in done or in the early return for a missing
        // map.
        showLoadingDialog();
        switch (renameType) {
            case TYPE_MAP_NAME:
                if (mapRoomInfo == null) {
                    hideLoadingDialog();
                    return;
                }
                // Index 0 is written as slot 1 and any other index is used as it is: index 0 gives
                // MapRoomInfo1, index 3 gives MapRoomInfo3.
                String key = "MapRoomInfo" + (mapRoomInfo.getIndex() == 0 ? 1 : mapRoomInfo.getIndex());
                // NO_WRAP keeps the Base64 value on one line with no trailing newline.
                String value = Base64.encodeToString(renameMapRoomInfo(mapRoomInfo, name).getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP);
                IlifeAli.getInstance().setProperties(AliSkills.get().roomDataInfo(IlifeAli.getInstance().getIotId(), key, value),
                        new OnAliSetPropertyResponse() {
                            @Override
                            public void onSuccess(String path, int type, int code, int result) {
                                done(true);
                            }

                            @Override
                            public void onFailed(String path, int type, int code, String message) {
                                done(false);
                            }
                        });
                break;
            case TYPE_USER_NAME:
                // The nickname callback is handed straight to done, so it reports a single
                // boolean.
                IlifeAli.getInstance().resetNickName(name, this::done);
                break;
            default:
                IlifeAli.getInstance().setDeviceNickName(name, new OnAliResponse<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        done(true);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        done(false);
                    }
                });
                break;
        }
    }

    /**
     * The map's MapRoomInfo text ("mapId,mapName,roomId,roomName,...") with the new name. The bean
     * holds the text plain or as the stored Base64; a map with no entry yet gets "mapId,name".
     */
    static String renameMapRoomInfo(MapRoomInfoBean info, String name) {
        // The trailing comma makes the prefix check exact, so map id 1 does not match text that
        // starts with "12,".
        String prefix = info.getMapId() + ",";
        String text = info.getMapRoomStr();
        // Text that does not begin with the map id is treated as Base64 and decoded; text that
        // does is used as it is.
        if (text != null && !text.startsWith(prefix)) {
            try {
                text = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // Text that cannot be decoded is handled like a map with no entry.
                text = null;
            }
        }
        // Also catches decoded text that belongs to a different map id.
        if (text == null || !text.startsWith(prefix)) {
            return prefix + name;
        }
        // The -1 limit keeps trailing empty fields, so rejoining gives back the same number of
        // commas; "7,Old,1,Kitchen" renamed to "Home" becomes "7,Home,1,Kitchen".
        String[] parts = text.split(",", -1);
        parts[1] = name;
        return TextUtils.join(",", parts);
    }

    private void done(boolean success) {
        hideLoadingDialog();
        if (success) {
            ToastUtils.showToast(this, getString(R.string.bind_aty_reName_suc));
            // The screen closes only on success; after a failure it stays open with the typed name
            // so the user can try again.
            removeActivity();
        } else {
            ToastUtils.showToast(this, getString(R.string.bind_aty_reName_fail));
        }
    }
}
