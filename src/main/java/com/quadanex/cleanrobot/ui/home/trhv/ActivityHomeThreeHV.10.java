package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanPlanAdapter;
import app.mapapi.RobotMapApi;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeThreeHV extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback
        ,RobotMapApi.ApiListener,GlobalView.RoomListener,OnConnectedListener,OnBinaryDataListener,GlobalView.AiObjectListener
{

    private ImageView chargeIcon;
    private TextView chargeText;
    private LinearLayout chargeLayout;
    private int workStatus = -1;
    private int chargeStatus = -1;
    private RobotMapApi presenter;
    private TextView mapNameText2;
    private CleanPlanAdapter cleanPlanAdapter;
    private SeekBar fanSeekBar;
    private int currentMode = 12;
    private int previousMode = 12;
    long[] timestamps = new long[3];
    private Boolean waterOn = true;
    private Boolean fanOn = true;
    /**
     * Shared by setWaterSwitch and setFanSwitch, so taps on either control count toward the same
     * window. Starts with room for three taps.
     */
    private boolean cleanAfterExit;
    private int areaCleanFlag = -1;
    private SeekBar waterSeekBar;
    private boolean areaWidgetEnabled;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private int pointSize = 50;
    private int objectIconSize = 100;

    /**
     * Runs on the UI thread and maps the robot's work status to a display mode and widget set.
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nonzero results leave the mode and widgets untouched and skip the pending clean.
                if (mResponse.getResult() == 0) {
                    LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
                    if (workStatus == 25 || workStatus == 27) {
                        currentMode = 2;
                        showWallWidget();
                    } else if (workStatus == 14 || workStatus == 7 || workStatus == 9) {
                        currentMode = 3;
                        showWallWidget();
                    } else if (workStatus == 35 || workStatus == 30 || workStatus == 31) {
                        currentMode = 4;
                        // Turn the area widget off before showing it, so area mode opens with it
                        // inactive.
                        areaWidgetEnabled= false;
                        showAreaWidget();
                    } else if (workStatus == 36 || workStatus == 37) {
                        currentMode = 1;
                        showWallWidget();
                    } else {
                        currentMode = 12;
                        showAllWidget();
                    }
                    // The display mode must be applied before any clean is started from the new
                    // mode.
                    presenter.setDisplayMode(currentMode, false);
                    if (cleanAfterExit) {
                        startClean(mContext);
                    }
                }
            }
        });
    }


    private void exitPlanEditMode(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        cleanPlanAdapter.notifyDataSetChanged();
    }
    private void addCleanPlan(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {

        int enableFlag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (enableFlag == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }

        if (areaCleanFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }


        List<CleanPlanInfo.RoomCleanPlan> plans = cleanPlanAdapter.getPlans();
        // A null plan list counts as empty. At most five plans are allowed.
        if (plans != null && plans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        //如果以上任意一步不成功，都不会去到清扫规划的详情界面
        startCleanPlanActivity(mapNameText2.getText().toString(), null);
        dismissCleanPlanDialog();

    }

    //更新界面Imageview的位置
    private void updateImageViewPosition(AIObjectBean objectBean) {
        if (aiObjectList == null || objectBean == null) {
            return;
        }
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean bean = aiObjectList.get(i);
            if (bean.getId() == objectBean.getId()){
                bean.setX(objectBean.getX());
                bean.setY(objectBean.getY());

                bean.getImageView().setX(objectBean.getX());
                bean.getImageView().setY(objectBean.getY());

                // The marker icon (objectIconSize) is wider than the point (pointSize). Shifting
                // by half the difference centres it on the point, e.g. x 200 gives 200 - (100 -
                // 50) / 2 = 175.
                bean.getMarkerView().setX(objectBean.getX() - (objectIconSize - pointSize)/2);//point为原点，需要做偏移
                // Lift the marker by its full height so its bottom edge sits on the point.
                bean.getMarkerView().setY(objectBean.getY() - objectIconSize);
                break;
            }
        }
    }

    private void clearMapBitmap(String mapName) throws Exception {
        // The map name is not used; this only clears the background drawable.
        presenter.setBackgroundDrawable((Drawable)null);
    }

    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 1:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 2:
                chargeIcon.setImageResource(R.drawable.home_stop);
                chargeText.setText(getString(R.string.home_status_pause));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 3:
                chargeIcon.setImageResource(R.drawable.home_charge);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(false);
                chargeIcon.setAlpha(0.5f);
                chargeText.setAlpha(0.5f);
                break;
            case 4:
                // Status 4 resolves to the disabled look (3) when chargeStatus is 1, otherwise to
                // plain recharge (0). Values outside 0 to 4 change nothing.
                if (chargeStatus == 1) {
                    setChargeButton(3);
                } else setChargeButton(0);
                break;
        }
    }

    //设置水量开关
    private void setWaterSwitch(int timesControl, Boolean isOpen) {
        // Sliding window of the last N tap times. Shift out the oldest, append now, and act only
        // if the oldest is within 1000 ms. With three slots, taps at 0, 400 and 900 ms act; a gap
        // longer than a second ignores the tap.
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        if (timestamps[0] < (SystemClock.uptimeMillis() - 1000)) {
            return;
        }
        // Resize to timesControl and zero the slots, so the next toggle needs a fresh full burst.
        // timesControl must be at least 1, or the next call indexes slot -1.
        timestamps = new long[timesControl];
        // isOpen is the current state, so true switches water off and false switches it on.
        if (isOpen) {
            setDevicePreferenceJava(2, 10);
            waterSeekBar.setProgress(0);
            Toast.makeText(ActivityHomeThreeHV.this, "水量关闭", Toast.LENGTH_SHORT).show();
            waterOn = false;
        } else {
            setDevicePreferenceJava(2, 11);
            Toast.makeText(ActivityHomeThreeHV.this, "水量打开", Toast.LENGTH_SHORT).show();
            waterSeekBar.setProgress(0);
            waterOn = true;
        }
    }

    private void startCleanPlanActivity(String bitmapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", bitmapName);
        // With no plan, an empty name and id -1 are sent, which opens the detail screen for a new
        // plan.
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());

        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }
    private void saveMapBitmap(MemoryMap map, Bitmap mapView) {
        Log.i("Robot/ActivityHome", "onBitmapReady: ----- " + mapView);

        if (mapView != null) {
            ImageLoader imageLoader = new ImageLoader(this);
            // Saved per device and map id. A null bitmap is only logged.
            imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), mapView);
        } else
            Log.i("Robot/ActivityHome", "onBitmapReady: bitmap null----- " + mapView);
    }

    private void refreshCacheMapAsync(ObservableEmitter e) throws Exception {
        updateCacheMapView();
        // Blocks for two seconds, so this must run off the UI thread. The single empty item is
        // emitted only afterwards.
        sleepCurrentThread(2000L);

        e.onNext("");
    }

    private void enterPlanEditMode(LinearLayout addPlanBtn,LinearLayout cleanPlanBtn, View view) {
        addPlanBtn.setVisibility(View.GONE);
        cleanPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
    }
    //设置风力开关
    private void setFanSwitch(int timesControl, Boolean isOpen) {
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        if (timestamps[0] < (SystemClock.uptimeMillis() - 1000)) {
            return;
        }
        timestamps = new long[timesControl];
        // isOpen is the current state, so true switches the fan off and false switches it on.
        if (isOpen) {
            setDevicePreferenceJava(1, 0);
            fanSeekBar.setProgress(0);
            Toast.makeText(ActivityHomeThreeHV.this, "风力关闭", Toast.LENGTH_SHORT).show();
            fanOn = false;
        } else {
            Toast.makeText(ActivityHomeThreeHV.this, "风力打开", Toast.LENGTH_SHORT).show();
            setDevicePreferenceJava(1, 1);
            fanSeekBar.setProgress(0);
            fanOn = true;
        }
    }

    private void onCleanModeItemClick(AdapterView parent, View view, int position, long id) {
        clickCleanMode(position);
    }

    private void confirmDeletePlan(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, int position) {
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        // Delete mode stays on while the buttons revert, so the delete dialog opened below still
        // refers to the same list.
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
        dismissCleanPlanDialog();
        showDeletePlanDialog(position);

    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    private void onCleanAllPlansClick(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, View view) {
        if (cleanPlanAdapter.isDeleteMode()) {
            cleanPlanAdapter.setDeleteMode(false);
            addPlanBtn.setVisibility(View.VISIBLE);
            cleanPlanBtn.setVisibility(View.GONE);
            startCleanPlanAllActivity(mapNameText2.getText().toString(), 2);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            // Message 0 after 10 s follows the loading dialog if no reply arrives first.
            weakHandler.sendEmptyMessageDelayed(0,10000);
            int mapId = presenter.getMapHeadId2();
            // All-plans selection sends fixed plan id 1 instead of a plan's own id.
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
        }
    }

    private void onCleanPlanItemClick(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, AdapterView parent, View view, int position, long id) {
        LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);
        // In delete mode a tap opens the plan for editing instead of running it. position must
        // index into getPlans().
        if (cleanPlanAdapter.isDeleteMode()) {
            cleanPlanAdapter.setDeleteMode(false);
            addPlanBtn.setVisibility(View.VISIBLE);
            cleanPlanBtn.setVisibility(View.GONE);
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = cleanPlanAdapter.getPlans().get(position);
            startCleanPlanActivity(mapNameText2.getText().toString(), roomCleanPlan);
            dismissCleanPlanDialog();
        } else {
            showLoadingDialog();
            weakHandler.sendEmptyMessageDelayed(0,10000);
            int mapId = presenter.getMapHeadId2();
            CleanPlanInfo.RoomCleanPlan roomCleanPlan = cleanPlanAdapter.getPlans().get(position);
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, roomCleanPlan.getRoomCleanPlanId(), 1);
        }
    }

    private void onCleanPlanDialogCancel(LinearLayout addPlanBtn, LinearLayout cleanPlanBtn, DialogInterface dialog) {
        cleanPlanAdapter.setDeleteMode(false);
        addPlanBtn.setVisibility(View.VISIBLE);
        cleanPlanBtn.setVisibility(View.GONE);
        dismissCleanPlanDialog();

    }
}
