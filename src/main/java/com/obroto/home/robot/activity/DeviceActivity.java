/*
 * Shows the user's robots, a searchable catalogue of supported models for adding a new robot, and
 * a promotional banner. On every resume, getScRobotList rebuilds the virtual-user robots and then
 * asks the presenter for the cloud devices. updateDeviceList merges both lists into the SDK's
 * shared device list, and robotListAdapter draws that list through mAcUserDevices. refreshUi then
 * picks the visible panel from selectedIndex and symbol, while series tabs and the search box
 * rebuild robots from totalRobots for robotModelListAdapter. initView reads robotTypeList, and the
 * tab callbacks use state that initData creates, so initData must run first; EventBus messages
 * from the robot SDK create or update virtual users on binding.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
import com.obroto.home.robot.adapter.NewRobotListAdapter;
import com.obroto.home.robot.adapter.RobotModelListAdapter;
import com.obroto.home.robot.adapter.RobotTypeAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.bean.BannerInfo;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.bean.VirtualUser;
import com.obroto.home.robot.callback.OkHttpClientCallback;
import com.obroto.home.robot.contract.MainContract;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.model.bean.CleanningRobot;
import com.obroto.home.robot.presenter.MainPresenter;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.LanguageUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.OfficialPushUtils;
import com.obroto.home.robot.utils.OkHttpUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TextUtil;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.UserUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.SlideRecyclerView;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the presenter's view through updateDeviceList, setRefreshOver, finishActivity,
 * showButton and showList. It also receives OkHttpClientCallback results in call, which only
 * reacts to the subscribe tag.
 */
public class DeviceActivity extends BaseActivity<MainPresenter> implements MainContract.View, OkHttpClientCallback {

    public static final String TAG = "DeviceActivity";
    //recyclerView = rcy_robot
    private NewRobotListAdapter robotListAdapter;
    /**
     * Draws the robots list, so changes made to robots in place show up after
     * notifyDataSetChanged.
     */
    private RobotModelListAdapter robotModelListAdapter;
    /**
     * Holds the list returned by getmAcUserDevices when initView ran. Row positions in
     * robotListAdapter, refreshUi's empty check and the unbind and open handlers all index into
     * this list.
     */
    List<DeviceInfoBean> mAcUserDevices;

    /**
     * Highlights the tab whose text equals the value given to setCurType. Passing an empty string
     * highlights no tab, which the search path relies on.
     */
    private RobotTypeAdapter robotTypeAdapter;

    /**
     * Position 0 is the user's own devices and positions 1 to 5 are the series tabs. The order
     * must match the cases in getSymbol, because tab positions are turned into filter letters
     * there.
     */
    private List<String> robotTypeList;
    /**
     * Rows can slide open a menu. closeMenu reports whether a tap was used to close an open menu.
     */
    @BindView(R.id.rcy_robot)
    SlideRecyclerView rcv_robot;
    @BindView(R.id.rcy_search_robot)
    RecyclerView rcv_search_robot;
    @BindView(R.id.rcv_type)
    RecyclerView rcv_type;
    @BindView(R.id.sv_type)
    SearchView sv_type;
    @BindView(R.id.adBanner)
    Banner adBanner;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Shown in place of refreshLayout when the user has no devices. It has its own
     * pull-to-refresh, which also reloads the list.
     */
    @BindView(R.id.layout_no_device)
    SmartRefreshLayout layout_no_device;
    @BindView(R.id.image_personal)
    ImageView iv_personal;
    /**
     * Holds the page dots that addDots rebuilds on every banner page change.
     */
    @BindView(R.id.view_indicator)
    LinearLayout view_indicator;
    /**
     * Stays visible until getBannerInfo finds at least one banner that is currently active.
     */
    @BindView(R.id.iv_default_banner)
    ImageView iv_default_banner;

    /**
     * Tag that call compares against. Results with any other tag are ignored.
     */
    final private String API_NAME_SUBSCRIBE = "subscribe";
    /**
     * Message code sent by setRefreshOver and handled by handler to stop both pull-to-refresh
     * spinners.
     */
    final int TAG_REFRESH_OVER = 1;
    /**
     * -1 means no tab is selected (the start state or while searching), 0 means the own-devices
     * tab and 1 to 5 mean a series. Together with symbol it decides which panel refreshUi shows.
     */
    private int selectedIndex = -1;
    /**
     * Current search text, or an empty string when no search is active. A tab tap resets it so
     * refreshUi does not treat the screen as a search.
     */
    private String symbol = "";
    /**
     * Stops the onQueryTextChange call that a tab tap fires by clearing the search text from
     * jumping back to the own-devices tab. It is false only between that setText and the callback,
     * which sets it back to true.
     */
    private boolean needRefresh = true;
    private List<CleanningRobot> robots;
    private List<CleanningRobot> totalRobots;

    /**
     * Robots rebuilt from virtual-user records in getScRobotList, each marked with type 2.
     * updateDeviceList appends them to the presenter's device list.
     */
    private List<DeviceInfoBean> scRobotList;

