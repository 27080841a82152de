package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import app.adapter.CleanPlanAdapter;
import app.adapter.CustomCleanAdapter;
import adapter.MapListAdapter;
import app.dialog.RobotThreeDialogBuilder;
import app.mapapi.RobotMapApi;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ActivityHomeS1 extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener,RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener,
        GlobalView.AiObjectListener, CustomCleanAdapter.RoomActionListener,
        RobotMapApi.MapListCallback {
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Shared by every instance. 1 means a map is being built, and setChargeButton and
     * onCreateMapClick check for it.
     */
    public static int mNewMapState = -1;
    /**
     * Shared by every instance. Area editing and adding plans need the value 1.
     */
    public static int mAreaCleanFlag = -1;

    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private CleanPlanAdapter planAdapter;
    private MapListAdapter cleanPlanAdapter; //所有地图列表数据
    /**
     * 0X0C is 12, the same value lastCleanMode starts with.
     */
    private int cleanMode = 0X0C;
    private int lastCleanMode = 12;

    private TextView debugText;

    private RobotMapApi mapController;

    private ImageView cleanImage;
    private ImageView backImage;
    private ImageView spotIcon;
    private ImageView appImage;
    private ImageView cleanActionImage;

    private LinearLayout chargeLayout;
    private View areaWidget;
    private TextView cleanTimeText;
    private TextView areaNumText;
    private TextView areaStatusText;
    private RelativeLayout errorLayout;
    private TextView statusText;
    private TextView actionText;
    private Button actionButton;

    // 普通运行状态
    private List<ModeInfo> powerModes;
    private List<ModeInfo> waterModes;

    private Dialog confirmDialog;

    private int workMode = -1;
    public int cleanType = 0;
    // 机器编码模式，M1S特殊处理
    public int deviceModel = -1;
    public int mMapIndex;
    private ImageView chargeIcon;
    private TextView chargeText;

    private TextView mapNameText;
    private TextView mapNameText2;

    private ImageView batteryChargeIcon;

    private int batteryLevel; // 电量
    private List<CustomCleanBean.RoomPerBean> roomBeans;

    private boolean dataReady = true;

    private FrameLayout objectContainer;
    private Set<Byte> byteSet;
    private List<AIObjectBean> aiObjectList = new ArrayList<>(); //AI识别，返回的物体信息

    private int markerWidth = 50;
    private int markerHeight = 100;

    private LinearLayout mapLayout;
    private View cleanLayout;
    private FrameLayout mapFrame;
    private ViewPager mapPager;

    private boolean editMode; //标记是否点击了编辑，是否进行了编辑
    private Dialog cleanPlanDialog,mapDialog;

    private boolean isShowErrorTip;


    private boolean areaEditing;
    private int faultMode;

    private StringBuilder debugBuilder2;
    private void appendLog(final String message) {
        if(debugText == null) return;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
        int minute = calendar.get(Calendar.MINUTE);//分
        int second = calendar.get(Calendar.SECOND);//秒
        // The newest entry goes at the top. Time parts are not zero-padded, so 9:05:03 reads as
        // 9:5:3. debugBuilder2 must be set whenever debugText is.
        debugBuilder2.insert(0,"----" + hour + ":" + minute + ":" + second + "\n" + message + "\n");
        // The text view is always updated on the UI thread, whichever thread logged the message.
        runOnUiThread(() -> updateRoomNamesText());
    }

    private void refreshPowerMode(int powerMode,int waterLevel,int sweep_or_mopping,int mode){
        updateSuctionView(powerMode + 1);
        updateMopView(sweep_or_mopping + 1);
        updateGearView(waterLevel - 10);//水量
        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  "+powerMode+" , sweep_or_mopping "+sweep_or_mopping+" , waterLevel "+waterLevel);
        // powerMode is 1-based here: powerMode 1 enables powerModes entry 0.
        int powerIndTemp = powerMode - 1;

        // Power values of 10 or more leave the power list exactly as it was and go straight on to
        // the water modes.
        if (powerMode < 10){
            for (int i = 0; i < powerModes.size(); i++) {
                powerModes.get(i).setEnable(false);
            }
            // an out-of-range power index leaves the water modes untouched
            if (powerIndTemp >= powerModes.size() || powerIndTemp < 0) {
                return;
            }
            powerModes.get(powerIndTemp).setEnable(true);
        }

        // waterLevel is offset by 10, like the updateGearView call above: waterLevel 12 gives
        // waterIndTemp 1, and the entry after it, index 2, is enabled. Water entries are cleared
        // even when the level is out of range.
        int waterIndTemp = waterLevel - 10 - 1;
        for (int i = 0; i < waterModes.size(); i++) {
            waterModes.get(i).setEnable(false);
        }
        if (waterIndTemp < waterModes.size() && waterIndTemp >= 0) {
            waterModes.get(waterIndTemp+1).setEnable(true);
        }
    }

    private void showMapList(LinearLayout contentMain,LinearLayout contentMap,View v){
        contentMain.setVisibility(View.GONE);
        contentMap.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setEditMode(true);
        cleanPlanAdapter.notifyDataSetChanged(); //刷新列表，显示删除标记
    }

    private void setEditMode(boolean editMode){
        this.editMode = editMode;
        // Only leaving edit mode restores the charge icon and clean layout. Entering it changes
        // nothing but the flag.
        if (!this.editMode){
            batteryChargeIcon.setAlpha(1.0f);
            batteryChargeIcon.setClickable(true);
            cleanLayout.setClickable(true);
        }
    }

    private void setCustomizeType(int type){
        Log.d("ActHomeThreeHVNew", "setCustomizeType: "+type);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCustomType(AppCache.did, type);
    }

    public void hideBottomSheet() {
        // Collapses the sheet rather than hiding it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private static void dismissDialog(RobotThreeDialogBuilder mapDeleteDialog,View view){
        mapDeleteDialog.dismiss();
    }

    private void showMainLayout(LinearLayout linearMain,LinearLayout linearMap,View view){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
    }


    private void clearStatusIcon(String mStatusIconPath) throws Exception{
        mapController.setBackgroundDrawable((Drawable) null);
    }

    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                chargeText.setText(getString(R.string.btn_charge_work));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            case 1:
            case 2:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1f);
                chargeText.setAlpha(1f);
                break;
            // Status 3 and 5 do not reset the alpha values, so whatever alpha was set before is
            // kept.
            case 3:
                chargeIcon.setImageResource(R.mipmap.home_charge_three);
                // Only a level of exactly 100 shows the full text.
                if (batteryLevel == 100){
                    chargeText.setText(getString(R.string.device_recharge_full));
                }else {
                    chargeText.setText(getString(R.string.device_recharging));
                }
                chargeLayout.setClickable(false);
                break;
            case 4:
                // Status 4 has no look of its own. It shows as charging (5) while a map is being
                // built, and as idle (0) otherwise.
                if(mNewMapState == 1){ //建图模式下，这种状态为正在充电
                    setChargeButton(5);
                }else setChargeButton(0);
                break;
            case 5:
                chargeText.setText(getResources().getString(R.string.home_status_charging));
                chargeLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    private void updateImageViewPosition(AIObjectBean object) {
        if(aiObjectList == null || object == null){
            return ;
        }
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean obj = aiObjectList.get(i);
            if (obj.getId() == object.getId() ) {
                obj.setX(object.getX());
                obj.setY(object.getY());
                obj.getImageView().setX(object.getX());
                obj.getImageView().setY(object.getY());
                // The marker is centred on the object horizontally and sits above it: with width
                // 50 and height 100 an object at (200, 300) puts its marker at (175, 200). Only
                // the first entry with a matching id is moved.
                obj.getMarkerView().setX(object.getX() - (markerHeight - markerWidth)/2);
                obj.getMarkerView().setY(object.getY() - markerHeight);
                break;
            }
        }

    }

    private void showPlanPanel(LinearLayout contentMain,LinearLayout contentMap,View v){
        contentMain.setVisibility(View.GONE);
        contentMap.setVisibility(View.VISIBLE);
        planAdapter.setDeleteMode(true);
        planAdapter.notifyDataSetChanged();
    }

    private void onSwitchClick(View v) {
        pauseFakeClean();
        // The restrict-area screen opens 2 s after pauseFakeClean, not right away.
        handler.postDelayed(this::startRestrictArea,2000);
    }

    private void onRefreshClick(View v) {
        onAreaCleanClick();
    }

    private void stopCurrentClean() {
        // The map timer is cancelled before the stop request is sent.
        cancelGetMapTimer();
        stopClean(this);
    }

    private void toggleRoomChoose(CustomCleanBean.RoomPerBean roomModel){
        showTimeOutLoadingDialog();
        if (roomBeans != null && roomBeans.size() > 0){
            List<RoomCleanCustomRsp.OrderCleanPlan> orderList = new ArrayList<>();
            for (int i=0;i<roomBeans.size();i++){
                RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                orderCleanPlan.setRoom_id(roomBeans.get(i).getRoom_id());
                orderCleanPlan.setRoom_name(roomBeans.get(i).getRoom_name());
                orderCleanPlan.setWindpower(roomBeans.get(i).getWindpower());
                orderCleanPlan.setWaterlevel(roomBeans.get(i).getWaterlevel());
                orderCleanPlan.setTwiceclean(roomBeans.get(i).getTwiceclean());
                orderCleanPlan.setSweep_mode(roomBeans.get(i).getSweep_mode());
                // Only the tapped room has its choose flag flipped between 0 and 1, both in the
                // request and in the local list. Every other room is sent with its current flag,
                // so the request always carries the whole room list.
                if (roomModel.getRoom_id() == roomBeans.get(i).getRoom_id()){
                    orderCleanPlan.setChoose(roomBeans.get(i).getChoose() == 1 ? 0:1);
                    roomBeans.get(i).setChoose(roomBeans.get(i).getChoose() == 1 ? 0:1);
                }else{
                    orderCleanPlan.setChoose(roomBeans.get(i).getChoose());
                }
                orderList.add(orderCleanPlan);
            }
            Robot.getMasterRequest().setCustomizeClean(AppCache.did,orderList, mapController.getMapHeadId2(),1,0);
            // Room editing is switched off once the request has been sent. With no rooms, nothing
            // is sent and only the loading dialog is shown.
            mapController.setRoomEditEnabled(false);
        }
    }

    private void onDeleteMapClick(LinearLayout linearMain,LinearLayout linearMap,int position){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
        dismissMapDialog();
        showDeleteMapDialog(position);
    }

    private void setCleanPreference(int mode, int pre) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + pre + ", type : " + mode);
        // Only in work modes 35 and 14 is the spot or area clean for clean modes 3 and 4 sent
        // again before the preference.
        if (35 == workMode || 14 == workMode) {
            switch (cleanMode) {
                case 3:
                    onSpotCleanClick();
                    break;
                case 4:
                    onAreaCleanClick();
                    break;
            }
        }
        // The preference is sent 500 ms later, so it always goes out after any mode request made
        // just above.
        handler.postDelayed(() -> sendDevicePreference(mode, pre), 500);
    }


    private void startCleanPlanActivity(String mMapName,CleanPlanInfo.RoomCleanPlan roomCleanPlan,byte[] globalData) {
        LogUtils.i("ActHomeThreeHVNew","startCleanPlanActivity");
        Intent storeCleanPlanIntent = new Intent(mContext, ActivityCleanPlan.class);
        storeCleanPlanIntent.putExtra("map_name", mMapName);
        if (roomCleanPlan != null){
            storeCleanPlanIntent.putExtra("plan_name", roomCleanPlan.getPlanName());
            storeCleanPlanIntent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        }else{
            // A null plan is passed on as an empty name and id -1.
            storeCleanPlanIntent.putExtra("plan_name", "");
            storeCleanPlanIntent.putExtra("plan_id", -1);
        }
        storeCleanPlanIntent.putExtra("global_data", globalData);
        startActivity(storeCleanPlanIntent);
    }

    private void stopCleanWithLoading() {
        showTimeOutLoadingDialog();
        cancelGetMapTimer();
        stopClean(this);
    }

    private void onMapSelected(LinearLayout linearMain,LinearLayout linearMap,AdapterView<?> parent,View view,int position,long id){
        dismissMapDialog();
        List<CleanPlanInfo.MapInfo> mapInfos =cleanPlanAdapter.getMapInfos();
        // Guards against a stale position after the list has shrunk; negative positions are not
        // checked here.
        if (mapInfos == null || position >= mapInfos.size()) {
            LogUtils.e("ActHomeThreeHVNew","onItemClick SelectMap Error ! position : " + position);
            return;
        }

        int mapHeadId = mapInfos.get(position).getMapHeadId();
        String mapName = mapInfos.get(position).getMapName();
        // In edit mode a tap opens the plans of the map named in mapNameText2, not the tapped map.
        // Outside edit mode it asks the robot to switch to the tapped map.
        if (cleanPlanAdapter.isEditMode()) {
            linearMain.setVisibility(View.VISIBLE);
            linearMap.setVisibility(View.GONE);
            cleanPlanAdapter.setEditMode(false);
            cleanPlanAdapter.notifyDataSetChanged();
            startCleanPlanAllActivity(mapNameText2.getText().toString(), 1);
        } else {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }

    }
    private void handleWarn2(int  faultType ,int  faultTitle) {
        areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
        cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
        LogUtils.i("ActHomeThreeHVNew","handleWarn -> type : " + faultType + ", faultCode : " + faultTitle+",mCurrentWorkStatus-->"+workMode);
        LogUtils.i("ActHomeThreeHVNew","handleWarn -> isShowErrorTip : " + isShowErrorTip);
        if (!isShowErrorTip) {
            errorLayout.setVisibility(View.GONE);
        }
        if(RobotStatus.getInstance().workMode.isCleaning()) areaWidget.setVisibility(View.GONE);
        // Type 9 with title 0 ends a wall or forbidden-zone edit. The status text is reset only if
        // the edit hint is still on screen, and no tip is shown.
        if(faultType == 9 && faultTitle == 0){//虚拟墙编辑
            if(TextUtils.equals(statusText.getText(),getString(R.string.home_area_edit_tip))
                    || TextUtils.equals(statusText.getText(), getString(R.string.home_wall_edit_tip))){//在虚拟墙/禁区编辑模式下点了清扫退出
                statusText.setText(getString(R.string.home_status_working));
                areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
            }
            return;
        }
        // Type 0 with title 0 clears the error, and the labels are rebuilt from the current work
        // mode. Any other pair falls through to the tip switch below.
        if (faultType == 0 && faultTitle == 0) {//清除错误提示
            errorLayout.setVisibility(View.GONE);
            switch (workMode) {
                case 0:
                case 14:
                    statusText.setText(getString(R.string.Standby));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three_last));
                    break;

                case 1:
                case 6:
                case 7:
                case 30:
                case 36:
                case 25:
                    statusText.setText(getString(R.string.home_status_working));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 27:
                case 46:
                    statusText.setText(getString(R.string.home_status_pause));
                    actionText.setText(getString(R.string.home_status_continue));
                    break;
                case 45:
                    statusText.setText(getString(R.string.home_status_working));
                    break;

                case 4:
                case 31:
                    statusText.setText(getString(R.string.home_status_pause));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
                case 5:
                case 10:
                case 11:
                case 12:
                case 13:
                case 21:
                case 26:
                case 32:
                case 38:
                case 47://导航回充
                    statusText.setText(getString(R.string.home_status_recharging));
                    break;
                default:
                    statusText.setText(getString(R.string.home_status_pause));
                    actionText.setText(getString(R.string.home_status_continue));
                    areaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    cleanTimeText.setText(getResources().getString(R.string.home_clean_time_three));
                    break;
            }
            setWallWidget();
            return;
        }

        LogUtils.i("ActHomeThreeHVNew","handleWarn -> type00 : " + faultMode);
        // Fault types not listed here change only the labels set above.
        switch (faultType){
            case 3:
                chargeLayout.setClickable(true);
                showStatusTip(faultTitle);
                break;
            case 0:
            case 1:
                LogUtils.i("ActHomeThreeHVNew","handleWarn -> type01 : " + faultMode);
                showExceptionTip(faultTitle);
                break;
            case 2:
                showWarningTip(faultTitle);
                break;
            case 9:
                showExtraTip(faultTitle);
                break;
        }
    }

    private void setOutOfMapState(boolean flag) {
        // The flag is always recorded, but the toast appears only when it is true.
        faultTipShown = flag;
        if (flag){
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
        }
    }

    private void onAreaEditCancel(View view) {
        areaEditing = false;
    }

    private void dismissDialogs(){
        if(confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        if(mapDialog != null && mapDialog.isShowing()) mapDialog.dismiss();
    }

    private void startRestrictArea() {
        startActivity(new Intent(getApplicationContext(),ActivityRestrictArea.class));
    }

    private boolean faultTipShown;
    private void onCleanPlanAddClick(LinearLayout linearMain,LinearLayout linearMap,View view){
        // A missing preference counts as 1, so the history map is treated as enabled until it has
        // been saved as 0.
        if (SharedPreferenceUtil.getFromCache(mContext,"cleanRobot","historyMapEnable",1) == 0){
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        // A plan can only be added when mAreaCleanFlag is 1; five plans is the upper limit.
        if (mAreaCleanFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (null != planAdapter.getPlans() && planAdapter.getPlans().size() >= 5){
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }
        planAdapter.setDeleteMode(false);
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        startCleanPlanActivity(mapNameText2.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    private void onHistoryMapClick(LinearLayout contentMain,LinearLayout contentMap,View v){
        // A new history map is only allowed while fewer than 5 maps are listed. A null list shows
        // the same limit toast.
        if (null != cleanPlanAdapter.getMapInfos() && cleanPlanAdapter.getMapInfos().size() < 5){
            contentMain.setVisibility(View.VISIBLE);
            contentMap.setVisibility(View.GONE);
            cleanPlanAdapter.setEditMode(false);
            cleanPlanAdapter.notifyDataSetChanged();
            dismissMapDialog();
            Intent intent = new Intent(mContext,ActivityHistoryMap.class);
            startActivity(intent);
        }else{
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    private void onMapDialogDismiss(LinearLayout linearMain,LinearLayout linearMap,DialogInterface dialog){
        linearMain.setVisibility(View.VISIBLE);
        linearMap.setVisibility(View.GONE);
        dismissMapDialog();
        cleanPlanAdapter.setEditMode(false);
        cleanPlanAdapter.notifyDataSetChanged();
    }

    private void dismissCleanPlanDialogIfShowing() {
        if(cleanPlanDialog != null && cleanPlanDialog.isShowing()) cleanPlanDialog.dismiss();
    }

    private void startSpotClean(View view) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
    }

    private List<CustomCleanBean.RoomPerBean> buildRoomPlanList(List<CleanPlanInfo.CleanRoom> cleanRooms, List<CustomCleanBean.RoomPerBean> data) {
        for (int i = 0; i < cleanRooms.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRooms.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRooms.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            roomPerBean.setMaterial_type(10);
            data.add(roomPerBean);
        }
        // Every appended room carries material type 10, so when two entries share a room id the
        // one with type 10 is removed and an entry with any other material is kept. The list
        // passed in is changed in place and returned.
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (i != j && data.get(i).getRoom_id() == data.get(j).getRoom_id()) {
                    if(data.get(j).getMaterial_type() == 10){
                        data.remove(data.get(j));
                    }
                }
            }
        }
        return data;
    }

    private void onAreaEditClick(View v) {
        // Area editing needs mAreaCleanFlag to be 1. Otherwise only a toast is shown.
        if (1 != mAreaCleanFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
        }else {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击设置区域编辑"));
            clickBackChargeJava(false);
            // The restrict-area screen opens 2 s after the recharge call above, not right away.
            handler.postDelayed(this::openRestrictArea,2000);
        }
    }


    @Override
    public void onMapListUpdated(List<CleanPlanInfo.MapInfo> mapInfos) {
        // The cache is replaced, not merged, so maps missing from the new list drop out.
        AppCache.mGlobalManInfo.clear();
        AppCache.mGlobalManInfo.addAll(mapInfos);
    }

    private void onCreateMapClick() {
        // Map building is refused outright when deviceModel is 1.
        if(deviceModel == 1){
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_m1s));
            return;
        }
        // When mNewMapState is 1 a map is already being built, so only quick mapping is offered.
        // Otherwise the user must confirm that the current map will not be saved.
        if(mNewMapState == 1){//已经是建图模式了
            new RobotThreeDialogBuilder(this).create()
                    .setMessage(getString(R.string.home_new_map_quickly))
                    .setPositiveButton(getString(R.string.home_mode_Quick_mapping),(View.OnClickListener) v -> {
                        onQuickMappingClick(v);
                    })
                    .setNegativeButton(getString(R.string.cancel),null)
                    .show();
        } else {
            new RobotThreeDialogBuilder(this).create()
                    .setMessage(getString(R.string.create_map_no_save))
                    .setPositiveButton(getString(R.string.create_map_no_save_continue), (View.OnClickListener) v -> {
                        confirmSetMode(v);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }
    private void initMapImage2(GlobalView2 mGlobalMap,MemoryMap map, ObservableEmitter emitter) throws Exception {
        // The view is destroyed and configured again before the new head and plan are loaded, so
        // nothing from an earlier map is kept.
        mGlobalMap.destroy();
        mGlobalMap.setZOrderOnTop(false);
        mGlobalMap.setCleanModeAndEdit(0x14,false);
        Log.i("ActHomeThreeHVNew", "initMapImage: "+map.getMapHeadInfo()+" , "+map.getCleanPlanInfo());
        mGlobalMap.updateMapHead(map.getMapHeadInfo());
        mGlobalMap.updateCleanPlan(map.getCleanPlanInfo());
        //刷新方法
        mGlobalMap.requestRender();
        mGlobalMap.refreshMap();
        mGlobalMap.setBitmapReadyCallbacks(object -> {
            Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- "+object);
            // Only a non-null bitmap is saved, keyed by device id and map id. A null bitmap is
            // only logged.
            if (object != null) {
                new ImageLoader(this).saveMemoryBitmap(AppCache.devId, map.getmMapId(), object);
            }else{
                Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- "+object);
            }
        });
        emitter.onNext(mGlobalMap);
    }





}
