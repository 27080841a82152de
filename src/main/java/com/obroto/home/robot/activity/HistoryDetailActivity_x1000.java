/*
 * Shows the details of one past cleaning run. initData takes the record kept on the application
 * object, fills in the date, start and stop reasons, duration, area and power mode, and keeps the
 * record's Base64 map segments in mapArray. On the first window focus, onWindowFocusChanged reads
 * the working device's robot configuration and passes the work to one of several decoders chosen
 * by its history map type. Each decoder reads the first decoded byte of a segment as its type,
 * expands the grid data into Coordinate cells and, depending on the format, collects route points
 * and keeps wall and area segments in fields for drawing. All decoders except drawHistoryMapX7
 * parse on the computation scheduler and draw on the main thread, and updateSlamX8 grows the
 * shared bounds minX..maxY and hands them to the map view.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.able.DeviceUtils;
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
import com.obroto.home.robot.view.MapViewX1000;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HistoryDetailActivity_x1000 extends BackBaseActivity {
    /**
     * Log tag taken from the class name.
     */
    private final String TAG = HistoryDetailActivity_x1000.class.getSimpleName();
    /**
     * Whole Base64 segment of type 3 as received, type byte included; parseBase64Data drops that
     * byte before the view draws the walls. It is written during parsing on the computation thread
     * and read afterwards in onSuccess.
     */
    private String virtualData;
    /**
     * Whole Base64 segment of type 7 for the X9 and X801 formats, stored untouched and stripped of
     * its type byte only when drawn.
     */
    private String cleanAreaData;
    /**
     * Whole Base64 segment of type 6 for the X9 and X801 formats; it stays null for the other
     * formats, which makes parseBase64Data return an empty string for it.
     */
    private String forbiddenAreaData;
    /**
     * The views below are bound by ButterKnife from the layout returned by getLayoutId; mapView is
     * the target of every draw call in the decoders.
     */
    @BindView(R.id.mv_history_detail)
    MapViewX1000 mapView;
    @BindView(R.id.tv_end_reason)
    TextView tv_end_reason;
    @BindView(R.id.tv_start_reason)
    TextView tv_start_reason;
    @BindView(R.id.tv_clean_time)
    TextView tv_clean_time;
    @BindView(R.id.tv_lean_area)
    TextView tv_lean_area;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tv_powermode)
    TextView tv_powermode;
    @BindView(R.id.tv_history_date)
    TextView tv_history_date;
    @BindView(R.id.iv_cleaning_flag)
    ImageView iv_cleaning_flag;
    /**
     * Base64 map segments of the record, set only in initData; it stays null when the application
     * holds no record, and every decoder then skips parsing.
     */
    private String[] mapArray;
    private byte[] slamBytes;
    private byte[] roadBytes;
    /**
     * Set on the first focus change so the map is decoded and drawn once per activity instance,
     * even though the window can gain focus many times.
     */
    private boolean isDrawMap;

    private List<Integer> historyPointsList;
    /**
     * The four bounds are shared by all decoders. updateSlamX8 treats all four at zero as unset,
     * seeds them from the first coordinate and then only widens them, while drawHistoryMapX8
     * overwrites them with the grid size.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    /**
     * Area unit passed to DataUtils.formateArea; it is read from shared preferences, with "m²" as
     * the fallback when empty.
     */
    private String selectedUnit;
    /**
     * Four-byte value from a type 11 segment of the X9 format; any value above zero switches the
     * final draw to drawMapWithCheckRoom.
     */
    private int checkRoomIds = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Map decoding starts here instead of in initData. isDrawMap is set before the dispatch, so a
     * later focus change never starts a second decode, even when the first one drew nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isDrawMap) {//防止绘制图像被重复调用
            return;
        }
        isDrawMap = true;
        // Both values come from the robot bean matched by the product key of the working device;
        // the same lookup chain runs twice.
        int historyMapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getHistoryMapType();
        String robotType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getRobotType();
        mapView.setRobotType(robotType);
        // Type 1 selects X8, 2 selects X7, 3 selects X9, 4 selects X801 or X660 and 5 selects
        // W450; any other value leaves the map empty.
        switch (historyMapType) {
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
                // Type 4 is shared by two formats that differ in route parsing and extra drawing,
                // so the robot type string picks between them: "A8s" goes to the X660 decoder and
                // every other type goes to X801.
                if (robotType.equals("A8s"))
                    drawHistoryMapX660();
                else
                    drawHistoryMapX801();
                break;
            case 5:
                drawHistoryMapW450();
                break;
        }
    }

    /**
     * Decodes the X9 format. Segments are processed in array order, so a later type 1 header
     * overwrites the origin and line count, while its grid bytes are appended after the earlier
     * ones in temp. Grid pairs of (type, count) are expanded by filling y from 0 to linecount - 1
     * before advancing x. Route blocks of type 12 go through parseRoad, and wall, forbidden-area
     * and clean-area segments are only stored. Grid cells are measured into the bounds before the
     * route is appended, so the route never widens them.
     */
    private void drawHistoryX9() {
        Single.create((SingleOnSubscribe<List<Coordinate>>) emitter -> {
            List<Byte> temp = new ArrayList<>();
            List<Coordinate> mapList = new ArrayList<>();
            List<Coordinate> rList = new ArrayList<>();
            int StartX = 0;
            int StartY = 0;
            int linecount = 0;
            // A null or empty array skips all parsing; an empty list is still emitted and drawn.
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s != null) {
                        byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                        // The first decoded byte is the segment type; the mask turns it into
                        // 0..255 so values above 127 compare correctly.
                        int type = destBytes[0] & 0xff;
                        LogUtils.e(TAG, "数据类型。。。。。。：" + type);
                        //起始坐标及列数
                        if (type == 1) {
                            // Header layout: bytes 1–2 hold origin X, bytes 3–4 origin Y and bytes
                            // 5–6 the cells per column; every byte from index 7 on is grid data.
                            StartX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            StartY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            linecount = DataUtils.bytesToInt(new byte[]{destBytes[5], destBytes[6]}, 0);
                            LogUtils.d(TAG, "左上角坐标为：" + StartX + "   " + StartY + "  line count:    " + linecount);
                            for (int i = 7; i < destBytes.length; i++) {
                                temp.add(destBytes[i]);
                            }

                        }

                        //路径数据
                        if (type == 12) {
                            // Drops the type byte so that parseRoad can start its first block at
                            // index 0.
                            byte[] tempArray = Arrays.copyOfRange(destBytes, 1, destBytes.length);
                            parseRoad(tempArray, rList, 0);
                        }
                        //虚拟墙数据
                        if (type == 3) {
                            // Kept as the whole Base64 string; the type byte is stripped only in
                            // onSuccess.
                            virtualData = s;
                            LogUtils.d(TAG, "虚拟墙数据：   " + s);
                        }

                        if (type == 6) {//禁扫区域
                            forbiddenAreaData = s;
                            LogUtils.d(TAG, "禁区数据为：   " + s);

                        }
                        if (type == 7) {//划区数据
                            cleanAreaData = s;
                            LogUtils.d(TAG, "划区数据为：   " + s);
                        }
                        //充电座
                        if (type == 5) {
                            // The dock is drawn right away with its Y negated, matching the
                            // negated Y used for route points.
                            int chargeX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            int chargeY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            mapView.drawChargePort(chargeX, -chargeY, true);
                        }
                        //多选房间数据
                        if (type == 11) {
                            // Uses the four-byte overload of bytesToInt; if it throws,
                            // checkRoomIds keeps its previous value, zero by default.
                            try {
                                checkRoomIds = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2], destBytes[3], destBytes[4]});
                            } catch (Exception e) {
                            }
                        }
                    }


                }
            }
            // x counts columns and y the position inside a column.
            int x = 0;
            int y = 0;
            if (temp.size() > 0) {
                for (int i = 1; i < temp.size(); i = i + 2) {
                    //type代表类型； num表示该类型点的个数

                    int type = temp.get(i - 1) & 0xff;
                    // Bytes are read as (type, count) pairs starting at index 0; the step of 2
                    // from i = 1 keeps each pair together, and a trailing unpaired byte is
                    // ignored.
                    int num = temp.get(i) & 0xff;

                    for (int j = 0; j < num; j++) {
                        // Types 0, 3 and 4 advance the position but add no cell. Example with
                        // linecount 3, StartX 10, StartY 5 and pairs (1,2),(2,2): the cells are
                        // (10,-5,1), (10,-4,1) and (10,-3,2), and then, after the column wraps,
                        // (9,-5,2).
                        if (type != 0 && type != 3 && type != 4) {
                            mapList.add(new Coordinate(StartX - x, y - StartY, type));
                        }
                        // When y reaches the last position of the column, it resets to 0 and x
                        // moves on, so a linecount of zero or one advances x on every cell.
                        if (y < linecount - 1) {
                            y++;
                        } else {
                            x++;
                            y = 0;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " + 0);
            // Bounds are computed here from grid cells only, before the route from rList is
            // appended on the next line.
            updateSlamX8(mapList, 0);
            mapList.addAll(rList);
            emitter.onSuccess(mapList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> mapList) {
                        // Walls, forbidden areas and clean areas are drawn from their stored
                        // segments with the leading type byte removed; a missing segment yields an
                        // empty string.
                        mapView.setNeedEndPoint(false);
                        String realvirtual = parseBase64Data(virtualData, 1);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + realvirtual);
                        mapView.drawVirtualWall(realvirtual);
                        String realforbidden = parseBase64Data(forbiddenAreaData, 1);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + realforbidden);
                        mapView.drawForbiddenArea(realforbidden);
                        String realcleanarea = parseBase64Data(cleanAreaData, 1);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + realcleanarea);
                        mapView.drawCleanArea(realcleanarea);
                        HistoryRecordBean mHistoryRocordBean = (HistoryRecordBean) getIntent().getSerializableExtra("Record");
                        try {
                            // A positive room value from a type 11 segment draws the map through
                            // drawMapWithCheckRoom; otherwise the plain drawMap is used.
                            if (checkRoomIds > 0)
                                mapView.drawMapWithCheckRoom(mapList, checkRoomIds, 123456789L);
                            else
                                mapView.drawMap(mapList);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Parses route blocks recursively from postion. Byte 0 of a block is its kind, bytes 1–2 the
     * point count, followed by that many points of four bytes each, X then Y. Only kind 0 is read;
     * other kinds are skipped by the same length. Example: a kind 0 block at 0 with count 2 reads
     * points at 3 and 7, and the next block starts at 11. Recursion stops when the next index
     * reaches the end of the array.
     */
    private void parseRoad(byte[] tempArray, List<Coordinate> rList, int postion) {
        int count = DataUtils.bytesToInt(new byte[]{tempArray[postion + 1], tempArray[postion + 2]}, 0);//路径点数

        // The kind byte is compared as a signed byte, so only an exact 0 selects this branch.
        if (tempArray[postion] == 0) { //直线

            boolean isFirst = true;
            for (int i = postion + 3; i < count * 4 + postion + 3; i += 4) {

                int entity_x;
                int entity_y;
                entity_x = DataUtils.bytesToInt(new byte[]{tempArray[i], tempArray[i + 1]}, 0);
                entity_y = DataUtils.bytesToInt(new byte[]{tempArray[i + 2], tempArray[i + 3]}, 0);

                // A point with either coordinate equal to 32766 is not stored, but it makes the
                // next stored point start a new stroke.
                if (entity_x == 32766 || entity_y == 32766) {
                    isFirst = true;
                } else if (isFirst) {
                    isFirst = false;
                    // Type -1 marks the first point of a stroke and type 5 a continued point; Y is
                    // negated like the grid and dock.
                    rList.add(new Coordinate(entity_x, -entity_y, -1));

                } else {
                    rList.add(new Coordinate(entity_x, -entity_y, 5));
                }
            }
        }

        // The next block's offset is computed from count even when the kind was skipped.
        int index = postion + 3 + count * 4;
        if (index < tempArray.length) {
            parseRoad(tempArray, rList, index);
        }

    }


    /**
     * Decodes the X8 format, which uses only type 1 segments of at least seven bytes. Cells are
     * placed from (0,0) without an origin offset in rows of column cells, and the bounds are set
     * to the grid size instead of being measured.
     */
    private void drawHistoryMapX8() {
        Single.create((SingleOnSubscribe<List<Coordinate>>) emitter -> {

            List<Byte> temp = new ArrayList<>();

            List<Coordinate> mapList = new ArrayList<>();

            int column = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s != null) {
                        byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                        if (destBytes.length < 7) {// 避免抛异常
                            LogUtils.e(TAG, "数据异常。。。。。。。");
                        } else {
                            int type = destBytes[0] & 0xff;
                            if (type != 1) {
                                LogUtils.e(TAG, "包含路径数据。。。。。。。。");
                            } else {
                                //起始坐标及列数
                                int StartX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                                int StartY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                                // The column count uses bytesToInt2, a different helper from the
                                // one used for the origin.
                                column = DataUtils.bytesToInt2(new byte[]{destBytes[5], destBytes[6]}, 0);

                                for (int i = 7; i < destBytes.length; i++) {
                                    temp.add(destBytes[i]);
                                }
                            }
                        }
                    }
                }
            }


            int row = 0;
            int x = 0;
            int y = 0;
            if (temp.size() > 0) {
                // Grid data is read in triples from index 0; only the second byte (value) and
                // third byte (count) are used, and a trailing incomplete triple is ignored.
                for (int i = 2; i < temp.size(); i = i + 3) {
                    //type代表类型； num表示该类型点的个数
                    int val = temp.get(i - 1) & 0xff;
                    int num = temp.get(i) & 0xff;
                    // x only totals the expanded cells for the log line below.
                    x = x + num;
                    for (int j = 0; j < num; j++) {
                        // Example with column 4 and one triple (_,1,6): the cells run from (0,0)
                        // to (3,0), then (0,1) and (1,1), and y ends at 1.
                        if (val != 0) {
                            mapList.add(new Coordinate(row, y, val));
                        }
                        if (row < column - 1) {
                            row++;
                        } else {
                            y++;
                            row = 0;
                        }
                    }
                }
                // Bounds are set directly: X spans 0..column and Y spans 0..y, the row index
                // reached after the last cell. When no grid bytes were found, they keep their
                // earlier values.
                minX = 0;
                maxX = column;
                minY = 0;
                maxY = y;
            }
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " + x);
            emitter.onSuccess(mapList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> mapList) {
                        // Runs on the main thread; the bounds are handed to the view before the
                        // cells are drawn.
                        mapView.updateSlam(minX, maxX, minY, maxY);
                        mapView.setNeedEndPoint(false);
                        mapView.drawMap(mapList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Decodes the X7 format synchronously on the calling thread, here the main thread from
     * onWindowFocusChanged. Each segment carries a line count in byte 1 and packed grid bytes from
     * byte 2, with four 2-bit cells per byte and the highest pair first. Cells are placed with the
     * row index as negative X and the column as Y, then measured by updateSlamX8 and drawn.
     */
    private void drawHistoryMapX7() {
        if (mapArray != null && mapArray.length > 0) {
            List<Byte> temp = new ArrayList<>();
            List<Coordinate> mapList = new ArrayList<>();
            int lineCount = -1;   //点阵图的列数
            for (String s : mapArray) {
                // Empty strings are skipped here as well as null ones.
                if (s == null || s.isEmpty()) {
                    continue;
                }
                byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                // Byte 0 of a segment is not checked; only its length is.
                if (destBytes.length < 2) { //避免抛异常，正常不会出现
                    LogUtils.e(TAG, "数据异常。。。。。。。");
                    continue;
                }
                // The first usable segment fixes the line count; later segments whose byte 1
                // differs are dropped whole.
                if (lineCount != -1 && lineCount != (destBytes[1] & 0xff)) { //每段数据间的列数应相同，不同则跳过该段
                    LogUtils.e(TAG, "lineCount error。。。。。。。");
                    continue;
                }
                lineCount = destBytes[1] & 0xff;
                for (int i = 2; i < destBytes.length; i++) {
                    temp.add(destBytes[i]);
                }
            }

            LogUtils.d(TAG, "LINE COUNT:" + lineCount);
            // Byte 1 counts bytes per row and each byte holds four cells, so a count of 5 gives
            // rows of 20 cells. If every segment was dropped, the value becomes -4, but temp is
            // then empty and no cell is placed.
            lineCount = lineCount * 4;  //4像素单位，要乘4
            int row = 0;
            int x = 0;
            int y = 0;

            if (temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    byte b = temp.get(i);
                    LogUtils.e(TAG, "十六进制字节：" + byteToBit(b));
                    for (int j = 0; j < 4; j++) {

                        // Offsets 6, 4, 2 and 0 read the cells from the highest bit pair down.
                        // Example: byte 0x4B (01 00 10 11) gives values 1, 0, 2 and 3, and the 0
                        // adds no cell.
                        int val = getBits(b, 6 - j * 2);
                        LogUtils.d(TAG, "坐标---x:" + x + "---y---" + y + "---type---" + val);
                        if (val != 0) {
                            // Row y becomes X = -y, and the column x becomes Y.
                            mapList.add(new Coordinate(-y, x, val));
                        }

                        if (x < lineCount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }
                    }

                }
                updateSlamX8(mapList, 0);

            }

            // Called even when no grid bytes were found, passing the bounds as they stand;
            // updateSlamX8 above has already passed them once when at least two cells exist.
            mapView.updateSlam(minX, maxX, minY, maxY);
            mapView.setNeedEndPoint(false);
            mapView.drawMap(mapList);
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " );
        }
    }

    /**
     * Renders the eight bits of b from highest to lowest as a string for the log; 0x4B gives
     * "01001011" and -1 gives "11111111". The mask on each shift keeps sign extension out of the
     * digits.
     */
    public String byteToBit(byte b) {
        return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b) & 0x1);
    }

    /**
     * Crossing-line entries built from type 9 segments of the X801 format. The X801, X660 and W450
     * decoders clear the list first, and the X801 and X660 callbacks draw it on the main thread
     * after parsing has finished.
     */
    private List<VirtualWallBean> mGateBeans;

    /**
     * Decodes the X801 format on the computation scheduler. Type 1 gives the origin, line count
     * and grid triples, type 2 a plain list of route points, types 3, 6 and 7 stored segments,
     * type 5 the dock and type 9 crossing lines. Grid cells and route points are merged into one
     * list before the bounds are measured in onSuccess, so here the route does widen the bounds.
     */
    private void drawHistoryMapX801() {
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        Single.create((SingleOnSubscribe<List<Coordinate>>) emitter -> {
            List<Byte> temp = new ArrayList<>();
            List<Coordinate> mapList = new ArrayList<>();
            List<Coordinate> rList = new ArrayList<>();
            int StartX = 0;
            int StartY = 0;
            int linecount = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {

                    if (s != null) {
                        byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                        int type = destBytes[0] & 0xff;
                        LogUtils.e(TAG, "数据类型。。。。。。：" + type);
                        //起始坐标及列数
                        if (type == 1) {
                            StartX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            StartY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            LogUtils.d(TAG, "左上角坐标为：" + StartX + "   " + StartY);
                            linecount = DataUtils.bytesToInt(new byte[]{destBytes[5], destBytes[6]}, 0);
                            for (int i = 7; i < destBytes.length; i++) {
                                temp.add(destBytes[i]);
                            }
                        }
                        //路径数据
                        if (type == 2) {

                            // Route points are read as four-byte (X, Y) pairs from byte 1, and all
                            // get type 4 with Y negated; this format has no stroke breaks.
                            for (int i = 1; i < destBytes.length; i += 4) {
                                int entity_x = DataUtils.bytesToInt(new byte[]{destBytes[i], destBytes[i + 1]}, 0);
                                int entity_y = DataUtils.bytesToInt(new byte[]{destBytes[i + 2], destBytes[i + 3]}, 0);
                                rList.add(new Coordinate(entity_x, -entity_y, 4));
                            }
                        }
                        //虚拟墙数据
                        if (type == 3) {
                            virtualData = s;
                            LogUtils.d(TAG, "虚拟墙数据：   " + s);
                        }

                        if (type == 6) {//禁扫区域
                            forbiddenAreaData = s;
                            LogUtils.d(TAG, "禁区数据为：   " + s);
                        }
                        if (type == 7) {//划区数据
                            cleanAreaData = s;
                            LogUtils.d(TAG, "划区数据为：   " + s);
                        }
                        //充电座
                        if (type == 5) {
                            int chargeX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            int chargeY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            mapView.drawChargePort(chargeX, -chargeY, true);
                        }
                        //翻越线数据
                        if (type == 9) {
                            // Layout: byte 1 is the entry count, then nine bytes per entry: an id
                            // followed by start X, start Y, end X and end Y, each two bytes.
                            // Example: a count of 2 reads entries at offsets 2 and 11, and parsing
                            // ends at 20.
                            LogUtils.d(TAG, "gate data :  " + Arrays.toString(destBytes));
                            int number = destBytes[1] & 0xff;
                            int location = 2;
                            int gateType = 4;
                            for (int i = 0; i < number; i++) {
                                int gateId = destBytes[location] & 0xff;
                                int startX = DataUtils.bytesToInt(destBytes[location + 1], destBytes[location + 2]);
                                int startY = DataUtils.bytesToInt(destBytes[location + 3], destBytes[location + 4]);
                                int endX = DataUtils.bytesToInt(destBytes[location + 5], destBytes[location + 6]);
                                int endY = DataUtils.bytesToInt(destBytes[location + 7], destBytes[location + 8]);
                                // Y values are negated to match the grid; each entry gets kind 4
                                // and a final argument of 1.
                                mGateBeans.add(new VirtualWallBean(gateId, gateType, new float[]{startX, -startY, endX, -endY}, 1));
                                location = location + 9;
                            }
                        }


                    }

                }

            }

            int x = 0;
            int y = 0;
            if (temp.size() > 0) {
                // Grid bytes are read in triples as in the X8 format, using the second byte as the
                // cell type and the third as its count.
                for (int i = 2; i < temp.size(); i = i + 3) {
                    //type代表类型； num表示该类型点的个数

                    int type = temp.get(i - 1) & 0xff;
                    int num = temp.get(i) & 0xff;

                    for (int j = 0; j < num; j++) {
                        if (type != 0) {
                            // Type 5 is drawn as type 2; the reassignment keeps the value 2 for
                            // the rest of the run, which gives the same result.
                            if (type == 5) {
                                type = 2;
                            }
                            // Cells fill X across linecount positions before Y moves on. Example
                            // with linecount 2, StartX 3, StartY 1 and triple (_,5,3): (3,-1,2),
                            // (4,-1,2) and then (3,0,2).
                            mapList.add(new Coordinate(x + StartX, y - StartY, type));
                        }
                        if (x < linecount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " + 0);
            mapList.addAll(rList);
            emitter.onSuccess(mapList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> mapList) {
                        // Bounds cover both grid cells and route points here, because the two were
                        // merged before emitting.
                        updateSlamX8(mapList, 0);
                        mapView.setNeedEndPoint(false);
                        mapView.drawMap(mapList);
                        String realvirtual = parseBase64Data(virtualData, 1);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + realvirtual);
                        mapView.drawVirtualWall(realvirtual);
                        String realforbidden = parseBase64Data(forbiddenAreaData, 1);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + realforbidden);
                        mapView.drawForbiddenArea(realforbidden);
                        String realcleanarea = parseBase64Data(cleanAreaData, 1);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + realcleanarea);
                        mapView.drawCleanArea(realcleanarea);
                        mapView.getmGateHelper().drawGate(mGateBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Decodes the X660 format, which shares the X801 layout for header, grid, dock and walls but
     * splits its route into strokes. It stores no forbidden or clean areas and fills no crossing
     * lines. Since no other decoder runs in the same instance, the matching draw calls in
     * onSuccess receive empty input.
     */
    private void drawHistoryMapX660() {
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        Single.create((SingleOnSubscribe<List<Coordinate>>) emitter -> {
            List<Byte> temp = new ArrayList<>();
            List<Coordinate> mapList = new ArrayList<>();
            List<Coordinate> rList = new ArrayList<>();
            int StartX = 0;
            int StartY = 0;
            int linecount = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s != null) {
                        byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                        int type = destBytes[0] & 0xff;
                        LogUtils.e(TAG, "数据类型。。。。。。：" + type);
                        //起始坐标及列数
                        if (type == 1) {
                            StartX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            StartY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            LogUtils.d(TAG, "左上角坐标为：" + StartX + "   " + StartY);
                            linecount = DataUtils.bytesToInt(new byte[]{destBytes[5], destBytes[6]}, 0);
                            for (int i = 7; i < destBytes.length; i++) {
                                temp.add(destBytes[i]);
                            }
                        }

                        //路径数据
                        if (type == 2) {
                            // tag marks that the next stored point starts a new stroke.
                            boolean tag = false;
                            for (int i = 1; i < destBytes.length; i = i + 4) {
                                int entity_x = DataUtils.bytesToInt(new byte[]{destBytes[i], destBytes[i + 1]}, 0);
                                int entity_y = DataUtils.bytesToInt(new byte[]{destBytes[i + 2], destBytes[i + 3]}, 0);
                                // The first point of the segment and any point with a coordinate
                                // of 32766 are skipped, and each of them sets tag.
                                if (entity_x == 32766 || entity_y == 32766) {
                                    tag = true;
                                    continue;
                                }else if (i == 1){
                                    tag = true;
                                    continue;
                                }
                                int type_value = 5;
                                if (tag) {
                                    tag = false;
                                    // The first stored point after a break gets type -1, except
                                    // when nothing is stored yet, where it gets 5. Example: points
                                    // P0, P1, P2, a 32766 point and P4 give P0 skipped, P1 as 5,
                                    // P2 as 5 and P4 as -1.
                                    type_value = rList.size() == 0 ? 5 : -1;
                                }
                                rList.add(new Coordinate(entity_x, -entity_y, type_value));
                            }
                        }
                        //虚拟墙数据
                        if (type == 3) {
                            virtualData = s;
                            LogUtils.d(TAG, "虚拟墙数据：   " + s);
                        }
                        //充电座
                        if (type == 5) {
                            int chargeX = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            int chargeY = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            mapView.drawChargePort(chargeX, -chargeY, true);
                        }
                    }

                }

            }

            int x = 0;
            int y = 0;
            if (temp.size() > 0) {
                for (int i = 2; i < temp.size(); i = i + 3) {
                    //type代表类型； num表示该类型点的个数

                    int type = temp.get(i - 1) & 0xff;
                    int num = temp.get(i) & 0xff;

                    for (int j = 0; j < num; j++) {
                        if (type != 0) {
                            if (type == 5) {
                                type = 2;
                            }
                            mapList.add(new Coordinate(x + StartX, y - StartY, type));
                        }
                        if (x < linecount - 1) {
                            x++;
                        } else {
                            y++;
                            x = 0;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " + 0);
            mapList.addAll(rList);

            emitter.onSuccess(mapList);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Coordinate>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Coordinate> mapList) {
                        updateSlamX8(mapList, 0);
                        mapView.setNeedEndPoint(false);
                        // Route drawing and history mode are switched on in the view before
                        // drawMap.
                        mapView.setNeedDrawRoad(true);
                        mapView.isHistory(true);
                        mapView.drawMap(mapList);
                        String realvirtual = parseBase64Data(virtualData, 1);
                        LogUtils.d(TAG, "REALVIRTUAL:    " + realvirtual);
                        mapView.drawVirtualWall(realvirtual);
                        String realforbidden = parseBase64Data(forbiddenAreaData, 1);
                        LogUtils.d(TAG, "REALFORBIDDEN:   " + realforbidden);
                        mapView.drawForbiddenArea(realforbidden);
                        String realcleanarea = parseBase64Data(cleanAreaData, 1);
                        LogUtils.d(TAG, "REALCLEANAREA:   " + realcleanarea);
                        mapView.drawCleanArea(realcleanarea);
                        mapView.getmGateHelper().drawGate(mGateBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Decodes the W450 format. The header stores Y before X, route points and the dock swap and
     * negate their axes, and the grid fills Y before X. Type 7 is drawn at once as a clean area
     * instead of being stored. Grid cells and route points are emitted separately inside a
     * SaveMapDataBean.
     */
    private void drawHistoryMapW450() {
        if (mGateBeans == null) {
            mGateBeans = new ArrayList<>();
        }
        mGateBeans.clear();
        Single.create((SingleOnSubscribe<SaveMapDataBean>) emitter -> {
            List<Byte> temp = new ArrayList<>();
            List<Coordinate> mapList = new ArrayList<>();
            List<Coordinate> rList = new ArrayList<>();
            int StartX = 0;
            int StartY = 0;
            int linecount = 0;
            if (mapArray != null && mapArray.length > 0) {
                for (String s : mapArray) {
                    if (s != null) {
                        byte[] destBytes = Base64.decode(s, Base64.DEFAULT);
                        int type = destBytes[0] & 0xff;
                        LogUtils.e(TAG, "数据类型。。。。。。：" + type);
                        //起始坐标及列数
                        if (type == 1) {
                            // Bytes 1–2 are the Y origin and bytes 3–4 the X origin, the reverse
                            // of the other formats.
                            StartY = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            StartX = DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            LogUtils.d(TAG, "左上角坐标为：" + StartY + "   " + StartX);
                            linecount = DataUtils.bytesToInt(new byte[]{destBytes[5], destBytes[6]}, 0);
                            for (int i = 7; i < destBytes.length; i++) {
                                temp.add(destBytes[i]);
                            }
                        }
                        //路径数据
                        if (type == 2) {
                            for (int i = 1; i < destBytes.length; i = i + 4) {
                                int entity_x = DataUtils.bytesToInt(new byte[]{destBytes[i], destBytes[i + 1]}, 0);
                                int entity_y = DataUtils.bytesToInt(new byte[]{destBytes[i + 2], destBytes[i + 3]}, 0);
                                // Raw X and Y swap places and both are negated, so a raw (a, b)
                                // becomes (-b, -a).
                                rList.add(new Coordinate(-entity_y, -entity_x, 4));

                            }
                        }

                        //充电座
                        if (type == 5) {
                            // The second value is negated here and again in the call, so the dock
                            // is drawn at (first raw value, second raw value). The view's robot
                            // type is set to "W450" only when a dock segment exists.
                            int chargeY = DataUtils.bytesToInt(new byte[]{destBytes[1], destBytes[2]}, 0);
                            int chargeX = -DataUtils.bytesToInt(new byte[]{destBytes[3], destBytes[4]}, 0);
                            mapView.setRobotType("W450");
                            mapView.drawChargePort(chargeY, -chargeX, true);
                        }
                        //清扫区域

                        if (type == 7) {
                            // Eight two-byte values from byte 1 are read in order into x1..x4 and
                            // then y1..y4.
                            int x1 = DataUtils.bytesToInt(destBytes[1], destBytes[2]);
                            int x2 = DataUtils.bytesToInt(destBytes[3], destBytes[4]);
                            int x3 = DataUtils.bytesToInt(destBytes[5], destBytes[6]);
                            int x4 = DataUtils.bytesToInt(destBytes[7], destBytes[8]);
                            int y1 = DataUtils.bytesToInt(destBytes[9], destBytes[10]);
                            int y2 = DataUtils.bytesToInt(destBytes[11], destBytes[12]);
                            int y3 = DataUtils.bytesToInt(destBytes[13], destBytes[14]);
                            int y4 = DataUtils.bytesToInt(destBytes[15], destBytes[16]);
                            // The eight values are reordered and negated into the point
                            // layout that drawCleanAreaW450 expects; change this order together
                            // with it.
                            float[] pointsF = new float[]{-x2, -x1, -x4, -x3, -y2, -y1, -y4, -y3};
                            LogUtils.d(TAG, "清扫区域坐标: " + Arrays.toString(pointsF));
                            mapView.drawCleanAreaW450(pointsF);
                        }
                    }
                }
            }

            int x = 0;
            int y = 0;
            if (temp.size() > 0) {
                for (int i = 2; i < temp.size(); i = i + 3) {
                    //type代表类型； num表示该类型点的个数

                    int type = temp.get(i - 1) & 0xff;
                    int num = temp.get(i) & 0xff;

                    for (int j = 0; j < num; j++) {
                        if (type != 0) {
                            // Y fills linecount positions before X moves on, and Y is negated.
                            // Example with linecount 2, StartX 1, StartY 2 and triple (_,1,3):
                            // (-1,-2), (-1,-3) and then (0,-2).
                            mapList.add(new Coordinate(x - StartX, -y - StartY, type));
                        }
                        if (y < linecount - 1) {
                            y++;
                        } else {
                            x++;
                            y = 0;
                        }
                    }
                }
            }
            LogUtils.e(TAG, "字节数：   " + temp.size() + "-----总点数：  " + 0);
            emitter.onSuccess(new SaveMapDataBean(mapList, rList));
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SaveMapDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SaveMapDataBean mapList) {
                        // The bean's map list holds the grid cells followed by the route.
                        updateSlamX8(mapList.getMapList(), 0);
                        // The bounds are measured from the bean's map list before it is drawn.
                        mapView.setNeedEndPoint(false);
                        mapView.drawMap(mapList.getMapList());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Widens the shared bounds to cover every coordinate in mapData and passes them to the view.
     * Lists with fewer than two entries change nothing and make no view call. All four bounds at
     * zero count as unset and are first seeded from the first coordinate; otherwise the bounds
     * only grow. Example: starting from zero, (3,-1), (4,-1) and (3,0) give minX 3, maxX 4, minY
     * -1 and maxY 0.
     */
    public void updateSlamX8(List<Coordinate> mapData, int calOffsetX) {

        if (mapData != null && mapData.size() >= 2) {
            if (minX == 0 && minY == 0 && maxX == 0 && maxY == 0) {
                Coordinate firstCoordinate = mapData.get(0);
                minX = firstCoordinate.getX();
                minY = firstCoordinate.getY();
                maxX = firstCoordinate.getX();
                maxY = firstCoordinate.getY();
                LogUtils.d(TAG, "data is  clear, and  need to reset all params");
            }

            for (int which = 0; which < mapData.size(); which++) {
                Coordinate coordinate = mapData.get(which);
                int x = coordinate.getX();
                int y = coordinate.getY();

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
    }


    /**
     * Fills the text fields from the record kept by the application object and sets mapArray for
     * the decoders. With no record, the fields keep their layout text and mapArray stays null.
     */
    @Override
    public void initData() {
        selectedUnit = SpUtils.getSpString(context, "SelectedUnit");
        if (TextUtils.isEmpty(selectedUnit)) {
            selectedUnit = "m²";
        }
        historyPointsList = new ArrayList<>();
        // Restore is turned off on the view before any map data arrives.
        mapView.setNeedRestore(false);
        HistoryRecordBean mHistoryRocordBean = MyApplication.getInstance().getmHistoryRocordBean();
        if (mHistoryRocordBean != null) {
            mapArray = mHistoryRocordBean != null ? mHistoryRocordBean.getMapDataArray() : new String[0];
            // Logged before any decoder runs, so the bounds are still at their initial values.
            LogUtils.e(TAG, "getDate===:" + minX + "<--->" + maxX + "<--->" + minY + "<--->" + maxY + "<--->");
            // The start time is in seconds; generateTime scales it to milliseconds.
            String generateTime = generateTime(mHistoryRocordBean.getStartTime() , TimeUtil.getDateFormFull());
            tv_title.setText(R.string.history_detail_title);
            tv_history_date.setText(generateTime);
            //结束原因
            tv_end_reason.setText(gerRealErrorTip(mHistoryRocordBean.getStopCleanReason()));
            tv_start_reason.setText(gerRealStartTip(mHistoryRocordBean.getStartCleanReason()));
            // A non-zero error code replaces the stop-reason text set just above with the device
            // error text.
            int errorCode = mHistoryRocordBean.getErrorCode();
            if (errorCode != 0 ){
                tv_end_reason.setText(DeviceUtils.getErrorText(this,errorCode,""));
            }
            tv_clean_time.setText(DataUtils.toTimeText(mHistoryRocordBean.getCleanTotalTime()));

            // Some robots report area in hundredths; the value is then divided as a float, so 1234
            // shows as 12.34 before formatting.
            if (MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).isNeedDivide100()) {
                tv_lean_area.setText(DataUtils.formateArea((float) mHistoryRocordBean.getCleanTotalArea() / 100, selectedUnit));
            } else {
                tv_lean_area.setText(DataUtils.formateArea(mHistoryRocordBean.getCleanTotalArea(), selectedUnit));

            }
            iv_cleaning_flag.setImageResource(DataUtils.getStopReasonImg(mHistoryRocordBean.getStopCleanReason()));

            // The power mode line is set only when DataUtils returns a non-empty name.
            String perforname = DataUtils.getPerformanceMode(mHistoryRocordBean.getPowerMode());
            if (!TextUtils.isEmpty(perforname)) {
                tv_powermode.setText(getString(R.string.setting_aty_performance) + ":" + perforname);
            }
        }
    }

    /**
     * Formats a time in seconds since the epoch with the given pattern, using the default locale
     * and time zone of SimpleDateFormat; a time of 60 becomes the date 60000 ms after the epoch.
     */
    public String generateTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time * 1000));
    }


    /**
     * Maps the start reason code to a string. Codes 1 to 9 use the matching start_work_reason
     * string, 10 uses the point-to-go string, and any other value falls back to the text for code
     * 1.
     */
    private String gerRealStartTip(int stopCleanReason) {
        String stopWorkTime = "";
        switch (stopCleanReason) {
            case 1:
                stopWorkTime = getResources().getString(R.string.start_work_reason1);
                break;
            case 2:
                stopWorkTime = getResources().getString(R.string.start_work_reason2);
                break;
            case 3:
                stopWorkTime = getResources().getString(R.string.start_work_reason3);
                break;
            case 4:
                stopWorkTime = getResources().getString(R.string.start_work_reason4);
                break;
            case 5:
                stopWorkTime = getResources().getString(R.string.start_work_reason5);
                break;
            case 6:
                stopWorkTime = getResources().getString(R.string.start_work_reason6);
                break;
            case 7:
                stopWorkTime = getResources().getString(R.string.start_work_reason7);
                break;
            case 8:
                stopWorkTime = getResources().getString(R.string.start_work_reason8);
                break;
            case 9:
                stopWorkTime = getResources().getString(R.string.start_work_reason9);
                break;
            case 10:
                stopWorkTime = getResources().getString(R.string.setting_point_to_go);
                break;
            default:
                stopWorkTime = getResources().getString(R.string.start_work_reason1);
                break;
        }
        return stopWorkTime;
    }


    /**
     * Maps the stop reason code to a string. Codes 1 to 5 use stop_work_reason1 to 5, code 7 uses
     * stop_work_reason6, codes 6 and 8 to 12 use other strings through UiUtil, and any other value
     * falls back to the text for code 1.
     */
    private String gerRealErrorTip(int stopCleanReason) {
        String errorTime = "";
        switch (stopCleanReason) {
            case 1:
                errorTime = getResources().getString(R.string.stop_work_reason1);
                break;
            case 2:
                errorTime = getResources().getString(R.string.stop_work_reason2);
                break;
            case 3:
                errorTime = getResources().getString(R.string.stop_work_reason3);
                break;
            case 4:
                errorTime = getResources().getString(R.string.stop_work_reason4);
                break;
            case 5:
                errorTime = getResources().getString(R.string.stop_work_reason5);
                break;
            case 6:
                errorTime = UiUtil.getString(R.string.finish_tip_robot_xk);
                break;
            case 7:
                errorTime = getResources().getString(R.string.stop_work_reason6);
                break;
            case 8:
                errorTime = UiUtil.getString(R.string.finish_tip_uncompleted);
                break;
            case 9:
                errorTime = UiUtil.getString(R.string.console_not_on_charging);
                break;
            case 10:
                errorTime = UiUtil.getString(R.string.complete_the_exploration_mode);
                break;
            case 11:
                errorTime = UiUtil.getString(R.string.cleaning_up_conflicts);
                break;
            case 12:
                errorTime = UiUtil.getString(R.string.positioning_failed);
                break;
            default:
                errorTime = getResources().getString(R.string.stop_work_reason1);
                break;
        }
        return errorTime;
    }


    /**
     * Puts the view in map mode and turns route drawing on; drawHistoryMapX660 switches route
     * drawing on again in its callback.
     */
    @Override
    public void initView() {
        mapView.setmOT(MapViewX1000.OT.MAP);
        mapView.setNeedDrawRoad(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_detail_x1000;
    }

    /**
     * Decodes data, drops the first index bytes and re-encodes the rest without line breaks;
     * callers pass 1 to drop the segment type byte. Null or empty input gives an empty string.
     * Example: bytes [3, a, b, c] become the Base64 of [a, b, c].
     */
    private String parseBase64Data(String data, int index) {
        if (TextUtils.isEmpty(data)) return "";
        byte[] srcValueBytes = Base64.decode(data, Base64.DEFAULT);
        byte[] valueBytes2 = new byte[srcValueBytes.length - index];
        System.arraycopy(srcValueBytes, index, valueBytes2, 0, valueBytes2.length);
        return Base64.encodeToString(valueBytes2, Base64.NO_WRAP);
    }


    /**
     * Returns the two bits of b starting at bit pos. The unsigned shift works on the sign-extended
     * int, but the mask keeps only the low two bits, so a negative byte such as 0xC0 still yields
     * 3 at pos 6.
     */
    public int getBits(byte b, int pos) {
        // 0x03 -->二进制：0011
        return (b >>> pos) & 0x03;
    }

}
