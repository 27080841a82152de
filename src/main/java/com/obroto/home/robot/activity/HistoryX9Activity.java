/*
 * Shows the working robot's cleaning records from roughly the last month in a pull-to-refresh
 * list. It also shows a statistics header for devices flagged as V2. getHistoryRecord queries the
 * SDK between a fixed start time and a moving end time, drops or flags certain records, then hands
 * the shared recordList to showList. showList sorts it newest first, removes repeated start times
 * and toggles the "no more data" footer. existBeans is filled by the sort, handed to the next
 * query and emptied on every refresh. HelperProperties feeds the header totals and is started,
 * resumed and destroyed along with the activity.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.StatisticalDataBean;
import com.aliyun.iot.aep.sdk.bean.TotalCleanedInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.HistoryX9Adapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.SpanNewUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.devHelper.HelperProperties;
import com.obroto.home.robot.utils.devHelper.IHelperPropertiesCallback;
import com.obroto.home.robot.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryX9Activity extends BackBaseActivity implements View.OnClickListener {

    final String TAG = HistoryX9Activity.class.getSimpleName();
    /**
     * Lower bound of every query, fixed once in onCreate; end is recomputed before each query.
     */
    private long start;
    private long end;
    TextView tv_title;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    HistoryX9Adapter adapter;
    List<HistoryRecordBean> recordList;
    LinearLayout fl_noRecord;
    private View headerView;
    int index;
    private boolean isV3x = false;
    /**
     * records and startTimes are scratch arrays rebuilt on every bubbleSort call.
     */
    private HistoryRecordBean[] records;
    private Long[] startTimes;
    /**
     * Maps a kept record's start time to the record; passed to each history query and emptied on
     * refresh.
     */
    private HashMap<Integer, HistoryRecordBean> existBeans = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_history_x9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2626560000 ms is 2626560 s, about 30.4 days.
        start = System.currentTimeMillis() - 2626560000L;//start置为现在的时间减去一个月的毫秒数
        showLoadingDialog();
        // getHistoryRecord(true) calls helperProperties.onResume(), so initHelperProperties must
        // already have run by this point.
        getHistoryRecord(true);//获取扫地记录
    }

    @Override
    public void initData() {
        super.initData();
        String pk = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        // Fails with an exception if no robot config matches the working device's product key.
        isV3x = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(pk).getRobotType().equals("V3x");//判断是否是V3x机器人
    }

    @Override
    public void initView() {
        context = this;
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_histroy_header, null, false);
        fl_noRecord = findViewById(R.id.ll_noRecord);
        tv_title = findViewById(R.id.tv_top_title);
        tv_title.setText(R.string.setting_aty_clean_record);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> getHistoryRecord(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getHistoryRecord(false));

        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HistoryX9Adapter(R.layout.layout_histroy_item_x9, recordList);
        // Keeps the statistics header visible even while the record list is empty.
        adapter.setHeaderWithEmptyEnable(true);//header提前展示
        adapter.setFooterWithEmptyEnable(true);
        // Reads isV3x as it stands at this call, so it only reflects the robot type if initData
        // has already run.
        adapter.setIsV3x(isV3x);
        //设置条目的点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // V3x robots get no detail screen; tapping a row does nothing.
                if (!isV3x) {
                    Intent intent = new Intent(HistoryX9Activity.this, HistoryDetailNewX9Activity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole record as a Serializable under the key
                    // "Record".
                    bundle.putSerializable("Record", recordList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Must run before the first getHistoryRecord call, which uses helperProperties.
        initHelperProperties();
        //条目添加分割线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_8), ContextCompat.getColor(this, R.color.bg_color_f5f7fa)));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            removeActivity();
        }
    }

    private void getHistoryRecord(boolean isRefresh) {
        end = System.currentTimeMillis();
        // Paging walks backwards in time: the next page ends at the oldest shown record's
        // timestamp.
        if (!isRefresh && recordList != null && recordList.size() > 0) {
            end = recordList.get(recordList.size() - 1).getTimeStamp();//加载更多时，从最后一条记录的时间戳继续查询
            // Once the oldest record carries the load-all flag, no query is sent and only the
            // load-more spinner is stopped.
            if (recordList.get(recordList.size() - 1).isLoadAll()) {
                finish(isRefresh);
                return;
            }
        }
        if (isRefresh) {
            existBeans.clear();
            helperProperties.onResume();
        }

        // Results arrive in the callback; both paths end the spinner that matches isRefresh.
        IlifeAli.getInstance().getHistoryRecords(start, end,existBeans,new OnAliResponse<List<HistoryRecordBean>>() {
            @Override
            public void onSuccess(List<HistoryRecordBean> data) {
                if (isRefresh) {
                    // A refresh replaces the list instead of appending to it.
                    recordList.clear();
                    existBeans.clear();
                }
                for (HistoryRecordBean bean : data) {
                    // Records with start reason 9 are never listed; a load-all flag they carry is
                    // moved onto the last kept record so paging still stops.
                    if (bean.getStartCleanReason() == 9) {
                        if (bean.isLoadAll() && !recordList.isEmpty()) {
                            recordList.get(recordList.size() - 1).setLoadAll(true);
                        }
                    } else {
                        recordList.add(bean);
                    }
                }
                showList(recordList);
                hideLoadingDialog();
                finish(isRefresh);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Code -1 shows no error toast, but the current list is still redrawn and the
                // spinner stopped.
                if (code != -1) ToastUtils.showErrorToast(context, code);
                showList(recordList);//显示列表
                hideLoadingDialog();
                finish(isRefresh);
            }
        });
    }

    /**
     * 结束下拉刷新或上拉加载
     * @param isRefresh true 结束刷新，false 结束加载更多
     */
    public void finish(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void checkIfLoadAll() {
        // An empty list leaves load-more and the footer as they were.
        if (!recordList.isEmpty()) {
            configWithLoadAll(recordList.get(recordList.size() - 1).isLoadAll());
        }
    }

    private void configWithLoadAll(boolean loadAll) {
        refreshLayout.setEnableLoadMore(!loadAll);
        // Footers are cleared first so repeated calls never stack more than one "limited" footer.
        adapter.removeAllFooterView();
        if (loadAll) {
            adapter.addFooterView(getFootViewWhenNoMoreData());
        }
    }

    private View getFootViewWhenNoMoreData() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(getResources().getString(R.string.history_clean_records_day_limited));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int paddingTop = DensityUtil.dp2px(15);
        int paddingbottom = DensityUtil.dp2px(25);
        textView.setPadding(0, paddingTop, 0, paddingbottom);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        return textView;
    }


    public void showList(List<HistoryRecordBean> records) {
        // Runs before the sort, so it reads the flag of whichever record is last in arrival order,
        // which need not be the oldest after sorting.
        checkIfLoadAll();

        if (records.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            fl_noRecord.setVisibility(View.VISIBLE);
        } else {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            fl_noRecord.setVisibility(View.GONE);

            // Sorts recordList in place; it is the adapter's own list, so the notify below picks
            // up the new order.
            bubbleSort(records);//冒泡排序
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sorts newest first by start time and keeps only the first of each run of equal start times.
     * For example, start times 5, 9, 9, 3 sort to 9, 9, 5, 3 and are kept as 9, 5, 3. Each kept
     * record goes into existBeans under its start time.
     */
    public void bubbleSort(List<HistoryRecordBean> records){
        int size = records.size();
        startTimes = new Long[size];
        this.records = new HistoryRecordBean[size];
        for(int i = 0;i<size;i++){
            startTimes[i] = (long) records.get(i).getStartTime();
            this.records[i] = records.get(i);
        }
        //冒泡排序
        for (int i = 0; i < startTimes.length - 1; i++) {
            for (int j = 0; j < startTimes.length - i - 1; j++) {
                //前面的数比后面的大（开机时间）
                if (startTimes[j] < startTimes[j + 1]) {
                    long startTemp = startTimes[j];
                    HistoryRecordBean recordTemp = this.records[j];
                    startTimes[j] = startTimes[j + 1];
                    this.records[j] = this.records[j + 1];
                    startTimes[j + 1] = startTemp;
                    this.records[j + 1] = recordTemp;
                }
            }
        }

        // Rebuilt from the sorted array, since the list passed in is the one being rewritten.
        records.clear();
        for (int i = 0;i<size;i++){
            // Duplicates are dropped only when adjacent, which sorting guarantees for equal start
            // times.
            if (i <= 0 || this.records[i-1].getStartTime() != this.records[i].getStartTime()){
                records.add(this.records[i]);
                existBeans.put(this.records[i].getStartTime(),this.records[i]);
            }
        }
    }

    private HelperProperties helperProperties;

    private void initHelperProperties() {
        // Adds the header immediately from the stored device info; the callback below corrects it
        // once live properties arrive.
        if (IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2()) {
            adapter.addHeaderView(headerView);
        }
        helperProperties = new HelperProperties(new IHelperPropertiesCallback() {
            @Override
            public void onPropertyBeanGotCallback(PropertyBean propertyBean) {
                // Keeps exactly one header: added when V2 and missing, removed when not V2 and
                // present.
                if (!adapter.hasHeaderLayout() && propertyBean.isV2()) {
                    adapter.addHeaderView(headerView);
                } else if (!propertyBean.isV2() && adapter.hasHeaderLayout()) {
                    adapter.removeHeaderView(headerView);
                }

                if (propertyBean.isV2()) {
                    TotalCleanedInfoBean infoBean = propertyBean.getTotalCleanedInfoBean();
                    StatisticalDataBean statisticalDataBean = propertyBean.getStatisticalDataBean();
                    // Prefers the total cleaning info, then the statistical data, and otherwise a
                    // fresh TotalCleanedInfoBean with default values.
                    if (infoBean != null) {
                        headerConfigByTotalCleanedInfoBean(infoBean);
                    } else if (statisticalDataBean != null) {
                        headerConfigByTotalCleanedInfoBean(statisticalDataBean);
                    } else {
                        headerConfigByTotalCleanedInfoBean(new TotalCleanedInfoBean());
                    }
                }
            }
        });
    }

    private void headerConfigByTotalCleanedInfoBean(TotalCleanedInfoBean infoBean) {
        // TotalTime is shown as given in minutes up to 999; above that it is converted to hours,
        // so 1500 min becomes 25 h.
        String time = String.valueOf(infoBean.TotalTime);
        String timeUnit = "min";
        if (infoBean.TotalTime > 999) {
            time = DataUtils.formatDecimal1(infoBean.TotalTime * 1.0f / 60f);
            timeUnit = "h";
        }

        // With no saved unit preference, square metres are used.
        String areaUnit = SpUtils.getSpString(MyApplication.getInstance(), "SelectedUnit");
        if (TextUtils.isEmpty(areaUnit)) {
            areaUnit = "m\u00b2";
        }
        float area = infoBean.TotalArea;
        if (areaUnit.equals("ft\u00b2")) {
            // Dividing by 0.0929 turns square metres into square feet; for example, 50 m² becomes
            // about 538 ft² and is shown as 538.
            area = (float) (area / 0.0929);
        }
        String area1 = String.valueOf((int) area);
        // Above 999 the area is shown in thousands, followed by "k", so 1076 ft² becomes 1.1k ft².
        // Smaller values are truncated to whole numbers.
        if (area > 999) {
            area1 = DataUtils.formatDecimal1(area / 1000f) + "k";
        }
        TextView text1 = headerView.findViewById(R.id.text1);
        setTextForStatistic(text1, R.string.history_total_time, time, timeUnit);
        TextView text2 = headerView.findViewById(R.id.text2);
        // The count is passed with a null unit, so no unit span is appended.
        setTextForStatistic(text2, R.string.history_total_number, String.valueOf(infoBean.TotalNums), null);
        TextView text3 = headerView.findViewById(R.id.text3);
        setTextForStatistic(text3, R.string.history_total_area, area1, areaUnit);
    }

    private void setTextForStatistic(TextView textView, int txtId, String value, String unit) {
        // Builds the label in small text, a line break, then the value in large text followed by a
        // 5 dp gap.
        SpanNewUtils span = SpanNewUtils.with(textView).append(getString(txtId)).setFontSize(12, true).appendLine().append(value).setFontSize(30, true).appendSpace(DensityUtil.dp2px(5));
        if (!TextUtils.isEmpty(unit) && unit != null) {
            span.append(unit).setFontSize(12, true);
        }
        span.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries device properties each time the screen comes back, so the header totals are
        // redrawn.
        helperProperties.onResume();
    }

    @Override
    protected void onDestroy() {
        // Released before the parent teardown.
        helperProperties.onDestroy();
        super.onDestroy();
    }
}
