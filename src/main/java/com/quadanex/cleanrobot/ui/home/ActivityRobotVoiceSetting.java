/*
 * Lets the user pick a voice language for the current robot, asks the robot to download that voice
 * pack, and follows the download until the robot reports the new language. onCreate builds the
 * language list from the cached language code and the device type in AppCache. Tapping an
 * unselected, idle item opens a loading dialog with a 35-second timeout and sends the download
 * request, with a pack URL chosen by device type. Push callbacks drive the rest: a
 * "download_voice" reply with result 0 starts a 500 ms status poll. Each "get_downloadstatus"
 * reply refreshes the list, and once the current language equals the target it stops the poll,
 * caches the language and closes the dialog.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.VoiceTypeBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.GetDownStatusRsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.VoiceTypeAdapter;

public class ActivityRobotVoiceSetting extends BaseActivity {

    /**
     * Backing list for the adapter; items are built once in onCreate and later changed in place by
     * updateVoiceStatus, so the adapter keeps seeing the same objects.
     */
    private List<VoiceTypeBean> voiceTypes;
    private VoiceTypeAdapter voiceTypeAdapter;
    /**
     * Non-null only while a download is being followed, and a status reply can finish the download
     * only while it is set.
     */
    private Timer timer;



    /**
     * One loading dialog reused across shows; it is set back to null when dismissed or when
     * building it throws, so the next show builds a fresh one.
     */
    protected Dialog progressDialog;

    /**
     * Message 0 is the timeout posted by showLoadingWithTimeout; if it fires first, it closes the
     * dialog and shows a network-check toast. dismissLoading removes it, so a finished download
     * cancels the pending timeout.
     */
    protected WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 0){
                handler.removeMessages(0);
                dismissLoadingOnUi();
                Toast.makeText(ActivityRobotVoiceSetting.this, getString(R.string.please_check_net), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    public ActivityRobotVoiceSetting(){
        voiceTypes = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_voice_setting);
        ImageView ivBack = findViewById(R.id.title_back);
        TextView tvTitle = findViewById(R.id.title_name);
        ListView rvVoiceType = findViewById(R.id.rv_voice_type);
        tvTitle.setText(getString(R.string.device_voice_setting));

        // Falls back to code 2 when nothing is cached; the code decides which item starts
        // selected, e.g. a stored 18 preselects the item built with 18 on device type 4.
        int deviceLang = SharedPreferenceUtil.getFromCache(mContext,"cleanRobot", "currentDeviceLang", 2);
        int type = AppCache.deviceType;

        // Device type 4 gets a three-item list; every other type, including 41 whose URLs are
        // chosen separately below, gets the five-item list.
        if(type == 4){
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_english), 2,deviceLang==2));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_jp), 18,deviceLang==18));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_ru), 8,deviceLang==8));
        }else{
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_english), 2,deviceLang==2));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_german), 4,deviceLang==4));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_spanish), 3,deviceLang==3));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_french), 5,deviceLang==5));
            voiceTypes.add(new VoiceTypeBean(getString(R.string.device_voice_setting_italian), 7,deviceLang==7));
        }

        voiceTypeAdapter = new VoiceTypeAdapter(this, voiceTypes);
        rvVoiceType.setAdapter(voiceTypeAdapter);
        voiceTypeAdapter.setOnItemClickListener(new VoiceTypeAdapter.VoiceTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps on the selected item or on an item with nonzero progress are ignored, so a
                // running download is not requested twice.
                if (!(voiceTypes.get(position).isSelect())){
                    if(voiceTypes.get(position).getProgress() == 0){
                        // The timeout starts before the request, so a robot that never answers
                        // still releases the dialog after 35 seconds.
                        showLoadingWithTimeout();
                        int targetLan = voiceTypes.get(position).getType();
                        int type = AppCache.deviceType;

                        // Each device type has its own URL table, and a language code that table
                        // does not match falls back to its first URL.
                        if(type == 4){
                            Robot.getMasterRequest().setDownloadDeviceVoice(AppCache.did, targetLan, getType4VoiceUrl(targetLan));                        }else if(type == 41){
                            Robot.getMasterRequest().setDownloadDeviceVoice(AppCache.did, targetLan, getM1sVoiceUrl(targetLan));
                        }else{
                            Robot.getMasterRequest().setDownloadDeviceVoice(AppCache.did, targetLan, getDefaultVoiceUrl(targetLan));
                        }
                    }
                }
            }
        });

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onPushMessage(String method, String body) {
        super.onPushMessage(method, body);
        Log.e("TTT", "onPushMessege: --->>tag ; " + method + " , " + body);

        // Replies for another device are dropped; if the body has no parseable did, the exception
        // is only printed and handling goes on below.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = (JsonObject) jsonParser.parse(body);
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.equals(method,"setVoiceType")){
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + body);
            // These two replies only close the dialog through dismissLoadingDialog; they do not
            // touch the timer or the list.
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"getVoiceType")){
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + body);
            dismissLoadingDialog();
        }else if(TextUtils.equals(method,"download_voice")){
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = (JsonObject) jsonParser.parse(body);
                // Only result 0 starts polling; any other result, or a body that fails to parse,
                // leaves the dialog open until the 35-second timeout closes it.
                int result = jsonObject.get("result").getAsInt();
                if(result == 0){
                    startPolling();//开始轮询下载进度
                }
            }catch (Exception e){
                Log.i("ActRobotVoiceSetting", "setDeviceVoiceResponseJava: " + e);
            }
        }else if(TextUtils.equals(method,"get_downloadstatus")){
            Log.i("TTT", "onPushMessege: ---->> METHOD_GET_DOWNLOAD_STATUS " + body);
            Gson gson = new Gson();
            GetDownStatusRsp getDownStatusRsp = gson.fromJson(body,GetDownStatusRsp.class);
            Log.i("ActRobotVoiceSetting", "onPushMessage:当前设备语音 " + getDownStatusRsp.getCurrent_lang() + " , " + getDownStatusRsp.getProgress());

            // Finishing is tied to the timer, so a status reply that arrives with no poll running
            // only refreshes the list. When current_lang reaches target, the poll stops, one more
            // status request goes out, and the new code is cached so the next opening of this
            // screen preselects it.
            if(timer != null){
                if(getDownStatusRsp.getCurrent_lang() == getDownStatusRsp.getTarget()){
                    timer.cancel();
                    timer = null;
                    Robot.getMasterRequest().getCurrentDeviceVoice(AppCache.did);
                    SharedPreferenceUtil.saveToCache(mContext,"cleanRobot","currentDeviceLang",getDownStatusRsp.getCurrent_lang());
                    dismissLoadingOnUi();
                }
            }

            // Runs on every status reply, including the one that finished the download.
            updateVoiceStatus(getDownStatusRsp);
        }
    }

    /**
     * Message 0 is removed first so a pending timeout cannot show its toast after a successful
     * finish.
     */
    private void dismissLoading() {
        handler.removeMessages(0);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Must run on the UI thread, which showLoadingOnUi ensures. It returns early while the
     * activity is finishing so no dialog attaches to a closing window. Because the dialog is not
     * cancelable, the back key does not close it.
     */
    private void showVoiceLoadingDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            if(progressDialog == null){
                progressDialog = new Dialog(this, R.style.CustomProgressDialog);
                View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
                ImageView ivBg = loadingView.findViewById(R.id.loading_image);
                Animation loadingAnim = null;
                loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
                ivBg.startAnimation(loadingAnim);
                // Layout params are in pixels, so the loading view is 240 by 240 pixels.
                progressDialog.setContentView(loadingView, new LinearLayout.LayoutParams(240, 240));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
            e.printStackTrace();
        }
    }

    /**
     * Every item's progress is reset, so only the target language shows progress. The cast drops
     * any fraction, so 42.9 becomes 42. This is called from push callbacks, so the whole update
     * is posted to the UI thread.
     */
    private void updateVoiceStatus(GetDownStatusRsp rsp){
        runOnUiThread(() -> {
        for(VoiceTypeBean item : voiceTypes){
            item.setProgress(0);
            if(item.getType() == rsp.getCurrent_lang()){
                item.setSelect(true);
            }else{
                item.setSelect(false);
            }

            if(item.getType() == rsp.getTarget()){
                item.setProgress((int) rsp.getProgress());
            }

        }

            notifyVoiceAdapter();
        });
    }

    private void notifyVoiceAdapter(){
        voiceTypeAdapter.notifyDataSetChanged();
    }

    /**
     * The task fires at once and then every 500 ms on the Timer's own thread. An earlier timer is
     * cancelled first, so a repeated "download_voice" reply never leaves two polls running.
     */
    private void startPolling() {
        TimerTask task = new TimerTask() {
            public void run() {
                Robot.getMasterRequest().getCurrentDeviceVoice(AppCache.did);
            }
        };
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 0, 500);
    }

    @Override
    protected void onDestroy() {
        // Stops the poll so status requests no longer go out once the screen is gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    protected void showLoadingWithTimeout() {
        // Posts the timeout message before opening the dialog; dismissLoading cancels it.
        handler.sendEmptyMessageDelayed(0, 35000);
        showLoadingOnUi();
    }

    protected void showLoadingOnUi() {
        runOnUiThread(() -> showVoiceLoadingDialog());
    }

    /**
     * Push callbacks and the handler may call this off the UI thread; runOnUiThread runs at once
     * on the UI thread and posts otherwise.
     */
    protected void dismissLoadingOnUi() {
        runOnUiThread(() -> dismissLoading());
    }

    /**
     * Used only for device type 4; a code other than 2, 8 or 18 keeps the first URL.
     */
    private String getType4VoiceUrl(int type) {
        String url = "https://voicepacket.example/voicepacket/eu/1059/1681466137593_200S_en_EN.zip";

        switch (type){
            case 2:
                url = "https://voicepacket.example/voicepacket/eu/1059/1681466137593_200S_en_EN.zip";
                break;
            case 8:
                url = "https://voicepacket.example/voicepacket/eu/1059/1669255881202_200S_ru_RU.zip";
                break;
            case 18:
                url = "https://voicepacket.example/voicepacket/eu/1059/1672905358863_200S_ja_JA.zip";
                break;
        }

        return url;
    }

    /**
     * Used only for device type 41; a code other than 2, 3, 4, 5 or 7 keeps the first URL.
     */
    private String getM1sVoiceUrl(int type) {
        String url = "https://voicepacket.example/voicepacket/eu/1059/1660794937305_M1S_en_US.zip";

        switch (type){
            case 2:
                url = "https://voicepacket.example/voicepacket/eu/1059/1660794937305_M1S_en_US.zip";
                break;
            case 3:
                url = "https://voicepacket.example/voicepacket/eu/1059/1660794958877_M1S_es_ES.zip";
                break;
            case 4:
                url = "https://voicepacket.example/voicepacket/eu/1059/1660794949364_M1S_de_DE.zip";
                break;
            case 5:
                url = "https://voicepacket.example/voicepacket/eu/1059/1660794967489_M1S_fr_FR.zip";
                break;
            case 7:
                url = "https://voicepacket.example/voicepacket/eu/1059/1660794975413_M1S_it_IT.zip";
                break;
        }

        return url;
    }

    /**
     * Used for every device type other than 4 and 41; an unmatched code keeps the first URL.
     */
    private String getDefaultVoiceUrl(int type) {
        String url = "https://voicepacket.example/voicepacket/eu/1059/1658216813518_S1_en_US.zip";
        switch (type){
            case 2:
                url = "https://voicepacket.example/voicepacket/eu/1059/1658216813518_S1_en_US.zip";
                break;
            case 3:
                url = "https://voicepacket.example/voicepacket/eu/1059/1658216834384_S1_es_ES.zip";
                break;
            case 4:
                url = "https://voicepacket.example/voicepacket/eu/1059/1658215319459_S1_de_DE.zip";
                break;
            case 5:
                url = "https://voicepacket.example/voicepacket/eu/1059/1658216851157_S1_fr_FR.zip";
                break;
            case 7:
                url = "https://voicepacket.example/voicepacket/eu/1059/1658216863795_S1_it_IT.zip";
                break;
            default:
                break;
        }
        return url;
    }
}
