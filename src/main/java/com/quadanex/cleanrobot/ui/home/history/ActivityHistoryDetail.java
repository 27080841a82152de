/*
 * Shows a pager of cleaning-history records, one page per SweepRecord, with the time, area, mode
 * and power of the selected record in text views under it, and lets the user delete the shown
 * record. The list arrives through the static field set by start() before the activity is created.
 * initViews builds the pager, then starts one image request per record behind a loading dialog. A
 * delete request goes to the robot service, and a success reply (method 3006 or response 215)
 * triggers removeRecord on the UI thread. removeRecord rebuilds the pager and indicator around the
 * shortened list.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.IndicatorBinder;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;

import app.dialog.RobotDialogBuilder;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import command.DeviceCommandDispatcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.adapter.HistoryDetailPagerAdapter;

/**
 * Pager screen for sweep records; every method reads the shared static list and the current-page
 * fields below.
 */
public class ActivityHistoryDetail extends BaseActivity {

    private ImageView deleteImage;
    private CustomViewPager viewPager;
    private TextView timeText;
    private TextView areaText;
    private TextView cleanModeText;
    private TextView powerText;
    private TextView cleanPowerText;
    private MagicIndicator magicIndicator;
    private CircleNavigator circleNavigator;

    private TextView cleanMapText;
    private TextView cleanPlanText;

    /**
     * Shared by all instances and assigned only by start(); the pager, the indicator count and the
     * title all read this same list.
     */
    private static ArrayList<SweepRecord> sweepRecords = null;

    private HistoryDetailPagerAdapter pagerAdapter;
    /**
     * Keyed by task id; it holds decoded bitmaps from binary messages or null markers from
     * finished downloads, and it is given to the adapter at construction.
     */
    private HashMap<Integer, Bitmap> bitmapMap;
    /**
     * Page position of the record shown, kept in step with currentRecord by onPageSelected and the
     * delete confirm button.
     */
    private int currentIndex;
    private SweepRecord currentRecord;
    /**
     * Records with no image URL; they count as finished when loadSweepImage decides whether
     * loading is done.
     */
    int emptyUrlCount = 0;
    private Dialog loadingDialog;

