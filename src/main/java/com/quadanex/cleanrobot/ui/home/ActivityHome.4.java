package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import callback.AppLogger;

import app.mapapi.RobotMapApi;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private final WeakHandler mHandler;

    private Dialog mNewMapDialog;   //创建新地图对话框
    private Dialog mMoreMapDialog;  //更多地图对话框
    private Dialog mTelleZoDialog;//地图管理对话框
    private Map<Integer, Integer> mModeIndexMap; //模式索引对应值
    private List<ModeInfo> mWaterModeList;       //水量模式列表
    private List<ModeInfo> mPowerModeList;       //风量模式列表
    private TelleZoPagerAdapter mMapPagerAdapter;//地图管理适配器
    private MapListAdapter mMapListAdapter;      //地图列表适配器
    private RelativeLayout mMapTitleLayout;      //地图标题布局
    private TextView mMapNameText;               //地图名称文本
    private LinearLayout mMapPointLayout;        //地图页点布局
    private RelativeLayout mMapNoneLayout;       //无地图布局
    private TextView mMapText;
    private ImageView mMapLineImage;             //分割线图标
    private ImageView mAddMapImage;              //添加地图图标
    private ImageView mDelMapImage;              //删除地图图标
    private Button mMapCompleteButton;           //地图完成按钮
    private Button mMapEditButton;               //编辑地图按钮
    private ViewPager mMapViewPager;             //地图管理分页浏览
    private RelativeLayout mMapDropLayout;
    private FrameLayout mHomeMapLayout;          //主界面地图布局
    private RobotMapApi mRobotMapApi;            //地图操作对象
    private List<CleanPlanInfo.MapInfo> mMapList;             //地图信息列表
    private List<Disposable> disposableList;
    private int mPreFaultCode;
    private int mCurrentMapId;
    private int mCurrentWorkStatus;

    String mUser,mPassword;

    /**
     * Delegates to the six-argument overload with the fixed values 4 and "123456".
     */
    public static void intentToMapView(Context context, String user, String password, String sn, int mode) {
        intentToMapView(context,user,password,sn,mode,4,"123456");
    }

    /**
     * Identity mapping for mode indexes 0 to 9. get() returns null for any other key.
     */
    private void initDeviceType() {
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0,0);
        mModeIndexMap.put(1,1);
        mModeIndexMap.put(2,2);
        mModeIndexMap.put(3,3);
        mModeIndexMap.put(4,4);
        mModeIndexMap.put(5,5);
        mModeIndexMap.put(6,6);
        mModeIndexMap.put(7,7);
        mModeIndexMap.put(8,8);
        mModeIndexMap.put(9,9);
    }

    /**
     * A missing "user" extra returns before anything is read, so AppCache keeps its earlier
     * values. A missing or non-numeric "deviceID" makes Integer.valueOf throw after devsn and
     * mSysVersion are already set. That leaves AppCache.did unchanged and skips login.
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            mUser = intent.getStringExtra("user");
            if (mUser == null) {
                return;
            }
            // This logs AppCache.did before it is overwritten below, so it shows the previous
            // device.
            LogUtils.e("Robot/ActHome", "initIntent  mUser "+mUser+" , "+ AppCache.did);
            mPassword = intent.getStringExtra("password");
            String mDeviceID = intent.getStringExtra("deviceID");//设备ID
            AppCache.devsn = intent.getStringExtra("sn");
            mSysVersion = intent.getStringExtra("version");
            AppCache.did = Integer.valueOf(mDeviceID);
            loginJava(mUser, mPassword);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "initIntent Exception", e);
        }
    }


    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.attachToLayout(mContext, mHomeMapLayout);
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.setBlankListener(this);
        mRobotMapApi.setRectAreaPosListener(this);
        mRobotMapApi.setEmptyListener(this);
        mRobotMapApi.setAiObjectListener(this);
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mRobotMapApi.setCloseArea(new AppLogger() {
        });
        // The cached map view is built on an io thread, followed by a 2000 ms pause. Only then is
        // the background cleared on the main thread. The placeholder therefore stays at least 2 s
        // even when the cache is empty.
        Observable.create(emitter -> {
            ////////////拿缓存中的地图创建界面
            updateCacheMapView();
            sleepCurrentThread(2000);
            emitter.onNext("");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mRobotMapApi.setBackgroundDrawable(null);
                });
    }

    /**
     * 初始化地图图片
     *
     * @param parent  父布局
     * @param memoryMap 地图
     */
    private void initMapImage(FrameLayout parent, MemoryMap memoryMap) {
        // A null map or a null head adds no view and starts no work.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 globalView1 = new GlobalView2(mContext);
        // The view is added to the parent on the calling thread. Rendering setup then runs off it:
        // destroy first, then mode, head, plan, render and relocate, in that order.
        parent.addView(globalView1);
        LogUtils.i("Robot/ActHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(emitter -> {
            globalView1.destroy();
            globalView1.setZOrderOnTop(false);
            globalView1.setCleanModeAndEdit(20, false);
            LogUtils.i("Robot/ActHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " ,CleanPlanInfo== " + memoryMap.getCleanPlanInfo());
            globalView1.updateMapHead(memoryMap.getMapHeadInfo());
            globalView1.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView1.requestRender();
            globalView1.relocate();
            emitter.onNext(globalView1);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The bitmap callback is attached on the main thread only after the io setup
                    // above has finished. The adapter refresh is still posted with runOnUiThread
                    // because the callback's thread is not fixed here. A null bitmap leaves
                    // memoryMap without one, so its page keeps the old image.
                    globalView1.setBitmapReadyCallbacks(bitmap -> {
                        LogUtils.i("Robot/ActHome", "onBitmapReady: ----- " + String.valueOf(bitmap));
                        if (bitmap != null) {
                            memoryMap.setBitmap(bitmap);
                            runOnUiThread(() -> mMapPagerAdapter.notifyDataSetChanged());
                        } else {
                            LogUtils.i("Robot/ActHome", "onBitmapReady: bitmap null----- " + bitmap);
                        }

                    });
                });
        // Tracked in disposableList. The subscription in initMap is not added to it.
        disposableList.add(disposable);
    }

    private void initTelleZoDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View managerView = inflater.inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) managerView.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) managerView.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) managerView.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) managerView.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) managerView.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) managerView.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) managerView.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) managerView.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) managerView.findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mTelleZoDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTelleZoDialog.setContentView(managerView);
        mTelleZoDialog.setCanceledOnTouchOutside(true);
        mTelleZoDialog.setCancelable(true);

        // Width and height are set on the dialog window's existing attribute object.
        WindowManager.LayoutParams params = mTelleZoDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mTelleZoDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mTelleZoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("Robot/ActHome", "initTelleZoDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        // The pager shows AppCache.mMemoryMapList directly, so changes to that shared list appear
        // after notifyDataSetChanged.
        mMapPagerAdapter = new TelleZoPagerAdapter(mContext, AppCache.mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentMapId follows the selected page. The position indexes the adapter's list
                // and assumes it has not shrunk since the page was shown.
                mCurrentMapId = mMapPagerAdapter.getMemoryMaps().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fills the dialog for the current state once, before any page is selected.
        updateView();
    }

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View cleanView = layoutInflater.inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanListView = (ListView) cleanView.findViewById(R.id.dialog_clean_list);
        TextView textTextView = (TextView) cleanView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layoutLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) cleanView.findViewById(R.id.home_clean_done_layout);

        textTextView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layoutLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        cleanListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setDeleteListener(new MapListAdapter.OnMapDeleteListener() {
            @Override
            public void onDelete(int index) {
                // Each handler that leaves edit mode repeats the same three steps: edit row
                // visible, control row hidden, adapter edit mode off and refreshed. Keep them
                // together so the rows and the list do not disagree.
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(index);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEditMode(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CleanPlanInfo.MapInfo> mapInfos = mMapListAdapter.getMapInfos();
                // At most five maps. A null list is treated as full, so the toast shows and the
                // history screen is not opened.
                if (mapInfos == null || mapInfos.size() >= 5) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEditMode(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        cleanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> mapInfos = mMapListAdapter.getMapInfos();
                // Rejects a position past the adapter's current list, for example when the list
                // shrank while the dialog was open.
                if (mapInfos == null || position >= mapInfos.size()) {
                    LogUtils.e("Robot/ActHome", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = mapInfos.get(position).getMapHeadId();
                String mapName = mapInfos.get(position).getMapName();
                // In edit mode a tap does not select the tapped map. mapId and mapName go unused.
                // It leaves edit mode and opens the clean plan screen with the name currently
                // shown in mMapText.
                if (mMapListAdapter.isEditMode()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEditMode(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    // Map selection is sent to the device. The loading dialog covers the wait
                    // until a reply or its timeout.
                    Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(cleanView);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEditMode(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reuses the clean-list layout with only the "new map" area visible and the list hidden.
     */
    private void initNewMapDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View cleanView = layoutInflater.inflate(R.layout.dialog_clean_list_layout, null);

        LinearLayout layoutLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) cleanView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) cleanView.findViewById(R.id.dialog_clean_list_layout);

        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layoutLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(cleanView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] modeRStrings = new int[] {
                R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo
        };
        for (int i = 0; i < modeRStrings.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modeRStrings[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        // Index 2 (home_mode_normal) is the default power mode. It depends on the order of
        // modeRStrings.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] modeRStrings = new int[] {
                R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high
        };
        for (int i = 0; i < modeRStrings.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(modeRStrings[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        // Index 1 (home_mode_water_low) is the default water mode. It depends on the order of
        // modeRStrings.
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * True for seven mCurrentWorkStatus values. The two helpers below reuse overlapping but
     * different subsets of them.
     */
    private boolean isRobotWorking() {
        //机器工作中
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 45;
    }

    /**
     * Uses the same status set as isRobotWorking minus 30 and 45. It is also false whenever
     * mPreFaultCode is 2110 or 2108, whatever the status.
     */
    private boolean isNeedGetGlobalMapData() {
        return (mPreFaultCode != 2110
                && mPreFaultCode != 2108)
                && (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36);
    }

    /**
     * A third status subset: 1, 25, 36, 30 and 7. Unlike isRobotWorking it leaves out 20 and 45.
     * Keep these three lists in step deliberately when statuses change.
     */
    private boolean isChangeMapAndStopRobot() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7;
    }

    //锁控制权response
    boolean hasLockGetTime;
    /**
     * Handles the lock response. Only lockT 0 with a JSON "result" of 0 counts as success. Every
     * other combination sends message 5: at once for lockT -1, after 2000 ms otherwise. For
     * example, lockT 0 with result 3 falls to the last branch and retries in 2 s. Unparseable
     * JSON, or a missing "result" or "did", is only logged, and no retry is scheduled.
     */
    private void lockAtDeviceResponseJava(int lockT, String result) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(result).getAsJsonObject();
            int re = object.get("result").getAsInt();
            LogUtils.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 " + re);
            if (lockT == 0 && re == 0) {
                // Message 5 is removed before the device check below. A success response carrying
                // a different did still cancels the pending message and schedules no new one.
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
                JSONObject jsonObject = new JSONObject(result);
                int localResult = (int) jsonObject.get("result");
                int did = (int) jsonObject.get("did");
                // Responses for a device other than AppCache.did are dropped here, after the
                // pending retry was cleared.
                if (did != AppCache.did) {
                    return;
                }
                LogUtils.i("Robot/ActHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + localResult);
                if (localResult == 0) {

                    getDeviceStatusJava( AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.mapRequestType);
                    // hasLockGetTime makes message 21, the time request and the upgrade-info
                    // request run once per activity instance. Status and map data are requested on
                    // every successful lock. Nothing in this class resets the flag.
                    if(!hasLockGetTime){
                        mHandler.sendEmptyMessage(21);
                        Robot.getMasterRequest().getDeviceTime( AppCache.did);
                        Robot.getMasterRequest().getUpgradePacketInfo( AppCache.did);
                        hasLockGetTime=true;
                    }
                }
            } else if (lockT == -1) {
                mHandler.sendEmptyMessage(5);
            } else if (lockT == 0x11) {
                mHandler.sendEmptyMessageDelayed(5, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 2000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

}
