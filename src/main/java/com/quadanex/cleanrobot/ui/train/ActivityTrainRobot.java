/*
 * Runs the robot training screen, fed by two sources: status callbacks from the master connection
 * and frames from a direct TCP socket to the robot. showGuideStep sets a cache flag, starts a 20 s
 * loading dialog and message 401, then asks to lock the device. A lock_device result of 0
 * schedules message 101, and any other result asks for the lock again. get_device_info compares
 * the robot's Wi-Fi SSID with the phone's: on a match it opens or reconnects the shared
 * TcpController2 socket on port 6888, and on a mismatch it shows a same-network notice. Socket
 * frames then update the camera view, forward text and move the photo and AI steps on, while a
 * status report whose work mode isn't 2 closes the screen.
 */
package com.quadanex.cleanrobot.ui.train;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.train.socket.TcpController2;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.views.TrainingDialog;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.GetDeviceInfo;

import app.dialog.RobotDialogBuilder;

import java.util.Arrays;

import com.quadanex.cleanrobot.utils.OnConnectedListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTrainRobot extends TrainRobotBaseActivity implements OnConnectedListener {
    /**
     * Last work mode taken from a get_status or status report; any value other than 2 finishes the
     * activity.
     */
    private int workMode;

    @Override
    protected void onStatusReceived(String method, String param) {
        Gson gson = new Gson();
        // An empty method name gives nothing to dispatch, so the call returns before param is
        // parsed.
        if (TextUtils.isEmpty(method)) {
            return;
        }

        switch (method) {
            case "lock_device"://锁机回调
                // param is read as a JSON object holding an integer result, where 0 means the lock
                // took.
                JsonObject object = new JsonParser().parse(param).getAsJsonObject();
                int result = object.get("result").getAsInt();
                Log.i(logTag,
                        "onMsgCallBack: ---- METHOD_LOCK_DEVICE>>>" + result);
                if (result == 0) {
                    // Message 101 waits 8 seconds (8 * 1000 ms); onConnected removes it, so it
                    // reaches the handler only if the socket hasn't connected by then.
                    handler.sendEmptyMessageDelayed(101, 8 * 1000);
                    return;
                }
                // locking failed, request it again
                Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                break;
            case "get_status"://主动获取状态
            case "status": {//上报当前状态
                // get_status and status share one parse; a null result leaves no mode to check, so
                // the call returns.
                DeviceCurrentStatus deviceStatus = gson.fromJson(param, DeviceCurrentStatus.class);
                if (deviceStatus == null)
                    return;
                try {
                    workMode = deviceStatus.getWorkMode();;
                    // leave the screen once the robot is no longer in training mode
                    if (workMode != 2) {
                        // Detaches this screen as connection listener before it finishes.
                        Robot.getMasterRequest().setOnConnListener(null);
                        LogUtils.i(logTag,"syncDeviceStatus -> finish activity : " + workMode);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtils.e(logTag, "syncDeviceStatus", e);
                }
                break;
            }
            case "setTakePhoto"://拍照回调
                JsonObject photoObject = new JsonParser().parse(param).getAsJsonObject();
                int photoResult = photoObject.get("result").getAsInt();
                // Result 0 opens the training dialog through runOnUiThread because
                // showTrainingDialog works on views; any other result only clears the loading
                // dialog.
                if (photoResult == 0){
                    runOnUiThread(() -> showTrainingDialog());
                }else {
                    dismissLoadingDialog();
                }
                break;
            case "get_device_info":
                try {
                    // The loading dialog is cleared first, so every later exit, including the
                    // early returns and the catch, leaves it closed.
                    dismissLoadingDialog();
                    GetDeviceInfo devicethree = new Gson().fromJson(param, GetDeviceInfo.class);
                    if (devicethree == null)
                        return;
                    LogUtils.d(logTag,"获得Wifi信息成功——DeviceSyncWlanInfo"+ devicethree.toString());
                    String deviceSsid = devicethree.getWifi_ssid();
                    // If either SSID is empty, the two can't be compared, so no notice is shown
                    // and no socket is opened.
                    if (TextUtils.isEmpty(deviceSsid)) {
                        return;
                    }
                    String currentSsid = new NetworkUtil(mContext).getSSID();
                    LogUtils.d(logTag,"获得Wifi信息成功——DeviceSyncWlanInfo，手机当前-GetDeviceSSIDIP->mCurrentSsid"+ currentSsid);
                    if (TextUtils.isEmpty(currentSsid)) {
                        return;
                    }
                    // the phone has to be in the same Wi-Fi as the robot to reach it directly
                    if (deviceSsid.equals(currentSsid)){
                        String reciveAddress=devicethree.getIpaddr();
                        LogUtils.d(logTag,"获得Wifi信息成功——DeviceSyncWlanInfoIP"+ reciveAddress+"    port6888");
                        // The socket is created once and then reused. The first time, the
                        // singleton is initialised with the robot's IP and port 6888 and this
                        // activity becomes its listener; later, only a disconnected socket gets
                        // the new address and restarts, and a live connection is left as it is.
                        if (trainSocket == null) {
                            TcpController2.init(ActivityTrainRobot.this, reciveAddress,
                                    6888);
                            trainSocket = TcpController2.getInstance();
                            trainSocket.setListener(ActivityTrainRobot.this);
                            trainSocket.startService(ActivityTrainRobot.this);
                        } else {
                            if (!trainSocket.isConnected()) {
                                trainSocket.setAddress(reciveAddress, 6888);
                                trainSocket.startService(ActivityTrainRobot.this);
                            }
                        }
                        LogUtils.i(logTag,"GetDeviceSSIDIP->isConnect:"+ trainSocket.isConnected());
                    }else {
                        showSameNetworkNotice();
                    }
                } catch (Exception e) {
                    // malformed device info or a failed socket setup is logged
                    LogUtils.e(logTag, "get_device_info", e);
                }
                break;
            default:
                break;
        }
    }



    /**
     * 开始训练拍照
     */
    private void showTrainingDialog() {
        // Hides the keyboard, replaces the loading dialog with the training dialog plus a timeout
        // loader, then sends command 2003; this relies on trainSocket having been set in
        // get_device_info.
        toggleKeyboard(editText, false);
        dismissLoadingDialog();
        TrainingDialog trainingDialog = new TrainingDialog(ActivityTrainRobot.this);
        trainingDialog.show();
        showTimeOutLoadingDialog();
        trainSocket.sendCmdMessage(2003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 retries the location permission request and code 2 rechecks GPS; other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                requestLocationPermission();
                break;
            case 2:
                ensureGpsEnabled();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back doesn't call super, so the screen stays open here; it sets moveDirection to 10 and
        // calls setIdleMode, and the status branch finishes the activity once a reported work mode
        // differs from 2.
        moveDirection = 10;
        setIdleMode();
    }



    @Override
    public void onConnected() {
        // Cancels the delayed message 101 queued after a successful lock.
        handler.removeMessages(101);
        dismissLoadingDialog();
        LogUtils.i(logTag, "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e(logTag,"GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onPushMessage(String method, String param) {
        super.onPushMessage(method, param);
        try {
            // only handle pushes for the current device
            if (new JSONObject(param).getInt("did") != AppCache.did) {
                return;
            }
            // Matching pushes are wrapped with their method and posted as message 102 so the
            // handler's looper processes them; a param without an integer did throws
            // JSONException, which is only printed.
            TrainRobotBaseActivity.MessagePayload pushMessage = new TrainRobotBaseActivity.MessagePayload(method, param);
            Message message = handler.obtainMessage(102, pushMessage);
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(byte[] data, int type) {
        Log.i(logTag, "onReceiveData: " + type);
        // type decides how data is read: 1002 as image bytes, 1003 as text, while 2002 and 2004
        // are signals whose bytes go unused.
        if (type == 1002) {
            // decodeByteArray returns null for bytes that don't form a decodable image, and then
            // the frame is only logged.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                LogUtils.e(logTag,"GetDeviceSSIDIP->bitmap:"+ Arrays.toString(data));
                cameraView.setBitmap(bitmap);
            }else {
                LogUtils.e(logTag,"GetDeviceSSIDIP->bitmap:"+ bitmap+ Arrays.toString(data));
            }
        }
        if (type == 1003) {
            // The bytes are decoded with the platform default charset and handed to the handler as
            // message 4.
            String headerStr = new String(data, 0, data.length);
            LogUtils.e(logTag,"GetDeviceSSIDIP->string:" + headerStr);
            Message message = new Message();
            message.what = 4;
            message.obj = headerStr;
            handler.sendMessage(message);
        }
        if (type == 2002) {
            LogUtils.e(logTag,"GetDeviceSSIDIP->string:"+"拍照回调"+ type);

            // Both step handlers change views, so they are posted to the UI thread.
            runOnUiThread(() -> onPhotoTaken());
        }
        if (type == 2004) {
            LogUtils.e(logTag,"GetDeviceSSIDIP->string:"+"开始Ai识别"+ type);

            runOnUiThread(() -> onAiRecognitionStart());
        }
    }

    private void onPhotoTaken() {
        // Clears the loader shown by showTrainingDialog and empties the name field before
        // takePhoto continues.
        dismissLoadingDialog();
        editText.setText("");
        takePhoto();
    }

    private void onAiRecognitionStart() {
        dismissLoadingDialog();
        // After showEditLayout, photoTaken is reset and six step views are hidden.
        showEditLayout();
        photoTaken = false;
        editLayoutThree.setVisibility(View.GONE);
        bgStepFour.setVisibility(View.GONE);
        bgStepFourTop.setVisibility(View.GONE);
        aiObjectNameLayout.setVisibility(View.GONE);
        bgStepThree.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    private RobotDialogBuilder noteDialog;
    private void showSameNetworkNotice() {
        // The dialog is built once and reused; the isShowing check keeps repeated SSID mismatches
        // from stacking the notice.
        if (noteDialog == null) {
            noteDialog = new RobotDialogBuilder(this).create();
        }
        if (!noteDialog.isShowing()) {
            noteDialog.setTitle(mContext.getString(R.string.note))
                    .setMessage(getResources().getString(R.string.ai_same_network_trip))
                    .setPositiveButton(mContext.getResources().getString(R.string.ok), v -> {
                        dismissNoteDialog(v);
                    }).show();
        }
    }

    private void dismissNoteDialog(View view) {
        noteDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // noteDialog exists only after a mismatch, hence the null check; it is dismissed so it
        // doesn't outlive the activity.
        if (noteDialog != null) {
            noteDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i(logTag,"onRequest -> requestCode : " + requestCode
                + ", permissions : " + Arrays.toString(permissions)
                + ", grantResults : " + Arrays.toString(grantResults));
        // Only request code 1 whose first permission matches locationPermissions[0] is examined;
        // anything else shows the permission dialog.
        if (requestCode == 1 && permissions.length > 0
                && TextUtils.equals(permissions[0], locationPermissions[0])) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 权限不足
                showLocationPermissionDialog();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 点击了允许
                beginTrainingGuide();
            } else {
                // An empty grantResults array, possible when the request is cancelled, falls
                // through to the GPS check.
                ensureGpsEnabled();
            }
        } else {
            showLocationPermissionDialog();
        }
    }

    @Override
    protected void showGuideStep(int guideStep) {
        // Stores firstTrainRobot = 1 under appConfigue before the lock flow starts.
        SharedPreferenceUtil.saveToCache(mContext,
                "appConfigue", "firstTrainRobot", 1);
        // The loading dialog and message 401 both use 20000 ms (20 s).
        showTimeOutLoadingDialog(20000);
        handler.sendEmptyMessageDelayed(401, 20000);
        // The answer comes back through onStatusReceived as lock_device.
        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
    }
}
