/*
 * Keeps one TCP connection over Wi-Fi to the host whose IP arrives in the binding intent. It sends
 * newline-terminated text lines and decodes binary frames coming back. A client binds, which
 * stores the IP, gets this instance through TcpServiceBinder, registers an OnConnectedListener and
 * then calls connect(). connect() opens the socket and starts the MyThread reader, which buffers
 * incoming bytes and hands complete frame bodies to onReceiveData. The socket, IP and reader
 * thread live in static fields shared by all instances. close() tears them down and also runs
 * after a failed connect, a failed send and the reader's exit.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TcpService extends Service {

    /**
     * Returned from onBind, so a client bound in the same process can call getService() and use
     * this instance directly.
     */
    public class TcpServiceBinder extends Binder {
        public TcpService getService() {
            return TcpService.this;
        }
    }

    private static final String TAG = "TcpService";
    public static final String ARG_IP = "ip";
    public static final String ARG_PORT = "port";


    /**
     * Command codes of the protocol. The MyThread decoder accepts only AI_TEST_PNG and
     * AI_TEST_THING as the start of a frame, and passes the matched code to onReceiveData along
     * with the body.
     */
    public static final int AI_TEST_START = 1000;
    public static final int AI_TEST_STOP = 1001;
    public static final int AI_TEST_PNG = 1002;
    public static final int AI_TEST_THING = 1003;
    private static boolean isTest = false;

    /**
     * Static, so the address from the latest onBind is shared by all instances. connect() reads
     * it, and it stays null until onBind runs.
     */
    private static String ip;
    /**
     * Port that connect() combines with ip. It is static and not final, so it can be changed
     * before connecting.
     */
    protected static int port = 6888;

    /**
     * The single live socket. MyThread rereads this field on every pass and stops once close()
     * sets it to null.
     */
    private static Socket socket;
    private static WifiManager manager;
    private static SocketAddress address;

    private OnConnectedListener onConnectedListener;

    private BufferedReader input = null;
    private BufferedWriter writer = null;
    /**
     * connect() starts a reader only while this is null, and close() clears it so the next
     * connect() gets a fresh reader.
     */
    private static MyThread receiveThread;
    /**
     * Becomes true only after socket.connect returns. It stops connect() from reconnecting and
     * stops sendData() from writing when there is no connection.
     */
    private boolean isConnect = false;

    private TcpServiceBinder binder = new TcpServiceBinder();

    public TcpService() {
    }

    /**
     * Clears the flag first so sendData() stops writing, then closes the reader, the writer and
     * the socket. It does nothing when socket is already null, so the reader's final call after an
     * earlier close() changes nothing. The reader thread is not stopped here; it ends when its
     * loop sees the null socket or when its blocked read throws after the socket closes.
     */
    public void close() {
        if (socket != null) {
            try {
                isConnect = false;
                if (input != null) {
                    input.close();
                    input = null;
                }
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
                socket.close();
                socket = null;
                address = null;
                if (receiveThread != null) {
                    receiveThread = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true at once if already connected. Returns false without trying if the Wi-Fi service
     * is missing or Wi-Fi is not enabled. Returns false after close() if opening the socket
     * throws. It can block for up to 3000 ms while connecting, and Android rejects network calls
     * on the main thread.
     */
    public boolean connect() {
        if (!isConnect) {
            try {
                manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Only a Wi-Fi connection is attempted; with mobile data alone, isConnect stays
                // false.
                if (manager != null && manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    socket = new Socket();
                    address = new InetSocketAddress(ip, port);
                    if (socket != null && !socket.isConnected()) {
                        // An unreachable host fails after at most 3000 ms with an exception, which
                        // the catch below turns into close().
                        socket.connect(address, 3000);
                        Log.i(TAG, "RASS socket:" + socket.toString());
                    }
                    isConnect = true;
                    //启动接收数据的线程
                    if (receiveThread == null) {
                        // Started after isConnect is set, so the reader's loop finds the connected
                        // socket.
                        receiveThread = new MyThread();
                        receiveThread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Discards the partly built state, such as a socket created but not connected, so
                // a later connect() starts over.
                close();
            }
        }
        return isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Takes the target address from the "ip" extra, the same key as ARG_IP. connect() needs
        // it, so binding must happen first.
        ip = intent.getStringExtra("ip");
        return binder;
    }

    class ReceiveThread extends Thread {
        private boolean isTag = false;
        @Override
        public void run() {
            while (!isTag) {
                try {
                    if(socket == null || socket.getInputStream() == null){
                        isTag = true;
                        close();
                        return;
                    }
                    DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                    int lengthtmp = socket.getInputStream().available();
                    if (lengthtmp > 0) {
                        byte[] flush = new byte[lengthtmp];
                        socket.getInputStream().read(flush);
                    }
                    byte[] tmp1 = new byte[1024*1024];
                    int index = 0;
                    byte[] result = new byte[2 * 1024*1024];
                    int msg_head = 8;
                    int msg_cmd = 0;
                    int msg_body_len =0;
                    boolean tag = true;

                    while(!isTag) {
                        int length = inputStream.read(tmp1);
                        LogUtils.e(TAG,"RASS read length->" + length + ", data->[" + tmp1[0] + "," + tmp1[1] + "," + tmp1[2] + "," + tmp1[3] + "]");
                        if (length > 0) {
                            System.arraycopy(tmp1, 0, result, index, length);
                            index += length;
                            LogUtils.e(TAG,"RASS total length = " + index );
                            if (index >= 8) {
                                LogUtils.e(TAG,"RASS msg_head = " + tag);
                                if (tag) {
                                    byte[] msgHead = new byte[8];
                                    System.arraycopy(result, 0, msgHead, 0, 8);
                                    ByteBuffer buffer = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
                                    buffer.put(msgHead).position(0);
                                    msg_cmd = buffer.getInt();
                                    msg_body_len = buffer.getInt();
                                    LogUtils.e(TAG,"RASS msg_cmd =" + msg_cmd);
                                    LogUtils.e(TAG,"RASS msg_body_len =" + msg_body_len);
                                    tag = false;
                                    if(msg_body_len < 0 || msg_body_len > result.length - msg_head){
                                        tag = true;
                                    }
                                } else {
                                    if (index >= msg_body_len + msg_head) {
                                        byte[] body = new byte[msg_body_len];
                                        System.arraycopy(result, msg_head, body, 0, msg_body_len);
                                        if (onConnectedListener != null && msg_body_len > 0) {
                                            onConnectedListener.onReceiveData(body,msg_cmd);
                                        }
                                        //刷新缓冲区数据，便于下次接收
                                        int tmp_index = index - (msg_head + msg_body_len);
                                        if (tmp_index > 0) {
                                            byte[] tmp = new byte[tmp_index];
                                            System.arraycopy(result, msg_body_len + msg_head, tmp, 0, tmp_index);
                                            System.arraycopy(tmp, 0, result, 0, tmp_index);
                                            index = tmp_index;
                                        }
                                        tag = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isTag = true;
                    if (onConnectedListener != null) onConnectedListener.onDisconnected();
                }
            }
        }

        public void setTag(boolean isTagz){
            isTag = isTagz;
        }

        public boolean isTag(){
            return isTag;
        }
    }


    /**
     * Reads for the life of one socket and decodes frames laid out as a 4-byte command, a 4-byte
     * body length and then the body, with both ints in native byte order. The step field keeps
     * progress across reads, so a frame split over several socket reads is rebuilt.
     * STEP_GET_LENGTH waits for a missing length field, and STEP_SUPPLEMENT_DATA fills data from
     * later chunks.
     */
    class MyThread extends  Thread{
        final static int STEP_FIND_CMD = 0;
        final static int STEP_GET_LENGTH = 1;
        final static int STEP_SUPPLEMENT_DATA = 2;

        int bufferDataLength;
        /**
         * Holds unparsed bytes from position 0 up to limit. Between passes, limit equals
         * bufferDataLength.
         */
        ByteBuffer buffer = ByteBuffer.allocateDirect(60*1024*1024).order(ByteOrder.nativeOrder());

        /**
         * cmd, length, data and index survive across passes so decoding can resume when more bytes
         * arrive. index counts the body bytes already copied into data.
         */
        int step = STEP_FIND_CMD;
        int cmd = 0;
        int length = 0;
        byte[] data;
        int index = 0;
        /**
         * MD5 of the last decoded body. A body with the same MD5 is not delivered, so back-to-back
         * identical payloads reach the listener once.
         */
        String lastMD5 = "";
        @Override
        public void run(){
            try {
                bufferDataLength= 0;
                buffer.limit(bufferDataLength);
                Socket s;
                // Copies the static field into s on each pass, so the loop ends when close() nulls
                // the socket or the socket reports it is not connected.
                while ((s = socket) != null && s.isConnected()) {
                    int len = s.getInputStream().available();
                    // With nothing available, asking for one byte makes read block until data
                    // arrives instead of spinning.
                    if (len <= 0) len = 1;

                    byte[] buf = new byte[len];
                    len = s.getInputStream().read(buf);
                    // read returns -1 when the peer closes. Throwing sends control to the catch,
                    // which calls onDisconnected and then close().
                    if (len < 0) throw new IOException("end of stream");
                    if (len > 0) {
                        // 缓冲区长度不足，清空
                        if (buffer.capacity() - buffer.limit() < len) {
                            buffer.clear();
                            bufferDataLength = 0;
                            buffer.limit(bufferDataLength);
                            cmd = 0;
                            length = 0;
                            step = STEP_FIND_CMD;
                        }
                        // 将数据添加到缓冲区队列
                        try {
                            // Appends without moving the parse start: mark at position 0, move to
                            // the old end, raise limit by len, write, then reset to 0.
                            buffer.mark();
                            buffer.position(buffer.limit());
                            bufferDataLength += len;
                            buffer.limit(bufferDataLength);
                            buffer.put(buf, 0, len);
                            buffer.reset();
                        }catch (BufferOverflowException e){
                            e.printStackTrace();
                            buffer.clear();
                            bufferDataLength = 0;
                            buffer.limit(bufferDataLength);
                            cmd = 0;
                            length = 0;
                            step = STEP_FIND_CMD;
                        }
                    }

                    // Waits for more input until at least 4 bytes, the size of a command or length
                    // field, are buffered. In STEP_SUPPLEMENT_DATA any byte helps, because it
                    // extends the body.
                    if (!buffer.hasRemaining() || (step != STEP_SUPPLEMENT_DATA && buffer.remaining() < 4)) continue;

                    // 从缓冲区起始位置开始解析
                    buffer.position(0);

                    switch (step) {
                        case STEP_FIND_CMD:
                            // 查找指令
                            int offset = 0;
                            cmd = 0;
                            // Slides a 4-byte window forward one byte at a time, so a command is
                            // found at any alignment.
                            while (cmd != AI_TEST_PNG && cmd != AI_TEST_THING && offset <= (buffer.limit() - 4)) {
                                cmd = buffer.getInt(offset);
                                offset += 1; //因为只是查找指令，所以索引值可以累加1
                            }
                            // 跳到指令后面的长度字段
                            offset += 3;
                            // Example with 10 bytes buffered: a match at byte 2 leaves offset 3,
                            // and adding 3 gives 6, the start of the length field. With no match,
                            // offset ends at 7 and becomes 10, so every byte is dropped.
                            buffer.position(offset);
                            if (cmd != AI_TEST_PNG && cmd != AI_TEST_THING) {
                                bufferDataLength = buffer.remaining();
                            } else if (buffer.hasRemaining() && buffer.remaining() >= 4) {
                                length = buffer.getInt();
                                // A length of zero or less, or one larger than the buffer, is
                                // treated as a false match.
                                if (length > 0 && length <= buffer.capacity()) {
                                    data = new byte[length];
                                    if (buffer.remaining() >= length) {
                                        // 正文读取
                                        buffer.get(data, 0, length);
                                        // 回调
                                        String md5 = ByteUtils.getMD5String(data);
                                        // The body is consumed and its MD5 recorded even when no
                                        // listener is set.
                                        if (onConnectedListener != null && !md5.equals(lastMD5))
                                            onConnectedListener.onReceiveData(data, cmd);
                                        lastMD5 = md5;
                                        // 当前循环整包结束，等待下次数据
                                        bufferDataLength = buffer.remaining();
                                    } else {
                                        // 剩余数据连接下次整数据
                                        index = buffer.remaining();
                                        // Copies the body bytes present so far and records their
                                        // count in index. Later passes fill in the rest.
                                        buffer.get(data, 0, index);
                                        step = STEP_SUPPLEMENT_DATA;
                                        bufferDataLength = buffer.remaining();
                                    }
                                } else {
                                    // 数据解析错误
                                    buffer.position(buffer.position() - 4);
                                    // Moves back to the rejected length field, so the next search
                                    // starts there and a real command among those bytes can still
                                    // be found.
                                    bufferDataLength = buffer.remaining();
                                }
                            } else {
                                // 长度还未收到，交给下一步去处理
                                step = STEP_GET_LENGTH;
                                // The command was found but its length field is incomplete. The
                                // compact below drops the command bytes, so STEP_GET_LENGTH finds
                                // the length at position 0 and reuses cmd.
                                bufferDataLength = buffer.remaining();
                            }
                            break;
                        case STEP_GET_LENGTH:
                            // 长度解析，并且判断数据是否已经包含所有，如果没有全部长度，在下次解析的时候在继续解析
                            if (!buffer.hasRemaining() || buffer.remaining() < 4) continue;
                            // The check before the switch guarantees at least 4 buffered bytes
                            // here.
                            length = buffer.getInt();
                            if (length > 0 && length <= buffer.capacity()) {
                                data = new byte[length];
                                if (buffer.remaining() >= length) {
                                    // 正文读取
                                    buffer.get(data, 0, length);
                                    // 回调
                                    String md5 = ByteUtils.getMD5String(data);
                                    if (onConnectedListener != null && !md5.equals(lastMD5))
                                        onConnectedListener.onReceiveData(data, cmd);
                                    lastMD5 = md5;
                                    step = STEP_FIND_CMD;
                                    // Subtracts the 4-byte length field plus the body, which is
                                    // how far position moved. Example: 100 bytes buffered with
                                    // length 60 leaves 36.
                                    bufferDataLength -= length + 4;
                                } else {
                                    // 剩余数据连接下次整数据
                                    index = buffer.remaining();
                                    buffer.get(data, 0, index);
                                    step = STEP_SUPPLEMENT_DATA;
                                    // Example: 30 bytes buffered with length 60 copies 26 body
                                    // bytes, sets index to 26 and leaves bufferDataLength at 0.
                                    bufferDataLength -= (index + 4);
                                }
                                break;
                            }
                            // 数据解析错误
                            buffer.position(buffer.position() - 4);
                            bufferDataLength = buffer.remaining();
                            // An invalid length moves back to position 0, and everything is
                            // searched again for a command.
                            step = STEP_FIND_CMD;
                            break;
                        case STEP_SUPPLEMENT_DATA:
                            // 如果剩余数据可以完全补全，走 FIND 流程进行查找 否则，走此流程补剩余数据
                            if (buffer.remaining() >= length - index) {
                                // Takes only the length - index bytes still missing and keeps the
                                // next frame's bytes buffered. Example: length 60, index 26 and 50
                                // buffered copies 34 bytes and keeps 16.
                                buffer.get(data, index, length - index);
                                // 回调
                                String md5 = ByteUtils.getMD5String(data);
                                if (onConnectedListener != null && !md5.equals(lastMD5))
                                    onConnectedListener.onReceiveData(data, cmd);
                                lastMD5 = md5;
                                // 补全完成，下次直接查找
                                step = STEP_FIND_CMD;
                                bufferDataLength -= (length - index);
                            } else {
                                // 不能完全补全，把剩余数据全追加进来
                                int rest = buffer.remaining();
                                // The body is still incomplete, so every buffered byte is taken,
                                // index advances and the buffer is left empty.
                                buffer.get(data, index, rest);
                                index += rest;
                                step = STEP_SUPPLEMENT_DATA;
                                bufferDataLength -= rest;
                            }
                            break;
                        default:
                            continue;
                    }

                    // 删除已解析的数据
                    buffer.compact();
                    // 非操作后的剩余数据
                    buffer.position(0);
                    // After compact moves the unread bytes to the front, the next pass sees
                    // exactly bufferDataLength bytes starting at 0.
                    buffer.limit(bufferDataLength);

                }
            } catch (IOException e) {
                // Reached on read errors, on end of stream and when close() shuts the socket under
                // a blocked read.
                e.printStackTrace();
                if (onConnectedListener != null) onConnectedListener.onDisconnected();
            }

            // Runs after every exit from the loop. It does nothing if the socket was already
            // cleared.
            close();

        }
    }

    /**
     * Sends one line of text: embedded newlines become spaces and a single trailing newline ends
     * the message. Returns false when not connected, or when writing fails and the connection is
     * closed.
     */
    public boolean sendData(String data) {
        Log.e(TAG, "sendData = " + data);
        boolean success = false;
        if (isConnect) {
            try {
                if (writer == null) {
                    // Created on the first send. It encodes with the platform default charset.
                    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                }
                data = data.replace("\n", " ");
                data += "\n";
                writer.write(data);
                writer.flush();
                success = true;
            } catch (Exception e) {
                // Any write error closes the connection, so connect() must be called again before
                // the next send.
                close();
            }
        }
        return success;
    }

    /**
     * onReceiveData is called on the reader thread, not the main thread. onDisconnected is called
     * when reading fails.
     */
    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }
}
