/*
 * Runs the shared robot-training screen. A joystick sends manual drive commands. A camera surface,
 * a photo button and a naming form lead the user through photographing an object, typing its name
 * and sending it to the device. The location permission and the GPS setting are checked, with
 * dialogs that open system settings. A WeakHandler queues timeouts, device-info polling, status
 * payloads and a photo fallback. Subclasses supply onStatusReceived for status pairs posted as
 * message 102 and showGuideStep for the guide steps. The photo and naming steps swap view
 * visibility between the edit layout and the send layout.
 */
package com.quadanex.cleanrobot.ui.train;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.train.socket.TcpController2;
import com.quadanex.cleanrobot.ui.train.view.BitmapSurfaceView;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.views.joystick.JoystickView;

import app.dialog.RobotDialogBuilder;

import java.text.MessageFormat;
import java.util.Objects;

public abstract class TrainRobotBaseActivity extends BaseActivity {
    protected static final String logTag = TrainRobotBaseActivity.class.getSimpleName();
    protected static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set by takePhoto. Once true, the title back button asks for confirmation through
     * showPhotoDialog instead of going straight to idle mode.
     */
    protected boolean photoTaken = false;

    protected ImageView titleBack;
    protected TextView titleName;
    protected TextView directionText;

    protected BitmapSurfaceView cameraView;
    protected JoystickView joystickView;

    protected View cameraLayout;
    protected RelativeLayout joystickViewLayout;
    protected View joystickLayoutBg;

