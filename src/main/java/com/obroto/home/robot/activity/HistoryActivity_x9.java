/*
 * Shows the working robot's cleaning history as a list with pull-to-refresh and load-more, without
 * a statistics header. onCreate takes the start of the query window from the device's history time
 * line, opens a loading dialog and fetches the first page. Refresh and load-more both go through
 * getHistoryRecord, whose callbacks add the results to recordList and call showList. showList
 * sorts the list newest first, drops entries with a repeated start time and rebuilds existBeans,
 * which is passed back on the next request. Tapping a row opens an X1000 or X9 detail screen,
 * except on V3x robots.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.HistoryAdapter;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.RecyclerViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 清洁历史记录页面界面
 */
public class HistoryActivity_x9 extends BackBaseActivity implements View.OnClickListener {
    final String TAG = HistoryActivity_x9.class.getSimpleName();
    private long start;
    private long end;
    /**
     * Records on screen keyed by start time; cleared at the start of each refresh and rebuilt by
     * bubbleSort.
     */
    private HashMap<Integer, HistoryRecordBean> existBeans = new HashMap<>();
    TextView tv_title;
    LinearLayout fl_noRecord;
    RecyclerView recyclerView;
    HistoryAdapter adapter;
    List<HistoryRecordBean> recordList;
    SmartRefreshLayout refreshLayout;
    int index;
    private boolean isV3x = false;
    /**
     * Robot type from the config for the working product key, passed to the adapter along with
     * isV3x.
     */
    private String robotType = "";

    private Long[] startTimes;//记录开始时间
    private HistoryRecordBean[] records;//记录清洁记录


    @Override
    public int getLayoutId() {
        return R.layout.activity_history_x9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lower bound comes from the device info and stays fixed while paging.
        start = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getHistoryMapTimeLine();
        showLoadingDialog();
        getHistoryRecord(true);
    }

    @Override
    public void initData() {
        super.initData();
        String productKey = IlifeAli.getInstance().getWorkingDevice().getProductKey();
        RobotConfigBean.RobotBean robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(productKey);
        isV3x = robotBean.getRobotType().equals("V3x");
        robotType = robotBean.getRobotType();
    }

    @Override
    public void initView() {
        context = this;

        fl_noRecord = findViewById(R.id.ll_noRecord);
        tv_title = findViewById(R.id.tv_top_title);
        tv_title.setText(R.string.setting_aty_clean_record);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getHistoryRecord(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getHistoryRecord(false);
        });
        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HistoryAdapter(R.layout.layout_histroy_item, recordList);

        adapter.setIsV3x(isV3x);
        // The adapter receives the values present at this point, while the click listener below
        // reads isV3x at the time of the click.
        adapter.setRobotType(robotType);
        // V3x rows ignore taps. X1000 builds pass the record through the application object;
        // others serialize it into the intent under "Record".
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!isV3x) {
                if (Utils.isX1000()) {
                    MyApplication.getInstance().setRecord(recordList.get(position));
                    Intent intent = new Intent(HistoryActivity_x9.this, HistoryDetailActivity_x1000.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HistoryActivity_x9.this, HistoryDetailActivity_x9.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("Record", recordList.get(position));
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //列表项之间的分隔线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_8), ContextCompat.getColor(this, R.color.bg_color_f5f7fa)));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            removeActivity();
        }
    }

    /*分页拉取清洁历史记录 */
    private void getHistoryRecord(final boolean isRefresh) {
        //是否是读取下一页，下一页从上一页读取的最后一份清洁记录开始，获取到之前的历史。
        end = System.currentTimeMillis();
        // Load-more sets end to the timestamp of the oldest record, which is the last one after
        // sorting, and stops without a request once that record reports isLoadAll. An empty list
        // falls back to querying up to now.
        if (!isRefresh) {
            if (recordList != null && recordList.size() > 0) {
                end = recordList.get(recordList.size() - 1).getTimeStamp();
                if (recordList.get(recordList.size() - 1).isLoadAll()) {
                    finish(isRefresh);
                    return;
                }
            }
        }
        if (isRefresh)
            existBeans.clear();
        IlifeAli.getInstance().getHistoryRecords(start, end, existBeans, new OnAliResponse<List<HistoryRecordBean>>() {
            @Override
            public void onSuccess(List<HistoryRecordBean> data) {
                // Replacing the list only on success keeps the previous records visible when a
                // refresh fails.
                if (isRefresh) {
                    recordList.clear();
                    existBeans.clear();
                }

                for (HistoryRecordBean bean : data) {
                    recordList.add(bean);
                }

                showList(recordList);
                hideLoadingDialog();
                finish(isRefresh);
            }

            @Override
            public void onFailed(int code, String localizedMsg) {
                // Code -1 shows no toast. Every failure still updates the empty view and closes
                // the dialog and spinner.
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
     * Ends the spinner that matches the request type.
     */
    public void finish(boolean isRefresh) {
        if (isRefresh)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    public void showList(List<HistoryRecordBean> data) {
        // With no records the list is hidden and the empty layout is shown; existBeans is not
        // rebuilt in that case.
        if (data.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            fl_noRecord.setVisibility(View.VISIBLE);


        } else {
            if (recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            fl_noRecord.setVisibility(View.GONE);
            bubbleSort(data);
            adapter.notifyDataSetChanged();
        }
    }

    //对清洁历史队列按照时间从大到小重新排序
    public void bubbleSort(List<HistoryRecordBean> info) {
        // A bubble sort on parallel arrays puts the newest start time first. Equal start times end
        // up adjacent, so keeping each record whose start time differs from the previous one
        // removes repeats: 3, 8, 3 becomes 8, 3. Kept records are also registered in existBeans.
        int size = info.size();
        startTimes = new Long[size];
        records = new HistoryRecordBean[size];
        for (int i = 0; i < size; i++) {//从info队列分离出数组
            startTimes[i] = (long) info.get(i).getStartTime();
            records[i] = info.get(i);
        }
        for (int i = 0; i < startTimes.length - 1; i++) {//冒泡排序
            for (int j = 0; j < startTimes.length - i - 1; j++) {
                // Swaps only when the next record is strictly newer, so equal start times keep
                // their order and the first of them is the one kept.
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

        // info is the shared recordList, so clearing and refilling it changes what the adapter
        // shows.
        info.clear();
        for (int i = 0; i < size; i++) {//重新写入info队列
            if (i <= 0 || ((records[i - 1].getStartTime() != (records[i].getStartTime())))) {
                info.add(records[i]);
                existBeans.put(records[i].getStartTime(), records[i]);
            }
        }
    }

}