    /**
     * Opens the loading dialog and schedules a ten-second check on the dispatcher's handler. If
     * the dialog is still showing then, it is closed and a network hint is shown. One image
     * request starts per record.
     */
    private void getHistoryInfo() {
        showTimeOutLoadingDialog();
        DeviceCommandDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.please_check_net));
                }
            }
        }, 10 * 1000);

        LogUtils.d("Robot/ActivityHistoryDetail", "get History   -> mInfoList : " + sweepRecords);

        if (sweepRecords != null && !sweepRecords.isEmpty()) {
            for (SweepRecord sweepRecord : sweepRecords) {
                LogUtils.d("Robot/ActivityHistoryDetail", "get History Map -> taskId : " + sweepRecord.getTaskId());
                this.loadSweepImage(sweepRecord);

            }
        }
    }

    /**
     * Receives a map image as binary data, with its task id in the JSON info, and stores the
     * decoded bitmap under that id.
     */
    @Override
    public void NetJsonBinaryMessage(int method, String info, byte[] data, int size) {
        super.NetJsonBinaryMessage(method, info, data, size);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(info, Response.class);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);
            int taskId = response.getInfo().get("taskid").getAsInt();
            LogUtils.i("Robot/ActivityHistoryDetail", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + size);
            bitmapMap.put(taskId, bitmap);

            // Loading counts as done one short of the list size. With 4 records, the adapter is
            // set again after the third bitmap arrives. Any parse or decode error is caught below
            // and only logged.
            if (bitmapMap.size() >= sweepRecords.size() - 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        if (bitmapMap != null && sweepRecords != null && pagerAdapter != null) {
                            viewPager.setAdapter(pagerAdapter);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHistoryDetail", "get Map Exception", e);
        }

    }

    @Override
    public void NetJsonMessage(int method, String info) {
        super.NetJsonMessage(method, info);
        if (mResponse == null)
            return;

        // Method 3006 with result 0 is the success reply to deleteSweepingInfo; removal touches
        // views, so it runs on the UI thread.
        if (method == 3006 && mResponse.getResult() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeRecord();
                    dismissLoadingDialog();
                }
            });
        }

    }

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_history_detial);
        setTitleName(getTitleDate());

        deleteImage = (ImageView) findViewById(R.id.history_detail_delete_image);
        viewPager = (CustomViewPager) findViewById(R.id.history_detail_view_pager);
        timeText = (TextView) findViewById(R.id.history_detail_time_text);
        areaText = (TextView) findViewById(R.id.history_detail_area_text);
        cleanModeText = (TextView) findViewById(R.id.history_detail_clean_mode_text);
        powerText = (TextView) findViewById(R.id.history_detail_power_text);
        cleanPowerText = (TextView) findViewById(R.id.history_clean_power_text);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        cleanMapText = (TextView) findViewById(R.id.history_detail_clean_map_text);
        cleanPlanText = (TextView) findViewById(R.id.history_detail_clean_plan_text);

        RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.rl_hist_d_map);
        RelativeLayout planLayout = (RelativeLayout) findViewById(R.id.rl_hist_d_plan);
        RelativeLayout cleanModeLayout = (RelativeLayout) findViewById(R.id.rl_hist_d_mode);
        RelativeLayout fanPowerLayout = (RelativeLayout) findViewById(R.id.rl_hist_d_power);
        RelativeLayout waterLayout = (RelativeLayout) findViewById(R.id.history_water_layout);
        // Device types 13 and 17 show mode, fan and water rows instead of the map and plan rows.
        if (AppCache.deviceType == 13 || AppCache.deviceType == 17) {
            cleanModeLayout.setVisibility(View.VISIBLE);
            fanPowerLayout.setVisibility(View.VISIBLE);
            waterLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            planLayout.setVisibility(View.GONE);
        }

        // initViewPager must run before getHistoryInfo, because it creates bitmapMap and the
        // adapter that the download callbacks write into.
        initViewPager();

        getHistoryInfo();

        // One circle per record, with 0 when no list was passed; removeRecord sets the count again
        // after each deletion.
        circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(sweepRecords == null ? 0 : sweepRecords.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_blue));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        magicIndicator.setNavigator(circleNavigator);

        IndicatorBinder.bind(magicIndicator, viewPager);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_detail_delete_image) {
            showDeleteConfirm();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the window. Null entries from
        // finished downloads are skipped when recycling.
        dismissLoadingDialog();
        for (Bitmap value : bitmapMap.values()) {
            if (value != null && !value.isRecycled()) {
                value.recycle();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResponse(int what, int execute, String main) {
        super.onResponse(what, execute, main);
        // Response code 215 with execute 0 is the second path that confirms a deletion; it is
        // handled the same way as method 3006.
        if (what == 215 && execute == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeRecord();
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        deleteImage.setOnClickListener(this);
    }

    /**
     * Removes the record chosen in the delete dialog and rebuilds the pager. Finishing the
     * activity when the list becomes empty avoids indexing an empty list.
     */
    private void removeRecord() {
        try {
            // Removes the first element equal to currentRecord, the record read at the current
            // pager position when the user confirmed.
            sweepRecords.remove(currentRecord);
            if (sweepRecords.isEmpty()) {
                finish();
                return;
            }
            // Deleting the last page moves the index back one. With 3 records and index 2, the
            // size becomes 2 and the index becomes 1. Deleting any other page keeps the index,
            // which then shows the next record.
            if (currentIndex == sweepRecords.size()) {
                currentIndex -= 1;
            }
            // Setting the adapter again makes the pager rebuild its pages from the shortened list.
            // The current item, text fields and currentRecord are then set from the new index.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            showRecord(sweepRecords.get(currentIndex));
            currentRecord = sweepRecords.get(currentIndex);
            // The navigator count and the binding are refreshed so the dots match the new page
            // count.
            circleNavigator.setCircleCount(sweepRecords.size());
            magicIndicator.setNavigator(circleNavigator);
            IndicatorBinder.bind(magicIndicator, viewPager);
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHistoryDetail", "deleteBitmap Exception", e);
        }
    }

    /**
     * The title is the month and day of the first record's start. An empty string is used when no
     * list was passed.
     */
    private String getTitleDate() {
        if (sweepRecords == null)
            return "";

        LogUtils.d("Robot/ActivityHistoryDetail", "mInfoList.length = " + sweepRecords.size());

        long beginTime = sweepRecords.get(0).getBeginTime();
        // beginTime is in seconds, and Date takes milliseconds, hence the factor of 1000.
        Date time = new Date(beginTime * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(time);
    }

    /**
     * Creates the adapter over the shared list and bitmap map, and routes pager scroll events to
     * the indicator.
     */
    private void initViewPager() {

        new ArrayList<>();
        bitmapMap = new HashMap<>();

        Log.i("info", "initViewPager:---> " + sweepRecords);
        pagerAdapter = new HistoryDetailPagerAdapter(this, sweepRecords, bitmapMap);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        // A negative margin of the dimension's pixel size draws neighbouring pages closer, so
        // their edges show beside the current one.
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin)); // dp转为px

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (magicIndicator != null) {
                    magicIndicator.dispatchPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (magicIndicator != null) {
                    magicIndicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (sweepRecords == null) {
                    return;
                }
                // The selected page updates currentRecord and currentIndex, which removeRecord
                // relies on.
                currentRecord = sweepRecords.get(position);
                currentIndex = position;
                if (currentRecord != null) {
                    showRecord(currentRecord);
                    // 切换图标指示
                    magicIndicator.dispatchPageSelected(position);
                }
            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
        // ViewPager reports no selection for its initial page, so this call fills the text fields
        // for record 0 right away.
        onPageChangeListener.onPageSelected(0);
    }

    private void showDeleteConfirm() {
        new RobotDialogBuilder(ActivityHistoryDetail.this)
                .create()
                .setTitle(getResources().getString(R.string.note))
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.history_sure_delete))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read again from the pager at confirm time, so the record
                        // deleted is the one shown when OK is pressed.
                        currentIndex = viewPager.getCurrentItem();

                        if (sweepRecords == null || sweepRecords.size() <= 0) {
                            return;
                        }
                        currentRecord = sweepRecords.get(currentIndex);
                        LogUtils.d("Robot/ActivityHistoryDetail", "delete taskId : " + currentRecord.getTaskId());
                        final ArrayList<String> datas = DeviceCommandDispatcher.getInstance().resetParams();
                        datas.add("0");
                        datas.add(currentRecord.getTaskId() + "");
                        showTimeOutLoadingDialog();
                        // Sends the delete request with the device id and task id. The dialog
                        // stays up until a success reply, or until the timeout on the next load.
                        Robot.getMasterRequest().deleteSweepingInfo(AppCache.did, currentRecord.getTaskId(), 0, 0);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Starts an asynchronous request for the record's map image. An empty URL only increases
     * emptyUrlCount.
     */
    private void loadSweepImage(SweepRecord sweepRecord) {
        String SweepImgUrl = sweepRecord.getSweepImgUrl();
        String urlString;
        if (TextUtils.isEmpty(SweepImgUrl)) {
            emptyUrlCount++;
            return;
        }
        if (!SweepImgUrl.toLowerCase().startsWith("http://") && !SweepImgUrl.toLowerCase().startsWith("https://")) {
            urlString = Constants.HTTP_SERVER_URL + SweepImgUrl;
        } else {
            urlString = SweepImgUrl;
        }
        Log.i("info", "initData: SweepImgUrl: " + urlString);
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(urlString)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {  //下载失败
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The pages load the image themselves; only the connection is given back here.
                response.close();

                ActivityHistoryDetail.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null value marks this task id as finished; onDestroy skips nulls when
                        // recycling.
                        bitmapMap.put(sweepRecord.getTaskId(), null);

                        Log.i("info", "initData: SweepImgUrl --bitmap" + bitmapMap.size());
                        // Finished downloads plus empty URLs are compared with one less than the
                        // record count. With 5 records and 1 empty URL, the dialog closes after
                        // the third response.
                        if (bitmapMap.size() + emptyUrlCount >= sweepRecords.size() - 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    if (bitmapMap != null && sweepRecords != null && pagerAdapter != null) {
                                        Log.i("info", "initData: SweepImgUrl --bitmap");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the list statically instead of in the Intent. The assignment follows
     * startActivityForResult because the new activity's initViews runs later on the main thread,
     * and it reads the list then.
     */
    public static void start(Activity activity, ArrayList<SweepRecord> sweepRecordsIn, int requestCode) {
        Intent intent = new Intent(activity, ActivityHistoryDetail.class);
        activity.startActivityForResult(intent, requestCode);

        sweepRecords = sweepRecordsIn;
    }

    private String getPowerText(SweepRecord sweepRecord) {
        String powerText = "";
        // Values below 10 are fan levels and 10 or above are water levels. The label view is
        // switched to match.
        int cleanPref = sweepRecord.getCleanPerfer();
        if (cleanPref < 10) {
            cleanPowerText.setText(getString(R.string.history_fan_power));
            // 0 is turbo and 2 is eco; any other value below 10, such as 1, reads as normal.
            if (cleanPref == 0) {
                powerText = getString(R.string.home_mode_turbo);
            } else if (2 == cleanPref) {
                powerText = getString(R.string.home_mode_eco);
            } else {
                powerText = getString(R.string.home_mode_normal);
            }
        } else {
            cleanPowerText.setText(getString(R.string.history_water_power));
            // Only 11, 12 and 13 have water labels. A value such as 10 or 14 leaves the text empty
            // apart from the repeat suffix.
            if (11 == cleanPref) {
                powerText = getString(R.string.home_mode_water_low);
            } else if (12 == cleanPref) {
                powerText = getString(R.string.home_mode_water_medium);
            } else if (13 == cleanPref) {
                powerText = getString(R.string.home_mode_water_high);
            }
        }

        //1 -> 二次清扫
        if (1 == sweepRecord.getRepeatClean()) {
            // A repeat clean of 1 appends the clean-twice suffix to whichever level text was
            // chosen.
            powerText += getString(R.string.history_clean_twice);
        }
        return powerText;
    }

    /**
     * Maps the clean type to a label. Types 3 and 5 both read as spot, 4 shows the low-power
     * reservation failure, and any unlisted type falls back to auto.
     */
    private String getCleanModeText(SweepRecord sweepRecord) {
        String ret = "";
        if (1 == sweepRecord.getCleanType()) {
            ret = getString(R.string.history_clean_mode_plan) + "," + getString(R.string.home_mode_auto);
        } else if (3 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_spot);
        } else if (4 == sweepRecord.getCleanType()) {
            ret = getString(R.string.history_reservation_failure_low_power);
        } else if (5 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_spot);
        } else if (6 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_spiral);
        } else if (7 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_edge);
        } else if (8 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_scrubbing);
        } else if (9 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_area);
        } else if (10 == sweepRecord.getCleanType()) {
            ret = getString(R.string.home_mode_random);
        } else {
            ret = getString(R.string.home_mode_auto);
        }
        return ret;
    }

    private void showRecord(SweepRecord sweepRecord) {
        // totalArea is scaled by 0.01 and shown with one decimal, so 1234 becomes "12.3".
        double area = sweepRecord.getTotalArea() * 0.01;
        String areaTxt = new DecimalFormat("#0.0").format(area);

        // A clean time of 0 is shown as 1.
        timeText.setText(String.valueOf(sweepRecord.getCleanTime() == 0 ? 1 : sweepRecord.getCleanTime()));
        areaText.setText(areaTxt);
        cleanModeText.setText(getCleanModeText(sweepRecord));
        powerText.setText(getPowerText(sweepRecord));

        String mapName = sweepRecord.getMapName();
        // An empty map or plan name leaves the previous page's text in place.
        if (!TextUtils.isEmpty(mapName)) {
            cleanMapText.setText(mapName);
        }
        String planName = sweepRecord.getPlanName();
        if (!TextUtils.isEmpty(planName)) {
            cleanPlanText.setText(planName);
        }
    }
}