    // 拍照按钮
    protected View takePhoto;
    // AI 引导
    protected LinearLayout aiObjectNameLayout;
    private TextView aiObjectNameText;
    protected View tripBubbleTwo, tripBubbleThree, tripBubbleFour;
    protected View bgStepTwo, bgStepThree, bgStepFour, bgStepFourTop;
    // 图像命名
    protected ViewGroup editLayout;
    protected AppCompatEditText editText;
    protected View editTitleBack, editLayoutThree;
    // 发送图像名称
    protected View sendLayout, sendButton;
    /**
     * 摇杆移动的方向
     */
    protected int moveDirection;
    protected int retryCount;
    /**
     * Can be null here. The photo button and onResume/onStop check for null before using it.
     */
    protected TcpController2 trainSocket;
    /**
     * Message codes: 0 and 401 close the loading dialog, and 401 also stops the 101 polling. 101
     * requests device info and re-posts itself every 8 seconds until removed. 102 passes a
     * MessagePayload to onStatusReceived. 402 is the photo fallback.
     */
    protected WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtils.i(logTag, "handleMessage : MSG_TIME_OUT");
                    dismissLoadingDialog();
                    break;
                case 401:
                    LogUtils.i(logTag, "handleMessage : MSG_TIME_OUT_FIRST");
                    dismissLoadingDialog();
                    handler.removeMessages(101);
                    break;
                // Removing before re-posting keeps at most one 101 pending, so repeated triggers
                // do not stack polls.
                case 101:
                    LogUtils.d(logTag, "获得控制权成功，开始获取设备网络信息-DeviceCtrlLock" + AppCache.devId);
                    Robot.getMasterRequest().getDeviceInfo(AppCache.did);
                    //发送获取设备网络信息最后一关先放个8S
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 8000L);
                    break;
                case 102:
                    try {
                        // The cast fails for any obj that is not a MessagePayload; the catch only
                        // prints the exception, so one bad message does not break the handler.
                        MessagePayload payload = (MessagePayload) msg.obj;
                        onStatusReceived(payload.key, payload.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 402:
                    takePhoto();
                    break;
            }
            // Returning false lets the message also fall through to any default handling in the
            // wrapping handler.
            return false;
        }
    });
    /**
     * Squares the joystick background before drawing. It keeps re-posting the adjustment while the
     * sides differ and unregisters itself on the first pre-draw where they are equal or after it
     * has gone inactive.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        // Kept between onPreDraw and adjustRunnable. diffSize is the latest positive side
        // difference, and isWidthLarger says which side was longer.
        private int diffSize;
        private boolean isWidthLarger;
        private boolean active = true;

        @Override
        public boolean onPreDraw() {
            int diffWidth = joystickLayoutBg.getWidth() - joystickLayoutBg.getHeight();
            int diffHeight = joystickLayoutBg.getHeight() - joystickLayoutBg.getWidth();
            // For 400x300, diffWidth is 100 and diff is 100. For 300x400, diffWidth is -100, so
            // diff takes diffHeight, 100. For a square, both are 0 and diff is 0.
            int diff = diffWidth > 0 ? diffWidth : diffHeight;
            if (diff > 0 && active) {
                diffSize = diff;
                isWidthLarger = diffWidth > 0;
                // Posting defers the layout change until after this pre-draw pass instead of
                // changing params in the middle of it.
                joystickLayoutBg.post(adjustRunnable);
            } else {
                // Once inactive, the listener stays off even if the sizes later differ again.
                active = false;
                joystickLayoutBg.removeCallbacks(adjustRunnable);
                joystickLayoutBg.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            // Returning true never cancels the current frame; the adjusted sizes show up on a
            // later pass.
            return true;
        }

        /**
         * 将摇杆背景调整为正方形并同步相关布局
         */
        private Runnable adjustRunnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joystickLayoutBg.getLayoutParams();
                // Both sides take the smaller side, so a 400x300 background becomes 300x300 and
                // a 300x400 one becomes 300x300.
                layoutParams.height = Math.min(joystickLayoutBg.getWidth(), joystickLayoutBg.getHeight());
                layoutParams.width = Math.min(joystickLayoutBg.getWidth(), joystickLayoutBg.getHeight());
                joystickLayoutBg.setLayoutParams(layoutParams);
                joystickLayoutBg.requestLayout();
                //调整摇杆背景和指引底布局
                int bgSize = isWidthLarger ? joystickLayoutBg.getHeight() : joystickLayoutBg.getWidth();
                RelativeLayout.LayoutParams stepTwoParams = (RelativeLayout.LayoutParams) bgStepTwo.getLayoutParams();
                stepTwoParams.height = bgSize;
                stepTwoParams.width = bgSize;
                bgStepTwo.setLayoutParams(stepTwoParams);
                bgStepTwo.requestLayout();
                //调整摄像头视频流布局
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
                params.height = bgSize;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Keeps the camera area anchored under line1 after its size changes.
                params.addRule(RelativeLayout.BELOW, R.id.line1);
                cameraLayout.setLayoutParams(params);
                cameraLayout.requestLayout();
                //调整摄像头视频流上面背景布局
                RelativeLayout.LayoutParams stepFourTopParams = (RelativeLayout.LayoutParams) bgStepFourTop.getLayoutParams();
                stepFourTopParams.height = bgSize;
                stepFourTopParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                stepFourTopParams.addRule(RelativeLayout.BELOW, R.id.line1);
                bgStepFourTop.setLayoutParams(stepFourTopParams);
                bgStepFourTop.requestLayout();
                //调整摇杆背景内部布局
                RelativeLayout.LayoutParams joystickViewLayoutParams = (RelativeLayout.LayoutParams) joystickViewLayout.getLayoutParams();
                // Shrinks the inner joystick area by two thirds of the difference: with diffSize
                // 100 and an inner height of 350, the new height is (int)(350 - 66.67) = 283. Each
                // run subtracts from the size that is current at that moment.
                joystickViewLayoutParams.height = (int) (joystickViewLayout.getHeight() - diffSize / 1.5F);
                joystickViewLayoutParams.width = (int) (joystickViewLayout.getWidth() - diffSize / 1.5F);
                joystickViewLayout.setLayoutParams(joystickViewLayoutParams);
                joystickViewLayout.requestLayout();

            }
        };
    };

    //状态消息
    static class MessagePayload {
        private String key, value;

        MessagePayload(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Called on the UI thread through the handler with each posted status pair.
     */
    protected abstract void onStatusReceived(String key, String value);

    /**
     * Only the GPS provider is checked; when it is off, a non-cancelable dialog offers the
     * location settings.
     */
    protected void ensureGpsEnabled() {
        if (!isGpsProviderEnabled()) {
            showEnableGpsDialog();
        }
    }

    /**
     * Below Android M nothing is requested and GPS is not checked. Request code 1 is used for the
     * runtime permission dialog.
     */
    protected void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, locationPermissions, 1);
            } else {
                ensureGpsEnabled();
            }
        }
    }

    @Override
    protected void initViews() {
        // Adjust-resize is set before inflating, so the naming form resizes above the soft
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_ai_train_robot);
        titleBack = findViewById(R.id.title_back);
        titleName = findViewById(R.id.title_name);
        directionText = findViewById(R.id.directionTextView);
        titleName.setText(getResources().getString(R.string.train_robot_title));
        cameraView = findViewById(R.id.device_camera_view);
        joystickView = findViewById(R.id.Joystick_View);

        cameraLayout = findViewById(R.id.camera_layout);
        joystickViewLayout = findViewById(R.id.joystick_view_layout_inside);
        RelativeLayout joystick_layout = findViewById(R.id.joystick_layout);
        joystickLayoutBg = findViewById(R.id.joystick_layout_bg);
        RelativeLayout contentLayout = findViewById(R.id.content_layout);
        takePhoto = findViewById(R.id.take_photo);

        aiObjectNameLayout = findViewById(R.id.ai_object_name_layout);
        aiObjectNameText = findViewById(R.id.ai_object_name_text);

        findViewById(R.id.first_trip_bubbling_layout_one);
        tripBubbleTwo = findViewById(R.id.first_trip_bubbling_layout_two);
        LinearLayout tripBubbleTwoInside = findViewById(R.id.first_trip_bubbling_layout_two_inside);
        tripBubbleThree = findViewById(R.id.first_trip_bubbling_layout_three);
        tripBubbleFour = findViewById(R.id.first_trip_bubbling_layout_four);

        findViewById(R.id.step_one_ok);
        findViewById(R.id.step_two_ok);
        findViewById(R.id.step_three_ok);
        findViewById(R.id.step_four_ok);

        findViewById(R.id.bg_step_one);
        bgStepTwo = findViewById(R.id.bg_step_two);
        bgStepThree = findViewById(R.id.bg_step_three);
        bgStepFour = findViewById(R.id.bg_step_four);
        bgStepFourTop = findViewById(R.id.bg_step_four_top);

        editLayoutThree = findViewById(R.id.edit_layout_three);
        editLayout = findViewById(R.id.layout_edit);
        editText = editLayout.findViewById(R.id.image_name_edit);
        editTitleBack = editLayout.findViewById(R.id.edit_title_back);

        sendLayout = findViewById(R.id.send_layout_four);
        sendButton = findViewById(R.id.btn_send);

        // Starts the squaring pass for the joystick background before its first draw.
        joystickLayoutBg.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        joystickView.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.selector_ai_joystickr_button));
        // The surface is placed above the window, and the translucent format lets its transparent
        // pixels show the views beneath.
        cameraView.setZOrderOnTop(true);
        cameraView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // 5 is the centred, no-movement value that sendManualAngle also uses for unknown
        // directions.
        moveDirection = 5;
        joystickView.setOnMoveListener(this::sendManualAngle);
        // Runs the permission and GPS checks as soon as the screen is built.
        requestLocationPermission();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            // A taken photo means the user may lose it, so they are asked first; otherwise the
            // device is sent to idle mode right away.
            if (photoTaken) {
                showPhotoDialog();
            } else {
                setIdleMode();
            }
        } else if (id == R.id.take_photo) {
            // The loading dialog waits up to 20 seconds. If nothing calls takePhoto within 10
            // seconds, message 402 moves to the edit step anyway. Command 2001 is then sent over
            // the socket.
            if (trainSocket != null) {
                showTimeOutLoadingDialog(20000);
                // 手动发送拍照
                handler.sendEmptyMessageDelayed(402, 10000L);
                trainSocket.sendCmdMessage(2001);
            }
        } else if (id == R.id.btn_send) {
            showTimeOutLoadingDialog(10000);
            // Uses the typed name as it stands, with 20 as the fixed second argument.
            // requireNonNull throws if the edit field returns a null Editable.
            Robot.getMasterRequest().setTakePhoto(AppCache.did, 20, Objects.requireNonNull(editText.getText()).toString());
        } else if (id == R.id.ai_object_name_layout) {
            Log.i(logTag, "onClick: ai_object_name_layout---->>>    ");
            // Reopens the naming form from the send step while keeping the name label shown and
            // hiding the send button until the name is confirmed again.
            showPhotoEditStep();
            aiObjectNameLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else if (id == R.id.edit_title_back) {
            toggleKeyboard(editText, false);
            showTimeOutLoadingDialog();
            // Same command that onConfirmPhotoClick sends when a taken photo is discarded.
            trainSocket.sendCmdMessage(2003);
        }
    }

    @Override
    protected void setListeners() {
        titleBack.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        aiObjectNameLayout.setOnClickListener(this);
        editTitleBack.setOnClickListener(this);
    }

    protected void beginTrainingGuide() {
        showGuideStep(1);
    }

    protected abstract void showGuideStep(int step);

    /**
     * Clears any pending 402 fallback so the edit step is not entered a second time by the
     * timeout.
     */
    protected void takePhoto() {
        if (handler.hasMessages(402)) {
            handler.removeMessages(402);
        }
        Log.i(logTag, "handleMessage: MSG_TAKE_PHOTO");
        showPhotoEditStep();
        photoTaken = true;
    }

    /**
     * 手动模式：按摇杆方向和角度控制移动
     *
     * @param angle     角度
     * @param radius    半径
     * @param direction 摇杆方向
     */
    private void sendManualAngle(int angle, int radius, int direction) {
        String extraDirection = "居中不动";
        switch (direction) {
            default:
                moveDirection = 5;
                break;
            case 1:
                extraDirection = "向前";
                moveDirection = 1;
                break;
            case 5:
                extraDirection = "向后";
                moveDirection = 4;
                break;
            case 7:
                extraDirection = "向左";
                moveDirection = 2;
                break;
            case 3:
                extraDirection = "右";
                moveDirection = 3;
                break;
            case 8:
                extraDirection = "向左偏前";
                moveDirection = 2;
                break;
            case 2:
                extraDirection = "向前偏右";
                moveDirection = 1;
                break;
            case 6:
                extraDirection = "向后偏左";
                moveDirection = 4;
                break;
            case 4:
                extraDirection = "向后偏右";
                moveDirection = 3;
                break;
        }
        // 角
        angle -= 90;
        if (angle < 0) {
            angle += 360;
        }
        angle /= 180;
        Robot.getMasterRequest().startManualControlAngle(AppCache.did, moveDirection, angle);
        // The log shows the direction label, raw direction and radius; the radius is not sent to
        // the device.
        LogUtils.d("ActivityTrainRobot", (MessageFormat.format("angle {0}°\n {1}%\n {2}\n {3}", angle, radius, direction, extraDirection)));
    }

    /**
     * The permission dialog's OK button leads to the app's system settings page.
     */
    private void onGrantPermissionClick(View view) {
        openAppSettings();
    }

    /**
     * 提示需要定位权限
     */
    protected void showLocationPermissionDialog() {
        // Not cancelable, so the user has to choose: settings, or cancel, which puts the device in
        // idle mode.
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), this::onGrantPermissionClick)
                .setNegativeButton(getString(R.string.cancel), this::onLocationCancel)
                .show();
    }

    private void showEditKeyboard() {
        toggleKeyboard(editText, true);
    }

    /**
     * Focus is requested first because the soft keyboard attaches to the focused view. A null
     * InputMethodManager makes the call do nothing.
     */
    private static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Uses the view's window token, so the view has to be attached for the keyboard to close.
     */
    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected static void toggleKeyboard(View v, boolean isShow) {
        if (isShow) {
            showKeyboard(v);
        } else {
            hideKeyboard(v);
        }
    }

    protected void showEnableGpsDialog() {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_go_to_set), this::onOpenLocationSettings)
                .setNegativeButton(getString(R.string.cancel), this::onPermissionCancel)
                .show();
    }

    /**
     * Assumes the location service is present; a null manager would throw here.
     */
    protected boolean isGpsProviderEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void onOpenLocationSettings(View view) {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2 is the GPS settings return, and 1 is the app-settings return from
        // openAppSettings.
        startActivityForResult(locationIntent, 2);
    }

    /**
     * 启动当前应用设置页面
     */
    protected void openAppSettings() {
        // Exceptions from starting the settings screen are logged rather than thrown.
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(mIntent, 1);
        } catch (Exception e) {
            LogUtils.e(logTag, "startPermissionsActivity Exception : " + e);
        }
    }

    private void showPhotoDialog() {
        new RobotDialogBuilder(this)
                .create()
                .setTitle(mContext.getString(R.string.ai_photo_dialog_title))
                .setMessage(mContext.getString(R.string.ai_photo_dialog_tip))
                .setPositiveButton(mContext.getString(R.string.ok), this::onConfirmPhotoClick)
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Moves from guide step two to the naming step. The keyboard is posted so it opens after the
     * now-visible edit field is laid out.
     */
    private void showPhotoEditStep() {
        tripBubbleTwo.setVisibility(View.GONE);
        bgStepTwo.setVisibility(View.GONE);
        bgStepThree.setVisibility(View.VISIBLE);
        editLayoutThree.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        editText.post(this::showEditKeyboard);
        titleBack.setImageResource(R.drawable.ic_close_blue);
        editText.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action commits the name; the name label gets the typed text after the
        // layout switches to the send step.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 隐藏键盘并显示发送按钮
            showCameraView();
            aiObjectNameText.setText(Objects.requireNonNull(editText.getText()).toString());
        }
        // Returning false lets the editor's default Done handling still run.
        return false;
    }

    /**
     * Hides the naming form and shows the send step with the name label and the send button.
     */
    private void showCameraView() {
        toggleKeyboard(editText, false);
        tripBubbleThree.setVisibility(View.GONE);
        bgStepThree.setVisibility(View.GONE);
        editLayoutThree.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.VISIBLE);
        bgStepFour.setVisibility(View.VISIBLE);
        bgStepFourTop.setVisibility(View.VISIBLE);
        titleBack.setImageResource(R.drawable.ic_back_grey);
        directionText.setVisibility(View.GONE);
        aiObjectNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the send step's view changes and shows the direction text again, without reopening
     * the naming form.
     */
    protected void showEditLayout() {
        toggleKeyboard(editText, false);
        directionText.setVisibility(View.VISIBLE);
        aiObjectNameLayout.setVisibility(View.GONE);
        titleBack.setImageResource(R.drawable.ic_close_blue);
        sendLayout.setVisibility(View.GONE);
        tripBubbleFour.setVisibility(View.GONE);
        bgStepFour.setVisibility(View.GONE);
        bgStepFourTop.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Sends 2003 after the user confirms discarding the taken photo.
     */
    private void onConfirmPhotoClick(View view) {
        showTimeOutLoadingDialog();
        trainSocket.sendCmdMessage(2003);
    }

    private void onLocationCancel(View view) {
        // Both cancel paths set 10 before idling; sendManualAngle never produces that value
        // itself.
        moveDirection = 10;
        setIdleMode();
    }

    private void onPermissionCancel(View view) {
        moveDirection = 10;
        setIdleMode();
    }

    public void setIdleMode() {
        showTimeOutLoadingDialog();
        // Shows a loading dialog and asks the device for clean mode 0, 0, which is used here as
        // idle.
        Robot.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for connection callbacks and asks the device for a lock on every
        // resume, then starts the training socket when one exists.
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
        if (trainSocket != null) {
            trainSocket.startService(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops device-info polling so 101 does not keep firing while the screen is stopped, then
        // stops the socket.
        handler.removeMessages(101);
        if (trainSocket != null) trainSocket.stopService(this);
    }
}
