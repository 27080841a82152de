/*
 * Handles the reply listing smart-link videos: it stores the URL for productKey in the activity's
 * url field, then posts UI work to the activity's weakHandler. That work reveals
 * tv_configure_video, appends the URL to a localized label and makes only the URL span clickable,
 * opening it with a VIEW intent. A failed request does nothing, leaving the view as laid out.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.SmartLinkInfo;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.SpanUtils;

import java.util.List;
import java.util.Locale;

/**
 * Picks the Android configuration video for the product key and shows it as a clickable link.
 */
class VideoUrlResponse implements OnAliResponse<SmartLinkInfo> {

    final BindFailActivity activity;
    final String productKey;

    VideoUrlResponse(BindFailActivity activity, String productKey) {
        this.activity = activity;
        this.productKey = productKey;
    }

    @Override
    public void onSuccess(SmartLinkInfo smartLinkInfo) {
        if (smartLinkInfo == null || smartLinkInfo.getSmartLinkVideo() == null) {
            return;
        }

        List<SmartLinkInfo.SmartLinkVideoBean> list = smartLinkInfo.getSmartLinkVideo();
        // No break: when several entries share the key the last one wins, and with no match url
        // keeps whatever it held before.
        for (SmartLinkInfo.SmartLinkVideoBean temp : list) {
            if (temp.getRobotProductKey().equals(productKey)) {
                activity.url = temp.getAndroidVideo();
            }
        }

        if (!TextUtils.isEmpty(activity.url)) {
            activity.weakHandler.post(() -> {
                try {
                    activity.tv_configure_video.setVisibility(View.VISIBLE);
                    String str = activity.getString(R.string.aty_bind_fail_url);
                    int index = str.length();
                    // Outside Chinese locales a space separates label and URL, so the span start
                    // moves by one: a 10-character label gives index 11 and the span covers just
                    // the URL.
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                        index += 1;
                        str += " ";
                    }
                    str += activity.url;
                    SpannableString spanStr = new SpanUtils().getSpanStr(activity, index, str.length(), str
                            , new UniversalDialog.OnProtocolClick() {
                        @Override
                        public void onClick() {
                            // android.intent.action.VIEW with the URL lets the system choose a
                            // browser or player.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.url));
                            activity.startActivity(intent);
                        }
                    });
                    activity.tv_configure_video.setMovementMethod(LinkMovementMethod.getInstance());
                    activity.tv_configure_video.setText(spanStr);
                } catch (Exception e) {

                }
            });
        }
    }

    @Override
    public void onFailed(int i, String s) {
    }
}
