/*
 * Shows one stored cleaning record: an area and time summary plus a map fetched over HTTP. The
 * record comes from a static field that launch sets and that initData reads when initViews runs.
 * For the device types listed in initData, a map file is downloaded and its length-prefixed header
 * and body are decoded. Its cells are reclassified through a native call and drawn into an
 * ImageView. Other devices hand the downloaded bytes to a RobotMapApi attached to the frame
 * layout, whose object callbacks keep the marker list in step on the UI thread. Delete asks for
 * confirmation, sends a request, and closes the screen when onResponse reports success.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CurrentState;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import app.dialog.RobotThreeDialogBuilder;
import app.mapapi.RobotMapApi;
import mapparser.MapDataParser;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryRecordThreeDetails extends BaseActivity implements GlobalView.GlobalViewEventListener
{
    private static String logTag = "Robot/ActivityHistoryDetailThree";
    private FrameLayout mapContainer;
    private RobotMapApi mapController;
    private TextView timeText;
    private TextView areaText;
    private ImageView deleteImage;
    private ImageView titleBackImage;
    private ImageView mapImage;
    /**
     * Static, so it is shared by every instance of this screen: launch writes it, and initData,
     * the delete handler and showSummary read whatever record was passed last.
     */
    private static SweepRecord sweepRecord;
    /**
     * Private app directory that downloadMapFile saves the record's map file into.
     */
    private String mapFilePath;
    /**
     * Marker beans matched to incoming AI objects by id; syncImageViews, updateImageViewPosition
     * and addImageView all read and change this one list.
     */
    private List<AIObjectBean> pointImageViews = new ArrayList<>();

    /**
     * The record travels in the static field rather than in the Intent extras, so the caller must
     * pass it here for the detail screen to show anything.
     */
    public static void launch(Activity activity, SweepRecord record, int code)
    {
        activity.startActivityForResult(new Intent(activity, ActivityHistoryRecordThreeDetails.class), code);
        sweepRecord = record;
    }

    /**
     * Reached from onResponse through runOnUiThread, because the toast and finish must run on the
     * main thread.
     */
    private void onDeleteSuccess()
    {
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.delete_success));
        finish();
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_history_detial_three);
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        titleBackImage = (ImageView) findViewById(R.id.title_back);
        mapContainer = (FrameLayout) findViewById(R.id.fl_map_clean_detail);
        timeText = (TextView) findViewById(R.id.history_detail_time_text);
        areaText = (TextView) findViewById(R.id.history_detail_area_text);
        deleteImage = (ImageView) findViewById(R.id.history_detail_delete_image);
        mapImage = (ImageView) findViewById(R.id.record_detail_map_image);
        initData();
    }

    /**
     * Used for device types outside initData's list. It attaches a new RobotMapApi to the
     * container and registers this activity as its AI object listener, which feeds onMoveUpdate
     * and onObjectList. It then downloads the record's image from HTTP_SERVER_URL plus the
     * record's sweep image path.
     */
    private void loadMapImage() {
        showTimeOutLoadingDialog();
        mapController = new RobotMapApi();
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.attachToLayout(mContext, mapContainer);

        mapController.setBackground((Drawable) null);
        String mapUrl = Constants.HTTP_SERVER_URL + sweepRecord.getSweepImgUrl();
        Log.i(logTag, "requestImageMap: " + mapUrl);
        mapController.setEmptyListener(new RobotMapApi.EmptyCallback() {});
        mapController.setAiObjectListener(this);
        EasyHttp.downLoad(mapUrl).execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, while dividing first would give 0.
                int progress = (int) (100 * bytesRead / contentLength);
                HttpLog.e(progress + "% ");
                if (done) {
                    HttpLog.e(progress + "% 下载完成");
                }
            }

            @Override
            public void onComplete(String filePath) {
                try {
                    Log.i(logTag, "requestImageMap: ---- " + filePath);
                    // The whole downloaded file is read into memory before it is handed to the map
                    // API in one call.
                    byte[] mapData = FileIOUtils.readFile2BytesByChannel(filePath);
                    Log.e(logTag, "onComplete: " + mapData.length);
                    Log.e(logTag, "onComplete: " + ByteUtils.toHexString(mapData));
                    // The loading dialog is dismissed after a successful parse or a failed
                    // download. If the parse throws, the dialog stays until its own timeout.
                    mapController.parseGlobalInfoRecord(mapData);
                    mapController.releaseResources();
                    dismissLoadingDialog();
                } catch (Exception e) {
                    LogUtils.e(logTag, "bitmap decodeByteArray ", e);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                // Without this dismissal a failed download would leave the loading dialog up until
                // its timeout.
                LogUtils.e(logTag, "ApiException== " + e.getMessage());
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void setListeners()
    {
        // Both views route to this activity's onClick, which tells them apart by view id.
        titleBackImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
    }

    private void initData()
    {
        // With no record nothing is loaded, and the summary texts keep their layout defaults.
        if (sweepRecord == null)
        {
            return;
        }

        // These device types draw the record map locally into mapImage from a downloaded file.
        // Every other type goes through RobotMapApi inside mapContainer.
        if (AppCache.deviceType == 19
                || AppCache.deviceType == 17
                || AppCache.deviceType == 16
                || 55 == AppCache.deviceType
                || AppCache.deviceType == 13)
        {
            mapImage.setVisibility(View.VISIBLE);

            downloadMapFile(sweepRecord.getSweepMapUrl(),  sweepRecord.getTaskId());
        }
        else
        {
            int mapId = sweepRecord.getMapId();
            // Asks the robot connection for the stored map with this record's id before the record
            // image download starts.
            Robot.getMasterRequest().getAllMemoryMapByID(mapId, AppCache.did);
            loadMapImage();
        }

        // The summary does not depend on either map path, so it is filled in right away.
        showSummary(sweepRecord);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_back)
        {
            finish();
        }

        if (v.getId() == R.id.history_detail_delete_image)
        {
            final RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(this).create();
            dialog.setPositiveTextColor(getResources().getColor(R.color.red));
            dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.confirm_delet_the_record))
                    .setPositiveButton(getString(R.string.delete), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            // Rechecked because the static record could have been cleared after
                            // the dialog opened.
                            if (sweepRecord == null)
                            {
                                return;
                            }
                            showTimeOutLoadingDialog();
                            // Sends the delete for this record's task id with two zero longs. The
                            // screen closes only when onResponse sees domain 215 with result 0.
                            Robot.getMasterRequest().deleteSweepingInfo(AppCache.did, sweepRecord.getTaskId(), 0L, 0L);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes any loading dialog still open, so it does not outlive the activity.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onMoveUpdate(final List<AIObjectBean> objs)
    {
        // A null list is ignored. Otherwise the position updates are posted to the UI thread
        // because they move views.
        if (objs == null) return;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < objs.size(); i++) {
                    updateImageViewPosition(objs.get(i));
                }
            }
        });
    }

    @Override
    public void onObjectList(final List<AIObjectBean> objs, int result) {
        // The result code is not used; only the object list is synced, on the UI thread.
        runOnUiThread(() -> syncImageViews(objs));
    }

    /**
     * If the incoming list is null or shorter than the stored one, every marker view is removed
     * from the container and the list is cleared. For example, 3 stored and 2 incoming clears all
     * 3. Matching only continues while the map is in area-editing mode.
     */
    private void syncImageViews( List<AIObjectBean> objs)
    {
        if (pointImageViews != null && (objs == null || pointImageViews.size() > objs.size()))
        {
            for (int i = 0; i < pointImageViews.size(); i++)
            {
                mapContainer.removeView(pointImageViews.get(i).getMarkerView());
            }
            pointImageViews.clear();
        }
        if (objs != null)
        {
            if (!mapController.isAreaEditing()) return;
            for (int i = 0; i < objs.size(); i++)
            {
                boolean isAdd = false;
                if (pointImageViews != null)
                {
                    for (int n = 0; n < pointImageViews.size(); n++)
                    {
                        // At the first stored entry whose id differs from the incoming object,
                        // that entry takes the object's confirm flag, id, image URL, type id and
                        // custom name, and the scan stops.
                        if (objs.get(i).getId()!=(pointImageViews.get(n).getId()))
                        {
                            pointImageViews.get(n).setConfirm(objs.get(i).getConfirm());
                            pointImageViews.get(n).setId(objs.get(i).getId());
                            pointImageViews.get(n).setImageUrl(objs.get(i).getImageUrl());
                            pointImageViews.get(n).setTypeId(objs.get(i).getTypeId());
                            pointImageViews.get(n).setCustomName(objs.get(i).getCustomName());

                            if (objs.get(i).getTypeId()!=(objs.get(i).getTypeId()))
                            {
                                 mapContainer.removeView(pointImageViews.get(n).getMarkerView());
                                isAdd=true;
                            }
                            break;
                        }
                    }
                }

                // A new marker bean is appended only when isAdd was set during the scan above.
                if (isAdd) {
                    addImageView(objs.get(i));
                }
            }
        }
    }
    /**
     * Finds the first stored bean with the same id. It updates both the bean's coordinates and its
     * marker view, so the view moves without being re-added.
     */
    private void updateImageViewPosition(AIObjectBean objBean){
        if (pointImageViews==null){
            return;
        }
        if (objBean==null){
            return;
        }
        for (int i = 0; i < pointImageViews.size(); i++)
        {
            AIObjectBean existsObj = pointImageViews.get(i);
            if (objBean.getId()==existsObj.getId()){
                existsObj.setX(objBean.getX());
                existsObj.setY(objBean.getY());
                existsObj.getMarkerView().setX(objBean.getX());
                existsObj.getMarkerView().setY(objBean.getY());
                break;
            }
        }
    }
    public void addImageViewPending(AIObjectBean aiObjectBean){

    }
    /**
     * An empty list always takes the bean. Otherwise it is appended unless every stored entry has
     * the same id. With stored ids [5, 7] and new id 5, entry 0 matches, entry 1 differs, so it is
     * appended. The bean's marker view is not added to the container here.
     */
    public void addImageView(AIObjectBean aiObjectBean) {
        addImageViewPending(aiObjectBean);
        if (pointImageViews.size() <= 0) {
            pointImageViews.add(aiObjectBean);
            return;
        }
        for (int i = 0; i < pointImageViews.size(); i++) {
            if (pointImageViews.get(i).getId() != aiObjectBean.getId()) {
                pointImageViews.add(aiObjectBean);
                return;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void showSummary(SweepRecord record)
    {
        // The total area is scaled by 0.01 and formatted to one decimal. For example, 1234 becomes
        // 12.34, which formats to "12.3".
        double value = record.getTotalArea() * 0.01;
        LogUtils.d(logTag, "TTT_numArea" + value);
        DecimalFormat df2 = new DecimalFormat("#0.0");
        String numArea = df2.format(value);
        // Cuts the text to one digit after the dot. DecimalFormat follows the default locale, so
        // where the separator is a comma this step is skipped.
        if (numArea.contains("."))
        {
            numArea = numArea.substring(0, numArea.indexOf(".") + 2);
        }
        int numTime = record.getCleanRate();

        // A clean rate of 0 is shown as 1.
        timeText.setText(String.valueOf(numTime == 0 ? 1 : numTime));
        areaText.setText(numArea);
    }

    @Override
    public void onResponse(int domain, int result, String dataBody)
    {
        super.onResponse(domain, result, dataBody);
        // Only a successful reply for domain 215 closes the screen. Other domains and non-zero
        // results go only to the base class.
        if (domain == 215)
        {
            if (result == 0)
            {
                runOnUiThread(() -> onDeleteSuccess());
            }
        }
    }

    private void downloadMapFile(String mapUrl, int taskId)
    {
        Log.i(logTag, "getImageBitmap: ---- " + mapUrl + ", taskId: " + taskId);
        // The file is stored in the app-private "map" directory as "<taskId>.txt", so a later
        // download for the same task reuses the same name.
        File dir = mContext.getDir("map", MODE_PRIVATE);
        String filePath = dir.getAbsolutePath();
        File fmap = new File(filePath);

        mapFilePath = fmap.getPath();
        EasyHttp.downLoad(mapUrl).savePath(mapFilePath).saveName(taskId + ".txt").execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {

            }

            @Override
            public void onComplete(String filePath) {
                try {
                    Log.i(logTag, "requestImageMap: ---- " + filePath);
                    byte[] mapData = FileIOUtils.readFile2BytesByChannel(filePath);
                    String[] tmp = filePath.split("/");
                    String fileName = tmp[tmp.length - 1];
                    // the file name has to be the numeric task id
                    Integer.parseInt(fileName.substring(0, fileName.length() - 4));
                    Log.e(logTag, "onComplete: " + mapData.length);
                    decodeMapData(mapData);
                } catch (Exception e) {
                    LogUtils.e(logTag, "bitmap decodeByteArray ", e);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                // Failures are only logged; this path shows no loading dialog, so none is
                // dismissed.
                LogUtils.e(logTag, "ApiException== " + e.getMessage());
            }
        });
    }

    /**
     * Parses the file layout and draws it into mapImage. Bytes 2 and 3 give the header length, and
     * the map body starts at 4 plus that length; a header length of 40 puts the body at 44 through
     * the end. Inside the header, three fields each carry a two-byte length and then their bytes:
     * the map type, a length field and the map info text.
     */
    private void decodeMapData(byte[] data) {
        Log.i(logTag, "history_mapData==" + data.length);
        // Short files are dropped without drawing only for device types 19 and 55. Other types
        // still try to parse them.
        if (data.length < 1000) {
            if (AppCache.deviceType == 19 || 55 == AppCache.deviceType) {
                return;
            }
        }
        List<PositionInfo> pointInfos = new ArrayList<>();
        // These defaults are used when the info text has fewer than six fields; level 2 then
        // selects the decompress path.
        int mapHeight = 300, mapWidth = 300;
        CurrentState currentState = null;
        int level = 2;
        try {
            // The "beau_map" preference defaults to true; when false, convertPositionTypes returns
            // the parsed cells unchanged.
            boolean useRGB = SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true);

            //解析头
            byte[] header = new byte[4];
            System.arraycopy(data, 0, header, 0, header.length);
            byte[] headerReverse = new byte[header.length];
            for (int i = 0; i < header.length; i++) {
                headerReverse[i] = header[header.length - i - 1];
            }
            long allDataLen = UtilTool.getUnsignedShort(data[3], data[2]);
            //总长度
            Log.e("info", "1allDataLen==" + allDataLen);

            int index = 4 + (int) allDataLen;
            //解析map类型
            int mapTypeLen = UtilTool.getUnsignedShort(data[5], data[4]);
            byte[] mapInfoDataType = new byte[mapTypeLen];
            System.arraycopy(data, 6, mapInfoDataType, 0, mapTypeLen);

            //解析map

            int mapLenLen = UtilTool.getUnsignedShort(data[mapTypeLen + 7], data[mapTypeLen + 6]);
            byte[] mapInfoDataLen = new byte[mapLenLen];
            System.arraycopy(data, mapTypeLen + 8, mapInfoDataLen, 0, mapLenLen);

            //解析map数据
            int mapInfoTextLen = UtilTool.getUnsignedShort(data[mapTypeLen + 9 + mapLenLen], data[mapTypeLen + 8 + mapLenLen]);
            byte[] mapInfoDataText = new byte[mapInfoTextLen];
            System.arraycopy(data, mapTypeLen + 10 + mapLenLen, mapInfoDataText, 0, mapInfoTextLen);
            String mapInfoText = UtilTool.byteToString(mapInfoDataText);
            Log.i("info", "1mapInfoDataText==" + mapInfoText);

            byte[] allMapByte = new byte[data.length - index];
            System.arraycopy(data, index, allMapByte, 0, data.length - index);

            // For devices 19 and 55 the body is Base64 text. After decoding, it has its own
            // four-byte prefix whose length, read from bytes 2 and 3, says how many more bytes to
            // skip before the map bytes.
            if (19 == AppCache.deviceType || 55 == AppCache.deviceType) {
                byte[] b = allMapByte;
                String tmpget = new String(b, Charset.forName("UTF-8"));
                byte[] baseBytes = tmpget.getBytes();
                byte[] base64decode = Base64.decode(baseBytes, Base64.DEFAULT);
                Log.i("info", "basedecode==" + UtilTool.toHexString(base64decode));
                long allmapLen = UtilTool.getUnsignedShort(base64decode[3], base64decode[2]);
                byte[] mapByte = new byte[base64decode.length - 4 - (int) allmapLen];
                System.arraycopy(base64decode, 4 + (int) allmapLen, mapByte, 0, base64decode.length - 4 - (int) allmapLen);
                Log.i("info", "allMapByteLen==" + mapByte.length);
                allMapByte = mapByte;
            }

            String mapinfaotext = mapInfoText;
            Log.i("info", "mapinfaotext==" + mapinfaotext);
            try {
                // The info text is comma-separated width, height, error, state, scale and level.
                // Fewer than six parts leaves the defaults and a null currentState.
                String[] parts = mapinfaotext.split(",");
                if (parts.length >= 6) {
                    int width = Integer.parseInt(parts[0]);
                    int height = Integer.parseInt(parts[1]);
                    int error = Integer.parseInt(parts[2]);
                    int state = Integer.parseInt(parts[3]);
                    double scale = Float.parseFloat(parts[4]);
                    level = Integer.parseInt(parts[5]);
                    if (width == 30 && height == 30 && scale == 0.25) {
                        if (AppCache.deviceType == 19 || 55 == AppCache.deviceType) {
                            scale = 0.1;
                        }
                    }
                    // The pixel size is the width divided by scale, rounded. For example, 30 / 0.1
                    // gives 300, while without the override above 30 / 0.25 would give 120.
                    mapWidth = (int) Math.rint(width / scale);
                    mapHeight = (int) Math.rint(height / scale);
                    Log.i("info", "1转成 List<PositionInfo>后长度111:" + mapWidth);
                    currentState = new CurrentState();
                    try {
                        currentState.onModeChanged(width);
                        currentState.onProgressChanged(height);
                        currentState.onErrorChanged(error);
                        currentState.onStateChanged(state);
                        currentState.setScale(scale);
                        currentState.onLevelChanged(level);
                        // mapWidth and mapHeight are stored as offsets on the shared CurrentState
                        // instance, which convertPositionTypes reads back as its offsetX and
                        // offsetY.
                        currentState.setOffsetX(mapWidth);
                        currentState.setOffsetY(mapHeight);
                        CurrentState.setInstance(currentState);
                    } catch (Exception ex) {
                        Log.i("info", "转成 List<PositionInfo>解压后报错:" + ex.getMessage());
                    }
                }
            } catch (Exception ex) {
                Log.i("info", "转成 List<PositionInfo>解压后报错:" + ex.getMessage());
            }

            // level 3 data is used as is, level 2 data (and level 3 on devices 19 and 55) is compressed
            if (level == 3 && !(AppCache.deviceType == 19 || 55 == AppCache.deviceType)) {
                List<PositionInfo> parsed = MapDataParser.parseLevelThreeMap(allMapByte, mapWidth, mapHeight);
                if (parsed.size() > 0) {
                    pointInfos = convertPositionTypes(parsed, useRGB);
                }
            } else if (level == 2 || level == 3) {
                byte[] uncompress = MapDataParser.decompress(allMapByte);
                // Any decompressed length other than 45000 returns without drawing anything.
                if (uncompress.length != 45000) {
                    return;
                }
                pointInfos = convertPositionTypes(MapDataParser.parseLevelTwoMap(uncompress, mapWidth, mapHeight), useRGB);
            }
        } catch (Exception ex) {
            // Any failure while slicing or parsing, such as an index past the end of a short file,
            // is logged. Drawing then goes on with whatever pointInfos holds, which is usually
            // empty.
            Log.i("info", "转成 List<PositionInfo>解压后报错11:" + ex.getMessage());
        }

        // Nothing is drawn for an empty result. A map is drawn only when at least one cell has
        // type 1; otherwise the empty_map drawable is shown.
        if ((pointInfos != null) && (pointInfos.size() > 0)) {
            boolean result = false;
            for (PositionInfo p : pointInfos) {
                if (p.getType() == 1) {
                    result = true;
                    break;
                }
            }
            if (result) {
              mapImage.setImageBitmap(MapDataParser.drawMap(pointInfos, currentState));
            } else {
                mapImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.empty_map));
            }
        }
    }

    /**
     * Builds a new list with the same coordinates. Each cell's type is encoded as -1 for type 2, 1
     * for type 1 and 0 otherwise, then sent through a native call that returns one byte per cell.
     */
    public List<PositionInfo> convertPositionTypes(List<PositionInfo> pointInfos, boolean useRGB) {
        if (!useRGB) return pointInfos;
        try {
            List<PositionInfo> dupremove = new ArrayList<>();
            byte[] buff = new byte[pointInfos.size()];
            for (int i = 0; i < pointInfos.size(); i++) {
                dupremove.add(new PositionInfo());
                dupremove.get(i).setX(pointInfos.get(i).getX());
                dupremove.get(i).setY(pointInfos.get(i).getY());
                if (pointInfos.get(i).getType() == 2) {
                    buff[i] = -1;
                } else if (pointInfos.get(i).getType() == 1) {
                    buff[i] = 1;
                } else {
                    buff[i] = 0;
                }
            }
            byte[] mMapData = null;
            float scale = 0.1F;
            int offsetX = 300;
            int offsetY = 300;
            // Scale and offsets come from the CurrentState set in decodeMapData, falling back to
            // 0.1, 300 and 300 when there is none.
            CurrentState mCurrentState = CurrentState.getInstance();
            if (mCurrentState != null) {
                scale = (float) CurrentState.getInstance().getScale();
                offsetX = CurrentState.getInstance().getOffsetX();
                offsetY = CurrentState.getInstance().getOffsetY();
            }
            // A list of exactly 90000 cells takes a different native routine from all other sizes.
            if (pointInfos.size() == 90000) {
                if (useRGB) {
                    mMapData = NativeCaller.GetMapDeep2D(buff, scale, offsetX, offsetY);
                } else {
                    mMapData = NativeCaller.GetMapNormal2D(buff, scale, offsetX, offsetY);
                }
            } else {
                mMapData = NativeCaller.GetMap2DForGD(buff, scale, offsetX, offsetY);
            }
            // Returned bytes 0xCF or 0xCE become type 2, 0x65 or 0x64 become type 1, and 0x33 or
            // 0x32 become type 4. Any other byte leaves the new PositionInfo's default type.
            for (int i = 0; i < dupremove.size(); i++) {
                if (mMapData[i] == (byte) 0xCF || mMapData[i] == (byte) 0xCE) {
                    dupremove.get(i).setType(2);
                } else if (mMapData[i] == (byte) 0x65 || mMapData[i] == (byte) 0x64) {
                    dupremove.get(i).setType(1);
                } else if (mMapData[i] == (byte) 0x33 || mMapData[i] == (byte) 0x32) {
                    dupremove.get(i).setType(4);
                }
            }
            return dupremove;
        } catch (Exception e) {
            return pointInfos;
        }
    }

}
