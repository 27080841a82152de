/*
 * Lists the past cleaning records of the current device (AppCache.did) and lets the user load one
 * record's map into a clean plan. initViews builds the adapter over the shared records list,
 * registers this screen with Robot.getMasterRequest() for connection and binary data, and requests
 * the sweep info. The reply, request id 214, is parsed, dated and filtered, then put into the list
 * on the UI thread. Picking a record sends useHistoryMap. The "useHistoryMap" push then asks for
 * all memory maps and sets waitingForMap, and the completed map data, or a cmd 4016 binary, opens
 * ActivityCleanPlan with those bytes and closes this screen. Map images that arrive with a task id
 * are saved through imageLoader, and the list is redrawn.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.mivevo.bean.CleanPlanInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter.HistoryMapAdapter;

import app.mapapi.RobotMapApi;

/**
 * 描述 : 清扫记录界面
 */
public class ActivityHistoryMap extends BaseActivity implements OnBinaryDataListener {

    private RelativeLayout historyLayout;
    private RelativeLayout noneLayout;
    private ListView listView;

    private HistoryMapAdapter adapter;
    /**
     * The adapter holds this same list, so updateRecords changes it in place instead of replacing
     * it.
     */
    private ArrayList<SweepRecord> records;
    private ImageLoader imageLoader;
    /**
     * Stays false until the "useHistoryMap" push. Until then, onBinaryData ignores completed map
     * data.
     */
    private boolean waitingForMap = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map);
        setTitleName(R.string.history_map_title);
        historyLayout = findViewById(R.id.history_map_layout);
        noneLayout = findViewById(R.id.history_map_none_layout);
        listView = findViewById(R.id.history_map_list_view);
        imageLoader = new ImageLoader(mContext);
        records = new ArrayList<SweepRecord>();
        adapter = new HistoryMapAdapter(this, records, imageLoader);
        listView.setAdapter(adapter);
        // The adapter's delete listener is used here to pick a record for reuse; position indexes
        // records.
        adapter.setDeleteListener(position -> useHistoryMapAt(position));
        initDataFromCache();
        // The connection listener is set before getHistoryInfo sends its request, so the reply is
        // not missed.
        Robot.getMasterRequest().setOnConnListener(this);
        getHistoryInfo();
        Robot.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onBinaryData(BinaryBean bean) {
        // Drops empty callbacks and data that belongs to a device other than AppCache.did.
        if (bean == null) {
            return;
        }
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        // The first type must be the full-plan map pack and the second the completion marker; only
        // that pair goes on.
        BinaryDataType [] types = bean.getBinaryDataTypes();
        if (types[0] == BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL) {
            Log.i("ActivityHistoryMap", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
            if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                Log.i("ActivityHistoryMap", "  进入编辑 == binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                // Without this flag, map data that arrives before the user has picked a record
                // would open the clean plan.
                if (waitingForMap) {
                    startCleanPlanActivity("", null, bean.getBinaryData());
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Let go while finishing: the screen shown next resumes, and takes both listeners, only
        // after this pause.
        if (isFinishing()) {
            Robot.getMasterRequest().setOnConnListener(null);
            Robot.getMasterRequest().setOnBinaryDataListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is released before the base class tears down the activity.
        imageLoader.onDestroy();
        super.onDestroy();
    }

    /**
     * 显示无历史记录UI
     */
    private void showNoneHistory() {
        LogUtils.i("ActivityHistoryMap", "setNoneHistory");
        historyLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示有历史记录UI
     */
    private void showHasHistory() {
        LogUtils.i("ActivityHistoryMap", "setHasHistory");
        historyLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        // Tells the adapter to redraw after updateRecords has changed records.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 查询历史地图信息
     */
    private void getHistoryInfo() {
        // The reply comes back through onResponse with request id 214.
        Robot.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    /**
     * 确认启用历史地图
     * @param position
     */
    private void useHistoryMapAt(int position) {
        // Only a position below records.size() sends a request, so a position that is no longer in
        // the list does nothing.
        if (!records.isEmpty() && position < records.size()) {
            SweepRecord sweepRecord = records.get(position);
            int mapId = sweepRecord.getMapId();
            int taskId = sweepRecord.getTaskId();
            Robot.getMasterRequest().useHistoryMap(AppCache.did, mapId, taskId);
            // Waits up to 60000 ms; startCleanPlanActivity dismisses the dialog once map data
            // arrives.
            showTimeOutLoadingDialog(60000);
            LogUtils.i("ActivityHistoryMap", "DeviceSetHistoryMap" + " -> mapId: " + mapId + ", taskId : " + taskId);
        }
    }

    /**
     * planId is sent as "map_name". Without a room plan, "plan_name" is "" and "plan_id" is -1,
     * and the raw map bytes go in "global_data".
     */
    private void startCleanPlanActivity(String planId, CleanPlanInfo.RoomCleanPlan roomCleanPlan,byte[] historyPlan) {
        dismissLoadingDialog();
        LogUtils.i("ActivityHistoryMap", "startCleanPlanActivity");
        Intent intent = new Intent(mContext,ActivityCleanPlan.class);
        intent.putExtra("map_name",planId);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name",roomCleanPlan.getPlanName());
            intent.putExtra("plan_id",roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name","");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data",historyPlan);
        startActivity(intent);
    }


    @Override
    public void NetBinaryMessage(int cmd, byte[] binary, int length) {
        super.NetBinaryMessage(cmd, binary, length);
        LogUtils.w("ActivityHistoryMap", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        switch (cmd) {
            // Unlike onBinaryData, cmd 4016 opens the clean plan without checking waitingForMap.
            case 4016:
                dismissLoadingDialog();
                startCleanPlanActivity("", null,binary);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int cmd, String json, byte[] binary, int length) {
        super.NetJsonBinaryMessage(cmd, json, binary, length);
        // Any failure, such as JSON without "taskid", is logged and that image is dropped.
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            // taskid is read as an int and widened to long, which is the key under which
            // saveBitmap stores the image for this device.
            long taskId = response.getInfo().get("taskid").getAsInt();
            final Bitmap bitmap = BitmapFactory.decodeByteArray(binary, 0, length);
            LogUtils.i("ActivityHistoryMap", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            imageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            // The adapter is notified on the UI thread so it reads the newly saved image.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            LogUtils.e("ActivityHistoryMap", "get Map Exception", e);
        }
    }

    @Override
    public void NetMessage(int cmd, int id, String Msg, byte[] binary, int length) {
        super.NetMessage(cmd, id, Msg, binary, length);
        switch (cmd) {
            case 3507:
                mResponse.getResult();
                break;
            case 3005:
                // For cmd 3005, mResponse is read after the super call, and the info is written
                // under the key "historyMap" only when the result is 0.
                if (mResponse.getResult() == 0) {
                    try {
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e("ActivityHistoryMap", "clean info Exception : ", e);
                    }
                }
                break;
        }
    }

    @Override
    public void onPushMessage(String cmd, String jsonMsg) {
        super.onPushMessage(cmd, jsonMsg);
        if (TextUtils.equals(cmd, "useHistoryMap")) {
            // waitingForMap is set so that the map data answering this request opens the clean
            // plan.
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            waitingForMap = true;
        }
    }

    @Override
    public void onResponse(int requestId, int result, String json) {
        super.onResponse(requestId, result, json);
        Log.e("ActivityHistoryMap", "onResponse: cmd: " + requestId + " , result: " + result + ", " + json);
        switch (requestId) {
            case 214:
                getHistoryInfoResponseJava(result, json);
                break;
            default:
                break;
        }
    }

    //获取历史地图列表解析数据
    private void getHistoryInfoResponseJava(int result, String json) {
        Log.i("ActivityHistoryMap", "getHistoryInfoResponseJava: -->>> ");
        try {
            // Each non-zero result sends the request again at once, with no limit on how often.
            if (result == 0) {
                dismissLoadingDialog();
                SweepInfoRsp sweepInfoRsp = new Gson().fromJson(json, SweepInfoRsp.class);
                if (sweepInfoRsp == null) {
                    return;
                }
                SweepInfoRsp.SweepingInfoResult infoResult = sweepInfoRsp.getResult();
                if (infoResult == null) {
                    return;
                }
                ArrayList<SweepRecord> datas = infoResult.getData();
                List<SweepRecord> sweepRecords = new ArrayList<>();
                SweepRecord sweepRecord;
                try {
                    // getBeginTime is in seconds; 1000L makes the product a long in milliseconds.
                    // The formatter uses the device's default time zone, so records are grouped by
                    // local day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    for (SweepRecord record : datas) {
                        date.setTime(record.getBeginTime() * 1000L);
                        record.setDataTime(sdf.format(date));
                        sweepRecords.add(record);
                    }
                } catch (Exception e) {
                    LogUtils.e("ActivityHistoryMap", "query device clean info Exception : ", e);
                }
                List<SweepRecord> newSweepRecords = new ArrayList<>();
                String tempTime = "";
                for (SweepRecord record: sweepRecords) {
                    String mapData = record.getSweepMapUrl();
                    // Records without a sweep map URL are skipped.
                    if (TextUtils.isEmpty(mapData) || mapData.isEmpty()) {
                        continue;
                    }
                    if (!TextUtils.equals(tempTime, record.getDataTime())) {
                        tempTime = record.getDataTime();
                        sweepRecord = new SweepRecord();
                        sweepRecord.setDataTime(tempTime);
                        sweepRecord.setFlag(1);
                    }
                    newSweepRecords.add(record);
                }
                // Removes records whose mapId is 0 or less. i-- keeps the index on the element
                // that shifted down. For example, ids [3, 0, 0, 5] remove index 1 twice and keep 3
                // and 5.
                for (int i = 0; i < newSweepRecords.size(); i++) {
                    if (newSweepRecords.get(i).getMapId() <= 0) {
                        newSweepRecords.remove(i);
                        i--;
                    }
                }
                updateRecords(newSweepRecords);
            } else {
                getHistoryInfo();
            }
        } catch (Exception e) {
            Log.e("ActivityHistoryMap", "getHistoryInfoResponseJava: --->>>" + e);
        }
    }

    /**
     * 初始化本地缓存中的历史地图信息
     */
    private void initDataFromCache() {
        LogUtils.i("ActivityHistoryMap", "initDataFromCache");
    }

    /**
     * Posted to the UI thread because the adapter's list is changed and the views are toggled. An
     * empty result shows the "no history" layout.
     */
    private void updateRecords(final List<SweepRecord> infos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                records.clear();
                records.addAll(infos);
                if (records == null || records.size() <= 0) {
                    showNoneHistory();
                } else {
                    showHasHistory();
                }
            }
        });
    }
}
