/*
 * Shows a robot's cleaning history as a list, newest first, with summary texts for the record
 * count, the total cleaning time and the total area, and lets the user delete records through a
 * dialog. Each resume calls requestSweepingInfo, whose reply comes back through onResponse as rpc
 * 214. onSweepInfoResponse then parses the JSON with Gson, sorts the records, fills their display
 * fields and the totals, and posts updateView to the UI thread. Deleting goes from the delete
 * image to the dialog, then to deleteHistory, and the rpc 215 reply reloads the list. The records
 * list is shared with the adapter, and the totals fields are written by the response handler and
 * read by showHasHistory.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Dialog;
import android.content.Intent;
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

import app.adapter.SweepRecordDetailAdapter;

/**
 * Overrides the BaseActivity hooks initViews, setListeners, onClick, onResponse and NetMessage,
 * and uses its loading dialog and mContext.
 */
public class ActivityHistoryThree extends BaseActivity {

    private static final String TAG = "Robot/ActivityHistory";

    /**
     * Has the same value, 1, as the last argument the item click listener passes to launch; a
     * result with this code and RESULT_OK reloads the list.
     */
    private static final int REQUEST_CODE = 0x01;
    private ListView listView;
    private TextView areaText;
    private TextView timeText;
    private TextView cumulativeTimesText;
    private SweepRecordDetailAdapter adapter;
    private RelativeLayout noneLayout;
    private ImageView deleteImage;
    /**
     * The same list instance is given to the adapter in initViews. updateView therefore clears and
     * refills it in place, because assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<SweepRecord> records;
    private Dialog deleteDialog;
    /**
     * Filled only on the first build of the dialog, in the order three days, one month, all. The
     * positive button maps index 0, 1 and 2 to these choices.
     */
    private ArrayList<RadioButton> radioButtons;
    /**
     * Reset and summed in onSweepInfoResponse and read in showHasHistory, which divides it by 100
     * for display.
     */
    private int totalArea;
    /**
     * Boxed and null until the first list reply; showHasHistory unboxes it, so it is only reached
     * through updateView after onSweepInfoResponse has assigned it.
     */
    private Double cleanTimeSum;

