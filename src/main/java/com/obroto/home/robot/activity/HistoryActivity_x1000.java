/*
 * Shows the working robot's cleaning history as a list with pull-to-refresh and load-more, plus an
 * optional statistics header for devices that report the newer X1000 option. onCreate opens a
 * loading dialog and fetches the first page. Refresh and load-more both call getHistoryRecord,
 * whose callbacks append the results to recordList and pass it to showList, which sorts it newest
 * first, drops repeated start times and rebuilds existBeans before notifying the adapter. A
 * HelperProperties listener, created in initView and resumed on every refresh and in onResume,
 * adds or removes the header and fills its three statistics from the device's property bean.
 * Tapping a row opens a detail screen unless the robot type is V3x.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.HistoryAdapterX1000;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.SpanNewUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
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

/**
 * 清洁历史记录页面界面
 */
public class HistoryActivity_x1000 extends BackBaseActivity implements View.OnClickListener {
    final String TAG = HistoryActivity_x1000.class.getSimpleName();
    /**
     * Lower bound of the history query window; set once in onCreate and never changed by paging.
     */
    private long start;
    /**
     * Upper bound of the query window: the current time on refresh, or the timestamp of the oldest
     * loaded record on load-more.
     */
    private long end;
    /**
     * Records already shown, keyed by start time. It is cleared at the start of a refresh, rebuilt
     * by bubbleSort after each non-empty result, and passed to every getHistoryRecords call.
     */
    private HashMap<Integer, HistoryRecordBean> existBeans = new HashMap<>();
    /**
     * Statistics header, inflated once and attached to or detached from the adapter as the
     * property callbacks report isX1000NewOption.
     */
    private View headerView;
    private HelperProperties helperProperties;
    TextView tv_title;
    LinearLayout fl_noRecord;
    RecyclerView recyclerView;
    HistoryAdapterX1000 adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter must be
     * notified after each change.
     */
    List<HistoryRecordBean> recordList;
    SmartRefreshLayout refreshLayout;
    int index;
    /**
     * True when the robot config for the working device's product key reports the type "V3x"; used
     * to disable row clicks.
     */
    private boolean isV3x = false;

    /**
     * Scratch arrays rebuilt on each bubbleSort call; they hold the sorted start times and records
     * until the next sort.
     */
    private Long[] startTimes;//记录开始时间
    private HistoryRecordBean[] records;//记录清洁记录


    @Override
    public int getLayoutId() {
        return R.layout.activity_history_x1000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window starts a fixed span before the current time, so older records fall outside
        // every page. This first refresh uses helperProperties, which initHelperProperties
        // creates.
        start = System.currentTimeMillis() - 2626560000L;
        showLoadingDialog();
        getHistoryRecord(true);
    }

