package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adapter.MapPagerAdapter;
import command.DeviceCommandDispatcher;
import app.mapapi.RobotMapApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ActivityHome extends BaseActivity
        implements
        NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener,
        GlobalView.CleanStateListener,
        OnConnectedListener,
        OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    private int mCurrentMode, mCurrentWorkStatus;

    private boolean isAreaEdit;

    private RobotMapApi mRobotMapApi;
    private Dialog mTelleZoDialog;
    private MapPagerAdapter mMapPagerAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private int mQuietStartTime, mQuietEndTime;
    private int mCleanPreference, mCurrentPosition;
    private List<ModeInfo> mCleanModeList;
    private Map<Integer, Integer> mModeIndexMap;

    private int mPlayTextStatus;

    private boolean mSelfCheckMode, mReLocalitionMode;
    private boolean isOutOfMap;
    private boolean mAreaEditMode;
    private boolean mIsAutoStart;

    private Set<Byte> mSelectRoomSet;

    private StringBuilder debugSb;

    String mUser;

    int mCrlType;

    private TextView mStatusText;
    private LinearLayout mRightControlLayout, mControlLayout, mEditLayout;
    private LinearLayout mRechargeLayout, mPlanLayout, mCleanLayout, mPowerModeLayout, mMoreLayout;
    private ImageView mRechargeImage, mPlanImage, mCleanImage, mPowerModeImage, mMoreImage;
    private TextView mRechargeText, mPlanText, mCleanText, mPowerModeText, mMoreText;
    private ImageView mAreaImage, mSpotImage, mWallImage, mAreaEditImage;
    private RelativeLayout mAreaLayout, mSpotLayout, mWallLayout, mAreaEditLayout;

    private TextView tvDebug;

    /**
     * The user is stored before the login event is posted, so listeners see the new user. Any
     * failure is logged and the event is skipped.
     */
    private void saveUser(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // getString also returns a nested object as its JSON text, which Gson then parses.
            String result = object.getString("result");
            UserStore.User user = new Gson().fromJson(result, UserStore.User.class);
            UserStore.getInstance().changeUser(user);
            JSONObject eventObject = new JSONObject();
            eventObject.put("user", mUser);
            eventObject.put("user_id", AppCache.uid);
            // The event text uses a brace/equals format, not JSON; the JSON part is only the info
            // value.
            String event = "{event=ScRobotSDK_LOGIN, info=" + eventObject.toString() + "}";
            MessageEvent messageEvent = new MessageEvent(event);
            EventBus.getDefault().post(messageEvent);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "saveUser Exception", e);
        }
    }

    private void seekLocation() {
        ArrayList params = DeviceCommandDispatcher.getInstance().resetParams();
        // The device id is passed as a string parameter.
        params.add(AppCache.did + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3040, params);
    }

    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void setAiStateResponse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int result = (int) object.get("result");

            LogUtils.i("Robot/ActHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);

            // On success, the AI state is read back and the global map is reloaded so both reflect
            // the new switch.
            if (result == 0) {
                Robot.getMasterRequest().getAiState(AppCache.did);
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because the branches below change views and fields that the UI also
     * reads.
     */
    private void setAreaInfoResult(int msgId, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(data);
                    // A missing "result" or "did" throws JSONException, and the response is then
                    // ignored.
                    int result = (int) object.get("result");
                    int did = (int) object.get("did");
                    // Responses for any device other than the current one are dropped with no
                    // toast.
                    if (did != AppCache.did) return;
                    if (result == 0) {
                        LogUtils.e("Robot/ActHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        RobotToast.getInstance(ActivityHome.this).show(getString(R.string.set_success));
                        // mCurrentMode must be set before the show*Widget call, since those
                        // methods read it for the map display mode and the title.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                                || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30
                                || mCurrentWorkStatus == 31) {

                            // This status group also leaves area-edit mode, so the area controls
                            // come back in their normal state.
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 11;
                            showAllWidget();
                        }
                        mRobotMapApi.setDisplayMode(mCurrentMode, false);
                        // Cleaning starts only after the area save succeeds; a failed save shows a
                        // toast and nothing starts.
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHome.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Buttons are both made unclickable and dimmed to half alpha. setButtonEnable undoes exactly
     * this set.
     */
    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);

        mRightControlLayout.setVisibility(View.GONE);

        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);
        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);

        mRightControlLayout.setVisibility(View.VISIBLE);

        mRechargeText.setAlpha(1f);
        mPlanText.setAlpha(1f);
        mCleanText.setAlpha(1f);
        mPowerModeText.setAlpha(1f);
        mMoreText.setAlpha(1f);
        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    private void setButtonStatus(boolean isReCharging) {
        LogUtils.i("Robot/ActHome", "setButtonStatus -> isReCharging : " + isReCharging);
        if (isReCharging) {
            // Disable everything first, then re-enable only the recharge button, so the user can
            // still cancel charging. Reversing these two calls would leave recharge disabled too.
            setButtonDisable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));
        } else {
            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void onDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base)));
            }
        });
    }

    /**
     * true means disabled and dimmed; false restores the button.
     */
    private void setChargeButton(boolean isCharge) {
        if (isCharge) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            mRechargeLayout.setClickable(true);
            mRechargeImage.setAlpha(1f);
            mRechargeText.setAlpha(1f);
        }
    }

    private void setCleanModeFlag(int cleanModeIndex) {
        // All flags are cleared first, so an unknown index or an out-of-range position leaves no
        // mode enabled.
        clearCleanModeFlag();
        Integer position = mModeIndexMap.get(cleanModeIndex);
        if (position != null && position < mCleanModeList.size()) {
            mCleanModeList.get(position).setEnable(true);
        }
    }

    private void setCleanModeJava(int fanSpeed, int waterSpeed) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, fanSpeed, waterSpeed);
    }

    private void setCleanNavigationModeJava(int fanSpeed, int cleanMode, float spotX, float spotY) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanNavigationMode(AppCache.did, fanSpeed, cleanMode, spotX, spotY);
    }

    private void setCleanPreference(int pm) {
        LogUtils.i("Robot/ActHome", "setCleanPreference -> type : " + pm);
        // The first parameter is always 1 here; pm is sent as the second.
        mCleanPreference = 1;
        ArrayList params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(mCleanPreference + "");
        params.add(pm + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3044, params);
    }

    private void setDebugStr(String text) {
        // This is a no-op when the debug view is absent. Text is appended on the caller's thread
        // and shown on the UI thread.
        if (tvDebug == null)
            return;
        debugSb.append(text);
        debugSb.append("\n");
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    private void setDeleteVWallRectListener() {
        // Deleting a virtual wall saves the area map straight away, with no confirmation step.
        mRobotMapApi.setDeleteVWallRectListener(() -> {
            saveAreaMapJava();
            LogUtils.i("Robot/ActHome", "setDeleteVWallRectListener: ");
        });
    }

    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void setMapPlanSelectResponseJava(String data) {
        runOnUiThread(() -> {
            dismissLoadingDialog();
            try {
                JsonElement jsonElement = new JsonParser().parse(data).getAsJsonObject();
                int result = jsonElement.getAsJsonObject().get("result").getAsInt();
                // The loading dialog is already dismissed whatever the result. Only a successful
                // mCrlType 2 removes an entry.
                if (result == 0) {
                    if (mCrlType == 2) {
                        if (mMapList != null)
                            mMapList.remove(mCurrentPosition);
                        AppCache.mMemoryMapList.remove(mCurrentPosition);
                        updateView();
                        mMapPagerAdapter.notifyDataSetChanged();
                        // When the last stored map is gone, the cache file is deleted and the
                        // dialog is closed.
                        if (AppCache.mMemoryMapList.size() < 1) {
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            mTelleZoDialog.dismiss();
                        }
                    }
                }
                // This is reset only when parsing succeeds; after an exception the old mCrlType
                // stays set.
                mCrlType = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setMatchParent(Dialog dialog) {
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // The dialog covers the whole display, anchored to the bottom.
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        window.setAttributes(lp);
    }

    private void setPlayButton(int status) {
        // The status is stored even for values outside 0–2, which keep the current image and text.
        mPlayTextStatus = status;
        switch (status) {
            case 0: // 开始
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1: // 停止
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2: // 暂停
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    private void setQuietEnable(boolean isEnable) {
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Parameter order is enable flag ("1"/"0"), then start time, then end time.
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        DeviceCommandDispatcher.getInstance().invokeNative(this, 3035, params);
    }

    private void setRectAreaPosListener() {
        mRobotMapApi.setRectAreaPosListener(new GlobalView.RoomListener() {
            @Override
            public void onPosition(boolean outOfMap) {
                runOnUiThread(() -> {
                    // The flag is updated on the UI thread together with the toast, so readers on
                    // that thread see a consistent value.
                    isOutOfMap = outOfMap;
                    if (outOfMap)
                        RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
                });
            }
        });
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void onDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point)));
            }
        });
    }

    private void setRoomClean(int cleanMode, int cleanCount) {
        int size = mSelectRoomSet.size();
        LogUtils.i("Robot/ActHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        // An empty selection is rejected only for cleanCount 1. Other counts send an empty room
        // array.
        if (size < 1 && cleanCount == 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        // The set is copied in its own iteration order. Example: {3, 1} may be sent as [3, 1] or
        // [1, 3], depending on the set type.
        byte[] selectRooms = new byte[size];
        Iterator<Byte> iterator = mSelectRoomSet.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            selectRooms[i] = iterator.next();
            i++;
        }
        LogUtils.e("Robot/ActHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setRoomClean(AppCache.did, cleanMode, cleanCount, selectRooms);
        // Room editing is switched off as soon as the request is sent, before any reply arrives.
        mRobotMapApi.setRoomEditEnabled(false);
    }

    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        // -1 repeats the marquee forever; the marquee runs only while the view is selected, hence
        // the calls that follow.
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void onSpotCoveredByWall() {
                runOnUiThread(this::showSpotCoveredToast);
            }

            @Override
            public void onSpotOutOfMap() {
                runOnUiThread(this::showSpotOutOfMapToast);
            }

            private void showSpotCoveredToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
            }

            private void showSpotOutOfMapToast() {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        });
    }

    private void setStatusView(int type) {
        switch (type) {
            case 0:
            // Only types 3 and 4 disable the recharge button. Every other listed type enables it,
            // and unlisted types leave it as it is.
            case 1:
                setChargeButton(false);
                break;
            case 2:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
        }
    }

    private void setTitleModeText(int mode) {
        // Modes 1/16 and 2/17 share a title. An unlisted mode leaves the previous text in place.
        if (mode == 1 || mode == 16) {
            mStatusText.setText(getString(R.string.home_mode_scrubbing));
        } else if (mode == 2) {
            mStatusText.setText(getString(R.string.home_mode_edge));
        } else if (mode == 4) {
            mStatusText.setText(getString(R.string.home_mode_area));
        } else if (mode == 3) {
            mStatusText.setText(getString(R.string.home_mode_spot));
        } else if (mode == 10) {
            mStatusText.setText(getString(R.string.home_mode_room_select));
        } else if (mode == 11) {
            mStatusText.setText(getString(R.string.home_mode_auto));
        } else if (mode == 13) {
            mStatusText.setText(getString(R.string.home_mode_virtual_wall));
        } else if (mode == 15) {
            mStatusText.setText(getString(R.string.home_mode_spiral));
        } else if (mode == 17) {
            mStatusText.setText(getString(R.string.home_mode_edge));
        }
    }

    private void setTwiceEnable(boolean isEnable) {
        // This is sent as device preference type 3 with value 1 or 0.
        mCleanPreference = 2;
        List params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add("2");
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(3, isEnable ? 1 : 0);
    }

    private void setWallWidget() {
        // Leaving self-check or relocation redraws the widgets from the current work status; each
        // flag is cleared first, so this happens once per flag.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        setWallVisibility();

        setTitleModeText(mCurrentMode);
    }

    private void showAreaWidget() {
        // The control bar is restored only when not editing, so an open edit layout stays visible.
        if (!isAreaEdit) {
            mControlLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        }
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        setWallVisibility();

        setTitleModeText(mCurrentMode);

        handleWarn(9, 0);
    }
}
