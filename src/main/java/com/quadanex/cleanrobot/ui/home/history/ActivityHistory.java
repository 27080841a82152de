/*
 * Lists the robot's cleaning records grouped by month and day with overall totals, and deletes
 * records older than 3 days, older than 30 days, or all of them. loadHistory shows a loading
 * dialog and requests the records; it runs on every resume, after a delete reply, and when a
 * detail screen returns RESULT_OK. The reply arrives in onResponse as cmd 214.
 * handleSweepInfoResponse sorts the records newest first, builds month header rows (flag 1) and
 * day rows (flag 0) that hold that day's records, and sums the totals. It then hands the flat list
 * to updateRecords, which refills the list shared with the adapter on the UI thread. Tapping a day
 * row opens a detail screen chosen by device type. NetMessage also handles types 3005 and 3006.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.adapter.SweepRecordAdapter;

/**
 * 清扫记录界面
 */
public class ActivityHistory extends BaseActivity {


    // 布局占位图片 无历史记录 和有历史记录
    private RelativeLayout historyLayout;
    /**
     * Visibility of historyLayout and noneHistoryLayout is switched together, so only one of them
     * shows at a time.
     */
    private RelativeLayout noneHistoryLayout;
    // 适配器 -类型 1:头部月份集合 0: 天数内容集合
    private SweepRecordAdapter historyAdapter;
    // 列表
    private ListView listView;
    // 总面积和总次数
    private TextView timeText, areaText;
    /**
     * deleteImage is hidden whenever there is nothing to delete.
     */
    private ImageView deleteImage, titleBackgroundImage;
    // 清扫记录集合
    private List<SweepRecord> records;
    // 总面积和总时间
    private float totalArea;
    /**
     * totalArea is summed raw and shown divided by 100. totalCleanTime counts a record with
     * cleanTime 0 as 1.
     */
    private int totalCleanTime;
    //删除对话框
    private Dialog deleteDialog;
    //日期选择-或-删除实体列表
    private ArrayList<RadioButton> dateList;

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    @Override
    public void NetMessage(int iType, int iResponse, String strContent, byte[] data, int dataLen) {
        super.NetMessage(iType, iResponse, strContent, data, dataLen);
        switch (iType) {
            case 3005:
                // On success, the reply's info string is written under the "historyMap" key
                // through SerializUtil; a failure there is only logged.
                if (mResponse.getResult() == 0) {
                    try {
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e("Robot/ActivityHistory", "clean info Exception : ", e);
                    }
                }
                break;
            //删除清扫记录
            case 3006:
                // A successful delete reloads the list; a failure shows a toast on the UI thread
                // and leaves the list as it is.
                if (mResponse.getResult() == 0) {
                    loadHistory();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                        }
                    });
                }
                break;
        }

    }

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_history_sc);
        setTitleName(R.string.history_title);

        titleBackgroundImage = (ImageView) findViewById(R.id.history_title_background_image);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        noneHistoryLayout = (RelativeLayout) findViewById(R.id.history_none_layout);
        deleteImage = (ImageView) findViewById(R.id.history_delete_image);
        areaText = (TextView) findViewById(R.id.history_area_text);
        timeText = (TextView) findViewById(R.id.history_time_text);
        listView = (ListView) findViewById(R.id.history_list_view);

        records = new ArrayList<>();
        dateList = new ArrayList<>();
        // The adapter keeps this records list, and later updates mutate it, so
        // notifyDataSetChanged is enough to redraw.
        historyAdapter = new SweepRecordAdapter(mContext, records);
        listView.setAdapter(historyAdapter);

    }

    @Override
    protected void setListeners() {
        deleteImage.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("Robot/ActivityHistory", "onItemClick: --->>> " + records);

                // Guards against a position outside the current records, since the list can be
                // refilled between draw and click.
                if (position >= records.size())
                    return;
                // 判断当前 点击的是不是 item -> 类型  1:头部月份集合 0: 天数内容集合
                SweepRecord historyInfo = records.get(position);
                // Month header rows carry no records, so tapping them does nothing.
                if (historyInfo.getFlag() == 1)
                    return;
                Log.i("Robot/ActivityHistory", "onItemClick:222 --->>> " + historyInfo);
                int deviceType = AppCache.deviceType;
                // Device types 13, 16, 17 and 19 open ActivityHistoryDetailGD; all others open
                // ActivityHistoryDetail. Both pass request code 1, which onActivityResult checks.
                if (deviceType == 13 ||
                        deviceType == 17 ||
                        deviceType == 16 ||
                        deviceType == 19) {
                    ActivityHistoryDetailGD.startHistoryDetail(ActivityHistory.this, historyInfo.getInfoList(), 1);
                } else {
                    ActivityHistoryDetail.start(ActivityHistory.this, historyInfo.getInfoList(), 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Only request code 1 with RESULT_OK triggers a reload.
        if (i == 1 && i1 == RESULT_OK) {
            // 重新请求数据
            loadHistory();
        }
    }

    // 请求清扫记录
    private void loadHistory() {
        // The loading dialog stays until handleSweepInfoResponse or onDeleteResponse dismisses it.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    /**
     * 没有清扫历史记录
     */
    private void showNoHistory() {
        LogUtils.i("Robot/ActivityHistory", "setNoneHistory");
        titleBackgroundImage.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        noneHistoryLayout.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
    }

    /**
     * 有清扫历史记录
     */
    private void showHasHistory() {
        LogUtils.i("Robot/ActivityHistory", "setHasHistory");
        titleBackgroundImage.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        noneHistoryLayout.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
        timeText.setText(String.valueOf(totalCleanTime));
        // Area is divided by 100 and shown with one decimal, for example 2350 gives "23.5"; time
        // is the integer total.
        String area = new DecimalFormat("#0.0").format(totalArea / 100);
        areaText.setText(area);
        historyAdapter.notifyDataSetChanged();
    }

    private void updateRecords(final List<SweepRecord> newRecords) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHistory", "updateView: " + newRecords);
                // Clearing and re-adding keeps the adapter's list instance. sortByBeginTimeDesc
                // sorts that same list and returns it, so the reassignment does not break the
                // link.
                records.clear();
                records.addAll(newRecords);
                // Collections.sort is stable, so rows whose begin times compare equal keep the
                // order handleSweepInfoResponse built.
                records = sortByBeginTimeDesc((ArrayList) records);
                if (records != null && records.size() > 0) {
                    showHasHistory();
                } else {
                    showNoHistory();
                }
            }
        });
    }


    /**
     * Sorts in place and returns the same list. A later begin time comes first, because the
     * comparator returns 1 when o1 is earlier.
     */
    private ArrayList<SweepRecord> sortByBeginTimeDesc(ArrayList<SweepRecord> data) {
        Collections.sort(data, new Comparator<SweepRecord>() {
            @Override
            public int compare(SweepRecord o1, SweepRecord o2) {
                if (toDate(o1.getBeginTime()).before(toDate(o2.getBeginTime()))) {
                    return 1;
                }
                if (toDate(o1.getBeginTime()).after(toDate(o2.getBeginTime()))) {
                    return -1;
                }
                return 0;
            }
        });
        return data;
    }

    private Date toDate(int time) {
        // Begin times are seconds, so they are widened to long before multiplying by 1000 to avoid
        // int overflow.
        return new Date(time * 1000L);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // The dialog and its listeners are built only once, so dateList receives its three buttons
        // only once; later calls just show it again.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.dialog_history_delete);
            deleteDialog.setCanceledOnTouchOutside(false);

            LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.dialog_history_delete_layout);

            Button positive = (Button) deleteDialog.findViewById(R.id.dialog_positive_button);
            Button negative = (Button) deleteDialog.findViewById(R.id.dialog_negative_button);

            RadioButton checkBoxDay = (RadioButton) deleteDialog.findViewById(R.id.dialog_checkbox_del_days);
            RadioButton checkBoxMonth = (RadioButton) deleteDialog.findViewById(R.id.dialog_checkbox_del_month);
            RadioButton checkBoxAll = (RadioButton) deleteDialog.findViewById(R.id.dialog_checkbox_del_all);

            int mWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            layout.setLayoutParams(new FrameLayout.LayoutParams(mWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            dateList.add(checkBoxDay);
            dateList.add(checkBoxMonth);
            dateList.add(checkBoxAll);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 模拟单选按钮
                    // 获取单选的index
                    for (int i = 0; i < 3; i++) {
                        if (dateList.get(i).isChecked()) {
                            if (i == 0) {
                                long endTime = -1;
                                Calendar calendar = Calendar.getInstance();
                                Date date = new Date();
                                calendar.setTime(date);
                                calendar.add(Calendar.DATE, -3);
                                date = calendar.getTime();
                                endTime = date.getTime();
                                // The end time is now minus 3 days in milliseconds, with a begin
                                // time of 0 and type 0; the 30-day option below differs only in
                                // the offset.
                                requestDeleteSweepingInfo(0, 0L, endTime);
                                break;
                            }
                            if (i == 1) {
                                long endTime = -1;
                                Calendar calendar = Calendar.getInstance();
                                Date date = new Date();
                                calendar.setTime(date);
                                calendar.add(Calendar.DATE, -30);
                                date = calendar.getTime();
                                endTime = date.getTime();
                                requestDeleteSweepingInfo(0, 0L, endTime);
                                break;
                            }
                            if (i == 2) {
                                // "All" uses the current time in milliseconds as the end time.
                                long endTime = System.currentTimeMillis();
                                requestDeleteSweepingInfo(0, 0L, endTime);
                                break;
                            }

                        }
                    }
                    if (null != deleteDialog) {
                        deleteDialog.dismiss();
                    }
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != deleteDialog) {
                        deleteDialog.dismiss();
                    }
                }
            });
        }
        deleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed and dropped here so the dialog does not outlive the activity.
        if (null != deleteDialog) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_image:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onResponse(int cmd, int error, String msg) {
        super.onResponse(cmd, error, msg);
        Log.e("Robot/ActivityHistory", "onResponse: cmd: " + cmd + " , result: " + error + ", " + msg);
        switch (cmd) {
            // 214 carries the record list and 215 the delete result; other commands are ignored
            // here.
            case 214:
                handleSweepInfoResponse(error, msg);
                break;
            case 215:
                onDeleteResponse(error, msg);
                break;
            default:
                break;
        }
    }

    private void onDeleteResponse(int error, String msg) {
        Log.i("Robot/ActivityHistory", "deleteHistoryInfoResponseJava: -->>> ");
        // Reloads whether or not the delete reported an error.
        try {
            // 删除后更新历史记录
            loadHistory();
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e("Robot/ActivityHistory", "deleteHistoryInfoResponseJava: --->>>" + e);
        }
    }

    private void handleSweepInfoResponse(int error, String msg) {
        // A non-zero error closes the loading dialog, and the list keeps its previous contents.
        if (error != 0) {
            dismissLoadingDialog();
            return;
        }
        dismissLoadingDialog();

        // A null parse result or a null result body returns early, after the dialog was already
        // closed, leaving the list unchanged.
        SweepInfoRsp response = new Gson().fromJson(msg, SweepInfoRsp.class);
        if (response == null){
            return;
        }

        if (response.getResult() == null){
            return;
        }
        // Sorting newest first makes records of the same month and day adjacent, which the
        // grouping loop below depends on.
        ArrayList<SweepRecord> recordList = sortByBeginTimeDesc(response.getResult().getData());

        List<SweepRecord> historyList = new ArrayList();
        // 日期
        SimpleDateFormat titleFormatter = null;
        SimpleDateFormat dataFormatter = null;
        totalCleanTime = 0;
        totalArea = 0;
        try {
            // 年-月
            titleFormatter = new SimpleDateFormat("yyyy-MM");
            // 月-日
            dataFormatter = new SimpleDateFormat("MM-dd");
            Date date = new Date();
            for (SweepRecord historyInfo : recordList) {
                // One Date object is reused; begin time is in seconds and converted to
                // milliseconds for formatting.
                date.setTime(historyInfo.getBeginTime() * 1000L);
                String title = titleFormatter.format(date);
                String data = dataFormatter.format(date);
                historyInfo.setTitleTime(title);
                historyInfo.setDataTime(data);
                // Duration in whole minutes by integer division, for example 1500 seconds gives
                // 25.
                historyInfo.setCleanRate((historyInfo.getEndTime() - historyInfo.getBeginTime()) / 60);
                historyList.add(historyInfo);
                totalArea = totalArea + (float) historyInfo.getTotalArea();
                // A record with cleanTime 0 still adds 1 to the total time.
                totalCleanTime = totalCleanTime + (historyInfo.getCleanTime() == 0 ? 1 : historyInfo.getCleanTime());
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHistory", "query device clean info Exception : ", e);
        }

        List<SweepRecord> list = new ArrayList<>();
        String lastTitle = "";
        String lastDataTime = "";
        for (SweepRecord historyInfo : historyList) {
            LogUtils.i("Robot/ActivityHistory", "parseInfo -> historyInfo : " + historyInfo);
            // A header row is added when the month changes. Resetting lastDataTime forces the next
            // record to start a new day row under that header.
            if (!android.text.TextUtils.equals(lastTitle, historyInfo.getTitleTime())) {
                lastTitle = historyInfo.getTitleTime();
                lastDataTime = "";
                SweepRecord title = new SweepRecord();
                title.setTitleTime(lastTitle);
                title.setFlag(1);
                list.add(title);
            }

            // For example, records R1 and R2 on one day and R3 on an earlier day of the same month
            // give [header, day(R1,R2), day(R3)].
            if (!android.text.TextUtils.equals(lastDataTime, historyInfo.getDataTime())) {
                lastDataTime = historyInfo.getDataTime();
                SweepRecord recordInfo = new SweepRecord();
                ArrayList<SweepRecord> historyInfoList = new ArrayList<>();
                historyInfoList.add(historyInfo);
                recordInfo.setTotalArea(recordInfo.getTotalArea() + historyInfo.getTotalArea());
                recordInfo.setInfoList(historyInfoList);
                // The day's cleanRate sums each record's minutes, counting 0 as 1; for example, 25
                // and 0 give 26.
                recordInfo.setCleanRate(recordInfo.getCleanRate() + (historyInfo.getCleanRate() == 0 ? 1 : historyInfo.getCleanRate()));
                recordInfo.setDataTime(lastDataTime);
                recordInfo.setFlag(0);
                // The day row's cleanTime comes from its first record only: that record's
                // cleanTime, or its duration in minutes when cleanTime is 0.
                recordInfo.setCleanTime(historyInfo.getCleanTime() == 0 ? (historyInfo.getEndTime() - historyInfo.getBeginTime()) / 60 :historyInfo.getCleanTime());
                list.add(recordInfo);
            } else {
                // The last row is always this day's row, because a new month header resets
                // lastDataTime and so forces a new day row first.
                SweepRecord recordInfo = list.get(list.size() - 1);
                recordInfo.getInfoList().add(historyInfo);
                recordInfo.setCleanRate(recordInfo.getCleanRate() + (historyInfo.getCleanRate() == 0 ? 1 : historyInfo.getCleanRate()));
                recordInfo.setTotalArea(recordInfo.getTotalArea() + historyInfo.getTotalArea());
            }
        }
        Log.i("Robot/ActivityHistory", "getHistoryInfoResponseJava: " + list);
        updateRecords(list);
    }

    /**
     * 删除历史记录
     */
    private void requestDeleteSweepingInfo(int type, long beginTime, long endTime) {
        // The loading dialog shows until the 215 reply reaches onDeleteResponse.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().deleteSweepingInfo(AppCache.did, type, beginTime, endTime);
    }
}
