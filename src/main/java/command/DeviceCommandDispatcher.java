/*
 * Sends numbered requests to native calls, choosing the call and parsing its string parameters by
 * the rsp code, after checking connectivity and dropping a repeat of the code still pending. Each
 * dispatch arms an 8-second main-looper message 12 carrying the code (except for 160) and usually
 * posts a loading dialog. Message 13, or a direct cancelTimeout call, removes the pending timeout
 * and resets the retry counter, busy flag and dialog. When message 12 fires, codes other than 3015
 * end with a network toast, while 3015 is sent again through handleDeviceTimeout until a retry
 * limit. All of this state lives in one lazily created instance.
 */
package command;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Device command dispatcher.
 * <p>
 * Passes requests to the native layer, shows a progress dialog while a request
 * is pending and handles the response timeout (8 seconds).
 * Requests with rsp 3015 get no progress dialog.
 */
public class DeviceCommandDispatcher {
    private static final String TAG = "a";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceCommandDispatcher instance;
    /**
     * Application context saved by invokeNative whenever it receives a non-null one;
     * handleDeviceTimeout resends with it and showNetworkError shows its toast with it.
     */
    private Context context;
    /**
     * Set by startTimer and cleared by cancelTimeout, showNetworkError, handleDeviceTimeout and
     * the retry limit; while true, it makes invokeNative drop a second request with the same code.
     */
    private boolean requestInProgress = false;
    /**
     * Code of the last request that passed the duplicate check; only compared while
     * requestInProgress is true.
     */
    private int previousRsp = -9999;

    /**
     * At most one loading dialog is referenced; showProgressDialog dismisses the old one before it
     * builds a new one.
     */
    private Dialog progressDialog;
    /**
     * Consecutive 3015 timeouts; the handler clears it at its limit and cancelTimeout clears it on
     * a response.
     */
    private int currentCtrlDeviceTimes = 0;
    /**
     * One list reused by resetParams, so every caller of resetParams fills the same object.
     */
    private ArrayList<String> params = new ArrayList<>();

    private DeviceCommandDispatcher() {
    }

    // basic singleton
    public static DeviceCommandDispatcher getInstance() {
        if (instance == null) instance = new DeviceCommandDispatcher();
        return instance;
    }

