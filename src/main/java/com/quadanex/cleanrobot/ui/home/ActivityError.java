/*
 * Shows one device fault, chosen by the int extra "faultCode" of the launching Intent, as an
 * image, a title and a detail text. initViews reads the code and closes the screen when it is
 * absent; otherwise showFault picks the resources from the code and from AppCache.deviceType. The
 * OK button closes the screen for most codes. For 525 and 526 it instead shows a loading dialog
 * and sends NativeCaller.DeviceResetConsumables, and the screen stays open until NetJsonMessage
 * gets cmd 3517. That message reaches this screen because initViews registers it as
 * BridgeService's message callback.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

public class ActivityError extends BaseActivity {

    private ImageView errorImage;
    private TextView errorTitle;
    private TextView errorDetail;
    private Button okButton;
    /**
     * Written once in initViews and read by onClick to choose between closing and sending a reset;
     * -1 means the extra was missing.
     */
    private int faultCode;

    @Override
    public void NetJsonMessage(final int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        // Only cmd 3517 is acted on here; every other cmd gets only the base class handling from
        // the super call.
        switch (cmd) {
            case 3517:
                dismissLoadingDialog();
                // finish is posted with runOnUiThread, so it runs on the UI thread whichever
                // thread delivers the message; the dialog is dismissed before that post.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The layout must be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_error);
        setTitleName(R.string.fault_title);
        errorImage = findViewById(R.id.error_image);
        errorTitle = findViewById(R.id.error_title_text);
        errorDetail = findViewById(R.id.error_detailed_text);
        okButton = findViewById(R.id.error_ok_button);
        // The reset's reply (3517) reaches this screen through the native link, set up here when
        // no home screen has set it up.
        BridgeService.getInstance(mContext);
        // The callback is registered before the Intent checks, so it is set even when the screen
        // closes right away.
        BridgeService.setMessageCallbackInterface(this);

        Intent intent = getIntent();
        // Returning after finish keeps showFault from running with no code to show.
        if (null == intent) {
            finish();
            return;
        }
        // -1 is the default when the extra is absent, so a sender that passes -1 itself is treated
        // the same way and the screen closes.
        faultCode = intent.getIntExtra("faultCode", -1);
        if (faultCode == -1) {
            finish();
            return;
        }
        // For a code that showFault does not list, the views keep whatever the layout defines.
        showFault(faultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_ok_button:
                // Only 525 and 526 keep the screen open and wait for the reply. For example,
                // faultCode 526 sends DeviceResetConsumables(12) and shows the dialog, while 500
                // closes at once.
                if (faultCode == 525) {
                    showTimeOutLoadingDialog();
                    NativeCaller.DeviceResetConsumables(11);
                } else if (faultCode == 526) {
                    showTimeOutLoadingDialog();
                    NativeCaller.DeviceResetConsumables(12);
                } else
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListeners() {
        // The OK button is the only view wired to onClick, so its default branch is not reached
        // from this screen.
        okButton.setOnClickListener(this);
    }

    /**
     * Each listed case starts from the default image for the code and then swaps it for the _200s
     * or _300 variant when AppCache.deviceType is in that variant's list. The lists in each case
     * share no value, so the order of the two checks does not matter. For example, code 503 with
     * deviceType 21 shows error_503_300, deviceType 4 shows error_503_200s, and any other type
     * shows error_503.
     */
    private void showFault(int errorCode) {
        // These defaults survive only for 516, which sets both texts to "" and no image, so the
        // views get resource id 0 and empty text.
        int resId = 0;
        String title = "";
        String detail = "";
        switch (errorCode) {
            case 500:
                resId = R.drawable.error_500;
                if (AppCache.deviceType == 4) resId = R.drawable.error_500_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_500_300;
                title = getString(R.string.fault_title_500);
                detail = getString(R.string.fault_detailed_500);
                break;
            case 501:
                resId = R.drawable.error_501;
                if (AppCache.deviceType == 4) resId = R.drawable.error_501_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_501_300;
                title = getString(R.string.fault_title_501);
                detail = getString(R.string.fault_detailed_501);
                break;
            case 502:
                resId = R.drawable.error_502;
                if (AppCache.deviceType == 4) resId = R.drawable.error_502_200s;
                // Unlike most codes, 502 also maps deviceTypes 12 and 3 to the _300 image. It
                // shares its title and detail strings with 518.
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23
                        || AppCache.deviceType == 12 || AppCache.deviceType == 3)
                    resId = R.drawable.error_502_300;
                title = getString(R.string.fault_title_502_518);
                detail = getString(R.string.fault_detailed_502_518);
                break;
            case 503:
                resId = R.drawable.error_503;
                if (AppCache.deviceType == 4) resId = R.drawable.error_503_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_503_300;
                title = getString(R.string.fault_title_503);
                detail = getString(R.string.fault_detailed_503);
                break;
            case 504:
                resId = R.drawable.error_504;
                if (AppCache.deviceType == 4) resId = R.drawable.error_504_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_504_300;
                title = getString(R.string.fault_title_504);
                detail = getString(R.string.fault_detailed_504);
                break;
            // 505, 506, 515, 521, 522 and 523 show icon_device for every device type, with no
            // per-type variant.
            case 505:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_505);
                detail = getString(R.string.fault_detailed_505);
                break;
            case 506:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_506);
                detail = getString(R.string.fault_detailed_506);
                break;
            case 508:
                resId = R.drawable.error_508;
                if (AppCache.deviceType == 4) resId = R.drawable.error_508_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_508_300;
                title = getString(R.string.fault_title_508);
                detail = getString(R.string.fault_detailed_508);
                break;
            case 509:
                resId = R.drawable.error_509;
                if (AppCache.deviceType == 4) resId = R.drawable.error_509_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_509_300;
                title = getString(R.string.fault_title_509);
                detail = getString(R.string.fault_detailed_509);
                break;
            case 510:
                resId = R.drawable.error_510;
                if (AppCache.deviceType == 4) resId = R.drawable.error_510_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_510_300;
                title = getString(R.string.fault_title_510);
                detail = getString(R.string.fault_detailed_510);
                break;
            case 513:
                resId = R.drawable.error_513;
                if (AppCache.deviceType == 4) resId = R.drawable.error_513_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_513_300;
                title = getString(R.string.fault_title_513_514);
                detail = getString(R.string.fault_detailed_513_514);
                break;
            // 514 shows exactly the same image and strings as 513.
            case 514:
                resId = R.drawable.error_513;
                if (AppCache.deviceType == 4) resId = R.drawable.error_513_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_513_300;
                title = getString(R.string.fault_title_513_514);
                detail = getString(R.string.fault_detailed_513_514);
                break;
            case 515:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_515);
                detail = getString(R.string.fault_detailed_515);
                break;
            case 516:
                detail = title = "";
                break;
            // 518 reuses the 502 images, type lists and strings, so the two codes look identical.
            case 518:
                resId = R.drawable.error_502;
                if (AppCache.deviceType == 4) resId = R.drawable.error_502_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 12 || AppCache.deviceType == 3
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_502_300;
                title = getString(R.string.fault_title_502_518);
                detail = getString(R.string.fault_detailed_502_518);
                break;
            case 519:
                resId = R.drawable.error_519;
                if (AppCache.deviceType == 4) resId = R.drawable.error_519_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_519_300;
                title = getString(R.string.fault_title_519);
                detail = getString(R.string.fault_detailed_519);
                break;
            case 520:
                resId = R.drawable.error_520;
                if (AppCache.deviceType == 4) resId = R.drawable.error_520_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_520_300;
                title = getString(R.string.fault_title_520);
                detail = getString(R.string.fault_detailed_520);
                break;
            case 521:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_521);
                detail = getString(R.string.fault_detailed_521);
                break;
            case 522:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_522);
                detail = getString(R.string.fault_detailed_522);
                break;
            case 523:
                resId = R.drawable.icon_device;
                title = getString(R.string.fault_title_523);
                detail = getString(R.string.fault_detailed_523);
                break;
            case 525:
                resId = R.drawable.error_525;
                // 525 and 526 also send deviceType 30 to the _200s image, which the other codes do
                // not.
                if (AppCache.deviceType == 4 || AppCache.deviceType == 30)
                    resId = R.drawable.error_525_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_525_300;
                title = getString(R.string.fault_title_525);
                detail = getString(R.string.fault_detailed_525);
                break;
            case 526:
                resId = R.drawable.error_526;
                if (AppCache.deviceType == 4 || AppCache.deviceType == 30)
                    resId = R.drawable.error_526_200s;
                if (AppCache.deviceType == 20 || AppCache.deviceType == 21
                        || AppCache.deviceType == 22 || AppCache.deviceType == 23)
                    resId = R.drawable.error_526_300;
                title = getString(R.string.fault_title_526);
                detail = getString(R.string.fault_detailed_526);
                break;
            // Unlisted codes such as 507, 511, 512, 517 and 524 return here without touching the
            // views.
            default:
                return;
        }
        // The views are set only after a case has filled all three values.
        errorImage.setImageResource(resId);
        errorTitle.setText(title);
        errorDetail.setText(detail);
    }
}
