/*
 * Fetches a robot's cleaning history from the IlifeAli SDK and decodes it into per-block
 * coordinate lists, in one variant for X9 maps and one for X802 maps. When the SDK answers with a
 * map of block index to byte-carrying beans, the SDK callback starts a fixed pool with one thread
 * per block. It runs a parser task for each block and blocks on a CountDownLatch until every task
 * has counted down, then delivers the filled result object. The volatile isStop flag is shared
 * between the caller and the workers, so cancelOrFinish can make running parsers stop adding
 * points before the pool and results are released.
 */
package com.obroto.home.robot.respository;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX802;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.bean.CleaningDataX802;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryMapX9Repository {
    private String TAG = "MapX9PresenterHelper";

    /**
     * Result objects written concurrently by the parser tasks, one block list per task; they are
     * created at the start of each successful fetch and nulled by cancelOrFinish.
     */
    private CleaningDataX9 dataX9;
    private CleaningDataX802 dataX802;

    /**
     * Pool and latch are replaced on every non-empty fetch, and the latch count equals the number
     * of submitted tasks so await returns only after each task counts down.
     */
    private ExecutorService fixedThread;
    private CountDownLatch countDownLatch;

    /**
     * Written by the caller's thread and read inside worker loops, hence volatile; it is cleared
     * at the start of each fetch.
     */
    private volatile boolean isStop;

    private int pageNo;

    public HistoryMapX9Repository() {
    }

    /**
     * Requests X9 history from startTime up to one minute past now, parses every block in
     * parallel, and reports through onAliResponse from inside the SDK's success callback, which it
     * blocks while waiting.
     */
    public void getHistoryData(final OnAliResponse<CleaningDataX9> onAliResponse, long startTime) {
        // A non-positive start time returns at once without calling either callback.
        if (startTime <= 0) {
            return;
        }
        isStop = false;
        // The end time is now plus 60,000 ms so records stamped just after the request are still
        // included.
        IlifeAli.getInstance().getCleaningHistoryX9(startTime, System.currentTimeMillis() + 1000 * 60, new OnAliResponse<Map<Integer, RealTimeMapBeanX9[]>>() {
            @Override
            public void onSuccess(Map<Integer, RealTimeMapBeanX9[]> historyData) {
                LogUtils.d(TAG, "4444------------数据量：" + historyData.size());
                if (historyData.size() > 0) {
                    dataX9 = new CleaningDataX9();
                    // One thread per block, so a reply with 5 blocks yields a 5-thread pool and a
                    // latch counting down from 5.
                    int threadNum = historyData.size();
                    fixedThread = Executors.newFixedThreadPool(threadNum);
                    countDownLatch = new CountDownLatch(threadNum);
                    boolean reset = false;
                    // reset is reassigned for every non-null bean, so the last one seen decides.
                    // With startTime 5,000 ms and an updateTime of 4 s (4,000 ms after scaling),
                    // reset becomes true.
                    for (Map.Entry<Integer, RealTimeMapBeanX9[]> entry : historyData.entrySet()) {
                        for (RealTimeMapBeanX9 timeMapBeanX9 : entry.getValue()) {
                            if (timeMapBeanX9 != null) {
                                long updateTime = timeMapBeanX9.getUpdateTime() * 1000L;
                                reset = startTime > updateTime;
                            }
                        }
                        // Tasks are submitted for each entry before reset is examined, so workers
                        // may already be parsing when the failure path runs.
                        fixedThread.execute(new ParseRunnable(entry.getValue(), entry.getKey()));
                    }
                    // On reset the caller gets onFailed, and cancelOrFinish raises isStop and
                    // interrupts the pool, so running parsers stop adding points.
                    if (reset) {
                        onAliResponse.onFailed(0, "地图更新的StartTime比实时地图的UpdateTime时间新");
                        cancelOrFinish();
                    } else {
                        try {
                            LogUtils.d(TAG, "确保方法不是在主线程调用，避免阻塞Ui,阻塞当前线程,等待数据处理完毕----------------");
                            // Blocks this callback thread until every ParseRunnable has called
                            // countDown, including ones that bailed out early because isStop was
                            // set.
                            countDownLatch.await();
                            LogUtils.d(TAG, "数据已经处理完成，线程继续执行-------------------");
                            onAliResponse.onSuccess(dataX9);
                            cancelOrFinish();
                        } catch (InterruptedException e) {
                            onAliResponse.onFailed(0, e.getMessage());
                            LogUtils.e(TAG, "线程被中断-----------------");
                        }
                    }
                } else {
                    onAliResponse.onFailed(0, "historyData size == 0");
                    cancelOrFinish();
                }
            }

            @Override
            public void onFailed(int code, String result) {
                LogUtils.e(TAG, "获取历史路径数据失败：" + result);
                onAliResponse.onFailed(code, result);
            }
        });
    }

    /**
     * Same fetch-parse-wait flow as the X9 variant, using X802 beans and ParseRunnableX802, with
     * no start-time guard and no freshness check.
     */
    public void getHistoryDataX802(final OnAliResponse<CleaningDataX802> onAliResponse, long startTime) {
        isStop = false;
        IlifeAli.getInstance().getCleaningHistoryX802(startTime, System.currentTimeMillis() + 1000 * 60, new OnAliResponse<Map<Integer, RealTimeMapBeanX802[]>>() {
            @Override
            public void onSuccess(Map<Integer, RealTimeMapBeanX802[]> historyData) {
                LogUtils.d(TAG, "4444------------数据量：" + historyData.size());
                if (historyData.size() > 0) {
                    dataX802 = new CleaningDataX802();
                    int threadNum = historyData.size();
                    fixedThread = Executors.newFixedThreadPool(threadNum);
                    countDownLatch = new CountDownLatch(threadNum);
                    for (Map.Entry<Integer, RealTimeMapBeanX802[]> entry : historyData.entrySet()) {
                        fixedThread.execute(new ParseRunnableX802(entry.getValue(), entry.getKey()));
                    }
                    try {
                        LogUtils.e(TAG, "确保方法不是在主线程调用，避免阻塞Ui,阻塞当前线程,等待数据处理完毕----------------");
                        countDownLatch.await();
                        LogUtils.e(TAG, "数据已经处理完成，线程继续执行-------------------");
                        onAliResponse.onSuccess(dataX802);
                        cancelOrFinish();
                    } catch (InterruptedException e) {
                        onAliResponse.onFailed(0, e.getMessage());
                        LogUtils.e(TAG, "线程被中断-----------------");
                    }
                } else {
                    onAliResponse.onFailed(0, "historyData size == 0");
                    cancelOrFinish();
                }
            }

            @Override
            public void onFailed(int code, String result) {
                LogUtils.e(TAG, "获取历史路径数据失败：" + result);
                onAliResponse.onFailed(code, result);
            }
        });
    }

    /**
     * Adapter for single-method listeners: only a successful result reaches onResponse, and
     * onFailed does nothing.
     */
    public void getHistoryData(final OnAliResponseSingle<CleaningDataX9> onResponse, long startTime) {
        getHistoryData(new OnAliResponse<CleaningDataX9>() {
            @Override
            public void onSuccess(CleaningDataX9 historyData) {
                onResponse.onResponse(historyData);
            }

            @Override
            public void onFailed(int code, String result) {

            }
        }, startTime);
    }

    /**
     * isStop stays raised until the next history fetch starts on this instance. The parsed data
     * objects are dropped after delivery.
     */
    public void cancelOrFinish() {
        isStop = true;
        // shutdownNow interrupts the workers; the parsers themselves only react through their
        // isStop checks.
        if (fixedThread != null) fixedThread.shutdownNow();
        dataX9 = null;
        dataX802 = null;
        LogUtils.d(TAG, "cancelOrFinish：页面销毁或者数据处理完成!");
    }

    /**
     * Joins the byte packets of one X802 block into a single buffer and decodes it into
     * coordinates stored in dataX802 under the block's index.
     */
    class ParseRunnableX802 implements Runnable {
        private RealTimeMapBeanX802[] subData;
        private int blockIndex;

        ParseRunnableX802(RealTimeMapBeanX802[] subData, int blockIndex) {
            this.subData = subData;
            this.blockIndex = blockIndex;
        }

        /**
         * Always ends by counting down the latch, whether it parsed, stopped early or was stopped
         * before starting, so the waiting fetch can resume.
         */
        @Override
        public void run() {
            LogUtils.d(TAG, "------------开始解析数据：" + blockIndex);
            if (!isStop) {
                List<Byte> data = new ArrayList<>();
                for (RealTimeMapBeanX802 x802 : subData) {
                    if (isStop) break;
                    if (x802 != null) {
                        // The field is overwritten with each non-null bean's own index, so the
                        // list used later belongs to the last such bean, or to the map key if
                        // none.
                        blockIndex = x802.getBlockIndex();
                        // The first packet is kept whole, header included; later packets drop
                        // their first 8 bytes so the buffer holds one header followed by all
                        // run-length pairs.
                        if (data.isEmpty()) {
                            data.addAll(x802.getAllBytes());
                        } else {
                            List<Byte> allBytes = x802.getAllBytes();
                            for (int i = 8; i < allBytes.size(); i++) {
                                data.add(allBytes.get(i));
                            }
                        }
                    }
                }
                if (!isStop) parseRealTimeData(data);
            }
            countDownLatch.countDown();
        }

        /**
         * Decodes one buffer with this layout: byte 0 is the data type, bytes 2–3 hold startX,
         * bytes 4–5 hold startY and bytes 6–7 hold the cells per row. After that come (type,
         * repeatCount) pairs.
         */
        private void parseRealTimeData(List<Byte> bytes) {
            List<Coordinate> coordinateList = dataX802.getPointList(blockIndex);
            // The block's list is fetched before this check, so an empty buffer leaves it
            // untouched.
            if (bytes == null || bytes.size() == 0) return;

            int dataType = bytes.get(0) & 0xFF;
            LogUtils.d(TAG, "数据类型。。。。。。：" + dataType + " block index  "+blockIndex);
            // Only data type 0 is decoded; any other type leaves the block list unchanged.
            if (dataType != 0) {
                return;
            }
            //byte[1] 保留字段
            int startX = DataUtils.bytesToInt(new byte[]{bytes.get(2), bytes.get(3)}, 0);
            int startY = DataUtils.bytesToInt(new byte[]{bytes.get(4), bytes.get(5)}, 0);
            int row = DataUtils.bytesToInt(new byte[]{bytes.get(6), bytes.get(7)}, 0);

            LogUtils.d(TAG, "左上角坐标为：" + startX + "   " + startY + "  line count:" + "    " + row);
            int rowIndex = 0;
            int lineIndex = 0;
            // i indexes the count byte of each pair and i-1 its type. A trailing odd byte is
            // ignored because i would pass the end. Counts are unsigned, 0 to 255.
            for (int i = 9; i < bytes.size(); i += 2) {
                byte b = bytes.get(i - 1);
                int type = b & 0xFF;
                int repeatCount = bytes.get(i) & 0xFF;
                for (int j = 0; j < repeatCount; j++) {
                    // cells of type 0, 3 and 4 are skipped but still advance the position
                    if (type != 0 && type != 3 && type != 4) {
                        //判断重置条件 根据x，y坐标值是否等于32767判断
                        if ((rowIndex == 32767) & (lineIndex == 32767)) {
                            // Everything collected for this block so far is discarded, and cells
                            // that follow are added to the emptied list.
                            LogUtils.e(TAG, "the map data has been cleaned and reset");
                            coordinateList.clear();
                        } else {
                            if (isStop) {
                                LogUtils.e(TAG, "the page has been destroyed，the data processing will make no sense/the data processing is no longer meaningful!");
                                break;
                            }
                            // With startX 10 and startY 5, rowIndex grows leftward as x = 10 -
                            // rowIndex, and lineIndex maps to y = lineIndex - 5, so the first cell
                            // is (10, -5).
                            coordinateList.add(new Coordinate(startX - rowIndex, lineIndex - startY, type));
                        }
                    }
                    // Positions fill a row of row cells before moving on. With row 3 and a run of
                    // 4 cells, the points are (10,-5), (10,-4), (10,-3) and then (9,-5). If row is
                    // 0 or 1, every cell advances rowIndex.
                    if (lineIndex < row - 1) {
                        lineIndex++;
                        continue;
                    }
                    rowIndex++;
                    lineIndex = 0;
                }
            }
        }
    }

    /**
     * The X9 counterpart of ParseRunnableX802, writing into dataX9. It differs only in which cell
     * types are dropped while decoding.
     */
    class ParseRunnable implements Runnable {
        private RealTimeMapBeanX9[] subData;
        private int blockIndex;

        ParseRunnable(RealTimeMapBeanX9[] subData, int blockIndex) {
            this.subData = subData;
            this.blockIndex = blockIndex;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "------------开始解析数据：" + blockIndex);
            if (!isStop) {
                List<Byte> data = new ArrayList<>();
                for (RealTimeMapBeanX9 x9 : subData) {
                    if (isStop) break;
                    if (x9 != null) {
                        // As in the X802 task, the last non-null bean's index picks the target
                        // list.
                        blockIndex = x9.getBlockIndex();
                        if (data.isEmpty()) {
                            data.addAll(x9.getAllBytes());
                        } else {
                            List<Byte> allBytes = x9.getAllBytes();
                            for (int i = 8; i < allBytes.size(); i++) {
                                data.add(allBytes.get(i));
                            }
                        }
                    }
                }
                if (!isStop) parseRealTimeData(data);
            }
            // Counted down on every path out of run, matching the latch size set from the number
            // of blocks.
            countDownLatch.countDown();
        }

        private void parseRealTimeData(List<Byte> bytes) {
            // The list is taken from the shared dataX9, and each task writes only to the list for
            // its own block index.
            List<Coordinate> coordinateList = dataX9.getPointList(blockIndex);
            if (bytes == null || bytes.size() == 0) return;

            int dataType = bytes.get(0) & 0xFF;
            LogUtils.d(TAG, "数据类型。。。。。。：" + dataType + " block index  "+blockIndex);
            if (dataType != 0) {
                return;
            }
            //byte[1] 保留字段
            int startX = DataUtils.bytesToInt(new byte[]{bytes.get(2), bytes.get(3)}, 0);
            int startY = DataUtils.bytesToInt(new byte[]{bytes.get(4), bytes.get(5)}, 0);
            int row = DataUtils.bytesToInt(new byte[]{bytes.get(6), bytes.get(7)}, 0);

            LogUtils.d(TAG, "左上角坐标为：" + startX + "   " + startY + "  line count:" + "    " + row);
            int rowIndex = 0;
            int lineIndex = 0;
            // Same pair walk as the X802 decoder. Here types 0 and 4 are stored as points too,
            // since only type 3 is left out.
            for (int i = 9; i < bytes.size(); i += 2) {
                byte b = bytes.get(i - 1);
                int type = b & 0xFF;
                int repeatCount = bytes.get(i) & 0xFF;
                for (int j = 0; j < repeatCount; j++) {
                    // cells of type 3 are skipped but still advance the position
                    if (type != 3) {
                        //判断重置条件 根据x，y坐标值是否等于32767判断
                        if ((rowIndex == 32767) & (lineIndex == 32767)) {
                            LogUtils.e(TAG, "the map data has been cleaned and reset");
                            coordinateList.clear();
                        } else {
                            if (isStop) {
                                LogUtils.e(TAG, "the page has been destroyed，the data processing will make no sense/the data processing is no longer meaningful!");
                                break;
                            }
                            // Each stored coordinate carries the raw cell type, so callers can
                            // tell the cell kinds apart.
                            coordinateList.add(new Coordinate(startX - rowIndex, lineIndex - startY, type));
                        }
                    }
                    // The wrap rule matches the X802 decoder, so identical headers and runs give
                    // identical positions in both variants.
                    if (lineIndex < row - 1) {
                        lineIndex++;
                        continue;
                    }
                    rowIndex++;
                    lineIndex = 0;
                }
            }
        }
    }
}