    /**
     * Any exception from dismiss is logged and swallowed, so callers such as cancelTimeout still
     * finish resetting their state.
     */
    private void removeDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "removeDialog: " + e.getMessage());
        }
    }

    // message handler
    public final Handler handler = new Handler(Looper.getMainLooper()) {

        // Bound to the main looper, so the timeout toast, the resend and the dialog teardown run
        // on the UI thread whichever thread sends 12 or 13.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12) {
                // arg1 holds the code that startTimer stored when it armed this timeout.
                int rsp = msg.arg1;
                LogUtils.i(TAG, "handleMessage mrsp = " + rsp);
                // Any code other than 3015 ends its request on the first timeout with a toast and
                // no resend.
                if (rsp != 3015) {
                    showNetworkError(rsp);
                } else {
                    // The increment happens after the test. Counts 0 to 4 each resend 3015 through
                    // handleDeviceTimeout, so one 3015 timeout can lead to five resends. The sixth
                    // timeout in a row finds 5, stops retrying and resets the counter. A response
                    // also resets it, through cancelTimeout.
                    if (currentCtrlDeviceTimes++ >= 5) {
                        LogUtils.i(TAG, "showWarn mCurrentCtrlDeviceTimes = "
                                + currentCtrlDeviceTimes);
                        currentCtrlDeviceTimes = 0;
                        requestInProgress = false; // reset flag after 5 time
                    } else {
                        LogUtils.i(TAG, "devCtrlTimeoutHandle mCurrentCtrlDeviceTimes = "
                                + currentCtrlDeviceTimes);
                        handleDeviceTimeout();
                    }
                }
            }

            // Message 13 ends the pending request the same way as a direct cancelTimeout call.
            if (msg.what == 13) {
                cancelTimeout();
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    /**
     * Clears the shared parameter list and returns it.
     */
    public synchronized ArrayList<String> resetParams() {
        // The same instance is returned each time, so a list obtained earlier is emptied here and
        // then refilled by the next user, such as handleDeviceTimeout.
        this.params.clear();
        return this.params;
    }

    /**
     * cancel time-out
     */
    public void cancelTimeout() {
        // removeMessages drops every queued 12, so a response also cancels a timeout armed by an
        // earlier request; the check only decides whether to log.
        if (handler.hasMessages(12)) {
            LogUtils.i(TAG, "NOT_TIMEOUT");
            handler.removeMessages(12);
        }
        // A response starts the next run of 3015 timeouts from zero.
        currentCtrlDeviceTimes = 0;
        requestInProgress = false;
        removeDialog();
    }

    public void handleDeviceTimeout() {
        LogUtils.i(TAG, "devCtrlTimeoutHandle");
        // The busy flag is cleared first so that invokeNative does not drop this resend of the
        // same code 3015 as a duplicate.
        requestInProgress = false;
        ArrayList<String> params = resetParams();
        params.add(AppCache.did + "");
        // invokeNative runs startTimer again and arms a fresh 8-second timeout, so each 3015
        // timeout leads to the next until the handler reaches its limit.
        invokeNative(context, 3015, params);
    }

    public void invokeNative(Context context, int rsp, List<String> params) {
        // Only a non-null context replaces the stored one, which keeps the application context
        // rather than the caller's Activity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // Check network
        if (!NativeCaller.NetConnctStatus() && context instanceof Activity) {
            // Reached only when offline and the caller passed an Activity; any other context skips
            // this check and the request still goes out.
            String msg = context.getString(R.string.fault_check_net_available);
            RobotToast.getInstance(context).show(msg);
            return;
        }
        // If you are in the processing rsp request status, and you want to send an equal rsp. Ignored.
        if (requestInProgress && rsp != 160 && previousRsp == rsp) {
            // A request is dropped only if one is pending and it has the same code; a different
            // code goes through and replaces previousRsp, and 160 is never dropped.
            LogUtils.i(TAG, "is started!!!!!!!还有请求正在等待回应 mPreviousRsp = " + previousRsp);
            return;
        }
        // The timer and dialog start before the switch, so they also run for a code with no case
        // here.
        startTimer(context, rsp);

        if (params != null) {
            LogUtils.secureI(TAG, "rsp = " + rsp + " " + "invokeNative ----params = " + params.toString());
        } else {
            LogUtils.i(TAG, "rsp = " + rsp + " " + "invokeNative ----params =  mMinuts = " );
        }
        // Recorded after the duplicate check, so the next call is compared with this one.
        previousRsp = rsp;
        switch (rsp) {
            // Each case reads params by position, so the list must hold at least as many entries
            // as that case reads. Numbers must parse, and Boolean.parseBoolean gives false for
            // anything but "true" in any case; for example 2003 reads index 0 as text and indices
            // 1 to 3 as ints.
            case 2003:
            case 2007:
            case 2010:
                NativeCaller.UserGetAuthcode((params.get(0)), Integer.parseInt(params.get(1)), Integer.parseInt(params.get(2)), Integer.parseInt(params.get(3)));
                break;
            case 2004:
                NativeCaller.UserLogout();
                break;
            case 2005:
                NativeCaller.UserChangePassword(params.get(0), params.get(1));
                break;
            case 2006:
                NativeCaller.UserResetPassword((params.get(0)), params.get(1), params.get(2), Integer.parseInt(params.get(3)));
                break;
            case 2008:
                NativeCaller.UserGetPropertyInfo();
                break;
            case 2009:
                NativeCaller.UserModifyPropertyInfo(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 2011:
                NativeCaller.UserRegister(params.get(0), params.get(1), params.get(2), Integer.parseInt(params.get(3)), Integer.parseInt(params.get(4)), true);
                break;
            /* Equipment Management */
            case 2012:
                NativeCaller.UserGetDeviceLists(Integer.parseInt(params.get(0)));
                break;
            case 2013:
                NativeCaller.UserDeviceSharingAskingConfirmReply(Integer.parseInt(params.get(0)), Boolean.parseBoolean(params.get(1)), Long.parseLong(params.get(2)));
                break;
            case 2014:
                NativeCaller.UserDeleteDevice(Integer.parseInt(params.get(0)));
                break;
            case 2023:
                NativeCaller.ModifyDeviceNickname(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 2024:
                NativeCaller.UserSetDefaultOptdevice(Integer.parseInt(params.get(0)));
                break;
            case 2025:
                NativeCaller.UserGetLanguageParams();
                break;
            case 2026:
                NativeCaller.UserSetLanguageParams(Integer.parseInt(params.get(0)));
                break;
            case 2030:
                NativeCaller.UserDeviceSharingRemoving(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 2034:
                NativeCaller.UserDeviceSharingAdminGetUserLis(Integer.parseInt(params.get(0)));
                break;

            case 2001:
                // 2001 reads no params; it takes the user id and session from AppCache.
                NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                break;
            case 2028:
                NativeCaller.UserDeviceSharingAsking(Integer.parseInt(params.get(0)), params.get(1));
                break;
            case 1001:
                NativeCaller.UserLogin(params.get(0), params.get(1), Boolean.parseBoolean(params.get(2)), Integer.parseInt(params.get(3)));
                break;
            // Device control
            case 3003:
                NativeCaller.DeviceGetWlanInfo();
                break;
            case 3005:
                NativeCaller.GetdeviceCleanRecords();
                break;
            case 3006:
                // Entry 0 chooses the mode: 0 deletes by one value at index 1, and any other value
                // uses the two values at indices 1 and 2.
                if (Integer.parseInt(params.get(0)) == 0) {
                    // Delete cleaning records based on the taskid
                    NativeCaller.DeleteCleanRecordByTaskid( Integer.parseInt(params.get(1)));
                } else {
                    // Delete cleaning records based on time
                    NativeCaller.DeleteCleanRecordByTime( Integer.parseInt(params.get(1)), Integer.parseInt(params.get(2)));
                }
                break;
            case 3008:
                // back to charge
                NativeCaller.DeviceBackCharge(Integer.parseInt(params.get(0)), Boolean.parseBoolean(params.get(1)));
                break;
            case 3009:
                NativeCaller.DeviceAreaClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3010:
                NativeCaller.DeviceAutoClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3011:
                // Only four list entries are read; the constants 1 and 0.0F fill the second and
                // last arguments.
                NativeCaller.DeviceNavigateMove( Integer.parseInt(params.get(0)),
                        1, Integer.parseInt(params.get(1)), Float.parseFloat(params.get(2)), Float.parseFloat(params.get(3)), 0.0F);
                break;
            case 3013:
                NativeCaller.DevicePointClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;

            case 3014:
                // 3014 and 3034 read no params and always pass 1.
                NativeCaller.DeviceResetDefaultSetting(1);
                break;
            case 3018:
                NativeCaller.UserSetdeviceOrderRecord(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)), Boolean.parseBoolean(params.get(2)), Boolean.parseBoolean(params.get(3)),  Integer.parseInt(params.get(4)), Integer.parseInt(params.get(5)));
                break;
            case 3020:
                NativeCaller.UserDeletedeviceOrderRecord( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3022:
                NativeCaller.GetdeviceGlobalInfo( Integer.parseInt(params.get(0)));
                break;
            case 3027:
                NativeCaller.DeviceParamsSetting(Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;

            case 3023:
                NativeCaller.DeviceEnableUpGrade();
                break;

            case 3029:
                NativeCaller.UserSetDeviceTime( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)), Boolean.parseBoolean(params.get(2)));
                break;
            case 3030:
                NativeCaller.UserGetDeviceTime();
                break;
            case 3034:
                NativeCaller.DeviceZeroCalibration( 1);
                break;
            case 3035:
                NativeCaller.DeviceQuietHours( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)), Integer.parseInt(params.get(2)));
                break;
            case 3040:
                NativeCaller.DeviceSeekLocaltion( Integer.parseInt(params.get(0)));
                break;
            case 3041:
                NativeCaller.DeviceBorderClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3042:
                NativeCaller.DeviceMopFloorClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3043:
                NativeCaller.DeviceScrewCleanInfo( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3044:
                NativeCaller.DeviceSetCleanPerferenceInfo( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            case 3046:
                NativeCaller.DeviceExploreClean( Integer.parseInt(params.get(0)), Integer.parseInt(params.get(1)));
                break;
            default:
                // An unknown code sends nothing, but the timeout and dialog started earlier still
                // run their course.
                break;
        }

    }

    private void startTimer(Context context, int rsp) {
        LogUtils.i(TAG, "startTimer rsp = " + rsp);
        // Set even for 160, which gets no timeout message, so a 160 request stays busy until a
        // response or an error clears the flag.
        requestInProgress = true;
        Message msg = Message.obtain();
        msg.what = 12;
        msg.arg1 = rsp;

        if (rsp != 160) {
            // 8000 ms is the 8-second response window; message 12 carries the code back to the
            // handler.
            handler.sendMessageDelayed(msg, 8000);
        }
        // No progress dialog for 3015 requests
        if (rsp != 3015) {
            // Posted rather than called directly, so the dialog is built on the main looper even
            // when invokeNative runs on another thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(context, rsp);
                }
            });
        }
    }

    public void showNetworkError(int rsp) {
        LogUtils.i(TAG, "Please check network");
        if (context != null) {
            // Uses the stored application context, so the toast needs no Activity; with none
            // stored, only the state reset happens.
            Toast.makeText(context, context.getString(R.string.please_check_net), Toast.LENGTH_SHORT).show();
        }
        requestInProgress = false;
        removeDialog();
    }

    private void showProgressDialog(Context context, int rsp) {
        LogUtils.i(TAG, "processThread");
        // Dismissing the previous dialog first keeps a single loading dialog when requests follow
        // each other quickly.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "mProgressDialog dismiss Exception", e);
            }
            progressDialog = null;
        }

        // context here is the caller's argument, not the stored field, so a null from the caller
        // skips the dialog.
        if (context == null) {
            LogUtils.i(TAG, "mContext is null");
            return;
        }
        LogUtils.i(TAG, "show ProgressDialog");
        progressDialog = new Dialog(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
        ImageView imgLoading = (ImageView) view.findViewById(R.id.loading_image);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        imgLoading.startAnimation(animation);
        // -1 is MATCH_PARENT, so the loading view fills the dialog in both directions.
        progressDialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));
        // The back key cannot close it; it closes only through removeDialog or when the next
        // showProgressDialog replaces it.
        progressDialog.setCancelable(false);
        // A dialog built from a non-Activity context stays in progressDialog unshown until
        // removeDialog dismisses it.
        if (!(context instanceof Activity))
            return;

        // A finishing Activity is skipped because its window is going away.
        if (((Activity) context).isFinishing())
            return;

        try {
            // Errors from show are logged so the UI thread keeps running.
            progressDialog.show();
        } catch (Exception e) {
            LogUtils.e(TAG, "show Dialog Exception", e);
        }
    }

}
