package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapter.MapPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHome extends BaseActivity
        implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    /**
     * Set when the map list is requested for the manage dialog. Cleared by the 4022 reply.
     */
    private boolean mClickTelleZo;
    /**
     * Index of the shown map. It is used for both mMapList and AppCache.mMemoryMapList.
     */
    private int mCurrentPosition;
    private MapPagerAdapter mMapPagerAdapter;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private Button mMapEditButton;
    private ImageView mMapLineImage;
    private ImageView mPlanImage;
    private ImageView mMoreImage;
    private ViewPager mMapViewPager;
    private Button mMapCompleteButton;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private Dialog mCleanModeDialog;
    private Dialog mTelleZoDialog;
    private RelativeLayout mMapNoneLayout;
    private Dialog mCleanPlanDialog;
    private String mMapName;
    /**
     * Chooses whether a successful save (3520) goes on into map editing.
     */
    private boolean mSaveMapFlag;
    private FrameLayout mHomeMapLayout;
    private List<AIObjectBean> mAiObjectList;
    private ImageLoader mImageLoader;
    private Timer mGetMapTimer;
    /**
     * Set once saving a map succeeds. Cleared by the first map reply that opens the editor.
     */
    private boolean mGoMapEdit;
    private RobotMapApi mRobotMapApi;
    /**
     * Value 2 opens the plan editor after the map name is set (3506).
     */
    private int mSetMapNameType;
    private TimerTask mTask;
    private TcpController tcpController;
    private int mCurrentWorkStatus;
    /**
     * Reset to 0 whenever the map timer is cancelled.
     */
    private int mTimeCount;
    private final WeakHandler mHandler;

    // Crops a square around the given rect, enlarged by the golden ratio
    public Bitmap ImageCrop(int[] cropRect, Bitmap bitmap, boolean isRecycled) {
        Bitmap resizeBmp = null;
        if (bitmap == null)
            return null;
        // cropRect must hold at least four values: x, y, width, height.
        int x = cropRect[0];
        int y = cropRect[1];
        int w = cropRect[2];
        int h = cropRect[3];

        LogUtils.e("Robot/ActHome", "ImageCrop: " + x + " , " + y);
        int ww = 0;
        int offset = 0;
        if (w > h) {
            // The side is the longer rect side divided by 0.618, capped at the bitmap width only.
            // For example, w=100, h=60 gives ww=161, offset=(161-100)/2=30, and x moves left by
            // 30.
            ww = (int) (w / 0.618);
            if (ww > bitmap.getWidth()) ww = bitmap.getWidth();
            LogUtils.i("Robot/ActHome", "ImageCrop:  ww " + x + " ,w " + w);
            offset = (ww - w) / 2;
            x -= offset;
            y -= ww - offset;
        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) ww = bitmap.getWidth();
            LogUtils.i("Robot/ActHome", "ImageCrop: ww " + ww + " ,***** " + h);
            offset = (ww - h) / 2;
            x -= offset;
            y -= ww - offset;
        }

        LogUtils.i("Robot/ActHome", "ImageCrop: ```=== " + x + " , " + y);
        // createBitmap throws when the square starts at a negative x or y or runs past the bitmap
        // edge. That exception is swallowed here, so the caller gets null.
        try {
            resizeBmp = Bitmap.createBitmap(bitmap, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source is recycled only on request and only when it is not the returned object,
        // because createBitmap can hand back the source itself. When the crop failed, resizeBmp is
        // null, so the source is still recycled and null is returned.
        if (isRecycled && !bitmap.equals(resizeBmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    @Override
    public void NetBinaryMessage(final int i, final byte[] data, int j) {
        super.NetBinaryMessage(i, data, j);
        LogUtils.w("Robot/ActHome", "NetBinaryMessage -> cmd : " + i + ", length : " + j);
        // Every binary message is forwarded to the map API first, whatever the switch below does
        // with it.
        mRobotMapApi.dispatchEvent(i, data, 0);
        switch (i) {
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mGoMapEdit is consumed here so that a later map push does not open the
                        // editor a second time.
                        if (mGoMapEdit) {
                            mGoMapEdit = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
                            dismissTelleZoDialog();
                        }
                        mHandler.removeMessages(0);
                        dismissLoadingDialog();
                    }
                });
                break;
            case 4016:
                LogUtils.e("Robot/ActHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                // Unlike 4015, the flag is tested and cleared on the network thread before posting
                // to the UI.
                if (mGoMapEdit) {
                    dismissLoadingDialog();
                    mGoMapEdit = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
                            dismissTelleZoDialog();
                            dismissLoadingDialog();
                        }
                    });
                }
                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
                break;
            case 4022:
                LogUtils.e("Robot/ActHome", "onMemoryMapList: cmd=" + i + "  :  " + AppCache.mMemoryMapList.size() + " , " + AppCache.mMemoryMapList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only reacts to a map list that the manage button asked for. The flag is
                        // cleared so later list pushes leave the dialog alone.
                        if (mClickTelleZo) {
                            if (AppCache.mMemoryMapList.size() > 0) {
                                if (mMapViewPager != null) {
                                    mMapViewPager.setCurrentItem(mCurrentPosition);
                                }
                            }
                            mClickTelleZo = false;
                            if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                                mTelleZoDialog.show();
                            }
                            dismissLoadingDialog();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int cmdID, String jsonData, byte[] datas, int len) {
        super.NetJsonBinaryMessage(cmdID, jsonData, datas, len);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(jsonData, Response.class);
            JsonObject object = response.getInfo();
            // taskid is read as an int and widened to long. A missing key, bad JSON or a decode
            // failure lands in the catch, and then message 2 is not sent.
            long id = object.get("taskid").getAsInt();
            // decodeByteArray returns null for bytes it cannot decode. In that case a null bitmap
            // is passed on.
            Bitmap bmp = BitmapFactory.decodeByteArray(datas, 0, len);
            LogUtils.i("Robot/ActHome", "NetJsonBinaryMessage -> taskId : " + id + ", length : " + len);
            mImageLoader.saveBitmap(AppCache.did, id, bmp);
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "get Map Exception", e);
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String string) {
        super.NetJsonMessage(cmd, string);
        // Every branch below reads mResponse, so nothing is handled without it.
        if (null == mResponse) return;
        switch (cmd) {
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(ssid)) {
                        String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid)) {
                            // The local TCP link is only opened when the robot reports the same
                            // SSID the phone is on now, meaning both are on one network.
                            if (ssid.equals(mCurrentSsid)) {
                                String ip = info.get("ipaddr").getAsString();
                                int port = info.get("port").getAsInt();
                                // The first time, the TcpController singleton is created and
                                // started. Later replies only re-point it to the new address and
                                // restart it.
                                if (tcpController == null) {
                                    TcpController.init(this, ip, port);
                                    tcpController = TcpController.getInstance();
                                    tcpController.setOnConnectedListener(this);
                                    tcpController.start();
                                } else {
                                    tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                    tcpController.start();
                                }
                                LogUtils.i("Robot/ActHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                            }
                        }
                    }
                }
                break;
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject object = mResponse.getInfo();
                        parseRecordInfo(object);
                        SerializUtil.serializ(object.toString(), mContext, "historyMap");
                    } else {
                        // Any non-zero result re-requests the history, so a failure triggers
                        // another request.
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "clean info Exception : ", e);
                }
                break;
            case 3009:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            case 3010:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3011:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3015:
                if (mResponse.getResult() == 0) {
                    // After the device is selected, its info, work status, global map and WLAN
                    // info are fetched. The WLAN reply comes back as 3003.
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.GLOBAL_MAP_TYPE);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    // If selection failed, the same device id is selected again.
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3016:
                LogUtils.i("Robot/ActHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    // -1 resets the cached work status so the next status report is not compared
                    // to a stale value.
                    mCurrentWorkStatus = -1;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                }
                break;
            case 3044:
                mResponse.getResult();
                break;
            case 3500:
                syncDeviceStatus();
                break;
            case 3501:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    // true and false choose between the two area parses. Both runs follow
                    // dismissing the loading dialog, so a parse error only logs.
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseWallData", e);
                }
                break;
            case 3502:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActHome", "doParseAreaInfo", e);
                }
                break;
            case 3504:
                if (mResponse.getResult() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                } else {
                    getGlobalMapData(2048);
                }
                break;
            case 3505:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // Type 2 means naming was the first step before editing, so the plan editor
                    // opens once the name is accepted.
                    if (2 == mSetMapNameType) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3508:
                // Runs on the UI thread because it mutates the list backing mMapPagerAdapter and
                // then notifies it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            mHandler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();
                            try {
                                int type = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (type == 2) {
                                    // mMapList and AppCache.mMemoryMapList are removed at the same
                                    // index, so both lists must stay in the same order. Once the
                                    // last map is gone, the cached "memoryMap" file is deleted
                                    // too.
                                    mMapList.remove(mCurrentPosition);
                                    AppCache.mMemoryMapList.remove(mCurrentPosition);
                                    mMapPagerAdapter.notifyDataSetChanged();
                                    if (mMapList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }
                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e("Robot/ActHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }
                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3520:
                if (mResponse.getResult() == 0) {
                    if (mSaveMapFlag) {
                        mSaveMapFlag = false;
                        mMapName = "";
                        // Setting mGoMapEdit makes the map reply (4015/4016) open the plan editor.
                        // The loading dialog stays up until that reply arrives.
                        mGoMapEdit = true;
                        getGlobalMapData(RobotMapApi.GLOBAL_MAP_TYPE);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;
            default:
                break;
        }
    }

    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        roomCleanPlan.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList = roomCleanPlan.getCleanRoomList();
        List<Byte> l = new ArrayList<>();
        // Only rooms whose clean type is 1 are queued. If none match, an empty selection is
        // queued.
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : cleanRoomList) {
            if (cleanRoomInfo.getCleanType() == 1) {
                l.add(cleanRoomInfo.getRoomId());
            }
        }
        mRobotMapApi.queueRoomSelection(l);
    }

    public void addImageView(AIObjectBean aiObj) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable anim = ((AnimationDrawable) (mImageView.getDrawable()));
        anim.start();
        // Size is set after addView because the view has no layout params until FrameLayout
        // attaches its own.
        mHomeMapLayout.addView(mImageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        // Width and height are both OBJCECT_SIZE, making the marker a square.
        layoutParams.height = layoutParams.width = OBJCECT_SIZE;
        mImageView.setLayoutParams(layoutParams);
        int x = aiObj.getX();
        int y = aiObj.getY();
        updateImageViewPosition(mImageView, x, y, false);
        aiObj.setImageView(mImageView);
        addImageViewPending(aiObj);
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != aiObj.getId()) {
                    mAiObjectList.add(aiObj);
                    return;
                }
            }
        } else {
            mAiObjectList.add(aiObj);
        }
    }

    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;

    public void addImageViewPending(AIObjectBean aiObj) {
        ImageView mImageViewPending = new ImageView(mContext);
        // Confirm states 0, 1 and 2 pick an icon. Any other value leaves the marker without an
        // image.
        if (aiObj.getConfirm() == 0)
            mImageViewPending.setImageResource(R.drawable.ic_object_pending_question);
        if (aiObj.getConfirm() == 1)
            mImageViewPending.setImageResource(R.drawable.ic_object_reviewed);
        if (aiObj.getConfirm() == 2)
            mImageViewPending.setImageResource(R.drawable.ic_object_pending);
        mHomeMapLayout.addView(mImageViewPending);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageViewPending.getLayoutParams();
        layoutParams.height = layoutParams.width = OBJCECT_PENDING_SIZE;
        mImageViewPending.setLayoutParams(layoutParams);
        int x = aiObj.getX();
        int y = aiObj.getY();
        updateImageViewPosition(mImageViewPending, x, y, true);
        aiObj.setMarkerView(mImageViewPending);
        mImageViewPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    LogUtils.i("Robot/ActHome", "onClick: ---" + mAiObjectList.get(i));
                    // The clicked object takes the confirmed state from a listed entry with the
                    // same id before it is handled.
                    if (mAiObjectList.get(i).getId() == aiObj.getId()
                            && (mAiObjectList.get(i)).getConfirm() == 1) {
                        aiObj.setConfirm(1);
                    }
                    onObjectClick(aiObj);
                }
            }
        });
    }

    private void updateImageViewPosition(ImageView mImageView, int x, int y, boolean isPending) {
        if (isPending) {
            // The pending marker is centred over the object icon and sits directly above it. With
            // size 40 and pending size 60, it shifts left by 10 and up by 60.
            mImageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            mImageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            mImageView.setX(x);
            mImageView.setY(y);
        }
    }

    private void updateView(Integer... values) {
        if (null != values && values.length > 0) {
            // An optional argument selects the page. Without it, the last position is kept.
            mCurrentPosition = values[0];
        }
        LogUtils.i("Robot/ActHome", "updateView mMapList : " + AppCache.mMemoryMapList);
        if (null != AppCache.mMemoryMapList && !AppCache.mMemoryMapList.isEmpty()) {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (null != AppCache.mMemoryMapList && AppCache.mMemoryMapList.size() > 0) {
                // An out-of-range position keeps the previous mMapName instead of failing.
                if (mCurrentPosition < AppCache.mMemoryMapList.size()) {
                    mMapName = AppCache.mMemoryMapList.get(mCurrentPosition).getMapName();
                }

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

            updatePointLayout();
        } else {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }
    }

    public void cancelGetMapTimer() {
        if (mGetMapTimer != null) {
            // Timer.cancel also drops any task still scheduled on it. The counter is reset only
            // when a timer existed.
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        // The task is only released, not cancelled, which relies on the timer cancel above.
        // Calling this twice is harmless.
        if (mTask != null) {
            mTask = null;
        }
    }

    protected void dismissCleanPlanDialog() {
        // Posted to the UI thread so network callbacks can call it. The plan icon is reset even
        // when there is no dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mCleanPlanDialog && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    protected void dismissMoreDialog() {
        // Not posted to the UI thread, so callers must already be on it.
        if (null != mCleanModeDialog && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);
    }

}