    /**
     * Serial numbers already turned into entries during the current getScRobotList pass. It keeps
     * a robot that appears in several virtual-user records from being listed twice.
     */
    private List<String> exitDeviceSns;
    /**
     * Set when at least one banner falls inside its active time window and area. Only then does
     * the banner replace the default image.
     */
    private boolean displayResource = false;
    /**
     * Image addresses bound to bannerImageAdapter. This same list object was handed to the
     * adapter, so it is filled in place and the adapter is then notified.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Banners accepted for display. OnBannerClick reads their click action by page position, and
     * addDots uses their count for the number of dots.
     */
    private List<BannerInfo.BannerBean> beans = new ArrayList<>();
    /**
     * The SearchView's inner text field, found in initView. Its text is cleared when a tab is
     * tapped.
     */
    private TextView tv_type;
    private BannerImageAdapter bannerImageAdapter;
    /**
     * Created on the first delete tap and reused afterwards. Its confirm callback reads
     * selectPosition when it fires, so it always acts on the row tapped last.
     */
    private UniversalDialog unbindDialog;
    private UniversalDialog protocolDialog;
    private UniversalDialog subscribeDialog;
    /**
     * Position of the row whose child view was tapped last. It is read later by the unbind
     * dialog's callbacks.
     */
    int selectPosition;