    private void showNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        listView.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
    }


    /**
     * Builds the dialog lazily once and reuses it on later clicks. This is also what keeps
     * radioButtons at exactly three entries.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.dialog_history_delete);
            deleteDialog.setCanceledOnTouchOutside(false);
            LinearLayout linearLayout = deleteDialog.findViewById(R.id.dialog_history_delete_layout);
            Button positiveButton = deleteDialog.findViewById(R.id.dialog_positive_button);
            Button negativeButton = deleteDialog.findViewById(R.id.dialog_negative_button);
            RadioButton checkboxThree = deleteDialog.findViewById(R.id.dialog_checkbox_del_days);
            RadioButton checkboxOneMonth = deleteDialog.findViewById(R.id.dialog_checkbox_del_month);
            RadioButton checkboxAll = deleteDialog.findViewById(R.id.dialog_checkbox_del_all);
            int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            // Fixes the dialog content width from a dimension resource, while the height wraps the
            // content.
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            radioButtons.add(checkboxThree);
            radioButtons.add(checkboxOneMonth);
            radioButtons.add(checkboxAll);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first checked button decides the cutoff. If none is checked, nothing is
                    // sent, but the dialog still closes.
                    for (int i = 0; i < 3; i++) {
                        if (radioButtons.get(i).isChecked()) {
                            if (i == 0) {
                                Calendar cal = Calendar.getInstance();
                                Date date = new Date();
                                cal.setTime(date);
                                // Moves back three calendar days while keeping the time of day, so
                                // a press at 15:00 gives 15:00 three days earlier, in
                                // milliseconds.
                                cal.add(Calendar.DATE, -3);
                                long time = cal.getTime().getTime();
                                deleteHistory(0, 0, time);
                                break;
                            } else if (i == 1) {
                                Calendar cal = Calendar.getInstance();
                                Date date = new Date();
                                cal.setTime(date);
                                cal.add(Calendar.DATE, -30);
                                long time = cal.getTime().getTime();
                                deleteHistory(0, 0, time);
                                break;
                            } else if (i == 2) {
                                // The "all" choice sends the current time as localTime instead of
                                // a past cutoff.
                                long time = System.currentTimeMillis();
                                deleteHistory(0, 0, time);
                                break;
                            }
                        }
                    }
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }

                }
            });
        }

        deleteDialog.show();
    }

    /**
     * Converts a seconds timestamp to a Date. The long literal makes the multiplication happen in
     * long, so 1,000,000,000 s becomes 1,000,000,000,000 ms without int overflow.
     */
    private Date toDate(int timestamp) {
        return new Date(timestamp * 1000L);
    }

    /**
     * Message 3005 with result 0 serialises the inherited mResponse's info string under the key
     * "historyMap", and failures are only logged. For 3006, success reloads the list and failure
     * shows a toast on the UI thread.
     */
    @Override
    public void NetMessage(int what, int arg1, String arg2, byte[] arg3,
                           int arg4) {
        super.NetMessage(what, arg1, arg2, arg3, arg4);
        switch (what) {
            case 3005:
                if (mResponse.getResult() == 0) {
                    try {
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "clean info Exception : ", e);
                    }

                }
                break;
            case 3006:
                if (mResponse.getResult() == 0) {
                    requestSweepingInfo();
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

    /**
     * Creates records, radioButtons and the adapter here, after the views are found, so later
     * dialog and response code can use them without null checks.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_history_three);
        setTitleName(R.string.history_title);
        RelativeLayout layout = findViewById(R.id.history_layout);

        noneLayout = (RelativeLayout) findViewById(R.id.history_none_layout);
        deleteImage = (ImageView) findViewById(R.id.history_delete_image);
        areaText = (TextView) findViewById(R.id.history_area_text);
        timeText = (TextView) findViewById(R.id.history_time_text);
        listView = (ListView) findViewById(R.id.history_list_view);
        cumulativeTimesText = findViewById(R.id.history_Cumulative_times_text);
        listView.setVerticalScrollBarEnabled(false);
        records = new ArrayList<>();
        radioButtons = new ArrayList<>();
        adapter = new SweepRecordDetailAdapter(mContext, records);
        listView.setAdapter(adapter);
    }

    /**
     * Reloads the list when a launched screen returns RESULT_OK for REQUEST_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            requestSweepingInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_image:
                showDeleteDialog();
                break;

        }
    }

    /**
     * Dismisses the dialog before destruction so its window is not left attached to a finished
     * activity, and clears the field so a rebuild starts fresh.
     */
    @Override
    protected void onDestroy() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Only rpc 214 (list) and 215 (delete) are handled here; other ids get only the superclass
     * handling and the log line.
     */
    @Override
    public void onResponse(int rpcId, int resultNo, String result) {
        super.onResponse(rpcId, resultNo, result);

        Log.e(TAG, "onResponse: cmd: " + rpcId + " , result: " + resultNo + ", " + result);

        switch (rpcId) {
            case 214:        // 清扫记录
                onSweepInfoResponse(resultNo, result);
                break;

            case 215:        // 删除清扫记录

                onDeleteHistoryResponse(resultNo, result);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the list current after returning from the details
        // screen or from the background.
        requestSweepingInfo();
    }

    @Override
    protected void setListeners() {
        // Clicks on the delete image go to this activity's onClick, which opens the dialog.
        deleteImage.setOnClickListener(this);

        // 查看历史记录详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "onItemClick: --->>> " + records);
                // Checks the position against records before get, so a row outside the list does
                // nothing.
                if (position < records.size()) {
                    SweepRecord record = records.get(position);
                    if (record.getFlag() == 1){// flag 为 1 时点击item不进行跳转
                        return;
                    }
                    Log.i(TAG, "onItemClick:222 --->>> " + record);
                    Log.i(TAG, "onItemClick:333 --->>> " + record.getInfoList());
                    ActivityHistoryRecordThreeDetails.launch(ActivityHistoryThree.this, record, 1);
                }
            }
        });
    }

    /**
     * 删除清扫数据
     *
     * @param resultNo 结果码
     * @param result   result内容
     */
    private void onDeleteHistoryResponse(int resultNo, String result) {
        // Both arguments are ignored, so any reply to rpc 215, success or not, reloads the list.
        Log.i(TAG, "deleteHistoryInfoResponseJava: -->>> ");
        try {
            requestSweepingInfo();
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "deleteHistoryInfoResponseJava: --->>>" + e);
        }
    }

    private void requestSweepingInfo() {
        // Shows the time-out loading dialog before sending the request for device AppCache.did. It
        // is closed in onSweepInfoResponse or onDeleteHistoryResponse.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    /**
     * Must run on the UI thread because it changes views and the adapter's list; postUpdateView
     * guarantees that. An empty result switches to the empty layout.
     */
    private void updateView(List<SweepRecord> recordList) {
        Log.i(TAG, "updateView: " + recordList);
        records.clear();
        records.addAll(recordList);
        if (records != null && records.size() > 0) {
            showHasHistory();
        } else {
            showNoneHistory();
        }
    }

    private void postUpdateView(List<SweepRecord> recordList) {
        runOnUiThread(() -> updateView(recordList));
    }

    /**
     * 删除清扫历史
     *
     * @param flag      类型
     * @param sysTime   清扫时间，默认0
     * @param localTime 时间
     */

    private void deleteHistory(int flag, long sysTime, long localTime) {
        // Passes flag 0 and sysTime 0 with the chosen cutoff as localTime; the reply arrives as
        // rpc 215.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().deleteSweepingInfo(AppCache.did, flag, sysTime, localTime);
    }


    /**
     * Handles the list reply (rpc 214). A non-zero result closes the loading dialog and keeps the
     * current list. A null body or null result returns after the dialog is dismissed, leaving the
     * current list unchanged.
     */
    private void onSweepInfoResponse(int resultNO, String result) {
        if (resultNO == 0) {
            dismissLoadingDialog();

            SweepInfoRsp rsp = new Gson().fromJson(result, SweepInfoRsp.class);
            if (rsp == null) {
                return;
            }
            if (rsp.getResult() == null) {
                return;
            }
            ArrayList<SweepRecord> recordList = rsp.getResult().getData();
            // Sorts in place and returns the same list, so recordList and the parsed response
            // share one sorted list.
            recordList = sortRecords(recordList);
            int total = rsp.getResult().getTotal();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A total of 0 shows "-" instead of "0". Otherwise the count comes from the
                    // server total, not from the list size.
                    cumulativeTimesText.setText(total == 0 ? "-" : String.valueOf(total));
                }
            });

            final List<SweepRecord> recordList2 = new ArrayList<>();
            // Resets the totals before the loop so that repeated replies do not add onto earlier
            // sums.
            cleanTimeSum = 0.0;
            totalArea = 0;
            try {
                // Both formats use the default locale and time zone. titleTime gets year and
                // month, and dataTime gets month, day, hour and minute of the start.
                SimpleDateFormat formatYM = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat formatMDHM = new SimpleDateFormat("MM-dd HH:mm");
                Date date = new Date();

                LogUtils.d(TAG, "TTT_SweepInfoRsp--->" + recordList.toString());
                for (SweepRecord info : recordList) {
                    // Converts the begin time from seconds to milliseconds, as toDate does,
                    // reusing one Date object for every record.
                    date.setTime(info.getBeginTime() * 1000l);
                    String timeYM = formatYM.format(date);
                    String timeMDHM = formatMDHM.format(date);
                    info.setTitleTime(timeYM);
                    info.setDataTime(timeMDHM);
                    // Overwrites cleanRate with cleanTime, so the sum below and later readers of
                    // cleanRate see the duration.
                    info.setCleanRate(info.getCleanTime());// cleanRate 总时长
                    recordList2.add(info);
                    totalArea += info.getTotalArea();
                    // A zero duration counts as 1. For durations 0, 30 and 45 the sum is 76, which
                    // showHasHistory turns into 76 / 60 = 1.27, shown as "1.3".
                    cleanTimeSum += (info.getCleanRate() == 0 ? 1.0 : info.getCleanRate());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "query device clean info Exception : ", e);
            }
            // Posted once the loop has filled titleTime, dataTime and the totals, which the
            // adapter and the summary texts read when the posted update runs.
            postUpdateView(recordList);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Orders by begin time descending, so the newest record comes first. Equal times return 0, and
     * Collections.sort being stable keeps their incoming order.
     */
    private ArrayList<SweepRecord> sortRecords(ArrayList<SweepRecord> records) {
        Collections.sort(records, new Comparator<SweepRecord>() {
            @Override
            public int compare(SweepRecord o1, SweepRecord o2) {
                if (toDate(o1.getBeginTime()).before(toDate(o2.getBeginTime()))) {
                    return 1;
                } else if (toDate(o1.getBeginTime()).after(toDate(o2.getBeginTime()))) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return records;
    }


    private void showHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        listView.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
        // Divides the summed durations by 60 and shows one decimal; the "#0.0" pattern keeps a
        // leading zero, so 0.25 shows as "0.2" or "0.3" by half-even rounding.
        double totalTime = cleanTimeSum / 60.0;//计算总时长
        String string = new DecimalFormat("#0.0").format(totalTime);
        timeText.setText(string);
        // Divides the area sum by 100 in float, so a totalArea of 2350 shows as "23.5".
        areaText.setText(new DecimalFormat("#0.0").format(totalArea / 100f));
        // Tells the adapter that the shared records list was refilled, so the rows redraw with the
        // new titleTime and dataTime values.
        adapter.notifyDataSetChanged();
    }
}