    @Override
    public void initData() {
        super.initData();
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        isV3x = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey).getRobotType().equals("V3x");
    }

    @Override
    public void initView() {
        context = this;
        // Inflated without a parent so it can later be added as an adapter header; the same
        // instance is reused for every add and remove.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_histroy_header, null, false);

        fl_noRecord = findViewById(R.id.ll_noRecord);
        tv_title = findViewById(R.id.tv_top_title);
        tv_title.setText(R.string.setting_aty_clean_record);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down restarts from the current time and replaces the list; pull-up pages backwards
        // from the oldest record.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getHistoryRecord(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getHistoryRecord(false);
        });
        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HistoryAdapterX1000(R.layout.layout_histroy_item, recordList);

        // The adapter receives the value current at this point, while the click listener below
        // reads the field at the time of the click.
        adapter.setIsV3x(isV3x);
        // V3x rows ignore taps. On X1000 builds the record is handed over through the application
        // object; otherwise it travels serialized in the intent under the key "Record", which the
        // detail screen must read with the same key.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!isV3x) {
                if (Utils.isX1000()) {
                    MyApplication.getInstance().setRecord(recordList.get(position));
                    Intent intent = new Intent(HistoryActivity_x1000.this, HistoryDetailActivity_x1000.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HistoryActivity_x1000.this, HistoryDetailActivity_x9.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("Record", recordList.get(position));
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Creates helperProperties, which getHistoryRecord(true) and onResume call, and may add
        // the header to the adapter created above.
        initHelperProperties();

        //列表项之间的分隔线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_8), ContextCompat.getColor(this, R.color.bg_color_f5f7fa)));

    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; other clicks are ignored.
        if (v.getId() == R.id.image_back) {
            removeActivity();
        }
    }

    /*分页拉取清洁历史记录 */
    private void getHistoryRecord(final boolean isRefresh) {
        //是否是读取下一页，下一页从上一页读取的最后一份清洁记录开始，获取到之前的历史。
        end = System.currentTimeMillis();
        // Load-more pages backwards: end becomes the timestamp of the last item, which is the
        // oldest after sorting. If that item reports isLoadAll, no request is sent and only the
        // load-more spinner is stopped. With an empty list, load-more falls through and queries up
        // to now.
        if (!isRefresh) {
            if (recordList != null && recordList.size() > 0) {
                end = recordList.get(recordList.size() - 1).getTimeStamp();
                if (recordList.get(recordList.size() - 1).isLoadAll()) {
                    finish(isRefresh);
                    return;
                }
            }
        }
        // A refresh forgets the known records and re-reads the device properties, so the header
        // statistics update along with the list.
        if (isRefresh) {
            existBeans.clear();
            helperProperties.onResume();
        }
        // The request covers start to end and receives existBeans. Each callback below closes the
        // loading dialog and the spinner for this request type.
        IlifeAli.getInstance().getHistoryRecords(start, end, existBeans, new OnAliResponse<List<HistoryRecordBean>>() {
            @Override
            public void onSuccess(List<HistoryRecordBean> data) {
                // The old list is dropped only once new data arrives, so a failed refresh keeps
                // the previous records on screen.
                if (isRefresh) {
                    recordList.clear();
                    existBeans.clear();
                }

                for (HistoryRecordBean bean : data) {
                    recordList.add(bean);
                }

                // showList sorts and de-duplicates the combined list, so a page that overlaps the
                // previous one does not repeat entries with the same start time.
                showList(recordList);
                hideLoadingDialog();
                finish(isRefresh);
            }

            @Override
            public void onFailed(int code, String localizedMsg) {
                // Code -1 shows no toast. Every failure still updates the empty-state view and
                // closes the dialog and spinner.
                if (code != -1) {
                    ToastUtils.showErrorToast(context, code);
                }
                showList(recordList);
                hideLoadingDialog();
                finish(isRefresh);
            }
        });
    }

    /**
     * Stops the spinner that started the call: the refresh header when isRefresh is true, the
     * load-more footer otherwise.
     */
    public void finish(boolean isRefresh) {
        if (isRefresh)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    public void showList(List<HistoryRecordBean> data) {
        // An empty list hides the RecyclerView and shows the no-record layout. bubbleSort is
        // skipped, so existBeans is left as it was.
        if (data.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            fl_noRecord.setVisibility(View.VISIBLE);


        } else {
            if (recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            fl_noRecord.setVisibility(View.GONE);
            // Sorting happens in place on recordList before the adapter is notified, so positions
            // passed to the click listener match the sorted order.
            bubbleSort(data);
            adapter.notifyDataSetChanged();
        }
    }

    //对清洁历史队列按照时间从大到小重新排序
    public void bubbleSort(List<HistoryRecordBean> info) {
        // Sorts newest first by getStartTime with a bubble sort over parallel arrays, using
        // n(n-1)/2 comparisons, then rewrites info. Equal start times end up adjacent, so keeping
        // only records whose start time differs from the one before removes every repeat. For
        // example, start times 5, 9, 5 sort to 9, 5, 5 and are written back as 9, 5. Each kept
        // record is also stored in existBeans under its start time.
        int size = info.size();
        startTimes = new Long[size];
        records = new HistoryRecordBean[size];
        for (int i = 0; i < size; i++) {//从info队列分离出数组
            startTimes[i] = (long) info.get(i).getStartTime();
            records[i] = info.get(i);
        }
        for (int i = 0; i < startTimes.length - 1; i++) {//冒泡排序
            for (int j = 0; j < startTimes.length - i - 1; j++) {
                // The strict less-than swaps only when the right element is newer, so records with
                // equal start times keep their relative order and the first of them survives.
                if (startTimes[j] < startTimes[j + 1]) {
                    long temp;
                    HistoryRecordBean tempRecord;
                    tempRecord = records[j];
                    temp = startTimes[j];
                    startTimes[j] = startTimes[j + 1];
                    records[j] = records[j + 1];
                    startTimes[j + 1] = temp;
                    records[j + 1] = tempRecord;
                }
            }
        }

        info.clear();
        for (int i = 0; i < size; i++) {//重新写入info队列
            if (i <= 0 || ((records[i - 1].getStartTime() != (records[i].getStartTime()))) ) {
                info.add(records[i]);
                existBeans.put(records[i].getStartTime(), records[i]);
            }
        }
    }

    /**
     * Listening smart home properties.
     */
    private void initHelperProperties() {
        // The header is added up front from the cached device info, before any property callback
        // arrives.
        if (IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isX1000NewOption()) {
            adapter.addHeaderView(headerView);
        }

        helperProperties = new HelperProperties(new IHelperPropertiesCallback() {
            @Override
            public void onPropertyBeanGotCallback(PropertyBean propertyBean) {
                // Keeps the header in step with each property bean: it is added when the option
                // turns on, removed when it turns off and otherwise left alone, so it is never
                // added twice.
                if (!adapter.hasHeaderLayout() && propertyBean.isX1000NewOption()) {
                    adapter.addHeaderView(headerView);
                } else if (!propertyBean.isX1000NewOption() && adapter.hasHeaderLayout()) {
                    adapter.removeHeaderView(headerView);
                }
                if (propertyBean.isX1000NewOption()) {
                    TotalCleanedInfoBean bean = propertyBean.getTotalCleanedInfoBean();
                    StatisticalDataBean statisticalDataBean = propertyBean.getStatisticalDataBean();
                    // Statistics come from the total-cleaned bean, then the statistical-data bean,
                    // then a new default bean, so every branch fills the header while the option
                    // is on.
                    if (bean != null) {
                        headerConfigByTotalCleanedInfoBean(bean);
                    } else {
                        if (statisticalDataBean != null) {
                            headerConfigByTotalCleanedInfoBean(statisticalDataBean);
                        } else {
                            headerConfigByTotalCleanedInfoBean(new TotalCleanedInfoBean());
                        }

                    }
                }
            }
        });
    }

    /**
     * Formats the three header statistics. A total time above 999 switches from minutes to hours
     * with one decimal: 1200 becomes formatDecimal1(20.0) with the unit "h", while 999 stays "999"
     * with "min".
     */
    private void headerConfigByTotalCleanedInfoBean(TotalCleanedInfoBean bean) {

        String unit_currency = "m²";
        float area;
        int totalArea;
        String totalTimeStr;
        String timeUnit;
        String areaUnit;

        totalTimeStr = String.valueOf(bean.TotalTime);
        timeUnit = "min";
        if (bean.TotalTime > 999) {
            totalTimeStr = DataUtils.formatDecimal1((bean.TotalTime * 1.0f) / 60);
            timeUnit = "h";
        }

        // A non-empty saved "SelectedUnit" preference replaces the m² label; only the exact value
        // "ft²" changes the number.
        String selectedUnit = SpUtils.getSpString(MyApplication.getInstance(), "SelectedUnit");
        if (!TextUtils.isEmpty(selectedUnit))
            unit_currency = selectedUnit;

        area = bean.TotalArea;
        if (unit_currency.equals("ft²")) {
            // Converts square metres to square feet: 100 m² becomes about 1076.4, shown as 1076.
            area = (float) (area / 0.0929);
        }
        // Truncates rather than rounds for the plain display.
        totalArea = (int) area;

        areaUnit = String.valueOf(totalArea);
        // The unrounded area is tested. Above 999 it is shown in thousands: for example, 1500 m²
        // becomes formatDecimal1(1.5) followed by "k", with unit "m²".
        if (area > 999) {
            areaUnit = DataUtils.formatDecimal1(area / 1000) + "k";
        }

        TextView text1 = headerView.findViewById(R.id.text1);
        TextView text2 = headerView.findViewById(R.id.text2);
        TextView text3 = headerView.findViewById(R.id.text3);

        setTextForStatistic(text1, R.string.history_total_time, totalTimeStr, timeUnit);
        setTextForStatistic(text2, R.string.history_total_number, String.valueOf(bean.TotalNums), null);
        setTextForStatistic(text3, R.string.history_total_area, areaUnit, unit_currency);
    }

    /**
     * Builds a two-line span: the description at size 12, a line break, the value at size 30, a 5
     * dp gap, then the unit at size 12 when one is given. The total number passes null, so it
     * shows no unit.
     */
    private void setTextForStatistic(TextView textView, int descriptionId, String valueStr, String unit) {
        SpanNewUtils spanNewUtils = SpanNewUtils.with(textView)
                .append(getString(descriptionId)).setFontSize(12, true)
                .appendLine()
                .append(valueStr).setFontSize(30, true)
                .appendSpace(DensityUtil.dp2px(5));
        if (!TextUtils.isEmpty(unit) && unit != null) {
            spanNewUtils.append(unit).setFontSize(12, true);
        }
        spanNewUtils.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads device properties each time the screen returns to the foreground.
        helperProperties.onResume();
    }

    @Override
    protected void onDestroy() {
        // helperProperties is released before the base class teardown runs.
        helperProperties.onDestroy();
        super.onDestroy();
    }
}
