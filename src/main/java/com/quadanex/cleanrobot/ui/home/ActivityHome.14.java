package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import command.DeviceCommandDispatcher;

import app.adapter.CleanPlanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

/**
 * 首页
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback,RobotMapApi.ApiListener,GlobalView.RoomListener ,OnConnectedListener,OnBinaryDataListener,GlobalView.AiObjectListener{
    private static final String TAG = "Robot/ActHome";

    private TcpController tcpController;

    // 地图视图
    private RobotMapApi mRobotMapApi;

    // 机器工作状态
    private int mCurrentWorkStatus;

    // 当前模式
    private int mCurrentMode;

    // 当前正在使用的地图位置
    private int mCurrentPosition;

    /**
     * Room ids currently selected on the map.
     */
    private Set<Byte> mSelectRoomSet;

    /**
     * When set, cleaning starts once an area info result with result 0 arrives.
     */
    private boolean mIsAutoStart;

    private ImageView mBackImage;
    private ImageView mSettingImage;
    private TextView mNotificationSee;
    private RelativeLayout mErrorLayout;
    private Button mHomeWarnButton;
    private RelativeLayout mMapTextLayout;
    private TextView mMapText;
    private ViewPager mMapViewPager;
    private LinearLayout mMapPointLayout;
    private LinearLayout mPowerModeLayout;
    private LinearLayout mRechargeLayout;
    private ImageView mRechargeImage;
    private TextView mRechargeText;
    private LinearLayout mPlanLayout;
    private TextView mAllCleanPlanText;
    private LinearLayout mCleanLayout;
    private LinearLayout mMoreLayout;
    private LinearLayout mAddLayout;
    private LinearLayout mSaveLayout;
    private RelativeLayout mWallLayout;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;
    private ImageView mLocationImage;

    private MapListAdapter mMapListAdapter;
    private TelleZoPagerAdapter mMapPagerAdapter;
    private CleanPlanAdapter mCleanPlanListAdapter;

    private List<CleanPlanInfo.MapInfo> mMapList = null;
    
    /**
     * Read by setChargeButton(4). A value of 1 disables the recharge button.
     */
    private int mChargeStatus; //充电状态

    private boolean mAreaEditMode;
    private boolean mReLocalitionMode;
    private boolean mSelfCheckMode;//自检模式
    private ImageView mAiObjectImageView;
    private List<AIObjectBean> mAiObjectList;
    /**
     * Object and marker sizes used to position AI object markers.
     */
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;

    @Override
    public void onStop() {
        super.onStop();
        // Reads the map and writes it to disk on the IO scheduler, so the save does not block the
        // UI thread while the screen stops. An empty or null map is not saved.
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
                byte[] globalMap = mRobotMapApi.getMapBytes();
                if (globalMap != null && globalMap.length > 0) {
                    SerializUtil.serializ(globalMap, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // The TCP controller may never have been created, so it is null-checked before stopping.
        if(tcpController != null){
            tcpController.stop();
        }
    }

    @Override
    public void onUpdateCleanPlanList(int mode, List<CleanPlanInfo.RoomCleanPlan> plans) {
        // The update is posted to the UI thread because it changes the plan text and the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> roomCleanPlans = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : plans) {
                    // Plans whose id is 1 are left out of the shown list.
                    if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                        roomCleanPlans.add(roomCleanPlan);
                    }
                }
                if (mAllCleanPlanText != null) {
                    // Mode 1 shows the all-plans text in the theme colour. Every other mode shows
                    // it in black.
                    if (mode == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                mCleanPlanListAdapter.setPlans(roomCleanPlans, mode);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> maps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mMapList = maps;
                // Head id of the map in use. Only the entry with this id sets the title.
                int headId = mRobotMapApi.getMapHeadId2();

                // If no entry matches the head id, the title keeps its previous text. A null or
                // empty list shows the default map name.
                if (maps != null && maps.size() > 0) {
                    for (CleanPlanInfo.MapInfo mapInfo : maps) {
                        if (mapInfo.getMapHeadId() == headId) {
                            mMapText.setText(mapInfo.getMapName());
                        }
                    }
                } else {
                    mMapText.setText(getString(R.string.home_map_name));
                }
                mMapListAdapter.setMapInfos(maps, headId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListeners() {
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mMapTextLayout.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mPowerModeLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mHomeWarnButton.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);
        mAiObjectImageView.setOnClickListener(this);
    }

    @Override
    public void clickRoomRect(int[] cleanPlanResId, byte roomId, int cleanPlanId) {
    }

    @Override
    public void onRoomEnableNotInfo() {
    }

    @Override
    public void setSelect(byte roomId, boolean isSelected) {
        if (isSelected) {
            // A set, so selecting a room twice keeps one entry, and deselecting an unselected room
            // does nothing.
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        LogUtils.e(TAG, "setSelect:   " + mSelectRoomSet);
    }

    private void setQuietHours(){
    }

    public void setModeStatus(int cleanStatus) {
    }

    public void stopClean(Context activity) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> temp = DeviceCommandDispatcher.getInstance().resetParams();
        temp.add("" + AppCache.did);
        temp.add("0");
        // The current mode picks the stop command: 4 sends 6, 15 sends 5, 1 sends 2, and 2 sends
        // 1. Mode 3 stops navigation on the current map with 1100 for both coordinates. Mode 11
        // and any unknown mode send 0.
        switch (mCurrentMode) {
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 3:
                temp.add("1100");
                temp.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId2(), 0, 1100f, 1100f);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 11:
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * 根据工作状态更新显示模式
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing changes unless the response result is 0.
                if (mResponse.getResult() == 0) {
                    LogUtils.e(TAG, "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                    // Modes 10, 16 and 17 are kept as they are. Only other modes are rederived
                    // from the work status.
                    if (mCurrentMode != 10 && mCurrentMode != 16 && mCurrentMode != 17) {
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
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
                    }
                    // Applied even when the mode was kept, so the map always reflects
                    // mCurrentMode.
                    mRobotMapApi.setDisplayMode(mCurrentMode, false);

                    // Auto start runs only after the display mode is set.
                    if (mIsAutoStart) {
                        startClean(mContext);
                    }

                }
            }
        });
    }
    public static void intentToMapView(Context activity, String account, String sn, String deviceId, int server, int deviceType) {
        // Delegates with a fixed default password.
        intentToMapView(activity, account, sn, deviceId, server, deviceType, "123456");
    }

    public static void intentToMapView(Context activity, String account, String sn, String deviceId, int server,
                                       int deviceType, String password) {
        // Both account and sn are required. Otherwise only an error is logged and no screen opens.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(sn)) {

            // The server is set before the next screen starts.
            Robot.getInstance().initServer(server);

            try {
                Intent intent ;
                // Device types 45 and 41 open ActivityHomeS1. All other types open this screen.
                if (deviceType != 45 && deviceType != 41) {
                    intent = new Intent(activity, ActivityHome.class);
                } else {
                    intent = new Intent(activity, ActivityHomeS1.class);
                }
                intent.putExtra("user", account);
                intent.putExtra("password", password);
                intent.putExtra("sn", sn);
                intent.putExtra("deviceID", deviceId);
                intent.putExtra("deviceType", deviceType);
                // Cached before startActivity, so the new screen can read the device type.
                AppCache.deviceType = deviceType;
                activity.startActivity(intent);
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "版本号格式错误（请参考v4.0）");
            }
        } else {
            LogUtils.e(TAG, "参数不能为空");
        }
    }

    private void setWallVisibility() {
        // Only shows the wall layout. While self-check or relocation is on, the visibility is left
        // unchanged and never hidden here.
        if (!mSelfCheckMode && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }


    public void updatePointLayout() {
        // The dots are rebuilt from scratch, one per cached map. The dot at mCurrentPosition uses
        // the selected drawable.
        mMapPointLayout.removeAllViews();
        int mMapSize = AppCache.mMemoryMapList.size();
        for (int i = 0; i < mMapSize; i++) {
            ImageView imageView = new ImageView(this);
            int dotSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int dotMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            if (i == mCurrentPosition) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            // The margin goes on both sides. For example, a margin of 4 px leaves 8 px between
            // neighbouring dots.
            layoutParams.leftMargin = dotMargin;
            layoutParams.rightMargin = dotMargin;
            mMapPointLayout.addView(imageView, layoutParams);
        }
        mMapViewPager.setCurrentItem(mCurrentPosition);
    }

    private void setChargeButton(int chargeStatus) {
        // 0 shows recharge, 1 shows cancel charge, and 2 shows pause. 3 shows recharge disabled at
        // half opacity. Unknown values leave the button unchanged.
        switch (chargeStatus) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                // Status 4 resolves from mChargeStatus. A value of 1 gives the disabled state 3,
                // and anything else gives 0. This recurses only once.
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
            default:
                break;
        }
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] pointMap) {
        LogUtils.i(TAG, "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // With no plan, an empty name and id -1 are sent.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", pointMap);
        // Request code 2 identifies this screen's result.
        startActivityForResult(intent, 2);
    }

    private void updateImageViewPosition(AIObjectBean b){
        if(mAiObjectList == null || b == null){
            return;
        }
        // Objects are matched by id, and only the first match is updated.
        for(int i = 0; i < mAiObjectList.size();i++){
            AIObjectBean bean = mAiObjectList.get(i);
            if(bean.getId() == b.getId()){
                bean.setX(b.getX());
                bean.setY(b.getY());
                bean.getImageView().setX(b.getX());
                bean.getImageView().setY(b.getY());
                // Centres the marker over the object and places it one marker height above. For
                // example, with size 40 and pending size 60, the marker sits at x-10, y-60. An odd
                // size difference truncates in the integer division.
                bean.getMarkerView().setX(b.getX()-(OBJCECT_PENDING_SIZE-OBJCECT_SIZE)/2);
                bean.getMarkerView().setY(b.getY()-OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }
}
