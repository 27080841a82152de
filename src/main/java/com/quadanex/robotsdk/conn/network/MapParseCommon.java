/*
 * Reassembles binary map and location frames. filterMessageToContent hands each raw frame to the
 * BinaryCallBack, then, under the write lock, skips a session or client-id prefix chosen by the
 * first byte. parseBinaryHead reads a 12-byte pack head and the content. mergerBinaryPack joins
 * consecutive packs of one packID in bytesContent. When the packNO 0 frame closes the message, it
 * builds a BinaryBean, runs an XOR check on closed non-location data and passes the bean to the
 * OnBinaryDataListener. currentPackNO, currentPackID and bytesContent carry over between calls, so
 * packs of one message must arrive in order through the single instance.
 */
package com.quadanex.robotsdk.conn.network;

import android.util.Log;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 地图解析
 */
public class MapParseCommon {

    private static final String TAG = "RobotN/MapParseCommon";

    private int localDeviceID;
    /**
     * Number of the last pack accepted for the open message. It is 0 at start and -1 after a
     * closing pack, and it keeps its last good value when a gap drops bytesContent.
     */
    private int currentPackNO;
    /**
     * Pack id of the open message, reset to 0 when a closing pack is handled; while it is 0, a
     * lone packNO 0 frame of any id is accepted.
     */
    private int currentPackID;
    /**
     * Bytes joined so far for the open message. It is null when no message is open or after a gap,
     * which is how a lost pack is recognised at the close.
     */
    private byte[] bytesContent;
    /**
     * Only the write lock is used; it lets one frame at a time through the shared pack state and
     * byteBuffer.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private OnBinaryDataListener mBinaryDataListener;
    /**
     * Volatile and read once into a local in filterMessageToContent, so a setter call from another
     * thread is seen and cannot turn it null between the check and the call.
     */
    private volatile BinaryCallBack mBinaryCallBack;
    private BinaryBean binaryBean;
    private ByteBuffer byteBuffer;

    private MapParseCommon() {
    }

    public static MapParseCommon getInstance() {
        return ClassHolder.MAP_PARSE_COMMON;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance once, even across threads.
     */
    private static final class ClassHolder {
        static final MapParseCommon MAP_PARSE_COMMON = new MapParseCommon();
    }

    /**
     * Returns a new array with bt1 followed by bt2, e.g. 3 bytes and 2 bytes give 5; neither input
     * is changed.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] merged = new byte[bt1.length + bt2.length];
        //拷贝原来的数据
        System.arraycopy(bt1, 0, merged, 0, bt1.length);
        // 拷贝后来的数据
        System.arraycopy(bt2, 0, merged, bt1.length, bt2.length);
        return merged;
    }

    /**
     * Called once per frame with the head fields; code and version arrive as 0 from
     * parseBinaryHead. For a message sent as packs 1, 2 and then 0, the three contents are joined
     * in that order and delivered at the packNO 0 frame.
     */
    private void mergerBinaryPack(boolean hasSessionHead, BinaryDataType[] binaryDataTypes, int packNO, int packID, byte[] content, int code, int version, int dataLen, int currDevID) {
        // Pack 1 always starts over, replacing any unfinished message.
        if (packNO == 1) {
            currentPackNO = packNO;
            currentPackID = packID;
            bytesContent = content;
        } else if (packNO > 1) {
            // Only the next number with the same id is appended. Anything else drops the collected
            // bytes but keeps currentPackNO, so the close can report the loss.
            if (packNO - currentPackNO == 1 && currentPackID == packID) {
                currentPackNO = packNO;
                bytesContent = byteMerger(bytesContent, content);
            } else {
                bytesContent = null;
            }
        } else {
            // && binds tighter than ||, so a closing pack is taken when its id matches the open
            // message or when no id is open. A negative packNO, from byte values 0x80 to 0xFF,
            // matches no branch and is ignored.
            if (packNO == 0 && currentPackID == packID || (packNO == 0 && currentPackID == 0)) {
                // A message that lost a packet keeps its last good number but holds no bytes.
                boolean packLost = bytesContent == null && currentPackNO > 0;
                // Reset before any return below, so the next message starts fresh.
                currentPackNO = -1;
                currentPackID = 0;
                if (packLost) {
                    Log.e(TAG, "mergerBinaryPack: incomplete message dropped, packID " + packID);
                    return;
                }
                // No earlier packs means a single-frame message whose bytes are just this pack.
                if (bytesContent == null) {
                    bytesContent = content;
                } else {
                    bytesContent = byteMerger(bytesContent, content);
                }
                binaryBean = new BinaryBean(hasSessionHead, binaryDataTypes, packID, code, version, dataLen, bytesContent, currDevID);
                // packNO is 0 here, so parseBinaryHead has marked the second entry COMPLETED; in
                // effect the check runs on every closed message except location data.
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED
                        && binaryDataTypes[0] != BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA) {
                    if (!binaryBean.isDeviceIdVersion() && codeResultForMapError(code, bytesContent)) {
                        binaryBean.setError(-1);
                    }
                }
                if (binaryBean.dataUnAvailable()) {
                    Log.e(TAG, "mergerBinaryPack: --->>没有可用数据");
                    // Cleared on this path too, so a later message cannot append to these bytes.
                    bytesContent = null;
                    return;
                }
                if (mBinaryDataListener != null) {
                    mBinaryDataListener.onBinaryData(binaryBean);
                }
                bytesContent = null;
            }
        }
    }

