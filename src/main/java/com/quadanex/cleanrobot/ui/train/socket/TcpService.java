/*
 * Provides a bound Android service that owns a TCP client socket, writes integer commands to it
 * and parses incoming framed packets on a background thread. A frame is a 4-byte command code
 * (1002, 1003, 2002 or 2004), a 4-byte length and that many payload bytes; SocketReceiver gathers
 * bytes in a large ByteBuffer and walks three steps (find command, read length, collect remaining
 * payload) so frames split across reads are rebuilt. Complete payloads go to the listener's
 * onReceiveData with their command, and a read failure triggers onDisconnected. The socket,
 * address and receiver thread are static, so connect, sendData and disconnect all act on one
 * shared connection.
 */
package com.quadanex.cleanrobot.ui.train.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import com.quadanex.cleanrobot.utils.OnConnectedListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TcpService extends Service {

    /**
     * onBind sets only serverIp, so connect dials this port with the ip from the bind intent.
     */
    protected static int serverPort = 6888;
    private static String serverIp;

    /**
     * Shared by every TcpService instance; connect reuses a non-null socket and creates one only
     * when it is null, which disconnect arranges by closing and clearing it.
     */
    private static Socket socket;
    private static SocketAddress socketAddress;
    /**
     * connect starts a receiver only when this is null, and disconnect drops the reference so the
     * next successful connect starts a new thread.
     */
    private static SocketReceiver receiveThread;
    private static WifiManager wifiManager;
    private BufferedReader reader = null;
    private BufferedWriter writer = null;
    private OnConnectedListener dataListener;
    /**
     * Backs isConnected and gates connect and sendData; it becomes true only after socket.connect
     * succeeds and false in disconnect or on any exception while connecting.
     */
    private boolean connected = false;
    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public TcpService getService() {
            return TcpService.this;
        }

    }

    /**
     * Clears the flag before closing, then closes the streams and socket and resets the shared
     * static state. Closing the socket makes the receiver's blocking read fail, and the cleared
     * socket also ends its loop; an exception while closing is only printed, leaving the fields
     * after the failing step untouched.
     */
    public void disconnect() {
        if (socket != null) {
            try {
                connected = false;
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
                socket.close();
                socket = null;
                socketAddress = null;
                LogUtils.i("TrainRobotBaseActivity", "tcpService socket stop");
                if (receiveThread != null) {
                    receiveThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true without work when already connected. Otherwise it tries only while Wi-Fi is
     * enabled and returns false without trying when it is off or the manager is unavailable. A
     * successful connect (30 s timeout, blocking the caller) sets connected and starts the
     * receiver; any exception closes and clears the socket through disconnect, so the next call
     * starts with a fresh Socket.
     */
    public boolean connect() {
        LogUtils.d("TrainRobotBaseActivity", "isConnect " + connected);
        if (!connected) {
            try {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    if (socket == null) {
                        socket = new Socket();
                    }
                    socketAddress = new InetSocketAddress(serverIp, serverPort);
                    LogUtils.d("TrainRobotBaseActivity", "InetSocketAddress ip  " + serverIp + "  port" + serverPort + "  socket.isConnected() " + socket.isConnected());
                    if (socket != null && !socket.isConnected()) {
                        socket.connect(socketAddress, 30 * 1000);
                        Log.i("TcpService", "RASS socket:" + socket.toString());
                    }
                    LogUtils.d("TrainRobotBaseActivity", "socket.connect ip  " + serverIp + "  port" + serverPort + "  socket.isConnected() " + socket.isConnected());
                    if (socket.isConnected()) {
                        connected = true;
                        if (receiveThread == null) {
                            receiveThread = new SocketReceiver();
                            receiveThread.start();
                        }
                    } else {
                        connected = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("TcpService", e.getMessage() + "");
                disconnect();
                connected = false;
            }
        }
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the ip extra is read here; the port comes from serverPort.
        serverIp = intent.getStringExtra("ip");
        return binder;
    }


    /**
     * Writes the bytes ByteUtils.big_intToByte makes from cmd to the socket and returns true once
     * flushed. When not connected it returns false without writing; a write failure disconnects
     * the shared socket, so connect must succeed before the next send.
     */
    public boolean sendData(int cmd) {
        Log.e("TcpService", "ReceiveSocketDataHandler  sendData = " + cmd);
        boolean result = false;
        if (connected) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                Log.e("TcpService","ReceiveSocketDataHandler  data = "+ByteUtils.toHexString(ByteUtils.big_intToByte(cmd)));
                outputStream.write(ByteUtils.big_intToByte(cmd));
                outputStream.flush();
                LogUtils.d("TcpService", " ReceiveSocketDataHandler sendData result " + cmd);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("TcpService", " sendData result " + e.getMessage());
                disconnect();
            }
        }
        return result;
    }

    public void setDataListener(OnConnectedListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Reads the socket until it fails or is cleared and splits the stream into packets. New bytes
     * are appended at the buffer's limit and parsed from index 0; each step compacts unparsed
     * bytes to the front, with bufferedLength counting them and step, cmd, length, packet and
     * receivedCount carrying a partial packet across reads.
     */
    class SocketReceiver extends Thread {
        final int STEP_FIND_CMD = 0;
        final int STEP_GET_LENGTH = 1;
        final int STEP_SUPPLEMENT_DATA = 2;
        /**
         * 60 MiB (62,914,560 bytes) direct buffer; ints are read in the device's native byte
         * order, and a payload length above this capacity is rejected.
         */
        ByteBuffer buffer = ByteBuffer.allocateDirect(60 * 1024 * 1024).order(ByteOrder.nativeOrder());
        int bufferedLength;
        int step = STEP_FIND_CMD;
        int cmd = 0;
        int length = 0;
        int receivedCount = 0;
        byte[] packet;
        /**
         * Compared with each finished payload's MD5 to skip an identical repeat, except where cmd
         * 2002 or 2004 is exempted.
         */
        String lastPacketMd5 = "";

        @Override
        public void run() {
            try {
                bufferedLength = 0;
                // The limit always equals the number of buffered bytes, so an empty buffer has
                // limit 0.
                buffer.limit(bufferedLength);
                Socket s;
                while ((s = socket) != null && s.isConnected()) {
                    // available() may be 0, so at least one byte is requested; the read then
                    // blocks until data arrives, and the check below is always true.
                    int socketLen = Math.max(s.getInputStream().available(), 1);
                    if (socketLen > 0) {//等待并读取socket数据
                        byte[] socketData = new byte[socketLen];
                        int readLen = s.getInputStream().read(socketData);
                        // -1 means the peer closed the stream; throwing routes this to
                        // onDisconnected.
                        if (readLen < 0) {
                            throw new IOException("socket closed");
                        }
                        if (readLen > 0) {//真的有读到数据
                            //当buffer的剩余未用容量小于socket新读到的数据长度，说明buffer要满了，清空buffer重新放数据
                            if (buffer.capacity() - buffer.limit() < readLen) {
                                buffer.clear();
                                bufferedLength = 0;
                                buffer.limit(bufferedLength);

                                // A half-received packet is abandoned with its bytes, so parsing
                                // restarts with a command search.
                                cmd = 0;
                                length = 0;
                                step = STEP_FIND_CMD;
                            }
                            //将buffer的位置移到尾部，准备添加数据
                            try {
                                // Marks the read position (0 after every compaction) and restores
                                // it after the put, so the new bytes extend the unread region
                                // without moving the read point.
                                buffer.mark();
                                buffer.position(buffer.limit());
                                bufferedLength += readLen;
                                buffer.limit(bufferedLength);
                                buffer.put(socketData, 0, readLen);
                                buffer.reset();//回到标记的位置
                                Log.i("TcpService", "ReceiveSocketDataHandler put:" + readLen + ", buffer:" + buffer.toString());
                            } catch (BufferOverflowException e) {
                                e.printStackTrace();
                                buffer.clear();
                                bufferedLength = 0;
                                buffer.limit(bufferedLength);
                                cmd = 0;
                                length = 0;
                                step = STEP_FIND_CMD;
                            }
                        }
                        // The find and length steps need 4 bytes to read an int, while payload
                        // collection proceeds with any byte available.
                        if (buffer.hasRemaining() && (step == STEP_SUPPLEMENT_DATA || buffer.remaining() >= 4)) {
                            Log.i("TcpService", "ReceiveSocketDataHandler step:" + (step > 1 ? "STEP_SUPPLEMENT_DATA" : (step > 0 ? "STEP_GET_LENGTH" : "STEP_FIND_CMD")));
                            // Parsing starts at index 0 because every step compacts its unread
                            // bytes to the front.
                            buffer.position(0);
                            switch (step) {
                                case STEP_FIND_CMD:
                                    cmd = 0;
                                    int i = 0;
                                    //逐字节查找已知的cmd，找到时跳出循环
                                    while (cmd != 1002 && cmd != 1003 && cmd != 2002 && cmd != 2004 && i <= buffer.limit() - 4) {
                                        cmd = buffer.getInt(i);
                                        i++;
                                    }
                                    Log.i("TcpService", "ReceiveSocketDataHandler-STEP_FIND_CMD-cmd:" + cmd + " , step: " + step);
                                    // i was incremented after the matching read, so the command
                                    // began at i-1 and i+3 is the byte after it; a match at offset
                                    // 2 leaves i=3 and position 6. With no match i ends at
                                    // limit-3, so position becomes limit.
                                    buffer.position(i + 3);
                                    switch (cmd) {
                                        //cmd后紧跟4字节的数据长度
                                        case 1002:
                                        case 1003:
                                        case 2002:
                                        case 2004:
                                            if (buffer.hasRemaining() && buffer.remaining() >= 4) {
                                                length = buffer.getInt();
                                                Log.i("TcpService", "ReceiveSocketDataHandler-STEP_FIND_CMD-cmd:" + cmd + " , length: " + length);
                                                // A length outside 1 to the buffer capacity is
                                                // treated as a false match.
                                                if (length > 0 && length <= buffer.capacity()) {
                                                    packet = new byte[length];
                                                    if (buffer.remaining() >= length) {//缓存中已有完整的数据
                                                        buffer.get(packet, 0, length);
                                                        Log.e("TcpService","ReceiveSocketDataHandler: 当期缓存大于图片长度 STEP_FIND_CMD-cmd "+cmd);
                                                        String packetMd5 = ByteUtils.getMD5String(packet);
                                                        if (dataListener != null) {
                                                            // 1002 and 1003 are delivered here only when their
                                                            // MD5 differs from the last payload; 2002 and 2004
                                                            // are delivered below even when repeated.
                                                            if (!packetMd5.equals(lastPacketMd5) && cmd != 2002 && cmd != 2004) {
                                                                dataListener.onReceiveData(packet, cmd);
                                                            }
                                                        }
                                                        lastPacketMd5 = packetMd5;
                                                        // bufferedLength becomes the bytes after this
                                                        // payload, so the compaction below keeps exactly
                                                        // those.
                                                        bufferedLength = buffer.remaining();
                                                    } else {
                                                        Log.e("TcpService","ReceiveSocketDataHandler: 当期缓存小于图片长度  ");
                                                        // Copies what is present to the start of packet;
                                                        // length 100 with 40 bytes present sets
                                                        // receivedCount 40 and leaves 60 for
                                                        // STEP_SUPPLEMENT_DATA.
                                                        receivedCount = buffer.remaining();
                                                        buffer.get(packet, 0, receivedCount);//数据不完整，等待后续数据
                                                        step = STEP_SUPPLEMENT_DATA;
                                                        bufferedLength = buffer.remaining();
                                                    }


                                                    // step is still STEP_FIND_CMD only when the payload
                                                    // was complete, so 2002 and 2004 are delivered once
                                                    // here.
                                                    if ((cmd == 2002 || cmd == 2004) && step == STEP_FIND_CMD) {
                                                        if (dataListener != null) {
                                                            dataListener.onReceiveData(packet, cmd);
                                                        }
                                                    }
                                                } else {
                                                    // Steps back over the rejected length so those 4
                                                    // bytes are searched again and the command bytes
                                                    // before them are dropped; a command at offset 0
                                                    // leaves position 8, so bytes from offset 4 are
                                                    // kept.
                                                    buffer.position(buffer.position() - 4);
                                                    bufferedLength = buffer.remaining();
                                                }
                                            } else {
                                                // cmd is kept and the bytes after it are retained
                                                // until 4 length bytes have arrived.
                                                step = STEP_GET_LENGTH;
                                                bufferedLength = buffer.remaining();
                                            }
                                            break;
                                        default:
                                            // With no known command, position was set to limit, so
                                            // remaining is 0 and the whole buffer is discarded.
                                            bufferedLength = buffer.remaining();
                                    }
                                    // compact moves the bytes from position to limit down to index
                                    // 0; setting position 0 and limit bufferedLength leaves
                                    // exactly those bytes readable for the next pass.
                                    buffer.compact();
                                    buffer.position(0);
                                    buffer.limit(bufferedLength);
                                    Log.i("TcpService", "ReceiveSocketDataHandler compact:" + buffer.toString());
                                    break;
                                case STEP_GET_LENGTH:
                                    if (buffer.hasRemaining() && buffer.remaining() >= 4) {
                                        length = buffer.getInt();
                                        if (length > 0 && length <= buffer.capacity()) {
                                            packet = new byte[length];
                                            if (buffer.remaining() >= length) {
                                                buffer.get(packet, 0, length);
                                                String packetMd5 = ByteUtils.getMD5String(packet);

                                                Log.i("TcpService", "ReceiveSocketDataHandler-STEP_GET_LENGTH-cmd:" + cmd + ", length:" + length + ", md5:" + packetMd5 + ", last:" + lastPacketMd5);

                                                // Unlike the other steps, this path skips repeats
                                                // for every command, including 2002 and 2004.
                                                if (dataListener != null) {
                                                    if (!packetMd5.equals(lastPacketMd5)) {
                                                        dataListener.onReceiveData(packet, cmd);
                                                    }
                                                }
                                                lastPacketMd5 = packetMd5;
                                                // bufferedLength equaled the limit when the step
                                                // began, so subtracting the 4 length bytes and the
                                                // payload leaves the count of bytes after the
                                                // packet.
                                                bufferedLength -= (4 + length);
                                                step = STEP_FIND_CMD;
                                            } else {
                                                receivedCount = buffer.remaining();
                                                buffer.get(packet, 0, receivedCount);
                                                step = STEP_SUPPLEMENT_DATA;
                                                bufferedLength -= (4 + receivedCount);
                                            }
                                        } else {
                                            // An invalid length returns to the command search
                                            // starting at the rejected length bytes, dropping the
                                            // earlier cmd.
                                            buffer.position(buffer.position() - 4);
                                            bufferedLength = buffer.remaining();
                                            step = STEP_FIND_CMD;
                                        }
                                        buffer.compact();
                                        buffer.position(0);
                                        buffer.limit(bufferedLength);
                                    }
                                    Log.i("TcpService", "ReceiveSocketDataHandler compact:" + buffer.toString());
                                    break;
                                case STEP_SUPPLEMENT_DATA:
                                    // With length 100, receivedCount 40 and 70 bytes buffered, 60
                                    // bytes fill packet[40..99] and 10 stay buffered for the next
                                    // command search.
                                    if (buffer.remaining() >= length - receivedCount) {
                                        buffer.get(packet, receivedCount, length - receivedCount);
                                        String packetMd5 = ByteUtils.getMD5String(packet);

                                        Log.i("TcpService", "ReceiveSocketDataHandler-STEP_SUPPLEMENT_DATA-cmd:" + cmd + ", length:" + length + ", md5:" + packetMd5 + ", last:" + lastPacketMd5);

                                        if (dataListener != null) {
                                            // 2002 and 2004 are delivered even when identical to
                                            // the previous payload; other commands only when their
                                            // MD5 changed.
                                            if (!packetMd5.equals(lastPacketMd5) || cmd == 2002 || cmd == 2004) {
                                                dataListener.onReceiveData(packet, cmd);
                                            }
                                        }
                                        lastPacketMd5 = packetMd5;
                                        step = STEP_FIND_CMD;
                                        bufferedLength -= (length - receivedCount);
                                    } else {
                                        // Not enough yet: every buffered byte is taken, so 30 more
                                        // raise receivedCount from 40 to 70 and the buffer ends
                                        // empty.
                                        int remaining = buffer.remaining();
                                        buffer.get(packet, receivedCount, remaining);
                                        receivedCount += remaining;
                                        step = STEP_SUPPLEMENT_DATA;
                                        bufferedLength -= remaining;
                                    }
                                    buffer.compact();
                                    buffer.position(0);
                                    buffer.limit(bufferedLength);
                                    Log.i("TcpService", "ReceiveSocketDataHandler compact:" + buffer.toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Any read failure, including end of stream and the socket being closed by
                // disconnect, tells the listener the link dropped.
                e.printStackTrace();
                Log.i("TrainRobotBaseActivity", "socket.getInputStream available len:" + e.getMessage());
                if (dataListener != null) {
                    dataListener.onDisconnected();
                }
            }
            // Runs on both exits, so the shared socket and flag are reset whether the loop ended
            // by exception or because the socket was cleared; only the exception path calls
            // onDisconnected.
            disconnect();
        }
    }
}