    /**
     * Virtual-user records from the last successful getVirtualUserList, replaced as a whole each
     * time. updateVirtualUserInfo searches it to choose which record to update.
     */
    private List<VirtualUser.UserInfo> userInfoList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("CJPHS", "onCreate");
    }

    /**
     * Links a fresh presenter to this view so that presenter callbacks such as updateDeviceList
     * and setRefreshOver reach this activity.
     */
    @Override
    public void attachPresenter() {
        mPresenter = new MainPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    /**
     * Runs on every return to the screen. It takes focus away from the search box, reloads both
     * robot sources, re-runs the nickname and subscription checks, and refreshes the personal-page
     * red dot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sv_type.clearFocus();
        getScRobotList();
        websitePush();
        getRedDotStatus();
    }

    /**
     * Registers for SDK events and builds the tab titles and the model catalogue before initView
     * uses them. It also sets up the banner and starts the one banner fetch made for each
     * creation.
     */
    @Override
    public void initData() {
        // Paired with the unregister in onDestroy. Without it, onEvent never receives the robot
        // SDK's messages.
        EventBus.getDefault().register(this);
        // The observer is tied to this activity's lifecycle. Any Integer posted on this key
        // switches the highlight to the own-devices tab, and the value itself is ignored.
        LiveEventBus.get("showRobot", Integer.class).observe(this, integer -> selectMyRobotItem());
        userInfoList = new ArrayList<>();
        robots = new ArrayList<>();
        totalRobots = new ArrayList<>();
        scRobotList = new ArrayList<>();
        exitDeviceSns = new ArrayList<>();
        robotTypeList = new ArrayList<>();
        robotTypeList.add(getString(R.string.device_my_device));
        robotTypeList.add(getString(R.string.device_a_series));
        robotTypeList.add(getString(R.string.device_l_series));
        robotTypeList.add(getString(R.string.device_v_series));
        robotTypeList.add(getString(R.string.device_b_series));
        robotTypeList.add(getString(R.string.device_w_series));

        // Each supported device key is looked up in the robot config. getFaceImageAndName returns
        // the drawable name at index 0 and the display name at index 1, so the catalogue follows
        // the order of supportDevices.
        String[] supportDevices = DeviceUtils.getSupportDevices();
        RobotConfigBean bean = MyApplication.getInstance().readRobotConfig();
        for (String value : supportDevices) {
            RobotConfigBean.RobotBean robotBeanByRt = bean.getRobotBeanByRt(value);
            String[] strings = DeviceUtils.getFaceImageAndName(robotBeanByRt);
            robots.add(new CleanningRobot(UiUtil.getDrawable(strings[0]), strings[1], robotBeanByRt.getProductKey()));
        }
        // totalRobots keeps the full catalogue. Filtering rebuilds robots from it, and robots is
        // the list that robotModelListAdapter shows.
        totalRobots.addAll(robots);

        // Glide loads each banner address into the holder's image. It shows the default banner
        // drawable until the image arrives and rounds the corners with a 30 pixel radius.
        bannerImageAdapter = new BannerImageAdapter<String>(pathList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .placeholder(R.drawable.icon_default_banner)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        };

        adBanner.setAdapter(bannerImageAdapter)
                .setIndicator(new CircleIndicator(context), false)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // Positions beyond the beans list are ignored, so a click can never read
                        // past it.
                        if (beans != null && beans.size() > 0 && position < beans.size()) {
                            BannerInfo.BannerBean bean = beans.get(position);
                            if (bean != null) {
                                String clickAction = bean.getClickAction();
                                // An empty click action, or the literal text null, means the
                                // banner has no link, so the click does nothing.
                                if (TextUtils.isEmpty(clickAction) || clickAction.equalsIgnoreCase("null")) {
                                    return;
                                }
                                // Hands the address to the system with a VIEW intent, so whichever
                                // app handles that URI opens it.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(clickAction));
                                startActivity(intent);
                            }
                        }
                    }
                })
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Rebuilds the dots so the one at the new page position is drawn as
                        // selected.
                        addDots(beans, position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        getBannerInfo();
    }

    /**
     * Builds the adapters and listeners that connect the tab strip, the search box and the two
     * lists. robotTypeList must already be filled by initData.
     */
    @Override
    public void initView() {
        // Captured once here. Every later use reads this same reference.
        mAcUserDevices = IlifeAli.getInstance().getmAcUserDevices();

        robotTypeAdapter = new RobotTypeAdapter(R.layout.item_add_type, robotTypeList);
        // Highlights the own-devices tab while selectedIndex is still -1. refreshUi treats -1 with
        // an empty symbol the same as 0, so the two agree.
        robotTypeAdapter.setCurType(robotTypeList.get(0));
        robotTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: the user has typed v and taps tab 2. symbol becomes empty,
                // selectedIndex becomes 2 and needRefresh becomes false, and setText then fires
                // onQueryTextChange with an empty string. That call only sets needRefresh back to
                // true, and refreshRoboData(2) then shows the L series.
                symbol = "";
                selectedIndex = position;
                if (!TextUtils.isEmpty(tv_type.getText().toString())) {
                    needRefresh = false;
                    tv_type.setText("");
                }
                robotTypeAdapter.setCurType(robotTypeList.get(position));
                robotTypeAdapter.notifyDataSetChanged();
                // Tab 0 maps to all in getSymbol, so robots is left as it is and refreshUi shows
                // the own devices because selectedIndex is 0.
                refreshRoboData(position);
            }
        });
        // Must run before the setAdapter calls below, because it creates both list adapters.
        initAdapter();
        rcv_type.setAdapter(robotTypeAdapter);
        rcv_robot.setAdapter(robotListAdapter);
        rcv_search_robot.setAdapter(robotModelListAdapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Both pull-to-refresh views reload through getScRobotList. The spinners stop only when
        // the presenter calls setRefreshOver.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getScRobotList();
            }
        });

        layout_no_device.setRefreshHeader(new ClassicsHeader(this));
        layout_no_device.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getScRobotList();
            }
        });

        // getIdentifier resolves the platform id of the SearchView's inner text field at runtime,
        // so its size and colours can be styled.
        int id = sv_type.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        //获取到TextView的控件
        tv_type = sv_type.findViewById(id);
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_type.setTextColor(getResources().getColor(R.color.color_33));
        tv_type.setHintTextColor(getResources().getColor(R.color.color_999999));
        //setOnQueryTextListener()是为SearchView设置搜索要执行的监听器，参数是一个SearchView.OnQueryTextListener匿名类，
        // 他有onQueryTextSubmit()和onQueryTextChange()两个回调函数
        sv_type.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView. Filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                symbol = s;
                // An empty query means the user cleared the box, so the screen returns to the own
                // devices. The exception is when a tab tap cleared it: needRefresh is false then,
                // and it is only set back to true.
                if (TextUtils.isEmpty(s)) {
                    if (needRefresh) {
                        selectMyRobotItem();
                        refreshUi();
                    } else {
                        needRefresh = true;
                    }
                } else {
                    // A non-empty query removes the tab highlight and sets selectedIndex to -1.
                    // With symbol non-empty, refreshUi then shows the catalogue, filtered by a
                    // substring match on lowercase names.
                    selectedIndex = -1;
                    robotTypeAdapter.setCurType("");
                    robotTypeAdapter.notifyDataSetChanged();
                    refreshRoboData(s.toLowerCase());
                }
                return false;
            }
        });
    }

    /**
     * Runs on the main thread. The message must be JSON with string fields event and info; a
     * missing field throws and is caught and printed, and unknown events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        String message = messageEvent.getMessage();
        Log.e("CJPHS", "Event message : " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            String event = jsonObject.getString("event");
            String info = jsonObject.getString("info");
            switch (event) {
                case "ScRobotSDK_LOGIN":
                    // The login event is only parsed and logged. Nothing is stored.
                    getUserInfo(info);
                    break;
                case "ScRobotSDK_BINDING":
                    // Binding switches the highlight to the own-devices tab and then records the
                    // robot in a virtual user. An update event only does the recording step.
                    selectMyRobotItem();
                    getDeviceInfo(info, "ScRobotSDK_BINDING");
                    break;
                case "ScRobotSDK_UPDATE":
                    getDeviceInfo(info, "ScRobotSDK_UPDATE");
                    break;
                case "ScRobotSDK_EXIT_LOGIN":
                case "ScRobotSDK_EXIT":
                    // Both exit events start this screen again.
                    startActivity(new Intent(context, DeviceActivity.class));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both user and user_id in the info JSON. The values are only logged.
     */
    private void getUserInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String user = jsonObject.getString("user");
            String userId = jsonObject.getString("user_id");
            Log.e(TAG, "user=" + user + ", userId=" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows only one virtual-user create or update at a time. It is set before the SDK call and
     * cleared by that call's callbacks, or at once if parsing fails; events that arrive while it
     * is set are dropped, not queued.
     */
    private boolean isRunning = false;

    /**
     * All five fields must be present. If one is missing, the JSON call throws, the flag is
     * cleared and no SDK call is made; the two version fields are only logged.
     */
    private void getDeviceInfo(String info, String event) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        try {
            JSONObject jsonObject = new JSONObject(info);
            String deviceID = jsonObject.getString("deviceID");
            String sn = jsonObject.getString("sn");
            String alias = jsonObject.getString("alias");
            String version = jsonObject.getString("version");
            String ctrlversion = jsonObject.getString("ctrlversion");
            updateVirtualUserInfo(sn, deviceID, alias);
            Log.e(TAG, "deviceID=" + deviceID + ", sn=" + sn + ", alias=" + alias
                    + ", version=" + version + ", ctrlversion:" + ctrlversion);
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
        }
    }

    /**
     * Picks the record to write by walking userInfoList and skipping entries with no attributes.
     * An entry whose first attribute has this serial number is chosen first; otherwise the first
     * entry met with an empty attribute value is reused, and a new user is created only if neither
     * is found.
     */
    public void updateVirtualUserInfo(String sn, String deviceId, String alias) {
        int index = -1;
        boolean needCreate = true;
        for (int i = 0; i < userInfoList.size(); i++) {
            VirtualUser.UserInfo userInfo = userInfoList.get(i);
            List<VirtualUser.UserInfo.AttrListDTO> list = userInfo.getAttrList();
            if (list != null && list.size() > 0) {
                VirtualUser.UserInfo.AttrListDTO dto = list.get(0);
                String value = dto.getAttrValue();
                // Example: the list holds record 0 with serial x and a filled value, and record 1
                // with serial y and an empty value. For serial z, record 0 is passed over and
                // record 1 is chosen. For serial x, record 0 is chosen.
                if (dto.getSn().equals(sn)) {
                    needCreate = false;
                    index = i;
                    break;
                }
                if (!TextUtils.isEmpty(value)) {
                    continue;
                }
                index = i;
                needCreate = false;
                break;
            }
        }
        // No matching or free record was found, so the SDK creates a new virtual user carrying
        // this serial number, device id and alias.
        if (needCreate) {
            IlifeAli.getInstance().createVirtualUser(new OnAliResponse<String>() {
                @Override
                public void onSuccess(String data) {
                    Log.e(TAG, "createVirtualUser onSuccess " + data);
                    isRunning = false;
                }

                @Override
                public void onFailed(int code, String message) {
                    Log.e(TAG, "createVirtualUser onFailed " + message);
                    isRunning = false;
                }
            }, sn, deviceId, alias, "");
        } else {
            if (index < userInfoList.size()) {
                // Overwrites the chosen record by passing its user id together with the new serial
                // number, device id and alias.
                IlifeAli.getInstance().updateVirtualUser(new OnAliResponse<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Log.e(TAG, "updateVirtualUserInfo onSuccess " + data);
                        isRunning = false;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Log.e(TAG, "updateVirtualUserInfo onFailed " + message);
                        isRunning = false;
                    }
                }, userInfoList.get(index).getUserId(), sn, deviceId, alias, "");
            }
        }
    }

    /**
     * Orders the fetched banners by priority, keeps those active now and allowed in the user's
     * area, and then shows the banner view. A failed fetch changes nothing, so the default image
     * stays.
     */
    public void getBannerInfo() {
        displayResource = false;
        OkHttpUtils.getBannerInfo(new OnAliResponse<BannerInfo>() {
            @Override
            public void onSuccess(BannerInfo data) {
                if (data != null) {
                    List<BannerInfo.BannerBean> banner = data.getBanner();
                    // Each banner goes into slot priority minus one, so priority 1 comes first.
                    // Example: banners with priorities 2 and 1 give the order [priority 1,
                    // priority 2]. Priorities must lie between 1 and the number of banners; if two
                    // share a priority, the later one wins and the empty slot is skipped below.
                    BannerInfo.BannerBean[] beanList = new BannerInfo.BannerBean[banner.size()];
                    for (int i = 0; i < banner.size(); i++) {
                        Integer i1 = banner.get(i).getPriority();
                        beanList[i1 - 1] = banner.get(i);
                    }
                    pathList.clear();
                    for (BannerInfo.BannerBean bean : beanList) {
                        if (bean != null) {
                            // Both times are parsed with the pattern yyyy-MM-dd HH:mm:ss and
                            // compared with the current time. A banner counts as active from its
                            // start to its end, with both ends included.
                            long startActivity = TimeUtil.parseDate(bean.getActivityStartTimeUtc0(), "yyyy-MM-dd HH:mm:ss").getTime();
                            long endActivity = TimeUtil.parseDate(bean.getActivityEndTimeUtc0(), "yyyy-MM-dd HH:mm:ss").getTime();
                            long nowTime = System.currentTimeMillis();
                            if (nowTime >= startActivity && nowTime <= endActivity
                                    && LanguageUtils.isAreaSupport(bean.getActivityArea())) {
                                displayResource = true;
                                beans.add(bean);
                                pathList.add(bean.getDisplayResource());
                            }
                        }
                    }
                    // The view updates go through the activity's handler instead of being made
                    // directly inside the network callback.
                    handler.post(() -> {
                        if (displayResource) {
                            bannerImageAdapter.notifyDataSetChanged();
                            BannerInfo.BannerBean bean = beans.size() > 0 ? beans.get(0) : null;
                            // The first accepted banner's delay in milliseconds sets the page
                            // interval. 3000 ms is the fallback when there is none.
                            long intervalTime = bean != null ? beans.get(0).getDisplayDelayMs() : 3000;
                            adBanner.setLoopTime(intervalTime);
                            view_indicator.setVisibility(View.VISIBLE);
                            adBanner.setVisibility(View.VISIBLE);
                            iv_default_banner.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    /**
     * The personal icon's selected state follows the returned flag. A failure leaves the icon as
     * it was, and the null check covers a callback that arrives when the view is not bound.
     */
    public void getRedDotStatus() {
        IlifeAli.getInstance().getRedDotStatus(new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (iv_personal != null) {
                    iv_personal.setSelected(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    /**
     * Filters the catalogue for a series tab by name prefix. Example: index 3 gives v, so only
     * names that start with v or V are kept, and index 0 or any unmapped index gives all, which
     * leaves robots untouched. If nothing matches, only the adapter is notified and panel
     * visibility stays as it was.
     */
    public void refreshRoboData(int index) {
        String symbol = getSymbol(index);
        if (!symbol.equalsIgnoreCase("All")) {
            robots.clear();
            for (CleanningRobot robot : totalRobots) {
                if (robot.getName().toLowerCase().startsWith(symbol)) {
                    robots.add(robot);
                }
            }
            if (robots.size() > 0) {
                refreshUi();
            } else {
                robotModelListAdapter.notifyDataSetChanged();
            }
        } else {
            refreshUi();
        }
    }

    /**
     * Keeps every catalogue entry whose lowercase name contains the query. The caller passes the
     * query already lowercased, so the match ignores case.
     */
    public void refreshRoboData(String symbol) {
        robots.clear();
        for (CleanningRobot robot : totalRobots) {
            if (robot.getName().toLowerCase().contains(symbol)) {
                robots.add(robot);
            }
        }
        if (robots.size() > 0) {
            refreshUi();
        } else {
            robotModelListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps tab positions 1 to 5 to their series letter. Every other value, including 0 and -1,
     * maps to all, and the result is always lowercase for the lowercase name comparisons.
     */
    public String getSymbol(int index) {
        String value = "All";
        switch (index) {
            case 1:
                value = "A";
                break;
            case 2:
                value = "L";
                break;
            case 3:
                value = "V";
                break;
            case 4:
                value = "B";
                break;
            case 5:
                value = "W";
                break;
        }
        return value.toLowerCase();
    }

    @OnClick({R.id.fl_personal, R.id.iv_add_device,R.id.iv_default_banner})
    public void onViewClick(View view) {
        // The personal area opens the profile screen, the add button opens the catalogue, and the
        // default banner opens a fixed web page in the system browser.
        switch (view.getId()) {
            case R.id.fl_personal:
                startActivity(new Intent(context, PersonalActivity.class));
                break;
            case R.id.iv_add_device:
                onAddDeviceClick();
                break;
            case R.id.iv_default_banner:
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Switches to the first series tab and filters the catalogue to it, so the user can choose a
     * model to add. Clearing symbol makes refreshUi treat this as a tab choice, not a search.
     */
    public void onAddDeviceClick() {
        symbol = "";
        selectedIndex = 1;
        robotTypeAdapter.setCurType(robotTypeList.get(selectedIndex));
        robotTypeAdapter.notifyDataSetChanged();
        refreshRoboData(selectedIndex);
    }

    /**
     * The presenter calls this when a list load finishes. A message is sent so the spinners are
     * stopped from the handler's callback.
     */
    @Override
    public void setRefreshOver() {
        handler.sendEmptyMessage(TAG_REFRESH_OVER);
    }

    /**
     * Stops both refresh views because either one may be the one the user pulled. The null checks
     * cover views that are not bound, and every message is reported as handled.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == TAG_REFRESH_OVER) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (layout_no_device != null) {
                    layout_no_device.finishRefresh();
                }
            }
            return true;
        }
    });

    @Override
    public void updateDeviceList(List<DeviceInfoBean> dataBeans) {
        if (scRobotList != null && scRobotList.size() > 0) {
            dataBeans.addAll(scRobotList);
        }
        if (dataBeans.size() == 0) {
            IlifeAli.getInstance().getmAcUserDevices().clear();
        } else {
            IlifeAli.getInstance().setmAcUserDevices(dataBeans);
        }
        refreshUi();
    }

    /**
     * Shows the own-device panels when the own-devices tab is selected, or when nothing is
     * selected and no search is active. Example: selectedIndex -1 with symbol empty, or
     * selectedIndex 0, shows the devices (or the empty layout if the list is empty). selectedIndex
     * 3, or -1 with symbol v, shows the catalogue.
     */
    public void refreshUi() {
        if ((selectedIndex == -1 && TextUtils.isEmpty(symbol)) || selectedIndex == 0) {
            if (mAcUserDevices.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                rcv_search_robot.setVisibility(View.GONE);
                layout_no_device.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                rcv_search_robot.setVisibility(View.GONE);
                layout_no_device.setVisibility(View.GONE);
            }
            robotListAdapter.notifyDataSetChanged();
        } else {
            refreshLayout.setVisibility(View.GONE);
            rcv_search_robot.setVisibility(View.VISIBLE);
            layout_no_device.setVisibility(View.GONE);
            robotModelListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only selects the own-devices tab and scrolls the device list to the top. It does not call
     * refreshUi, so callers that need the panel switched call refreshUi themselves, as the
     * search-clear path does.
     */
    public void selectMyRobotItem() {
        selectedIndex = 0;
        robotTypeAdapter.setCurType(robotTypeList.get(selectedIndex));
        robotTypeAdapter.notifyDataSetChanged();
        rcv_robot.scrollToPosition(0);
    }

    /**
     * Lets the presenter close every activity.
     */
    @Override
    public void finishActivity() {
        removeALLActivity();
    }

    /**
     * Creates the device-list adapter over mAcUserDevices and the catalogue adapter over robots.
     * It also wires their taps to open a robot, unbind it, or start adding one.
     */
    private void initAdapter() {
        //我的设备列表
        robotListAdapter = new NewRobotListAdapter(context, mAcUserDevices);
        robotListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap that closed an open slide menu is used up by that close and opens nothing.
            if (rcv_robot.closeMenu()) return;
            // A position equal to the list size does not refer to any device, so it is ignored.
            if (mAcUserDevices != null && position == mAcUserDevices.size()) return;
            // Only a device at a valid position that the presenter reports as online can be
            // opened. Anything else shows the offline dialog.
            if (mAcUserDevices != null && mAcUserDevices.size() > position && mPresenter.isDeviceOnLine(mAcUserDevices.get(position))) {
                DeviceInfoBean deviceInfoBean = mAcUserDevices.get(position);
                RobotConfigBean robotConfigBean = MyApplication.getInstance().readRobotConfig();
                RobotConfigBean.RobotBean bean = robotConfigBean.getRobotBeanByPk(deviceInfoBean.getProductKey());
                // A product key with no config entry is opened only for type 2 robots, which come
                // from the virtual-user list, through the SDK's map view with the account and
                // stored password id. Every other type gets the unsupported message.
                if (bean == null) {
                    if (deviceInfoBean.getType() == 2) {
                        String user = LoginBusiness.getUserInfo().userEmail;
                        String phone = LoginBusiness.getUserInfo().userPhone;
                        // The account name is the email, with the phone number used when the email
                        // is empty.
                        user = TextUtils.isEmpty(user) ? phone : user;
                        // As for A11 setup, the module logs in with the stored passwordId. Without
                        // one the session is treated as expired.
                        String passwordId = SpUtils.getSpString(DeviceActivity.this, "passwordId");
                        if (TextUtils.isEmpty(passwordId)) {
                            ToastUtils.showToast(getString(R.string.session_expired_login));
                            IlifeAli.getInstance().logOut(new OnAliResponse<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    startActivity(new Intent(DeviceActivity.this, FirstActivity.class));
                                    removeALLActivity();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    ToastUtils.showToast(message);
                                }
                            });
                            return;
                        }
                        ActivityHome.intentToMapView(DeviceActivity.this, user, deviceInfoBean.getDeviceName(), deviceInfoBean.getDeviceId(), AppUtils.getScServer(), 4, passwordId);
                    } else {
                        ToastUtils.showToast("this robot is not support.");
                    }
                } else {
                    // mapType picks the family of map screen and robotType picks the variant
                    // within it. The working device is set before each start so the map screen can
                    // read it, and a mapType outside 1 to 4 does nothing.
                    String robotType = bean.getRobotType();
                    int mapType = bean.getMapType();
                    switch (mapType) {
                        case 1:
                            IlifeAli.getInstance().setWorkingDevice(deviceInfoBean);
                            if (robotType.equals("A8s")) {
                                startActivity(new Intent(context, MapActivity_X660.class));
                            } else {
                                startActivity(new Intent(context, MapActivity_X8_.class));
                            }
                            break;
                        case 2:
                            IlifeAli.getInstance().setWorkingDevice(deviceInfoBean);
                            startActivity(new Intent(context, MapActivity_X801.class));
                            break;
                        case 3:
                            IlifeAli.getInstance().setWorkingDevice(deviceInfoBean);
                            IlifeAli.getInstance().setRobotType(bean.getRobotType());
                            if (robotType.equals("X802")) {
                                startActivity(new Intent(context, MapActivity_X802.class));
                            } else {
                                startActivity(new Intent(context, MapActivity_X901.class));
                            }
                            break;
                        case 4:
                            IlifeAli.getInstance().setWorkingDevice(deviceInfoBean);
                            startActivity(new Intent(context, MapActivity_W450.class));
                            break;
                    }
                }
            } else {
                showOfflineDialog();
            }
        });
        // Handles buttons inside a row. The delete button asks for unbind confirmation, and the
        // add button inside the list behaves like the header add button.
        robotListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            selectPosition = position;
            switch (view.getId()) {
                case R.id.item_delete:
                    if (mAcUserDevices.size() < selectPosition) return;
                    rcv_robot.closeMenu();
                    // The dialog is built only once. Its confirm callback indexes with
                    // selectPosition when it fires, so a reused dialog unbinds the row tapped most
                    // recently.
                    if (unbindDialog == null) {
                        unbindDialog = new UniversalDialog();
                        unbindDialog.setDialogType(1)
                                .setTitle(Utils.getString(R.string.main_aty_unbind_device))
                                .setHintTip(Utils.getString(R.string.main_aty_unbind_device_tip))
                                .setOnRightButtonClck(() -> {
                                    showLoadingDialog();
                                    // Type 2 robots are unbound by blanking the fields of their
                                    // virtual user through updateVirtualUser, not by unBindDevice.
                                    if (mAcUserDevices.get(selectPosition).getType() == 2) {
                                        userInfoList.size();
                                        IlifeAli.getInstance().updateVirtualUser(new OnAliResponse<String>() {
                                            @Override
                                            public void onSuccess(String data) {
                                                hideLoadingDialog();
                                                // The row is removed from the shared list only after
                                                // the SDK reports success, and refreshUi then
                                                // redraws the list or shows the empty layout.
                                                mAcUserDevices.remove(selectPosition);
                                                refreshUi();
                                            }

                                            @Override
                                            public void onFailed(int code, String message) {
                                                ToastUtils.showToast(context, getString(R.string.main_aty_unbind_fail));
                                                hideLoadingDialog();
                                            }
                                        }, mAcUserDevices.get(selectPosition).getVirtualUserId(), "", "", "", "");
                                        return;
                                    }
                                    // Cloud devices are unbound by their iotId. On failure the
                                    // list is left unchanged and a message is shown.
                                    IlifeAli.getInstance().unBindDevice(mAcUserDevices.get(selectPosition).getIotId(), new OnAliResponse<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            LogUtils.d(TAG, "解绑成功");
                                            hideLoadingDialog();
                                            mAcUserDevices.remove(selectPosition);
                                            refreshUi();
                                        }

                                        @Override
                                        public void onFailed(int code, String message) {
                                            LogUtils.d(TAG, "解绑失败 + message");
                                            ToastUtils.showToast(context, getString(R.string.main_aty_unbind_fail));
                                            hideLoadingDialog();
                                        }
                                    });
                                });
                    }
                    unbindDialog.show(getSupportFragmentManager(), "unbind");
                    break;
                case R.id.iv_add_device:
                    onAddDeviceClick();
                    break;
            }
        });

        // Uses the same robots list object that refreshRoboData filters in place.
        robotModelListAdapter = new RobotModelListAdapter(context, robots);
        robotModelListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The model name picks one of three setup flows. The first name needs the stored
            // password id and goes to the SDK's network setup, ending the session when the id is
            // missing; the second goes to the AP Wi-Fi guide and all others to the power-on guide.
            // The product key is set before the chosen screen starts.
            if (robots.get(position).getName().equals("A11")) {
                String user = LoginBusiness.getUserInfo().userEmail;
                String phone = LoginBusiness.getUserInfo().userPhone;
                user = TextUtils.isEmpty(user) ? phone : user;
                String passwordId = SpUtils.getSpString(DeviceActivity.this, "passwordId");
                if (TextUtils.isEmpty(passwordId)) {
                    ToastUtils.showToast(getString(R.string.session_expired_login));
                    IlifeAli.getInstance().logOut(new OnAliResponse<String>() {
                        @Override
                        public void onSuccess(String data) {
                            startActivity(new Intent(DeviceActivity.this, FirstActivity.class));
                            removeALLActivity();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            ToastUtils.showToast(message);
                        }
                    });
                    return;
                }
                ActivityConfigTip.intentToConfigNetworkView(DeviceActivity.this, user, AppUtils.getScServer(), 4, passwordId);
            } else if ("V5 Max".equals(robots.get(position).getName())) {
                Intent intent = new Intent(context, ApGuideReadyRobotWifi.class);
                IlifeAli.getInstance().setBindingProductKey(robots.get(position).getProductKey());
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ApGuideOpenPowerActivity.class);
                IlifeAli.getInstance().setBindingProductKey(robots.get(position).getProductKey());
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds scRobotList from the virtual-user records and then always asks the presenter for
     * the device list, on success or failure, so each refresh ends in updateDeviceList. Both lists
     * are cleared first so nothing from the previous pass remains.
     */
    public void getScRobotList() {
        scRobotList.clear();
        exitDeviceSns.clear();
        IlifeAli.getInstance().getVirtualUserList(new OnAliResponse<String>() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    VirtualUser virtualUser = new Gson().fromJson(data, VirtualUser.class);
                    // Replaced here so that updateVirtualUserInfo later searches the latest
                    // records.
                    userInfoList = virtualUser.getData();
                    Log.e(TAG, "getVirtualUserList  " + com.alibaba.fastjson.JSONObject.toJSONString(userInfoList));
                    for (int i = 0; i < userInfoList.size(); i++) {
                        VirtualUser.UserInfo info = userInfoList.get(i);
                        List<VirtualUser.UserInfo.AttrListDTO> dtoList = info.getAttrList();
                        if (dtoList != null && dtoList.size() > 0) {
                            String attrValue = dtoList.get(0).getAttrValue();
                            if (!TextUtils.isEmpty(attrValue)) {
                                // The first attribute value has the form serial&deviceID&nickname.
                                // Example: S1&D9&Kitchen gives serial S1, device id D9 and
                                // nickname Kitchen; for S1&D9 the prefix S1&D9& is not found, so
                                // the nickname is the whole value.
                                String[] ss = attrValue.split("&");
                                String sn = ss[0];
                                if (!exitDeviceSns.contains(sn)) {
                                    exitDeviceSns.add(sn);
                                    String deviceID = ss[1];
                                    String nickName = attrValue.replace(sn + "&" + deviceID + "&", "");
                                    DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                                    // Type 2 marks the entry as a virtual-user robot for the open
                                    // and unbind handlers. The status is set to 1 directly on the
                                    // entry.
                                    deviceInfoBean.setType(2);
                                    deviceInfoBean.setDeviceName(sn);
                                    deviceInfoBean.setDeviceId(deviceID);
                                    deviceInfoBean.setStatus(1);
                                    deviceInfoBean.setVirtualUserId(userInfoList.get(i).getUserId());
                                    deviceInfoBean.setNickName(nickName);
                                    scRobotList.add(deviceInfoBean);
                                }
                            }
                        }
                    }
                }
                mPresenter.getDeviceList();
            }

            @Override
            public void onFailed(int code, String message) {
                mPresenter.getDeviceList();
            }
        });
    }

    /**
     * Builds a new dialog on each call. Dialog type 2 is given a single confirm text.
     */
    private void showOfflineDialog() {
        new UniversalDialog().setDialogType(2)
                .setTitle(Utils.getString(R.string.dev_frag_offline))
                .setHintTip(Utils.getString(R.string.dev_frag_try))
                .setMidText(Utils.getString(R.string.dialog_del_confirm))
                .show(getSupportFragmentManager(), "offline");
    }

    /**
     * Decides between setting a nickname and going on to the subscription check. After a fresh
     * registration, when Utils.isChinaW450 is false, it clears both flags, sets a generated
     * nickname and subscribes. Otherwise, if the nickname still needs setting, it either sets it
     * quietly or shows the agreement dialog, whose destroy listener subscribes; in all other cases
     * it subscribes directly.
     */
    public void websitePush() {
        String nickname = LoginBusiness.getUserInfo().userNick;
        boolean isChinaW450 = Utils.isChinaW450(context);
        boolean isRegister = !isChinaW450 && SpUtils.getBoolean(DeviceActivity.this, "IS_REGISTER");
        if (isRegister) {
            SpUtils.put(DeviceActivity.this, "IS_REGISTER", false);
            SpUtils.put(DeviceActivity.this, "_IS_RELOGIN", false);
            nickname = UserUtils.getUserNick(nickname, true);
            // The result of the nickname reset is not acted on.
            IlifeAli.getInstance().resetNickName(nickname, isSuccess -> DeviceActivity.this.runOnUiThread(() -> {
            }));
            subscribePush();
            return;
        }
        if (UserUtils.needSetUserNick(nickname)) {
            if (isChinaW450) {
                nickname = UserUtils.getUserNick(nickname, true);
                IlifeAli.getInstance().resetNickName(nickname, isSuccess -> DeviceActivity.this.runOnUiThread(() -> {
                }));
            } else {
                showProtocolDialog();
            }
            return;
        }
        subscribePush();
    }

    public void subscribePush() {
        String user = LoginBusiness.getUserInfo().userEmail;
        SpUtils.getBoolean(DeviceActivity.this, user + "_IS_ACCEPT");
    }

    /**
     * Acts only on the subscribe tag with code 4. Action 1 registers the user's email with code 3,
     * action 2 may show the subscription prompt, and any exception is swallowed.
     */
    @Override
    public void call(int code, String tag, int action) {
        if (tag.equals(API_NAME_SUBSCRIBE)) {
            if (code == 4) {
                try {
                    String user = LoginBusiness.getUserInfo().userEmail;
                    if (action == 1) {
                        OfficialPushUtils.insetEmail(user, true, DeviceActivity.this, 3);
                    } else if (action == 2) {
                        boolean isReject = SpUtils.getBoolean(context, user + "_IS_REJECT");
                        boolean isRelogined = SpUtils.getBoolean(context, "_IS_RELOGIN");
                        // Example: a user who rejected before and has not logged in again gets no
                        // prompt. If they have logged in again, the relogin flag is cleared and
                        // the prompt is shown.
                        if (isReject && !isRelogined) {
                            return;
                        }
                        SpUtils.saveBoolean(DeviceActivity.this, "_IS_RELOGIN", false);
                        showSubscribeDialog();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Built once and then reused. Agreeing stores the agreement flag and sets a generated
     * nickname, and disagreeing dismisses the dialog and leaves the screen. The destroy listener
     * runs subscribePush each time the dialog is destroyed.
     */
    public void showProtocolDialog() {
        String hint1 = TextUtil.generateTip1();
        String hint2 = TextUtil.generateTip2();
        if (protocolDialog == null) {
            protocolDialog = new UniversalDialog();
            protocolDialog.setDialogType(5)
                    .setTitle(Utils.getString(R.string.user_agreement))
                    .setHintTip1("\t\t\t\t" + hint1)
                    .setHintTip2("\t\t\t\t" + hint2)
                    .setHintTip3("\t\t\t\t" + Utils.getString(R.string.protocol_hint_tip_3))
                    .setRightText(Utils.getString(R.string.ali_register_text_agree))
                    .setLeftText(Utils.getString(R.string.ali_register_text_disagree))
                    .setOnProtocolClick(() -> {
                        startActivity(new Intent(context, ProtocolActivity.class));
                    })
                    .setOnRightButtonClck(() -> {
                        SpUtils.saveBoolean(DeviceActivity.this, "key_agree_protocol", true);
                        String nickname = LoginBusiness.getUserInfo().userNick;
                        nickname = UserUtils.getUserNick(nickname, true);
                        IlifeAli.getInstance().resetNickName(nickname, isSuccess -> DeviceActivity.this.runOnUiThread(() -> {
                        }));
                    }).setOnLeftButtonClck(() -> {
                        protocolDialog.dismiss();
                        beforeFinish();
                        removeActivity();
                    })
                    .setOnDestroyListener(() -> {
                        subscribePush();
                    })
                    .show(getSupportFragmentManager(), "protocol");
        } else {
            // Shows the existing dialog again only if it is not already on screen, so repeated
            // resumes do not stack it.
            if (protocolDialog != null && !protocolDialog.isVisible()) {
                protocolDialog.show(getSupportFragmentManager(), "protocol");
            }
        }
    }

    /**
     * Created and shown only the first time it is needed during this activity's life. The left
     * button stores a per-email reject flag that call checks, and the right button registers the
     * email with code 4.
     */
    public void showSubscribeDialog() {
        if (subscribeDialog == null) {
            subscribeDialog = new UniversalDialog();
            subscribeDialog.setDialogType(1)
                    .setDialogTag(100)
                    .setTitle(getString(R.string.main_aty_tips))
                    .setHintTip(getString(R.string.ali_agree_o0fficial_push))
                    .setOnLeftButtonClck(new UniversalDialog.OnLeftButtonClck() {
                        @Override
                        public void onClick() {
                            subscribeDialog.dismiss();
                            String user = LoginBusiness.getUserInfo().userEmail;
                            SpUtils.put(DeviceActivity.this.context, user + "_IS_REJECT", true);
                        }
                    }).setOnRightButtonClck(new UniversalDialog.OnRightButtonClck() {
                        @Override
                        public void onClick() {
                            subscribeDialog.dismiss();
                            String user = LoginBusiness.getUserInfo().userEmail;
                            OfficialPushUtils.insetEmail(user, true, DeviceActivity.this, 4);
                        }
                    }).show(getSupportFragmentManager(), "subscribe");
        }
    }

    /**
     * Rebuilds one dot for each item in list and marks the one at position as selected. The dots
     * are spaced with 5 pixel side margins.
     */
    private void addDots(List<BannerInfo.BannerBean> list, int position) {
        view_indicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            if (i == position) {
                imageView.setImageResource(R.drawable.icon_indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_indicator_unselected);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            view_indicator.addView(imageView, params);
        }
    }

    /**
     * The isRegistered check keeps unregister from running when registration never happened. After
     * that, the SDK singleton's destroy is called.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("CJPHS", "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        IlifeAli.getInstance().destroy();
    }

    /**
     * Required by MainContract.View. This screen has nothing to show here.
     */
    @Override
    public void showButton() {

    }

    /**
     * Required by MainContract.View and left empty.
     */
    @Override
    public void showList() {

    }
}