    /**
     * Masks to 0-255, so a negative byte such as (byte) 0xF0, which is -16, counts as 240.
     */
    private int checkZipCode(byte b) {
        return b & 0xFF;
    }

    /**
     * 处理地图带错误的 地图
     *
     * @param code    code
     * @param content content
     */
    private boolean codeResultForMapError(int code, byte[] content) {
        // XORs every byte, taken as unsigned, and returns true when the result differs from code.
        // Bytes 0x12 and 0x34 give 0x26 (38), and empty content gives 0. With code 0, as
        // parseBinaryHead passes it, any content whose bytes XOR to nonzero is flagged.
        short _tmpCode = 0b0;
        for (byte bite : content) {
            _tmpCode ^= checkZipCode(bite);
        }

        LogUtils.i("binaryMapError10", " 解压前： code=：" + code + "   自己算的code=：" + _tmpCode + "  剩余长度=：" + content.length);
        if (code != _tmpCode) {
            Log.e("binaryMapError10", " 错误解压前： code：" + code + "  自己算的code：" + _tmpCode + "  剩余长度=：" + content.length);
        }
        return code != _tmpCode;
    }

    /**
     * Reads a big-endian head of type (1 byte), pack number (1), pack id (2), device id (4) and
     * data length (4), 12 bytes in all; the rest of the buffer is the content.
     */
    private void parseBinaryHead(ByteBuffer byteBuffer) {
        byte packType = byteBuffer.get();
        byte packNO = byteBuffer.get();
        short packID = byteBuffer.getShort();
        int deviceId = byteBuffer.getInt();
        LogUtils.i(TAG, "当前地图包设备ID：" + deviceId);
        int dataLength = byteBuffer.getInt();
        BinaryDataType[] binaryDataTypes = new BinaryDataType[2];
        binaryDataTypes[0] = BinaryDataType.OTHER;
        binaryDataTypes[1] = BinaryDataType.OTHER;
        LogUtils.i(TAG, "packType：" + packType + " : packNO： " + packNO);
        // Bytes 0x00 to 0x03 map to known kinds; any other byte leaves OTHER.
        if (packType == 0x00) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA;
        }
        if (packType == 0x01) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA;
        }
        if (packType == 0x02) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }
        if (packType == 0x03) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL;
        }
        // 0 marks the closing pack and a positive value a middle pack; a negative byte leaves
        // OTHER.
        if (packNO == 0) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED;
        }
        if (packNO > 0) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_ING;
        }
        // The content is read before the length check, so a frame whose remaining size differs
        // from the declared length, e.g. 90 bytes against 100, is consumed and dropped without
        // touching the pack state.
        int remaining = byteBuffer.remaining();
        byte[] content = new byte[remaining];
        byteBuffer.get(content);
        if (remaining != dataLength) {
            Log.e(TAG, "当前包剩余内容长度与实际剩余内容长度不一致：" + remaining + " : " + dataLength);
            return;
        }
        mergerBinaryPack(true, binaryDataTypes, packNO, packID, content, 0, 0, dataLength, deviceId);
    }

    /**
     * 版本比较大小
     *
     * @param version1
     * @param version2
     */
    private int versionCompareTo(String version1, String version2) {
        // Null becomes empty. Every character except digits and dots is then removed, the text is
        // split on dots, the shorter list is padded with zeros and the parts are compared as
        // numbers: "v1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives 1.
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        version1 = version1.replaceAll("[^\\d.]+", "");
        version2 = version2.replaceAll("[^\\d.]+", "");
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        for (String s : arr1) {
            list1.add(Integer.parseInt(s));
        }
        for (String s : arr2) {
            list2.add(Integer.parseInt(s));
        }
        int length;
        if (list1.size() > list2.size()) {
            length = list1.size();
        } else {
            length = list2.size();
        }
        while (list1.size() < length) {
            list1.add(0);
        }
        while (list2.size() < length) {
            list2.add(0);
        }
        for (int i = 0; i < length; i++) {
            if (list1.get(i) > list2.get(i)) {
                return 1;
            } else if (list1.get(i) < list2.get(i)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 跳过消息头后解析二进制地图数据
     *
     * @param bytesContent
     */
    public void filterMessageToContent(byte[] bytesContent) {
        // The raw frame goes first to the BinaryCallBack (the atha2 home models put it together
        // themselves with map.parser.MapParser).
        BinaryCallBack binaryCallBack = mBinaryCallBack;
        // The callback sees every raw frame, including ones the parse below drops, and runs before
        // the lock is taken.
        if (binaryCallBack != null) {
            binaryCallBack.onBinaryCallBack(bytesContent);
        }
        // The lock covers the whole parse because byteBuffer and the pack state are shared fields;
        // the finally block releases it on the early returns as well.
        readWriteLock.writeLock().lock();
        try {
            byteBuffer = ByteBuffer.wrap(bytesContent);
            // The first byte picks the prefix: 0x00 a session header, 0x01 a client id, and any
            // other value none, so the pack head follows at once.
            byte type = byteBuffer.get();
            if (type == 0x00) {//负载多出字段，跳过处理
                byteBuffer.getInt();//session ID
                short usernameLen = byteBuffer.getShort();
                // Lengths are signed shorts. Zero or negative reads no bytes, and a length past
                // the end drops the frame.
                if (usernameLen > 0) {
                    if (usernameLen > byteBuffer.remaining()) {
                        Log.e(TAG, "filterMessageToContent: invalid username length " + usernameLen);
                        return;
                    }
                    byte[] usernames = new byte[usernameLen];
                    byteBuffer.get(usernames);
                    String username = new String(usernames, StandardCharsets.UTF_8);
                }

                long timestamp = byteBuffer.getLong();
                short tokenName = byteBuffer.getShort();
                if (tokenName > 0) {
                    if (tokenName > byteBuffer.remaining()) {
                        Log.e(TAG, "filterMessageToContent: invalid token length " + tokenName);
                        return;
                    }
                    byte[] token = new byte[tokenName];
                    byteBuffer.get(token);
                    String tokenStr = new String(token, StandardCharsets.UTF_8);
                }

                int len = byteBuffer.remaining();//剩余长度
                if (len > 0) {
                    byte[] byteArr = new byte[len];
                    byteBuffer.get(byteArr);//序列化对象
                }
            } else if (type == 0x01) {
                short usernameLen = byteBuffer.getShort();
                // A negative length would fail the array creation and one past the end would
                // underflow, so both drop the frame.
                if (usernameLen < 0 || usernameLen > byteBuffer.remaining()) {
                    Log.e(TAG, "filterMessageToContent: invalid client id length " + usernameLen);
                    return;
                }
                byte[] bytes = new byte[usernameLen];
                byteBuffer.get(bytes);
                String srcClientId = new String(bytes);
            }
            // 12 is the size of the head that parseBinaryHead reads.
            if (byteBuffer.remaining() < 12) {
                Log.e(TAG, "filterMessageToContent: incomplete pack head " + byteBuffer.remaining());
                return;
            }
            parseBinaryHead(byteBuffer);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * 地图回调
     *
     * @param mBinaryDataListener
     */
    public void setOnBinaryDataListener(OnBinaryDataListener mBinaryDataListener) {
        this.mBinaryDataListener = mBinaryDataListener;
    }

    /**
     * Receives each binary frame as it arrives, before it is put together.
     */
    public void setBinaryCallBack(BinaryCallBack binaryCallBack) {
        this.mBinaryCallBack = binaryCallBack;
    }
}
