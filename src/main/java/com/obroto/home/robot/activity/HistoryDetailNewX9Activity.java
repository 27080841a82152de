/*
 * Shows one saved cleaning record: initData reads the serialized record from the intent, fills the
 * date, reason, duration and area views, and keeps the record's Base64 map packets in mapArray.
 * The first window-focus event then picks one decoder from the robot config's history-map type, so
 * the decoders depend on initData having set mapArray first. Each decoder turns the packets into
 * Coordinate lists, mainly run-length grid cells placed relative to a corner and robot path
 * points, plus overlays and a charge-port position. Most decoders do this work on an Rx
 * computation thread and draw on the main thread. updateSlamX8 widens the shared
 * minX/maxX/minY/maxY bounds and passes them to MapViewX9 before the map is drawn.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.SaveMapDataBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 历史清扫记录详情，根据当前机型的历史地图类型解析并绘制地图
 */
public class HistoryDetailNewX9Activity extends BackBaseActivity {


    private final String TAG = HistoryDetailNewX9Activity.class.getSimpleName();
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.mv_history_detail)
    MapViewX9 mapView;
    @BindView(R.id.tv_history_date)
    TextView tv_history_date;
    @BindView(R.id.tv_end_reason)
    TextView tv_end_reason;
    @BindView(R.id.tv_start_reason)
    TextView tv_start_reason;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_clean_time)
    TextView tv_clean_time;
    @BindView(R.id.tv_lean_area)
    TextView tv_lean_area;
    /**
     * Base64 packets from the record, one per array entry; the first decoded byte of each one
     * selects how the rest is read. Set by initData to an empty array when the intent carries no
     * record.
     */
    private String[] mapArray;
    /**
     * Keeps onWindowFocusChanged from decoding and drawing again on later focus changes.
     */
    private boolean isDrawMap = false;//是否加载过历史地图
    private byte[] slamBytes;
    private byte[] roadBytes;
    /**
     * Area unit read from preferences; initData falls back to "m²" when none is stored.
     */
    private String selectedUnit;
    private List<Integer> historyPointsList;
    /**
     * The virtual-wall, forbidden-area and clean-area packets are kept as the whole Base64 string,
     * type byte included; parseBase64Data strips that byte before the view draws them. They stay
     * null when no such packet arrives.
     */
    private String virtualData;
    private String forbiddenAreaData;
    private String cleanAreaData;
    /**
     * Gate segments built by the 0x09 packet parser on the worker thread and read in onSuccess on
     * the main thread; the draw methods clear it before each decode.
     */
    private List<VirtualWallBean> mGateBeans;
    /**
     * Map bounds shared by the decoders and updateSlamX8; all four at zero is read as "not set
     * yet".
     */
    private int maxX;
    private int minY;
    private int maxY;
    private int minX;
    /**
     * Room-id value from a 0x0b packet; above zero it selects a different drawMap variant in
     * drawHistoryX9.
     */
    private int checkRoomIds = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_detail_x9_new;
    }

    @Override
    public void initView() {
        // Puts the view in its MAP mode before any decoder draws into it.
        mapView.setmOT(MapViewX9.OT.MAP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is set before drawing starts, so only the first focus callback decodes; losing
        // and regaining focus never redraws.
        if (isDrawMap)
            return;

        isDrawMap = true;
        // The history-map type and robot type both come from the config entry that matches the
        // working device's product key.
        int mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getHistoryMapType();
        String robotType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getRobotType();
        mapView.setRobotType(robotType);
        // Types 1 to 5 each pick a decoder; any other value leaves the map empty.
        switch (mapType) {
            case 1:
                drawHistoryMapX8();
                break;
            case 2:
                drawHistoryMapX7();
                break;
            case 3:
                drawHistoryX9();
                break;
            case 4:
                // Type 4 is shared by two formats, and the robot type decides which parser reads
                // the packets.
                if (robotType.equals("A8s")){
                    drawHistoryMapX660();
                }else {
                    drawHistoryMapX801();
                }
                break;
            case 5:
                drawHistoryMapW450();
                break;
        }
    }

    /**
     * 绘制X9历史路线
     */
    private void drawHistoryX9() {
        // Decodes on a computation thread and emits the grid cells, followed by the path points,
        // as one list. onSuccess then runs on the main thread and draws the list, the overlays and
        // the room variant.
        Single.create((SingleEmitter<List<Coordinate>> emitter) -> {
            List<Byte> list1 = new ArrayList<>();
            List<Coordinate> coordinateList = new ArrayList<>();
            List<Coordinate> coordinateList1 = new ArrayList<>();
            int lineCount = 0;
            int src_x = 0;
            int src_y = 0;

            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s == null)
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    // Masking with 0xff reads the type byte as 0..255 instead of a negative Java
                    // byte.
                    int dataType = by[0] & 0xff;
                    LogUtils.d(TAG, "数据类型。。。。。。：" + dataType);
                    if (dataType == 0x01) {
                        // Header of a grid packet: bytes 1-6 hold the corner x, corner y and
                        // points per line. The remaining bytes are appended to list1, so several
                        // 0x01 packets join into one stream, and the last header read sets the
                        // corner and line length.
                        src_x = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//左上角坐标x
                        src_y = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//左上角坐标y
                        lineCount = DataUtils.bytesToInt(new byte[]{by[5], by[6]}, 0);//每行的点数
                        LogUtils.d(TAG, "左上角坐标为：" + src_x + "   " + src_y + "  line count:    " + lineCount);
                        for (int i = 7; i < by.length; i++) {
                            list1.add(by[i]);
                        }
                    }
                    if (dataType == 0x02) {
                        // Path packet: 4-byte records of x then y. y is negated to match the
                        // view's axis, and every point gets type 0x05. The loop reads by[i+3], so
                        // it expects the body length to be a multiple of 4.
                        for (int i = 1; i < by.length; i += 4) {
                            int xx = DataUtils.bytesToInt(new byte[]{by[i], by[i + 1]}, 0);
                            int yy = DataUtils.bytesToInt(new byte[]{by[i + 2], by[i + 3]}, 0);
                            Coordinate coordinate = new Coordinate(xx, -yy, 0x05);
                            coordinateList1.add(coordinate);
                        }
                    }
                    if (dataType == 0x03) {
                        //虚拟墙数据
                        virtualData = s;
                        LogUtils.d(TAG, "虚拟墙数据：   " + s);
                    }

                    if (dataType == 0x06) {
                        //禁区数据
                        forbiddenAreaData = s;
                        LogUtils.d(TAG, "禁区数据为：   " + s);
                    }

                    if (dataType == 0x07) {
                        //划区数据
                        cleanAreaData = s;
                        LogUtils.d(TAG, "划区数据为：   " + s);
                    }

                    if (dataType == 0x05) {
                        //充电座数据
                        int x = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//充电座坐标x
                        int y = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//充电座坐标y
                        // The charge port is drawn while the packets are parsed, with y negated
                        // like the path points.
                        mapView.drawChargePort(new Point(x, -y), true, 0);
                    }

                    if (dataType == 0x0b) {
                        try {
                            byte[] roomIds=new byte[]{by[1], by[2], by[3], by[4]};
                            // Any exception here is swallowed, which leaves checkRoomIds at its
                            // previous value, 0 on first use.
                            checkRoomIds=DataUtils.bytesToInt(roomIds);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Run-length decode of (type, count) byte pairs. Each cell first moves y down the line
            // and then wraps to the next x, and zero-type cells move the position without being
            // emitted. Example: lineCount 3, corner (10,4), pair [1,4] gives (10,-4), (10,-3),
            // (10,-2), then (9,-4).
            if (list1.size() > 0) {
                int x = 0, y = 0;
                // Pairs start at index 0, so stepping i by 2 from 1 reads type at i-1 and count at
                // i; an odd trailing byte is ignored.
                for (int i = 1; i < list1.size(); i += 2) {
                    int type = list1.get(i - 1) & 0xff;
                    int count = list1.get(i) & 0xff;
                    for (int k = 0; k < count; k++) {
                        if (type != 0) {
                            Coordinate coordinate = new Coordinate(src_x - x, y - src_y, type);
                            coordinateList.add(coordinate);
                        }

                        if (y < lineCount - 1) {
                            y++;
                        } else {
                            x++;
                            y = 0;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + list1.size() + "-----总点数：  " + 0);
            // Bounds are taken from the grid cells only, before the path points are appended, so
            // the path does not widen them here.
            updateSlamX8(coordinateList, 0);
            coordinateList.addAll(coordinateList1);
            emitter.onSuccess(coordinateList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> coordinateList) {
                        // Each overlay packet has its type byte removed, and an absent packet
                        // reaches the view as an empty string.
                        mapView.setNeedEndPoint(true);
                        String virtualData1 = parseBase64Data(virtualData, 0x01);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + virtualData1);
                        mapView.drawVirtualWall(virtualData1);
                        String forbidData = parseBase64Data(forbiddenAreaData, 0x01);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + forbidData);
                        mapView.drawForbiddenArea(forbidData);
                        String cleanData = parseBase64Data(cleanAreaData, 0x01);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + cleanData);
                        mapView.drawCleanArea(cleanData);
                        HistoryRecordBean historyRecordBean = (HistoryRecordBean) getIntent().getSerializableExtra("Record");

                        try {
                            // A positive room value draws with mode 0x14. Otherwise a start reason
                            // of 0x07 draws with mode 0x13, and any other reason uses the plain
                            // overload. Exceptions from the record or the view are swallowed.
                            if (checkRoomIds>0){
                                 mapView.drawMap(coordinateList, 0x14, checkRoomIds);
                            }else {
                                if (historyRecordBean.getStartCleanReason()==0x07){
                                    mapView.drawMap(coordinateList, 0x13, checkRoomIds);
                                }else {
                                    mapView.drawMap(coordinateList);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 画x8路线
     */
    private void drawHistoryMapX8() {
        // Reads grid packets only; this format has no path or overlay decoding.
        Single.create((SingleEmitter<List<Coordinate>> emitter) -> {
            List<Byte> list = new ArrayList<>();
            List<Coordinate> coordinateList = new ArrayList<>();
            int maxX_temp = 0;

            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s == null)
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    // Packets shorter than the 7-byte header, or whose type is not 0x01, are
                    // logged and skipped.
                    if (by.length < 7) {
                        LogUtils.e(TAG, "数据异常。。。。。。。");
                        continue;
                    }
                    int mapType = by[0] & 0xff;
                    if (mapType != 0x01) {
                        LogUtils.e(TAG, "包含路径数据。。。。。。。。");
                        continue;
                    }

                    //左上角坐标，此处未使用
                    DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);
                    DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);
                    // Row width in points. Each accepted packet overwrites it, so the last one
                    // wins.
                    maxX_temp = DataUtils.bytesToInt2(new byte[]{by[5], by[6]}, 0);
                    for (int i = 7; i < by.length; i++) {
                        list.add(by[i]);
                    }
                }
            }

            int allCount = 0;
            if (list.size() > 0) {
                int x = 0, y = 0;
                // The data is read in 3-byte groups: the first byte of each group is skipped, then
                // come type and count. Positions run along x first, wrapping to the next y at
                // maxX_temp-1. Example: width 2, groups [_,1,3] give (0,0), (1,0), (0,1).
                for (int i = 2; i < list.size(); i += 3) {
                    int type = list.get(i - 1) & 0xff;
                    int count = list.get(i) & 0xff;
                    allCount += count;
                    for (int k = 0; k < count; k++) {
                        if (type != 0) {
                            Coordinate coordinate = new Coordinate(x, y, type);
                            coordinateList.add(coordinate);
                        }

                        if (x < maxX_temp - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }
                    }
                }

                //保存遍历地图的时候，更新特征地图最大最小x,y
                minX = 0;
                maxX = maxX_temp;
                minY = 0;
                maxY = y;
            }
            LogUtils.e(TAG, "字节数：   " + list.size() + "-----总点数：  " + allCount);
            emitter.onSuccess(coordinateList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<Coordinate> coordinates) {
                        // Bounds go to the view before drawMap so the drawing uses the new extent.
                        mapView.updateSlam(minX, maxX, minY, maxY);
                        mapView.setNeedEndPoint(true);
                        mapView.drawMap(coordinates);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 画x7路线
     */
    private void drawHistoryMapX7() {
            // Decodes and draws synchronously on the calling thread, which is the main thread from
            // onWindowFocusChanged.
            if (mapArray != null && mapArray.length > 0) {
                List<Byte> list = new ArrayList<>();
                List<Coordinate> coordinateList = new ArrayList<>();
                int lineCount = -1;
                for (String s : mapArray) {
                    if (s == null || s.isEmpty())
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    // Byte 1 is the row width in bytes, and the data starts at byte 2, so anything
                    // shorter than 2 bytes is dropped.
                    if (by.length < 2) {
                        LogUtils.e(TAG, "数据异常。。。。。。。");
                        continue;
                    }
                    // The first accepted packet fixes the width, and later packets with a
                    // different width are skipped, so every row has the same length.
                    if (lineCount != -1 && lineCount != (by[1] & 0xff)) {
                        LogUtils.e(TAG, "lineCount error。。。。。。。");
                        continue;
                    }
                    lineCount = by[1] & 0xff;

                    for (int j = 2; j < by.length; j++) {
                        list.add(by[j]);
                    }
                }
                LogUtils.d(TAG, "LINE COUNT:" + lineCount);
                //每个字节包含4个点
                lineCount = lineCount * 4;
                if (list.size() > 0) {
                    int x = 0, y = 0;
                    for (int i = 0; i < list.size(); i++) {
                        byte b = list.get(i);
                        LogUtils.e(TAG, "十六进制字节：" + byteToBit(b));
                        // Each byte packs four 2-bit cell types, highest bits first: shifts 6, 4,
                        // 2, 0. Example: 0b01001011 gives types 1, 0, 2, 3.
                        for (int j = 0; j < 4; j++) {
                            int type = getBits(b, (3 -j )* 2);
                            LogUtils.d(TAG, "坐标---x:" + x + "---y---" + y + "---type---" + type);
                            if (type != 0) {
                                // Stored as (-y, x), which turns the grid a quarter turn relative
                                // to the scan order.
                                Coordinate coordinate = new Coordinate(-y, x, type);
                                coordinateList.add(coordinate);
                            }


                            // Row-major walk: x runs to lineCount-1, now counted in points, then
                            // wraps to the next row.
                            if (x < lineCount - 1) {
                                x++;
                            } else {
                                y++;
                                x = 0;
                            }
                        }

                    }
                    updateSlamX8(coordinateList, 0);
                }
                // updateSlam runs even when there were no grid bytes, using whatever bounds the
                // fields already hold.
                mapView.updateSlam(minX, maxX, minY, maxY);
                mapView.setNeedEndPoint(true);
                mapView.drawMap(coordinateList);
                LogUtils.e(TAG, "字节数：   " + list.size() + "-----总点数：  ");
            }
    }

    /**
     * Builds an 8-character bit string, most significant bit first; for example, (byte)0x05 gives
     * "00000101". Each shifted value is masked to 0 or 1, so sign extension cannot add extra
     * digits. Here it is used only for logging.
     */
    public String byteToBit(byte b) {
        return ""
                + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }

    /**
     * 绘制带门数据的历史地图
     */
    private void drawHistoryMapX801() {
        // The gate list is cleared on the main thread before the worker adds to it, so a second
        // run does not keep old gates.
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        Single.create((SingleEmitter<List<Coordinate>> emitter) -> {
            List<Byte> list1 = new ArrayList<>();
            List<Coordinate> coordinateList = new ArrayList<>();
            List<Coordinate> coordinateList1 = new ArrayList<>();
            // The grid cursor is declared outside the packet loop, so it runs across all grid
            // bytes as one continuous raster.
            int x = 0, y = 0;

            int lineCount = 0;
            int src_x = 0;
            int src_y = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s == null)
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    int dataType = by[0] & 0xff;
                    LogUtils.d(TAG, "数据类型。。。。。。：" + dataType);
                    if (dataType == 0x01) {
                        src_x = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//左上角坐标x
                        src_y = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//左上角坐标y
                        LogUtils.d(TAG, "左上角坐标为：" + src_x + "   " + src_y);
                        lineCount = DataUtils.bytesToInt(new byte[]{by[5], by[6]}, 0);//每行的点数
                        for (int i = 7; i < by.length; i++) {
                            list1.add(by[i]);
                        }
                    }
                    if (dataType == 0x02) {
                        for (int i = 1; i < by.length; i += 4) {
                            int xx = DataUtils.bytesToInt(new byte[]{by[i], by[i + 1]}, 0);
                            int yy = DataUtils.bytesToInt(new byte[]{by[i + 2], by[i + 3]}, 0);
                            // Path points get type 0x04 here, and y is negated.
                            Coordinate coordinate = new Coordinate(xx, -yy, 0x04);
                            coordinateList1.add(coordinate);

                        }
                    }
                    if (dataType == 0x03) {
                        //虚拟墙数据
                        virtualData = s;
                        LogUtils.d(TAG, "虚拟墙数据：   " + s);
                    }

                    if (dataType == 0x06) {
                        //禁区数据
                        forbiddenAreaData = s;
                        LogUtils.d(TAG, "禁区数据为：   " + s);
                    }

                    if (dataType == 0x07) {
                        //划区数据
                        cleanAreaData = s;
                        LogUtils.d(TAG, "划区数据为：   " + s);
                    }

                    if (dataType == 0x05) {
                        //充电座数据
                        int xx = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//充电座坐标x
                        int yy = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//充电座坐标y
                        mapView.drawChargePort(new Point(xx, -yy), true, 0);
                    }

                    if (dataType == 0x09) {
                        //门数据：数量，之后每个门为类型+起点xy+终点xy
                        LogUtils.d(TAG, "gate data :  " + Arrays.toString(by));
                        // Gate packet: a count byte, then 9 bytes per gate (a type byte and four
                        // 2-byte values xs, ys, xe, ye). Example: count 2 uses bytes 2-19 and
                        // leaves cursor at 20. Start and end y are negated like the other points.
                        int count = by[1] & 0xff;
                        int cursor = 2;
                        for (int i = 0; i < count; i++) {
                            int type = by[cursor] & 0xff;
                            cursor++;

                            int xs = DataUtils.bytesToInt(by[cursor], by[cursor + 1]);
                            cursor += 2;
                            int ys = DataUtils.bytesToInt(by[cursor], by[cursor + 1]);
                            cursor += 2;
                            int xe = DataUtils.bytesToInt(by[cursor], by[cursor + 1]);
                            cursor += 2;
                            int ye = DataUtils.bytesToInt(by[cursor], by[cursor + 1]);
                            cursor += 2;
                            VirtualWallBean virtualWallBean = new VirtualWallBean(type, 0x04, new float[]{xs, -ys, xe, -ye}, 1);
                            mGateBeans.add(virtualWallBean);
                        }

                    }
                }
            }

            if (list1.size() > 0) {
                // Same 3-byte group layout as drawHistoryMapX8, placed from the corner as
                // (x+src_x, y-src_y). Grid cells of type 5 are drawn as type 2, which leaves path
                // points as the only type-5 source.
                for (int i = 2; i < list1.size(); i += 3) {
                    int type = list1.get(i - 1) & 0xff;
                    int count = list1.get(i) & 0xff;
                    for (int k = 0; k < count; k++) {
                        if (type != 0) {
                            if (type == 5)
                                type = 2;
                            Coordinate coordinate = new Coordinate(x + src_x, y - src_y, type);
                            coordinateList.add(coordinate);
                        }

                        if (x < lineCount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }

                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + list1.size() + "-----总点数：  " + 0);
            // Path points follow the grid cells in the single emitted list.
            coordinateList.addAll(coordinateList1);
            emitter.onSuccess(coordinateList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> coordinateList) {
                        // Unlike drawHistoryX9, the bounds here are taken from the combined list,
                        // so path points can widen them.
                        updateSlamX8(coordinateList, 0);
                        mapView.setNeedEndPoint(true);
                        // The map is drawn first, then the walls, areas and gates are layered on
                        // top of it.
                        mapView.drawMap(coordinateList);

                        String virtualData1 = parseBase64Data(virtualData, 0x01);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + virtualData1);
                        mapView.drawVirtualWall(virtualData1);
                        String forbidData = parseBase64Data(forbiddenAreaData, 0x01);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + forbidData);
                        mapView.drawForbiddenArea(forbidData);
                        String cleanData = parseBase64Data(cleanAreaData, 0x01);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + cleanData);
                        mapView.drawCleanArea(cleanData);
                        mapView.getmGateHelper().drawGate(mGateBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
    /**
     * 绘制A8s历史地图
     */
    private void drawHistoryMapX660() {
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        // Grid handling matches drawHistoryMapX801. Path packets are split into separate segments,
        // and walls are the only overlay parsed; forbidden and clean areas stay as last set, null
        // on first use, and reach the view as empty strings.
        Single.create((SingleEmitter<List<Coordinate>> emitter) -> {
            List<Byte> list1 = new ArrayList<>();
            List<Coordinate> coordinateList = new ArrayList<>();
            List<Coordinate> coordinateList1 = new ArrayList<>();
            int x = 0, y = 0;

            int lineCount = 0;
            int src_x = 0;
            int src_y = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s == null)
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    int dataType = by[0] & 0xff;
                    LogUtils.d(TAG, "数据类型。。。。。。：" + dataType);
                    if (dataType == 0x01) {
                        src_x = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//左上角坐标x
                        src_y = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//左上角坐标y
                        LogUtils.d(TAG, "左上角坐标为：" + src_x + "   " + src_y);
                        lineCount = DataUtils.bytesToInt(new byte[]{by[5], by[6]}, 0);//每行的点数
                        for (int i = 7; i < by.length; i++) {
                            list1.add(by[i]);
                        }
                    }
                    if (dataType == 0x02) {
                        // needNewLine marks a break in the path, and hasNewLine tags the first
                        // point after a break with type -1 so the view can start a new segment.
                        boolean needNewLine = false;
                        boolean hasNewLine = false;
                        for (int i = 1; i < by.length; i += 4) {
                            int xx = DataUtils.bytesToInt(new byte[]{by[i], by[i + 1]}, 0);
                            int yy = DataUtils.bytesToInt(new byte[]{by[i + 2], by[i + 3]}, 0);
                            //坐标为32766或首个点时断开路线，不加入列表
                            if (xx == 32766 || yy == 32766 || i == 1) {
                                needNewLine = true;
                                continue;
                            }
                            if (!needNewLine) {
                                hasNewLine = false;
                            } else {
                                //断开后的第一个点：列表已有点时用-1类型标记新线段的开始
                                needNewLine = false;
                                // A break before any point has been stored needs no marker, so
                                // that point keeps type 0x05.
                                if (coordinateList1.size() == 0) {
                                    hasNewLine = false;
                                } else {
                                    hasNewLine = true;
                                }
                            }
                            int type = 0x05;
                            if (hasNewLine) {
                                type = -1;
                            }
                            Coordinate coordinate = new Coordinate(xx, -yy, type);
                            coordinateList1.add(coordinate);
                        }
                    }
                    if (dataType == 0x03) {
                        //虚拟墙数据
                        virtualData = s;
                        LogUtils.d(TAG, "虚拟墙数据：   " + s);
                    }

                    if (dataType == 0x05) {
                        //充电座数据
                        int xx = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//充电座坐标x
                        int yy = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//充电座坐标y
                        mapView.drawChargePort(new Point(xx, -yy), true, 0);
                    }
                }
            }

            if (list1.size() > 0) {
                for (int i = 2; i < list1.size(); i += 3) {
                    int type = list1.get(i - 1) & 0xff;
                    int count = list1.get(i) & 0xff;
                    for (int k = 0; k < count; k++) {
                        if (type != 0) {
                            if (type == 5)
                                type = 2;
                            Coordinate coordinate = new Coordinate(x + src_x, y - src_y, type);
                            coordinateList.add(coordinate);
                        }

                        if (x < lineCount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }

                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + list1.size() + "-----总点数：  " + 0);
            coordinateList.addAll(coordinateList1);
            emitter.onSuccess(coordinateList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> coordinateList) {
                        updateSlamX8(coordinateList, 0);
                        mapView.setNeedEndPoint(true);
                        // Road drawing and history mode are switched on only for this format,
                        // before drawMap.
                        mapView.setNeedDrawRoad(true);
                        mapView.isHistory(true);
                        mapView.drawMap(coordinateList);

                        String virtualData1 = parseBase64Data(virtualData, 0x01);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + virtualData1);
                        mapView.drawVirtualWall(virtualData1);
                        String forbidData = parseBase64Data(forbiddenAreaData, 0x01);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + forbidData);
                        mapView.drawForbiddenArea(forbidData);
                        String cleanData = parseBase64Data(cleanAreaData, 0x01);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + cleanData);
                        mapView.drawCleanArea(cleanData);
                        // Nothing in this decoder adds gates, so the list cleared above is passed
                        // empty.
                        mapView.getmGateHelper().drawGate(mGateBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    private void drawHistoryMapW450() {
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        // Emits a SaveMapDataBean that keeps the grid cells and path points as separate lists for
        // drawMapW450.
        Single.create((SingleEmitter<SaveMapDataBean> emitter) -> {
            List<Byte> list1 = new ArrayList<>();
            List<Coordinate> coordinateList = new ArrayList<>();
            List<Coordinate> coordinateList1 = new ArrayList<>();
            int x = 0, y = 0;

            int lineCount = 0;
            int src_x = 0;
            int src_y = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s == null)
                        continue;
                    byte[] by = Base64.decode(s, Base64.DEFAULT);
                    int dataType = by[0] & 0xff;
                    LogUtils.d(TAG, "数据类型。。。。。。：" + dataType);
                    if (dataType == 0x01) {
                        src_x = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//左上角坐标x
                        src_y = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//左上角坐标y
                        LogUtils.d(TAG, "左上角坐标为：" + src_x + "   " + src_y);
                        lineCount = DataUtils.bytesToInt(new byte[]{by[5], by[6]}, 0);//每行的点数
                        for (int i = 7; i < by.length; i++) {
                            list1.add(by[i]);
                        }
                    }
                    if (dataType == 0x02) {
                        for (int i = 1; i < by.length; i += 4) {
                            int xx = DataUtils.bytesToInt(new byte[]{by[i], by[i + 1]}, 0);
                            int yy = DataUtils.bytesToInt(new byte[]{by[i + 2], by[i + 3]}, 0);
                            // Path points are stored as (-yy, -xx), which swaps and negates the
                            // axes. The grid, clean area and charge port below are mapped
                            // differently.
                            Coordinate coordinate = new Coordinate(-yy, -xx, 0x04);
                            coordinateList1.add(coordinate);
                        }
                    }

                    if (dataType == 0x05) {
                        //充电座数据
                        int xx = DataUtils.bytesToInt(new byte[]{by[1], by[2]}, 0);//充电座坐标x
                        int yy = DataUtils.bytesToInt(new byte[]{by[3], by[4]}, 0);//充电座坐标y
                        // The robot type is set to "W450" just before the charge port is drawn,
                        // and the port's y is not negated.
                        mapView.setRobotType("W450");
                        mapView.drawChargePort(new Point(xx, yy), true, 0);
                    }
                    if (dataType == 0x07) {
                        // Clean-area packet: four corners as eight 2-byte values in bytes 1-16.
                        // Each corner (x, y) becomes (-y, -x) and is drawn at once.
                        int x1 = DataUtils.bytesToInt(by[1], by[2]);
                        int y1 = DataUtils.bytesToInt(by[3], by[4]);
                        int x2 = DataUtils.bytesToInt(by[5], by[6]);
                        int y2 = DataUtils.bytesToInt(by[7], by[8]);
                        int x3 = DataUtils.bytesToInt(by[9], by[10]);
                        int y3 = DataUtils.bytesToInt(by[11], by[12]);
                        int x4 = DataUtils.bytesToInt(by[13], by[14]);
                        int y4 = DataUtils.bytesToInt(by[15], by[16]);
                        float[] pathData = new float[]{-y1, -x1, -y2, -x2, -y3, -x3, -y4, -x4};
                        LogUtils.d(TAG, "清扫区域坐标: " + Arrays.toString(pathData));
                        mapView.drawCleanAreaW450(pathData);
                    }
                }
            }

            if (list1.size() > 0) {
                for (int i = 2; i < list1.size(); i += 3) {
                    int type = list1.get(i - 1) & 0xff;
                    int count = list1.get(i) & 0xff;
                    for (int k = 0; k < count; k++) {
                        if (type != 0) {
                            // Grid cells become (y-src_y, -x-src_x), and type 5 is kept as it is
                            // here.
                            Coordinate coordinate = new Coordinate(y - src_y, -x - src_x, type);
                            coordinateList.add(coordinate);
                        }

                        if (x < lineCount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }

                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + list1.size() + "-----总点数：  " + 0);

            SaveMapDataBean bean = new SaveMapDataBean(coordinateList, coordinateList1);
            emitter.onSuccess(bean);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SaveMapDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SaveMapDataBean bean) {
                        // Bounds come from the grid list only, then drawMapW450 gets both lists.
                        updateSlamX8(bean.getMapList(), 0);
                        mapView.setNeedEndPoint(true);
                        mapView.drawMapW450(bean.getMapList(), bean.getRoadList());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Widens the shared bounds to cover every point in the list, then passes them to the view.
     * Lists with fewer than 2 points return without touching the fields or the view.
     */
    public void updateSlamX8(List<Coordinate> coordinateList, int type) {
        if (coordinateList == null || coordinateList.size() < 2) {
            return;
        }
        //边界全为0时，用第一个点重置所有参数
        if (minX == 0 && minY == 0 && maxX == 0 && maxY == 0) {
            Coordinate proto = coordinateList.get(0);
            minX = proto.getX();
            minY = proto.getY();
            maxX = proto.getX();
            maxY = proto.getY();
            LogUtils.d(TAG, "data is  clear, and  need to reset all params");
        }

        for (int i = 0; i < coordinateList.size(); i++) {
            Coordinate proto = coordinateList.get(i);
            int x = proto.getX();
            int y = proto.getY();
            if (minX > x) {
                minX = x;
            }

            if (maxX < x) {
                maxX = x;
            }

            if (minY > y) {
                minY = y;
            }

            if (maxY < y) {
                maxY = y;
            }
        }
        mapView.updateSlam(minX, maxX, minY, maxY);
    }

    @Override
    public void initData() {
        // Reads the unit shown next to the cleaned area, defaulting to "m²".
        selectedUnit = SpUtils.getSpString(context, "SelectedUnit");
        selectedUnit = TextUtils.isEmpty(selectedUnit) ? "m²" : selectedUnit;
        historyPointsList = new ArrayList<>();
        mapView.setNeedRestore(false);
        Intent intent = getIntent();
        if (intent != null) {
            HistoryRecordBean record = (HistoryRecordBean) intent.getSerializableExtra("Record");
            // With no record, mapArray becomes an empty array, so every decoder finds no packets.
            mapArray = record != null ? record.getMapDataArray() : new String[0];
            LogUtils.e(TAG,"getDate===:" + minX + "<--->" + maxX + "<--->" + minY + "<--->" + maxY + "<--->");
            long startTime = record.getStartTime();
            // The start time is in seconds, and generateTime turns it into milliseconds. The same
            // formatted string fills both the date and start-time views.
            String showDate = generateTime(startTime, TimeUtil.getDateFormFull());
            tv_title.setText(R.string.history_detail_title);
            tv_history_date.setText(showDate);
            tv_end_reason.setText(gerRealErrorTip(record.getStopCleanReason()));
            tv_start_reason.setText(gerRealStartTip(record.getStartCleanReason()));
            tv_start_time.setText(generateTime(startTime, TimeUtil.getDateFormFull()));
            tv_clean_time.setText(DataUtils.toTimeText(record.getCleanTotalTime()));
            // Some models report area multiplied by 100, so their value is divided as a float
            // before formatting; for example, 1234 is shown as 12.34.
            boolean needDivide100 = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).isNeedDivide100();
            if (needDivide100) {
                tv_lean_area.setText(DataUtils.formateArea((float) record.getCleanTotalArea() / 100, selectedUnit));
            } else {
                tv_lean_area.setText(DataUtils.formateArea(record.getCleanTotalArea(), selectedUnit));
            }
        }
    }

    /**
     * Takes seconds since the epoch and multiplies by 1000L in long arithmetic; for example, 1
     * becomes 1000 ms. Formatting uses the device's default locale and time zone.
     */
    public String generateTime(long time, String format) {
        SimpleDateFormat sdr = new SimpleDateFormat(format);
        return sdr.format(new Date(time * 1000L));
    }

    /**
     * Codes 0x01 to 0x09 map to the matching numbered start strings and 0x0A to point-to-go; any
     * other code shows the same text as code 1.
     */
    private String gerRealStartTip(int startCleanReason) {
        String tip;
        switch (startCleanReason) {
            case 0x01:
                tip = getResources().getString(R.string.start_work_reason1);
                break;
            case 0x02:
                tip = getResources().getString(R.string.start_work_reason2);
                break;
            case 0x03:
                tip = getResources().getString(R.string.start_work_reason3);
                break;
            case 0x04:
                tip = getResources().getString(R.string.start_work_reason4);
                break;
            case 0x05:
                tip = getResources().getString(R.string.start_work_reason5);
                break;
            case 0x06:
                tip = getResources().getString(R.string.start_work_reason6);
                break;
            case 0x07:
                tip = getResources().getString(R.string.start_work_reason7);
                break;
            case 0x08:
                tip = getResources().getString(R.string.start_work_reason8);
                break;
            case 0x09:
                tip = getResources().getString(R.string.start_work_reason9);
                break;
            case 0x0A:
                //点对点
                tip = getResources().getString(R.string.setting_point_to_go);
                break;
            default:
                tip = getResources().getString(R.string.start_work_reason1);
                break;
        }
        return tip;
    }

    /**
     * Codes 1 to 5 map to the matching stop strings, 7 maps to stop_work_reason6, and 6 and 8 go
     * through UiUtil. Codes 9 and 10 return fixed literals, not resources, and unknown codes show
     * the same text as code 1.
     */
    private String gerRealErrorTip(int stopReason) {
        String tip;
        switch (stopReason) {
            case 0x01:
                tip = getResources().getString(R.string.stop_work_reason1);
                break;
            case 0x02:
                tip = getResources().getString(R.string.stop_work_reason2);
                break;
            case 0x03:
                tip = getResources().getString(R.string.stop_work_reason3);
                break;
            case 0x04:
                tip = getResources().getString(R.string.stop_work_reason4);
                break;
            case 0x05:
                tip = getResources().getString(R.string.stop_work_reason5);
                break;
            case 0x06:
                tip = UiUtil.getString(R.string.finish_tip_robot_xk);
                break;
            case 0x07:
                tip = getResources().getString(R.string.stop_work_reason6);
                break;
            case 0x08:
                tip = UiUtil.getString(R.string.finish_tip_uncompleted);
                break;
            case 9:
                tip = "主机不在充电座上，无法执行预约";
                break;
            case 10:
                tip = "完成探索模式";
                break;
            default:
                tip = getResources().getString(R.string.stop_work_reason1);
                break;
        }
        return tip;
    }

    /**
     * Drops the first offset bytes of the decoded packet and re-encodes the rest; for example,
     * with offset 1, decoded [type, A, B] becomes the Base64 of [A, B]. It expects at least offset
     * decoded bytes.
     */
    private String parseBase64Data(String data, int offset) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // Null or empty input has already returned "", so the decode only sees a non-empty packet.
        byte[] resultBuffer = Base64.decode(data, Base64.DEFAULT);
        //去掉前offset个字节
        byte[] newData = new byte[resultBuffer.length - offset];
        System.arraycopy(resultBuffer, offset, newData, 0, newData.length);
        // NO_WRAP keeps the result on one line, without the line breaks that DEFAULT would insert.
        return Base64.encodeToString(newData, Base64.NO_WRAP);
    }

    public int getBits(byte b, int offset) {
        // The shift binds tighter than &, so this is (b >>> offset) & 3. b is sign-extended to
        // int, but the mask keeps just two bits, so the result is 0..3; for example, (byte)0xC0
        // with offset 6 gives 3.
        return b >>> offset & 0x3;
    }
}
