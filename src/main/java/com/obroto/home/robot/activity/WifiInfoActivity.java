/*
 * Shows the working device's name with a copy button, plus its WiFi MAC, IP and signal strength.
 * initData starts a 5-second timer that writes a zeroed WiFiInfo property to the device, reads the
 * current properties once, and listens for "WiFiInfo" events on LiveEventBus; both reading paths
 * fill the same three labels. fetchWifiInfo decodes the raw property itself (Base64 MAC, integer
 * IP), while event beans supply text that only has whitespace stripped. The timer subscription is
 * kept in a field and disposed in onDestroy.
 */
package com.obroto.home.robot.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.WiFiInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WifiInfoActivity extends BackBaseActivity {
    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.tv_wifi_mac)
    TextView tv_wifi_mac;


    @BindView(R.id.tv_wifi_rssi)
    TextView tv_wifi_rssi;

    @BindView(R.id.tv_ip_address)
    TextView tv_ip_address;

    @BindView(R.id.iv_copy)
    ImageView iv_copy;

    @BindView(R.id.tv_id)
    TextView tv_id;
    /**
     * Handle of the polling timer from sendWifiInfo; disposed in onDestroy so ticks stop with the
     * activity.
     */
    private Disposable disposable;


    @Override
    public void initView() {
        tv_title.setText(R.string.wifi_wifi_info);
        DeviceInfoBean deviceInfoBean = IlifeAli.getInstance().getWorkingDevice();
        tv_id.setText(deviceInfoBean.getDeviceName());
        // Copies the shown device name to the clipboard as plain text.
        iv_copy.setOnClickListener(v -> {
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("Label", tv_id.getText());
            myClipboard.setPrimaryClip(myClip);
            ToastUtils.showToast(this, getString(R.string.copy_ok));
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The timer starts with zero delay, so the first write goes out right away, before the
        // one-off read.
        sendWifiInfo();
        fetchWifiInfo();

        // observe(this, ...) ties the subscription to this activity's lifecycle.
        LiveEventBus.get("WiFiInfo", WiFiInfoBean.class).observe(this, wiFiInfoBean -> {
            LogUtils.d("WifiInfoActivity","WIFI信息改变：  "+String.valueOf(wiFiInfoBean));

            tv_ip_address.setText(trimSpace(wiFiInfoBean.getMyIp()));
            tv_wifi_mac.setText(trimSpace(wiFiInfoBean.getMyMac()));
            tv_wifi_rssi.setText(trimSpace(wiFiInfoBean.getRSSIString()));
        });

    }

    private String trimSpace(String value) {
        return value.replaceAll("\\s+","");
    }


    private void fetchWifiInfo() {
        // The callback gets the properties as a JSON string; it returns without change when that
        // string is empty or has no WiFiInfo key, and otherwise reads MAC, IP and RSSI from
        // WiFiInfo.value.
        IlifeAli.getInstance().getProperties(aBoolean -> {
            if (!TextUtils.isEmpty(aBoolean)) {
                JSONObject jsonObject = JSON.parseObject(aBoolean);
                if (!jsonObject.containsKey("WiFiInfo")) {
                    return;
                }
                JSONObject valueObject = jsonObject.getJSONObject("WiFiInfo").getJSONObject("value");
                String mac = valueObject.getString("MAC");
                int ip = valueObject.getIntValue("IP");
                int rssi = valueObject.getIntValue("RSSI");

                // unbind nulls the view fields and the callback can arrive after that, so the
                // views are checked along with a non-empty MAC.
                if (!TextUtils.isEmpty(mac) && tv_ip_address != null && tv_wifi_mac != null && tv_wifi_rssi != null) {
                    tv_ip_address.setText(getIp(ip));
                    tv_wifi_mac.setText(getMac(mac));
                    tv_wifi_rssi.setText(rssi + "%");
                }

            }
        });
    }

    /**
     * Requests the device's WiFi info every 5 seconds.
     */
    private void sendWifiInfo() {
        //  {"WiFiInfo":{"MAC":"0","IP":0,"RSSI":0,"SoftWareVer":0}}
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Every tick sends this same zeroed object; none of its values change between
                    // sends.
                    JSONObject jsonObject = JSONObject.parseObject("{\n" +
                            "            \"WiFiInfo\": {\n" +
                            "                \"MAC\": \"0\",\n" +
                            "                \"IP\": 0,\n" +
                            "                \"RSSI\": 0,\n" +
                            "                \"SoftWareVer\":0\n" +
                            "            }\n" +
                            "        }");
                    IlifeAli.getInstance().setProperties(jsonObject, aBoolean -> {
                        LogUtils.d("WifiInfoActivity", "wifi  \u4fe1\u606f\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                    });
                });


    }

    private String getMac(String mac) {
        // Example: "ABEiM0RV" decodes to bytes 00 11 22 33 44 55, giving "00:11:22:33:44:55".
        byte[] mBarry = Base64.decode(mac, Base64.DEFAULT);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < mBarry.length; i ++) {
            // Masking with 0xFF turns negative bytes into 0..255, so -1 prints as "ff" not
            // "ffffffff"; one-digit values get a leading 0.
            String x = Integer.toHexString(mBarry[i] & 0xFF);
            if(x.length() == 1){
                sb.append("0");
            }
            sb.append(x);
            if(i != (mBarry.length - 1)) {
                sb.append(":");
            }
        }
        return sb.toString();
    }


    private String getIp(int ip) {
        StringBuilder sb = new StringBuilder();
        // Each byte is printed as 0..255 and joined with dots, in the order intToBytes4 returns
        // them.
        byte[] ipByte = DataUtils.intToBytes4(ip);
        for (int i = 0;i < ipByte.length;i ++) {
            int num = ipByte[i] & 0xFF;
            sb.append(num);
            if (i != ipByte.length - 1) {
                sb.append(".");
            }
        }

        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check lets onDestroy run even when the timer never started or was already disposed.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_info;
    }
}
