/*
 * Lists the device's scheduled cleaning orders, lets the user add, edit or switch them, and shows
 * the quiet-hours window. initViews binds the views, builds the adapter in initData, then asks for
 * the order list (transaction 211) and the quiet mode. Replies come back as push messages whose
 * first argument names the reply type, and only content carrying the current AppCache.did is
 * handled. Order-list replies are parsed on the UI thread into planOrders, the one list the
 * adapter shows. Edits happen in ActivityPlanSettingThree under request code 1: the result patches
 * planOrders locally and a fresh fetch always follows.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.adapter.PlanThreeListAdapter;

import app.mapapi.RobotMapApi;

public class ActivityPlanListThree extends BaseActivity implements PlanThreeListAdapter.PlanThreeActionListener, RobotMapApi.ApiListener {
    private static final String TAG = "ActivityPlanListThree";
    /**
     * Last fault code from a "status" push; it stays 0 until one arrives, and two of its values
     * block creating a plan in onClick.
     */
    private int faultCode;
    private RobotMapApi mapDataManager;
    private ListView planListView;
    private View listLayout;
    private RelativeLayout emptyLayout;
    private ImageView newPlanImage;
    private PlanThreeListAdapter planAdapter;
    /**
     * Static, so it outlives this screen and can be read without an instance; refreshPlanView
     * writes it only when the list is non-empty, so an emptied list leaves the previous count in
     * place.
     */
    public static int planCount;
    /**
     * The same list object the adapter was built with; every update clears and refills it or edits
     * it in place, then notifies the adapter, instead of replacing the reference.
     */
    private ArrayList<SubscribeTask6090.DataBean.CleanOrder> planOrders;
    private CleanPlanInfo cleanPlanInfo;
    /**
     * Row index of the last tapped order; onActivityResult replaces or removes the entry at this
     * index when the settings screen returns.
     */
    private int selectedPosition;
    private TextView disturbText;
    /**
     * Quiet-hours bounds split from minute-of-day values in handleQuietTimeResponse and fed to
     * isBeforeQuietEnd.
     */
    private int beginHour;
    private int beginMinute;
    private int endHour;
    private int endMinute;
    /**
     * Created empty in initData and handed to the settings screen with every add or edit.
     */
    private ArrayList<OrderTaskRsp.MapInfo> mapInfoList;
    /**
     * Set after one resend of a failed plan list request; cleared by the next reply with code 0.
     */
    private boolean planRetried;

    /**
     * Lets push callbacks, which may run off the UI thread, redraw the list safely.
     */
    private void postRefreshPlanView() {
        runOnUiThread(() -> refreshPlanView());
    }

    /**
     * Must run after planListView is found, since the adapter is attached to it here; the adapter
     * starts on the empty planOrders, so the first refresh shows the empty layout until a reply
     * arrives.
     */
    private void initData() {
        mapInfoList = new ArrayList<>();
        planOrders = new ArrayList<>();
        planAdapter = new PlanThreeListAdapter(this, planOrders);
        planAdapter.setListener(this);
        planListView.setAdapter(planAdapter);
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        mapDataManager = new RobotMapApi();
        mapDataManager.setApiListener(this);
        String planJson =(String) SerializUtil.derializObject(mContext, "planFile");
        JsonObject planJsonObject = new Gson().fromJson(planJson, JsonObject.class);

        LogUtils.i(TAG, "mPlanList : " + planOrders.size());

        Intent intent = getIntent();
        if (intent == null) return;
        // Kept only to pass on to the settings screen in onItemClick; with no intent it stays
        // null.
        cleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list_three);
        setTitleName(R.string.home_mode_schedule_three);
        BridgeService.setMessageCallbackInterface(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.plan_none_layout);
        newPlanImage = (ImageView) findViewById(R.id.plan_new_image);
        listLayout = findViewById(R.id.rv_list_layout);
        planListView = (ListView) findViewById(R.id.plan_list_view);
        disturbText = findViewById(R.id.disturb_enabled_text);
        initData();
        postRefreshPlanView();
        showTimeOutLoadingDialog();
        requestPlanOrders();
        requestQuietMode();
    }

    /**
     * Opens the settings screen for the tapped order under request code 1 with the order, plan
     * info and map list, and also stores the order in the inherited mOrderExtInfo.
     */
    @Override
    public void onItemClick(int position) {
        selectedPosition = position;

        SubscribeTask6090.DataBean.CleanOrder cleanOrder = planOrders.get(position);
        mOrderExtInfo = cleanOrder;
        Intent intent = new Intent(mContext, ActivityPlanSettingThree.class);
        intent.putExtra("PlanTimeInfo", cleanOrder);
        intent.putExtra("CleanPlanInfo", cleanPlanInfo);
        intent.putExtra("MapInfoList", mapInfoList);
        startActivityForResult(intent, 1);
    }

    /**
     * Applies the settings screen's result to planOrders at once, then always refetches so the
     * device's list replaces the local change, even after a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // RESULT_OK carries the saved order: with isAddPlan it is appended, otherwise it
            // overwrites the row at selectedPosition.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                boolean isAdd = data.getBooleanExtra("isAddPlan", false);
                SubscribeTask6090.DataBean.CleanOrder cleanOrder = (SubscribeTask6090.DataBean.CleanOrder) data.getSerializableExtra("PlanTimeInfo");
                if (cleanOrder != null)
                    if (isAdd) {
                        planOrders.add(planOrders.size() ,cleanOrder);
                        planAdapter.notifyDataSetChanged();
                    } else {
                        // Remove then insert at the same index keeps row order; editing row 2 of 5
                        // leaves 5 rows with the new order at index 2.
                        planOrders.remove(selectedPosition);
                        planOrders.add(selectedPosition, cleanOrder);
                        planAdapter.notifyDataSetChanged();
                    }
            } else if (requestCode == 1 && resultCode == 1) {
                planOrders.remove(selectedPosition);
                planAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // 忽略异常，下面会重新拉取预约列表
        }
        requestPlanOrders();
    }

    @Override
    public void onClick(View v) {
        // The header add icon and the empty-state image both start a new plan.
        switch (v.getId()) {
            case R.id.plan_new_image:
            case R.id.plan_none_image:
                if (faultCode == 2110 || faultCode == 2112){
                    RobotToast.getInstance(this).show(getString(R.string.create_map_no_plan));
                    return;
                }
                // Creation goes ahead only when the home screen's cleanAreaFlag is 1; otherwise a
                // no-map toast is shown.
                if (1 == ActivityHomeS1.cleanAreaFlag) {
                    // Caps the list at 10 plans, the same threshold at which refreshPlanView greys
                    // the add icon.
                    if (planAdapter.getCount() >= 10) {
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.planLimit));
                        return;
                    }
                    Intent intent = new Intent(this, ActivityPlanSettingThree.class);
                    // MapId and PlanId are forwarded from this screen's own intent, each
                    // defaulting to 0 when absent.
                    Intent intent1 = getIntent();
                    if (intent1 != null) {
                        intent.putExtra("MapId", intent1.getIntExtra("MapId", 0));
                        intent.putExtra("PlanId", intent1.getIntExtra("PlanId", 0));
                    }
                    intent.putExtra("MapInfoList", mapInfoList);
                    startActivityForResult(intent, 1);
                } else {
                    RobotToast.getInstance(this.getApplicationContext()).show(getString(R.string.home_no_map));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The device id is read from the content's "did" field and replies for any device other than
     * AppCache.did are dropped. Content must be a JSON object with a numeric "did", or parsing
     * throws before any branch runs.
     */
    @Override
    public void onPushMessage(String did, String content) {
        super.onPushMessage(did, content);
        Log.e(TAG, "onPushMessege: --->>tag ; " + did + " , " + content);
        JsonElement element = new JsonParser().parse(content);
        JsonObject object = element.getAsJsonObject();
        int cloudId = object.get("did").getAsInt();
        if (cloudId != AppCache.did) {
            return;
        } else {
            if (TextUtils.equals(did, "status")) {
                try {
                    Gson gson = new Gson();
                    DeviceCurrentStatus status = gson.fromJson(content, DeviceCurrentStatus.class);
                    if (status == null) return;
                    faultCode = status.getFaultCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(did, "get_plan_order")) {
                LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + content);
                // Dismissed before parsing, so a reply that fails to parse still clears the
                // loading dialog.
                dismissLoadingDialog();
                Gson gson = new Gson();
                SubscribeTaskRsp6090 rsp = gson.fromJson(content, SubscribeTaskRsp6090.class);
                // Parsing is posted to the UI thread because it edits planOrders, which the
                // adapter reads.
                runOnUiThread(() -> parsePlanOrders(rsp));
            } else if (TextUtils.equals(did, "set_plan_order")) {
                LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + content);
                // A set or delete reply carries no list, so the whole list is fetched again.
                requestPlanOrders();
            } else if (TextUtils.equals(did, "delete_plan_order")) {
                requestPlanOrders();
            } else if (TextUtils.equals(did, "get_quiet_time")) {
                handleQuietTimeResponse(content);
            }
        }
    }


    @Override
    public void onResponse(int transId, int sweeperCode, String response) {
        super.onResponse(transId, sweeperCode, response);
        Log.i(TAG, "onResponse: cmd: " + transId + " , code: " + sweeperCode + " , " + response);
        // Transaction 211 is the get_plan_order request; a non-zero sweeper code sends the same
        // request again once, until a reply with code 0 arrives.
        if (transId == 211 && sweeperCode != 0 && !planRetried) {
            planRetried = true;
            requestPlanOrders();
        } else if (transId == 211 && sweeperCode == 0) {
            planRetried = false;
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> mememoryMaps) {
    }

    @Override
    public void onRoomEnableInfo(int before, int after, HashSet<Byte> mRoomSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {
    }

    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {

    }

    @Override
    public void onFirstCleanListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        newPlanImage.setOnClickListener(this);
        findViewById(R.id.plan_none_image).setOnClickListener(this);
    }

    /**
     * Shows the empty layout when planOrders has no entries, otherwise the list; the add icon
     * turns grey at 10 or more plans, matching the limit onClick enforces.
     */
    private void refreshPlanView() {
        if (planOrders.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            planAdapter.setOrders(planOrders);
            planCount = planOrders.size();
            planAdapter.notifyDataSetChanged();
            if (planCount >= 10) {
                newPlanImage.setImageResource(R.mipmap.plan_new_three_gray);
            } else {
                newPlanImage.setImageResource(R.mipmap.plan_new_three);
            }
        }
    }

    /**
     * The is_open flag is cached in shared preferences before the UI update; any parse failure is
     * only logged and leaves the notice as it was.
     */
    private void handleQuietTimeResponse(final String content) {
        try {
            Gson gson = new Gson();
            final DeviceCtrl.DataBean quietBean = gson.fromJson(content, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + quietBean.getBegin_time() + "===" + quietBean.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", quietBean.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // begin_time and end_time are minutes from midnight: begin 1350 and end 420
                    // give 22:30 and 07:00.
                    beginHour = quietBean.getBegin_time() / 60;
                    beginMinute = quietBean.getBegin_time() % 60;
                    endHour = (int) (quietBean.getEnd_time() / 60);
                    endMinute = (int) (quietBean.getEnd_time() % 60);
                    String startTime = Utils.getFormatTime(ActivityPlanListThree.this, beginHour, beginMinute);
                    String endTime = Utils.getFormatTime(ActivityPlanListThree.this, endHour, endMinute);
                    // The notice is visible only while quiet mode is open and the formatted start
                    // time is non-empty.
                    if (quietBean.getIs_open() == 1 && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(startTime)) {
                        disturbText.setVisibility(View.VISIBLE);
                    } else {
                        disturbText.setVisibility(View.GONE);
                    }
                    // When the end is not after the start the window crosses midnight, so the
                    // nextDay string is put before the end time, as with 22:30 to 07:00.
                    boolean judgesize = isBeforeQuietEnd(beginHour, beginMinute, endHour, endMinute);
                    LogUtils.d(TAG, "TTT_judgesize--->" + judgesize);
                    if (judgesize) {
                        disturbText.setText(mContext.getString(R.string.disturb_enabled, startTime + "~" + endTime));
                    } else {
                        disturbText.setText(mContext.getString(R.string.disturb_enabled, startTime + "~" + getResources().getString(R.string.nextDay) + endTime));
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    /**
     * 获取预约列表
     */
    private void requestPlanOrders() {
        // Sends get_plan_order for the current device with transaction id 211, the id onResponse
        // retries on; the list itself arrives as a get_plan_order push.
        List<Integer> did = new ArrayList<>();
        did.add(AppCache.did);
        DeviceCtrl deviceCtrl = new DeviceCtrl(did, "get_plan_order", -1, -1);
        final String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + json);
    }

    private void requestQuietMode(){
        // The reply arrives as a get_quiet_time push and is handled by handleQuietTimeResponse.
        Robot.getMasterRequest().getQuietMode(AppCache.did);
    }

    /**
     * Called by the adapter when a row's switch changes; the order goes back to the device, the
     * set_plan_order push then triggers a refetch, and that list reply dismisses the loading
     * dialog.
     */
    @Override
    public void onEnableChanged(SubscribeTask6090.DataBean.CleanOrder cleanOrder) {
        Log.i(TAG, "savePlanTime: ---->>>   mOrderExtInfo ：" + mOrderExtInfo);
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setOrder6090(AppCache.did, cleanOrder,true);
    }

    /**
     * A null reply leaves the list untouched; an empty or missing order list and any exception
     * both clear planOrders, so the screen falls back to the empty layout instead of showing stale
     * rows.
     */
    private void parsePlanOrders(SubscribeTaskRsp6090 rsp) {
        if (rsp == null) {
            return;
        }
        try {
            LogUtils.i(TAG, "parseOrderInfo : " + rsp);
            List<SubscribeTask6090.DataBean.CleanOrder> orders = rsp.getOrders();
            if (orders != null && orders.size() > 0) {
                planOrders.clear();
                planOrders.addAll(orders);
                postRefreshPlanView();
            } else {
                planOrders.clear();
                postRefreshPlanView();
                return;
            }
            Log.i(TAG, "parseOrderInfo: " + planOrders.toString());
        } catch (Exception e) {
            Log.e(TAG, "parseOrderInfo: Exception " + e);
            planOrders.clear();
            postRefreshPlanView();
        }
    }

    /**
     * True only when the start is strictly earlier than the end within one day; hours decide first
     * and minutes only on a tie: 13:00 to 14:00 gives true, 22:00 to 07:00 false, and equal times
     * such as 08:30 to 08:30 false.
     */
    private boolean isBeforeQuietEnd(int mStartHour, int mStartMinute, int mEndHour, int mEndMinute) {
        LogUtils.d(TAG, "TTT_judgesize-22-->" + mStartHour + ",,mStartMinute--" + mStartMinute + ",,mEndHour-->" + mEndHour + ".,,mEndMinute-->" + mEndMinute);
        int hurDiff = mStartHour - mEndHour;
        if (hurDiff > 0) {
            return false;
        } else if (hurDiff == 0) {
            int miniDiff = mStartMinute - mEndMinute;
            return !(miniDiff >= 0);
        }
        return true;
    }
}
