/*
 * Shows a swipeable pager of cleaning-history records, handed in through a static list, with a map
 * picture for each record plus the time, area, modes, map name and plan name of the page in view.
 * startHistoryDetail must fill the static list before initViews runs. initViews builds the pager
 * and then starts one background download per record. Each payload is saved as "<taskId>.txt", and
 * parseMapData splits its header, decodes the grid, optionally recolours it through
 * processPositions and stores a bitmap keyed by task id before rebuilding the adapter on the UI
 * thread. A confirmed delete waits for a success response (code 3006 in NetJsonMessage or 215 in
 * onResponse) before removing the record, and onDestroy recycles bitmaps, clears the static list
 * and deletes the downloaded text files.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.IndicatorBinder;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.CurrentState;
import com.mivevo.crl200gd.map.PositionInfo;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import app.dialog.RobotDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mapparser.MapDataParser;

import org.greenrobot.eventbus.EventBus;

import app.adapter.HistoryDetailLoadPagerAdapter;

public class ActivityHistoryDetailGD extends BaseActivity {

    private static final String logTag = "Robot/" + ActivityHistoryDetail.class.getSimpleName();
    /**
     * Bottom info fields, all refreshed together by showRecordInfo whenever the selected page
     * changes or a record is removed.
     */
    private TextView cleanPlanText, cleanMapText;
    private TextView timeText, areaText, cleanModeText, powerText, waterPowerText;
    private ImageView deleteImage;
    private CustomViewPager viewPager;
    private HistoryDetailLoadPagerAdapter adapter;
    //当前的记录
    private SweepRecord currentRecord;
    // 当前点
    private int currentIndex;
    /**
     * Static so startHistoryDetail can hand the records over before the activity exists; the
     * adapter and all page lookups share this one list, and onDestroy sets it to null.
     */
    private static List<SweepRecord> infoList;
    /**
     * Map pictures keyed by task id, shared with the adapter; a null value marks a record whose
     * map was missing or could not be decoded, and removing a record drops its entry.
     */
    private HashMap<Integer, Bitmap> bitmapMap;
    /**
     * Private "map" directory the downloads are saved into; set on the first non-empty URL and
     * only read by onDestroy to delete the text files.
     */
    private String mapDirPath;

    /**
     * Row holding the water setting, shown or hidden by getWaterModeText from the top bit of the
     * record's water value.
     */
    private View waterLayout;
    private MagicIndicator indicator;
    private CircleNavigator circleNavigator;

    /**
     * Walks every record on an io-scheduler thread and starts one map download for each, so
     * network setup stays off the main thread; an empty or null list starts nothing.
     */
    private void getHistoryInfo() {
        LogUtils.d(logTag, "get History   -> mInfoList : " + infoList);
        // Get sweep maps
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                if (infoList != null && !infoList.isEmpty()) {
                    for (int i = 0; i < infoList.size(); i++) {
                        SweepRecord record = infoList.get(i);
                        int taskId = record.getTaskId();
                        LogUtils.d(logTag, "get History Map -> taskId : " + taskId);
                        loadMapImage(record.getSweepMapUrl(), taskId, i);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The positive button only records which page is being deleted and shows the timeout loading
     * dialog; the record stays in the list until a success response reaches NetJsonMessage or
     * onResponse.
     */
    private void showDeleteDialog() {
        new RobotDialogBuilder(ActivityHistoryDetailGD.this).create().setTitle(getResources().getString(R.string.note)).setCancelable(true).
                setMessage(getResources().getString(R.string.history_sure_delete)).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = viewPager.getCurrentItem();
                // Guards an empty list, which can remain after the last removal while the activity
                // is still finishing.
                if (infoList == null || infoList.size() <= 0) {
                    return;
                }
                currentRecord = infoList.get(currentIndex);
                LogUtils.d(logTag, "delete taskId : " + currentRecord.getTaskId());
                showTimeOutLoadingDialog();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Success response for request 3006 removes the current record; a null parsed response or a
     * non-zero result leaves the list and the loading dialog untouched.
     */
    @Override
    public void NetJsonMessage(int reqCode, String info) {
        super.NetJsonMessage(reqCode, info);
        if (mResponse == null) {
            return;
        }
        if (reqCode == 3006) {
            if (mResponse.getResult() == 0) {
                // Delete a single sweep history
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentRecordOnUi();
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {

        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_history_detial_gd);
        //初始化title
        setTitleName(getDateTitle());

        deleteImage = (ImageView) findViewById(R.id.history_detail_delete_image);

        viewPager = (CustomViewPager) findViewById(R.id.history_detail_view_pager);
        timeText = (TextView) findViewById(R.id.history_detail_time_text);
        areaText = (TextView) findViewById(R.id.history_detail_area_text);
        cleanModeText = findViewById(R.id.history_detail_clean_mode_text);
        powerText = (TextView) findViewById(R.id.history_detail_power_text);
        waterPowerText = (TextView) findViewById(R.id.history_water_power_text);
        TextView waterPowerNameTv = findViewById(R.id.history_water_power_name);
        waterLayout = findViewById(R.id.history_water_layout);
        TextView cleanPowerName = findViewById(R.id.history_clean_power_text);
        cleanMapText = (TextView) findViewById(R.id.history_detail_clean_map_text);

        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        cleanPlanText = (TextView) findViewById(R.id.history_detail_clean_plan_text);
        initRecordViewPager();
        getHistoryInfo();
        //初始化circleNavigator
        circleNavigator = new CircleNavigator(ActivityHistoryDetailGD.this);
        // One dot per record; removeCurrentRecord resets this count after each delete.
        circleNavigator.setCircleCount(infoList == null ? 0 : infoList.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_blue));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        indicator.setNavigator(circleNavigator);
        IndicatorBinder.bind(indicator, viewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_detail_delete_image:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        for (Bitmap bitmap : bitmapMap.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing the static list lets it go with the screen, and makes the pending UI refresh in
        // parseMapData skip its work if a download finishes after this point.
        infoList = null;
        if (!TextUtils.isEmpty(mapDirPath)) {
            File mapDirFile = new File(mapDirPath);
            if (mapDirFile.exists() && mapDirFile.isDirectory()) {
                // Only the downloaded "<taskId>.txt" files go; the directory also keeps the saved
                // map pictures, so it stays.
                File[] mapFiles = mapDirFile.listFiles();
                if (mapFiles != null) {
                    for (File mapFile : mapFiles) {
                        if (mapFile.getName().endsWith(".txt")) {
                            mapFile.delete();
                        }
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int reqCode, int result, String source) {
        super.onResponse(reqCode, result, source);
        if (reqCode == 215) {
            if (result == 0) {
                removeCurrentRecordOnUi();
                dismissLoadingDialog();
            }
        }
    }

    @Override
    protected void setListeners() {
        deleteImage.setOnClickListener(this);
    }

    private void removeCurrentRecordOnUi() {
        // Posts the removal to the main thread because responses can arrive on other threads and
        // the pager may only be touched there.
        runOnUiThread(() -> removeCurrentRecord());
    }

    /**
     * Removes the current record and its bitmap, posts EventMsg(0) on the default EventBus, and
     * then either finishes when none are left or rebuilds the pager on the clamped index; any
     * exception is only logged, so a half-done removal can leave the UI stale.
     */
    private void removeCurrentRecord() {
        try {
            bitmapMap.remove(currentRecord.getTaskId());
            infoList.remove(currentRecord);

            EventBus.getDefault().post(new EventMsg(0));

            if (infoList.isEmpty()) {
                finish();
                return;
            }

            // Deleting the last page moves back by one; for example, removing index 2 of three
            // leaves two records, so currentIndex becomes 1. A middle index stays put and now
            // points at the record that followed.
            if (currentIndex == infoList.size()) {
                currentIndex--;
            }
            // Setting the adapter again makes the ViewPager drop and rebuild its cached pages,
            // which notifyDataSetChanged alone may not do for a removed middle page.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);

            //刷新头部标题和底部状态
            showRecordInfo(infoList.get(currentIndex));
            currentRecord = infoList.get(currentIndex);
            //当前页刷新吧前面的bean小圆点都刷新，或者直接刷新整个viewpager
            circleNavigator.setCircleCount(infoList.size());
            indicator.setNavigator(circleNavigator);
            IndicatorBinder.bind(indicator, viewPager);

            //刷新整个adapter
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            LogUtils.e(logTag, "deleteBitmap Exception", e);
        }
    }

    /**
     * Title is the first record's begin time as month-day; beginTime is in seconds, so it is
     * multiplied by 1000 for Date's milliseconds. A null list gives an empty title, but an empty
     * list would fail on get(0).
     */
    private String getDateTitle() {
        if (infoList == null) {
            return "";
        }
        LogUtils.d(logTag, "mInfoList.length = " + infoList.size());
        long time = infoList.get(0).getBeginTime();
        Date date = new Date(time * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        return dateFormat.format(date);
    }

    /**
     * Builds the adapter over the shared list and the empty bitmap map, so pages show without
     * pictures until parseMapData fills the map and resets the adapter.
     */
    private void initRecordViewPager() {
        ArrayList list = new ArrayList();
        bitmapMap = new HashMap<>();
        Log.i(logTag, "initViewPager:---> " + infoList);
        adapter = new HistoryDetailLoadPagerAdapter(this, infoList, bitmapMap);
        viewPager.setAdapter(adapter);
        // Keeps three pages on each side alive, and the negative margin lets neighbouring pages
        // overlap the current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The list can be null after onDestroy; otherwise the selected record drives the
                // bottom info and the indicator dot.
                if (infoList != null) {
                    currentRecord = infoList.get(position);
                    currentIndex = position;
                    if (currentRecord != null) {
                        showRecordInfo(currentRecord);
                        indicator.dispatchPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.dispatchPageScrollStateChanged(state);
                }
            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
        // A ViewPager does not report its first page to a listener added afterwards, so page 0 is
        // selected by hand to fill the bottom info on open.
        onPageChangeListener.onPageSelected(0);


    }

    /**
     * Reads the preference as an unsigned byte, strips the top bit, then maps 0 or 10 to mute, 1
     * or 11 to eco, 2 or 12 to normal and any other value to turbo; for example, 139 becomes 11
     * and shows eco.
     */
    private String getCleanModeText(SweepRecord record) {
        int modeState = UtilTool.getUnsignedByte((byte) record.getCleanPerfer());
        if (modeState >= 128) {
            modeState -= 128;
        }

        Log.i(logTag, "getCleanPerfer:-->> " + modeState);

        if (modeState < 10) {
            if (modeState == 0) {
                return this.getString(R.string.home_mode_mute);
            } else if (modeState == 1) {
                return this.getString(R.string.home_mode_eco);
            } else if (modeState == 2) {
                return this.getString(R.string.home_mode_normal);
            } else {
                return this.getString(R.string.home_mode_turbo);
            }
        } else {
            if (modeState == 10) {
                return this.getString(R.string.home_mode_mute);
            } else if (modeState == 11) {
                return this.getString(R.string.home_mode_eco);
            } else if (modeState == 12) {
                return this.getString(R.string.home_mode_normal);
            } else {
                return this.getString(R.string.home_mode_turbo);
            }
        }

    }

    /**
     * Same layout as the suction value, except that the top bit also decides whether the water row
     * is shown: 130 shows the row and maps 2 to medium, while 2 alone hides the row but still
     * returns the medium text.
     */
    private String getWaterModeText(SweepRecord record) {
        int modeState = UtilTool.getUnsignedByte((byte) record.getWaterCtrl());
        Log.i(logTag, "getCleanPerfer1:-->> " + modeState);
        if (modeState >= 128) {
            modeState -= 128;
            waterLayout.setVisibility(View.VISIBLE);
        } else {
            waterLayout.setVisibility(View.GONE);
        }

        if (modeState < 10) {
            if (modeState == 0) {
                return this.getString(R.string.home_mode_water_close);
            } else if (modeState == 1) {
                return this.getString(R.string.home_mode_water_low);
            } else if (modeState == 2) {
                return this.getString(R.string.home_mode_water_medium);
            } else {
                return this.getString(R.string.home_mode_water_high);
            }
        } else {
            if (modeState == 10) {
                return this.getString(R.string.home_mode_water_close);
            } else if (modeState == 11) {
                return this.getString(R.string.home_mode_water_low);
            } else if (modeState == 12) {
                return this.getString(R.string.home_mode_water_medium);
            } else {
                return this.getString(R.string.home_mode_water_high);
            }
        }
    }

    private void showRecordInfo(SweepRecord record) {
        //底部时间，面积，模式，power,地图名称,plan名称

        timeText.setText("" + record.getCleanTime());
        // Area arrives in hundredths and is shown with one decimal; a value of 1234 gives 12.34,
        // which prints as "12.3".
        areaText.setText(new DecimalFormat("#0.0").format(record.getTotalArea() / 100f));

        cleanModeText.setText(getCleanTypeText(record));
        powerText.setText(getCleanModeText(record));
        waterPowerText.setText(getWaterModeText(record));
        cleanMapText.setText(record.getMapName());
        cleanPlanText.setText(record.getPlanName());
    }

    /**
     * Expects a non-empty list, because initViews reads its first record unguarded.
     * Called on the main thread, the static assignment after startActivityForResult still lands
     * first, since the new activity is created only after this call returns.
     */
    public static void startHistoryDetail(Activity activity, ArrayList<SweepRecord> infoList, int code) {
        activity.startActivityForResult(new Intent(activity, ActivityHistoryDetailGD.class), code);
        ActivityHistoryDetailGD.infoList = infoList;
    }

    /**
     * 下载url对应的地图
     */
    private void loadMapImage(String url, int taskId, int pageIndex) {
        LogUtils.d(logTag, "get History url : " + url);
        if (TextUtils.isEmpty(url)) {
            runOnUiThread(() -> bitmapMap.put(taskId, null));
            return;
        }
        mapDirPath = new File(mContext.getDir("map", Activity.MODE_PRIVATE).getAbsolutePath()).getPath();
        EasyHttp.downLoad(url).savePath(mapDirPath)
                .saveName(taskId + ".txt").execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long percent, long speed, boolean done) {

            }

            @Override
            public void onComplete(String filePath) {
                try {
                    Log.i(logTag, "requestImageMap: ---- " + filePath);
                    byte[] dataByte = FileIOUtils.readFile2BytesByChannel(filePath);
                    // The task id is recovered from the saved file name by dropping the
                    // four-character ".txt"; for example, ".../map/1234.txt" gives 1234. A read or
                    // parse failure is only logged and no bitmap is stored.
                    String[] strs = filePath.split("/");
                    String fileName = strs[strs.length - 1];
                    int taksIdStr = Integer.parseInt(fileName.substring(0, fileName.length() - 4));
                    Log.e(logTag, "onComplete: " + dataByte.length);
                    LogUtils.d(logTag, "dataByte.length : " + taksIdStr);
                    parseMapData(dataByte, taksIdStr);
                } catch (Exception e) {
                    LogUtils.e(logTag, "bitmap decodeByteArray ", e);
                }
            }

            @Override
            public void onError(ApiException ae) {
                // A failed download leaves no entry for the task, so its page has no picture and
                // the adapter is not refreshed for it.
                LogUtils.e(logTag, "ApiException== " + ae.getMessage());
            }
        });

    }

    /**
     * Splits the downloaded payload into length-prefixed blocks, turns the map-info text into grid
     * size and scale, decodes the grid for factor 2 or 3, and stores a drawn map, a placeholder or
     * null under the task id before rebuilding the adapter on the UI thread.
     */
    private void parseMapData(byte[] data, int taksIdStr) {
        Log.i(logTag, "history_mapData==" + data.length);
        // On device type 19 a payload under 1000 bytes is dropped without storing anything, so
        // that page gets no bitmap entry and no refresh.
        if (data.length < 1000 && AppCache.deviceType == 19) {
            return;
        }
        List<PositionInfo> listTemp = new ArrayList<PositionInfo>();
        CurrentState current = null;
        try {
            boolean useKW = SharedPreferenceUtil.getFromCache(ActivityHistoryDetailGD.this, "beau_map", "beau_map", true);

            //解析首位数据
            byte[] tag = new byte[4];
            System.arraycopy(data, 0, tag, 0, 4);
            byte[] invertedArray = new byte[4];
            for (int i = 0; i < 4; i++) {
                invertedArray[i] = tag[4 - i - 1];
            }

            //解析之后数据的总长度：
            long allDataLen = UtilTool.getUnsignedShort(data[3], data[2]);
            Log.e("info", "1allDataLen==" + allDataLen);
            // Map data follows the header block
            int mapDataStart = (int) (allDataLen + 4);

            // Each header block is a two-byte length followed by its bytes. For example, with an
            // info length of 10 and an original-map-size length of 5, the second length sits at
            // 16–17, its data at 18–22, the map-info length at 23–24, and the map-info text starts
            // at 25.
            int InfoDatalen = UtilTool.getUnsignedShort(data[5], data[4]);

            byte[] InfoData = new byte[InfoDatalen];
            System.arraycopy(data, 6, InfoData, 0, InfoData.length);

            int OriginalMapsize = UtilTool.getUnsignedShort(data[7 + InfoDatalen], data[6 + InfoDatalen]);
            byte[] OriginalMapsizeData = new byte[OriginalMapsize];
            System.arraycopy(data, 8 + InfoDatalen, OriginalMapsizeData, 0, OriginalMapsize);

            int mapInfoDatalen = UtilTool.getUnsignedShort(data[9 + InfoDatalen + OriginalMapsize],
                    data[8 + InfoDatalen + OriginalMapsize]);

            byte[] mapInfoData = new byte[mapInfoDatalen];
            System.arraycopy(data, 10 + InfoDatalen + OriginalMapsize, mapInfoData, 0, mapInfoDatalen);
            String mapInfoDataText = UtilTool.byteToString(mapInfoData);
            Log.i("info", "1mapInfoDataText==" + mapInfoDataText);

            // Everything from mapDataStart to the end is the map block; a mapDataStart beyond the
            // data length throws and is caught below, leaving an empty list and a null bitmap.
            byte[] mapData = new byte[data.length - mapDataStart];
            System.arraycopy(data, mapDataStart, mapData, 0, mapData.length);

            if (AppCache.deviceType == 19) {
                // Map data of this device type is Base64 encoded and has its own header
                byte[] decodedData = Base64.decode(new String(mapData, Charset.forName("UTF-8")).getBytes(), 0);
                Log.i("info", "basedecode==" + UtilTool.toHexString(decodedData));
                // Inside the decoded bytes, another two-byte length at offsets 2 and 3 gives a
                // header to skip, so the grid starts at that length plus 4.
                int decodedHeaderLen = UtilTool.getUnsignedShort(decodedData[3], decodedData[2]);
                int allMapByteLen = decodedData.length - 4 - decodedHeaderLen;
                mapData = new byte[allMapByteLen];
                System.arraycopy(decodedData, decodedHeaderLen + 4, mapData, 0, allMapByteLen);
                Log.i("info", "allMapByteLen==" + allMapByteLen);
            }

            Log.i("info", "mapinfaotext==" + mapInfoDataText);

            // Defaults used when the map-info text has fewer than six fields; in that case
            // CurrentState is not updated and current stays null.
            int mapInfoWidth = 300;
            int mapInfoHeight = 300;
            int factor = 2;
            //地图解析
            try {
                // The map-info text is comma separated: cell width, cell height, origin x, origin
                // y, resolution and factor, in that order.
                String[] calcMap2 = mapInfoDataText.split(",");
                if (calcMap2.length < 6) {

                } else {
                    int originalCellWidth = Integer.parseInt(calcMap2[0]);
                    int originalCellHeight = Integer.parseInt(calcMap2[1]);
                    int originalOriginX = Integer.parseInt(calcMap2[2]);
                    int originalOriginY = Integer.parseInt(calcMap2[3]);
                    double originalResolution = Float.parseFloat(calcMap2[4]);
                    factor = Integer.parseInt(calcMap2[5]);
                    // For device type 19, a 30 by 30 map at resolution 0.25 is treated as
                    // resolution 0.1, so the grid becomes 300 by 300 instead of 120 by 120.
                    if (originalCellWidth == 30 && originalCellHeight == 30 && originalResolution == 0.25) {
                        if (AppCache.deviceType == 19) {
                            originalResolution = 0.1d;
                        }
                    }

                    // Grid size in cells is the map size divided by the resolution, rounded; for
                    // example, 30 / 0.1 gives 300.
                    mapInfoWidth = (int) Math.rint(originalCellWidth / originalResolution);
                    mapInfoHeight = (int) Math.rint(originalCellHeight / originalResolution);
                    Log.i("info", "1转成 List<PositionInfo>后长度111:" + mapInfoWidth);

                    // These setters park the parsed values in CurrentState, and setOffsetX and
                    // setOffsetY hold the grid width and height; setInstance publishes the object
                    // so processPositions can read scale and size back from it.
                    current = new CurrentState();
                    current.onModeChanged(originalCellWidth);
                    current.onProgressChanged(originalCellHeight);
                    current.onErrorChanged(originalOriginX);
                    current.onStateChanged(originalOriginY);
                    current.setScale(originalResolution);
                    current.onLevelChanged(factor);
                    current.setOffsetX(mapInfoWidth);
                    current.setOffsetY(mapInfoHeight);
                    CurrentState.setInstance(current);
                }
            } catch (Exception e) {
                Log.i("info", "转成 List<PositionInfo>解压后报错:" + e.getMessage());
            }

            // Factor 2, or factor 3 on device type 19, takes the compressed path; decompressed
            // data must be exactly 45000 bytes or the method returns without storing a bitmap or
            // refreshing the pager.
            if (factor == 2 || (factor == 3 && AppCache.deviceType == 19)) {
                byte[] decodeCompress = MapDataParser.decompress(mapData);
                if (decodeCompress.length != 45000) {
                    return;
                }
                listTemp = MapDataParser.parseLevelTwoMap(decodeCompress, mapInfoWidth, mapInfoHeight);
                listTemp = processPositions(listTemp, useKW);
            } else if (factor == 3) {
                List<PositionInfo> virtualPositions = MapDataParser.parseLevelThreeMap(mapData, mapInfoWidth, mapInfoHeight);
                if (virtualPositions.size() > 0) {
                    listTemp = processPositions(virtualPositions, useKW);
                }
            }

        } catch (Exception e) {
            Log.i("info", "转成 List<PositionInfo>解压后报错11:" + e.getMessage());
        }

        if (listTemp != null && listTemp.size() > 0) {
            boolean hasWall = false;
            int listTempLength = listTemp.size();

            // 存在墙 绘制
            for (int i = 0; i < listTempLength; i++) {
                if (listTemp.get(i).getType() == 1) {
                    hasWall = true;
                    break;
                }
            }
            if (hasWall) {
                Bitmap cloudMapBitmap = MapDataParser.drawMap(listTemp, current);
                bitmapMap.put(taksIdStr, cloudMapBitmap);
                Log.e(logTag, "getMqttMessage222:------ taskId=" + taksIdStr + " ," + cloudMapBitmap);
            } else {
                Resources r = getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.empty_map);
                Bitmap icon = scaleBitmap(bitmap, 200, 200);
                bitmapMap.put(taksIdStr, icon);
            }
        } else {

            bitmapMap.put(taksIdStr, null);
        }

        // The adapter is handed the map again and re-set on the main thread so every page redraws;
        // the null checks skip this after onDestroy has cleared the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapMap != null && infoList != null && adapter != null) {
                    adapter.setBitmaps(bitmapMap);
                    viewPager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                }
            }
        });


    }

    /**
     * Only types 3 and 4 have their own labels; 1 and every other value show the auto mode.
     */
    private String getCleanTypeText(SweepRecord record) {
        if (1 == record.getCleanType()) {
            return this.getString(R.string.home_mode_auto);
        } else if (3 == record.getCleanType()) {
            return this.getString(R.string.home_mode_edge);
        } else if (4 == record.getCleanType()) {
            return this.getString(R.string.home_mode_spot);
        } else {
            return this.getString(R.string.home_mode_auto);
        }
    }

    /**
     * Stretches to the exact target size without keeping the aspect ratio; a 400 by 300 source
     * scales by 0.5 and about 0.667 to give 200 by 200.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = (float)newWidth / width;
        float scaleHeight = (float)newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * With useKW set, copies the cell coordinates, encodes types as -1 for 2, 1 for 1 and 0 for
     * the rest, and lets native code recolour the grid using the scale and size that parseMapData
     * stored in CurrentState; otherwise, or on any exception, it returns the input unchanged.
     */
    public List<PositionInfo> processPositions(List<PositionInfo> virtualPositions, boolean useKW) {

        if (!useKW) {
            return virtualPositions;
        }
        try {
            List<PositionInfo> listTemp = new ArrayList<PositionInfo>();
            byte[] virtualWalls_Hex = new byte[virtualPositions.size()];
            for (int i = 0; i < virtualPositions.size(); i++) {
                listTemp.add(new PositionInfo());
                listTemp.get(i).setX(virtualPositions.get(i).getX());
                listTemp.get(i).setY(virtualPositions.get(i).getY());

                if (virtualPositions.get(i).getType() == 2) {
                    virtualWalls_Hex[i] = (byte) -1;
                } else if (virtualPositions.get(i).getType() == 1) {
                    virtualWalls_Hex[i] = 1;
                } else {
                    virtualWalls_Hex[i] = 0;
                }
            }

            float scaleMapRatio = 0.1f;
            CurrentState currentState = CurrentState.getInstance();
            int mapWidth = 300;
            int mapHeight = 300;
            if (currentState != null) {
                scaleMapRatio = (float) CurrentState.getInstance().getScale();
                mapWidth = CurrentState.getInstance().getOffsetX();
                mapHeight = CurrentState.getInstance().getOffsetY();
            }
            // The native call needs width times height cells in the buffer; a non-positive size or
            // a grid larger than the list returns the input unchanged. For example, 300 by 300
            // needs at least 90000 entries.
            if (mapWidth <= 0 || mapHeight <= 0
                    || (long) mapWidth * mapHeight > virtualWalls_Hex.length) {
                return virtualPositions;
            }

            byte[] palette;
            // A list of exactly 90000 cells takes the deep 2D routine, and any other size takes
            // the GD routine.
            if (virtualPositions.size() == 90000) {
                if (useKW) {
                    palette = NativeCaller.GetMapDeep2D(virtualWalls_Hex, scaleMapRatio, mapWidth, mapHeight);
                } else {
                    palette = NativeCaller.GetMapNormal2D(virtualWalls_Hex, scaleMapRatio, mapWidth, mapHeight);
                }
            } else {
                palette = NativeCaller.GetMap2DForGD(virtualWalls_Hex, scaleMapRatio, mapWidth, mapHeight);
            }


            for (int i = 0; i < listTemp.size(); i++) {
                // Palette values 0xcf or 0xce become type 2, 100 or 101 become type 1, and 50 or
                // 51 become type 4; any other value leaves the copied cell with the type a new
                // PositionInfo starts with.
                switch (palette[i]) {
                    case (byte) 0xcf:
                    case (byte) 0xce:
                        listTemp.get(i).setType(2);
                        break;
                    case 100:
                    case 101:
                        listTemp.get(i).setType(1);
                        break;
                    case 51:
                    case 50:
                        listTemp.get(i).setType(4);
                        break;
                }
            }
            return listTemp;
        } catch (Exception e) {
            return virtualPositions;
        }
    }

}
